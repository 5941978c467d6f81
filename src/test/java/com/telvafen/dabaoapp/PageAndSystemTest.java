/*
 * Robolectric tests that drive the app's activity through its phone-state permission answer,
 * channel lookup, page callbacks, push intents, WeChat and QQ answers, rotation and the
 * notification service. Preferences written through PrefsHelper before start() choose the branch
 * under test. For example, SP_KEY_ORIGINAL_S and SP_KEY_ORIGINAL_MEDIA_TYPE put the app on a media
 * channel. Server traffic is checked by path through requested(), and waitFor is used wherever the
 * activity does its work off the main thread. Several tests call start() more than once to see
 * what a later launch does with state an earlier launch saved.
 */
package com.telvafen.dabaoapp;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.ApkAssets;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import com.tencent.mm.opensdk.channel.a.a;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.telvafen.dabaoapp.wxapi.WXEntryActivity;
import com.telvafen.dabaoapp.wxapi.WXPayEntryActivity;

import g.i.a.a.d_2;
import gameserver.GameServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static lib.app.core.util.PrefsHelper.getInstance;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PageAndSystemTest extends AppTest {
    /**
     * The permission asked for under request code 10. Every test answers it with -1, which is
     * PackageManager.PERMISSION_DENIED, so the denied path is the one that runs.
     */
    static final String[] PHONE = {"android.permission.READ_PHONE_STATE"};

    @Test
    public void permissionAnswerKeepsDeviceIdReportsOpenDeductsStartsMediaChecksUpdateAndLogsOnce() throws Exception {
        // These two preferences select a media channel. The 2 comes back later as MEDIA_TYPE:2 in
        // soyoulog.txt.
        getInstance().putString("SP_KEY_ORIGINAL_S", "7");
        getInstance().putInt("SP_KEY_ORIGINAL_MEDIA_TYPE", 2);
        // Cleared so that only calls made by this start are seen.
        d_2.calls.clear();
        start();
        // Even a denied answer lets start-up go on. The test waits for index/request/log and then
        // expects the open, deduction and version2 requests to have been sent as well.
        activity.onRequestPermissionsResult(10, PHONE, new int[]{-1});
        waitFor(() -> requested("index/request/log"));
        // A denied phone state leaves deviceNumType at -1.
        assertEquals(-1, activity.deviceNumType);
        assertTrue(requested("third/api/open") && requested("deduction/two") && requested("index/android/version2"));
        // A MEDIA_IGNORE of "1" marks media as enabled. The next test shows "0" for the disabled
        // case.
        assertEquals("1", getInstance().getString("MEDIA_IGNORE"));
        assertTrue(d_2.calls.contains("b"));
        // The permission answer registers an observer on the auto-rotate setting, which the
        // rotation test relies on.
        assertFalse(shadowOf(activity.getContentResolver()).getContentObservers(Settings.System.getUriFor("accelerometer_rotation")).isEmpty());
        // The log is written under the app's external files directory, so the test reads it from
        // there.
        Path log = activity.getExternalFilesDir("").toPath().resolve("soyoulog.txt");
        String text = Files.readString(log);
        assertTrue(text.contains("MEDIA_TYPE:2"));
        // enabled now: media at once, no second log
        d_2.calls.clear();
        activity.onRequestPermissionsResult(10, PHONE, new int[]{-1});
        assertTrue(d_2.calls.contains("b"));
        // Comparing the full text proves the second answer added nothing to the file.
        assertEquals(text, Files.readString(log));
    }

    /**
     * Each round resets MEDIA_IGNORE and the recorded requests and calls, so one answer's outcome
     * cannot carry into the next round.
     */
    @Test
    public void brokenOrFailedDeductionAnswersEnableMediaWhileMarkZeroStopsItsNextStartUp() throws Exception {
        getInstance().putString("SP_KEY_ORIGINAL_S", "7");
        getInstance().putInt("SP_KEY_ORIGINAL_MEDIA_TYPE", 2);
        // answer() and the file under data serve this path. Deleting the file makes the request
        // fail outright.
        String path = "index/android/users/deduction/two";
        // There are three cases: "x" cannot be parsed, the empty entry deletes the answer file,
        // and the JSON carries code 1 with mark 0.
        for (String answer : new String[]{"x", "", "{\"code\":1,\"response\":{\"mark\":0}}"}) {
            if (answer.isEmpty()) {
                Files.delete(data.resolve(path));
            } else {
                answer(path, answer);
            }
            // Cleared so each start decides MEDIA_IGNORE afresh instead of reading the previous
            // round's value.
            getInstance().putString("MEDIA_IGNORE", "");
            GameServer.requests.clear();
            d_2.calls.clear();
            start();
            activity.onRequestPermissionsResult(10, PHONE, new int[]{-1});
            waitFor(() -> requested("index/request/log"));
            // enabled is true for the unparsable and missing answers and false only for the mark 0
            // answer, which disables media.
            boolean enabled = !answer.contains("mark");
            assertEquals(enabled ? "1" : "0", getInstance().getString("MEDIA_IGNORE"));
            assertEquals(enabled, d_2.calls.contains("b"));
        }
        // The loop ends on the mark 0 answer, so MEDIA_IGNORE is "0" going into this start.
        GameServer.requests.clear();
        start();
        activity.onRequestPermissionsResult(10, PHONE, new int[]{-1});
        // No log request is awaited here. version2 is the signal that start-up has run.
        waitFor(() -> requested("index/android/version2"));
        assertFalse(requested("third/api/open"));
        // d_2.calls was last cleared in the mark 0 round, so isEmpty covers that round and this
        // start together.
        assertTrue(d_2.calls.isEmpty());
    }

    @Test
    public void defaultChannelConfigIsCachedAndPrefsChangedBetweenStartsWin() {
        // The first start saves the default channel config. The preference written afterwards must
        // replace it on the next start rather than be overwritten by the saved copy.
        start();
        getInstance().putString("SP_KEY_ORIGINAL_CLIENT_CHANNEL_UID", "4242");
        start();
        assertEquals("4242", loaded());
    }

    @Test
    public void apkChannelInfoGivesTheChannelWithAndWithoutParts() throws Exception {
        AssetManager assets = RuntimeEnvironment.getApplication().getAssets();
        // The original asset list is kept so the finally block can remove the temporary channel
        // apks, which would otherwise affect later tests.
        ApkAssets[] apks = assets.getApkAssets();
        try {
            // "777" has no second part. "888_s55" splits into channel 888 and S value 55.
            for (String info : new String[]{"777", "888_s55"}) {
                // an apk holding the asset "channel"
                Path apk = Files.createTempFile("channel", ".apk");
                try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(apk))) {
                    zip.putNextEntry(new ZipEntry("assets/channel"));
                    zip.write(info.getBytes());
                }
                assets.addAssetPath(apk.toString());
                // S is emptied so its value has to come from the channel asset.
                getInstance().putString("SP_KEY_ORIGINAL_S", "");
                start();
                // Traced: "777" gives 777 and an S of "0". "888_s55" gives 888, and since its
                // length of 7 exceeds 3, S is saved as "55".
                assertEquals(info.substring(0, 3), loaded());
                assertEquals(info.length() > 3 ? "55" : "0", getInstance().getString("SP_KEY_ORIGINAL_S"));
            }
        } finally {
            assets.setApkAssets(apks, true);
        }
    }

    @Test
    public void finishedPageShowsItselfAndPassesDeepLinkClipboardAndNetworkChanges() {
        // The query of this deep link, msg, is what reaches the page through sendGameMessage.
        start(new Intent(Intent.ACTION_VIEW, Uri.parse("://dabaoappplus/open?msg")));
        ClipboardManager cm = activity.getSystemService(ClipboardManager.class);
        // Text wrapped in $$ marks is what the page is sent as an order code.
        cm.setPrimaryClip(ClipData.newPlainText(null, "$$o1$$"));
        // Finishing the current page shows the WebView, clears its history and delivers the
        // pending deep-link message first.
        shadowOf(activity.mWebView).getWebViewClient().onPageFinished(activity.mWebView, loaded());
        assertEquals(View.VISIBLE, activity.mWebView.getVisibility());
        assertTrue(shadowOf(activity.mWebView).wasClearHistoryCalled());
        assertEquals("javascript:sendGameMessage(\"msg\")", loaded());
        // The clipboard step is posted, so it only runs once the looper is idled.
        idle();
        assertEquals("javascript:clipboardAndroid(\"$$o1$$\")", loaded());
        // The clipboard is emptied after its text is handed to the page.
        assertEquals("", cm.getText().toString());
        // A connectivity broadcast makes the page receive onNetworkChange, again only after
        // idling.
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertTrue(loaded().startsWith("javascript:onNetworkChange("));
        // This error title switches the offline layout, ll_net, to visible.
        shadowOf(activity.mWebView).getWebChromeClient().onReceivedTitle(activity.mWebView, "网页无法打开");
        assertEquals(View.VISIBLE, activity.ll_net.getVisibility());
    }

    @Test
    public void mediaChannelsLeaveClipboardOrdersUntilThePrivacyPromptAndIgnoreOtherText() {
        getInstance().putString("SP_KEY_ORIGINAL_S", "7");
        getInstance().putInt("SP_KEY_ORIGINAL_MEDIA_TYPE", 2);
        start();
        String page = loaded();
        ClipboardManager cm = activity.getSystemService(ClipboardManager.class);
        // Traced: round 0 holds back "$$o1$$" because the privacy preference is not yet set. Round
        // 1 ignores other text. Round 2 passes "$$o1$$".
        String[] clips = {"$$o1$$", "other text", "$$o1$$"};
        for (int i = 0; i < 3; i++) {
            cm.setPrimaryClip(ClipData.newPlainText(null, clips[i]));
            shadowOf(activity.mWebView).getWebViewClient().onPageFinished(activity.mWebView, page);
            idle();
            assertEquals(i < 2 ? page : "javascript:clipboardAndroid(\"$$o1$$\")", loaded());
            // Set at the end of every round, so only rounds 1 and 2 run after the privacy prompt.
            getInstance().putString("SP_KEY_SHOW_PRIVACY", "1");
        }
    }

    @Test
    public void pushIsHandledOnceOpensItsUrlAndBadPayloadsAreLogged() throws Exception {
        // A push launch carrying push id 9.
        start(new Intent().putExtra("push_flag", true).putExtra("push_key_id", "9"));
        // Two finished pages must still report the push only once.
        for (int i = 0; i < 2; i++) {
            shadowOf(activity.mWebView).getWebViewClient().onPageFinished(activity.mWebView, loaded());
        }
        waitFor(() -> requested("index/android/pushCount"));
        // Gives a second pushCount request time to arrive before the requests are counted.
        Thread.sleep(500);
        assertEquals(1, GameServer.requests.stream().filter(r -> r.contains("index/android/pushCount")).count());
        // Three push sources are each loaded: the push_key_url extra, JSON in the intent data
        // under n_extras.url, and the same JSON in the JMessageExtra extra.
        activity.onNewIntent(new Intent().putExtra("push_flag", true).putExtra("push_key_url", "http://fast.game.example/p1"));
        assertEquals("http://fast.game.example/p1", loaded());
        activity.onNewIntent(new Intent().setData(Uri.parse("{\"n_extras\":{\"url\":\"http://fast.game.example/p2\"}}")));
        assertEquals("http://fast.game.example/p2", loaded());
        activity.onNewIntent(new Intent().putExtra("JMessageExtra", "{\"n_extras\":{\"url\":\"https://game.example/p3\"}}"));
        assertEquals("https://game.example/p3", loaded());
        // Both the data and the extra are unparsable. This is the source of the two Exception
        // lines counted at the end.
        activity.onNewIntent(new Intent().setData(Uri.parse("bad")).putExtra("JMessageExtra", "bad"));
        // another app's link gets no page with androidJS
        for (String url : new String[]{"http://other.example/", "http://fast.game.example.other.example/", "http://other.example\\@fast.game.example/", "javascript://fast.game.example/%0Aa()"}) {
            activity.onNewIntent(new Intent().putExtra("push_flag", true).putExtra("push_key_url", url));
        }
        // None of those four replaced the last accepted page.
        assertEquals("https://game.example/p3", loaded());
        assertEquals(2, ShadowLog.getLogsForTag("DaBaoApp").stream().filter(l -> l.msg.contains("Exception")).count());
    }

    @Test
    public void weChatLoginAndPayAndQqLoginAnswersReachThePage() {
        start();
        SendAuth.Resp auth = new SendAuth.Resp();
        auth.code = "c1";
        for (BaseResp resp : new BaseResp[]{auth, new PayResp()}) {
            Bundle bundle = new Bundle();
            // The response is written into a Bundle the same way it would arrive from WeChat.
            resp.toBundle(bundle);
            // as WeChat sends it, with the checksum the SDK checks
            Class<? extends Activity> entry = resp == auth ? WXEntryActivity.class : WXPayEntryActivity.class;
            // setup() runs the entry activity's creation, which handles the response.
            Robolectric.buildActivity(entry, new Intent()
                    .putExtras(bundle).putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                    .putExtra("_mmessage_appPackage", "com.tencent.mm")
                    .putExtra("_mmessage_checksum", a.a(null, 0, "com.tencent.mm"))).setup();
            // Login passes the code c1 with the app id. Pay passes androidPaySuccess with no
            // arguments.
            assertEquals(resp == auth ? "javascript:wxAndroid(\"c1\",\"wx0000000000000000\")"
                    : "javascript:androidPaySuccess()", loaded());
        }
        // A map with type DaBaoActivity posted on the default tag reaches the activity and is
        // passed to the page as wx with its code.
        EventBus.getDefault().post(Map.of("type", "DaBaoActivity", "code", "c2"), Subscriber.DEFAULT_TAG);
        assertEquals("javascript:wx(\"c2\")", loaded());
        // The access_token from key_response is passed to qqAndroid after the app id.
        activity.onActivityResult(11101, Activity.RESULT_OK, new Intent().putExtra("key_response", "{\"access_token\":\"t1\"}"));
        assertEquals("javascript:qqAndroid(\"1100000000\",\"t1\")", loaded());
    }

    @Test
    public void playPageFollowsAutoRotateAndRotationResizesTheLeaveDialog() {
        start();
        // The permission answer is needed first because it registers the auto-rotate observer.
        activity.onRequestPermissionsResult(10, PHONE, new int[]{-1});
        activity.mWebView.loadUrl("http://fast.game.example/play.html?id=1");
        // The observer only fires after idling. On the play page, turning auto-rotate on leaves
        // the orientation unspecified.
        Settings.System.putInt(activity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
        idle();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());
        // With history to go back to, the back press on the play page is what the test relies on
        // to create backDialog.
        shadowOf(activity.mWebView).setCanGoBack(true);
        activity.onBackPressed();
        Configuration land = new Configuration();
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        activity.onConfigurationChanged(land);
        // The dialog is resized to 70% of the display width. For a 1080-pixel-wide display that is
        // (int) 756.0 = 756.
        assertEquals((int) (activity.getResources().getDisplayMetrics().widthPixels * 0.7f),
                activity.backDialog.getWindow().getAttributes().width);
    }

    @Test
    public void notificationServiceRunsInTheForegroundUntilTheActivityIsDestroyed() {
        Application app = RuntimeEnvironment.getApplication();
        // setup() starts NotificationService, and the intent it used is taken from the application
        // shadow to build the service.
        ActivityController<DaBaoActivity> controller = Robolectric.buildActivity(DaBaoActivity.class).setup();
        NotificationService service = Robolectric.buildService(NotificationService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1).get();
        // Starting the command puts the service in the foreground with a notification titled with
        // the app name.
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals(app.getString(R.string.app_name), notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // Destroying the activity stops the service.
        controller.destroy();
        assertEquals(new ComponentName(app, NotificationService.class), shadowOf(app).getNextStoppedService().getComponent());
    }
}
