/*
 * Lists the download directory on a background thread, newest first, and posts the result to the
 * UI thread as a ListUpdater. It returns quietly when the fragment is detached, its activity is
 * finishing, or the directory can't be listed. mergeAfter passes through to the updater.
 */
package com.garretro.download;

import com.syvidor.vdown.DownloadManager2;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

class FileListLoader implements Runnable {

    final boolean mergeAfter;
    final AliFileFragment aliFileFragment;

    FileListLoader(AliFileFragment aliFileFragment, boolean mergeAfter) {
        this.aliFileFragment = aliFileFragment;
        this.mergeAfter = mergeAfter;
    }

    public void run() {
        if ((this.aliFileFragment.getActivity() == null)
                || this.aliFileFragment.getActivity().isFinishing()
                || !this.aliFileFragment.isAdded()) {
            return;
        }
        File downloadDir =
                new DownloadManager2(this.aliFileFragment.getActivity()).getDownloadDir();
        if (downloadDir == null || downloadDir.listFiles() == null) {
            return;
        }
        ArrayList<File> files = new ArrayList<>();
        // The directory is listed a second time here, so the entries can differ from the null
        // check above.
        files.addAll(Arrays.asList(downloadDir.listFiles()));

        Collections.sort(
                files, this.aliFileFragment.new ModifiedTimeComparator());

        // Checked again because the activity can go away while the sort runs.
        if (this.aliFileFragment.getActivity() == null) {
            return;
        }
        this.aliFileFragment
                .getActivity()
                .runOnUiThread(
                        new ListUpdater(this, files));
    }
}
