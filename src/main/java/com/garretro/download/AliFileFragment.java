/*
 * Shows the files of the download directory as a one-column list, newest first, with thumbnails
 * and a per-row menu to rename, share or delete. initView calls loadData(true): a FileListLoader
 * thread lists and sorts the directory, then a ListUpdater on the UI thread copies the result into
 * fileList and the adapter and starts mergeAudio. mergeAudio works on its own thread, pairing each
 * ".tempaudio" file with a download id saved under "f_name" plus its base name, and downloadCheck
 * hands finished .mp4 downloads to VideoMerger. A file with a ".tempaudio" sibling counts as still
 * merging, which blocks rename and adds a hint when it is opened.
 */
package com.garretro.download;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.helpers.TextHelper;
import com.syvidor.vdown.DownloadManager2;
import com.syvidor.vdown.SharedPrefs;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import video.downloader.master.old.version.tube.video.R;

public class AliFileFragment extends Fragment {
    /**
     * Created in initView; ListUpdater and the delete and rename handlers push fileList into it
     * and then call notifyDataSetChanged.
     */
    FileAdapter adapter;

    /**
     * The fragment's copy of the directory listing. ListUpdater replaces it wholesale on the UI
     * thread, while delete and rename edit it in place, so its indexes match the adapter rows only
     * right after a setFiles call.
     */
    List<File> fileList = new ArrayList<>();

    RecyclerView recyclerView;

    View rootView;

    /**
     * Holds the menu last opened by showPop; each menu handler dismisses whatever this field holds
     * when it is clicked.
     */
    PopupWindow actionPopup = null;

    /**
     * Shared by showMergeProgress and hideProgress, which both touch it only inside runnables on
     * the UI thread.
     */
    ProgressDialog progressDialog;

    /**
     * Callable from any thread. The activity is checked again inside the runnable because it can
     * finish between posting and running.
     */
    private void hideProgress() {
        if ((getActivity() == null) || getActivity().isFinishing()) {
            return;
        }

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if ((getActivity() == null) || getActivity().isFinishing()) {
                    return;
                }

                if ((progressDialog != null) && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Called from the merge worker thread. A second call while the dialog is showing does nothing,
     * so repeated passes never stack dialogs, and the dialog cannot be cancelled by the user.
     */
    private void showMergeProgress() {
        if ((getActivity() == null) || getActivity().isFinishing()) {
            return;
        }

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if ((getActivity() == null) || getActivity().isFinishing()) {
                    return;
                }

                if ((progressDialog != null) && progressDialog.isShowing()) {
                    return;
                }

                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setMessage(
                        getResources().getString(R.string.alidownlaodshow_merge));
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
        });
    }

    /**
     * Reports whether a sibling named base name plus ".tempaudio" exists: "clip.mp4" in /d checks
     * "/d/clip.tempaudio". Names with no dot, or whose only dot is the first character
     * (lastIndexOf 0, as in ".mp4"), give false.
     */
    public boolean checkMerge(File file) {
        try {
            int lastIndexOf = file.getName().lastIndexOf('.');
            if ((lastIndexOf > 0) && (lastIndexOf < file.getName().length())) {
                String temp = file.getName().substring(0, file.getName().lastIndexOf('.'));

                String temppath = file.getParent() + "/" + temp + ".tempaudio";

                File tempFile = new File(temppath);
                if (tempFile.exists()) {
                    return true;
                }
            }
        } catch (IllegalArgumentException e) {
        }
        return false;
    }

    void confirmDelete(final File file) {
        // The dialog is created empty and the custom layout is set after show(), so it replaces
        // the content the dialog installs when it is shown.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View deleteView =
                LayoutInflater.from(getActivity())
                        .inflate(R.layout.alidownloaderdeletedialoglayout, null);

        Button ensure = deleteView.findViewById(R.id.delete_confirm);

        Button cancel = deleteView.findViewById(R.id.cancel_delete_confirm);

        final Dialog dialog = builder.create();
        dialog.show();

        dialog.getWindow().setContentView(deleteView);

        // Clearing this flag lets the dialog window take soft-keyboard focus.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        cancel.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

        ensure.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View view) {
                        // The row is removed by File equality, meaning the same path. The adapter
                        // then gets a fresh copy of fileList.
                        fileList.remove(file);
                        file.delete();

                        adapter.setFiles(fileList);
                        adapter.notifyDataSetChanged();
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Converts dp to pixels and rounds to the nearest whole pixel: 33 dp at density 1.5 gives 49.5
     * + 0.5 = 50.
     */
    public int dip2px(Context context, float f) {
        return (int) ((context.getResources().getDisplayMetrics().density * f) + 0.5f);
    }

    /**
     * Merges one pending audio track into its video. Called on mergeAudio's worker thread, one
     * task id at a time. It does the merge only when the download row for taskId has status
     * successful, its local path ends in ".mp4" (in any case) and audioFile still exists.
     * Otherwise it returns without changes.
     */
    void downloadCheck(long taskId, File audioFile) {

        // The activity is read once; after the user leaves the screen it is null and the file
        // waits for the next merge pass.
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        DownloadManager.Query query = new DownloadManager.Query();
        DownloadManager downloadManager =
                (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        query.setFilterById(taskId);
        Cursor cursor = downloadManager.query(query);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                String fileUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI)); // 文件的URI路徑

                String videoPath = null;
                // On releases above M the path comes from the local URI, because
                // COLUMN_LOCAL_FILENAME is deprecated from API 24. A null URI leaves videoPath
                // null, which skips the merge below.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    if (fileUri != null) {
                        // file:///xx/xx/xx.mp3 -> /storage/emulated/xx/xx.mp3
                        Uri f = Uri.parse(fileUri);
                        videoPath = f.getPath();
                    }
                } else {
                    videoPath =
                            cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME)); // 文件路徑
                }

                // getColumnIndexOrThrow throws if the column is missing. The catch below then logs
                // it, and finally still closes the cursor.
                int status = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
                if (status == DownloadManager.STATUS_SUCCESSFUL
                        && videoPath != null
                        && videoPath.toLowerCase().endsWith(".mp4")) // 下載完成

                {
                    if (audioFile.exists()) {
                        // For "/sdcard/d/clip.mp4" the output is "/sdcard/d/clip_merged.mp4", next
                        // to the source.
                        String mergedPath = videoPath.replace(".mp4", "") + "_merged.mp4";

                        // Nothing in this method removes the ".tempaudio" file.
                        VideoMerger.mergeVideoAudio(
                                activity,
                                videoPath,
                                audioFile.getAbsolutePath(),
                                mergedPath);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Decodes an image file scaled toward targetWidth in two passes: bounds only, then a sampled
     * decode. Example: width 400, target 80, extraScale 0 gives inSampleSize 400 / 80 + 1 = 6.
     * Images no wider than targetWidth decode at full size. An empty path gives null, and so does
     * any Throwable, including running out of memory.
     */
    public Bitmap getBitmapByWidth(String path, int targetWidth, int extraScale) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int height = options.outHeight;
            int width = options.outWidth;
            if (width > targetWidth) {
                options.inSampleSize = (width / targetWidth) + 1 + extraScale;
                options.outWidth = targetWidth;

                options.outHeight = height / options.inSampleSize;
            }
            options.inJustDecodeBounds = false;
            options.inPurgeable = true;
            options.inInputShareable = true;
            bitmap = BitmapFactory.decodeFile(path, options);
        } catch (Throwable th) {
            th.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Returns a frame near the start of the video, or null when the path cannot be read or holds
     * no decodable video. The retriever is released in every case.
     */
    public Bitmap getVideoThumbnail(String path) {
        Bitmap bitmap = null;
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            mediaMetadataRetriever.setDataSource(path);
            bitmap = mediaMetadataRetriever.getFrameAtTime();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            try {
                mediaMetadataRetriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    public void initView() {
        // rootView must already be set, which onViewCreated does before calling this method.
        recyclerView = rootView.findViewById(R.id.video_list);

        adapter = new FileAdapter();
        recyclerView.setAdapter(adapter);

        // A staggered grid with one column and vertical orientation lays the rows out as a plain
        // vertical list.
        StaggeredGridLayoutManager staggeredGridLayoutManager =
                new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);

        // The adapter starts from the current fileList, which can be empty, until the background
        // load replaces it.
        adapter.setFiles(fileList);

        // The first load after the view is created also starts a merge pass.
        loadData();
    }

    public void loadData() {
        loadData(true);
    }

    /**
     * Decodes at full size, without sampling; a missing file or any exception gives null.
     */
    public Bitmap loadFromFile(String path) {
        try {
            File f = new File(path);
            if (!f.exists()) {
                return null;
            }
            return BitmapFactory.decodeFile(path);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Scans the download directory for pending ".tempaudio" tracks and merges each into its
     * finished video, on a new thread so the UI thread is not blocked.
     */
    public void mergeAudio() {
        if ((getActivity() == null) || getActivity().isFinishing()) {
            return;
        }

        final File downloadDir =
                DownloadManager2.getInstance(getActivity()).getDownloadDir(); // app dir

        // listFiles() returns null when the directory is unreadable or is not a directory, so the
        // thread is only started when a listing exists.
        if (downloadDir == null || downloadDir.listFiles() == null) {
            return;
        }

        new Thread(
                        new Runnable() { // 不影響主線程
                            @Override
                            public void run() {
                                Activity activity = getActivity();
                                if ((activity == null) || activity.isFinishing()) {
                                    return;
                                }

                                ArrayList<File> temp = new ArrayList<>();
                                File[] tempArrays = downloadDir.listFiles();
                                for (File file : tempArrays) {
                                    if (file.getName().endsWith(".tempaudio")) {
                                        temp.add(file);
                                    }
                                }

                                // With nothing pending, no progress dialog appears.
                                if (temp.size() <= 0) {
                                    return;
                                }

                                showMergeProgress();

                                for (File audioFile : temp) {
                                    // The base name links the audio file to the download id that
                                    // was saved under "f_name" + base name. The ".tempaudio"
                                    // suffix guarantees a dot.
                                    String name =
                                            audioFile
                                                    .getName()
                                                    .substring(
                                                            0,
                                                            audioFile.getName().lastIndexOf('.'));

                                    long nameAboutTaskId =
                                            SharedPrefs.getLong(
                                                    activity,
                                                    "f_name" + name,
                                                    0L);

                                    // 0 is the default when no id was stored, so these files are
                                    // skipped and stay pending.
                                    if (nameAboutTaskId == 0) {
                                        continue;
                                    }

                                    // downloadCheck runs synchronously here, so merges happen one
                                    // after another on this thread.
                                    downloadCheck(nameAboutTaskId, audioFile);

                                    // Reloads after each file so merged outputs show up. false
                                    // keeps the reload from starting another mergeAudio pass,
                                    // which would otherwise repeat without end.
                                    loadData(false);
                                }

                                // Reached after every file has been handled, including the skipped
                                // ones.
                                hideProgress();
                            }
                        })
                .start();
    }

    /**
     * Newest first.
     */
    class ModifiedTimeComparator implements Comparator<File> {
        ModifiedTimeComparator() {}

        /**
         * Arguments are swapped so larger timestamps sort first: 200 comes before 100.
         * Long.compare also avoids the overflow that subtracting longs could cause.
         */
        public int compare(File file, File file2) {
            return Long.compare(file2.lastModified(), file.lastModified());
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle bundle) {
        super.onActivityCreated(bundle);
        // recyclerView is set here, because onViewCreated runs before onActivityCreated.
        recyclerView.post(
                new Runnable() {
                    @Override
                    public void run() {
                        if ((getActivity() == null) || getActivity().isFinishing()) {
                            return;
                        }
                    }
                });
    }

    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.alidownlomyvidefragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Saved before initView, which finds its views through rootView.
        rootView = view;
        initView();
    }

    /**
     * Edits the full name, extension included, of the file at row position and renames it within
     * the same directory. Empty input, or a name that is unchanged after trimming, leaves the
     * dialog open.
     */
    void showNameInputDialog(final File file, final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        View renameView =
                LayoutInflater.from(getActivity())
                        .inflate(R.layout.alidownloadrename, null);

        TextView cancel = renameView.findViewById(R.id.path_cancel);

        TextView ensure = renameView.findViewById(R.id.path_confirm);

        final EditText input = renameView.findViewById(R.id.path_edittext);

        input.setText(file.getName()); // 文件名，帶後綴

        final Dialog dialog = builder.create();
        dialog.show();

        dialog.getWindow().setContentView(renameView);

        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        cancel.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

        ensure.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View view) {
                        if (TextUtils.isEmpty(input.getText())) {
                            return;
                        }

                        String newName =
                                input.getText().toString().trim(); // name aaa

                        if (file.getName().equals(newName)) {
                            return;
                        } else {
                            File dest =
                                    new File(
                                            file.getParent() + "/" + newName); // folder aaa.jpg

                            // A failed rename keeps the dialog open and the list as it is.
                            if (!file.renameTo(dest)) {
                                return;
                            }

                            // Uses the row index captured at bind time; the entry is replaced in
                            // place, so the list order stays the same.
                            fileList.set(position, dest);

                            adapter.setFiles(fileList);
                            adapter.notifyDataSetChanged();
                        }
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Opens a 120 dp wide action menu below anchor, shifted right by its own width. A new
     * PopupWindow is created on each call and stored in actionPopup.
     */
    public void showPop(final View anchor, final File file, final int position) {
        int popupWidth = dip2px(getActivity(), 120);

        View popupView =
                LayoutInflater.from(getActivity())
                        .inflate(R.layout.alidownlofileialogems, null);

        actionPopup = new PopupWindow(popupView, popupWidth, ViewGroup.LayoutParams.WRAP_CONTENT);

        actionPopup.setTouchable(true);

        actionPopup.setFocusable(true);
        actionPopup.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
        actionPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        actionPopup.showAsDropDown(anchor, popupWidth, 0);

        popupView.findViewById(R.id.rename_layout)
                .setOnClickListener(
                        new View.OnClickListener() { // 重命名

                            public void onClick(View view) {
                                // Rename is blocked while a merge is pending, because the merge
                                // finds the video by the path its download record holds.
                                if (checkMerge(file)) {
                                    Toast.makeText(
                                                    getActivity(),
                                                    getString(
                                                            R.string.fialidownlaodle_merge),
                                                    Toast.LENGTH_LONG)
                                            .show();
                                    return;
                                }

                                showNameInputDialog(file, position);
                                actionPopup.dismiss();
                            }
                        });

        popupView.findViewById(R.id.share_layout)
                .setOnClickListener(
                        new View.OnClickListener() {

                            public void onClick(View view) {
                                Uri fromFile;
                                Activity activity = getActivity();
                                Intent intent = new Intent();

                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    fromFile =
                                            FileProvider.getUriForFile( // provider
                                                    activity,
                                                    "video.downloader.master.old.version.tube.video.provider",
                                                    file);
                                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                } else {
                                    fromFile = Uri.fromFile(file);
                                }

                                intent.setAction(Intent.ACTION_SEND);
                                intent.addCategory(Intent.CATEGORY_DEFAULT);

                                intent.setType("video/*");
                                intent.putExtra(Intent.EXTRA_STREAM, fromFile);
                                // NEW_TASK lets the chooser start however the activity context is
                                // used.
                                intent.addFlags(
                                        Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                                activity.startActivity(Intent.createChooser(intent, "Share To"));

                                actionPopup.dismiss();
                            }
                        });

        popupView.findViewById(R.id.delete_layout)
                .setOnClickListener(
                        new View.OnClickListener() {
                            public void onClick(View view) {
                                // The popup is dismissed right away; the delete itself happens
                                // only if the user confirms in the dialog.
                                confirmDelete(file);

                                actionPopup.dismiss();
                            }
                        });
    }

    /**
     * Each call starts its own loader thread. Results reach the UI thread in the order the threads
     * finish, so the last one to finish decides the list.
     */
    public void loadData(boolean mergeAfter) {
        new Thread(new FileListLoader(this, mergeAfter)).start();
    }

    /**
     * Holds its own copy of the rows, filled by setFiles, so later edits to fileList appear only
     * after setFiles and a notify call.
     */
    class FileAdapter extends RecyclerView.Adapter {

        List<File> files = new ArrayList<>();

        FileAdapter() {}

        public void setFiles(List<File> newFiles) {
            // Null is ignored, so the previous contents stay.
            if (newFiles != null) {
                files.clear();
                files.addAll(newFiles);
            }
        }

        /**
         * Returns the lowercased text after the last dot of the last path segment: "clip.MP4"
         * gives "mp4". "a.b/file" gives "" because the dot comes before the separator. A trailing
         * dot or separator, null or empty input all give "".
         */
        public String getFileExtension(String str) {
            if (str == null
                    || str.length() == 0
                    || str.charAt(str.length() - 1) == '/'
                    || str.charAt(str.length() - 1) == '\\'
                    || str.charAt(str.length() - 1) == '.') {
                return "";
            }
            int lastIndexOf = str.lastIndexOf('.');
            if (lastIndexOf
                    <= Math.max(
                            str.lastIndexOf('/'),
                            str.lastIndexOf('\\'))) {
                return "";
            }
            return str.substring(lastIndexOf + 1).toLowerCase();
        }

        public int getItemCount() {
            return files.size();
        }

        /**
         * Binds a row: name, human-readable size, a thumbnail decoded off the UI thread, an
         * open-on-tap action and the menu button.
         */
        public void onBindViewHolder(
                @NonNull RecyclerView.ViewHolder viewHolder, final int i) {
            final File item = files.get(i);
            FileViewHolder v = (FileViewHolder) viewHolder;

            v.nameView.setText(item.getName());

            String sizeText;
            long length = item.length();
            // A zero length, which is also what a missing file reports, is shown as "0" with no
            // unit.
            if (length <= 0) {
                sizeText = "0";
            } else {
                String[] units = {"B", "kB", "MB", "GB", "TB"};
                // Picks the 1024-based unit; for example 1536000 bytes gives unit = 1 and "1,500
                // kB".
                int unit = (int) (Math.log10(length) / Math.log10(1024.0d));
                // For 1536 bytes, log10(1536) / log10(1024) ≈ 1.06, so unit is 1, and 1536 / 1024
                // = 1.5 is shown as "1.5 kB".
                sizeText =
                        new DecimalFormat("#,##0.#").format(
                                length / Math.pow(1024.0d, unit))
                                + " "
                                + units[unit];
            }

            v.sizeView.setText(sizeText);

            String fileExtension = getFileExtension(item.getName());

            v.extendView.setText(fileExtension);

            // The extension label is hidden whether or not a thumbnail loads.
            v.extendView.setVisibility(View.GONE);
            // The previous row's image is cleared, and the tag lets a decode that finishes after
            // the holder is bound to another file drop its image.
            v.thumbView.setImageBitmap(null);
            v.thumbView.setTag(item);
            // Thumbnails decode in the background.
            BackgroundWorkerThread.post(
                    new Runnable() {

                        public void run() {

                            if ((getActivity() == null) || getActivity().isFinishing()) {
                                return;
                            }

                            if (item == null
                                    || v == null
                                    || v.nameView == null) {
                                return;
                            }

                            String extension = getFileExtension(item.getName());
                            // Only gif, jpg and png are decoded as images; every other file is
                            // tried as a video.
                            if ("gif".equalsIgnoreCase(extension)
                                    || "jpg".equalsIgnoreCase(extension)
                                    || "png".equalsIgnoreCase(extension)) {
                                final Bitmap bitmapByWidth =
                                        getBitmapByWidth(item.getPath(), 80, 0);

                                getActivity().runOnUiThread(
                                        new Runnable() {
                                            public void run() {
                                                if ((getActivity() == null)
                                                        || getActivity().isFinishing()
                                                        || v.thumbView.getTag() != item) {
                                                    return;
                                                }

                                                if (bitmapByWidth != null) {
                                                    v.extendView.setVisibility(View.GONE);

                                                    v.thumbView.setImageBitmap(bitmapByWidth);
                                                } else {

                                                    v.thumbView.setImageBitmap(null);
                                                }
                                            }
                                        });
                                return;
                            }
                            // When no frame can be read, the thumbnail stays cleared.
                            final Bitmap videoThumbnail = getVideoThumbnail(item.getPath());
                            if (videoThumbnail != null) {
                                getActivity().runOnUiThread(
                                        new Runnable() {

                                            public void run() {

                                                if ((getActivity() == null)
                                                        || getActivity().isFinishing()
                                                        || v.thumbView.getTag() != item) {
                                                    return;
                                                }

                                                v.extendView.setVisibility(View.GONE);

                                                v.thumbView.setImageBitmap(videoThumbnail);
                                            }
                                        });
                            }
                        }
                    });

            viewHolder.itemView.setOnClickListener(
                    new View.OnClickListener() {
                        public void onClick(View view) {
                            try {
                                if (checkMerge(item)) {

                                    Toast.makeText(
                                                    getActivity(),
                                                    getString(R.string.mermetalidownlaodge_tips),
                                                    Toast.LENGTH_LONG)
                                            .show();
                                }

                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                // getUriForFile throws IllegalArgumentException for paths the
                                // provider does not cover; the catch shows that as a toast.
                                Uri uriForFile =
                                        FileProvider.getUriForFile( // provider
                                                rootView.getContext(),
                                                "video.downloader.master.old.version.tube.video.provider",
                                                item);

                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                String extension = getFileExtension(item.getName());
                                if ("gif".equalsIgnoreCase(extension)
                                        || "jpg".equalsIgnoreCase(extension)
                                        || "png".equalsIgnoreCase(extension)) {
                                    intent.setDataAndType(uriForFile, "image/*");
                                } else {
                                    intent.setDataAndType(uriForFile, "video/*");
                                }

                                rootView.getContext().startActivity(intent);
                            } catch (IllegalArgumentException e) {
                                Toast.makeText(
                                                rootView.getContext(),
                                                TextHelper.newBuilderFrom("error:")
                                                        .append(e.getMessage())
                                                        .toString(),
                                                Toast.LENGTH_SHORT)
                                        .show();
                            }
                        }
                    });

            v.moreButton.setOnClickListener(
                    new View.OnClickListener() {
                        public void onClick(View view) {
                            // Passes the bind-time index, which showNameInputDialog later uses to
                            // update fileList.
                            showPop(view, item, i);
                        }
                    });
        }

        @NonNull
        public RecyclerView.ViewHolder onCreateViewHolder(
                @NonNull ViewGroup viewGroup, int i) {
            // attachToRoot is false because the RecyclerView adds row views itself.
            return new FileViewHolder(
                    LayoutInflater.from(viewGroup.getContext())
                            .inflate(R.layout.alidownlaodvideolist, viewGroup, false));
        }
    }

    /**
     * Caches the row's child views once per inflated row so binding doesn't look them up again.
     */
    class FileViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;

        TextView sizeView;

        TextView extendView;

        ImageView moreButton;

        ImageView thumbView;

        public FileViewHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.file_name);
            sizeView = view.findViewById(R.id.file_size);
            moreButton = view.findViewById(R.id.more_action);
            thumbView = view.findViewById(R.id.item_img);
            extendView = view.findViewById(R.id.extend);
        }
    }
}
