/*
 * Tests the system message on the main screen's message tab. One test checks the message text and
 * its timestamp. It then taps the single link in the text and checks the detail page: a time row,
 * four pictures and ten store pictures. It also checks that the user centre's point mall opens the
 * same detail page. The other test waits until the message itself becomes clickable, taps it and
 * expects the picture browser on its first of four pictures.
 */
package com.velbera.parentchat;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velbera.parentchat.ui.MainActivity;
import com.velbera.parentchat.ui.SysMsgDetailActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The system message and its detail page; the message opens the picture browser. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SysMsgTest extends Harness {

    /**
     * Timestamp shape: a four-digit year, then a two-digit month and day, each followed by its
     * Chinese date marker, then a space and two-digit hours, minutes and seconds.
     */
    private static final String TIME = "\\d{4}年\\d\\d月\\d\\d日 \\d\\d:\\d\\d:\\d\\d";

    /** The main screen on its system message tab. */
    private MainActivity openMessages() {
        signIn(PARENT);
        MainActivity main = start(MainActivity.class);
        click(main, R.id.btn_sys_msg);
        // Runs the work posted by the tab click, so the message tab's views are in place before
        // the caller looks them up.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /**
     * Blocks until MyChildrenTest.shows accepts the view for the named picture file, since the
     * pictures arrive asynchronously.
     */
    private static void awaitPicture(final View image, final String png) {
        await(new Condition() {
            protected boolean met() {
                return MyChildrenTest.shows(image, png);
            }
        });
    }

    @Test
    public void messageLinkAndMallOpenDetailWithPictures() {
        MainActivity main = openMessages();
        TextView message = (TextView) main.findViewById(R.id.tv_sys_msg);
        assertTrue(message.isShown());
        String content = app.getString(R.string.sys_content);
        // The text is 45 characters, so the link asserted below runs from 41 to the end-exclusive
        // 45 and covers the last four characters.
        assertEquals(45, content.length());
        assertEquals(content, message.getText().toString());
        assertTrue(text(main, R.id.tv_sys_time).matches(TIME));
        Spanned spans = (Spanned) message.getText();
        ClickableSpan[] links = spans.getSpans(0, 45, ClickableSpan.class);
        assertEquals(1, links.length);
        assertEquals(41, spans.getSpanStart(links[0]));
        assertEquals(45, spans.getSpanEnd(links[0]));
        // Calls the span's handler directly, as a tap on the link would, with the message view as
        // the clicked widget.
        links[0].onClick(message);
        SysMsgDetailActivity detail = follow(main, SysMsgDetailActivity.class);
        final ListView rows = (ListView) detail.findViewById(R.id.lv_sys_msg_detail);
        // The rows fill in asynchronously; the count of 5 is one time row at position 0 plus
        // pictures at positions 1 to 4.
        await(new Condition() {
            protected boolean met() {
                return rows.getAdapter().getCount() == 5;
            }
        });
        View time = rows.getAdapter().getView(0, null, rows);
        assertTrue(((TextView) time.findViewById(R.id.tv_sys_times)).getText().toString().matches(TIME));
        for (int i = 1; i <= 4; i++) {
            // Each call builds a new row because no convertView is passed; position i must show
            // bander1.png through bander4.png in order.
            awaitPicture(rows.getAdapter().getView(i, null, rows).findViewById(R.id.iv_sys_msg_detail),
                    "bander" + i + ".png");
        }
        ViewGroup store = (ViewGroup) detail.findViewById(R.id.rv_store);
        assertEquals(10, store.getChildCount());
        for (int i = 0; i < 10; i++) {
            ImageView picture = (ImageView) store.getChildAt(i).findViewById(R.id.textView);
            // Resource names are one-based and zero-padded, so i = 0 looks up store_01 and i = 9
            // looks up store_10.
            int id = app.getResources().getIdentifier(String.format("store_%02d", i + 1), "drawable", app.getPackageName());
            // sameAs compares real pixel data, which the NATIVE graphics mode on the class
            // provides, so each store picture must equal its decoded drawable.
            assertTrue(((BitmapDrawable) picture.getDrawable()).getBitmap()
                    .sameAs(BitmapFactory.decodeResource(app.getResources(), id)));
        }

        click(main, R.id.btn_user_center);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.findViewById(R.id.ll_point_mall).isShown());
        click(main, R.id.ll_point_mall);
        // The point mall only has to start the detail activity; the check reads the next queued
        // start's class name without opening it.
        assertEquals(SysMsgDetailActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void messageOpensPictureBrowserOncePicturesLoaded() {
        MainActivity main = openMessages();
        final TextView message = (TextView) main.findViewById(R.id.tv_sys_msg);
        // The test waits for a click listener on the message, not for the link, before tapping the
        // message body.
        await(new Condition() {
            protected boolean met() {
                return message.hasOnClickListeners();
            }
        });
        message.performClick();
        // Opening the browser at index 0 must read "1/4": the first of the four pictures.
        assertEquals("1/4", MyChildrenTest.browse(main, 0));
    }
}
