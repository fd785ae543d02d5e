/*
 * Shows the signed-in parent's children as a pull-to-refresh list, topped by an auto-scrolling
 * image banner, with a title-bar menu for adding a contact by hand or by scanning a code.
 * setUpView starts two independent loads. getConn posts to the children-ranking endpoint on a
 * plain thread and passes the body to handler, which caches it and calls parseJsonFromHttp on the
 * main thread. getAutoPic fetches the banner image locations, and parsePicResult puts them into
 * mPicList. Both parsers rebuild the banner header by calling initAutoView and then initData, and
 * mPicList, bannerList and dataList are shared state read by the two adapters and by the click
 * handlers.
 */
package com.velbera.parentchat.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.karics.library.zxing.android.CaptureActivity;
import com.lidroid.xutils.BitmapUtils;
import com.velbera.parentchat.R;
import com.velbera.parentchat.base.EaseBaseFragment;
import com.velbera.parentchat.domain.BannerInfo;
import com.velbera.parentchat.domain.PersonChild;
import com.velbera.parentchat.domain.PersonChilds;
import com.velbera.parentchat.layout.RefreshListView;
import com.velbera.parentchat.okhttp.dao.OkHttpRequest;
import com.velbera.parentchat.photo.ImagePagerActivity;
import com.velbera.parentchat.util.CommonUtil;
import com.velbera.parentchat.util.rollview.RollViewPager;
import com.velbera.parentchat.utils.GsonUtils;
import com.velbera.parentchat.utils.LogUtils;
import com.velbera.parentchat.utils.OkHttpUtil;
import com.velbera.parentchat.utils.SpUtils;
import com.velbera.parentchat.utils.ToastUtils;
import com.velbera.parentchat.widget.AutoBannerView;
import com.velbera.parentchat.widget.EaseTitleBar;
import com.velbera.parentchat.widget.PopMenu;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的孩子
 *
 */
public class MyChildrenFragment extends EaseBaseFragment implements View.OnClickListener {

	private RefreshListView mListView; // 孩子列表的listview

	/**
	 * Built in initView but only attached to the list as a header once a successful children
	 * response is parsed.
	 */
	private View contentpager; // 轮播图添加到最顶层的页面
	private LinearLayout top_news_viewpager; // 轮播图容器
	private RollViewPager mViewPager; // 轮播图的viewpager
	private LinearLayout dots_ll; // 轮播点容器
	private List<View> mDotLists; // 点的按钮集合
	private TextView hasnochild;
	// 当前条目的孩子
	PersonChild per;
	// 我的孩子列表数据
	private List<PersonChild> dataList;

	// 适配器
	private MyAdapter mAdapter;
	/**
	 * Set in getConn and read later by its background thread, so each request uses the values from
	 * the most recent call.
	 */
	private FormBody formBody;
	private String acturl;
	private static final String DECODED_CONTENT_KEY = "codedContent";
	private static final String DECODED_BITMAP_KEY = "codedBitmap";
	/**
	 * Request code 0 identifies the scanner result in onActivityResult; the result code must also
	 * be RESULT_OK.
	 */
	private static final int REQUEST_CODE_SCAN = 0x0000;
    private TextView title;
    private PopMenu popMenu;
    private TextView mTvNotice;


    /**
     * Created lazily by the first banner getView and then shared by every later
     * MyAutoBannerAdapter, even across header rebuilds.
     */
    private BitmapUtils bitmapUtils;

	public MyChildrenFragment() {
	}

	private MyChildrenFragment myChildrenFragment;
	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		view = View.inflate(getActivity(), R.layout.yf_fragment_mychildren, null);
		return view;

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// When the saved state carries isConflict set to true, the superclass's onActivityCreated
		// is skipped entirely for this restore.
		if (savedInstanceState != null
				&& savedInstanceState.getBoolean("isConflict", false))
			return;
		super.onActivityCreated(savedInstanceState);
	}

    @Override
    protected void initView() {
        // The header layout is inflated on its own with no parent; its banner container, dots,
        // empty-state text and notice text are looked up here and filled in later by the parsers.
        contentpager = View.inflate(getActivity(), R.layout.yf_mychild, null);
        top_news_viewpager = (LinearLayout) contentpager
                .findViewById(R.id.top_news_viewpager);
        dots_ll = (LinearLayout) contentpager.findViewById(R.id.dots_ll);
        hasnochild = (TextView) contentpager.findViewById(R.id.hasnochild);
        mTvNotice = (TextView)contentpager.findViewById(R.id.tv_notice);

        mListView = (RefreshListView) view.findViewById(R.id.mychildren_listview);

        // Starts empty so that a MyAdapter built before any response reports a count of 0 instead
        // of failing on a null list.
        dataList = new ArrayList<PersonChild>();

        popMenu = new PopMenu(getActivity());
        String addPersonsText = getResources().getString(R.string.add_persons);
        String sweepFriendText = getResources().getString(R.string.sweep_friend);
        String[] names = new String[]{addPersonsText, sweepFriendText};

        // Menu positions follow the array order: 0 opens AddContactActivity and 1 opens the
        // scanner for a result.
        popMenu.addItems(names);
        popMenu.setOnItemClickListener(new PopMenu.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                switch (position) {
                    case 0:
                        startActivity(new Intent(getActivity(), AddContactActivity.class));
                        break;
                    case 1:
                        // 跳转到二维码扫描界面
                        Intent intent = new Intent(getActivity(), CaptureActivity.class);
                        startActivityForResult(intent, REQUEST_CODE_SCAN);
                        break;
                    default:
                        break;
                }
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 扫描二维码/条码回传
        if (requestCode == REQUEST_CODE_SCAN && resultCode == getActivity().RESULT_OK) {
            if (data != null) {
                String content = data.getStringExtra(DECODED_CONTENT_KEY);
                Intent intent1=new Intent(getActivity(),AddContactActivity.class);
                intent1.putExtra("addusername",content);
                startActivity(intent1);
            }
        }

    }

    private List<String> imageLists;


    @Override
	protected void setUpView() {

        // On tablets the title bar is not wired, so the add menu can only be opened on other
        // devices.
        boolean isP = CommonUtil.isPad(getActivity());
        if (!isP) {
            titleBar = (EaseTitleBar) getView().findViewById(R.id.title_bar);
            titleBar.setRightImageResource(R.drawable.em_add);
            titleBar.getRightLayout().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popMenu.showAsDropDown(v);
                }
            });
        }

		// Initial children load for the phone number stored under "username"; with nothing stored,
		// an empty phone value is sent.
		getConn("http://203.0.113.10:9090/parentsServer/user/userAction_childrenRunk.action?phone=" + SpUtils.getString(getActivity(), "username", ""));
        getAutoPic();
        /**
         * 下拉刷新的方法 开始
         */
        mListView.setOnRefreshListener(new RefreshListView.OnRefreshListener() {

            @Override
            public void onPullDownRefresh() {
                // The refresh body runs 3000 ms later on the main thread. It checks getActivity
                // first because the fragment may have been detached during the delay.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) {
                            return;
                        }
                        Log.e(tag, "initview===3");
                        // A result of 0 re-parses the last cached response body instead of
                        // requesting; an empty cache leaves the list unchanged.
                        if (CommonUtil.isNetworkAvailable(getActivity()) == 0) {
                            // 无网络时使用缓存的数据
                            String strjson1 = SpUtils.getString(getActivity(), "http://203.0.113.10:9090/parentsServer/user/userAction_childrenRunk.action?phone=", "");
                            if (!TextUtils.isEmpty(strjson1)) {
                                parseJsonFromHttp(strjson1);
                            }
                        } else {
                            Log.e(tag, "initview===4");
                            getConn("http://203.0.113.10:9090/parentsServer/user/userAction_childrenRunk.action?phone=" + SpUtils.getString(getActivity(), "username", ""));
                        }
                        // This runs right after getConn starts, not after it answers, so the
                        // indicator clears before new data arrives. The fresh list is installed
                        // later by parseJsonFromHttp through the handler.
                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                        }
                        // 告诉界面，数据已经加载完毕
                        mListView.onRefreshFinish();
                    }
                }, 3000);
            }

            // 上拉加载更多
            @Override
            public void onLoadingMore() {

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        mListView.onRefreshFinish();
                    }
                }, 2000);
            }
        });

		mListView.setDividerHeight(0); // 设置listview条目的高
		mListView.setFadingEdgeLength(0); // 滑动到最上或最下的时候渐变
		mListView.setScrollbarFadingEnabled(true);

    }

    @Override
    public void onClick(View v) {

    }

    private static final String tag = "Tag1";

    /**
     * 开始和后台连接，进行传值节点操作
     *
     * @param url 后台URL
     */
    private void getConn(String url) {
        // Runs the POST off the main thread and returns at once. The result reaches the UI only
        // through handler, and a network failure only through a toast.
        Log.e(tag, "get==url==" + url);
        acturl = url;
        // The form body has no fields; the phone number travels in the query string of the URL.
        formBody = new FormBody.Builder().build();

        new Thread(new Runnable() {

            @Override
            public void run() {

                try {
                    Log.e(tag, "get=====runnable==");
                    Response response = new OkHttpUtil().post(acturl,
                            formBody);
                    Message message = new Message();
                    Bundle bundle = new Bundle();
                    // The body is read here, on the background thread, because reading it is
                    // blocking network I/O. A non-2xx response is still forwarded, and isSuccess
                    // tells the handler to ignore it.
                    bundle.putString("body", response.body().string());
                    bundle.putBoolean("isSuccess", response.isSuccessful());
                    message.setData(bundle);
                    Log.e(tag, "get=====runnable==1");
                    handler.sendMessage(message);

                    Log.e(tag, "get=====runnable==2");
                } catch (IOException e) {
                    e.printStackTrace();
                    // The fragment may be detached by the time the request fails; in that case no
                    // toast is shown.
                    final Activity activity = getActivity();
                    if (activity == null) {
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            ToastUtils.showToast(activity, "网络错误，请稍后重试");
                        }
                    });
                }
            }
        }).start();

    }

    /**
     * Created while the fragment is constructed, so it is bound to that thread's looper, and
     * getConn's messages are handled there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            String body1 = bundle.getString("body");
            Boolean issuccess = bundle.getBoolean("isSuccess");
            // Only successful responses are cached and parsed. The cache key is the endpoint text
            // without the phone suffix, the same key the offline refresh path reads.
            if (issuccess && getActivity() != null) {
                SpUtils.setString(getActivity(), "http://203.0.113.10:9090/parentsServer/user/userAction_childrenRunk.action?phone=", body1);
                parseJsonFromHttp(body1);
            }
        }
    };

    /**
     * 我的孩子列表=====解析Json
     */
    private void parseJsonFromHttp(String jsonstr) {
        Log.e(tag, "initview===jsonstr==" + jsonstr);
        // Null or empty input returns silently; this covers both an empty cache and an empty body.
        if (jsonstr == null || jsonstr.equals("")) {
            return;
        }
        try {

            // A body that is not JSON, or that lacks an integer "code", throws JSONException and
            // is only logged, leaving the current list in place.
            JSONObject objs = new JSONObject(jsonstr);
            // `code` 返回代码，1：成功
            int resCode = objs.getInt("code");

            if (resCode == 1) {
                // The same text is parsed a second time with Gson to get the typed children list
                // once code 1 confirms success.
                PersonChilds personChilds = GsonUtils.changeGsonToBean(jsonstr,
                        PersonChilds.class);

                Log.e(tag, "ser");

                // The banner header is rebuilt on every successful children load, using whatever
                // mPicList holds at that moment (the four defaults or the server's list).
                View headV = initAutoView();
                initData();
                top_news_viewpager.removeAllViews();
                top_news_viewpager.addView(headV);

                mTvNotice.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        imageBrower(0, mPicList);
                    }
                });

                Log.e(tag,
                        "=====size_count==" + mListView.getHeaderViewsCount());
                System.out.println("msglist====" + jsonstr);

                // The content header is added only while the list reports exactly one header.
                // After the first add the count is 2, so later parses do not stack duplicate
                // headers.
                if (mListView.getHeaderViewsCount() == 1) {
                    mListView.addHeaderView(contentpager);
                }

                dataList = personChilds.list;
                // The "no child" text is shown only for an empty list; a null list from Gson would
                // throw here, outside the JSONException handler.
                if (dataList.size() == 0) {
                    hasnochild.setVisibility(View.VISIBLE);
                } else {
                    hasnochild.setVisibility(View.GONE);
                }

                // A new adapter is set on every parse instead of notifying the old one, so the
                // list always reads the freshly assigned dataList.
                mAdapter = new MyAdapter();
                mListView.setAdapter(mAdapter);
            } else {

                LogUtils.e(TAG, "parseJsonFromHttp - ServerError - " + resCode);
            }
        } catch (JSONException e) {
            LogUtils.e(TAG, "parseJsonFromHttp - JSONException - " + e);
        }
    }

    /**
     * Four default banner images shown until getAutoPic replaces them; the notice text and the
     * banner images open the viewer over this list.
     */
    private List<String> mPicList = new ArrayList<String>() {
        {
            add("http://203.0.113.10:9090/parentsServer/image/bander4.png");
            add("http://203.0.113.10:9090/parentsServer/image/bander1.png");
            add("http://203.0.113.10:9090/parentsServer/image/bander2.png");
            add("http://203.0.113.10:9090/parentsServer/image/bander3.png");
        }
    };

    /**
     * Instance tag that resolves to the runtime class's simple name; the static tag field is used
     * for the Log.e traces.
     */
    final String TAG = getClass().getSimpleName();

    /**
     * 获取最新的界面轮播图
     */
    private void getAutoPic() {
        // Enqueued asynchronously, so both callbacks run off the main thread, and any view work
        // has to be posted back to the UI thread.
        OkHttpRequest.getInstance().enqueue(new Request.Builder().get().url("http://203.0.113.10:9090/parentsServer/user/userAction_getSlideshow.action").build(), new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.d(TAG, "onFailure - " + e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                int resCode = response.code();
                if (resCode == 200) {
                    // The body is read on the callback thread, and only the finished string is
                    // passed to the UI thread.
                    final String result = response.body().string();
                    Activity activity = getActivity();
                    if (activity == null) {
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again inside the runnable because the fragment can detach
                            // between the post and the run.
                            if (getActivity() != null) {
                                parsePicResult(result);
                            }
                        }
                    });
                } else {

                    LogUtils.d(TAG, "onResponse - " + resCode);
                }
            }
        });
    }

    /**
     * 解析获取到的轮播图数据
     */
    private void parsePicResult(String result) {
        LogUtils.d(TAG, "parsePicResult - result - " + result);
        try {
            JSONObject jsonObject = new JSONObject(result);
            int resultCode = jsonObject.getInt("code");
            if (resultCode == 1) {
                JSONArray jsonArray = jsonObject.getJSONArray("list");
                // mPicList is cleared only when the first element arrives. A list of two entries
                // leaves exactly those two, while an empty list keeps the previous images.
                for (int i = 0; i < jsonArray.length(); i++) {
                    String str = jsonArray.getString(i);
                    if (i == 0) {
                        mPicList.clear();
                    }
                    mPicList.add(str);
                }

                // The header is rebuilt so the banner picks up the new mPicList; initAutoView must
                // come first because initData attaches its adapter to the banner view that call
                // creates.
                View headV = initAutoView();
                initData();
                top_news_viewpager.removeAllViews();
                top_news_viewpager.addView(headV);

                mTvNotice.setOnClickListener(new View.OnClickListener() {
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
     * 打开图片查看器
     *
     * @param position
     * @param urls
     */
    private void imageBrower(int position, List<String> urls) {
        // The index goes out as image_index and the list as image_urls; the list is cast to
        // Serializable, so it must be a serializable List implementation.
        Intent intent = new Intent(getActivity(), ImagePagerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("image_urls", (Serializable) urls);
        bundle.putInt("image_index", position);
        intent.putExtras(bundle);
        startActivity(intent);
    }


    private AutoBannerView autoBannerView;
    private MyAutoBannerAdapter autoBannerAdapter;
    private List<BannerInfo> bannerList;


    private View initAutoView() {
        // Each call inflates a new header and replaces the autoBannerView and title fields. The
        // previous header is dropped when the caller clears top_news_viewpager.
        View headView = View.inflate(getActivity().getApplicationContext(), R.layout.view_auto_header, null);
        autoBannerView = (AutoBannerView) headView.findViewById(R.id.autoBannerView);
        title = (TextView) headView.findViewById(R.id.bannerTitle);
        autoBannerView.setDotGravity(AutoBannerView.DotGravity.RIGHT);
        // The banner advances every 3000 ms, with dots aligned right and a dot margin of 4.
        autoBannerView.setWaitMilliSceond(3000);
        autoBannerView.setDotMargin(4);
        autoBannerView.setOnBannerChangeListener(onBannerChangeListener);
        return headView;
    }

    private void initData() {
        // A new adapter and a new bannerList are made on each rebuild, so the title listener
        // always reads the list that matches the current adapter.
        autoBannerAdapter = new MyAutoBannerAdapter(getActivity().getApplicationContext());
        // 设置轮播图数据内容
        bannerList = new ArrayList<>();
        setData();
        autoBannerAdapter.changeItems(bannerList);
        autoBannerView.setAdapter(autoBannerAdapter);
    }

    public void setData() {
        LogUtils.d(TAG, "setData - mPicList.size() - " + mPicList.size());
        // One BannerInfo is built per entry in mPicList. Captions map 0 to four, 1 to one, 2 to
        // two and 3 to three; an entry at index 4 or above gets no name.
        for (int i = 0; i < mPicList.size(); i++) {
            BannerInfo bannerInfo = new BannerInfo();
            bannerInfo.setUrl(mPicList.get(i));
            if (i == 1) {
                bannerInfo.setName(getResources().getString(R.string.auto_content_one));
            }
            if (i == 2) {
                bannerInfo.setName(getResources().getString(R.string.auto_content_two));
            }
            if (i == 3) {
                bannerInfo.setName(getResources().getString(R.string.auto_content_three));
            }
            if (i == 0) {
                bannerInfo.setName(getResources().getString(R.string.auto_content_four));
            }
            bannerList.add(bannerInfo);
        }
    }

    private AutoBannerView.OnBannerChangeListener onBannerChangeListener = new AutoBannerView.OnBannerChangeListener() {
        @Override
        public void onCurrentItemChanged(int position) {
            // Position is bounded by the adapter's count, which equals bannerList's size because
            // changeItems copied that same list.
            title.setText(bannerList.get(position).getName());
        }
    };


    private class MyAutoBannerAdapter implements AutoBannerView.AutoBannerAdapter {
        Context context;
        List<BannerInfo> urls;

        public MyAutoBannerAdapter(Context context) {
            this.context = context;
            this.urls = new ArrayList<>();
        }

        /**
         * The adapter copies the entries into its own list, so later changes to the caller's list
         * do not change what it shows.
         */
        public void changeItems(@NonNull List<BannerInfo> urls) {
            this.urls.clear();
            this.urls.addAll(urls);
        }

        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public View getView(View convertView, final int position) {
            ImageView imageView;
            // A recycled view is reused as an ImageView, so convertView must always be one this
            // method returned.
            if (convertView == null) {
                imageView = new ImageView(context);
            } else {
                imageView = (ImageView) convertView;
            }

            if (bitmapUtils == null) {
                bitmapUtils = new BitmapUtils(context);
                // 使用ARGB_4444降低图片的内存占用
                bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.ARGB_4444);
            }

            // Images are loaded by URL into the view asynchronously through the shared loader; a
            // recycled view simply gets the new URL.
            bitmapUtils.display(imageView, urls.get(position).getUrl());

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click opens the viewer over mPicList at the banner's position, and
                    // mPicList is the list bannerList was built from.
                    imageBrower(position, mPicList);
                }
            });
            return imageView;
        }

    }


    /*
     * 我的孩子------适配器
     */

    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {

            // The count follows whatever list dataList currently points to, so a new dataList must
            // come with a new or notified adapter.
            return dataList.size();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // A fresh row is inflated for every call, and convertView is not reused.
            View view = View.inflate(getActivity(), R.layout.yf_mychildren_item,
                    null);
            TextView tv = (TextView) view.findViewById(R.id.tv_item);
            TextView tv1_1 = (TextView) view.findViewById(R.id.tv1_1);
            TextView tv1_2 = (TextView) view.findViewById(R.id.tv1_21);
            TextView tv1_3 = (TextView) view.findViewById(R.id.tv1_31);

            RelativeLayout middlelay = (RelativeLayout) view.findViewById(R.id.middle3_1);

            // The shared per field is overwritten for every row bound, so it only ever holds the
            // item of the most recent getView call.
            per = dataList.get(position);
            tv.setText(per.getChildrenName());
            tv1_1.setText(per.getClassRunkNum());
            tv1_2.setText(per.getGradeRunkNum());
            tv1_3.setText(per.getScore());

            middlelay.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    Bundle bundle = new Bundle();
                    // The detail screen receives the whole list plus the tapped index; position is
                    // final so the listener keeps the value for this row.
                    bundle.putInt("childposition", position);
                    bundle.putSerializable("childlist",
                            (Serializable) dataList);

                    Intent intent = new Intent(getActivity(),
                            MyChildrenDetailActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });

            return view;
        }

        @Override
        public Object getItem(int position) {

            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {

            // Item ids are simply the row position, so they are not stable across list
            // replacements.
            return position;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the self-reference field after the superclass teardown.
        myChildrenFragment = null;
    }
}
