/*
 * Pad screen in the password-recovery flow where the user picks a security question and answers
 * it. onCreate registers the activity with MyYFHelper, binds views, and wires back handling so
 * that both the title-bar back button and a sliding gesture leave the screen. Tapping the question
 * text opens a popup of six fixed questions, and choosing one writes it into the question view and
 * closes the popup. goon moves on to NewPasswordActivity2. The handler turns a JSON verification
 * result into either NewPasswordActivity or an error toast.
 */
package com.velbera.parentchat.ui_pad;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velbera.parentchat.MyYFHelper;
import com.velbera.parentchat.R;
import com.velbera.parentchat.domain.Regiest_user;
import com.velbera.parentchat.ui.BaseActivity;
import com.velbera.parentchat.ui.NewPasswordActivity;
import com.velbera.parentchat.utils.ButtonUtils;
import com.velbera.parentchat.utils.GsonUtils;
import com.velbera.parentchat.utils.SMSBean;
import com.velbera.parentchat.utils.SildingFinishLayout;
import com.velbera.parentchat.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 找回密码
 * 设置密保问题
 *
 */
public class FindPasswordActivity2 extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
	private EditText register_answer;
	private TextView register_question;
	private String username;
	private TextView title;
	private ImageView findLeftButton;
	private boolean flag = true;
	private EditText phone;
	private SMSBean smsbean;
	private SildingFinishLayout sf_finish_findpassword;
	private String regiest_qustion;
	private String answer;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyYFHelper.getInstance().addActivity(this);
		// requestWindowFeature must come before setContentView, otherwise Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.yf_activity_findpassword_pad);
		init();
		initData();
	}

	private void init() {
		phone = (EditText) findViewById(R.id.userNameText);
		register_answer = (EditText) findViewById(R.id.register_answer);
		register_question = (TextView) findViewById(R.id.regiest_question);
		
		title = (TextView) findViewById(R.id.title);

		sf_finish_findpassword = (SildingFinishLayout) findViewById(R.id.sf_finish_findpassword);

		title.setText("找回密码");

		sf_finish_findpassword = (SildingFinishLayout) findViewById(R.id.sf_finish_findpassword);
		findLeftButton = (ImageView) findViewById(R.id.left_image);
		findLeftButton.setImageResource(R.drawable.ease_mm_title_back);
		register_question = (TextView) findViewById(R.id.regiest_question);

	}

	
	private void initData() {
		findLeftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Ignores the tap when ButtonUtils reports a fast click, so a double tap does not
				// run the back action twice.
				if (!ButtonUtils.isFastClick())
				onBackPressed();
			}
		});
		sf_finish_findpassword.setOnSildingFinishListener(new SildingFinishLayout.OnSildingFinishListener() {

			@Override
			public void onSildingFinish() {
				FindPasswordActivity2.this.finish();
				
			}
		});
		// The layout is its own touch view, so the slide-to-finish gesture works across the whole
		// screen.
		sf_finish_findpassword.setTouchView(sf_finish_findpassword);
		
	}

	
	
	
	/**
	 * 继续
	 * @param view
	 */
	public void goon(View view){
		// Bound from the layout by name, hence public with a View argument. Calling finish
		// afterwards takes this screen off the back stack.
		Intent intent = new Intent(FindPasswordActivity2.this,NewPasswordActivity2.class);
		startActivity(intent);
		overridePendingTransition(R.anim.anim_in,R.anim.anim_out);
		finish();
	}

	@Override
	public void onClick(View v) {
	}
	

	
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	


	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// No enter animation; the screen being left slides out to the right.
		overridePendingTransition(0, R.anim.base_slide_right_out);
		
	}



	private PopupWindow pw;
	private List<String> numberList;

	private NumberAdapter mAdapter;


	/**
	 * 点击密保问题文本时弹出问题列表
	 * 
	 * @param v
	 */
	public void onClickItem(View v) {
		// Each tap builds a new ListView and PopupWindow, 4 pixels narrower than the question view
		// and 430 pixels tall. It is offset 2 right and 5 up so it sits under that view.
		ListView mListView = initListView();
		pw = new PopupWindow(mListView, register_question.getWidth()-4,
				430);
		pw.setFocusable(true);
		pw.setOutsideTouchable(true);
		// A background drawable is set so outside touches and the back key can dismiss the popup
		// on older Android versions.
		pw.setBackgroundDrawable(new BitmapDrawable());
		pw.showAsDropDown(register_question, 2, -5);
	}

	private ListView initListView() {
		ListView mListView = new ListView(this);
		mListView.setDividerHeight(0);// 间隔高度设置为0；
		mListView.setVerticalScrollBarEnabled(false);// 取消掉scrollbar
		mListView.setOnItemClickListener(this);
		// The list is rebuilt for every popup, and onItemClick reads from it, so it always matches
		// what the adapter shows.
		numberList = new ArrayList<String>();
		numberList.add("你父亲或者母亲的生日");
		numberList.add("你最敬佩的老师的名字");
		numberList.add("你的最感兴趣的事");
		numberList.add("你的的故乡在哪里");
		numberList.add("你最喜欢的美食");
		numberList.add("你最喜欢的颜色");
		mAdapter = new NumberAdapter();
		mListView.setAdapter(mAdapter);
		return mListView;
	}

	class NumberAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return numberList.size();
		}

		@Override
		public Object getItem(int position) {
			// onItemClick indexes numberList by position directly, so getItem and getItemId are
			// not relied on.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			NumberHolder mHolder;

			// Views are recycled; the holder stored as the tag avoids a findViewById call for
			// every row.
			if (convertView == null) {
				view = View.inflate(FindPasswordActivity2.this,
						R.layout.yf_listview_item, null);
				mHolder = new NumberHolder();
				mHolder.tvNumber = (TextView) view
						.findViewById(R.id.tv_listview_item_number);
				view.setTag(mHolder);
			} else {
				view = convertView;
				mHolder = (NumberHolder) view.getTag();
			}
			mHolder.tvNumber.setText(numberList.get(position));
			return view;
		}
	}

	class NumberHolder {
		public TextView tvNumber;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		System.out.println("onItemClick: " + position);
		// pw is the popup created by the latest onClickItem, which is the one showing this list.
		String number = numberList.get(position);
		register_question.setText(number);
		pw.dismiss();
	}
	
	
	
	
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Expects a Bundle string under "body" holding JSON; a Regiest_user code of 1 counts
			// as success.
			String resuleStr = msg.getData().getString("body");//其实就是一个String。把json传过来了
			Regiest_user regiest_user = GsonUtils.changeGsonToBean(resuleStr, Regiest_user.class);
			if(regiest_user.code == 1){
				ToastUtils.showToast(FindPasswordActivity2.this, "验证成功");
				 intent = new Intent(FindPasswordActivity2.this,NewPasswordActivity.class);
				// NEW_TASK is added to the intent before NewPasswordActivity is started.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				overridePendingTransition(R.anim.anim_in,R.anim.anim_out);
			}else{
				ToastUtils.showToast(FindPasswordActivity2.this, "验证失败，请返回重试！");
			}
			super.handleMessage(msg);
		};
	};
	private Intent intent;
	
}
