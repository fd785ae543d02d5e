/*
 * Shows a system-message screen: a fixed message whose last four characters link to a detail
 * screen, the current time, and a title bar with a back button. Once the host activity exists,
 * onActivityCreated binds the views, builds the styled text and sets up the title bar. It then
 * fetches a list of picture URLs over HTTP. The response is parsed on the UI thread into mPicList,
 * and only after a successful parse does tapping the message open an image pager at the first
 * picture.
 */
package com.velbera.parentchat.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velbera.parentchat.R;
import com.velbera.parentchat.okhttp.dao.OkHttpRequest;
import com.velbera.parentchat.photo.ImagePagerActivity;
import com.velbera.parentchat.utils.LogUtils;
import com.velbera.parentchat.utils.TimeUtils;
import com.velbera.parentchat.widget.EaseTitleBar;

import java.io.IOException;
import java.io.Serializable;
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
 * 系统消息页面
 */
public class SysMsgFragment extends Fragment {
    private final String TAG = SysMsgFragment.class.getSimpleName();
    private View sysView;
    protected EaseTitleBar titleBar;
    private TextView mTvMsg;
    private TextView mTvTime;
    /**
     * Filled by parsePicResult and handed to the image pager; its contents are replaced only when
     * the server returns at least one entry.
     */
    private List<String> mPicList = new ArrayList<String>(){};
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is kept so onActivityCreated can look up the child views later.
        sysView = inflater.inflate(R.layout.fragment_sys_msg, container, false);
        return sysView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        titleBar = (EaseTitleBar)sysView.findViewById(R.id.tv_sys_title);
        mTvMsg = (TextView) sysView.findViewById(R.id.tv_sys_msg);
        mTvTime = (TextView) sysView.findViewById(R.id.tv_sys_time);
        mTvTime.setText(TimeUtils.getFormatTime());

        SpannableString msp = new SpannableString(getResources().getString(R.string.sys_content));
        // The underline covers characters 41 through 44, since the end index is exclusive. The
        // string resource must have at least 45 characters or setSpan throws
        // IndexOutOfBoundsException.
        msp.setSpan(new UnderlineSpan(), 41, 45, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置下划线
        // The clickable span covers the last four characters; for a 50-character string that is
        // indices 46 to 49. It draws them red and underlined and opens SysMsgDetailActivity on
        // tap.
        msp.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.RED);
                ds.setUnderlineText(true);
            }

            @Override
            public void onClick(View widget) {
                LogUtils.d(TAG, "- onClick -");
                Intent intent = new Intent(getActivity(), SysMsgDetailActivity.class);
                startActivity(intent);
            }
        }, msp.length() - 4, msp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        mTvMsg.setHighlightColor(getActivity().getResources().getColor(R.color.dim_foreground_material_dark)); //设置点击后的高亮颜色
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan.
        mTvMsg.setMovementMethod(LinkMovementMethod.getInstance());
        mTvMsg.setText(msp);
        initTitleBar();
        // Runs after mTvMsg is bound, because the parse step attaches its click listener to that
        // view.
        getAutoPic();
    }

    private void initTitleBar(){
        titleBar.setTitle(getResources().getString(R.string.system_msg));
        titleBar.setLeftImageResource(R.drawable.ease_mm_title_back);
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
    }

    private void getAutoPic(){
        OkHttpRequest.getInstance().enqueue(
                new Request.Builder().get()
                .url("http://203.0.113.10:9090/parentsServer/user/userAction_getSlideshow.action")
                        .build(), new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogUtils.d(TAG, "onFailure - " + e);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // Only HTTP 200 is parsed; any other status is just logged, as is a
                        // network failure in onFailure.
                        int resCode = response.code();
                        if (resCode == 200){
                            // The body is read on OkHttp's callback thread, so the view work is
                            // posted through runOnUiThread.
                            final String result = response.body().string();
                            Activity activity = getActivity();
                            // If the fragment has been detached by the time the response arrives,
                            // getActivity returns null and the result is dropped.
                            if (activity == null) {
                                return;
                            }
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    parsePicResult(result);
                                }
                            });
                        } else {
                            LogUtils.d(TAG, "onResponse - " + resCode);
                        }
                    }
                });
    }

    /**
     * Expects JSON such as {"code":1,"list":["a.jpg","b.jpg"]}. Any other code value is logged and
     * nothing changes; a missing key or malformed JSON raises JSONException, which is only logged.
     */
    private void parsePicResult(String result){
        LogUtils.d(TAG, "parsePicResult - result - " + result);
        try {
            JSONObject jsonObject = new JSONObject(result);
            int resultCode = jsonObject.getInt("code");
            if (resultCode == 1) {
                JSONArray jsonArray = jsonObject.getJSONArray("list");
                for (int i = 0; i < jsonArray.length(); i++) {
                    String str = jsonArray.getString(i);
                    // Clearing on the first element means an empty array leaves the previous list
                    // in place rather than wiping it.
                    if (i == 0){
                        mPicList.clear();
                    }
                    mPicList.add(str);
                }
                // The listener is set even when the list is empty, in which case the pager gets an
                // empty list with index 0.
                mTvMsg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        imageBrower(0, mPicList);
                    }
                });
            } else {
                LogUtils.d(TAG, "parsePicResult - resultCode - " + resultCode);
            }
        } catch (JSONException e) {
            LogUtils.d(TAG, "parsePicResult - JSONException - " + e);
        }
    }

    /**
     * Passes the URLs and the start index under "image_urls" and "image_index". The cast to
     * Serializable holds because mPicList is an ArrayList subclass.
     */
    private void imageBrower(int position, List<String> urls) {
        Intent intent = new Intent(getActivity(), ImagePagerActivity.class);
        // 图片链接地址
        Bundle bundle = new Bundle();
        bundle.putSerializable("image_urls", (Serializable) urls);
        bundle.putInt("image_index", position);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
