/*
 * Exercises DaBaoActivity's page bridge and related activity behaviour end to end: queries and
 * actions, paid and unpaid order reporting, storage-gated APK downloads, back-key handling, jump
 * URLs, updates, hand-off to the plus app and screenshots. Each test sets state through prefs,
 * installed packages or server files, then calls the bridge as the page would. It then checks
 * started intents, dialogs, toasts, DownloadManager requests, the clipboard and the requests
 * GameServer recorded.
 */
package com.telvafen.dabaoapp;

import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.telvafen.dabaoapp.download.DownloadActivity;

import cn.jpush.android.api.JPushInterface;
import g.i.a.a.d_2;
import gameserver.GameServer;
import lib.app.core.ui.dialog.ConfirmDialog;
import lib.app.core.ui.dialog.MessageDialog;
import lib.app.core.ui.dialog.UpdateDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import static lib.app.core.util.PrefsHelper.getInstance;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class BridgeTest extends AppTest {
    /**
     * The shared test Application, whose shadow holds granted permissions and started activities.
     */
    static final Application APP = RuntimeEnvironment.getApplication();

    static void grantStorage() {
        // Tests grant these before calling onRequestPermissionsResult by hand, so the system's
        // permission state matches the granted results they pass in.
        shadowOf(APP).grantPermissions(DaBaoActivity.STORAGE_PERMISSIONS);
    }

    static int downloads() {
        // Counts requests enqueued with the system DownloadManager, which is how tests tell
        // whether a download started.
        return shadowOf(APP.getSystemService(DownloadManager.class)).getRequestCount();
    }

    static Dialog click(int button) {
        // Acts only on the most recent dialog and returns it, so callers can read its views after
        // the click.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(button).performClick();
        return dialog;
    }

    /** Calls the bridge as the page does: on WebView's JavaBridge thread, which has no Looper. */
    static void onBridgeThread(Runnable call) throws InterruptedException {
        // join waits for the call to end, and idle then runs whatever it posted to the main
        // thread, where any UI effect checked afterwards has to happen.
        Thread thread = new Thread(call, "JavaBridge");
        thread.start();
        thread.join();
        idle();
    }

    void mediaChannel() {
        // Prefs are written before start() so they are already present when the activity starts;
        // clearing d_2.calls leaves only this test's entries.
        getInstance().putString("SP_KEY_ORIGINAL_S", "7");
        getInstance().putInt("SP_KEY_ORIGINAL_MEDIA_TYPE", 2);
        getInstance().putInt("SP_KEY_ORIGINAL_REPORT_PAYMENT", 1);
        getInstance().putInt("SP_KEY_ORIGINAL_REPORT_WITHOUT_PAYING_ORDER", 1);
        getInstance().putString("MEDIA_IGNORE", "1");
        d_2.calls.clear();
        start();
    }

    void pageAnswers(String uidAndToken) {
        // The bridge asks the page for uid and token by evaluating androidCallUidAndToken. This
        // checks that it was the last script run and feeds back the page's answer; tests pass
        // "null" for a page without a user.
        assertEquals("javascript:androidCallUidAndToken()", shadowOf(activity.mWebView).getLastEvaluatedJavascript());
        shadowOf(activity.mWebView).getLastEvaluatedJavascriptCallback().onReceiveValue(uidAndToken);
    }

    void update(String json) throws Exception {
        // Wraps the given response in a code-1 envelope as the server's reply for version2.
        answer("index/android/version2", "{\"code\":1,\"response\":" + json + "}");
    }

    /**
     * No phone permission is granted here and the expected IMEI is empty, while the ANDROID_ID set
     * before start must come back as deviceOaid. isSYJInstalled turns true only once the plus
     * app's package is installed.
     */
    @Test
    public void bridgeQueriesAnswerFromTheAppsState() throws Exception {
        Settings.Secure.putString(APP.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
        start();
        DaBaoActivity.JsBridge js = bridge();
        assertEquals(1, js.getVersionCode());
        assertEquals("1.0.0", js.getVersionName());
        assertEquals("9599898", js.getPlatformNum());
        assertEquals("5", js.getAppType());
        assertEquals("0", js.getMediaType());
        JSONObject attribute = new JSONObject(js.getDeviceAttribute());
        assertEquals("a1b2", attribute.getString("deviceOaid"));
        assertEquals("", attribute.getString("deviceImei"));
        JSONObject device = new JSONObject(js.getAndroidDeviceId());
        assertEquals("2 2 9599898 0", device.get("type") + " " + device.get("channelType") + " " + device.get("channelId") + " " + device.get("gameid"));
        assertFalse(js.isSYJInstalled() || js.canOneKeyLogin());
        install("com.telvafen.dabaoappplus");
        assertTrue(js.isSYJInstalled());
    }

    static void install(String name) {
        // Registers both the package and a launcher activity for it, so package lookups and
        // launcher-intent resolution for that name both succeed.
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        shadowOf(APP.getPackageManager()).installPackage(info);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = name;
        launcher.activityInfo.name = name + ".Main";
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(name);
        shadowOf(APP.getPackageManager()).addResolveInfoForIntent(main, launcher);
    }

    /**
     * A reload issued from the bridge thread must still reach the WebView. setPushAlias("0")
     * clears the alias and advances the sequence by exactly one over the "42" call. Confirming the
     * log dialog copies its text to the clipboard.
     */
    @Test
    public void bridgeActionsReloadOpenTurnLogAndSetThePushAlias() throws Exception {
        start();
        DaBaoActivity.JsBridge js = bridge();
        onBridgeThread(js::androidReload);
        assertEquals(1, shadowOf(activity.mWebView).getReloadInvocations());
        js.openBrowser("http://fast.game.example/a");
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " http://fast.game.example/a", browser.getAction() + " " + browser.getData());
        js.androidCallUiPhone("10086");
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertTrue(Intent.ACTION_DIAL.equals(dial.getAction()) && dial.getDataString().endsWith("10086"));
        js.requestedLandscape();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        js.requestedPortrait();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        js.openAndroidDLPage();
        assertEquals(DownloadActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        js.setPushAlias("42");
        int sequence = JPushInterface.sequence;
        assertEquals("42", JPushInterface.alias);
        js.setPushAlias("0");
        assertNull(JPushInterface.alias);
        assertEquals(sequence + 1, JPushInterface.sequence);
        onBridgeThread(js::openLogs);
        String log = ((TextView) click(R.id.btn_confirm).findViewById(R.id.tv_message)).getText().toString();
        assertTrue(log.contains("APP_NAME:"));
        assertEquals(log, APP.getSystemService(ClipboardManager.class).getText().toString());
    }

    @Test
    public void downloadPageListsTheDownloadedApks() throws Exception {
        // A one-byte file placed in the download directory before the page is built must appear as
        // the list's first item, by file name.
        File apk = new File(lib.app.core.download.DownloadManager.getDownloadDir(APP), "game.apk");
        Files.write(apk.toPath(), new byte[]{1});
        DownloadActivity page = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        ListView list = page.findViewById(R.id.lv_download);
        assertEquals("game.apk", list.getAdapter().getItem(0));
    }

    @Test
    public void paidOrderIsDeductedAndReportedWithTheServersAmount() throws Exception {
        mediaChannel();
        bridge().passOrderInfo("9", "o1", "gem", 1f);
        PayTask.setNextResult("9000");
        shadowOf(activity.mWebView).getWebViewClient().shouldOverrideUrlLoading(activity.mWebView, "http://api.game.example/index/app/alipay?orderid=p1");
        waitFor(() -> "javascript:androidPaySuccess()".equals(loaded()));
        pageAnswers("{\"uid\":\"9\",\"token\":\"t\"}");
        waitFor(() -> requested("requestlink=payReport"));
        assertTrue(requested("orderid=o1") && requested("token=t"));
        assertEquals("[c 6.0]", d_2.calls.toString());
    }

    @Test
    public void unpaidOrdersReportPerDeductAnswerAndWithoutUidSkipDeductAndRegistersAreReported() throws Exception {
        mediaChannel();
        answer("index/apporder/deduct", "{\"code\":1,\"response\":{\"is_deduct\":1,\"pay\":600}}");
        bridge().OrderWithoutPaying("9", "o2", "gem", 3f);
        pageAnswers("{\"uid\":\"9\",\"token\":\"t\"}");
        waitFor(() -> requested("requestlink=payReduce"));
        assertTrue(d_2.calls.isEmpty());
        // Clearing the log lets the later absence check for apporder/deduct see only the second
        // order.
        GameServer.requests.clear();
        bridge().OrderWithoutPaying("9", "o3", "gem", 3f);
        pageAnswers("null");
        assertEquals("[c 3.0]", d_2.calls.toString());
        waitFor(() -> requested("requestlink=payReport"));
        assertFalse(requested("apporder/deduct"));
        bridge().onUserRegister("9");
        assertTrue(d_2.calls.contains("d"));
        waitFor(() -> requested("requestlink=registerReport"));
    }

    @Test
    public void downloadsWaitForStorageOpenInstalledAppsAndWarnOffWifi() throws Exception {
        start();
        DaBaoActivity.JsBridge js = bridge();
        js.downloadSouYouJi("http://fast.game.example/syj.apk");
        assertEquals(11, shadowOf(activity).getLastRequestedPermission().requestCode);
        int toasts = ShadowToast.shownToastCount();
        onBridgeThread(() -> js.downloadApk("游戏", "http://fast.game.example/game.apk", "com.example.game", "9", "t"));
        assertEquals("请完成权限授予之后重试", ShadowToast.getTextOfLatestToast());
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        grantStorage();
        activity.onRequestPermissionsResult(11, DaBaoActivity.STORAGE_PERMISSIONS, new int[]{0, 0});
        assertEquals(1, downloads());
        onBridgeThread(() -> js.downloadApk("游戏", "http://fast.game.example/game.apk", "com.example.game", "9", "t"));
        click(R.id.btn_confirm);
        // The first click confirms the download, and the second confirms a new dialog whose
        // message mentions wifi, after which the second request is enqueued.
        assertTrue(((TextView) click(R.id.btn_confirm).findViewById(R.id.tv_message)).getText().toString().contains("wifi"));
        assertEquals(2, downloads());
        ClipboardManager clipboard = APP.getSystemService(ClipboardManager.class);
        assertEquals("syjLogin#9,t", clipboard.getText().toString());
        waitFor(() -> requested("behaviorclick/count"));
        install("com.example.game");
        // Emptying the clipboard shows that the next call writes the new uid and token itself.
        clipboard.setText("");
        onBridgeThread(() -> js.downloadApk("游戏", "http://fast.game.example/game.apk", "com.example.game", "8", "u"));
        click(R.id.btn_confirm);
        assertEquals("com.example.game", shadowOf(activity).getNextStartedActivity().getPackage());
        assertEquals("syjLogin#8,u", clipboard.getText().toString());
        assertEquals(2, downloads());
        onBridgeThread(() -> js.downloadSouYouJi("http://fast.game.example/syj.apk"));
        assertEquals("搜游记 后台下载中", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backKeyExitsOnTheSecondPressAsksOnPlayAndChannelPagesAndOtherwiseGoesBack() {
        start();
        WebView web = activity.mWebView;
        shadowOf(web).setCanGoBack(true);
        activity.onBackPressed();
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        web.loadUrl("http://fast.game.example/detail");
        activity.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        web.loadUrl("http://fast.game.example/play.html?id=3");
        activity.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertTrue(click(R.id.btn_confirm) instanceof ConfirmDialog);
        assertEquals(2, shadowOf(web).getGoBackInvocations());
        web.loadUrl("9599898");
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        start();
        activity.appType = 2;
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        click(R.id.btn_confirm);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void jumpUrlIsLoadedAndLeavingItsPlayPageLoadsTheChannelStartPage() {
        start(new Intent(Intent.ACTION_MAIN).putExtra("jumpurl", "http://fast.game.example/play.html?id=3"));
        assertEquals("http://fast.game.example/play.html?id=3", loaded());
        shadowOf(activity.mWebView).setCanGoBack(true);
        activity.onBackPressed();
        click(R.id.btn_confirm);
        assertEquals("9599898", loaded());
        assertEquals(0, shadowOf(activity.mWebView).getGoBackInvocations());
        start(new Intent(Intent.ACTION_MAIN).putExtra("jumpurl", "http://other.example/play.html?id=3"));
        assertEquals("9599898", loaded());
    }

    @Test
    public void newerVersionOffersTheUpdateWhoseDownloadWaitsForStorage() throws Exception {
        start();
        activity.onRequestPermissionsResult(10, PageAndSystemTest.PHONE, new int[]{-1});
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        assertTrue(((TextView) click(R.id.btn_confirm).findViewById(R.id.tv_message)).getText().toString().startsWith("1. 优化游戏体验"));
        assertEquals(111, shadowOf(activity).getLastRequestedPermission().requestCode);
        grantStorage();
        activity.onRequestPermissionsResult(111, DaBaoActivity.STORAGE_PERMISSIONS, new int[]{0, 0});
        assertEquals(1, downloads());
        // the finished apk opens the installer
        shadowOf(shadowOf(APP.getSystemService(DownloadManager.class)).getRequest(0)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        idle();
        assertEquals("application/vnd.android.package-archive", shadowOf(APP).getNextStartedActivity().getType());
    }

    @Test
    public void laterHidesTheUpdateThreeDaysUnlessCheckedByHandForceHidesLaterAndOldVersionsToast() throws Exception {
        start();
        bridge().checkUpdate();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        click(R.id.btn_cancel);
        assertTrue(getInstance().getLong("SP_KEY_DELAY_UPDATE_2") > 0);
        // Resetting clears the latest-dialog record, so a null result later means no dialog was
        // opened.
        ShadowDialog.reset();
        GameServer.requests.clear();
        activity.onRequestPermissionsResult(10, PageAndSystemTest.PHONE, new int[]{-1});
        waitFor(() -> requested("version2"));
        // The sleep and extra idle give a late dialog time to appear before asserting that none
        // did.
        Thread.sleep(300);
        idle();
        assertNull(ShadowDialog.getLatestDialog());
        update("{\"android_version2\":3,\"android_force\":1,\"androidextralink\":\"http://fast.game.example/app.apk\"}");
        bridge().checkUpdate();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).getVisibility());
        update("{\"android_version2\":1,\"androidextralink\":\"http://fast.game.example/app.apk\"}");
        bridge().checkUpdate();
        waitFor(() -> "当前版本为最新版本".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void httpErrorsAndNoConnectionReachTheManualCheckOnTheMainThread() throws Exception {
        start();
        Files.delete(data.resolve("index/android/version2"));
        bridge().checkUpdate();
        waitFor(() -> "HTTP 404".equals(ShadowToast.getTextOfLatestToast()));
        // This setting lasts until the next @Before rewrites it.
        System.setProperty("http.proxyPort", "1");
        bridge().checkUpdate();
        waitFor(() -> !"HTTP 404".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void passTokenHandsTheStartPageToThePlusAppAndTheReturnOffersItAgain() {
        start();
        bridge().passToken("9", "t");
        Intent plus = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.telvafen.dabaoappplus", plus.getComponent().getPackageName());
        assertEquals("9599898&uid=9&token=t", plus.getStringExtra("push_key_url"));
        assertEquals("9", getInstance().getString("SP_KEY_UID"));
        activity.onResume();
        assertEquals(View.VISIBLE, activity.lyTurnToOfficial.getVisibility());
        assertEquals(View.GONE, activity.mWebView.getVisibility());
        activity.btnTurnToOfficial.performClick();
        assertEquals("9599898&uid=9&token=t", shadowOf(activity).getNextStartedActivity().getStringExtra("push_key_url"));
    }

    @Test
    public void screenShotWaitsForStorageThenSavesTheWindowToTheMediaStore() throws Exception {
        start();
        bridge().screenShot();
        assertEquals(112, shadowOf(activity).getLastRequestedPermission().requestCode);
        grantStorage();
        ByteArrayOutputStream image = new ByteArrayOutputStream();
        shadowOf(activity.getContentResolver()).registerOutputStream(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), image);
        activity.onRequestPermissionsResult(112, DaBaoActivity.STORAGE_PERMISSIONS, new int[]{0, 0});
        assertTrue(image.size() > 0);
        assertEquals("已自动为您将账号密码保存为图片~", ShadowToast.getTextOfLatestToast());
        int toasts = ShadowToast.shownToastCount();
        onBridgeThread(bridge()::screenShot);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
    }
}
