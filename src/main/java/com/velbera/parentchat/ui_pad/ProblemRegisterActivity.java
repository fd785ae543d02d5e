/*
 * Lets the user pick three security questions from drop-down lists, type an answer to each, and
 * post the choices and answers to the server. Tapping the first two question rows, or the third
 * question's text view, sets flag and opens a fresh PopupWindow list filled from a FunctionUtils
 * question list. onItemClick then reads flag to decide which text view and id field receive the
 * chosen entry. The submit button reads the last registered username from SharedPreferences and
 * sends it with JSON built from the three ids and answers. The title bar's left layout leaves
 * through a confirmation dialog, while a slide on SildingFinishLayout finishes at once.
 */
package com.velbera.parentchat.ui_pad;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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

import java.util.List;

public class ProblemRegisterActivity extends Activity implements
		AdapterView.OnItemClickListener {
	private LinearLayout mLlMain;
	private SildingFinishLayout mFinishProblem;
	private ImageView mBtuReturn;
	private RelativeLayout mRlReturn;
	private TextView mTitle;
	private Button mBtnVerify;
	private ListView mListView, mListView1;
	private TextView mSelectProblemOne, mSelectProblemTwo, mSelectProblemThree;
	private String username,answerFirst,answerSecond,answerThird;
	private PopupWindow pw;
	private NumberAdapter mAdapter;
	private RelativeLayout mOnclickOne, mOnclickTwo, mOnclickThree;//点击区域选择问题id
	private List<String> numberList;
	/**
	 * Names the question slot the open popup belongs to, "1", "2" or "3". The click handlers set
	 * it before the popup shows.
	 */
	private String flag;//用户选择类型
	/**
	 * These are positions in the question list that was shown, not server keys. Each stays 0 if
	 * the user never picks for that slot, so an untouched slot is sent as position 0.
	 */
	private int firstId, secondId, thirdId;//用户选择的主键
	private EditText mAnswerFirst, mAnswerSecond, mAnswerThird;//用户填写的答案
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_register_problem);
		initView();
		initData();
	}
	private void initView() {
		mBtuReturn = (ImageView) findViewById(R.id.left_image);
		mRlReturn = (RelativeLayout) findViewById(R.id.left_layout);
		mBtuReturn.setImageResource(R.drawable.ease_mm_title_back);
		mTitle = (TextView) findViewById(R.id.title);
		mTitle.setText(R.string.tabs_problem);
		mBtnVerify = (Button) findViewById(R.id.btn_verify);
		mFinishProblem = (SildingFinishLayout) findViewById(R.id.sf_finish_register_problem);
		mSelectProblemOne = (TextView) findViewById(R.id.tv_selection_problem_one);
		mSelectProblemTwo = (TextView) findViewById(R.id.tv_selection_problem_two);
		mSelectProblemThree = (TextView) findViewById(R.id.tv_selection_problem_three);
		mAnswerFirst= (EditText) findViewById(R.id.et_setting_pwd_one);
		mAnswerSecond= (EditText) findViewById(R.id.et_setting_pwd_two);
		mAnswerThird= (EditText) findViewById(R.id.et_setting_pwd_three);
		mOnclickOne = (RelativeLayout) findViewById(R.id.rl_onclick_one);
		mOnclickTwo = (RelativeLayout) findViewById(R.id.rl_onclick_two);
		mOnclickThree = (RelativeLayout) findViewById(R.id.rl_onclick_three);
		mLlMain = (LinearLayout) findViewById(R.id.ll_setting_main);
	}
	private void initData() {
		mFinishProblem
				.setOnSildingFinishListener(new SildingFinishLayout.OnSildingFinishListener() {
					@Override
					public void onSildingFinish() {
						finish();
					}
				});
		// The layout itself is the touch view, so a slide anywhere on it can trigger
		// onSildingFinish.
		mFinishProblem.setTouchView(mFinishProblem);
		mRlReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final AlertDialog dialog = new AlertDialog.Builder(
						ProblemRegisterActivity.this).create();
				dialog.setTitle("提示");
				dialog.setMessage("您如果没有设置密保问题，将不能利用密保问题找回密码，您也可以在设置页面设置");
				// The negative button, labelled to confirm, finishes without saving. The positive
				// button, labelled to cancel, only closes the dialog and keeps the user on this
				// screen.
				dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								finish();
							}
						});
				dialog.setButton(DialogInterface.BUTTON_POSITIVE, "取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				dialog.show();
			}
		});
		
		mBtnVerify.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 上次注册使用的用户名
				username = SpUtils.getString(ProblemRegisterActivity.this,
						"registerUsername", "");
				// The username comes from the "registerUsername" key and is an empty string when
				// it was never stored; the type field is sent as "1".
				submitQuestion(username, "question", "1");
			}
		});
		
		mOnclickOne.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				flag = "1";
				// showPopupWindow must run first, because it creates mListView1 and pw, which the
				// following lines show and fill. The adapter reads numberList when the list lays
				// out, so numberList must be assigned before setAdapter.
				showPopupWindow(v);
				pw.showAsDropDown(mSelectProblemOne, 2, -5);
				numberList = FunctionUtils.getQuestionListOne();
				mAdapter = new NumberAdapter();
				mListView1.setAdapter(mAdapter);
			}
		});
		mOnclickTwo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				flag = "2";
				showPopupWindow(v);
				pw.showAsDropDown(mSelectProblemTwo, 2, -5);
				numberList = FunctionUtils.getQuestionListTwo();
				mAdapter = new NumberAdapter();
				mListView1.setAdapter(mAdapter);
			}
		});
		// The third slot is opened by tapping its text view, not a surrounding row as for the
		// first two.
		mSelectProblemThree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				flag = "3";
				showPopupWindow(v);
				pw.showAsDropDown(mSelectProblemThree, 2, -5);
				numberList = FunctionUtils.getQuestionListThree();
				mAdapter = new NumberAdapter();
				mListView1.setAdapter(mAdapter);
			}
		});

	}
	/* 提交到服务器用户选择的题目和答案 */
	private void submitQuestion(String username, String question, String type) {
		answerFirst = mAnswerFirst.getText().toString().trim();
		answerSecond = mAnswerSecond.getText().toString().trim();
		answerThird = mAnswerThird.getText().toString().trim();
		final HttpUtils httpInfo = new HttpUtils();
		RequestParams rp = new RequestParams();
		// FunctionUtils.getJsonData receives each selected position with its trimmed answer, and
		// empty answers are passed as they are.
		String jsonData = FunctionUtils.getJsonData(firstId, answerFirst, secondId, 
				answerSecond, thirdId, answerThird);
		LogUtils.d("awj", "question--123--" + username);
		rp.addBodyParameter("phone", username);
		rp.addBodyParameter("question", jsonData);
		rp.addBodyParameter("type", type);
		LogUtils.d("awj", "username" + username +"--123--");
		httpInfo.send(HttpRequest.HttpMethod.POST,
				"http://203.0.113.10:9090/parentsServer/parent/parentAction_setPasswordQuestion.action",
				rp, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						VerifyUsernameBean userBean = GsonUtils
								.changeGsonToBean(result,
										VerifyUsernameBean.class);
						LogUtils.d("awj", "problem--code="
								+ userBean.getCode() + "-456---");
						// Only code 1 counts as success and closes the screen. Any other code,
						// like a network failure, keeps the user here with a toast.
						if (userBean.getCode() == 1) {
							Toast.makeText(ProblemRegisterActivity.this,
									"设置成功", Toast.LENGTH_SHORT).show();
							finish();
						} else {
							Toast.makeText(ProblemRegisterActivity.this,
									"设置密保问题失败", Toast.LENGTH_SHORT).show();
						}
					}
					@Override
					public void onFailure(HttpException e, String s) {
						ToastUtils.showToast(getApplicationContext(), "网络异常--");
					}
				});
	}
	private void showPopupWindow(View view) {
		// 列表作为弹出窗体显示的内容
		mListView = initListView();
		// Every popup, for any slot, takes the width of the first question's text view minus 4
		// pixels, e.g. 396 px for a 400 px view, and wraps its height to the list.
		pw = new PopupWindow(mListView,
				mSelectProblemOne.getWidth() - 4,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		pw.setFocusable(true);
		// Being focusable and outside-touchable, with a background drawable, lets a tap outside or
		// the back key close the popup.
		pw.setOutsideTouchable(true);
		// 设置弹出窗体的背景
		pw.setBackgroundDrawable(new BitmapDrawable());
	}
	private ListView initListView() {
		// A new ListView is built for every popup, so the item listener and divider settings are
		// applied afresh each time.
		mListView1 = new ListView(this);
		mListView1.setDividerHeight(0);
		mListView1.setVerticalScrollBarEnabled(true);
		mListView1.setOnItemClickListener(this);
		return mListView1;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes the list currently held in numberList. For example, tapping the third
		// entry of the second list puts that text on slot two, sets secondId to 2, then closes the
		// popup.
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
	 * Feeds numberList rows into the popup. Selection does not go through getItem or getItemId,
	 * since onItemClick reads numberList by position directly.
	 */
	private class NumberAdapter extends BaseAdapter {
		@Override
		public int getCount() {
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
			NumberHolder mHolder;
			// Inflates yf_listview_item only when no view is recycled, caching its text view in a
			// NumberHolder tag so reused rows skip findViewById.
			if (convertView == null) {
				convertView = View.inflate(ProblemRegisterActivity.this,
						R.layout.yf_listview_item, null);
				mHolder = new NumberHolder();
				mHolder.tvNumber = (TextView) convertView
						.findViewById(R.id.tv_listview_item_number);
				convertView.setTag(mHolder);
			} else {
				mHolder = (NumberHolder) convertView.getTag();
			}
			mHolder.tvNumber.setText(numberList.get(position));
			return convertView;
		}
	}
	class NumberHolder {
		public TextView tvNumber;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
