/*
 * Applies a loaded listing on the UI thread: it replaces fileList, refreshes the adapter and, when
 * the loader asked for it, starts a merge pass.
 */
package com.garretro.download;

import java.io.File;
import java.util.List;

class ListUpdater implements Runnable {

    final FileListLoader loader;
    final List<File> files;

    ListUpdater(FileListLoader loader, List<File> list) {
        this.loader = loader;
        files = list;
    }

    public void run() {
        if ((loader.aliFileFragment.getActivity() == null)
                || loader.aliFileFragment.getActivity().isFinishing()) {
            return;
        }

        // Cleared and refilled in place, so the list object the fragment holds stays the same.
        loader.aliFileFragment.fileList.clear();
        loader.aliFileFragment.fileList.addAll(files);

        loader.aliFileFragment.adapter.setFiles(loader.aliFileFragment.fileList);
        loader.aliFileFragment.adapter.notifyDataSetChanged();

        if (loader.mergeAfter) {
            loader.aliFileFragment.mergeAudio();
        }
    }
}
