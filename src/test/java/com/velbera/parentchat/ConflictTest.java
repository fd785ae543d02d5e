/*
 * Robolectric tests for the signed-out paths: MainActivity started with the conflict or removal
 * extra, and three screens recreated from saved state carrying either flag. Each case must finish
 * the screen and start LoginActivity. A started conflict or removal, and a restored removal, also
 * sign the chat client out. A restored conflict leaves the client signed in.
 */
package com.velbera.parentchat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.hyphenate.chat.EMClient;
import com.velbera.parentchat.ui.LoginActivity;
import com.velbera.parentchat.ui.MainActivity;
import com.velbera.parentchat.ui.SettingActivity;
import com.velbera.parentchat.ui.SittingNewPassword;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account signed in elsewhere or removed. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ConflictTest extends Harness {

    @After
    public void forgetConflict() {
        // statics: they would stay set for the other tests in the JVM
        MainActivity.isConflict = false;
        // isCurrentAccountRemoved is reset through reflection, while isConflict is assigned
        // directly; the tests read the former only through its getter.
        ReflectionHelpers.setStaticField(MainActivity.class, "isCurrentAccountRemoved", false);
    }

    private static void assertBackToLogin(Activity screen) {
        // getNextStartedActivity takes the oldest intent this screen started, so this checks the
        // first start the screen made; isFinishing shows the screen closed itself.
        assertEquals(LoginActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    private MainActivity startMain(String extra) {
        // Signing in on each call makes sure the signed-out state checked below comes from this
        // start and was not left over from an earlier one.
        signIn(PARENT);
        Intent intent = new Intent(app, MainActivity.class).putExtra(extra, true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertBackToLogin(main);
        assertFalse(EMClient.getInstance().isLoggedInBefore());
        return main;
    }

    @Test
    public void conflictOrRemovalLogsOut() {
        startMain(Constant.ACCOUNT_CONFLICT);
        assertTrue(MainActivity.isConflict);
        assertFalse(MainActivity.getCurrentAccountRemoved());
        // A removal start after a conflict turns isConflict back off, so only the latest cause
        // stays flagged.
        startMain(Constant.ACCOUNT_REMOVED);
        assertTrue(MainActivity.getCurrentAccountRemoved());
        assertFalse(MainActivity.isConflict);
        // signed in again: a plain start clears the flags
        signIn(PARENT);
        assertFalse(Robolectric.buildActivity(MainActivity.class).setup().get().isFinishing());
        assertFalse(MainActivity.getCurrentAccountRemoved());
        // Repeats the clearing check for isConflict, which the earlier plain start could not show
        // because that flag was already false.
        startMain(Constant.ACCOUNT_CONFLICT);
        signIn(PARENT);
        Robolectric.buildActivity(MainActivity.class).setup();
        assertFalse(MainActivity.isConflict);
    }

    private static void assertRestoredToLogin(Class<? extends Activity> screen, String key) {
        // A bundle holding only the given key set to true, so the screen comes up as if restored
        // after a conflict or removal.
        Bundle state = new Bundle();
        state.putBoolean(key, true);
        assertBackToLogin(Robolectric.buildActivity(screen).setup(state).get());
    }

    @Test
    public void restoredScreensGoBackToLogin() {
        signIn(PARENT);
        assertRestoredToLogin(SettingActivity.class, "isConflict");
        assertRestoredToLogin(SittingNewPassword.class, "isConflict");
        assertRestoredToLogin(MainActivity.class, "isConflict");
        // A restored conflict finishes each screen but keeps the client signed in, so one sign-in
        // covered all three cases.
        assertTrue(EMClient.getInstance().isLoggedInBefore());
        assertRestoredToLogin(SettingActivity.class, "account_removed");
        assertFalse(EMClient.getInstance().isLoggedInBefore());
        // A restored removal signs the client out, so each following case signs in again first.
        signIn(PARENT);
        assertRestoredToLogin(SittingNewPassword.class, "account_removed");
        assertFalse(EMClient.getInstance().isLoggedInBefore());
        signIn(PARENT);
        assertRestoredToLogin(MainActivity.class, Constant.ACCOUNT_REMOVED);
        assertFalse(EMClient.getInstance().isLoggedInBefore());
    }
}
