/*
 * Covers the settings screen reached from the main screen's user centre. It tests the four message
 * switches and where they are kept, clearing the cache, changing the password, checking and
 * replacing the security questions, recreation, and logout. Most tests sign in, open settings the
 * way a user does and follow each started intent. Some start a screen directly after setting the
 * saved username, which decides the account the screen works on. The username 13900000000, unknown
 * to the server, drives the failure paths. Answers after a screen is destroyed are tested by
 * holding the server's lock.
 */
package com.velbera.parentchat;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.hyphenate.chat.EMClient;
import com.velbera.parentchat.ui.LoginActivity;
import com.velbera.parentchat.ui.MainActivity;
import com.velbera.parentchat.ui.SettingActivity;
import com.velbera.parentchat.ui.SittingNewPassword;
import com.velbera.parentchat.ui_pad.ModifyQuestionActivity;
import com.velbera.parentchat.ui_pad.SettingQuestionActivity;
import com.velbera.parentchat.utils.FunctionUtils;
import com.velbera.parentchat.utils.SpUtils;
import com.velbera.parentchat.widget.EaseSwitchButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Message settings, clearing the cache, the password, the security questions, logging out. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest extends Harness {

    /**
     * Order matters: switches reads the buttons in this order, and the model check lists the
     * getters the same way.
     */
    private static final int[] SWITCHES = {R.id.switch_notification, R.id.switch_sound, R.id.switch_vibrate,
            R.id.switch_speaker};

    /** Signs in and taps the user centre's settings entry. */
    private SettingActivity openSettings() {
        signIn(PARENT);
        // The main screen must exist for the user centre's settings entry to start
        // SettingActivity.
        MainActivity main = start(MainActivity.class);
        click(main, R.id.btn_user_center);
        click(main, R.id.info_set);
        return follow(main, SettingActivity.class);
    }

    private static boolean[] switches(Activity settings) {
        boolean[] open = new boolean[4];
        // Reads whether each switch is open, in SWITCHES order.
        for (int i = 0; i < 4; i++) {
            open[i] = ((EaseSwitchButton) settings.findViewById(SWITCHES[i])).isSwitchOpen();
        }
        return open;
    }

    @Test
    public void messageSwitchesAreKept() {
        SettingActivity settings = openSettings();
        // All four switches start open.
        assertArrayEquals(new boolean[]{true, true, true, true}, switches(settings));
        // Sound and speaker are turned off, then notification. Turning notification off is
        // expected to hide the sound and vibrate rows. Vibrate was never tapped and stays open,
        // giving false, false, true, false.
        click(settings, R.id.rl_switch_sound);
        click(settings, R.id.rl_switch_speaker);
        click(settings, R.id.rl_switch_notification);
        assertEquals(View.GONE, settings.findViewById(R.id.rl_switch_sound).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.rl_switch_vibrate).getVisibility());
        boolean[] expected = {false, false, true, false};
        assertArrayEquals(expected, switches(settings));
        // The same states must be held in the app's model, not only drawn on the buttons.
        MyYFModel model = MyYFHelper.getInstance().getModel();
        assertArrayEquals(expected, new boolean[]{model.getSettingMsgNotification(), model.getSettingMsgSound(),
                model.getSettingMsgVibrate(), model.getSettingMsgSpeaker()});

        // A fresh settings screen must show the kept states, proving they outlive the first
        // screen.
        SettingActivity again = start(SettingActivity.class);
        assertArrayEquals(expected, switches(again));
    }

    @Test
    public void clearingEmptiesTheCache() throws Exception {
        // The file is written before settings opens, so the size shown at start already counts its
        // 700 bytes, displayed as "700.0Byte".
        FileOutputStream out = new FileOutputStream(new File(app.getCacheDir(), "pictures.tmp"));
        out.write(new byte[700]);
        out.close();
        SettingActivity settings = openSettings();
        assertEquals("700.0Byte", text(settings, R.id.tv_clear));
        click(settings, R.id.rl_switch_clear);
        assertEquals("清理成功", awaitToast());
        // Clearing must remove every file in the cache directory and refresh the shown size to
        // zero.
        assertEquals(0, app.getCacheDir().listFiles().length);
        assertEquals("0.0Byte", text(settings, R.id.tv_clear));
    }

    private static void changePassword(SittingNewPassword screen, String old, String pw, String two) {
        type(screen, R.id.oldpassword, old);
        type(screen, R.id.newpassword, pw);
        type(screen, R.id.twopassword, two);
        click(screen, R.id.password_button);
    }

    /**
     * Enters the three fields, taps the button and returns the toast the screen shows.
     */
    private static String rejected(SittingNewPassword screen, String old, String pw, String two) {
        changePassword(screen, old, pw, two);
        return awaitToast();
    }

    @Test
    public void changedPasswordLeadsToLogin() {
        SettingActivity settings = openSettings();
        click(settings, R.id.rl_change_password);
        SittingNewPassword screen = follow(settings, SittingNewPassword.class);
        // A right old password with a matching new one saves the new password on the server, then
        // leads back to login and closes the screen.
        changePassword(screen, PARENT_PASSWORD, "abcdef", "abcdef");
        follow(screen, LoginActivity.class);
        assertEquals("abcdef", server.passwordOf(PARENT));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void passwordRules() {
        signIn(PARENT);
        SittingNewPassword screen = start(SittingNewPassword.class);
        // Rules checked one per call: empty old password, a new password of a single space, empty
        // confirmation, mismatch, a 5-character password under the 6-character minimum, and a
        // wrong old password. The server password must stay unchanged afterwards.
        assertEquals("请输入旧密码", rejected(screen, "", "abcdef", "abcdef"));
        assertEquals("请输入新密码", rejected(screen, PARENT_PASSWORD, " ", "abcdef"));
        assertEquals("请输入确认密码", rejected(screen, PARENT_PASSWORD, "abcdef", ""));
        assertEquals("两次输入密码不一致，请重新输入", rejected(screen, PARENT_PASSWORD, "abcdef", "abcdeg"));
        assertEquals("新密码最小长度为6位", rejected(screen, PARENT_PASSWORD, "abcde", "abcde"));
        assertEquals("旧密码错误，请重新输入", rejected(screen, "wrong1", "abcdef", "abcdef"));
        assertEquals(PARENT_PASSWORD, server.passwordOf(PARENT));
    }

    @Test
    public void setQuestionsAreCheckedBeforeNewOnes() throws Exception {
        // getJsonData pairs question ids 1, 2 and 3 with their answers. They are stored through
        // the app's own HTTP helper before settings opens, so the question entry finds existing
        // questions.
        setQuestions(PARENT, FunctionUtils.getJsonData(1, "red", 2, "tom", 3, "run"));
        SettingActivity settings = openSettings();
        click(settings, R.id.rl_set_Problem);
        ModifyQuestionActivity check = follow(settings, ModifyQuestionActivity.class);
        // The second shown question is expected to be entry 2 of the second list, the id saved for
        // it.
        assertEquals(FunctionUtils.getQuestionListTwo().get(2), text(check, R.id.tv_first_question_two));
        type(check, R.id.et_setting_pwd_one, "red");
        type(check, R.id.et_setting_pwd_two, "tom");
        // A wrong third answer must be refused with a toast and start nothing. Only after
        // correcting it does the next screen open.
        type(check, R.id.et_setting_pwd_three, "walk");
        click(check, R.id.btn_next);
        assertEquals(app.getString(R.string.verify_safe_not_right), awaitToast());
        assertNull(shadowOf(check).getNextStartedActivity());
        type(check, R.id.et_setting_pwd_three, "run");
        click(check, R.id.btn_next);
        SettingQuestionActivity set = follow(check, SettingQuestionActivity.class);
        type(set, R.id.et_answer_one, "blue");
        type(set, R.id.et_answer_two, "ann");
        type(set, R.id.et_answer_three, "swim");
        click(set, R.id.bt_submit);
        assertEquals("设置成功", awaitToast());
        // The new answers are expected to be saved with id 0 each, in the order typed.
        assertEquals("[{\"id\":0,\"answer\":\"blue\"},{\"id\":0,\"answer\":\"ann\"},{\"id\":0,\"answer\":\"swim\"}]",
                server.questionsOf(PARENT));
    }

    @Test
    public void questionEntryFollowsServerCode() {
        SettingActivity settings = openSettings();
        click(settings, R.id.rl_set_Problem);
        follow(settings, SettingQuestionActivity.class);
        SpUtils.setString(app, "username", "13900000000");
        click(settings, R.id.rl_set_Problem);
        assertEquals("请求失败", awaitToast());
    }

    @Test
    public void rejectedQuestionsKeepThePage() {
        // For an unknown user the server refuses the new answers, and the page must stay open.
        SpUtils.setString(app, "username", "13900000000");
        SettingQuestionActivity set = start(SettingQuestionActivity.class);
        type(set, R.id.et_answer_one, "blue");
        type(set, R.id.et_answer_two, "ann");
        type(set, R.id.et_answer_three, "swim");
        click(set, R.id.bt_submit);
        assertEquals("请检查后重试", awaitToast());
        assertFalse(set.isFinishing());
    }

    @Test
    public void recreatedSettingsHoldOnePanel() {
        signIn(PARENT);
        ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class).setup();
        // recreate destroys and rebuilds the activity, and the settings container must then hold
        // one panel, not a second one stacked on the first.
        settings.recreate();
        assertEquals(1, ((ViewGroup) settings.get().findViewById(R.id.fl_setting)).getChildCount());
    }

    @Test
    public void questionAnswerAfterLeavingIsDropped() {
        signIn(PARENT);
        ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class).setup();
        // The tap sends the request, and the screen is destroyed before the server may answer.
        // Once the lock is released, idleFor delivers the answer, which must not start the next
        // screen.
        synchronized (server) { // the stand-in answers once the screen has gone
            click(settings.get(), R.id.rl_set_Problem);
            settings.pause().stop().destroy();
        }
        idleFor(1000);
        assertNull(shadowOf(settings.get()).getNextStartedActivity());
    }

    @Test
    public void logoutReturnsToLogin() {
        SettingActivity settings = openSettings();
        // Logout must sign the chat client out, clear the saved username to empty and close
        // settings on the way back to login.
        click(settings, R.id.btn_logout);
        follow(settings, LoginActivity.class);
        assertFalse(EMClient.getInstance().isLoggedInBefore());
        assertEquals("", SpUtils.getString(app, "username", ""));
        assertTrue(settings.isFinishing());
    }
}
