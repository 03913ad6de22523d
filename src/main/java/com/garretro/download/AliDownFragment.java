/*
 * Fragment screen where the user pastes or types a media link and starts its download. initView
 * wires the paste and download buttons. onActivityCreated posts a runnable that creates the
 * DialogOwner, asks for permissions and loads the ad. The DialogOwner callback routes found media
 * to a list screen, a picker dialog or direct downloads, and routes login errors to dialogs whose
 * screens return to onActivityResult for a retry. onResume prefills the field from the launching
 * intent's shared text or from the clipboard, skipping the link stored last time. YouTube-style
 * links go through only when DownloadHelper.isVip reports true.
 */
package com.garretro.download;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.syvidor.vdown.DialogOwner;
import com.syvidor.vdown.DownloadManager2;
import com.syvidor.vdown.MediaInfo;
import com.syvidor.vdown.SharedPrefs;
import com.syvidor.vdown.ViewUtils;
import com.syvidor.vdown.activity.AlidDownlaodWebtivity;
import com.syvidor.vdown.activity.AlidownloadLoginActivity;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import video.downloader.master.old.version.tube.video.R;

public class AliDownFragment extends Fragment {

  FrameLayout native_ad_frame;
  NativeAdCenter adCenter = new NativeAdCenter();
  BannerAdCenter bannerAdCenter = new BannerAdCenter();
  private EditText editText;
  private TextView supported_tv;
  public static final int FILE_PAGE_CODE = 123;
  public static final int PERMISSIONS_REQUEST_CODE = 8;

  /**
   * 检验权限
   */
  public static boolean hasPermissions(Context context) {
    // A null context gives false. Otherwise the result is true only when every entry of
    // AliMActivity.permissionArray is granted, and the loop stops at the first denied one.
    if (context == null) {
      return false;
    } else {
      for (int i = 0; i < AliMActivity.permissionArray.length; i++) {
        if (ContextCompat.checkSelfPermission(context, AliMActivity.permissionArray[i]) !=
            PackageManager.PERMISSION_GRANTED) {
          return false;
        }

      }
      return true;
    }

  }

  private void initDownloadVideo() {
    commonVideoDownloader = new DialogOwner();
    commonVideoDownloader.setCallback(new DialogOwner.DownloadCallback() {
      @Override
      public void onMediaFound(List<MediaInfo> infos, int action) {
        if (infos == null || infos.isEmpty() || getActivity() == null) {
          return;
        }
        // Action 1 opens the list screen through DownloadHelper, 2 lets the user pick one item,
        // and 3 downloads every item at once. Any other value does nothing.
        if (action == 1) {
          DownloadHelper.openMediaList(infos, getActivity());
        } else if (action == 2) {
          showSelectDialog(infos);
        } else if (action == 3) {

          for (MediaInfo info : infos) {
            DownloadManager2.getInstance(getActivity())
                .download(info, true, false);
          }
        }
      }

      @Override
      public void onError(int errorType, int errorCode, String detail) {
        if (getActivity() == null || getActivity().isFinishing()) {
          return;
        }
        if (errorType == 3) {//未登录
          // The prompt appears only while DownloadManager2 still reports no login, so this error
          // after a login shows neither a dialog nor a toast.
          if (!DownloadManager2.isLoggedIn()) {
            showLoginDialog();
          }
        } else if (errorType == 2) {//需要facebook登录
          showFbLoginDialog();
        } else {
          if (getActivity() != null) {
            Toast.makeText(getActivity(), getString(R.string.erecommercerors), Toast.LENGTH_LONG).show();
          }

        }
      }

    });
  }

  /**
   * Assigned only in initDownloadVideo, which runs from the runnable posted in onActivityCreated.
   */
  DialogOwner commonVideoDownloader;

  private void initView(View view) {
    editText = view.findViewById(R.id.media_url);
    supported_tv = view.findViewById(R.id.alisupportedtv);
    native_ad_frame = view.findViewById(R.id.native_ad_frame);
    view.findViewById(R.id.paste).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {

        // getClipboard returns an empty string on any failure, so a missing clip leaves the field
        // as it is.
        String clipboard = getClipboard();
        if (TextUtils.isEmpty(clipboard)) {
          return;
        }
        editText.setText(clipboard);
      }
    });
    view.findViewById(R.id.alidownloadvideo).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Permissions are checked before the input, so a tap without them only triggers the
        // request, and the user must tap again after granting.
        if (!hasPermissions(getActivity())) {
          ActivityCompat.requestPermissions(getActivity(), AliMActivity.permissionArray, PERMISSIONS_REQUEST_CODE);
          return;
        }
        if (TextUtils.isEmpty(editText.getText().toString())) {
          Toast.makeText(getActivity(), getString(R.string.alidownlaodinput_video_url), Toast.LENGTH_SHORT).show();
          return;
        }
        String url = editText.getText().toString();
        boolean isYbSupported = DownloadHelper.isVip(getActivity());
        if (!(url.contains("youtube") || url.contains("googlevideo.com") || url.contains("youtu.be")) || isYbSupported) {
          startDownload(url);
        } else {
          Toast.makeText(getActivity(), getString(R.string.alidownlaodnot_support), Toast.LENGTH_SHORT).show();
        }
      }
    });
    setSupported();
  }

  /**
   * Hint and supported-platform label depend on VIP status. The VIP variant appends text that
   * ViewUtils decodes from Base64.
   */
  private void setSupported() {
    if (DownloadHelper.isVip(getActivity())) {
      editText.setHint(getString(R.string.alidownlaodedithittext) + ": " + ViewUtils.decodeBase64("WW91dHViZSwgZmIsIGlucywgdGlrdG9rLCB0d2l0dGVyIGFuZCBvdGhlcnM="));
      supported_tv.setVisibility(View.VISIBLE);
      supported_tv.setText(getString(R.string.alidownlaodsupported) + " " + ViewUtils.decodeBase64("WW91dHViZQ==") + ", " + getString(R.string.secommerce_limitupport_social));
    } else {
      supported_tv.setVisibility(View.VISIBLE);
      supported_tv.setText(getString(R.string.alidownlaodsupported) + " " + getString(R.string.secommerce_limitupport_social));
      editText.setHint(getString(R.string.alidownlaodedithint));
    }
  }

  /**
   * The DialogOwner reports its outcome through the callback set in initDownloadVideo, either
   * onMediaFound or onError.
   */
  private void startDownload(String url) {
    commonVideoDownloader.parseUrl(getActivity(), url);
  }

  /**
   * Reads the first item of the primary clip as text. Any failure, such as no clip, no text or no
   * activity, is caught and returns an empty string, which callers treat as nothing to use.
   */
  public String getClipboard() {
    try {
      ClipboardManager clipboardManager = (ClipboardManager) getActivity().getSystemService(
          Context.CLIPBOARD_SERVICE);
      return clipboardManager.getPrimaryClip().getItemAt(0).getText().toString();
    } catch (Exception ex) {
      return "";
    }
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Posting defers the setup to a later turn of the main thread, so the runnable rechecks the
    // activity in case the fragment was closed meanwhile.
    editText.post(new Runnable() {
      @Override
      public void run() {
        if (getActivity() == null || getActivity().isFinishing()) {
          return;
        }
        initDownloadVideo();
        if (!hasPermissions(getActivity())) {
          ActivityCompat.requestPermissions(getActivity(), AliMActivity.permissionArray, PERMISSIONS_REQUEST_CODE);
        }
        loadNativeAd();
      }
    });
  }

  /**
   * Re-applies the VIP-dependent labels, and does nothing when the fragment is not attached.
   */
  public void refresh() {
    if (!isAdded() || getActivity() == null) {
      return;
    }
    setSupported();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Code 11 comes from showLoginDialog and is checked against DownloadManager2's login state.
    // Code 12 comes from showFbLoginDialog and is checked against the isFbLogin preference. Either
    // retries with the field's current text, and resultCode is not consulted.
    if (requestCode == 11) {
      if (DownloadManager2.isLoggedIn()) {
        startDownload(editText.getText().toString());
      }
    } else if (requestCode == 12) {
      if (SharedPrefs.getBoolean(getActivity(), "isFbLogin", false)) {
        startDownload(editText.getText().toString());
      }
    }
  }

  public void showFbLoginDialog() {

    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
    builder.setMessage(getString(R.string.alidownlaoddetail));
    builder.setNegativeButton(getString(R.string.alidownlaodcancel).toUpperCase(),
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
          }
        });
    builder.setPositiveButton(getString(R.string.alidownlaoddownloadbtn).toUpperCase(),
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), AlidDownlaodWebtivity.class);
            // The result returns to onActivityResult under code 12, which retries the download if
            // the isFbLogin preference is now set.
            startActivityForResultSafely(AliDownFragment.this, intent, 12);

            dialog.dismiss();

          }
        });
    builder.create().show();
  }

  public void showLoginDialog() {
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
    builder.setTitle(getString(R.string.alidownlaodinsogin));
    builder.setMessage(getString(R.string.alidownlpadins_detail));

    builder.setNegativeButton(getString(R.string.alidownlaodcancel).toUpperCase(), new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {

        dialog.dismiss();
      }
    });
    builder.setPositiveButton(getString(R.string.alidownlaodlogin).toUpperCase(), new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), AlidownloadLoginActivity.class);
        // The result returns to onActivityResult under code 11, which retries the download once a
        // login is reported.
        startActivityForResultSafely(AliDownFragment.this, intent, 11);

        dialog.dismiss();

      }
    });
    builder.create().show();
  }


  @Override
  public void onResume() {
    super.onResume();
    try {
      if (getActivity() == null || getActivity().isFinishing()) {
        return;
      }

      // Prefill happens only with permissions granted. The intent's EXTRA_TEXT takes priority, and
      // clipboard text is used only when it starts with http, https, www or file. Any exception is
      // printed and ignored.
      if (!hasPermissions(getActivity())) {
        return;
      }
      String url = "";
      if (getActivity().getIntent() != null) {
        url = getActivity().getIntent().getStringExtra(Intent.EXTRA_TEXT);
      }
      if (TextUtils.isEmpty(url)) {
        String clipboard = getClipboard();
        boolean clipboard_contains_content = !TextUtils.isEmpty(clipboard) && (
            clipboard.startsWith("http")
                || clipboard.startsWith("https") ||
                clipboard.startsWith("www")
                || clipboard.startsWith("file")
        );
        if (clipboard_contains_content) {
          url = clipboard;
        }
      }
      if (!TextUtils.isEmpty(url)) {
        // is_YTB stays true only for a YouTube-style link without VIP, and such links are never
        // prefilled.
        boolean is_YTB = true;
        boolean isYbSupported = DownloadHelper.isVip(getActivity());
        if ((!(url.contains("youtube") || url.contains("googlevideo.com") || url.contains("youtu.be"))) || isYbSupported) {
          is_YTB = false;
        }
        if (is_YTB) {
          return;
        }
        // skip a link that was already filled in once
        if (url.equalsIgnoreCase(SharedPrefs.getString(getActivity(), "downloaded_url"))) {
          return;
        }

        // Storing the link before filling it in means a later resume with the same text, compared
        // ignoring case, leaves the field alone, even if the user cleared it.
        SharedPrefs.putString(getActivity(), "downloaded_url", url);

        editText.setText(url);

      }
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.alidownloadideofragment, container, false);
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    initView(view);
  }

  private void loadNativeAd() {
    // fall back to a banner when the native ad does not load
    adCenter.setAdListener(isLoad -> {
      if (!isLoad) {
        loadBanner();
      }
    });
    adCenter.load(getActivity(), native_ad_frame, "YOUR_NATIVE_AD_UNIT_ID", 1596088243358L, false);
  }

  private void loadBanner() {
    // Rechecks the lifecycle because the ad listener may fire after the fragment has left its
    // activity.
    if (getActivity() == null || getActivity().isFinishing() || isDetached()) {
      return;
    }
    bannerAdCenter.load(getActivity(), native_ad_frame, "", "YOUR_BANNER_AD_UNIT_ID");
  }

  public void showSelectDialog(List<MediaInfo> items) {
    // Entries are built in the same order as items and all share one title, so the clicked
    // position maps straight back to its MediaInfo.
    final ArrayList<DownloadItemAdapter.DownloadEntry> entries = new ArrayList<>();
    for (MediaInfo item : items) {
      DownloadItemAdapter.DownloadEntry downloadEntry = new DownloadItemAdapter.DownloadEntry();
      downloadEntry.title = " - " + "Video";
      downloadEntry.details = item;
      entries.add(downloadEntry);
    }
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
    builder.setAdapter(new DownloadItemAdapter(getActivity(), entries), new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        DownloadItemAdapter.DownloadEntry entry = entries.get(which);
        MediaInfo mediaInfo = entry.details;
        DownloadManager2.getInstance(getActivity()).download(mediaInfo, true, false);
      }
    });

    // Cancel sits in the positive button slot and only dismisses the dialog.
    builder.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int id) {
        dialog.dismiss();
      }
    });
    builder.create().show();
  }

  private static void startActivitySafely(Activity activity, Intent intent) {
    Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
    if (intent == null)
      return;

    activity.startActivity(intent);
  }

  /**
   * Logs through Logger, returns quietly on a null intent, and otherwise starts from the fragment
   * itself, so the result reaches this fragment's onActivityResult.
   */
  private static void startActivityForResultSafely(Fragment fragment, Intent intent, int requestCode) {
    Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/fragment/app/Fragment;->startActivityForResult(Landroid/content/Intent;I)V");
    if (intent == null)
      return;

    fragment.startActivityForResult(intent, requestCode);
  }
}
