/*
 * Lets the signed-in user pick three security questions, type an answer to each and post them to
 * the server. Each question row opens a new drop-down PopupWindow whose ListView is backed by
 * NumberAdapter. Before it opens, the click handler sets flag to "1", "2" or "3" and points the
 * shared numberList at that row's question list. onItemClick then uses flag to decide which label
 * to fill and which id field gets the chosen position. The submit button runs isAnswerFilled
 * first, and only if it passes does commitSafe read the stored username and submitQuestion send
 * the ids and trimmed answers; a result code of 1 closes the screen.
 */
package com.velbera.parentchat.ui_pad;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.velbera.parentchat.R;
import com.velbera.parentchat.domain.VerifyUsernameBean;
import com.velbera.parentchat.utils.FunctionUtils;
import com.velbera.parentchat.utils.GsonUtils;
import com.velbera.parentchat.utils.LogUtils;
import com.velbera.parentchat.utils.SildingFinishLayout;
import com.velbera.parentchat.utils.SpUtils;
import com.velbera.parentchat.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置密保问题
 */
public class SettingQuestionActivity extends Activity implements AdapterView.OnItemClickListener {

    private ImageView mBtuReturn;
    private TextView mTitle;
    private RelativeLayout mRlReturn;
    private Button mBtnVerify;
    private SildingFinishLayout mFinishQuestion;
    private TextView mSelectProblemOne;     //选择第一个问题下拉框
    private TextView mSelectProblemTwo;     //选择第二个问题下拉框
    private TextView mSelectProblemThree;     //选择第三个问题下拉框
    /**
     * Replaced by a new popup on every question-row click; onItemClick dismisses whichever one is
     * current.
     */
    private PopupWindow pw;
    private ListView mListView;
    private ListView mListView1;
    /**
     * Shared source for NumberAdapter and onItemClick; both index it by position, so it must be
     * the list the open popup is showing.
     */
    private List<String> numberList;    //问题列表
    private List<String> numberListOne;    //问题一的列表
    private List<String> numberListTwo;    //问题二的列表
    private List<String> numberListThree;    //问题三的列表
    private NumberAdapter mAdapter;
    private EditText mAnswerFirst;      //问题一的答案
    private EditText mAnswerSecond;     //问题二的答案
    private EditText mAnswerThird;      //问题三的答案
    private String answerFirst;
    private String answerSecond;
    private String answerThird;
    /**
     * Records which row opened the popup ("1", "2" or "3"); it is set before the popup is shown
     * and read by onItemClick.
     */
    private String flag;
    /**
     * Row positions within the chosen question list, e.g. picking the third entry stores 2; as int
     * fields they start at 0 until a question is picked.
     */
    private int firstId;
    private int secondId;
    private int thirdId;
    private RelativeLayout mOnclickOne;
    private RelativeLayout mOnclickTwo;
    private RelativeLayout mOnclickThree;
    private LinearLayout mLlMain;
    private String mUsername;       //用户名
    /**
     * Refreshed by isAnswerFilled on each submit tap.
     */
    private String mOneAnswer;      //第一问题答案
    private String mTwoAnswer;      //第二问题答案
    private String mThreeAnswer;    //第三问题答案

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because a window feature can't be requested once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_setting_question);
        // initView must run first, since initData attaches listeners to the views it looks up.
        initView();
        initData();
    }

    private void initView() {
        mFinishQuestion = (SildingFinishLayout) findViewById(R.id.sf_finish_set_question);
        mBtuReturn = (ImageView) findViewById(R.id.left_image);
        mRlReturn = (RelativeLayout) findViewById(R.id.left_layout);
        mBtuReturn.setImageResource(R.drawable.ease_mm_title_back);
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText(R.string.tabs_verify_problem);
        mBtnVerify = (Button) findViewById(R.id.bt_submit);
        mSelectProblemOne = (TextView) findViewById(R.id.tv_selection_problem_one);
        mSelectProblemTwo = (TextView) findViewById(R.id.tv_selection_problem_two);
        mSelectProblemThree = (TextView) findViewById(R.id.tv_selection_problem_three);
        mAnswerFirst = (EditText) findViewById(R.id.et_answer_one);
        mAnswerSecond = (EditText) findViewById(R.id.et_answer_two);
        mAnswerThird = (EditText) findViewById(R.id.et_answer_three);
        mOnclickOne = (RelativeLayout) findViewById(R.id.rl_question_one);
        mOnclickTwo = (RelativeLayout) findViewById(R.id.rl_question_two);
        mOnclickThree = (RelativeLayout) findViewById(R.id.rl_question_three);

        mLlMain = (LinearLayout) findViewById(R.id.ll_setting_main);

        // hideKeyboard also calls initListData, so the three question lists exist once initView
        // returns.
        hideKeyboard();
    }

    private void initData() {
        mFinishQuestion.setOnSildingFinishListener(new SildingFinishLayout.OnSildingFinishListener() {
            @Override
            public void onSildingFinish() {
                finish();
            }
        });
        // The layout watches its own touches for the swipe that finishes the screen.
        mFinishQuestion.setTouchView(mFinishQuestion);
        mRlReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving through the back row asks for confirmation first. The button in the
                // negative slot, labelled to confirm, finishes the screen, while the one in the
                // positive slot only closes the dialog.
                AlertDialog dialog = new AlertDialog.Builder(SettingQuestionActivity.this).create();
                dialog.setTitle("提示");
                dialog.setMessage("您如果没有设置密保问题，将不能利用密保问题找回密码，您也可以在设置页面设置");
                //确定
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();           //退出页面
                    }
                });
                //取消
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
        //点击空白处关闭键盘
        mLlMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {                //点击空白处关闭键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mLlMain.getWindowToken(), 0);
            }
        });
        //点击选择问题一
        mOnclickOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // flag is set before the popup opens, so a tap in the list goes to question one's
                // label and firstId.
                flag = "1";
                showPopupWindow(v);
                // showPopupWindow has just built a new popup and ListView, which is why the
                // adapter is attached to mListView1 afterwards. The drop-down sits 2 px right of
                // and 5 px above the label's bottom-left corner.
                pw.showAsDropDown(mSelectProblemOne, 2, -5);
                // The adapter reads numberList when it lays out, so this list is both what appears
                // and what onItemClick indexes.
                numberList = FunctionUtils.getQuestionListOne();
                mAdapter = new NumberAdapter();
                mListView1.setAdapter(mAdapter);
            }
        });
        //点击选择问题二
        mOnclickTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flag = "2";
                showPopupWindow(v);
                pw.showAsDropDown(mSelectProblemTwo, 2, -5);
                // Same pattern as question one, with flag "2" routing the pick to the second label
                // and secondId.
                numberList = FunctionUtils.getQuestionListTwo();
                mAdapter = new NumberAdapter();
                mListView1.setAdapter(mAdapter);
            }
        });
        //点击选择问题三
        mSelectProblemThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flag = "3";
                showPopupWindow(v);
                pw.showAsDropDown(mSelectProblemThree, 2, -5);
                // Same pattern, with flag "3" routing the pick to the third label and thirdId.
                numberList = FunctionUtils.getQuestionListThree();
                mAdapter = new NumberAdapter();
                mListView1.setAdapter(mAdapter);
            }
        });
        //提交密保问题和答案
        mBtnVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断密保问题的答案是否都已填写
                if (isAnswerFilled()) {
                    // Reached only when all three trimmed answers are non-empty; otherwise
                    // isAnswerFilled has already shown a toast.
                    commitSafe();
                }
            }
        });
    }

    /**
     * 提交密保问题
     */
    private void commitSafe() {
        //从sp中获取用户名
        mUsername = SpUtils.getString(SettingQuestionActivity.this, "username", "");
        // Falls back to an empty string if no username was stored, and that value is then sent as
        // the phone parameter.
        submitQuestion(mUsername, "question", "2");
    }

    private void submitQuestion(String username, final String question, final String type) {
        // Answers are read again and trimmed the same way as in isAnswerFilled, so they match what
        // was just validated.
        answerFirst = mAnswerFirst.getText().toString().trim();
        answerSecond = mAnswerSecond.getText().toString().trim();
        answerThird = mAnswerThird.getText().toString().trim();
        HttpUtils httpInfo = new HttpUtils();
        RequestParams rp = new RequestParams();
        // Packs the three question positions and their answers into one JSON string, which is sent
        // as the question body parameter.
        String jsonData = FunctionUtils.getJsonData(firstId, answerFirst, secondId, answerSecond,
                thirdId, answerThird);
        LogUtils.d("awj", "-----username=" + username + "--123--");
        rp.addBodyParameter("phone", username);
        rp.addBodyParameter("question", jsonData);
        rp.addBodyParameter("type", type);
        LogUtils.d("awj", username + "--123--");
        httpInfo.send(HttpRequest.HttpMethod.POST,
                "http://203.0.113.10:9090/parentsServer/parent/parentAction_setPasswordQuestion.action", rp,
                new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                //解析服务器返回的json数据
                VerifyUsernameBean userBean = GsonUtils.changeGsonToBean(result, VerifyUsernameBean.class);
                LogUtils.d("awj", userBean.getCode() + "-456---");
                if (userBean.getCode() == 1) {
                    Toast.makeText(SettingQuestionActivity.this, "设置成功", Toast.LENGTH_SHORT).show();
                    finish();
                } else if (userBean.getCode() == -2) {
                    Toast.makeText(SettingQuestionActivity.this, "请检查后重试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Any transport failure shows a generic network-error toast; the entered answers
                // stay on screen for another try.
                ToastUtils.showToast(getApplicationContext(), "网络异常");
            }
        });
    }

    private void showPopupWindow(View view) {
        // 加载popupWindow的内容
        mListView = initListView();
        // 构造方法的调用
        pw = new PopupWindow(mListView, mSelectProblemOne.getWidth() - 4, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable and outside-touchable with a background drawable set lets a tap outside
        // the popup close it.
        pw.setFocusable(true);
        pw.setOutsideTouchable(true);
        pw.setBackgroundDrawable(new BitmapDrawable());
    }

    private ListView initListView() {
        // 初始化listview
        mListView1 = new ListView(this);
        // 分割线高度
        mListView1.setDividerHeight(0);
        // 滚动条
        mListView1.setVerticalScrollBarEnabled(true); // 显示
        mListView1.setOnItemClickListener(this);
        return mListView1;
    }

    /**
     * 隐藏系统键盘
     */
    private void hideKeyboard() {
        // 隐藏系统键盘
        if (getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED) {
            getWindow()
                    .setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
        // Filling the question lists here means initView's call to hideKeyboard also prepares
        // them.
        initListData();
    }

    /**
     * Each list holds six entries, so a stored question position ranges from 0 to 5.
     */
    private void initListData() {
        //问题一列表
        numberListOne = new ArrayList<String>();
        numberListOne.add("你父亲的生日是什么？");
        numberListOne.add("你理想的大学是什么？");
        numberListOne.add("你最感兴趣的事是什么？");
        numberListOne.add("你最想去的地方是哪里？");
        numberListOne.add("你最喜欢的美食是什么？");
        numberListOne.add("\u00a0你最喜欢的颜色是什么？");
        //问题二列表
        numberListTwo = new ArrayList<String>();
        numberListTwo.add("你印象最深刻的日期是什么？");
        numberListTwo.add("你最好的朋友的名字是什么？");
        numberListTwo.add("你理想的工作是什么？");
        numberListTwo.add("你母亲的生日是什么？");
        numberListTwo.add("你最喜欢的电影角色是什么？");
        numberListTwo.add("\u00a0你最喜欢读的书是什么？");
        //问题三列表
        numberListThree = new ArrayList<String>();
        numberListThree.add("你最喜欢的歌手是什么？");
        numberListThree.add("你崇拜的人是谁？");
        numberListThree.add("你的梦想是什么？");
        numberListThree.add("你最擅长的技能是什么？");
        numberListThree.add("你最喜欢的运动是什么？");
        numberListThree.add("你最喜欢的植物是什么？");
    }

    /**
     * Adapter
     */
    private class NumberAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Sized from whichever list numberList points to when the adapter is used.
            return numberList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // 1.先判断布局是否存在
            // 2.如果不存在,打气筒进行打气
            // 3.得找到对应的子元素
            // 4.给孩子设置数据
            NumberHolder mHolder = null;
            // 1.先判断布局是否存在
            if (convertView == null) {
                // 2.如果不存在,打气筒进行打气
                // 1. 上下文 2. 填充的布局(xml布局) 3.父容器
                convertView = View.inflate(SettingQuestionActivity.this,
                        R.layout.yf_listview_item, null);
                // 3.得找到对应的子元素
                mHolder = new NumberHolder();

                mHolder.tvNumber = (TextView) convertView
                        .findViewById(R.id.tv_listview_item_number);
                convertView.setTag(mHolder);
            } else {
                // 取出之前保存的holder
                mHolder = (NumberHolder) convertView.getTag();
            }
            // 4.给孩子设置数据
            mHolder.tvNumber.setText(numberList.get(position));
            return convertView;
        }

    }

    class NumberHolder {
        public TextView tvNumber;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes numberList, the list this popup shows. For example, flag "2" with
        // position 4 puts question two's fifth text on the second label and sets secondId to 4.
        String number = numberList.get(position);
        if (flag.equals("1")) {
            mSelectProblemOne.setText(number);
            firstId = position;
            pw.dismiss();
        } else if (flag.equals("2")) {
            mSelectProblemTwo.setText(number);
            secondId = position;
            pw.dismiss();
        } else if (flag.equals("3")) {
            mSelectProblemThree.setText(number);
            thirdId = position;
            pw.dismiss();
        }
    }

    /**
     * 判断密保问题的答案是否为空
     *
     * @return 三个答案都不为空时返回true
     */
    private boolean isAnswerFilled() {
        // Checks the answers in order and stops at the first empty one, so at most one toast
        // shows. Spaces alone count as empty because of trim, e.g. "a", "  ", "x" gives the
        // second-answer toast.
        boolean isFilled = false;
        mOneAnswer = mAnswerFirst.getText().toString().trim();
        mTwoAnswer = mAnswerSecond.getText().toString().trim();
        mThreeAnswer = mAnswerThird.getText().toString().trim();
        if (mOneAnswer.isEmpty()) {
            Toast.makeText(SettingQuestionActivity.this, getString(R.string.verify_safe_one), Toast
                    .LENGTH_SHORT).show();
        } else if (mTwoAnswer.isEmpty()) {
            Toast.makeText(SettingQuestionActivity.this, getString(R.string.verify_safe_two), Toast
                    .LENGTH_SHORT).show();
        } else if (mThreeAnswer.isEmpty()) {
            Toast.makeText(SettingQuestionActivity.this, getString(R.string.verify_safe_three),
                    Toast.LENGTH_SHORT).show();
        } else {
            isFilled = true;
        }
        return isFilled;
    }

}
