/*
 * Shows the signed-in chat user's avatar and nickname, and routes taps to settings, the profile,
 * the blacklist, a QR-code dialog and a system-message screen. initView looks up the child views
 * and builds a two-item pop menu. The menu's second item starts a scan for a result, and
 * onActivityResult forwards the decoded text to AddContactActivity as "addusername". The avatar
 * view, nickname view, host activity and handler are static, so the static setImgTxt and
 * changeInfo can refresh the header without an instance. They work only after onActivityCreated
 * and initView have stored those fields. The QR dialog encodes the current user name and also
 * writes the image to a PNG file.
 */
package com.velbera.parentchat.ui;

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

public class MyUserCenterFragment extends EaseBaseFragment implements View.OnClickListener {

    private View view;
    private ImageView info_set;
    private LinearLayout ll_black_name;
    /**
     * Static so setImgTxt can reach it without an instance; it holds the view from whichever
     * fragment ran initView last, and tv_nickname below works the same way.
     */
    private static CircleImageView icon_mine;
    private static TextView tv_nickname;
    private LinearLayout ll_barcode;
    private LinearLayout ll_mall;
    private static final String TAG = "fragment";
    /**
     * Context used to load the avatar in setImgTxt; set in onActivityCreated.
     */
    private static Activity activity;
    static Handler handler = new Handler();
    private MyUserCenterFragment myUserCenterFragmentInstance;
    private PopMenu popMenu;

    /**
     * 修改头像
     */
    private static final int CHANGE_AVATAR = 0x12;

    /**
     * 二维码扫描
     */
    private static final int REQUEST_CODE_SCAN = 0x0;
    /**
     * Extra key under which the scan activity returns the decoded text, read in onActivityResult.
     */
    private static final String DECODED_CONTENT_KEY = "codedContent";
    private static final String DECODED_BITMAP_KEY = "codedBitmap";

    @Override
         public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
             // Inflated without attaching to the container; the root is kept because initView
             // finds every child through it.
             view = inflater.inflate(R.layout.yf_fragment_myusercenter, container, false);
             return view;
         }
         @Override
         public void onActivityCreated(Bundle savedInstanceState) {
             // Stored before the conflict check, so the static context is set even when the method
             // returns early and super.onActivityCreated is skipped.
             activity = getActivity();
             if (savedInstanceState != null && savedInstanceState.getBoolean("isConflict", false))
                 return;
             super.onActivityCreated(savedInstanceState);
         }

         @Override
         protected void initView() {
             LogUtils.d(TAG, "MyUserCenterFragment-----");
             info_set = (ImageView) view.findViewById(R.id.info_set);
             ll_black_name = (LinearLayout) view.findViewById(R.id.ll_black_name);
             icon_mine = (CircleImageView) view.findViewById(R.id.icon_mine);
             tv_nickname = (TextView) view.findViewById(R.id.tv_nickname);
             ll_barcode = (LinearLayout) view.findViewById(R.id.ll_barcode);
             ll_mall = (LinearLayout) view.findViewById(R.id.ll_point_mall);

             // The order of names fixes the positions the listener switches on: 0 opens
             // add-contact, 1 starts the scanner.
             popMenu = new PopMenu(getActivity());

             String addPersons = getResources().getString(R.string.add_persons);
             String sweepFriend = getResources().getString(R.string.sweep_friend);
             String[] names = new String[]{addPersons, sweepFriend};
             popMenu.addItems(names);
             popMenu.setOnItemClickListener(new PopMenu.OnItemClickListener() {
                 @Override
                 public void onItemClick(int position) {
                     switch (position) {
                         case 0:
                             // "add persons" clicked
                             startActivity(new Intent(getActivity(), AddContactActivity.class));
                             getActivity().overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                             break;
                         case 1:
                             // "sweep friend" clicked
                             Intent intent = new Intent(getActivity(), CaptureActivity.class);
                             // The result returns to onActivityResult under REQUEST_CODE_SCAN.
                             startActivityForResult(intent, REQUEST_CODE_SCAN);
                             getActivity().overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                             break;
                         default:
                             break;
                     }

                 }
             });
         }

    /**
     * 扫描二维码后进入添加好友页面
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
         @Override
         public void onActivityResult(int requestCode, int resultCode, Intent data) {
             super.onActivityResult(requestCode, resultCode, data);

             //处理扫描结果
             if (requestCode == REQUEST_CODE_SCAN) {
                 // Cancelled scans and results without data do nothing; a present intent without
                 // the content extra still opens the add screen, with a null "addusername".
                 if (resultCode == Activity.RESULT_OK) {
                     if (data != null) {
                         String result = data.getStringExtra(DECODED_CONTENT_KEY);
                         Intent intent1 = new Intent(getActivity(), AddContactActivity.class);
                         intent1.putExtra("addusername", result);
                         startActivity(intent1);
                         getActivity().overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                     }
                 }
             }
         }

         @Override
         protected void setUpView() {
             // All five clickable views share this fragment's onClick, which dispatches on view
             // id.
             info_set.setOnClickListener(this);
             ll_black_name.setOnClickListener(this);
             icon_mine.setOnClickListener(this);
             ll_barcode.setOnClickListener(this);
             ll_mall.setOnClickListener(this);

             // The stored avatar value is only logged; the header itself is filled by setImgTxt.
             String userAvatar = PreferenceManager.getInstance().getCurrentUserAvatar();
             Log.d("lyz", "userAvatar: " + userAvatar);
             setImgTxt();
         }

         /**
          * Sets avatar and nickname for the current chat user at once, then repeats the same two
          * calls 2000 ms later through the static handler; both passes write to the static views,
          * not to a particular fragment.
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.info_set: {
                // Settings, blacklist and barcode are guarded by isFastClick against repeated
                // taps; the profile and mall rows open without that guard.
                if (!ButtonUtils.isFastClick()) {
                    Intent i = new Intent(getActivity(), SettingActivity.class);
                    startActivity(i);
                    getActivity().overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                }
            }
            break;
            case R.id.icon_mine :
                // The profile screen gets "setting" true and the current user's name as
                // "username".
                startActivity(new Intent(getActivity(), UserProfileActivity.class).putExtra("setting",true).putExtra("username",EMClient.getInstance().getCurrentUser()));
                getActivity().overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
            break;
            case R.id.ll_black_name: {
                if (!ButtonUtils.isFastClick()) {
                    Intent i = new Intent(getActivity(), BlacklistActivity.class);
                    startActivity(i);
                    getActivity().overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                }
            }
            break;
            case R.id.ll_barcode: {
                if (!ButtonUtils.isFastClick()) {
                    // The QR content is the bare user name, which a scan in onActivityResult turns
                    // back into an add-contact request.
                    String useName = EMClient.getInstance().getCurrentUser();//得到用户名
                    try {
                        Bitmap bitmap = CodeCreator.createQRCode(useName);//获得二维码图片
                        //跳出一个dialog框
                        Dialog myBarcodeDialog = new MyBarcodeDialog(getActivity(), R.style.MyDialog);
                        // The image view is looked up on the dialog before show(), so the dialog's
                        // layout must already be in place when it is constructed.
                        ImageView iv_barcode_show = (ImageView) myBarcodeDialog.findViewById(R.id.iv_barcode_show);
                        iv_barcode_show.setImageBitmap(bitmap);
                        myBarcodeDialog.show();
                        // Becomes barcode.png under saveMyBitmap's fixed directory; each tap
                        // overwrites the same file.
                        String path = "barcode";
                        try {
                            saveMyBitmap(bitmap, path);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    } catch (WriterException e) {
                        e.printStackTrace();
                    }
                }

            }
            break;
            case R.id.ll_point_mall: {
                // Opens SysMsgDetailActivity with no extras and no transition animation.
                startActivity(new Intent(getActivity(), SysMsgDetailActivity.class));
            }
            break;
         }
     }

       /**
        * Static entry point for callers outside the fragment; it just reruns setImgTxt.
        */
       public static void changeInfo() {
           setImgTxt();
       }

       /**
        * Writes the bitmap as PNG, where the quality value of 100 has no effect because PNG is
        * lossless. createNewFile returning false for an existing file is ignored, and the output
        * stream then truncates that file. If the stream cannot be opened, the method returns
        * silently. Flush and close are caught separately, so close still runs after a failed
        * flush.
        */
       public void saveMyBitmap(Bitmap mBitmap, String bitName) throws IOException {
           File f = new File("/mnt/sdcard/" + bitName + ".png");
           f.createNewFile();
           FileOutputStream fOut = null;
           try {
               fOut = new FileOutputStream(f);
           } catch (FileNotFoundException e) {
               e.printStackTrace();
               return;
           }
           mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
           try {
               fOut.flush();
           } catch (IOException e) {
               e.printStackTrace();
           }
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
