/*
 * Walks registration from the login screen's register entry through the choice screen. One path is
 * a parent's phone verification, the account form and the security question form; the other is a
 * child's account on a large screen. Each step waits with follow for the intent the screen starts
 * and builds the next activity from it, so extras pass along as in the app. The server records
 * verification codes, passwords and questions, and the tests read them back to check what the
 * screens sent. The rule tests check the toast for each rejected input and that no next screen was
 * started.
 */
package com.velbera.parentchat;

import android.content.Intent;

import com.velbera.parentchat.ui.LoginActivity;
import com.velbera.parentchat.ui.RegistChoiceActivity;
import com.velbera.parentchat.ui.RegisterActivity;
import com.velbera.parentchat.ui.RegisterVerifyActivity;
import com.velbera.parentchat.ui_pad.ProblemRegisterActivity;
import com.velbera.parentchat.ui_pad.RegisterPadActivity;
import com.velbera.parentchat.utils.FunctionUtils;
import com.velbera.parentchat.utils.SpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Registering a parent, registering a child on a pad, and their input rules. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RegisterTest extends Harness {

    /**
     * A phone number that no seeded account uses, so registering it is new.
     */
    private static final String NEW = "13912345678";

    private RegistChoiceActivity choice() {
        LoginActivity login = start(LoginActivity.class);
        // Calls the register handler directly with a null view, as the login tests do.
        login.register(null);
        return follow(login, RegistChoiceActivity.class);
    }
    /**
     * Types nickname, password and confirmation, then taps register; the caller waits for the
     * outcome.
     */
    private RegisterActivity fill(RegisterActivity form, String nick, String password, String confirm) {
        type(form, R.id.et_nickname, nick);
        type(form, R.id.et_password, password);
        type(form, R.id.et_confirm_password, confirm);
        click(form, R.id.btn_register);
        return form;
    }

    @Test
    public void registerParentWithQuestions() {
        RegistChoiceActivity choice = choice();
        click(choice, R.id.parent_click);
        RegisterVerifyActivity verify = follow(choice, RegisterVerifyActivity.class);
        type(verify, R.id.register_userNameText, NEW);
        click(verify, R.id.register_obtain_verify);
        assertEquals("验证码发送成功", awaitToast());
        // The code is generated on the server side, so it is read back from the server for this
        // number rather than known in advance.
        type(verify, R.id.regiest_verify_text, server.lastCode(NEW));
        click(verify, R.id.btn_confirmation);
        RegisterActivity form = follow(verify, RegisterActivity.class);
        // The verified number must reach the account form as the phonenum extra.
        assertEquals(NEW, form.getIntent().getStringExtra("phonenum"));

        fill(form, "赵爸爸", "pass123", "pass123");
        ProblemRegisterActivity problem = follow(form, ProblemRegisterActivity.class);
        assertEquals("注册成功", awaitToast());
        assertEquals("pass123", server.passwordOf(NEW));

        // choose picks positions 2, 1 and 4 from the three question lists. The JSON stored on the
        // server shows these positions saved as the ids, each paired with its answer in order.
        choose(problem, R.id.rl_onclick_one, 2);
        choose(problem, R.id.rl_onclick_two, 1);
        choose(problem, R.id.tv_selection_problem_three, 4);
        assertEquals(FunctionUtils.getQuestionListOne().get(2), text(problem, R.id.tv_selection_problem_one));
        assertEquals(FunctionUtils.getQuestionListThree().get(4), text(problem, R.id.tv_selection_problem_three));
        type(problem, R.id.et_setting_pwd_one, "游泳");
        type(problem, R.id.et_setting_pwd_two, "小明");
        type(problem, R.id.et_setting_pwd_three, "篮球");
        click(problem, R.id.btn_verify);
        assertEquals("设置成功", awaitToast());
        assertEquals("[{\"id\":2,\"answer\":\"游泳\"},{\"id\":1,\"answer\":\"小明\"},{\"id\":4,\"answer\":\"篮球\"}]",
                server.questionsOf(NEW));
        // After the questions are saved, the question form is expected to close itself.
        assertTrue(problem.isFinishing());
    }

    @Test
    @Config(qualifiers = "large")
    public void registerChildOnPad() {
        RegistChoiceActivity choice = choice();
        // On a large screen the child entry leads to the pad form, which adds a username field.
        // fill accepts it because the pad form is a RegisterActivity.
        click(choice, R.id.kids_click);
        RegisterPadActivity form = follow(choice, RegisterPadActivity.class);
        type(form, R.id.et_username, "xiaoming01");
        fill(form, "小明", "kid123", "kid123");
        follow(form, ProblemRegisterActivity.class);
        assertEquals("kid123", server.passwordOf("xiaoming01"));
        // The child's username is expected to be kept under registerUsername in the preferences.
        assertEquals("xiaoming01", SpUtils.getString(app, "registerUsername", ""));
    }

    @Test
    public void verifyCodeRules() {
        RegisterVerifyActivity verify = start(RegisterVerifyActivity.class);
        // Checks run in order: a 7-digit number fails the length check, then an 11-digit number
        // fails the format check, and the server must have issued no code for it.
        type(verify, R.id.register_userNameText, "1380000");
        click(verify, R.id.register_obtain_verify);
        assertEquals("手机号长度不正确", awaitToast());
        type(verify, R.id.register_userNameText, "12345678901");
        click(verify, R.id.register_obtain_verify);
        assertEquals("手机号格式不正确", awaitToast());
        assertNull(server.lastCode("12345678901"));

        type(verify, R.id.register_userNameText, NEW);
        // With a valid number, a 3-digit code fails the length check, and a well-formed but wrong
        // code is rejected by the server. No next screen starts in either case.
        type(verify, R.id.regiest_verify_text, "123");
        click(verify, R.id.btn_confirmation);
        assertEquals("验证码长度不正确", awaitToast());
        type(verify, R.id.regiest_verify_text, "000000");
        click(verify, R.id.btn_confirmation);
        assertEquals("您的验证码不正确或已过期", awaitToast());
        assertNull(shadowOf(verify).getNextStartedActivity());
    }

    @Test
    public void registerFormRules() {
        // The form is started directly with the phonenum extra that verification would pass.
        Intent intent = new Intent(app, RegisterActivity.class).putExtra("phonenum", NEW);
        RegisterActivity form = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
        // Rules in order: empty password, mismatching confirmation, then a nickname that the seed
        // data already holds. The server must keep no password for the number, and no next screen
        // starts.
        fill(form, "赵爸爸", "", "");
        assertEquals("密码不能为空", awaitToast());
        fill(form, "赵爸爸", "pass123", "pass124");
        assertEquals("两次输入的密码不一致", awaitToast());
        fill(form, "张妈妈", "pass123", "pass123");
        assertEquals("该用户名已被注册", awaitToast());
        assertNull(server.passwordOf(NEW));
        assertNull(shadowOf(form).getNextStartedActivity());
    }
}
