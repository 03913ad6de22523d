/*
 * Drives the main activity under Robolectric with one remote-config JSON per start and checks what
 * that config reaches: SharedPrefs, the WebView's user agent, update and notice dialogs, the
 * prompts shown on returning to the first page, and ad loading. Each test prepares through
 * TestSupport, which resets shared state before a start and waits until server_url is stored.
 * Dialogs are then read back through ShadowDialog. SharedPrefs are not reset between starts, so a
 * second start in one test sees what the first one saved.
 */
package com.garretro.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.syvidor.vdown.DownloadManager2;
import com.syvidor.vdown.MediaInfo;
import com.syvidor.vdown.SharedPrefs;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import video.downloader.master.old.version.tube.video.R;

/** Jobs 2, 3, 4 and 12: remote config, rate and follow prompts, ads, the Downloader tab. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Runs the tasks queued on the main looper, so dialogs and ad work posted by a page change or
     * a click take effect before the next assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void configReachesPrefsAndWebViewAndShowsTheOptionalUpdate() throws Exception {
        // dialog_type 2 with a message is the optional update case: the test expects the message
        // in the dialog together with a cancel view.
        AliMActivity activity = TestSupport.start("{\"dialog_type\":2,\"app_version\":5,\"dialog_msg\":\"New version\","
                + "\"my_agent_str\":\"Agent/1\",\"server_url\":\"http://localhost:9/parse\"}", true);
        assertEquals("Agent/1", SharedPrefs.getString(activity, "server_agent"));
        assertEquals("http://localhost:9/parse", SharedPrefs.getString(activity, "server_url"));
        assertEquals("Agent/1", ((WebView) activity.aliWebFragment.getView()).getSettings().getUserAgentString());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("New version", ((TextView) dialog.findViewById(R.id.desc)).getText().toString());
        assertNotNull(dialog.findViewById(R.id.cancel));
    }

    @Test
    public void noticeShowsOncePerValue() throws Exception {
        AliMActivity activity = TestSupport.start("{\"dialog_type\":101,\"dialog_msg\":\"Hello\"}", true);
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals("Hello", ((TextView) notice.findViewById(R.id.desc)).getText().toString());
        // Confirming the notice stores its dialog_type, 101, as a long under notice_showed_id, and
        // that stored value is what stops the repeat below.
        notice.findViewById(R.id.action_btn).performClick();
        assertEquals(101L, SharedPrefs.getLong(activity, "notice_showed_id", 0));
        int shown = ShadowDialog.getShownDialogs().size();
        TestSupport.start("{\"dialog_type\":101,\"dialog_msg\":\"Hello\"}", true);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void configArrivingAfterTheActivityIsDestroyedShowsNoDialog() throws Exception {
        TestSupport.prepare("{\"dialog_type\":101,\"dialog_msg\":\"Hello\"}", true);
        // Reaches the remote config's private executor by reflection and queues a task that waits
        // on fetch, so the activity's config work is held until after the activity is destroyed.
        Field field = FirebaseRemoteConfig.class.getDeclaredField("executor");
        field.setAccessible(true);
        CountDownLatch fetch = new CountDownLatch(1);
        ((Executor) field.get(FirebaseRemoteConfig.getInstance())).execute(TestSupport.waitOn(fetch));
        Robolectric.buildActivity(AliMActivity.class).setup().pause().stop().destroy();
        // Opening the latch lets the held config work run against an activity that is already
        // gone, and waitForConfig waits for it before the check for dialogs.
        fetch.countDown();
        TestSupport.waitForConfig();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void forcedUpdateNeedsItsPackageAndVersionTwoSuppressesDialogs() throws Exception {
        TestSupport.start("{\"dialog_type\":1,\"dialog_pkg\":\"x.y\",\"v_version\":2}", true);
        TestSupport.start("{\"dialog_type\":1}", true);
        // Neither start above may show a dialog: the first has v_version 2 and the second lacks
        // dialog_pkg.
        assertNull(ShadowDialog.getLatestDialog());
        TestSupport.start("{\"dialog_type\":1,\"dialog_pkg\":\"x.y\",\"dialog_msg\":\"Must update\"}", true);
        assertEquals("Must update", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.force_desc)).getText().toString());
    }

    @Test
    public void backOnFirstPageShowsRateOnceThenFollow() throws Exception {
        AliMActivity activity = TestSupport.start("{\"follow_site\":\"https://example.org/follow\"}", true);
        File dir = activity.getExternalFilesDir("Download");
        new File(dir, "clip.mp4").createNewFile();
        activity.fragment_pager.setCurrentItem(1);
        activity.fragment_pager.setCurrentItem(0);
        idle();
        Dialog rate = ShadowDialog.getLatestDialog();
        // Choosing rate records rashowed and closes the dialog, so the next return to page 0 shows
        // the follow prompt instead.
        rate.findViewById(R.id.rate_us).performClick();
        idle();
        assertTrue(SharedPrefs.getBoolean(activity, "rashowed", false));
        assertTrue(!rate.isShowing());

        activity.fragment_pager.setCurrentItem(1);
        activity.fragment_pager.setCurrentItem(0);
        idle();
        Dialog follow = ShadowDialog.getLatestDialog();
        assertEquals("https://example.org/follow", ((TextView) follow.findViewById(R.id.follow_desc)).getText().toString());
        // Declining the follow prompt must stop later prompts, so the shown-dialog count stays the
        // same after another return.
        follow.findViewById(R.id.donnt_follow_us).performClick();
        int shown = ShadowDialog.getShownDialogs().size();
        activity.fragment_pager.setCurrentItem(1);
        activity.fragment_pager.setCurrentItem(0);
        idle();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void nativeFailureLoadsTheBannerAndPageChangesAndLaterDownloadsShowFullScreenAds() throws Exception {
        AliMActivity activity = TestSupport.start("{}", true);
        // A failed native ad load is fed in directly, and the banner is expected in the file
        // container in its place.
        new NativeAdLoadListener(activity.minNativeCenter).onNativeAdLoadFailed("unit", new MaxError("no fill"));
        idle();
        FrameLayout container = activity.findViewById(R.id.banner_container_file);
        assertTrue(container.getChildAt(0) instanceof MaxAdView);

        assertTrue(activity.rewardedAd.isReady());
        activity.fragment_pager.setCurrentItem(1);
        assertTrue(!activity.rewardedAd.isReady());
        // interstitialAd is private, so it is read by reflection to compare object identity before
        // and after each trigger.
        Field field = FullScreenAdCenter.class.getDeclaredField("interstitialAd");
        field.setAccessible(true);
        Object shown = field.get(activity.adFullScreenAd);
        activity.fragment_pager.setCurrentItem(2);
        idle();
        Object reloaded = field.get(activity.adFullScreenAd);
        // A different object after moving to page 2 means the interstitial was replaced by a new
        // load.
        assertNotSame(shown, reloaded);

        SharedPrefs.putBoolean(activity, "rashowed", true);
        DownloadManager2.getInstance(activity).download(new MediaInfo("http://localhost/x.mp4", "x", "mp4", null), true, false);
        idle();
        assertNotSame(reloaded, field.get(activity.adFullScreenAd));
    }
}
