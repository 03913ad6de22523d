/*
 * Two static helpers. One wraps each MediaInfo in a DownloadEntry for a picker dialog and hands
 * the tapped media to DownloadManager2. The other compares a stored long with a version code read
 * from AliMActivity.appCon.
 */
package com.garretro.download;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.syvidor.vdown.DownloadManager2;
import com.syvidor.vdown.MediaInfo;
import com.syvidor.vdown.SharedPrefs;

import java.util.ArrayList;
import java.util.List;

public class DownloadHelper {

    /**
     * Lists the media in a dialog and downloads the one picked.
     */
    public static void openMediaList(final List<MediaInfo> list, final Activity activity) {
        // Shows nothing for an empty list, and never opens a dialog on an activity that is
        // closing.
        if (list == null || list.isEmpty() || activity == null || activity.isFinishing()) {
            return;
        }
        ArrayList<DownloadItemAdapter.DownloadEntry> entries = new ArrayList<>();
        for (MediaInfo info : list) {
            DownloadItemAdapter.DownloadEntry entry = new DownloadItemAdapter.DownloadEntry();
            entry.title = info.getTitle();
            entry.details = info;
            entries.add(entry);
        }
        new AlertDialog.Builder(activity)
                .setAdapter(new DownloadItemAdapter(activity, entries), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The entries were built in list order, so which indexes the same media in
                        // list. The download shows its notification and may use any network.
                        DownloadManager2.getInstance(activity).download(list.get(which), true, false);
                    }
                })
                .show();
    }

    /**
     * VIP while the first-run value is above the remote version code.
     */
    public static boolean isVip(Context context) {
        // A missing pref reads 0, so a fresh install is VIP only if the code is negative. For
        // example, a stored 120 against code 118 gives true.
        return SharedPrefs.getLong(context, "first_version", 0) > AliMActivity.appCon.versionCode;
    }
}
