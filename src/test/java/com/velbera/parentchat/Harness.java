package com.velbera.parentchat;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.velbera.parentchat.utils.ButtonUtils;
import com.velbera.parentchat.utils.OkHttpUtil;
import com.velbera.parentchat.utils.SpUtils;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;

import okhttp3.FormBody;
import standin.ParentsServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared set-up of the tests: the server stand-in (reached through the proxy setting that
 * surefire sets), fresh seed data, and waiting for the app's background calls.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Harness {

    protected static final String PARENT = "13800000001";
    protected static final String PARENT_PASSWORD = "123456";
    protected static final String OTHER_PARENT = "13800000002";
    protected static final String CHILDLESS_PARENT = "13800000003";

    protected ParentsServer server;
    protected Application app;

    /** A condition that the test waits for while the main looper runs. */
    protected abstract static class Condition {
        protected abstract boolean met();
    }

    /**
     * Runs before every test, so each test starts with the server's seed data, no leftover toast
     * and no remembered tap.
     */
    @Before
    public void startServer() {
        server = ParentsServer.start();
        // Tests register parents and change passwords and questions, so the seed data is restored
        // here to keep tests from leaking into each other.
        server.reset();
        app = RuntimeEnvironment.getApplication();
        // awaitToast returns as soon as any toast exists, so one left from an earlier test would
        // end its wait at once.
        ShadowToast.reset();
        allowClick();
    }

    /**
     * ButtonUtils drops a guarded tap within 1.5 s of the last one by the real clock, which the
     * looper's fake clock does not move: forget the last tap.
     */
    protected static void allowClick() {
        // With the last tap at time 0, the next guarded tap is always more than 1.5 s later.
        ReflectionHelpers.setStaticField(ButtonUtils.class, "lastClickTime", 0L);
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    /** Waits for the screen that the activity starts, checks it and builds it as the app would. */
    protected static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = awaitStarted(from);
        // The target is checked before the build, so a wrong screen fails here with both class
        // names.
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** Opens a question list by its view and picks an entry of the popup. */
    protected void choose(Activity screen, int id, int position) {
        click(screen, id);
        // The popup the click opened is taken as the application's latest one; a click that opened
        // none fails here.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ((ListView) popup.getContentView()).performItemClick(null, position, 0);
    }

    /** Runs the main looper until the condition holds (the HTTP calls answer on other threads). */
    protected static void await(Condition condition) {
        // At least 20 ms of sleep per round over 500 rounds gives about 10 s before the test
        // fails.
        for (int i = 0; i < 500; i++) {
            // The HTTP answers post their callbacks to the main looper; they run only while it is
            // idled.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.met()) {
                return;
            }
            try {
                // The sleep gives the background threads real time, since idling alone does not
                // let them progress.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("condition not met in time");
    }

    /** Runs the main looper for that long, for answers that nothing on screen waits for. */
    protected static void idleFor(long millis) {
        // Uses the real clock because await does not move the looper's clock; idleFor(1000) runs
        // about 50 rounds.
        final long end = System.currentTimeMillis() + millis;
        await(new Condition() {
            @Override
            protected boolean met() {
                return System.currentTimeMillis() >= end;
            }
        });
    }

    /** Waits for a toast and returns its text. */
    protected static String awaitToast() {
        await(new Condition() {
            @Override
            protected boolean met() {
                return ShadowToast.getLatestToast() != null;
            }
        });
        String text = ShadowToast.getTextOfLatestToast();
        // Cleared so the next awaitToast waits for a new toast, even one with the same text.
        ShadowToast.reset();
        return text;
    }

    /** Waits until the activity starts another one and returns its intent. */
    protected static Intent awaitStarted(final Activity activity) {
        final Intent[] started = new Intent[1];
        await(new Condition() {
            @Override
            protected boolean met() {
                // Taking the intent removes it from the queue, so a later wait on the same
                // activity needs another start.
                started[0] = shadowOf(activity).getNextStartedActivity();
                return started[0] != null;
            }
        });
        return started[0];
    }

    /** Signs the parent in as the app does after a right password. */
    protected void signIn(String phone) {
        // The callbacks are empty and nothing waits for the result; the stored username is what
        // the screens read as the signed-in parent.
        EMClient.getInstance().login(phone, "", new EMCallBack() {
            public void onSuccess() {
            }

            public void onError(int code, String error) {
            }

            public void onProgress(int progress, String status) {
            }
        });
        SpUtils.setString(app, "username", phone);
    }

    /** Sets the parent's security questions on the server through the app's own HTTP helper. */
    protected static void setQuestions(String phone, String question) throws IOException {
        FormBody form = new FormBody.Builder().add("phone", phone).add("question", question).add("type", "1").build();
        // The response is closed so its connection goes back to the client's pool.
        new OkHttpUtil().post("http://203.0.113.10:9090/parentsServer/parent/parentAction_setPasswordQuestion.action",
                form).close();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
