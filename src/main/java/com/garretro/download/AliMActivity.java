/*
 * Hosts a three-page pager (web, link and file fragments) and ties download events to ads, rating
 * prompts and merging audio into finished downloads. onCreate sets the storage permissions for the
 * OS level, records a first-launch marker and registers the DownloadDispatcher listener. It then
 * starts the ad SDK, builds the pager, registers a download-complete receiver and fetches remote
 * config into the static appCon, which can open an update or notice dialog. A download start from
 * either DownloadDispatcher or DownloadManager2 shows a rate prompt the first time and an ad after
 * that. Each finished system download makes a worker thread merge every ".tempaudio" file with its
 * matching video.
 */
package com.garretro.download;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.syvidor.vdown.DownloadDispatcher;
import com.syvidor.vdown.DownloadManager2;
import com.syvidor.vdown.MediaInfo;
import com.syvidor.vdown.SharedPrefs;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.inmobi.sdk.InMobiSdk;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import video.downloader.master.old.version.tube.video.R;

public class AliMActivity  extends AppCompatActivity {
    /**
     * Static so other classes can read it. onCreate replaces it before checkPermission passes it
     * to requestPermissions: below Android 10 (Q) it holds read and write storage, from Q on only
     * read storage.
     */
    public static String[] permissionArray = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * List order is the pager order: index 0 is the web fragment, 1 the link fragment and 2 the
     * file fragment. MainPagerAdapter.getItem reads this list, and the page listener in setView
     * relies on index 2 being the file fragment.
     */
    ArrayList<Fragment> fragments = null;
    AliWebFragment aliWebFragment;
    AliDownFragment linkFragment;
    AliFileFragment fileFragment;

    //remote config
    public static AppConfig appCon = new AppConfig();

    ViewPager fragment_pager;

    BroadcastReceiver broadcastReceiver;

    //show down ad
    FullScreenAdCenter adFullScreenAd = new FullScreenAdCenter();
    int checkTime = 0;
    RewardedAdCenter rewardedAd = new RewardedAdCenter();
    NativeAdCenter minNativeCenter = new NativeAdCenter();
    FrameLayout banner_container_file;
    BannerAdCenter adBannerAdCenter = new BannerAdCenter();

    /**
     * Created by showMergeProgress and dismissed by hideProgress, both on the UI thread. The
     * isShowing check in showMergeProgress keeps a second dialog from stacking over one that is
     * still open.
     */
    ProgressDialog progressDialog;

    /**
     * The system result comes back through onRequestPermissionsResult with the same request code,
     * and that method refreshes the fragments.
     */
    private void checkPermission() {
        if (!AliDownFragment.hasPermissions(this)) {
            ActivityCompat.requestPermissions(this, permissionArray, AliDownFragment.PERMISSIONS_REQUEST_CODE);
        }
    }



    /**
     * Shared by both download-start listeners. While "rashowed" is false, the one-time rate prompt
     * is shown, and it sets the flag itself. After that, every start tries a rewarded or
     * full-screen ad. Since either button of showRateDialog also sets the flag, using the pager's
     * rate dialog moves downloads straight to ads.
     */
    private void downloadShowAdOrRate() {
        boolean b = SharedPrefs.getBoolean(this, "rashowed", false);
        if (b) {
            showFullScreenAd();
        } else {
            showFirstDownload();
        }
    }

    /**
     * The 100-second minimum interval lets fetchAndActivate reuse cached values when the app is
     * relaunched within that window. The completion callback runs whether the fetch succeeds or
     * fails; on failure the getters return the last activated values, or the library defaults for
     * keys never fetched.
     */
    private void fetchConfig() {
        final FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings.Builder configSettings = new FirebaseRemoteConfigSettings.Builder();
        configSettings.setMinimumFetchIntervalInSeconds(100L);
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings.build());
        mFirebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete( @NonNull Task<Boolean> task) {
                appCon.type = mFirebaseRemoteConfig.getLong("m_ty");
                long v = mFirebaseRemoteConfig.getLong("v_version");
                appCon.versionCode = (int) v;
                // A v_version of 2 forces type to 1, and the check at the end of this callback
                // then skips every cloud dialog. Example: m_ty 0 and v_version 2 give type 1, so
                // no update or notice appears.
                if (v == 2L) {
                    appCon.type = 1L;
                }
                appCon.phoneMode = mFirebaseRemoteConfig.getLong("m_pho");

                appCon.followSite = mFirebaseRemoteConfig.getString("follow_site");
                mFirebaseRemoteConfig.getString("follow_detail");
                //dialog
                appCon.dialogMsg = mFirebaseRemoteConfig.getString("dialog_msg");
                appCon.dialogPkg = mFirebaseRemoteConfig.getString("dialog_pkg");
                appCon.dialogType = mFirebaseRemoteConfig.getLong("dialog_type");
                appCon.appVersion = mFirebaseRemoteConfig.getLong("app_version");

                mFirebaseRemoteConfig.getLong("fb_click");

                appCon.agentStr = mFirebaseRemoteConfig.getString("my_agent_str");
                // Both branches write the preference, so each completed fetch overwrites the
                // stored agent. An empty value stores an empty string and does not leave an
                // earlier one behind.
                if (!TextUtils.isEmpty(appCon.agentStr)) {
                    SharedPrefs.putString(AliMActivity.this, "server_agent", appCon.agentStr);
                } else {
                    SharedPrefs.putString(AliMActivity.this, "server_agent", "");
                }

                String serverUrl = mFirebaseRemoteConfig.getString("server_url");
                if (!TextUtils.isEmpty(serverUrl)) {
                    SharedPrefs.putString(AliMActivity.this, "server_url", serverUrl);
                } else {
                    SharedPrefs.putString(AliMActivity.this, "server_url", "");
                }

                // Runs only after both preferences are written, so a fragment refresh that reads
                // them sees this fetch's values.
                refresh();

                // Example: dialog_type 2 with m_ty 0 reaches update(), while the same dialog_type
                // with m_ty 1 shows nothing.
                if (appCon.dialogType > 0 && appCon.type != 1L) {
                    showCloudDialog();
                }
            }
        });
    }

    /**
     * requestReviewFlow is asynchronous. ReviewCompleteListener receives the manager and the
     * activity so it can go on once the request finishes.
     */
    private void googleRate(final Activity activity) {
        final ReviewManager manager = ReviewManagerFactory.create(activity);
        manager.requestReviewFlow().addOnCompleteListener(new ReviewCompleteListener(manager, activity));
    }

    /**
     * Called from mergeAudio's worker thread, so the dismissal is posted to the UI thread, where
     * dialogs must be touched.
     */
    private void hideProgress() {
        if (isFinishing()) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Writes the marker once. It stores 100 if storage permission is already granted on the first
     * launch and 2 if not. Any later launch returns early because the stored value is above 0.
     */
    private void initFirstVersion() {
        long firstVersion = SharedPrefs.getLong(this, "first_version", 0);
        if (firstVersion > 0) {
            return;
        }
        if (AliDownFragment.hasPermissions(this)) {
            SharedPrefs.putLong(this, "first_version", 100);
        } else {
            SharedPrefs.putLong(this, "first_version", 2);
        }
    }

    /**
     * DownloadDispatcher calls onResult with the found media, which DownloadHelper presents.
     * onStart goes through the same ad-or-rate choice as the DownloadManager2 listener set in
     * onResume.
     */
    private void initLib() {
        DownloadDispatcher.setListener(new DownloadDispatcher.DispatchListener() {
            @Override
            public void onResult(List<MediaInfo> list, Activity activity) {
                DownloadHelper.openMediaList(list, activity);
            }

            @Override
            public void onStart() {
                downloadShowAdOrRate();
            }
        });
    }

    /**
     * Registered in onCreate and unregistered in onDestroy. Every completed system download
     * triggers mergeAudio, not only this app's; mergeAudio narrows the work through the reference
     * ids saved under "f_name" keys.
     */
    private void listener() {
        final IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                mergeAudio();
            }
        };
        registerReceiver(broadcastReceiver, filter);
    }

    /**
     * The fallback when the native ad fails. It draws into banner_container_file, which loadNative
     * assigns before it starts the load that can lead here.
     */
    private void loadBanner() {
        if (isFinishing()) {
            return;
        }
        adBannerAdCenter.load(this, banner_container_file, "", "YOUR_BANNER_AD_UNIT_ID");
    }

    /**
     * Shown at most once for each dialogType value, and that value is saved only when the action
     * button is pressed. Because the dialog cannot be cancelled, that button is the only way out.
     * A new value (for example 101 after 150) shows the notice again.
     */
    private void notice() {
        long id = SharedPrefs.getLong(this, "notice_showed_id", 0);
        if (id == appCon.dialogType) {
            return;
        }
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        final View noticeDialog = LayoutInflater.from(this).inflate(R.layout.alidownlomyoticedialog, null);
        Button actionBtn = noticeDialog.findViewById(R.id.action_btn);
        TextView msg = noticeDialog.findViewById(R.id.desc);
        msg.setText(appCon.dialogMsg);
        final Dialog dialog = alertDialogBuilder.create();
        dialog.setCancelable(false);
        dialog.show();
        // The custom layout is set on the window after show(), replacing the alert's own content.
        dialog.getWindow().setContentView(noticeDialog);
        //remove limit
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        actionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPrefs.putLong(AliMActivity.this, "notice_showed_id", appCon.dialogType);
                dialog.dismiss();
            }
        });
    }

    /**
     * The null checks let this run before setView has built the fragments.
     */
    private void refresh() {
        if (aliWebFragment != null) {
            aliWebFragment.refresh();
        }
        if (linkFragment != null) {
            linkFragment.refresh();
        }
    }

    /**
     * Must run after setContentView, since it looks up the pager and tab views in the inflated
     * layout.
     */
    private void setView() {
        fragments = new ArrayList<>();
        aliWebFragment = new AliWebFragment();
        linkFragment = new AliDownFragment();
        fileFragment = new AliFileFragment();
        fragments.add(aliWebFragment);
        fragments.add(linkFragment);
        fragments.add(fileFragment);

        fragment_pager = findViewById(R.id.fragment_pager);
        fragment_pager.setAdapter(new MainPagerAdapter(getSupportFragmentManager()));
        AliLayoutSlidingTab aliLayoutSlidingTab = findViewById(R.id.ali_main_tab_layout);
        aliLayoutSlidingTab.setDistributeEvenly(true);
        aliLayoutSlidingTab.setViewPager(fragment_pager);
        aliLayoutSlidingTab.setSelectedIndicatorColors(getResources().getColor(R.color.colorPrimary_blue));

        fragment_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // Position 2 is the file fragment, which reloads its data each time its page is
                // selected.
                if (fileFragment != null && i == 2) {
                    fileFragment.loadData();
                }
                // Moving to page 1 or 2 tries an ad. Returning to page 0 tries the rate dialog,
                // then the follow dialog.
                if (i > 0) {
                    showFullScreenAd();
                } else {
                    showRate();
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * dialogType 1 means a forced update, 2 an optional update and anything above 100 a notice.
     * Values 3 to 100 show nothing.
     */
    private void showCloudDialog() {
        if (isFinishing() || isDestroyed()) {
            return;
        }

        if (appCon.dialogType == 1L) {
            forceUpdate();
        } else if (appCon.dialogType == 2L) {
            update();
        } else if (appCon.dialogType > 100L) {
            notice();
        }
    }

    /**
     * The flag is set before the dialog appears, so this prompt shows at most once even if the
     * user never taps. The dialog cannot be cancelled, and only go_to_rate has a listener.
     */
    private void showFirstDownload() {
        if (isFinishing() || isDestroyed()) {
            return;
        }

        SharedPrefs.putBoolean(this, "rashowed", true);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        final View noticeDialog = LayoutInflater.from(this).inflate(R.layout.alidownlogpatelayoutstar, null);
        TextView goToRate = noticeDialog.findViewById(R.id.go_to_rate);

        final Dialog dialog = alertDialogBuilder.create();
        dialog.setCancelable(false);
        dialog.show();

        dialog.getWindow().setContentView(noticeDialog);
        //remove limit
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        goToRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                googleRate(AliMActivity.this);
                dialog.dismiss();
            }
        });
    }

    /**
     * Needs a non-empty follow site and a false "foshowed" flag. This dialog is cancellable, so
     * closing it with back or an outside tap does not set the flag, and it can appear again on a
     * later call.
     */
    private void showFollowDialog() {
        if (TextUtils.isEmpty(appCon.followSite)) {
            return;
        }
        boolean b = SharedPrefs.getBoolean(this, "foshowed", false);
        if (b) {
            return;
        }
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        final View noticeDialog = LayoutInflater.from(this).inflate(R.layout.alidownlofollowyout, null);
        TextView follow = noticeDialog.findViewById(R.id.follow_us);
        TextView donnt_follow = noticeDialog.findViewById(R.id.donnt_follow_us);
        TextView followDesc = noticeDialog.findViewById(R.id.follow_desc);
        followDesc.setText(appCon.followSite);
        final Dialog dialog = alertDialogBuilder.create();
        dialog.show();
        dialog.getWindow().setContentView(noticeDialog);
        //remove limit
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        donnt_follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPrefs.putBoolean(AliMActivity.this, "foshowed", true);
                dialog.dismiss();
            }
        });
        follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A failure to parse the site or to find an activity for it is caught and printed.
                // The flag is still set and the dialog still closes.
                try {
                    Uri uri = Uri.parse(appCon.followSite);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                SharedPrefs.putBoolean(AliMActivity.this, "foshowed", true);
                dialog.dismiss();
            }
        });
    }

    /**
     * Called from mergeAudio's worker thread, so building and showing the dialog is posted to the
     * UI thread. An already visible dialog is left as it is.
     */
    private void showMergeProgress() {
        if (isFinishing()) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    return;
                }
                progressDialog = new ProgressDialog(AliMActivity.this);
                progressDialog.setMessage(getResources().getString(R.string.alidownlaodshow_merge));
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
        });
    }

    /**
     * Prompts only once the download directory holds at least one entry. The rate dialog comes
     * first; the follow dialog is tried only when showRateDialog returns false because "rashowed"
     * is already set.
     */
    private void showRate() {
        File downloadDir = DownloadManager2.getInstance(this).getDownloadDir();
        if (downloadDir == null || downloadDir.listFiles() == null || downloadDir.listFiles().length < 1) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!showRateDialog()) {
                    showFollowDialog();
                }
            }
        });
    }

    /**
     * Shows the dialog only when app_version is above 2. Example: 3 shows it, while 2 or a missing
     * key (0) returns. The action opens this app's own store page through jumpToGp.
     */
    private void update() {
        if (2L >= appCon.appVersion) {
            return;
        }
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        final View noticeDialog = LayoutInflater.from(this).inflate(R.layout.update_dialog, null);
        Button actionBtn = noticeDialog.findViewById(R.id.action_btn);
        Button cancelBtn = noticeDialog.findViewById(R.id.cancel);
        TextView msg = noticeDialog.findViewById(R.id.desc);
        msg.setText(appCon.dialogMsg);
        final Dialog dialog = alertDialogBuilder.create();
        dialog.setCancelable(false);
        dialog.show();
        dialog.getWindow().setContentView(noticeDialog);
        //remove limit
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        actionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jumpToGp();
                dialog.dismiss();
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Runs on mergeAudio's worker thread for one DownloadManager id. Above API 23 (M) the path
     * comes from the local URI column; at 23 and below it comes from the local filename column. A
     * merge starts only when the download succeeded, its path ends in ".mp4" (checked in lower
     * case) and the temp audio file still exists. The finally block closes the cursor on every
     * path after the null check.
     */
    void downloadCheck(long reference, File tempFile) {
        String address = null;
        DownloadManager.Query query = new DownloadManager.Query();
        DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        query.setFilterById(reference);
        Cursor cursor = downloadManager.query(query);
        if (cursor == null) {
            return;
        }
        try {
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
                String uriString = cursor.getString(columnIndex);
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    if (uriString != null) {
                        address = Uri.parse(uriString).getPath();
                    }
                } else {
                    int columnIndex2 = cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME);
                    address = cursor.getString(columnIndex2);
                }
                int columnIndex3 = cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS);
                int status = cursor.getInt(columnIndex3);
                if (status == DownloadManager.STATUS_SUCCESSFUL) {
                    if (address != null && address.toLowerCase().endsWith(".mp4")) {
                        if (tempFile.exists()) {
                            // Every ".mp4" in the path is removed and "1.mp4" is appended, so
                            // "/x/clip.mp4" becomes "/x/clip1.mp4". The finished video and the
                            // temp audio file are then passed to VideoMerger.mergeVideoAudio under
                            // that new name.
                            String newName = address.replace(".mp4", "") + "1.mp4";
                            VideoMerger.mergeVideoAudio(AliMActivity.this, address, tempFile.getAbsolutePath(), newName);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
    }

    /**
     * Requires a package name from config, whose store page the download button opens. The dialog
     * cannot be closed with back, but the cancel_dialog view dismisses it.
     */
    public void forceUpdate() {
        //show dialog / update
        if (TextUtils.isEmpty(appCon.dialogPkg)) {
            return;
        }
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        final View noticeDialog = LayoutInflater.from(this).inflate(R.layout.alidownloforcupdate_dialog, null);
        Button downloadApp = noticeDialog.findViewById(R.id.download_app);
        TextView desDialog = noticeDialog.findViewById(R.id.force_desc);
        desDialog.setText(appCon.dialogMsg);

        final Dialog dialog = alertDialogBuilder.create();
        dialog.setCancelable(false);
        dialog.show();
        dialog.getWindow().setContentView(noticeDialog);
        //remove limit
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        downloadApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String pkgName = appCon.dialogPkg;
                String url = "market://details?id=" + pkgName;
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                dialog.dismiss();
            }
        });
        noticeDialog.findViewById(R.id.cancel_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Opens the store details page for this app's own package through the market scheme.
     */
    void jumpToGp() {
        String url = "market://details?id=" + getPackageName();
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public void loadFullScreen() {
        adFullScreenAd.load(this, "YOUR_INTERSTITIAL_AD_UNIT_ID");
    }

    /**
     * Assigns banner_container_file, which loadBanner also uses, and falls back to a banner in the
     * same container when the native load reports failure.
     */
    void loadNative() {
        if (isFinishing()) {
            return;
        }
        banner_container_file = findViewById(R.id.banner_container_file);
        minNativeCenter.setAdListener(new NativeAdCenter.AdListener() {
            @Override
            public void onLoadResult(boolean success) {
                if (!success) {
                    loadBanner();
                }
            }
        });
        minNativeCenter.load(this, banner_container_file, "YOUR_NATIVE_AD_UNIT_ID", 0L, true);
    }

    public void loadReward() {
        rewardedAd.load(this, "YOUR_REWARDED_AD_UNIT_ID");
    }

    /**
     * merge audio after download
     */
    public void mergeAudio() {
        if (isFinishing()) {
            return;
        }
        // The directory scan and the merges run off the UI thread. Progress UI is posted back
        // through showMergeProgress and hideProgress.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Checked again because the activity may have started finishing between posting
                // and running this thread.
                if (isFinishing()) {
                    return;
                }
                File downloadDir = DownloadManager2.getInstance(AliMActivity.this).getDownloadDir();
                if (downloadDir == null || downloadDir.listFiles() == null) {
                    return;
                }
                File[] files = downloadDir.listFiles();
                ArrayList<File> list = new ArrayList<>();
                for (File file : files) {
                    if (file.getName().endsWith(".tempaudio")) {
                        list.add(file);
                    }
                }

                // With no temp audio files, no progress dialog is shown at all.
                if (list.size() <= 0) {
                    return;
                }
                showMergeProgress();
                for (File downloadsFile : list) {
                    String s = downloadsFile.getName();
                    // The name up to its last dot becomes the key. Example: "clip.tempaudio" gives
                    // "clip", so the stored id is read from "f_nameclip". A missing key returns 0
                    // and that file is skipped.
                    String rawFileName = s.substring(0, s.lastIndexOf('.'));
                    long referenceId = SharedPrefs.getLong(AliMActivity.this, "f_name" + rawFileName, 0);

                    if (referenceId == 0) {
                        continue;
                    }
                    downloadCheck(referenceId, downloadsFile);
                }
                // Reached only after every listed file has been checked. Exceptions inside
                // downloadCheck are caught there, so the loop reaches this call.
                hideProgress();
            }
        }).start();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alidownlomain);
        // Android 10 (Q) and later request only read storage; older versions also request write
        // storage.
        int osVersion = Build.VERSION.SDK_INT;
        if (osVersion < Build.VERSION_CODES.Q) {
            permissionArray = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        } else {
            permissionArray = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
        }
        initFirstVersion();
        initLib();
        // The consent object and the decoded account id are passed to the ad SDK's init, together
        // with an InMobiInitListener bound to this activity.
        JSONObject consentObject = new JSONObject();
        try {
            consentObject.put("gdpr_consent_available", true);
            consentObject.put("gdpr", "0");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // the account id is stored Base64 encoded
        String accountId;
        // The account id is decoded from its Base64 text as UTF-8. An encoding failure is printed
        // and leaves an empty id.
        try {
            byte[] encoded = "YmE5YjFhMjRhMjVhNDQxMThjZGRkOWQwNzQ3ZmNhM2U=".getBytes(Charset.forName("UTF-8"));
            byte[] decoded = Base64.decode(encoded, Base64.DEFAULT);
            accountId = new String(decoded, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            accountId = "";
        }

        InMobiSdk.init(this, accountId, consentObject, new InMobiInitListener(this));
        // setView runs before fetchConfig, so when the config callback calls refresh it finds
        // built fragments. loadNative comes last, after the layout is inflated.
        setView();
        listener();
        fetchConfig();
        loadReward();
        loadFullScreen();
        checkPermission();
        loadNative();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered. The empty catch absorbs that and any other exception.
            unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The request code matches the one passed in checkPermission, and fragments refresh
        // whatever the user chose.
        if (requestCode == AliDownFragment.PERMISSIONS_REQUEST_CODE) {
            refresh();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The start listener is set again on every resume. Its isFinishing check drops callbacks
        // that arrive once the activity is closing.
        DownloadManager2.getInstance(this).setStartListener(new DownloadManager2.DownloadStartListener() {
            @Override
            public void onStart() {
                if (isFinishing()) {
                    return;
                }
                downloadShowAdOrRate();
            }
        });
    }

    /**
     * A ready rewarded ad wins. Otherwise the full-screen ad is tried, and a new one is loaded
     * only after one was actually shown. Returns true when either kind was shown.
     */
    public boolean showFullScreenAd() {
        if (showRewardAd()) {
            return true;
        }
        boolean shown = false;
        if (adFullScreenAd != null) {
            shown = adFullScreenAd.show();
            if (shown) {
                loadFullScreen();
            }
        }
        return shown;
    }

    /**
     * Returns false without showing anything once "rashowed" is set, which lets showRate fall back
     * to the follow dialog. Both buttons set the flag, so this dialog appears at most until one is
     * pressed.
     */
    public boolean showRateDialog() {

        boolean b = SharedPrefs.getBoolean(this, "rashowed", false);
        if (b) {
            return false;
        }
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        final View noticeDialog = LayoutInflater.from(this).inflate(R.layout.alidownloadapptarayout, null);
        TextView rate = noticeDialog.findViewById(R.id.rate_us);
        TextView donnt_rate = noticeDialog.findViewById(R.id.donnt_rate_us);
        final Dialog dialog = alertDialogBuilder.create();
        dialog.setCancelable(false);
        dialog.show();
        dialog.getWindow().setContentView(noticeDialog);
        //remove limit
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        donnt_rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPrefs.putBoolean(AliMActivity.this, "rashowed", true);
                dialog.dismiss();
            }
        });
        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                googleRate(AliMActivity.this);
                SharedPrefs.putBoolean(AliMActivity.this, "rashowed", true);
                dialog.dismiss();
            }
        });
        return true;
    }


    /**
     * Shows the rewarded ad only when it reports ready, and returns whether it was shown.
     */
    public boolean showRewardAd() {
        boolean flag = false;
        if (rewardedAd != null && rewardedAd.isReady()) {
            rewardedAd.show();
            flag = true;
        }
        return flag;
    }

    /**
     * pageCount, the fragments list and tabTitles all describe the same three pages. getItem and
     * getPageTitle index them directly, so their sizes must match.
     */
    private class MainPagerAdapter extends FragmentPagerAdapter {
        int pageCount = 3;
        private String tabTitles[] = new String[]{"Downloader", "Link", "Settings/Video"};

        public MainPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }
    }
}
