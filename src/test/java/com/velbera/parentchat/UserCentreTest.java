/*
 * Tests the user centre flows after signing in as PARENT. These are adding a contact by phone
 * number (from a pad menu, by typing or from a scanned QR code), showing the user's own QR code,
 * and the nickname and profile pages. They also cover the blacklist, empty and with one user. The
 * helpers open the main screen on its user centre tab and find views inside a fragment by its tag.
 * They also tap an item of a fragment title bar's popup menu and decode a QR code from a bitmap
 * with zxing. Screens opened by a tap are picked up with follow, and asynchronous results with
 * await.
 */
package com.velbera.parentchat;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.hyphenate.chat.EMClient;
import com.karics.library.zxing.android.CaptureActivity;
import com.karics.library.zxing.encode.CodeCreator;
import com.velbera.parentchat.ui.AddContactActivity;
import com.velbera.parentchat.ui.BlacklistActivity;
import com.velbera.parentchat.ui.ImageShow;
import com.velbera.parentchat.ui.MainActivity;
import com.velbera.parentchat.ui.UserProfileActivity;
import com.velbera.parentchat.ui_pad.MainActivity2;
import com.velbera.parentchat.utils.PreferenceManager;
import com.velbera.parentchat.widget.EaseTitleBar;
import com.velbera.parentchat.widget.MyBarcodeDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Add a contact, scan a code, my code, user centre and profile, blacklist. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserCentreTest extends Harness {

    /** Signs in and opens the main screen (phone or pad) on its user centre tab. */
    private MainActivity main(Class<? extends MainActivity> type) {
        // Sign-in must come first, since the main screen is built for the current user.
        signIn(PARENT);
        MainActivity main = start(type);
        click(main, R.id.btn_user_center);
        // Lets the tab switch run its posted work, so the user centre fragment's views exist for
        // view().
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static View view(MainActivity main, String tag, int id) {
        // findFragmentByTag gives null for an unknown tag, and getView then throws a
        // NullPointerException, so tags must match the fragments the main screen adds.
        Fragment fragment = main.getSupportFragmentManager().findFragmentByTag(tag);
        return fragment.getView().findViewById(id);
    }

    /** Opens the title bar's menu of the fragment and taps its item. */
    private static void menu(MainActivity main, String tag, int item) {
        ((EaseTitleBar) view(main, tag, R.id.title_bar)).getRightLayout().performClick();
        // The menu opens in a popup window whose content is a ListView; the latest popup is taken
        // to be the one the tap just opened.
        ListView list = (ListView) shadowOf(main.getApplication()).getLatestPopupWindow().getContentView();
        // The row view, position and id are all the same index, so the index must name a row the
        // list has already laid out.
        list.performItemClick(list.getChildAt(item), item, item);
    }
    private static String decode(Bitmap bitmap) throws Exception {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // Pixels are read row by row with a stride of w, so a 400 by 400 picture fills 160,000
        // ints.
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // QRCodeReader throws when the picture holds no readable code, so a failed decode fails
        // the test rather than returning null.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(w, h, pixels)))).getText();
    }

    @Test
    @Config(qualifiers = "large")
    public void padMenuAddsContact() {
        MainActivity main = main(MainActivity2.class);
        // Item 0 of the user centre menu leads to the add contact screen.
        menu(main, "user_center", 0);
        AddContactActivity add = follow(main, AddContactActivity.class);
        type(add, R.id.edit_note, OTHER_PARENT);
        click(add, R.id.search);
        final View user = add.findViewById(R.id.ll_user);
        await(new Condition() {
            protected boolean met() {
                return user.getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("李爸爸", text(add, R.id.name));
        click(add, R.id.indicator);
        // After a found user appears, tapping its indicator must send a request and show the sent
        // toast.
        assertEquals("好友请求已发送", awaitToast());
        // The fake server records each request as sender, "->", receiver.
        assertTrue(server.friendRequests().contains(PARENT + "->" + OTHER_PARENT));
    }

    @Test
    public void addContactRules() {
        signIn(PARENT);
        AddContactActivity add = start(AddContactActivity.class);
        // A search with an empty field is refused before any lookup.
        click(add, R.id.search);
        assertEquals("请输入手机号", awaitToast());
        type(add, R.id.edit_note, PARENT);
        click(add, R.id.search);
        assertEquals("不能添加自己", awaitToast());
        // A well-formed number the server does not know must give the not-found toast and keep the
        // user row hidden.
        type(add, R.id.edit_note, "13900000009");
        click(add, R.id.search);
        assertEquals("该用户不存在", awaitToast());
        assertEquals(View.GONE, add.findViewById(R.id.ll_user).getVisibility());
    }

    @Test
    public void scannedCodeOpensAddContact() throws Exception {
        MainActivity main = main(MainActivity.class);
        // Item 1 of the children fragment's menu starts the scanner for a result.
        menu(main, "children", 1);
        Intent scan = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        File png = File.createTempFile("code", ".png");
        FileOutputStream out = new FileOutputStream(png);
        CodeCreator.createQRCode(OTHER_PARENT).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // The scanner here reads this file instead of the camera, so the property must be set
        // before the activity is built.
        System.setProperty("karics.capture.file", png.getPath());
        try {
            // Building and setting up the scanner runs its onCreate, which sets its result; that
            // result is then delivered to the main screen as if the scanner had returned.
            ShadowActivity capture = shadowOf(Robolectric.buildActivity(CaptureActivity.class, scan).setup().get());
            shadowOf(main).receiveResult(scan, capture.getResultCode(), capture.getResultIntent());
        } finally {
            // Clearing the property and deleting the file even when the scan fails keeps later
            // tests from reading a stale code.
            System.clearProperty("karics.capture.file");
            png.delete();
        }
        AddContactActivity add = follow(main, AddContactActivity.class);
        // The scanned text reaches the add contact screen both as the "addusername" extra and in
        // the search field.
        assertEquals(OTHER_PARENT, add.getIntent().getStringExtra("addusername"));
        assertEquals(OTHER_PARENT, text(add, R.id.edit_note));
    }

    @Test
    public void myCodeShowsQrOfCurrentUser() throws Exception {
        MainActivity main = main(MainActivity.class);
        view(main, "user_center", R.id.ll_barcode).performClick();
        MyBarcodeDialog dialog = (MyBarcodeDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ImageView code = (ImageView) dialog.findViewById(R.id.iv_barcode_show);
        // Decoding the dialog's picture must give back the signed-in user's name, so the code is
        // the user's own.
        assertEquals(PARENT, decode(((BitmapDrawable) code.getDrawable()).getBitmap()));
    }

    @Test
    public void userCentreShowsNickAndOpensProfile() {
        signIn(PARENT);
        // The nickname is fetched in the background, so the test waits until it is stored and
        // non-empty before opening the main screen that shows it.
        MyYFHelper.getInstance().getUserProfileManager().asyncGetCurrentUserInfo();
        await(new Condition() {
            protected boolean met() {
                return PreferenceManager.getInstance().getCurrentUserNick() != null
                        && PreferenceManager.getInstance().getCurrentUserNick().length() > 0;
            }
        });
        MainActivity main = main(MainActivity.class);
        assertEquals("张妈妈", text(main, R.id.tv_nickname));
        view(main, "user_center", R.id.icon_mine).performClick();
        UserProfileActivity profile = follow(main, UserProfileActivity.class);
        // Opened from the user centre, the profile gets the "setting" extra set to true.
        assertTrue(profile.getIntent().getBooleanExtra("setting", false));
        assertEquals("张妈妈", text(profile, R.id.user_nickname));
        assertEquals(PARENT, text(profile, R.id.user_username));
        click(profile, R.id.user_head_avatar);
        ImageShow show = follow(profile, ImageShow.class);
        // Tapping the avatar opens the picture viewer for the same user name.
        assertEquals(PARENT, show.getIntent().getStringExtra("username"));
    }

    @Test
    public void blacklistListsBlockedUsersOrEmptyWord() throws Exception {
        MainActivity main = main(MainActivity.class);
        view(main, "user_center", R.id.ll_black_name).performClick();
        BlacklistActivity empty = follow(main, BlacklistActivity.class);
        // With nobody blocked, the list adapter is empty and the empty word is shown.
        assertEquals(0, ((ListView) empty.findViewById(R.id.list)).getAdapter().getCount());
        assertEquals(View.VISIBLE, empty.findViewById(R.id.tv_empty).getVisibility());

        // Blocks one user directly, then taps the same entry again to open a fresh blacklist
        // screen.
        EMClient.getInstance().contactManager().addUserToBlackList(OTHER_PARENT, false);
        allowClick();
        view(main, "user_center", R.id.ll_black_name).performClick();
        BlacklistActivity list = follow(main, BlacklistActivity.class);
        ListView users = (ListView) list.findViewById(R.id.list);
        assertEquals(1, users.getAdapter().getCount());
        // The adapter's item is the blocked user name itself, and the empty word is hidden once
        // the list has a row.
        assertEquals(OTHER_PARENT, users.getAdapter().getItem(0));
        assertEquals(View.GONE, list.findViewById(R.id.tv_empty).getVisibility());
    }
}
