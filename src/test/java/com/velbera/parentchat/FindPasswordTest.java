/*
 * Robolectric tests for password recovery that drive real screens through the Harness helpers
 * against the test server. They cover recovery by phone code from the login screen, by three
 * stored security questions, and through the large-screen pad flow. They also cover swipe-to-close
 * and the input rules each form checks. A successful flow is judged by the password the server now
 * holds. A rejected input is judged by its toast and by no next screen starting; the pad case also
 * checks that the server password is unchanged.
 */
package com.velbera.parentchat;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.velbera.parentchat.ui.FindPassChoiceActivity;
import com.velbera.parentchat.ui.FindPasswordActivity;
import com.velbera.parentchat.ui.LoginActivity;
import com.velbera.parentchat.ui.MainActivity;
import com.velbera.parentchat.ui.NewPasswordActivity;
import com.velbera.parentchat.ui_pad.FindPasswordActivity2;
import com.velbera.parentchat.ui_pad.GetInfoActivity;
import com.velbera.parentchat.ui_pad.ModifyPasswordActivity;
import com.velbera.parentchat.ui_pad.NewPasswordActivity2;
import com.velbera.parentchat.ui_pad.VerifyUsernameActivity;
import com.velbera.parentchat.utils.FunctionUtils;
import com.velbera.parentchat.utils.SpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Finding the password by phone, by security questions, on the pad; their rules. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FindPasswordTest extends Harness {

    /**
     * Reaches the chooser the way a user would, from the forgot-password control on the login
     * screen.
     */
    private FindPassChoiceActivity choice() {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.pw_slip);
        return follow(login, FindPassChoiceActivity.class);
    }

    /**
     * Fills the new and repeat fields, then presses submit; each form passes its own three ids.
     */
    private static void passwords(Activity form, int first, int second, int submit, String a, String b) {
        type(form, first, a);
        type(form, second, b);
        click(form, submit);
    }

    @Test
    public void findByPhoneThenLogIn() {
        FindPassChoiceActivity choice = choice();
        click(choice, R.id.parent_click);
        FindPasswordActivity find = follow(choice, FindPasswordActivity.class);
        type(find, R.id.userNameText, PARENT);
        click(find, R.id.obtain_verify);
        assertEquals("验证码发送成功", awaitToast());
        // Uses the code the test server last issued for this number, in place of an SMS.
        type(find, R.id.verify_text, server.lastCode(PARENT));
        click(find, R.id.confirmation);
        NewPasswordActivity form = follow(find, NewPasswordActivity.class);
        // The phone flow must hand the number on as the phone extra.
        assertEquals(PARENT, form.getIntent().getStringExtra("phone"));

        passwords(form, R.id.newpasswdText, R.id.passwdText, R.id.new_submit, "fresh99", "fresh99");
        LoginActivity login = follow(form, LoginActivity.class);
        assertEquals("fresh99", server.passwordOf(PARENT));
        type(login, R.id.username, PARENT);
        type(login, R.id.password, "fresh99");
        // Calls the login click handler directly with no view, and login then happens
        // asynchronously.
        login.login(null);
        assertEquals(MainActivity.class.getName(), awaitStarted(login).getComponent().getClassName());
    }

    @Test
    public void findByQuestions() throws Exception {
        // Seeds answers for entry 3 of list one, entry 0 of list two and entry 5 of list three;
        // the screen below must show those same entries.
        setQuestions(PARENT, FunctionUtils.getJsonData(3, "北京", 0, "五月", 5, "竹子"));
        FindPassChoiceActivity choice = choice();
        click(choice, R.id.kids_click);
        VerifyUsernameActivity verify = follow(choice, VerifyUsernameActivity.class);
        type(verify, R.id.et_setting_username, PARENT);
        click(verify, R.id.btn_verify_username);
        GetInfoActivity info = follow(verify, GetInfoActivity.class);
        assertEquals(FunctionUtils.getQuestionListOne().get(3), text(info, R.id.tv_first_question_one));
        assertEquals(FunctionUtils.getQuestionListTwo().get(0), text(info, R.id.tv_first_question_two));
        assertEquals(FunctionUtils.getQuestionListThree().get(5), text(info, R.id.tv_first_question_three));

        type(info, R.id.et_setting_pwd_one, "北京");
        type(info, R.id.et_setting_pwd_two, "五月");
        type(info, R.id.et_setting_pwd_three, "竹子");
        click(info, R.id.btn_next);
        ModifyPasswordActivity modify = follow(info, ModifyPasswordActivity.class);
        passwords(modify, R.id.et_setting_pwd, R.id.et_vertify_pwd, R.id.btn_modify, "newpass1", "newpass1");
        assertEquals("密码修改成功", awaitToast());
        assertEquals("newpass1", server.passwordOf(PARENT));
        // Success closes the form rather than opening the login screen.
        assertTrue(modify.isFinishing());
    }

    /**
     * The large qualifier runs the test with a large-screen configuration, as the pad screens
     * expect.
     */
    @Test
    @Config(qualifiers = "large")
    public void padResetsPassword() {
        // The pad flow takes the account from saved preferences instead of a typed name.
        SpUtils.setString(app, "username", PARENT);
        FindPasswordActivity2 find = start(FindPasswordActivity2.class);
        // Picks entry 3 of the question list; the field must then show that question, and the
        // latest popup must be closed.
        choose(find, R.id.regiest_question, 3);
        assertEquals("你的的故乡在哪里", text(find, R.id.regiest_question));
        assertTrue(!shadowOf(app).getLatestPopupWindow().isShowing());

        // Calls the next-step handler directly with no view, with no answer typed.
        find.goon(null);
        NewPasswordActivity2 form = follow(find, NewPasswordActivity2.class);
        passwords(form, R.id.newpasswdText, R.id.passwdText, R.id.new_submit, "padpass", "padpass");
        follow(form, LoginActivity.class);
        assertEquals("padpass", server.passwordOf(PARENT));
    }

    @Test
    public void swipeToTheRightFinishesScreen() {
        FindPasswordActivity find = start(FindPasswordActivity.class);
        View layout = find.findViewById(R.id.sf_finish_findpassword);
        // A 60 px swipe is too short to close the screen, while half the layout width is enough.
        swipe(layout, 60);
        assertFalse(find.isFinishing());
        swipe(layout, layout.getWidth() / 2);
        assertTrue(find.isFinishing());
    }

    private static void swipe(View view, int distance) {
        // All events use time 0 and y 100, so only the horizontal travel changes.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 100, 0));
        // Moves in 20 px steps from x 10; a distance of 60 gives moves at 10, 30, 50 and 70, then
        // lifts at 70.
        for (int x = 10; x <= 10 + distance; x += 20) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, 100, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10 + distance, 100, 0));
    }

    @Test
    public void questionRules() {
        VerifyUsernameActivity verify = start(VerifyUsernameActivity.class);
        type(verify, R.id.et_setting_username, PARENT);
        click(verify, R.id.btn_verify_username);
        // A registered user with no security questions is refused, and no screen opens.
        assertEquals("未设置密保问题，不能修改密码", awaitToast());
        // An unknown number gets a different message.
        type(verify, R.id.et_setting_username, "13999999999");
        click(verify, R.id.btn_verify_username);
        assertEquals("没有该用户", awaitToast());
        assertNull(shadowOf(verify).getNextStartedActivity());

        GetInfoActivity blank = start(GetInfoActivity.class); // no answers saved: empty fields don't pass
        click(blank, R.id.btn_next);
        assertEquals(app.getString(R.string.verify_safe_one), awaitToast());
        assertNull(shadowOf(blank).getNextStartedActivity());

        // The answers are checked against these saved preferences; only the second answer typed
        // below differs.
        SpUtils.setString(app, "answerOne", "北京");
        SpUtils.setString(app, "answerTwo", "五月");
        SpUtils.setString(app, "answerThree", "竹子");
        GetInfoActivity info = start(GetInfoActivity.class);
        type(info, R.id.et_setting_pwd_one, "北京");
        type(info, R.id.et_setting_pwd_two, "六月");
        type(info, R.id.et_setting_pwd_three, "竹子");
        click(info, R.id.btn_next);
        assertEquals(app.getString(R.string.verify_safe_not_right), awaitToast());
        assertNull(shadowOf(info).getNextStartedActivity());
    }

    @Test
    public void newPasswordRules() {
        ModifyPasswordActivity modify = start(ModifyPasswordActivity.class);
        // Emptiness is checked first, so two empty fields never reach the match check.
        passwords(modify, R.id.et_setting_pwd, R.id.et_vertify_pwd, R.id.btn_modify, "", "");
        assertEquals("密码不能为空", awaitToast());
        passwords(modify, R.id.et_setting_pwd, R.id.et_vertify_pwd, R.id.btn_modify, "abcdef", "abcdeg");
        assertEquals("两次密码不一致", awaitToast());
        // Equal but only three characters long, so it fails the 6 to 18 length rule.
        passwords(modify, R.id.et_setting_pwd, R.id.et_vertify_pwd, R.id.btn_modify, "abc", "abc");
        assertEquals("密码必须是6-18位", awaitToast());

        // Built with its own intent so the phone extra is present, as in the phone flow.
        Intent intent = new Intent(app, NewPasswordActivity.class).putExtra("phone", PARENT);
        NewPasswordActivity phone = Robolectric.buildActivity(NewPasswordActivity.class, intent).setup().get();
        passwords(phone, R.id.newpasswdText, R.id.passwdText, R.id.new_submit, "", "");
        assertEquals("密码不能为空", awaitToast());
        passwords(phone, R.id.newpasswdText, R.id.passwdText, R.id.new_submit, "abcdef", "abcdeg");
        // This form words the mismatch differently from the one above.
        assertEquals("两次输入的密码不一致", awaitToast());

        // The pad form reads the account from preferences.
        SpUtils.setString(app, "username", PARENT);
        NewPasswordActivity2 pad = start(NewPasswordActivity2.class);
        passwords(pad, R.id.newpasswdText, R.id.passwdText, R.id.new_submit, "", "");
        assertEquals("请输入新密码", awaitToast());
        // The pad form checks length before the match, and only a minimum of 6.
        passwords(pad, R.id.newpasswdText, R.id.passwdText, R.id.new_submit, "abc", "abc");
        assertEquals("新密码最小长度为6位", awaitToast());
        passwords(pad, R.id.newpasswdText, R.id.passwdText, R.id.new_submit, "abcdef", "abcdeg");
        assertEquals("两次输入密码不一致，请重新输入", awaitToast());
        assertEquals(PARENT_PASSWORD, server.passwordOf(PARENT));
    }
}
