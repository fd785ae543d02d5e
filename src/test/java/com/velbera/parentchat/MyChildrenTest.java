/*
 * Checks the main screen's child list, its rotating banner, the detail pager opened from a row,
 * the picture browser, and what happens when answers arrive after a screen is gone. The list
 * carries two header views, the pull-down header and the banner header, so child rows start at
 * adapter position 2 and the no-child notice lives in the header at position 1. awaitChildren,
 * rowText and notice all rely on that offset. Network-driven state is waited for with await on the
 * main looper, while idle moves the looper's fake clock for the banner's timed steps. Pictures are
 * compared pixel by pixel with the server's resources.
 */
package com.velbera.parentchat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velbera.parentchat.photo.ImagePagerActivity;
import com.velbera.parentchat.ui.MainActivity;
import com.velbera.parentchat.ui.MyChildrenDetailActivity;
import com.velbera.parentchat.utils.OkHttpUtil;
import com.velbera.parentchat.utils.SpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import standin.ParentsServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

/** My children, a child's details, the picture browser from the banner and the notice. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyChildrenTest extends Harness {

    private MainActivity open(String phone) {
        // Signs in before the main screen is built, so it finds a user when it starts loading.
        signIn(phone);
        return start(MainActivity.class);
    }

    /** Waits until the list holds the pull-down header, the banner header and that many children. */
    private static ListView awaitChildren(MainActivity main, final int children) {
        // The adapter count includes the headers, so the condition expects 2 + children. A header
        // count of exactly 2 also catches a banner header added twice.
        final ListView list = (ListView) main.findViewById(R.id.mychildren_listview);
        await(new Condition() {
            protected boolean met() {
                // The adapter is null until the first answer sets it, hence the null check before
                // counting.
                return list.getAdapter() != null && list.getHeaderViewsCount() == 2
                        && list.getAdapter().getCount() == 2 + children;
            }
        });
        return list;
    }

    /** Waits until the banner's first page shows the server's first picture. */
    private static ViewPager awaitBanner(final MainActivity main) {
        // A one-element array lets the anonymous condition hand the pager back, since the local it
        // writes must be final.
        final ViewPager[] pager = new ViewPager[1];
        await(new Condition() {
            protected boolean met() {
                View banner = main.findViewById(R.id.autoBannerView);
                // The banner view's first child is taken as its ViewPager. It is null until the
                // banner is inflated. More than one page, with the first showing the first
                // picture, means the pictures have arrived.
                pager[0] = banner == null ? null : (ViewPager) ((ViewGroup) banner).getChildAt(0);
                return pager[0] != null && pager[0].getChildCount() > 1 && shows(pager[0].getChildAt(0), "bander1.png");
            }
        });
        return pager[0];
    }

    /** Whether the ImageView shows that picture of the server stand-in (decoded as the app's BitmapUtils does). */
    static boolean shows(View image, String png) {
        // Decoding with ARGB_4444 must match the app's decoding, because Bitmap.sameAs compares
        // the config as well as size and pixels.
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inPreferredConfig = Bitmap.Config.ARGB_4444;
        Drawable d = ((ImageView) image).getDrawable();
        return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap()
                .sameAs(BitmapFactory.decodeStream(ParentsServer.class.getResourceAsStream(png), null, o));
    }

    private static int notice(ListView list) {
        // Builds the banner header afresh and returns the visibility of its no-child notice.
        return list.getAdapter().getView(1, null, list).findViewById(R.id.hasnochild).getVisibility();
    }

    private static String rowText(ListView list, int child) {
        // Child rows follow the two headers, so child 0 is adapter position 2. The four texts are
        // joined with single spaces, as in "name class rank score" order of the asserted strings.
        View row = list.getAdapter().getView(2 + child, null, list);
        return text(row, R.id.tv_item) + " " + text(row, R.id.tv1_1) + " " + text(row, R.id.tv1_21) + " "
                + text(row, R.id.tv1_31);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void idle(int seconds) {
        // idleFor advances the main looper's fake clock and runs what falls due, so a 3-second
        // step takes no real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void listsChildrenWithRanksAndBanner() {
        MainActivity main = open(PARENT);
        ListView list = awaitChildren(main, 3);
        assertEquals("张小明 2 2 95", rowText(list, 0));
        assertEquals("张小刚 2 4 76", rowText(list, 1));
        assertEquals("张小红 2 2 88", rowText(list, 2));
        assertEquals(View.GONE, notice(list));

        ViewPager pager = awaitBanner(main);
        // Each 3-second idle moves the banner one page. With four pages the current item goes 0,
        // 1, 2, 3, 0, while the title is expected to show the fourth, first, second, third and
        // again the fourth caption.
        int[] captions = {R.string.auto_content_four, R.string.auto_content_one, R.string.auto_content_two,
                R.string.auto_content_three, R.string.auto_content_four};
        for (int i = 0; i < captions.length; i++) {
            assertEquals(i % 4, pager.getCurrentItem());
            assertEquals(app.getString(captions[i]), text(main, R.id.bannerTitle));
            idle(3);
        }
    }

    @Test
    public void answersAfterLeavingAreDropped() throws IOException {
        // Any exception thrown on a background thread lands in this list instead of going unseen,
        // and the test passes only if none arrives.
        final List<Throwable> crashes = new ArrayList<Throwable>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            public void uncaughtException(Thread thread, Throwable e) {
                crashes.add(e);
            }
        });
        String port = System.getProperty("http.proxyPort");
        try {
            signIn(PARENT);
            synchronized (server) { // the stand-in answers once the screen has gone
                // The activity is fully destroyed while the server is held, so its answers can
                // only reach callbacks of a dead screen once idleFor runs the looper.
                Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
            }
            idleFor(1000);
            // A socket on a free local port that accepts connections but never answers. Pointing
            // the proxy port at it makes the next calls hang until it closes.
            ServerSocket silent = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
            System.setProperty("http.proxyPort", String.valueOf(silent.getLocalPort()));
            // Evicting the pooled connections keeps the next calls from reusing connections opened
            // through the old port, so they go through the silent socket.
            ReflectionHelpers.<OkHttpClient>getStaticField(OkHttpUtil.class, "client").connectionPool().evictAll();
            Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
            silent.close(); // the calls fail once the screen has gone
            idleFor(1000);
        } finally {
            // Restores the proxy port and the exception handler even on failure, so later tests
            // reach the real server again.
            System.setProperty("http.proxyPort", port);
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        // Comparing with an empty list makes a failure print the collected exceptions.
        assertEquals(new ArrayList<Throwable>(), crashes);
    }

    @Test
    public void childlessParentSeesNotice() {
        // A parent without children gets no child rows, only the two headers, and the notice is
        // shown.
        ListView list = awaitChildren(open(CHILDLESS_PARENT), 0);
        assertEquals(View.VISIBLE, notice(list));
    }

    @Test
    public void pullDownReloadsOnlineAndShowsCacheOffline() {
        final MainActivity main = open(PARENT);
        final ListView list = awaitChildren(main, 3);
        final ListAdapter first = list.getAdapter();
        pull(list);
        // Lets the refresh's timed steps run before waiting for the new adapter.
        idle(3);
        await(new Condition() {
            protected boolean met() {
                return list.getAdapter() != first;
            }
        });
        awaitChildren(main, 3); // the banner header is not added twice

        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        SpUtils.setString(app, "username", CHILDLESS_PARENT); // a server call would now empty the list
        ListAdapter online = list.getAdapter();
        pull(list);
        idle(3);
        assertNotSame(online, list.getAdapter());
        // 5 entries are the 2 headers plus the 3 cached children.
        assertEquals(5, list.getAdapter().getCount());
        assertEquals("张小红 2 2 88", rowText(list, 2));
    }

    /** A real pull-down gesture on the list, finger moving in steps (the list takes it over past the touch slop). */
    private static void pull(ListView list) {
        // All events share the down time t, and each move is stamped t + y. The finger stays at x
        // 100 and moves down in 20-pixel steps from y 40 to 400, well past the touch slop.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
        for (int y = 40; y <= 400; y += 20) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 420, MotionEvent.ACTION_UP, 100, 400, 0));
    }

    @Test
    public void tappingChildOpensOnePagePerChild() {
        MainActivity main = open(PARENT);
        ListView list = awaitChildren(main, 3);
        // Adapter position 3 is the second child, so the detail pager is expected to open at page
        // 1.
        list.getAdapter().getView(3, null, list).findViewById(R.id.middle3_1).performClick();
        MyChildrenDetailActivity detail = follow(main, MyChildrenDetailActivity.class);
        assertEquals(1, ((ViewPager) detail.findViewById(R.id.pager)).getCurrentItem());
        ViewGroup titles = (ViewGroup) detail.findViewById(R.id.indicator);
        String[] names = {"张小明", "张小刚", "张小红"};
        // One indicator title per child, in list order, with only the tapped child's title
        // selected.
        assertEquals(3, titles.getChildCount());
        for (int i = 0; i < 3; i++) {
            assertEquals(names[i], ((TextView) titles.getChildAt(i)).getText().toString());
            assertEquals(i == 1, titles.getChildAt(i).isSelected());
            // FragmentPagerAdapter tags each page's fragment as "android:switcher:" + pager id +
            // ":" + position, which is how each page is found here.
            View page = detail.getSupportFragmentManager()
                    .findFragmentByTag("android:switcher:" + R.id.pager + ":" + i).getView();
            // Each page loads homework for its child, with ids 1001 to 1003 built from "100" plus
            // position + 1.
            assertEquals("http://203.0.113.10:9090/parentsServer/homework.html?childrenId=100" + (i + 1),
                    shadowOf((WebView) page.findViewById(R.id.wv_homework)).getLastLoadedUrl());
        }
    }

    @Test
    public void bannerAndNoticeOpenPictureBrowser() {
        MainActivity main = open(PARENT);
        awaitChildren(main, 3);
        final ImageView second = (ImageView) awaitBanner(main).getChildAt(1);
        // Pages load their pictures independently, so the second page is waited for on its own
        // before it is tapped.
        await(new Condition() {
            protected boolean met() {
                return shows(second, "bander2.png");
            }
        });
        second.performClick();
        // Tapping the second banner picture opens the browser at index 1. Tapping the notice text
        // opens it at index 0.
        assertEquals("2/4", browse(main, 1));
        main.findViewById(R.id.tv_notice).performClick();
        assertEquals("1/4", browse(main, 0));
    }

    /** Checks the picture browser the app started (the server's pictures, at that index), returns its indicator. */
    static String browse(android.app.Activity from, int index) {
        // The started intent carries the chosen index and the server's four picture URLs in order.
        // The browser is then built from that same intent, and its indicator text is returned, for
        // example "2/4" for index 1 of four pictures.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(index, next.getIntExtra("image_index", -1));
        List<String> urls = new ArrayList<String>();
        for (int i = 1; i <= 4; i++) {
            urls.add("http://203.0.113.10:9090/parentsServer/image/bander" + i + ".png");
        }
        assertEquals(urls, next.getSerializableExtra("image_urls"));
        return Harness.text(Robolectric.buildActivity(ImagePagerActivity.class, next).setup().get(), R.id.indicator);
    }
}
