/*
 * Shows a child's homework page in an embedded WebView. The child id arrives through the fragment
 * arguments and is appended to a fixed base address, and every link the page opens stays inside
 * the same WebView.
 */
package com.velbera.parentchat.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velbera.parentchat.R;
import com.velbera.parentchat.domain.UrlConstant;

/**
 * 学情详情：孩子的作业页面
 */
public class MyChildrenDetailFragment extends Fragment {

	private static final String KEY_CHILDREN_ID = "childrenId";

	/**
	 * Create the fragment through this factory. The id is kept in the argument Bundle, so
	 * onCreateView can still read it after the system recreates the fragment.
	 */
	public static MyChildrenDetailFragment newInstance(String childrenId) {
		MyChildrenDetailFragment fragment = new MyChildrenDetailFragment();
		Bundle args = new Bundle();
		args.putString(KEY_CHILDREN_ID, childrenId);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.yf_fragment_mychildren_detail, container, false);
		WebView webView = (WebView) view.findViewById(R.id.wv_homework);
		// JavaScript is switched on because the homework page is loaded as an interactive web
		// page.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the clicked link here and returning true keeps navigation inside this
				// WebView instead of handing the link to another app.
				view.loadUrl(url);
				return true;
			}
		});
		String childrenId = getArguments().getString(KEY_CHILDREN_ID);
		// The id is concatenated as-is onto the base URL, with no separator or encoding added.
		webView.loadUrl(UrlConstant.MY_CHILD_HTML + childrenId);
		return view;
	}
}
