/*
 * Starts AliMActivity with a launcher intent under Robolectric's native graphics mode. It then
 * checks the three tab titles, that the file banner container holds a MaxNativeAdView, and that
 * the first requested permission is permissionArray[0]. After rendering the window, it clicks the
 * third tab. Both the pager's current item and the tab strip's selectedPosition must then be 2.
 */
package com.garretro.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.applovin.mediation.nativeAds.MaxNativeAdView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import video.downloader.master.old.version.tube.video.R;

/**
 * Job 1, and the app's start: launches AliMActivity as the launcher does, prints the texts on
 * screen and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void opensOnThreeTabsWithAdsAndPermissionRequest() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        AliMActivity activity = Robolectric.buildActivity(AliMActivity.class, launch).setup().get();
        // Idling the main looper runs work posted during setup before any view is read.
        shadowOf(Looper.getMainLooper()).idle();

        // The tab layout's first child is the strip with one TextView per tab. The reflective read
        // below treats that same strip as a TabIndicatorView.
        ViewGroup strip = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.ali_main_tab_layout)).getChildAt(0);
        assertEquals(3, strip.getChildCount());
        assertEquals("Downloader", ((TextView) strip.getChildAt(0)).getText().toString());
        assertEquals("Link", ((TextView) strip.getChildAt(1)).getText().toString());
        assertEquals("Settings/Video", ((TextView) strip.getChildAt(2)).getText().toString());
        assertTrue(activity.findViewById(R.id.banner_container_file) instanceof ViewGroup);
        assertTrue(((ViewGroup) activity.findViewById(R.id.banner_container_file)).getChildAt(0) instanceof MaxNativeAdView);
        // Only index 0 is compared, so the order of permissionArray decides what this asserts.
        assertEquals(activity.permissionArray[0], shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        writeScreen(activity.getWindow().getDecorView(), new File("target/screen.png"));

        strip.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, activity.fragment_pager.getCurrentItem());
        // selectedPosition is read through reflection, so renaming the field breaks this test only
        // when it runs, not at compile time.
        Field selected = TabIndicatorView.class.getDeclaredField("selectedPosition");
        selected.setAccessible(true);
        assertEquals(2, selected.getInt(strip));
    }

    /**
     * Measures and lays out the root at exactly 1080×1920 and draws it into a bitmap of the same
     * size. The picture therefore does not depend on the emulated screen size.
     */
    static void writeScreen(View root, File png) throws Exception {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        // FileOutputStream does not create parent directories, so the target directory must
        // already exist relative to the working directory.
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        printTexts(root);
        System.out.println("screen written to " + png.getAbsolutePath());
    }

    /**
     * Walks the tree depth-first in child order. A TextView is printed only if isShown() is true
     * (it and every ancestor are visible) and its text is non-empty.
     */
    private static void printTexts(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
