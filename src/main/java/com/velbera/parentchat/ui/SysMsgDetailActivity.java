/*
 * Shows the system-message detail screen. A list of picture entries is fetched from the server,
 * and a RecyclerView sits below it. Both views start with empty adapters, getPics() then fetches
 * with OkHttp in the background, and parsePicResult() runs on the UI thread to replace the list
 * adapter when the reply carries code 1.
 */
package com.velbera.parentchat.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

import com.velbera.parentchat.R;
import com.velbera.parentchat.adapter.MyRecyclerAdapter;
import com.velbera.parentchat.adapter.SysMsgDetailAdapter;
import com.velbera.parentchat.domain.UrlConstant;
import com.velbera.parentchat.okhttp.dao.OkHttpRequest;
import com.velbera.parentchat.utils.LogUtils;
import com.velbera.parentchat.widget.EaseTitleBar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统消息详情：服务器图片列表和商城图片
 */
public class SysMsgDetailActivity extends BaseActivity {
	private static final String TAG = SysMsgDetailActivity.class.getSimpleName();

	private ListView mListView;
	private RecyclerView mRecyclerView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.yf_activity_sys_msg_detail);

		EaseTitleBar bar = (EaseTitleBar) findViewById(R.id.title_bar);
		bar.setTitle("系统消息");
		bar.setLeftImageResource(R.drawable.ease_mm_title_back);
		bar.setLeftLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mListView = (ListView) findViewById(R.id.lv_sys_msg_detail);
		// An empty adapter is set first so the list is valid before the network reply arrives.
		mListView.setAdapter(new SysMsgDetailAdapter(this, new ArrayList<String>()));

		mRecyclerView = (RecyclerView) findViewById(R.id.rv_store);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		mRecyclerView.setAdapter(new MyRecyclerAdapter(this, new ArrayList<String>()));

		// The request is started last, after both views have adapters.
		getPics();
	}

	/**
	 * OkHttp's enqueue runs the callbacks on a worker thread, not the main thread.
	 */
	private void getPics() {
		OkHttpRequest.getInstance().enqueue(
				new Request.Builder().get()
						.url(UrlConstant.PIC_URL)
						.build(), new Callback() {
					@Override
					public void onFailure(Call call, IOException e) {
						// A network failure is only logged, and the list stays empty.
						LogUtils.d(TAG, "onFailure - " + e);
					}

					@Override
					public void onResponse(Call call, Response response) throws IOException {
						int resCode = response.code();
						if (resCode == 200) {
							// The body is read here, on the worker thread, because string() does
							// blocking I/O. Only the finished string is passed to the UI thread.
							final String result = response.body().string();
							// Adapters may only be changed on the main thread, hence the hop
							// before parsing.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									parsePicResult(result);
								}
							});
						} else {
							// Non-200 HTTP statuses are logged and leave the list unchanged.
							LogUtils.d(TAG, "onResponse - " + resCode);
						}
					}
				});
	}

	private void parsePicResult(String result) {
		LogUtils.d(TAG, "parsePicResult - result - " + result);
		try {
			JSONObject jsonObject = new JSONObject(result);
			// getInt throws JSONException when "code" is missing, which lands in the catch below.
			int resultCode = jsonObject.getInt("code");
			if (resultCode == 1) {
				// "list" is expected to be an array of strings. Each element is copied in order
				// into a fresh list.
				JSONArray jsonArray = jsonObject.getJSONArray("list");
				List<String> list = new ArrayList<String>();
				for (int i = 0; i < jsonArray.length(); i++) {
					list.add(jsonArray.getString(i));
				}
				// The whole adapter is replaced rather than updated in place. An empty "list"
				// array therefore gives an empty list view.
				mListView.setAdapter(new SysMsgDetailAdapter(this, list));
			} else {
				LogUtils.d(TAG, "parsePicResult - resultCode - " + resultCode);
			}
		} catch (JSONException e) {
			LogUtils.d(TAG, "parsePicResult - JSONException - " + e);
		}
	}
}
