/*
 * Starts a fresh AliMActivity through TestSupport for each test and writes files into its external
 * Download directory. file() gives each one a chosen byte size and modification time. Switching
 * the pager to page 2 opens the Files tab, and openFilesTab waits until the adapter holds the
 * expected row count. The checks cover row order, content-provider URIs for viewing and sharing,
 * stale thumbnails on rebinding, rename rules, and deletion. The last two tests fake two finished
 * system downloads, a video and its .tempaudio track, and wait for the merged output.
 */
package com.garretro.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaFormat;
import android.net.Uri;
import android.widget.EditText;

import com.syvidor.vdown.DownloadManager2;
import com.syvidor.vdown.MediaInfo;
import com.syvidor.vdown.SharedPrefs;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import video.downloader.master.old.version.tube.video.R;

/** Jobs 9 and 10: the Files tab's list, open, share, rename and delete, and the audio merge. */
@RunWith(RobolectricTestRunner.class)
public class FilesTabTest {
    AliMActivity activity;
    File dir;

    @Before
    public void setUp() throws Exception {
        activity = TestSupport.start("{}", true);
        // The directory under test is getExternalFilesDir("Download"), the same folder the Files
        // tab lists.
        dir = activity.getExternalFilesDir("Download");
    }

    /**
     * Writes size zero bytes, then sets the modification time in milliseconds. That time is what
     * orders the rows in the tests below.
     */
    private File file(String name, int size, long modified) throws Exception {
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        file.setLastModified(modified);
        return file;
    }

    /**
     * Page index 2 is the Files tab. The returned holder comes from
     * findViewHolderForAdapterPosition, which gives null when position 0 has not been laid out.
     */
    private AliFileFragment.FileViewHolder openFilesTab(int count) throws Exception {
        activity.fragment_pager.setCurrentItem(2);
        TestSupport.waitFor(() -> activity.fileFragment.adapter != null && activity.fileFragment.adapter.getItemCount() == count);
        return (AliFileFragment.FileViewHolder) activity.fileFragment.recyclerView.findViewHolderForAdapterPosition(0);
    }

    @Test
    public void listsNewestFirstAndOpensAndSharesThroughTheProvider() throws Exception {
        // new.jpg at 2,000,000 ms is newer than old.mp4 at 1,000,000 ms, so it must come first.
        // Its 1,536,000 bytes must read "1.5 MB", and its extension "jpg".
        file("old.mp4", 2048, 1_000_000L);
        file("new.jpg", 1_536_000, 2_000_000L);
        AliFileFragment.FileViewHolder first = openFilesTab(2);
        assertEquals("new.jpg", first.nameView.getText().toString());
        assertEquals("1.5 MB", first.sizeView.getText().toString());
        assertEquals("jpg", first.extendView.getText().toString());
        assertEquals("old.mp4", activity.fileFragment.fileList.get(1).getName());

        first.itemView.performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("content://video.downloader.master.old.version.tube.video.provider/download/new.jpg"), view.getData());
        assertEquals("image/*", view.getType());

        // Share goes through a chooser. The wrapped intent's EXTRA_STREAM must be the same URI the
        // view intent used.
        first.moreButton.performClick();
        activity.fileFragment.actionPopup.getContentView().findViewById(R.id.share_layout).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(view.getData(), share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void manyFilesOfEqualTimesAreAllListed() throws Exception {
        // i % 5 + 1 gives only five distinct times, 1,000,000 to 5,000,000 ms, for 500 files. The
        // count must still reach 500, so files with equal times must not be dropped.
        for (int i = 0; i < 500; i++) {
            file(i + ".mp4", 1, 1_000_000L * (i % 5 + 1));
        }
        openFilesTab(500);
    }

    @Test
    public void aRowBoundAgainBeforeItsThumbnailDecodesShowsNoStaleImage() throws Exception {
        file("old.mp4", 10, 1_000_000L);
        file("new.png", 10, 2_000_000L);
        AliFileFragment.FileViewHolder first = openFilesTab(2);
        // The gate holds BackgroundWorkerThread, so work queued by the two binds below, first
        // new.png at 0 and then old.mp4 at 1, cannot run until both binds have finished.
        CountDownLatch gate = new CountDownLatch(1);
        BackgroundWorkerThread.post(TestSupport.waitOn(gate));
        activity.fileFragment.adapter.onBindViewHolder(first, 0);
        activity.fileFragment.adapter.onBindViewHolder(first, 1);
        gate.countDown();
        // The test relies on tasks running in posting order. done fires only after everything
        // queued behind the gate, and idling the main looper then delivers their results.
        CountDownLatch done = new CountDownLatch(1);
        BackgroundWorkerThread.post(done::countDown);
        done.await();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The holder, last bound to position 1, must end with a BitmapDrawable without a bitmap.
        // Nothing from the first bind may land on it.
        assertNull(((BitmapDrawable) first.thumbView.getDrawable()).getBitmap());
    }

    @Test
    public void renameIsRefusedWhileUnmergedOrFailedKeepsTheDialogOnTheSameNameAndDeleteEmptiesTheList() throws Exception {
        // Times put b.mp4 at position 0, a.mp4 at 1 and a.tempaudio at 2. Renaming a.mp4 while its
        // .tempaudio exists must be refused with the merge toast.
        file("a.tempaudio", 10, 1_000_000L);
        file("a.mp4", 10, 2_000_000L);
        File b = file("b.mp4", 10, 3_000_000L);
        AliFileFragment.FileViewHolder first = openFilesTab(3);
        activity.fileFragment.showPop(first.moreButton, new File(dir, "a.mp4"), 1);
        activity.fileFragment.actionPopup.getContentView().findViewById(R.id.rename_layout).performClick();
        assertEquals(activity.getString(R.string.fialidownlaodle_merge), ShadowToast.getTextOfLatestToast());

        // The first row's more button acts on b.mp4, the newest file.
        first.moreButton.performClick();
        activity.fileFragment.actionPopup.getContentView().findViewById(R.id.rename_layout).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        // Confirming the name as offered, and then a name containing a slash, must both keep the
        // dialog open and leave b.mp4 at index 0. Only the plain name c.mp4 renames it.
        rename.findViewById(R.id.path_confirm).performClick();
        assertTrue(rename.isShowing());
        ((EditText) rename.findViewById(R.id.path_edittext)).setText("x/c.mp4");
        rename.findViewById(R.id.path_confirm).performClick();
        assertTrue(rename.isShowing());
        assertTrue(b.exists());
        assertEquals(b, activity.fileFragment.fileList.get(0));
        ((EditText) rename.findViewById(R.id.path_edittext)).setText("c.mp4");
        rename.findViewById(R.id.path_confirm).performClick();
        assertFalse(b.exists());
        File c = new File(dir, "c.mp4");
        assertTrue(c.exists());
        assertEquals(c, activity.fileFragment.fileList.get(0));

        // The list has changed, so the holder at position 0 is fetched again after the main looper
        // runs.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        first = (AliFileFragment.FileViewHolder) activity.fileFragment.recyclerView.findViewHolderForAdapterPosition(0);
        first.moreButton.performClick();
        activity.fileFragment.actionPopup.getContentView().findViewById(R.id.delete_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_confirm).performClick();
        assertFalse(c.exists());
        // Deletes whatever sits at index 0 until the list is empty, including a.tempaudio. The
        // adapter must then report zero rows.
        while (!activity.fileFragment.fileList.isEmpty()) {
            activity.fileFragment.showPop(first.moreButton, activity.fileFragment.fileList.get(0), 0);
            activity.fileFragment.actionPopup.getContentView().findViewById(R.id.delete_layout).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.delete_confirm).performClick();
        }
        assertEquals(0, activity.fileFragment.adapter.getItemCount());
    }

    /** Starts a download with a separate audio track and lets the system report both done. */
    private String completedDownload() throws Exception {
        DownloadManager dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        dm.enqueue(new DownloadManager.Request(Uri.parse("http://localhost/other"))); // the host's ids start at 0, a device's above it
        // The MediaInfo carries a separate audio URL, so two requests are expected besides the one
        // enqueued above.
        DownloadManager2.getInstance(activity).download(new MediaInfo("http://localhost/v.mp4", "v", "mp4", "http://localhost/a.m4a"), true, false);
        android.database.Cursor cursor = dm.query(new DownloadManager.Query());
        String id = null;
        // Every request, id 0 included, is marked successful. Id 0 then gets no file or track,
        // because it is not one of the app's downloads.
        while (cursor.moveToNext()) {
            long downloadId = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID));
            shadowOf(shadowOf(dm).getRequest(downloadId)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
            if (downloadId == 0) {
                continue;
            }
            // Each destination gets a 100-byte file and one registered extractor track. The .mp4
            // gets a 320×240 AVC video track, and any other file gets a 44.1 kHz stereo AAC track.
            String path = Uri.parse(cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))).getPath();
            boolean video = path.endsWith(".mp4");
            file(new File(path).getName(), 100, 1_000_000L);
            MediaFormat format = MediaFormat.createVideoFormat("video/avc", 320, 240);
            if (!video) {
                format = MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2);
            }
            ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), format, new byte[100]);
            if (video) {
                // The id is the video's file name without .mp4. The preference key f_name plus
                // that id must hold the video's download id.
                id = new File(path).getName().replace(".mp4", "");
                assertEquals(downloadId, SharedPrefs.getLong(activity, "f_name" + id, 0));
            }
        }
        cursor.close();
        // id stays null if no .mp4 destination turns up in the cursor.
        return id;
    }

    @Test
    public void filesTabMergesACompletedDownloadWithItsAudio() throws Exception {
        String id = completedDownload();
        // A merge pass reaching a fragment that has left its screen leaves the file for later.
        new AliFileFragment().downloadCheck(SharedPrefs.getLong(activity, "f_name" + id, 0), new File(dir, id + ".tempaudio"));
        assertTrue(new File(dir, id + ".tempaudio").exists());
        // Opening the Files tab must merge the pair into id_merged.mp4 and remove both the
        // .tempaudio and the original id.mp4.
        activity.fragment_pager.setCurrentItem(2);
        File merged = new File(dir, id + "_merged.mp4");
        TestSupport.waitFor(() -> merged.exists() && !new File(dir, id + ".tempaudio").exists());
        assertTrue(merged.length() > 0);
        assertFalse(new File(dir, id + ".mp4").exists());
    }

    @Test
    public void downloadCompleteBroadcastMergesInTheActivity() throws Exception {
        String id = completedDownload();
        // The broadcast path must write its result as id1.mp4, not id_merged.mp4, and it also
        // removes both inputs.
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        File merged = new File(dir, id + "1.mp4");
        TestSupport.waitFor(() -> merged.exists() && !new File(dir, id + ".tempaudio").exists());
        assertFalse(new File(dir, id + ".mp4").exists());
    }
}
