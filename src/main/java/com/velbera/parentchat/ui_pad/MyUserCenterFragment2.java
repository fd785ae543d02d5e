/*
 * Provides the "my" tab: it shows the current user's id, avatar and nickname, and opens settings,
 * profile, blacklist, a QR-code dialog and a message screen. initView looks up the views and
 * builds a drop-down PopMenu, and setUpView then attaches the title-bar and click listeners, so
 * initView has to run before setUpView. The "sweep friend" menu item starts CaptureActivity for a
 * result, and onActivityResult passes the decoded text to AddContactActivity as "addusername". The
 * avatar and nickname views and the activity are held in static fields so that the static
 * setImgTxt and changeInfo can refresh them without an instance; they point at whatever the latest
 * initView and onActivityCreated stored.
 */
package com.velbera.parentchat.ui_pad;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.hyphenate.chat.EMClient;
import com.karics.library.zxing.android.CaptureActivity;
import com.karics.library.zxing.encode.CodeCreator;
import com.velbera.parentchat.R;
import com.velbera.parentchat.base.EaseBaseFragment;
import com.velbera.parentchat.ui.AddContactActivity;
import com.velbera.parentchat.ui.BlacklistActivity;
import com.velbera.parentchat.ui.MyUserCenterFragment;
import com.velbera.parentchat.ui.SettingActivity;
import com.velbera.parentchat.ui.SysMsgDetailActivity;
import com.velbera.parentchat.ui.UserProfileActivity;
import com.velbera.parentchat.utils.ButtonUtils;
import com.velbera.parentchat.utils.EaseUserUtils;
import com.velbera.parentchat.utils.LogUtils;
import com.velbera.parentchat.utils.PreferenceManager;
import com.velbera.parentchat.widget.CircleImageView;
import com.velbera.parentchat.widget.MyBarcodeDialog;
import com.velbera.parentchat.widget.PopMenu;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 我的模块
 */
public class MyUserCenterFragment2 extends EaseBaseFragment implements View.OnClickListener {

    private static final String TAG = "fragment";

    /**
     * One handler is shared by all instances and used only by setImgTxt to post its delayed
     * refresh.
     */
    static Handler handler = new Handler();
    private View view;
    private LinearLayout info_set;
    private LinearLayout ll_black_name;
    private LinearLayout ll_mall;

    /**
     * Static so that setImgTxt can reach them. Each initView overwrites them, so they refer to the
     * views of the most recently set-up fragment.
     */
    private static CircleImageView icon_mine;
    private static TextView tv_nickname;
    private ImageView ll_barcode;
    private TextView currentUser;

    private static final String DECODED_BITMAP_KEY = "codedBitmap";
    private static final String DECODED_CONTENT_KEY = "codedContent";
    /**
     * Request code 0, matched in onActivityResult to recognise the result of the scanner.
     */
    private static final int REQUEST_CODE_SCAN = 0x0000;

    private PopMenu popMenu;
    private static final int CHANGE_AVATAR = 0x12;

    /**
     * Context that setImgTxt passes to EaseUserUtils.setUserAvatar. It is set in
     * onActivityCreated.
     */
    private static Activity activity;

    private static MyUserCenterFragment myUserCenterFragmentInstance;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.yf_fragment_myusercenter, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        // Assigned before the conflict check, so it is set even when the superclass call below is
        // skipped.
        activity = getActivity();

        // The superclass method is skipped only when the saved state carries "isConflict" as true.
        // A null state, or a state where the flag is false or missing, still calls it.
        if (!(savedInstanceState != null && savedInstanceState.getBoolean("isConflict", false)))
            super.onActivityCreated(savedInstanceState);

    }

    @Override
    protected void initView() {

        LogUtils.d(TAG, "MyUserCenterFragment2-----");

        info_set = (LinearLayout) view.findViewById(R.id.info_set);
        ll_black_name = (LinearLayout) view.findViewById(R.id.ll_black_name);
        icon_mine = (CircleImageView) view.findViewById(R.id.icon_mine);
        tv_nickname = (TextView) view.findViewById(R.id.tv_nickname);
        ll_barcode = (ImageView) view.findViewById(R.id.ll_barcode);
        currentUser = (TextView) view.findViewById(R.id.tv_username);
        ll_mall = (LinearLayout) view.findViewById(R.id.ll_point_mall);

        // Built here and shown from the title-bar click set up in setUpView.
        popMenu = new PopMenu(getActivity());


        //选中整个区域呼出popWindow

        String addPersons = getResources().getString(R.string.add_persons);
        String sweepFriend = getResources().getString(R.string.sweep_friend);

        String[] items = {addPersons, sweepFriend};
        popMenu.addItems(items);

        popMenu.setOnItemClickListener(new PopMenu.OnItemClickListener() {
            @Override
            public void onItemClick(int type) {

                // type is the position in items: 0 is add persons and 1 is sweep friend. Any other
                // value does nothing.
                switch (type) {
                    case 0:
                        startActivity(new Intent(getActivity(), AddContactActivity.class));
                        getActivity().overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                        break;
                    case 1:
                        Intent intent = new Intent(getActivity(), CaptureActivity.class);
                        // Because the fragment's own startActivityForResult is used, the scan
                        // result is delivered to this fragment's onActivityResult.
                        startActivityForResult(intent, REQUEST_CODE_SCAN);
                        getActivity().overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                        break;
                }
            }

        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A different request code, a cancelled scan or a null intent does nothing.
        if (requestCode == REQUEST_CODE_SCAN) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    // getStringExtra returns null when the extra is absent, and that null is
                    // passed on to AddContactActivity unchanged.
                    String content = data.getStringExtra(DECODED_CONTENT_KEY);
                    Intent intent = new Intent(getActivity(), AddContactActivity.class);
                    intent.putExtra("addusername", content);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                }
            }
        }
    }

    @Override
    protected void setUpView() {
        titleBar.setLeftLayoutVisibility(View.GONE);
        titleBar.setRightImageResource(R.drawable.add_items);
        titleBar.getRightLayout().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popMenu.showAsDropDown(v);
            }
        });

        info_set.setOnClickListener(this);//设置
        ll_black_name.setOnClickListener(this);//黑名单
        icon_mine.setOnClickListener(this);//头像信息
        ll_barcode.setOnClickListener(this);//二维码
        ll_mall.setOnClickListener(this);


        currentUser.setText(EMClient.getInstance().getCurrentUser());

        Log.d("lyz", "userAvatar: " + PreferenceManager.getInstance().getCurrentUserAvatar());

        setImgTxt();


    }

    /**
     * Sets the avatar and nickname right away, then posts a second identical update to run 2000 ms
     * later. Each call posts its own runnable, so three calls within two seconds queue three
     * delayed updates. It relies on activity, icon_mine and tv_nickname having been assigned
     * first.
     */
    public static void setImgTxt() {

        EaseUserUtils.setUserAvatar(activity, EMClient.getInstance().getCurrentUser(), icon_mine);
        EaseUserUtils.setUserNick(EMClient.getInstance().getCurrentUser(), tv_nickname);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                EaseUserUtils.setUserAvatar(activity, EMClient.getInstance().getCurrentUser(), icon_mine);
                EaseUserUtils.setUserNick(EMClient.getInstance().getCurrentUser(), tv_nickname);
            }
        }, 2000);


    }


    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.info_set://设置页面
                // Only the settings and blacklist entries are guarded against fast repeated
                // clicks. The profile, barcode and mall entries open on every tap.
                if (!ButtonUtils.isFastClick()) {
                    startActivity(new Intent(getActivity(), SettingActivity.class));
                    getActivity().overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                }
                break;
            case R.id.icon_mine://个人信息
                startActivity(new Intent(getActivity(), UserProfileActivity.class).putExtra("setting", true).putExtra("username", EMClient.getInstance().getCurrentUser()));
                getActivity().overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                break;
            case R.id.ll_black_name://黑名单
                if (!ButtonUtils.isFastClick()) {
                    startActivity(new Intent(getActivity(), BlacklistActivity.class));
                    getActivity().overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                }
                break;
            case R.id.ll_barcode://显示当前用户的二维码
                String username = EMClient.getInstance().getCurrentUser();
                try {
                    // The QR code encodes only the current username string. If encoding throws
                    // WriterException, the stack trace is printed and no dialog is shown.
                    Bitmap barcode = CodeCreator.createQRCode(username);
                    Dialog myBarcode = new MyBarcodeDialog(getActivity(), R.style.MyDialog);
                    ImageView iv_barcode_show = (ImageView) myBarcode.findViewById(R.id.iv_barcode_show);
                    iv_barcode_show.setImageBitmap(barcode);
                    myBarcode.show();
                } catch (WriterException e) {
                    e.printStackTrace();
                }

                break;
            case R.id.ll_point_mall://积分
                startActivity(new Intent(getActivity(), SysMsgDetailActivity.class));
                break;
        }

    }


    /**
     * Public entry point that only repeats setImgTxt, for refreshing the avatar and nickname from
     * elsewhere.
     */
    public static void changeInfo() {
        setImgTxt();
    }

    /**
     * Writes the bitmap as a PNG to a fixed path built from bitmapName, such as
     * "/mnt/sdcard/me.png" for "me". An IOException from createNewFile propagates to the caller,
     * while a failure to open the stream only prints and returns.
     */
    public void saveMyBitmap(Bitmap bm, String bitmapName) throws IOException {

        File file = new File("/mnt/sdcard/" + bitmapName + ".png");
        // createNewFile returns false when the file already exists. That result is ignored, and
        // the FileOutputStream below then overwrites the file.
        file.createNewFile();

        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        }

        // Opening the stream failed returns above, so fOut is open here.
        bm.compress(Bitmap.CompressFormat.PNG, 100, fOut);
        try {
            fOut.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // close is in its own try block, so it is still attempted after flush throws.
        try {
            fOut.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        myUserCenterFragmentInstance = null;
    }


}
