/*
 * Runs the chat settings screen. On creation it copies the stored notification, sound, vibrate and
 * speaker flags from the helper's model into the switch widgets and shows the size of the app
 * cache folder. A single click handler routes every row tap. The four switch rows flip both the
 * widget and the stored flag, while the other rows open the password screen, ask the server about
 * security questions, clear caches or log out. The question request and the logout run
 * asynchronously, and their callbacks go through the hosting activity when they return.
 * onSaveInstanceState writes the conflict flag that onActivityCreated checks to skip setup when
 * the fragment is restored.
 */
package com.velbera.parentchat.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMOptions;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.velbera.parentchat.MyYFHelper;
import com.velbera.parentchat.MyYFModel;
import com.velbera.parentchat.R;
import com.velbera.parentchat.domain.VerifyUsernameBean;
import com.velbera.parentchat.ui_pad.ModifyQuestionActivity;
import com.velbera.parentchat.ui_pad.SettingQuestionActivity;
import com.velbera.parentchat.util.CommonUtil;
import com.velbera.parentchat.utils.DataCleanManagers;
import com.velbera.parentchat.utils.GsonUtils;
import com.velbera.parentchat.utils.LogUtils;
import com.velbera.parentchat.utils.SpUtils;
import com.velbera.parentchat.utils.ToastUtils;
import com.velbera.parentchat.widget.EaseSwitchButton;

import java.io.File;

public class SettingsFragment extends Fragment implements View.OnClickListener{
	private EaseSwitchButton notifiSwitch;
	private  RelativeLayout rl_change_password;
	private EaseSwitchButton soundSwitch;
	private EaseSwitchButton speakerSwitch;
	private EaseSwitchButton vibrateSwitch;
	private LinearLayout blacklistContainer;
	private LinearLayout userProfileContainer;
    private LinearLayout pushNick;
	private LinearLayout llDiagnose;
	private Button logoutBtn;

	//自定义对象
	private MyYFModel settingsModel;
	private EMOptions chatOptions;
	private RelativeLayout rl_switch_notification;
	private RelativeLayout rl_switch_sound;
	private RelativeLayout rl_switch_vibrate;
	private RelativeLayout rl_switch_speaker;
	private RelativeLayout rl_switch_clear;
	private RelativeLayout rl_set_Problem;
	private RelativeLayout rl_switch_chatroom_leave;
	private RelativeLayout rl_switch_delete_msg_when_exit_group;
	private RelativeLayout rl_switch_auto_accept_group_invitation;
	private TextView textview1;
	private TextView textview2;
	private TextView tv_clear;
	/**
	 * Raw cache size as returned by getFolderSize. If measuring throws, it keeps its previous
	 * value, which is 0 before the first successful measurement.
	 */
	private long size;
	private String formatSize;
	private Intent intent;
	private ImageView iv_return;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is inflated without attaching it to the container. onActivityCreated finds
		// every row and switch through getView(), so it depends on this root.
		return inflater.inflate(R.layout.em_fragment_conversation_settings, container, false);
	}

	/**
	 * 开关设置
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// When restored after a login conflict, setup stops here. No field is bound and no
		// listener is set. The flag is written by onSaveInstanceState below.
		if (savedInstanceState != null && savedInstanceState.getBoolean("isConflict", false))
			return;

		rl_switch_notification = (RelativeLayout) (getView().findViewById(R.id.rl_switch_notification));
		rl_switch_sound = (RelativeLayout) (getView().findViewById(R.id.rl_switch_sound));
		rl_switch_vibrate = (RelativeLayout) (getView().findViewById(R.id.rl_switch_vibrate));
		rl_switch_speaker = (RelativeLayout) (getView().findViewById(R.id.rl_switch_speaker));
		rl_switch_clear = (RelativeLayout) (getView().findViewById(R.id.rl_switch_clear));
		rl_set_Problem = (RelativeLayout) (getView().findViewById(R.id.rl_set_Problem));
		rl_change_password = (RelativeLayout) (getView().findViewById(R.id.rl_change_password));
		notifiSwitch = (EaseSwitchButton) (getView().findViewById(R.id.switch_notification));
		soundSwitch = (EaseSwitchButton) (getView().findViewById(R.id.switch_sound));
		vibrateSwitch = (EaseSwitchButton) (getView().findViewById(R.id.switch_vibrate));
		speakerSwitch = (EaseSwitchButton) (getView().findViewById(R.id.switch_speaker));
		logoutBtn = (Button) (getView().findViewById(R.id.btn_logout));
		textview1= (TextView) (getView().findViewById(R.id.textview1));
		textview2= (TextView) (getView().findViewById(R.id.textview2));
		tv_clear = (TextView) getView().findViewById(R.id.tv_clear);
		// The model holds the persisted flags. The switches below are set from it, and onClick
		// writes each change back to it.
		settingsModel = MyYFHelper.getInstance().getModel();
		chatOptions = EMClient.getInstance().getOptions();



		rl_switch_notification.setOnClickListener(this);
		rl_switch_sound.setOnClickListener(this);
		rl_switch_vibrate.setOnClickListener(this);
		rl_switch_speaker.setOnClickListener(this);
		rl_switch_clear.setOnClickListener(this);
		rl_set_Problem.setOnClickListener(this);
		rl_change_password.setOnClickListener(this);
		logoutBtn.setOnClickListener(this);


		// Setting each widget from its stored value means isSwitchOpen() in onClick starts from
		// the saved state. If the stored value is false, the first tap turns the switch on.
		if (settingsModel.getSettingMsgNotification()) {
			notifiSwitch.openSwitch();
		} else {
			notifiSwitch.closeSwitch();
		}

		if (settingsModel.getSettingMsgSound()) {
			soundSwitch.openSwitch();
		} else {
			soundSwitch.closeSwitch();
		}

		if (settingsModel.getSettingMsgVibrate()) {
			vibrateSwitch.openSwitch();
		} else {
			vibrateSwitch.closeSwitch();
		}

		if (settingsModel.getSettingMsgSpeaker()) {
			speakerSwitch.openSwitch();
		} else {

			speakerSwitch.closeSwitch();
		}

		//计算缓存大小
		File cacheDir = getActivity().getCacheDir();
		// A failure while measuring is only logged. The label then shows whatever size last held.
		try {
			size = DataCleanManagers.getFolderSize(cacheDir);
		} catch (Exception e) {
			e.printStackTrace();
		}
		formatSize = DataCleanManagers.getFormatSize(size);
		tv_clear.setText(formatSize);
	}

	@Override
	public void onClick(View v) {
		// Dispatch is on the id of the tapped row. Each toggle case reads the widget's current
		// state, flips it, then stores the new value, so the widget and the model always change
		// together.
		switch (v.getId()) {
		case R.id.rl_switch_notification:
            // Turning notifications off also hides the sound and vibrate rows and the two labels.
            // Turning notifications on shows them again.
            if(notifiSwitch.isSwitchOpen()){
                notifiSwitch.closeSwitch();
				rl_switch_sound.setVisibility(View.GONE);
				rl_switch_vibrate.setVisibility(View.GONE);
				textview1.setVisibility(View.GONE);
				textview2.setVisibility(View.GONE);
				settingsModel.setSettingMsgNotification(false);
            }else{
                notifiSwitch.openSwitch();
				rl_switch_sound.setVisibility(View.VISIBLE);
				rl_switch_vibrate.setVisibility(View.VISIBLE);
				textview1.setVisibility(View.VISIBLE);
				textview2.setVisibility(View.VISIBLE);
				settingsModel.setSettingMsgNotification(true);
            }

			break;
		case R.id.rl_switch_sound:
            if(soundSwitch.isSwitchOpen()){
                soundSwitch.closeSwitch();

                settingsModel.setSettingMsgSound(false);
            } else{
                soundSwitch.openSwitch();

                settingsModel.setSettingMsgSound(true);
            }


			break;
		case R.id.rl_switch_vibrate:
            if(vibrateSwitch.isSwitchOpen()) {
                vibrateSwitch.closeSwitch();
                settingsModel.setSettingMsgVibrate(false);
            }else{
                vibrateSwitch.openSwitch();



                settingsModel.setSettingMsgVibrate(true);
            }
			break;
		case R.id.rl_switch_speaker:
            if(speakerSwitch.isSwitchOpen()) {
                speakerSwitch.closeSwitch();

                settingsModel.setSettingMsgSpeaker(false);
            }else{
                speakerSwitch.openSwitch();

                settingsModel.setSettingMsgSpeaker(true);
            }
			break;

		/**
		 * 修改密码
		 */
		case R.id.rl_change_password:
			// Opens the password-change activity with a custom transition and finishes the hosting
			// activity. After this, the settings screen is no longer on the back stack.
			intent = new Intent(getActivity().getBaseContext(),
					SittingNewPassword.class);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
			getActivity().finish();
			break;

		/**
		 * 设置密保问题
		 */
		case R.id.rl_set_Problem:
			// Reads the stored username, or an empty string if none is stored, and sends it as the
			// phone parameter. Navigation happens only in the response callback.
			final String mUsername= SpUtils.getString(getActivity(), "username", "");
			requestPasswordQuestion(mUsername);

			break;
		/**
		 * 清除缓存
		 */
		case R.id.rl_switch_clear:
			// Clears the internal cache, the files directory and the external cache in that order,
			// shows a success toast, then re-measures the cache folder for the label. An exception
			// skips every remaining step in the block.
			try {
				DataCleanManagers.cleanInternalCache(getActivity().getApplicationContext());
				DataCleanManagers.cleanFiles(getActivity().getApplicationContext());
				DataCleanManagers.cleanExternalCache(getActivity().getApplicationContext());
				ToastUtils.showToast(getActivity().getApplicationContext(),"清理成功");
				File cacheDir = getActivity().getCacheDir();
				size= DataCleanManagers.getFolderSize(cacheDir);
				formatSize = DataCleanManagers.getFormatSize(size);
				tv_clear.setText(formatSize);
			} catch (Exception e) {
				e.printStackTrace();
			}
			tv_clear.setText("0.0Byte");
			break;

        // 退出当前账户，重新登陆
		case R.id.btn_logout:
			// Stored preferences are cleared before the asynchronous logout starts, so they are
			// gone even if the logout later fails.
			SpUtils.clearData();
			logout();
			break;



		default:
			break;
		}

	}

	/**
	 * 设置密保问题
	 */
	private void requestPasswordQuestion(String mUsername) {
		LogUtils.d("awj", "username=---" + mUsername);
		HttpUtils httpInfo = new HttpUtils();
		RequestParams rp = new RequestParams();
		rp.addBodyParameter("phone", mUsername);
		// POSTs the phone number to the question endpoint. The outcome is decided entirely by the
		// code field of the parsed response.
		httpInfo.send(HttpRequest.HttpMethod.POST,
				"http://203.0.113.1:9090/parentsServer/parent/parentAction_getPasswordQuestion.action", rp,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(
							ResponseInfo<String> responseInfo) {
						// The fragment may be detached by the time the response arrives.
						// getActivity() is then null and the result is dropped.
						if (getActivity() == null) {
							return;
						}
						String result = responseInfo.result;
						LogUtils.d("awj","result_setting received");
						VerifyUsernameBean bean = GsonUtils.changeGsonToBean(result,VerifyUsernameBean.class);
						int code = bean.getCode();
						LogUtils.d("awj",code+"-11--");
						// Code 1 stores the question ids and answers, then opens
						// ModifyQuestionActivity. Code 2 opens SettingQuestionActivity without
						// touching stored values. Any other code shows a failure toast. For
						// example, a response with code 2 goes straight to the setup screen.
						if(code==1){
							// Reads data entries 0, 1 and 2. A code 1 response must therefore
							// carry at least three items. Ids are stored as firstId, secondId and
							// thirdId, and answers as answerOne, answerTwo and answerThree.
							int firstId = bean.getData().get(0).getId();
							int secondId = bean.getData().get(1).getId();
							int thirdId = bean.getData().get(2).getId();
							SpUtils.setInt(getActivity(),"firstId",firstId);
							SpUtils.setInt(getActivity(),"secondId",secondId);
							SpUtils.setInt(getActivity(),"thirdId",thirdId);

							String answerOne = bean.getData().get(0).getAnswer();
							String answerTwo = bean.getData().get(1).getAnswer();
							String answerThree = bean.getData().get(2).getAnswer();
							SpUtils.setString(getActivity(),"answerOne",answerOne);
							SpUtils.setString(getActivity(),"answerTwo",answerTwo);
							SpUtils.setString(getActivity(),"answerThree",answerThree);

							LogUtils.d("awj",code+"-11--==="+firstId+"---"+secondId+"---"+thirdId);

							intent = new Intent(getActivity().getBaseContext(),
									ModifyQuestionActivity.class);
							startActivity(intent);

						}else if(code==2){
							intent = new Intent(getActivity().getBaseContext(),
									SettingQuestionActivity.class);
							startActivity(intent);
						}else{
							Toast.makeText(getActivity(),"请求失败",Toast.LENGTH_SHORT).show();
						}
					}
					@Override
					public void onFailure(HttpException error,
										  String msg) {
						// Same detach check as onSuccess, so the network-error toast needs a live
						// activity.
						if (getActivity() == null) {
							return;
						}
						ToastUtils.showToast(getActivity(), "网络异常");
					}
				});
	}

	/**
	 * Shows a progress dialog that ignores outside touches, then asks the helper to log out with
	 * false. pd is final so both callbacks can dismiss it. Each callback posts its UI work with
	 * runOnUiThread.
	 */
	void logout() {
		final ProgressDialog pd = new ProgressDialog(getActivity());
		String st = getResources().getString(R.string.Are_logged_out);
		pd.setMessage(st);
		pd.setCanceledOnTouchOutside(false);
		pd.show();
		MyYFHelper.getInstance().logout(false,new EMCallBack() {
			@Override
			public void onSuccess() {
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// On success, the dialog is dismissed, the hosting activity finishes,
						// LoginActivity is started, and the helper's exit() runs last.
						pd.dismiss();
						getActivity().finish();
						boolean isPad = CommonUtil.isPad(getActivity());
						if (isPad)
							startActivity(new Intent(getActivity(), LoginActivity.class));
						else
							startActivity(new Intent(getActivity(),LoginActivity.class));
						MyYFHelper.getInstance().exit();
					}
				});
			}
			
			@Override
			public void onError(int code, String message) {
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// On error, only the dialog is closed and a toast is shown. The user stays
						// on this screen, although the preferences were already cleared before
						// logout began.
						pd.dismiss();
						Toast.makeText(getActivity(), "unbind devicetokens failed", Toast.LENGTH_SHORT).show();
					}
				});
			}
			
			@Override
			public void onProgress(int progress, String status) {}
		});
	}
	
	/**
	 * Stores isConflict when MainActivity reports a conflict, otherwise account_removed when the
	 * account was removed. The conflict case takes precedence, so at most one key is written.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (MainActivity.isConflict) {
			outState.putBoolean("isConflict", true);
		} else if (MainActivity.getCurrentAccountRemoved()) {
			outState.putBoolean("account_removed", true);
		}
	}
	
	/**
	 * Finishes the hosting activity.
	 */
	public void back(View view) {
		getActivity().finish();
	}
}
