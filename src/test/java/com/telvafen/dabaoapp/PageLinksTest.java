/*
 * Robolectric tests of how the app's WebView clients and JavaScript bridge handle links, page
 * dialogs, the file picker, one-key login and QR scans. Each test starts the activity, then calls
 * the WebViewClient, WebChromeClient or bridge() directly. It checks what reaches the page through
 * loaded(), toasts, dialogs or started intents. Server answers are files under data written by
 * answer() or ImageIO. JVerificationInterface and PayTask answer with whatever setResult and
 * setNextResult last set, which is why reset() restores the JVerification default after each test.
 */
package com.telvafen.dabaoapp;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alipay.sdk.app.PayTask;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.yzq.zxinglibrary.android.CaptureActivity;

import cn.jiguang.verifysdk.api.JVerificationInterface;
import g.l.c.c_2;
import lib.app.core.ui.dialog.MessageDialog;
import lib.app.core.util.PlatformCheck;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Random;

import javax.imageio.ImageIO;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class PageLinksTest extends AppTest {
    /**
     * Runs after every test. It puts JVerification back to its default answer (disabled, 2016, no
     * token) and drops the scan.image property the scan test sets.
     */
    @After
    public void reset() {
        JVerificationInterface.setResult(false, 2016, null);
        System.clearProperty("scan.image");
    }

    @Test
    public void linksGoToWeChatPayAlipayTheBrowserAndWeChatLogin() throws Exception {
        start();
        WebViewClient client = shadowOf(activity.mWebView).getWebViewClient();
        WebView w = activity.mWebView;
        // A true return means the app handled the link itself. WeChat is not installed, so the
        // wxpay request ends in the toast asking for a newer WeChat.
        assertTrue(client.shouldOverrideUrlLoading(w, "http://api.game.example/index/app/wxpay?orderid=1"));
        waitFor(() -> "请下载最新的微信后重试".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(requested("index/app/wxpay"));
        // Only the next payV2 call answers 9000. Afterwards PayTask returns to its unpaid 6001
        // answer.
        PayTask.setNextResult("9000");
        assertTrue(client.shouldOverrideUrlLoading(w, "http://api.game.example/index/app/alipay?orderid=2"));
        waitFor(() -> "javascript:androidPaySuccess()".equals(loaded()));
        // Download pages are not loaded in the WebView; they are handed to an ACTION_VIEW intent.
        assertTrue(client.shouldOverrideUrlLoading(w, "http://api.game.example/download.html"));
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://api.game.example/download.html", browser.getDataString());
        assertTrue(client.shouldOverrideUrlLoading(w, "https://open.weixin.qq.com/connect"));
    }

    @Test
    public void unpaidAlipayResultLoadsNothing() throws Exception {
        start();
        // No result was set, so payV2 answers 6001.
        shadowOf(activity.mWebView).getWebViewClient().shouldOverrideUrlLoading(activity.mWebView, "http://api.game.example/index/app/alipay?orderid=3");
        // The test waits at least 800 ms and until the alipay request has been sent, so a late
        // androidPaySuccess would still be caught.
        long end = System.currentTimeMillis() + 800;
        waitFor(() -> System.currentTimeMillis() > end && requested("index/app/alipay"));
        // The page is still the one loaded at start.
        assertEquals("9599898", loaded());
    }

    @Test
    public void shareLinkOpensTheShareSheetSendsAPhotoToWeChatAndQqLinkTheQqLogin() throws Exception {
        start();
        WebViewClient client = shadowOf(activity.mWebView).getWebViewClient();
        activity.extraLink = "http://api.game.example/app.apk";
        // Comma-separated share link. The second field, t, becomes the WeChat title, and the last
        // field is fetched as the picture when it is a URL on the server.
        assertTrue(client.shouldOverrideUrlLoading(activity.mWebView, "share,t,d,http://x,y"));
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertNotNull(sheet.findViewById(R.id.tv_wechat));
        assertNotNull(sheet.findViewById(R.id.tv_moments));
        // Copy puts extraLink, not any share field, on the clipboard and closes the sheet.
        sheet.findViewById(R.id.tv_copy).performClick();
        assertEquals(activity.extraLink, activity.getSystemService(ClipboardManager.class).getText().toString());
        assertFalse(sheet.isShowing());
        client.shouldOverrideUrlLoading(activity.mWebView, "share,t,d,http://x,y");
        sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.tv_cancel).performClick();
        assertFalse(sheet.isShowing());
        // WeChat installed with its signature; a photo-sized picture (about 190 KB as PNG) on the server
        Field sign = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        sign.setAccessible(true);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature((String) sign.get(null))};
        shadowOf(activity.getPackageManager()).installPackage(weChat);
        BufferedImage photo = new BufferedImage(256, 256, BufferedImage.TYPE_INT_RGB);
        // Seed 1 makes the random picture the same on every run.
        Random random = new Random(1);
        for (int i = 0; i < 256 * 256; i++) {
            photo.setRGB(i % 256, i / 256, random.nextInt());
        }
        ImageIO.write(photo, "png", data.resolve("share.png").toFile());
        client.shouldOverrideUrlLoading(activity.mWebView, "share,t,d,http://x,http://api.game.example/share.png");
        // Earlier started activities are dropped so the next one seen is the WeChat send.
        shadowOf(activity).clearNextStartedActivities();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_wechat).performClick();
        // The picture is fetched off the main thread, so the test waits for the send to start.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
        assertEquals("t", sent.getStringExtra("_wxobject_title"));
        assertTrue(sent.getByteArrayExtra("_wxobject_thumbdata").length > 0);
        c_2.calls.clear();
        assertTrue(client.shouldOverrideUrlLoading(activity.mWebView, "https://graph.qq.com/oauth2.0/authorize"));
        // A QQ authorize link makes exactly one call into c_2.
        assertEquals(1, c_2.calls.size());
    }

    @Test
    public void pageDialogsConfirmOrCancelThePagesResult() {
        start();
        WebChromeClient chrome = shadowOf(activity.mWebView).getWebChromeClient();
        // JsPromptResult is used for all three dialogs because its shadow can report a cancel.
        JsPromptResult alert = new JsPromptResult(r -> {}), confirm = new JsPromptResult(r -> {}), prompt = new JsPromptResult(r -> {});
        assertTrue(chrome.onJsAlert(activity.mWebView, "u", "a", alert));
        assertTrue(ShadowDialog.getLatestDialog() instanceof MessageDialog);
        // The alert confirms its result without any click.
        assertTrue(alert.getResult());
        assertTrue(chrome.onJsConfirm(activity.mWebView, "u", "c", confirm));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        assertTrue(confirm.getResult());
        assertTrue(chrome.onJsPrompt(activity.mWebView, "u", "p", "", prompt));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        assertTrue(shadowOf(prompt).wasCancelled());
    }

    @Test
    public void fullscreenVideoTurnsLandscapeAndBackLeavesIt() {
        start();
        View video = new View(activity);
        boolean[] hidden = {false};
        // The callback records that the page was told the custom view was hidden.
        shadowOf(activity.mWebView).getWebChromeClient().onShowCustomView(video, () -> hidden[0] = true);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertSame(video, activity.video_fullView.getChildAt(0));
        assertEquals(View.GONE, activity.mWebView.getVisibility());
        // Back leaves fullscreen: portrait again, the video removed, the WebView shown and the
        // callback run.
        activity.onBackPressed();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertEquals(0, activity.video_fullView.getChildCount());
        assertEquals(View.VISIBLE, activity.mWebView.getVisibility());
        assertTrue(hidden[0]);
    }

    @Test
    public void fileChooserHandsThePickedUrisOrNullToThePage() throws Exception {
        start();
        WebChromeClient chrome = shadowOf(activity.mWebView).getWebChromeClient();
        Uri[][] got = {null};
        // Null file-chooser params are accepted.
        chrome.onShowFileChooser(activity.mWebView, v -> got[0] = v, null);
        IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        Uri a = Uri.parse("content://f/a"), b = Uri.parse("content://f/b");
        Intent picked = new Intent();
        // Two picks arrive as ClipData items and must reach the page in the same order.
        picked.setClipData(new ClipData("f", new String[]{"*/*"}, new ClipData.Item(a)));
        picked.getClipData().addItem(new ClipData.Item(b));
        activity.onActivityResult(picker.requestCode, Activity.RESULT_OK, picked);
        assertArrayEquals(new Uri[]{a, b}, got[0]);
        // The holder starts non-null, so the later null proves the callback ran.
        Object[] one = {a};
        ValueCallback<Uri> callback = v -> one[0] = v;
        // openFileChooser is not declared by WebChromeClient, so it is looked up on the client's
        // own class.
        chrome.getClass().getMethod("openFileChooser", ValueCallback.class, String.class, String.class).invoke(chrome, callback, "image/*", "camera");
        picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("image/*", picker.intent.getType());
        // A cancelled pick with no data hands null to the page.
        activity.onActivityResult(picker.requestCode, Activity.RESULT_CANCELED, null);
        assertNull(one[0]);
    }

    @Test
    public void oneKeyLoginAndVerifyHandThePhoneAndUsersToThePage() throws Exception {
        // Cleared before the call. The next test clears it before each of its three calls.
        PlatformCheck.lastTime = 0;
        // loginAuth will answer code 6000 with token tok.
        JVerificationInterface.setResult(true, 6000, "tok");
        start();
        bridge().oneKeyLogin(1);
        // The arguments are the masked phone, the users as JSON and the uid.
        String users = "(\"138****0000\",'[{\"uid\":\"10001\"}]','10001')";
        waitFor(() -> ("javascript:onOneKeyLogin" + users).equals(loaded()));
        // The token reaches the server as loginToken.
        assertTrue(requested("loginToken=tok"));
        bridge().oneKeyVerify(1);
        waitFor(() -> ("javascript:onOneKeyVerify" + users).equals(loaded()));
    }

    @Test
    public void oneKeyLoginCancelIsSilentOtherCodesAndServerFailuresToast() throws Exception {
        start();
        PlatformCheck.lastTime = 0;
        // Code 6002 adds no toast, as the count comparison shows.
        JVerificationInterface.setResult(true, 6002, null);
        int toasts = ShadowToast.shownToastCount();
        bridge().oneKeyLogin(1);
        assertEquals(toasts, ShadowToast.shownToastCount());
        PlatformCheck.lastTime = 0;
        JVerificationInterface.setResult(true, 2016, null);
        bridge().oneKeyLogin(1);
        assertEquals("当前网络环境不支持认证", ShadowToast.getTextOfLatestToast());
        // A server answer with code 0 is shown as a toast of its message.
        answer("index/login/login", "{\"code\":0,\"message\":\"登录失败\"}");
        PlatformCheck.lastTime = 0;
        JVerificationInterface.setResult(true, 6000, "tok");
        bridge().oneKeyLogin(1);
        waitFor(() -> "登录失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void scannedPcLoginCodeIsSentWithThePagesUidAndToken() throws Exception {
        start();
        bridge().androidScan();
        // Without the camera permission, the scan first asks for it under request code 2.
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA");
        bridge().androidScan();
        IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        // With the permission granted, the capture page opens under request code 2001.
        assertEquals(2001, scan.requestCode);
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        BitMatrix m = new QRCodeWriter().encode("http://api.game.example/qr?type=pc_qrcode_login&code=abc", BarcodeFormat.QR_CODE, 200, 200);
        Bitmap qr = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 40000; i++) {
            // Dark modules become black and the rest -1, which is opaque white.
            qr.setPixel(i % 200, i / 200, m.get(i % 200, i / 200) ? 0xff000000 : -1);
        }
        File png = File.createTempFile("scan", ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            qr.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The PNG path is handed over through scan.image. reset() clears it.
        System.setProperty("scan.image", png.getPath());
        Activity camera = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup().get();
        activity.onActivityResult(2001, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        // A pc_qrcode_login link makes the activity ask the page for its uid and token.
        assertEquals("javascript:androidCallUidAndToken()", shadowOf(activity.mWebView).getLastEvaluatedJavascript());
        // Feeding the page's answer back sends the code with that uid and token.
        shadowOf(activity.mWebView).getLastEvaluatedJavascriptCallback().onReceiveValue("{\"uid\":\"1\",\"token\":\"t\"}");
        waitFor(() -> "扫码登录成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(requested("code=abc"));
    }

    @Test
    public void otherScansAreLoadedAndAnEmptyOneShowsTheMessage() {
        start();
        // A scan that is not a login code is loaded as a page.
        activity.onActivityResult(2001, Activity.RESULT_OK, new Intent().putExtra("codedContent", "http://api.game.example/game"));
        assertEquals("http://api.game.example/game", loaded());
        // An empty scan shows a MessageDialog instead of loading anything.
        activity.onActivityResult(2001, Activity.RESULT_OK, new Intent().putExtra("codedContent", ""));
        assertTrue(ShadowDialog.getLatestDialog() instanceof MessageDialog);
    }
}
