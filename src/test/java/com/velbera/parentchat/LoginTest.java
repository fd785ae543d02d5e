/*
 * Drives the login screen against the server the harness starts. It covers fields filled from
 * saved preferences, skipping the form when already signed in, a right password leading to the
 * phone or the pad main screen, the toast for each failed check, and the help link. Each test
 * builds fresh activities with start and enters text with type. It calls the screen's login
 * handler directly with a null view, then waits on the main looper with awaitStarted or
 * awaitToast, because the server answers on other threads.
 */
package com.velbera.parentchat;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.hyphenate.chat.EMClient;
import com.velbera.parentchat.ui.LoginActivity;
import com.velbera.parentchat.ui.LoginHelpActivity;
import com.velbera.parentchat.ui.MainActivity;
import com.velbera.parentchat.ui_pad.MainActivity2;
import com.velbera.parentchat.utils.SpUtils;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start, logging in, the login help. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginTest extends Harness {

    @Test
    public void startShowsFormAndFillsRememberedPassword() {
        // With nothing saved, the form is expected to show an empty username and an unchecked
        // remember box.
        LoginActivity form = start(LoginActivity.class);
        assertEquals("", text(form, R.id.username));
        assertFalse(((CheckBox) form.findViewById(R.id.chb_long)).isChecked());

        // Preferences written after the first activity exist only for activities built later, so a
        // second start is needed to see them filled in.
        SpUtils.setBoolean(app, "RmbPassword", true);
        SpUtils.setString(app, "username", PARENT);
        SpUtils.setString(app, "password", PARENT_PASSWORD);
        LoginActivity again = start(LoginActivity.class);
        assertEquals(PARENT, text(again, R.id.username));
        assertEquals(PARENT_PASSWORD, text(again, R.id.password));
        assertTrue(((CheckBox) again.findViewById(R.id.chb_long)).isChecked());
    }

    @Test
    public void startGoesOnWhenLoggedIn() {
        // signIn logs the chat client in and stores the username, which is the state the screen is
        // expected to detect.
        signIn(PARENT);
        LoginActivity login = start(LoginActivity.class);
        // getNextStartedActivity is read without waiting, so the jump to the main screen must
        // happen during setup itself, not after a network answer.
        assertEquals(MainActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void rightPasswordSignsInAndOpensMain() {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.username, PARENT);
        type(login, R.id.password, PARENT_PASSWORD);
        // Null is passed as the clicked view, so the handler is expected not to use its argument.
        login.login(null);
        Intent main = awaitStarted(login);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Checks that the chat client really logged in as that phone, not only that the screen
        // changed.
        assertEquals(PARENT, EMClient.getInstance().getCurrentUser());
        assertTrue(login.isFinishing());
    }

    /**
     * The large qualifier makes Robolectric report a large screen, which is expected to pick the
     * pad main screen instead.
     */
    @Test
    @Config(qualifiers = "large")
    public void rightPasswordOnPadOpensPadMain() {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.username, PARENT);
        type(login, R.id.password, PARENT_PASSWORD);
        login.login(null);
        assertEquals(MainActivity2.class.getName(), awaitStarted(login).getComponent().getClassName());
    }

    @Test
    public void loginFailuresToast() {
        // Each check stops the login before the next one runs, so the fields are filled one at a
        // time: empty username, then empty password, then a wrong password that the server
        // rejects, and last the network check.
        LoginActivity login = start(LoginActivity.class);
        login.login(null);
        assertEquals(app.getString(R.string.User_name_cannot_be_empty), awaitToast());
        type(login, R.id.username, PARENT);
        login.login(null);
        assertEquals(app.getString(R.string.Password_cannot_be_empty), awaitToast());
        type(login, R.id.password, "wrong1");
        login.login(null);
        assertEquals(app.getString(R.string.name_or_password_error), awaitToast());
        // With no active network, even the right password must fail on the connectivity check, and
        // the final assertion confirms no one got signed in.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        type(login, R.id.password, PARENT_PASSWORD);
        login.login(null);
        assertEquals(app.getString(R.string.network_isnot_available), awaitToast());
        assertNull(EMClient.getInstance().getCurrentUser());
    }

    @Test
    public void helpOpensHelpPage() {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.tv_help);
        LoginHelpActivity page = follow(login, LoginHelpActivity.class);
        WebView web = (WebView) page.findViewById(R.id.help_webview);
        // Only the end of the loaded URL is compared, so the test does not depend on the host the
        // help page comes from.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/parents/parentsServer.html"));
    }
}
