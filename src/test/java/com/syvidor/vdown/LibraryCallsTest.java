/*
 * Calls the helper methods of ViewUtils and TextHelper, ResourceLink's constructor and equality,
 * and BackgroundWorkerThread.post directly with small inputs, then asserts exact results, so each
 * test pins one contract down in worked numbers. Robolectric supplies the Android parts they
 * touch: the package manager, the application's theme, Color and ShadowLog.
 */
package com.syvidor.vdown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;

import app.helpers.TextHelper;

import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.ResponseType;
import com.garretro.download.AliMActivity;
import com.garretro.download.BackgroundWorkerThread;
import com.google.android.gms.internal.measurement.zzbl;
import com.google.android.gms.measurement.internal.zzfv;
import com.inmobi.media.gp;
import com.syvidor.vdown.d0.ResourceType;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.ResultKt;
import kotlin.jvm.internal.Reflection;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.ForwardingSource;
import okio.Okio;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.select.NodeVisitor;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Job 13: ViewUtils, TextHelper, ResourceLink and BackgroundWorkerThread as their comments say. */
@RunWith(RobolectricTestRunner.class)
public class LibraryCallsTest {

    @Test
    public void traverseVisitsDepthFirstWithDepthsAndStopsAtRoot() {
        // The root is the div and the <i> lies outside it, so the absence of any i event shows the
        // walk stops at the root.
        Element root = Jsoup.parse("<div id=r><p>a</p><span></span></div><i>sibling</i>").getElementById("r");
        final List<String> events = new ArrayList<>();
        ViewUtils.traverse(new NodeVisitor() {
            @Override
            public void head(Node node, int depth) {
                events.add("+" + node.nodeName() + depth);
            }

            @Override
            public void tail(Node node, int depth) {
                events.add("-" + node.nodeName() + depth);
            }
        }, root);
        // head and tail bracket each node, depth counts from 0 at the root, and the text inside p
        // appears as #text at depth 2. The empty span gets its head and tail back to back.
        assertEquals(Arrays.asList("+div0", "+p1", "+#text2", "-#text2", "-p1", "+span1", "-span1", "-div0"), events);
    }

    @Test
    public void splitConfigNamesFollowTheirCases() {
        assertEquals("", ViewUtils.getSplitConfigName(new File("base-master.apk")));
        assertEquals("", ViewUtils.getSplitConfigName(new File("base-main_3.apk")));
        // For base, a density part becomes config.<part> and the underscore suffix is dropped, so
        // base-xhdpi_2 gives config.xhdpi. Any other feature name is kept as a prefix, and master
        // alone gives just the feature. A name without this form throws IllegalArgumentException.
        assertEquals("config.xhdpi", ViewUtils.getSplitConfigName(new File("base-xhdpi_2.apk")));
        assertEquals("feature.config.xhdpi", ViewUtils.getSplitConfigName(new File("feature-xhdpi.apk")));
        assertEquals("feature", ViewUtils.getSplitConfigName(new File("feature-master.apk")));
        try {
            ViewUtils.getSplitConfigName(new File("notes.txt"));
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void enableComponentIfNeededEnablesDisabledAndUnknownComponentsAndLeavesEnabledOnes() {
        Context app = RuntimeEnvironment.getApplication();
        PackageManager pm = app.getPackageManager();
        ComponentName main = new ComponentName(app, AliMActivity.class);
        pm.setComponentEnabledSetting(main, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
        ViewUtils.enableComponentIfNeeded(pm, main, 0);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(main));
        // A second call on an already enabled component leaves it enabled.
        ViewUtils.enableComponentIfNeeded(pm, main, 0);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(main));
        ComponentName unknown = new ComponentName(app, "com.garretro.download.Missing");
        // A component that does not exist reports DEFAULT, and the helper still sets it to
        // ENABLED.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, pm.getComponentEnabledSetting(unknown));
        ViewUtils.enableComponentIfNeeded(pm, unknown, 0);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(unknown));
    }

    @Test
    public void colourMathScalesAlphaAndComposites() {
        // 0x80 is alpha 128, and combining it with 128 gives 64, so the given alpha scales the
        // colour's own alpha rather than replacing it.
        assertEquals(64, Color.alpha(ViewUtils.withAlpha(0x80FF0000, 128)));
        // Only the alpha byte may change, and masking with 0xFFFFFF compares red, green and blue.
        assertEquals(0xFFFF0000 & 0xFFFFFF, ViewUtils.withAlpha(0xFFFF0000, 10) & 0xFFFFFF);
        // Black at alpha 0xC8 (200) scaled by 0.5 gives alpha 100. Over white, each channel
        // becomes 255 − 100 = 155, which is 0x9B, with full alpha.
        assertEquals(0xFF9B9B9B, ViewUtils.compositeColorWithAlpha(Color.WHITE, 0xC8000000, 0.5f));
    }

    @Test
    public void themeLookupsAndArgumentChecks() {
        Context app = RuntimeEnvironment.getApplication();
        app.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        assertNotNull(ViewUtils.resolveThemeValue(app, android.R.attr.colorForeground));
        // Adding 100000 to a real attribute id gives one the theme does not define, so the lookup
        // is null.
        assertNull(ViewUtils.resolveThemeValue(app, androidx.appcompat.R.attr.actionBarTheme + 100000));
        assertTrue(ViewUtils.getThemeBoolean(app, androidx.appcompat.R.attr.isLightTheme, false));
        assertEquals(7, ViewUtils.getThemeDataOrDefault(app, 0x7f7fffff, 7));
        try {
            // The throwing variant gets a missing attribute and a component name and must throw a
            // RuntimeException.
            ViewUtils.getThemeDataOrThrow(app, android.R.attr.colorForeground + 100000, "Chip");
            fail();
        } catch (RuntimeException expected) {
        }
        ViewUtils.checkArgument(true);
        // Each check gets a failing input (empty string, true, null, false, false with a message)
        // and must throw IllegalArgumentException. This includes checkNotNull, which must not
        // throw a NullPointerException.
        for (Runnable check : Arrays.<Runnable>asList(() -> ViewUtils.checkNotEmpty(""), () -> ViewUtils.checkFalse(true),
                () -> ViewUtils.checkNotNull(null), () -> ViewUtils.checkTrue(false), () -> ViewUtils.checkArgumentWithMessage(false, "m"))) {
            try {
                check.run();
                fail();
            } catch (IllegalArgumentException expected) {
            }
        }
    }

    @Test
    public void paddingAnimatorSpansTheLongestAnimation() {
        // a spans a 100 ms delay plus 200 ms, 300 in all, while b spans 250.
        ValueAnimator a = ValueAnimator.ofInt(0, 1).setDuration(200);
        a.setStartDelay(100);
        ValueAnimator b = ValueAnimator.ofInt(0, 1).setDuration(250);
        List<Animator> list = new ArrayList<>(Arrays.<Animator>asList(a, b));
        ViewUtils.playTogetherWithPadding(new AnimatorSet(), list);
        // The helper adds one animator at the front whose duration equals the longest span, 300,
        // so the set lasts as long as its slowest member.
        assertEquals(3, list.size());
        assertEquals(300, list.get(0).getDuration());
    }

    @Test
    public void javaObjectTypeBoxesPrimitivesAndThrowUncheckedRethrowsFailures() {
        // Kotlin classes for int and boolean map to Integer and Boolean, and a reference type such
        // as String comes back unchanged.
        assertSame(Integer.class, ViewUtils.javaObjectType(Reflection.getOrCreateKotlinClass(int.class)));
        assertSame(Boolean.class, ViewUtils.javaObjectType(Reflection.getOrCreateKotlinClass(boolean.class)));
        assertSame(String.class, ViewUtils.javaObjectType(Reflection.getOrCreateKotlinClass(String.class)));
        ViewUtils.throwUnchecked("value");
        IOException cause = new IOException("io");
        try {
            // A Kotlin Result failure is rethrown as its cause, the checked IOException itself
            // rather than a wrapper, hence the catch of Throwable.
            ViewUtils.throwUnchecked(ResultKt.createFailure(cause));
            fail();
        } catch (Throwable thrown) {
            assertSame(cause, thrown);
        }
    }

    @Test
    public void closeQuietlySkipsRawResponseCallers() {
        for (ResponseType type : new ResponseType[]{ResponseType.OK_HTTP_RESPONSE, ResponseType.STRING}) {
            final AtomicBoolean closed = new AtomicBoolean();
            ForwardingSource source = new ForwardingSource(new Buffer().writeUtf8("body")) {
                @Override
                public void close() throws IOException {
                    closed.set(true);
                    super.close();
                }
            };
            Response response = new Response.Builder().request(new Request.Builder().url("http://localhost/").build())
                    .protocol(Protocol.HTTP_1_1).code(200).message("OK")
                    .body(ResponseBody.create(Okio.buffer(source), MediaType.get("text/plain"), 4)).build();
            ViewUtils.closeQuietly(response, new ANRequest(type));
            // A caller asking for the raw OkHttp response keeps the body open, while for STRING
            // the body's source is closed.
            assertEquals(type != ResponseType.OK_HTTP_RESPONSE, closed.get());
        }
    }

    @Test
    public void textJoinsAndBase64() {
        assertEquals("a:b", ViewUtils.joinWithColon("a", "b"));
        // A null third part is written as the text null.
        assertEquals("a:b:null", ViewUtils.joinThree("a", "b", null));
        assertEquals("hello", ViewUtils.decodeBase64("aGVsbG8="));
        assertEquals("", ViewUtils.toLowerOrEmpty(null));
        assertEquals("abc", ViewUtils.toLowerTrimmed(" ABC "));
        // A newline is char 10, and with seed 1 and multiplier 31 the expected result is 341.
        assertEquals(341, TextHelper.hashMix(new String(new char[]{'\n'}), 1, 31));
        assertEquals(10f, TextHelper.scaleOffset(5, 2, 3, 1), 0f);
        HashMap<String, Integer> map = new HashMap<>();
        // Four pairs go in with key a repeated, so the later value 3 wins and three keys remain.
        TextHelper.putFourEntries(1, map, "a", 2, "b", 3, "a", 4, "c");
        assertEquals(Integer.valueOf(3), map.get("a"));
        assertEquals(3, map.size());
        StringBuffer buf = new StringBuffer();
        // The builder's x and both values land in buf, and the returned object prints as the last
        // argument, t.
        assertEquals("t", TextHelper.appendPairToBuffer(new StringBuilder("x"), "1", "2", buf, "t").toString());
        assertEquals("x12", buf.toString());
    }

    @Test
    public void textHelperReachesTheSdkLoggersAndHandlers() {
        // Clearing the log first makes index 0 below the first entry from this test.
        ShadowLog.clear();
        zzfv service = new zzfv();
        TextHelper.logInfo(service, "info");
        TextHelper.logError(service, "error");
        TextHelper.logConcat("pre", "fix", "tag");
        // logInfo and logError both write under tag FA in call order, the second at ERROR level.
        // logConcat joins its first two arguments as the message under the third.
        assertEquals("info", ShadowLog.getLogsForTag("FA").get(0).msg);
        assertEquals(android.util.Log.ERROR, ShadowLog.getLogsForTag("FA").get(1).type);
        assertEquals("prefix", ShadowLog.getLogsForTag("tag").get(0).msg);
        final List<gp> reports = new ArrayList<>();
        IOException e = new IOException("x");
        // The first item handed to the consumer carries the same exception object.
        TextHelper.reportException(e, reports::add);
        assertSame(e, reports.get(0).exception);
        // Count 2 with index 1 returns the second item, while a count of 3 for a two-item list
        // throws IllegalArgumentException.
        assertEquals("b", TextHelper.callAndGet(zzbl.ADD, 2, Arrays.asList("a", "b"), 1));
        try {
            TextHelper.callAndGet(zzbl.ADD, 3, Arrays.asList("a", "b"), 1);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void resourceLinksAreEqualByTypeAndCleanedPath() {
        // The Java literal holds escaped slashes (\/), and getPath returns them unescaped.
        ResourceLink link = new ResourceLink(ResourceType.VIDEO, "http:\\/\\/x\\/v.mp4");
        assertEquals("http://x/v.mp4", link.getPath());
        // Equality and hashCode follow the type and the cleaned path, so the escaped and plain
        // forms match, while AUDIO with the same path does not.
        assertEquals(new ResourceLink(ResourceType.VIDEO, "http://x/v.mp4"), link);
        assertEquals(new ResourceLink(ResourceType.VIDEO, "http://x/v.mp4").hashCode(), link.hashCode());
        assertNotEquals(new ResourceLink(ResourceType.AUDIO, "http://x/v.mp4"), link);
        // A null path counts as equal to an empty one, and a link does not equal a String holding
        // its path.
        assertEquals(new ResourceLink(null, null), new ResourceLink(null, ""));
        assertFalse(link.equals("http://x/v.mp4"));
    }

    @Test
    public void backgroundWorkerRunsPostsInOrderOnOneThread() throws Exception {
        final List<String> seen = new ArrayList<>();
        final CountDownLatch done = new CountDownLatch(2);
        for (final String name : new String[]{"first", "second"}) {
            // seen is a plain list that is read only after the latch opens, and the countDown
            // calls make the worker's writes visible there.
            BackgroundWorkerThread.post(() -> {
                seen.add(name + "@" + Thread.currentThread().getName());
                done.countDown();
            });
        }
        assertTrue(done.await(5, TimeUnit.SECONDS));
        // Both posts ran on the thread named WorkerThread, one at a time in posting order.
        assertEquals(Arrays.asList("first@WorkerThread", "second@WorkerThread"), seen);
    }
}
