/*
 * Fills the pages map of a TestSupport.PageServer before each test, then starts AliMActivity and
 * keeps the shadow DownloadManager. Each test types a URL and clicks the download button through
 * parse(). It then waits for an enqueued request, a list dialog, an alert or a toast, and checks
 * the request URI and destination, the stored preferences, or the dialog contents. The login tests
 * open the login screen from the alert, store a cookie, fire the WebView's page-finished callback
 * by hand, and pass that screen's result back to the activity.
 */
package com.garretro.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.syvidor.vdown.SharedPrefs;
import com.syvidor.vdown.activity.AlidDownlaodWebtivity;
import com.syvidor.vdown.activity.AlidownloadLoginActivity;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import parseserver.ParseServer;
import video.downloader.master.old.version.tube.video.R;

/** Jobs 5 to 8 and 11: the Link tab's parse, choice, options, download and login. */
@RunWith(RobolectricTestRunner.class)
public class LinkTabTest {
    TestSupport.PageServer pages;
    AliMActivity activity;
    ShadowDownloadManager downloads;

    @Before
    public void setUp() throws Exception {
        pages = new TestSupport.PageServer();
        // The map covers one video, two candidates (a source tag and an og:video meta tag), a
        // video with separate audio, and no media. It also covers two paths that each have a
        // redirect entry and a matching entry with a cookie after the bar.
        pages.pages.put("/one", "<html><title>One</title><video src=\"/v1.mp4\"></video></html>");
        pages.pages.put("/two", "<html><video><source src=\"/a.mp4\"></video><meta property=\"og:video\" content=\"/b.webm\"></html>");
        pages.pages.put("/av", "<html><video src=\"/v.mp4\"></video><audio src=\"/a.m4a\"></audio></html>");
        pages.pages.put("/none", "<html><p>nothing here</p></html>");
        pages.pages.put("/instagram/p/1", "redirect:/accounts/login/");
        pages.pages.put("/accounts/login/", "<html>login</html>");
        pages.pages.put("/instagram/p/1|sessionid=abc", "<html><video src=\"/in.mp4\"></video></html>");
        pages.pages.put("/facebook/v/1", "redirect:/login/");
        pages.pages.put("/login/", "<html>login</html>");
        pages.pages.put("/facebook/v/1|c_user=42", "<html><video src=\"/fb.mp4\"></video></html>");
        activity = TestSupport.start("{}", true);
        downloads = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
    }

    /**
     * Gathers every download id into a TreeSet, so n indexes the requests in ascending id order.
     * An n past the last id throws IndexOutOfBoundsException.
     */
    private DownloadManager.Request request(int n) {
        java.util.TreeSet<Long> ids = new java.util.TreeSet<>();
        android.database.Cursor cursor = ((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE)).query(new DownloadManager.Query());
        while (cursor.moveToNext()) {
            ids.add(cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID)));
        }
        return downloads.getRequest(new java.util.ArrayList<>(ids).get(n));
    }

    /**
     * Only sets the text and clicks. Each test then waits for whatever the click started.
     */
    private void parse(String url) {
        View view = activity.linkFragment.getView();
        ((EditText) view.findViewById(R.id.media_url)).setText(url);
        view.findViewById(R.id.alidownloadvideo).performClick();
    }

    @Test
    public void pageWithOneVideoIsDownloadedAndFirstDownloadPromptShows() throws Exception {
        parse(pages.url("/one"));
        TestSupport.waitFor(() -> downloads.getRequestCount() == 1);
        // The file must land directly in getExternalFilesDir("Download") with a name ending in
        // .mp4, and the latest dialog must be the rate prompt with go_to_rate.
        DownloadManager.Request request = request(0);
        assertEquals(pages.url("/v1.mp4"), shadowOf(request).getUri().toString());
        File dest = new File(shadowOf(request).getDestination().getPath());
        assertEquals(activity.getExternalFilesDir("Download"), dest.getParentFile());
        assertTrue(dest.getName().endsWith(".mp4"));
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.go_to_rate));
    }

    @Test
    public void separateAudioBecomesTempaudioWithTheVideoIdStored() throws Exception {
        parse(pages.url("/av"));
        TestSupport.waitFor(() -> downloads.getRequestCount() == 2);
        String video = new File(shadowOf(request(0)).getDestination().getPath()).getName();
        String audio = new File(shadowOf(request(1)).getDestination().getPath()).getName();
        // id is the text before the first dot. A video named 123.mp4 gives 123, so the audio must
        // be 123.tempaudio, and f_name123 must hold the video's download id.
        String id = video.substring(0, video.indexOf('.'));
        assertEquals(id + ".tempaudio", audio);
        assertEquals(pages.url("/a.m4a"), shadowOf(request(1)).getUri().toString());
        assertEquals(shadowOf(request(0)).getId(), SharedPrefs.getLong(activity, "f_name" + id, 0));
    }

    @Test
    public void severalVideosOfferAChoiceAndThePickedOneIsDownloaded() throws Exception {
        parse(pages.url("/two"));
        // The page yields /a.mp4 from the source tag and /b.webm from the meta tag. Clicking row 1
        // must download /b.webm.
        TestSupport.waitFor(() -> TestSupport.listDialog() != null);
        AlertDialog dialog = TestSupport.listDialog();
        assertEquals(2, dialog.getListView().getAdapter().getCount());
        shadowOf(dialog).clickOnItem(1);
        TestSupport.waitFor(() -> downloads.getRequestCount() == 1);
        assertEquals(pages.url("/b.webm"), shadowOf(request(0)).getUri().toString());
    }

    @Test
    public void instagramLoginPageAsksForLoginAndLoginRetriesTheParse() throws Exception {
        // The plain path redirects to the login page, and that must raise an alert titled with the
        // login string. After login, the retry must download /in.mp4.
        parse(pages.url("/instagram/p/1"));
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.alidownlaodinsogin), shadowOf(dialog).getTitle().toString());
        Activity loginActivity = login(dialog, AlidownloadLoginActivity.class, "https://www.instagram.com", "sessionid=abc");
        assertEquals(Activity.RESULT_OK, shadowOf(loginActivity).getResultCode());
        assertTrue(loginActivity.isFinishing());
        TestSupport.waitFor(() -> downloads.getRequestCount() == 1);
        assertEquals(pages.url("/in.mp4"), shadowOf(request(0)).getUri().toString());
    }

    @Test
    public void facebookLoginSetsTheFlagAndRetriesTheParse() throws Exception {
        // The login flag is read back through the login screen's context before the retried parse
        // must download /fb.mp4.
        parse(pages.url("/facebook/v/1"));
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        Activity login = login(ShadowAlertDialog.getLatestAlertDialog(), AlidDownlaodWebtivity.class, "https://www.facebook.com", "c_user=42");
        assertTrue(SharedPrefs.getBoolean(login, "isFbLogin", false));
        assertTrue(login.isFinishing());
        TestSupport.waitFor(() -> downloads.getRequestCount() == 1);
        assertEquals(pages.url("/fb.mp4"), shadowOf(request(0)).getUri().toString());
    }

    /** Opens the login screen from the dialog for a result, logs in there and hands its result back. */
    private Activity login(AlertDialog dialog, Class<? extends Activity> screen, String site, String cookie) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // peek leaves the started intent in the shadow's queue. The same intent object is reused
        // below to build the screen and to return its result.
        Intent intent = shadowOf(activity).peekNextStartedActivityForResult().intent;
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        Activity login = Robolectric.buildActivity(screen, intent).setup().get();
        WebView web = (WebView) ((android.view.ViewGroup) login.findViewById(android.R.id.content)).getChildAt(0);
        // The cookie is stored for the real site, which the login screens check, and for the page
        // server's root, where the retried parse fetches the page.
        CookieManager.getInstance().setCookie(site, cookie);
        CookieManager.getInstance().setCookie(pages.url("/"), cookie);
        // onPageFinished is called directly on the screen's WebViewClient instead of waiting for a
        // real page load.
        shadowOf(web).getWebViewClient().onPageFinished(web, site + "/");
        // receiveResult matches the pending request by this intent and delivers the login screen's
        // result code to the activity.
        shadowOf(activity).receiveResult(intent, shadowOf(login).getResultCode(), null);
        return login;
    }

    @Test
    public void linkWithoutSchemeIsLoadedOverHttp() throws Exception {
        parse(pages.url("/one").substring("http://".length()));
        TestSupport.waitFor(() -> downloads.getRequestCount() == 1);
        assertEquals(pages.url("/v1.mp4"), shadowOf(request(0)).getUri().toString());
    }

    @Test
    public void failedLoadShowsTheErrorToast() throws Exception {
        // /missing has no entry in pages, and the test waits for the error toast.
        parse(pages.url("/missing"));
        TestSupport.waitFor(() -> activity.getString(R.string.erecommercerors).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void noMediaOffersOptionsThatAskTheServerRunAsDesktopAndCancel() throws Exception {
        // Port 0 gives the parse server a free port, read back with getPort(). The two preferences
        // set its URL and the agent string that the desktop option must send.
        ParseServer server = new ParseServer(0).start();
        SharedPrefs.putString(activity, "server_url", "http://localhost:" + server.getPort() + "/");
        SharedPrefs.putString(activity, "server_agent", "Desk/1");
        parse(pages.url("/none"));
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog options = ShadowDialog.getLatestDialog();

        // The desktop option must fetch the page again with agent Desk/1, and afterwards the
        // latest dialog must be the rate prompt.
        options.findViewById(R.id.option_desktop_agent).performClick();
        TestSupport.waitFor(() -> pages.agents.contains("Desk/1"));
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.go_to_rate));

        // The page is switched to two videos before asking the server, so the answer must offer a
        // two-row list, where row 0 is /s.mp4.
        pages.pages.put("/none", "<html><video src=\"/s.mp4\"></video><video src=\"/t.mp4\"></video></html>");
        options.findViewById(R.id.option_ask_server).performClick();
        TestSupport.waitFor(() -> TestSupport.listDialog() != null);
        AlertDialog list = TestSupport.listDialog();
        assertEquals(2, list.getListView().getAdapter().getCount());
        shadowOf(list).clickOnItem(0);
        TestSupport.waitFor(() -> downloads.getRequestCount() == 1);
        assertEquals(pages.url("/s.mp4"), shadowOf(request(0)).getUri().toString());
        server.stop();

        // The dialog is shown again before Cancel, so the last assertion checks that Cancel itself
        // closes it.
        options.show();
        options.findViewById(R.id.option_cancel).performClick();
        assertTrue(!options.isShowing());
    }

    @Test
    public void fieldPastesFillsOnceWarnsWhenEmptyAndRefusesYoutubeWithoutVip() throws Exception {
        View view = activity.linkFragment.getView();
        EditText field = view.findViewById(R.id.media_url);
        assertTrue(((TextView) view.findViewById(R.id.alisupportedtv)).getText().toString()
                .startsWith(activity.getString(R.string.alidownlaodsupported)));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("link", "https://example.org/clip"));
        view.findViewById(R.id.paste).performClick();
        assertEquals("https://example.org/clip", field.getText().toString());

        // onResume must refill an empty field from the clipboard, but leave text the user has
        // edited alone.
        field.setText("");
        activity.linkFragment.onResume();
        assertEquals("https://example.org/clip", field.getText().toString());
        field.setText("edited");
        activity.linkFragment.onResume();
        assertEquals("edited", field.getText().toString());

        // An empty field must give the input toast when the download button is clicked.
        field.setText("");
        view.findViewById(R.id.alidownloadvideo).performClick();
        assertEquals(activity.getString(R.string.alidownlaodinput_video_url), ShadowToast.getTextOfLatestToast());
        // appCon is reached statically, so setting versionCode here affects anything else that
        // runs later in the same JVM.
        AliMActivity.appCon.versionCode = 1000;
        field.setText("https://www.youtube.com/watch?v=1");
        view.findViewById(R.id.alidownloadvideo).performClick();
        assertEquals(activity.getString(R.string.alidownlaodnot_support), ShadowToast.getTextOfLatestToast());
    }
}
