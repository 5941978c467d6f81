/*
 * Hosts the game platform's web pages in one WebView and connects them to native login, payment,
 * sharing, QR scanning, downloads, push and update features. Startup runs loadOriginalConfig for
 * the channel settings, then a posted checkPhonePermission that ends in initAfterPermission, which
 * reads a device identifier, starts the media SDK path and checks the version once. Page scripts
 * call JsBridge under the name androidJS, and native code answers by loading javascript: URLs. A
 * purchase runs from passOrderInfo through onPaySuccess, evaluateUidToken, handleUidToken and
 * deductAndReport, then into reportPaymentSent or reportPayReduce. Most methods share the public
 * fields appType, mediaType, deviceNum and the order fields.
 */
package com.telvafen.dabaoapp;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import cn.jiguang.api.utils.JCollectionAuth;
import cn.jiguang.verifysdk.api.AuthPageEventListener;
import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jiguang.verifysdk.api.JVerifyUIConfig;
import cn.jpush.android.api.JPushInterface;

import com.alipay.sdk.app.PayTask;
import com.baidu.mobads.action.BaiduAction;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.telvafen.dabaoapp.app.MyApplication;
import com.telvafen.dabaoapp.base.MyBaseActivity;
import com.telvafen.dabaoapp.bean.AliPayResult;
import com.telvafen.dabaoapp.bean.AliaPayBean;
import com.telvafen.dabaoapp.bean.UpAPK;
import com.telvafen.dabaoapp.bean.WxPayBean;
import com.telvafen.dabaoapp.download.DownloadActivity;
import com.telvafen.dabaoapp.receiver.NetworkConnectChangedReceiver;
import com.telvafen.dabaoapp.ui.dialog.PermissionsDialog;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.yzq.zxinglibrary.android.CaptureActivity;

import g.b.a.c_2;
import g.b.a.e_2;
import g.b.a.g_2;
import g.d.a.x.a_2;
import g.l.c.b;
import g.l.c.d_2;

import lib.app.core.FileChooserHelper;
import lib.app.core.agent.UserAgentTool;
import lib.app.core.download.DownloadManager;
import lib.app.core.ui.dialog.ConfirmDialog;
import lib.app.core.ui.dialog.LoadingDialog;
import lib.app.core.ui.dialog.MessageDialog;
import lib.app.core.ui.dialog.UpdateDialog;
import lib.app.core.ui.verify.AuthPageConfigFactory;
import lib.app.core.ui.verify.PageConfigFactory;
import lib.app.core.util.AppUtils;
import lib.app.core.util.FileUtils;
import lib.app.core.util.HttpClient;
import lib.app.core.util.ImmersiveHelper;
import lib.app.core.util.Logger;
import lib.app.core.util.NetworkUtils;
import lib.app.core.util.PermissionUtils;
import lib.app.core.util.PhoneStateHelper;
import lib.app.core.util.PlatformCheck;
import lib.app.core.util.PrefsHelper;
import lib.app.core.util.ScreenUtils;
import lib.app.core.util.StatusBarHelper;
import lib.app.core.util.StringUtils;
import lib.app.core.util.ToastUtils;
import lib.app.core.util.WeChatHelper;
import lib.app.core.wechat.WeChatHolder;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

public class DaBaoActivity extends MyBaseActivity {

    /**
     * Requested under codes 111 (update download), 112 (screenshot) and 11 (pending APK download);
     * onRequestPermissionsResult resumes each of those flows by its code.
     */
    public static final String[] STORAGE_PERMISSIONS = {"android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"};

    /**
     * Kind of identifier held in deviceNum: -1 when a lookup returned nothing, -2 when the
     * phone-state permission is missing on Android P or lower, otherwise a PhoneStateHelper type
     * such as TYPE_IMEI or TYPE_OAID. It stays 0 until one of those paths runs.
     */
    public int deviceNumType = 0;
    /**
     * Uses the literal text "null" rather than a Java null when unknown, so it can go straight
     * into request maps and JSON without a null check.
     */
    public String deviceNum = "null";

    /**
     * The update dialog currently offered, if any; onCancel clears it, and a denied storage
     * permission (code 111) or an int event on the wx-login tag refreshes it while it is showing.
     */
    public UpdateDialog updateDialog;

    //QQ登录回调监听
    public b loginListener = new b() {
        // Error callback of the login listener: it only logs the error's three fields, so the page
        // receives no call and must handle its own timeout.
        @Override
        public void a(d_2 error) {
            Logger.log("" + error.a + ", msg:"
                    + error.b + ", detail:" + error.c);
        }

        // On success it takes access_token from the response object; if the key is missing the
        // JSONException path leaves access_token null, and the page's qqAndroid receives the text
        // "null" alongside MyApplication.qqAppId.
        @Override
        public void b(Object response) {
            Logger.log("qq login onComplete");
            String access_token;
            try {
                //获取access_token
                access_token = ((JSONObject) response).getString("access_token");
            } catch (JSONException e) {
                e.printStackTrace();
                access_token = null;
            }
            mWebView.loadUrl("javascript:qqAndroid(\"" + MyApplication.qqAppId + "\",\"" + access_token + "\")");
        }

        @Override
        public void onCancel() {

        }
    };
    /**
     * Kept as fields rather than locals so onConfigurationChanged can resize whichever of the two
     * dialogs was last created.
     */
    public ConfirmDialog backDialog;
    public ConfirmDialog exitDialog;
    /**
     * Saved by JsBridge.downloadSouYouJi so the download can start once permission request 11 is
     * granted.
     */
    public String pendingApkUrl;
    /**
     * Saved by showUpdateDialog so permission result 111 can start the update download with the
     * same link.
     */
    public String updateUrl;

    /**
     * Filled from permission result 10 and forwarded to BaiduAction by initMediaChannel for media
     * type 3; while null, initMediaChannel substitutes a single denied phone-state entry.
     */
    public String[] pendingPermissions;

    public int[] pendingGrantResults;

    /**
     * Reads only the first clip item, as text, and passes it on only when it is at least 5
     * characters long and starts and ends with "$$"; for example "$$a1$$" is delivered quoted to
     * the page's clipboardAndroid, while "$$$$" is rejected by the length rule.
     */
    private void checkClipboardOrder(Context context) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = cm.getPrimaryClip();
        if (clip == null || clip.getItemCount() <= 0) {
            return;
        }
        ClipData.Item item = clip.getItemAt(0);
        if (item.getText() == null) {
            return;
        }
        String content = item.getText().toString();
        // A length of 5 is the shortest text with "$$" at both ends and at least one character
        // between them, e.g. "$$x$$".
        if (TextUtils.isEmpty(content) || content.length() < 5) {
            return;
        }

        String subStr = content.substring(0, 2);
        String subStr_end = content.substring(content.length() - 2);
        if (TextUtils.equals("$$", subStr) && TextUtils.equals("$$", subStr_end)) {
            //走WEB接口
            mWebView.loadUrl("javascript:clipboardAndroid(" + JSONObject.quote(content) + ")");
            // Clearing after delivery keeps the same text from being sent again, because
            // postClipboardCheck runs again on every onResume once the page has loaded.
            clearClipboard();
        }
    }

    /**
     * Receives the PhoneStateHelper.listen callback; a non-empty id is stored both as oaid and as
     * deviceNum with its type, while an empty one sets the "null"/-1 markers that the reporting
     * methods expect.
     */
    private void setDeviceNum(int type, String deviceId) {
        if (StringUtils.isEmpty(deviceId)) {
            deviceNumType = -1;
            oaid = "null";
            deviceNum = "null";
        } else {
            deviceNumType = type;
            oaid = deviceId;
            deviceNum = deviceId;
        }
    }

    /**
     * Bound to tvRefresh in initViewListeners; it reloads whatever page the WebView last had.
     */
    private void onRefreshClick(View v) {
        mWebView.reload();
    }

    /**
     * Three outcomes: permission held continues at once; no rationale flag (on the first request,
     * or after the user chose not to be asked again) goes through requestPhonePermission; a
     * rationale flag (a previous plain denial) skips asking and continues without the permission.
     */
    private void checkPhonePermission() {
        if (PermissionUtils.hasPhoneStatePermission(this)) {
            initAfterPermission();
        } else if (!ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.READ_PHONE_STATE")) {
            requestPhonePermission();
        } else {
            initAfterPermission();
        }
    }

    /**
     * When 1, JsBridge.OrderWithoutPaying stores the order and starts the uid/token report; any
     * other value leaves the order fields alone. Loaded from prefs or defaulted to 1 in
     * loadOriginalConfig.
     */
    public int reportWithoutPaying;

    /**
     * Relaunches the plus app with the credentials that launchPlusApp saved on its last call.
     */
    private void onTurnToOfficialClick(View v) {
        launchPlusApp(loginUid, loginToken);
    }

    /**
     * Chooses start URLs, channel request fields and the reporting branch throughout the class;
     * initData assigns 5. Values 3 and 5 are handled alike in most places, and 2 is the value
     * isChannelPlatform tests for.
     */
    public int appType;

    /**
     * evaluateJavascript hands back the JavaScript result as JSON text, so a JS null arrives as
     * the string "null"; that or an empty result reports the payment at once with no deduction
     * check. A parsable object supplies uid and token, which are cached and sent to
     * deductAndReport; any parse failure also reports directly.
     */
    private void handleUidToken(String result) {
        Logger.log("androidCallUidAndToken");
        if (StringUtils.isEmpty(result) || result.equals("null")) {
            reportPaymentSent();
            return;
        }
        try {
            JSONObject obj = new JSONObject(result);
            String uid = obj.getString("uid");
            String token = obj.getString("token");
            //缓存 UID和token
            PrefsHelper.getInstance().putString("SP_KEY_UID", uid);
            PrefsHelper.getInstance().putString("SP_KEY_token", token);
            deductAndReport(uid, token);
        } catch (JSONException e) {
            reportPaymentSent();
            e.printStackTrace();
        }
    }

    /**
     * Platform id used in place of a channel id when appType is 0; initData sets it to "0".
     */
    public String defaultPlatformId;

    /**
     * Channel uid, defaulting to "9599898" and otherwise taken from the channel info packed into
     * the APK; it goes into start URLs, report payloads and umChannel for appTypes 1, 3 and 5.
     */
    public String clientChannelUid;

    /**
     * Channel package id and text sent with reportOpen, getDeviceAttribute and getAndroidDeviceId;
     * both persisted by loadOriginalConfig.
     */
    public int channelPackageId;

    public String channelPackageStr;

    /**
     * Channel name handed to UMConfigure and the media SDKs; derived from appType at the end of
     * loadOriginalConfig.
     */
    public String umChannel;

    public String umKey;

    /**
     * 0 turns off all media SDK work; values 1 to 4 select a branch in initMediaChannel,
     * reportPaymentSent and onUserRegister, and also gate the clipboard and installed-app checks
     * behind the privacy prompt.
     */
    public int mediaType;

    /**
     * App id and extra parameters for the selected media SDK; for type 3 the id is parsed as a
     * long.
     */
    public String mediaAppId;

    public String mediaAppParams;

    /**
     * true when the order came through OrderWithoutPaying; it replaces the WxPay/Alipay label in
     * the reports.
     */
    public boolean isOtherPay;

    public String productName;

    /**
     * Order fields set from the page by passOrderInfo or OrderWithoutPaying and read by all
     * payment reports; deductAndReport may replace amount with the server's figure.
     */
    public String orderId;

    public float amount;

    /**
     * PC QR login path: the page supplies uid and token, and requestRandomCode sends them with the
     * scanned code; an empty or "null" result shows a message dialog instead.
     */
    private void handleScanUid(String code, String result) {
        Logger.log("androidCallUidAndToken");
        if (StringUtils.isEmpty(result) || result.equals("null")) {
            new MessageDialog(this, "", null).show();
            return;
        }
        try {
            JSONObject obj = new JSONObject(result);
            String uid = obj.getString("uid");
            String token = obj.getString("token");

            requestRandomCode(uid, token, code);
        } catch (JSONException e) {
            ToastUtils.showLong(this, "");
            e.printStackTrace();
        }
    }

    /**
     * WXSceneSession chat share; the dialog is dismissed right away, while the share itself waits
     * on the thumbnail download in shareToWeChat.
     */
    private void onShareWeChat(String shareInfo, Dialog dialog, View v) {
        //分享到微信
        shareToWeChat(shareInfo, SendMessageToWX.Req.WXSceneSession);
        dialog.dismiss();
    }

    /**
     * Same as onShareWeChat but posts to WXSceneTimeline.
     */
    private void onShareMoments(String shareInfo, Dialog dialog, View v) {
        //分享到朋友圈
        shareToWeChat(shareInfo, SendMessageToWX.Req.WXSceneTimeline);
        dialog.dismiss();
    }

    /**
     * Copies extraLink, the link from the latest version check, not the shared page, so before any
     * version response it copies null.
     */
    private void onCopyShare(Dialog dialog, View v) {
        //复制URL
        copyToClipboard(extraLink);
        dialog.dismiss();
    }

    //注册网络变换广播类
    public NetworkConnectChangedReceiver mNetworkConnectChangedReceiver;

    /**
     * Both orientations use the same rule: 70% of the width at call time, so a 1080 px portrait
     * screen gives 756 px and a 1920 px landscape screen gives 1344 px, with the height left to
     * the content.
     */
    public final void adjustDialogWidth(ConfirmDialog dialog, Configuration newConfig) {
        if (dialog == null) return;
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 竖屏
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            int width = getResources().getDisplayMetrics().widthPixels;
            params.width = (int) (width * 0.7f);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(params);
        } else {
            // 横屏
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            int width = getResources().getDisplayMetrics().widthPixels;
            params.width = (int) (width * 0.7f);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(params);
        }
    }

    /* 显示/隐藏离线页面 */
    public final void showNetworkLayout(boolean alwaysShow) {
        // Offline with alwaysShow false (as onPageStarted calls it) leaves a play page visible
        // instead of covering a running game; onCreate passes true so the offline layout shows
        // regardless. When connected it always hides the offline layout.
        if (!NetworkUtils.isNetworkConnected(mContext)) {
            boolean onPlayPage = isOnPlayPage();
            if (alwaysShow || !onPlayPage) {
                showNetLayout();
            }
        } else {
            hideNetLayout();
        }
    }

    /**
     * Offline layout; showNetLayout and hideNetLayout swap it with the WebView so exactly one of
     * the two is visible.
     */
    @BindView(R.id.ll_net)
    public LinearLayout ll_net;

    /**
     * From the "jumpurl" intent extra; resolveStartUrl uses it only if isPlatformUrl accepts it,
     * and a confirmed back from a play page clears it.
     */
    public String jumpUrl;

    /**
     * Judges the WebView's current URL, not currentUrl.
     */
    public final boolean isOnPlayPage() {
        return isPlayPage(mWebView.getUrl());
    }

    /**
     * Resizes the back and exit confirm dialogs for the new screen width; adjustDialogWidth skips
     * either one that was never created.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.log("onConfigurationChanged" + (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT ? "" : ""));

        adjustDialogWidth(backDialog, newConfig);
        adjustDialogWidth(exitDialog, newConfig);
    }

    /**
     * Failures from the clipboard service are only logged, so callers such as checkClipboardOrder
     * carry on whether or not the clear worked.
     */
    public void clearClipboard() {
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            try {
                ClipData clipData = cm.getPrimaryClip();
                cm.setPrimaryClip(clipData);
                // 将剪切板内容设置为空
                cm.setText(null);
            } catch (Exception e) {
                Logger.log("clearClipboard error:" + e.getMessage());
            }
        }
    }

    /**
     * Makes the automatic version check run once per activity instance, although
     * initAfterPermission can be reached from several permission paths.
     */
    public boolean versionChecked = false;

    /**
     * For media types 1 to 4 nothing is checked until SP_KEY_SHOW_PRIVACY has a value; e.g.
     * mediaType 3 with that pref empty returns at once, while type 0 always checks. The check is
     * posted to the decor view so it runs on the UI thread after the current work.
     */
    public final void postClipboardCheck(Context context) {
        // media channels check the clipboard only after the privacy prompt was shown
        int[] activeMedias = new int[]{1, 2, 3, 4};
        for (int activeMedia : activeMedias) {
            if (mediaType == activeMedia
                    && StringUtils.isEmpty(PrefsHelper.getInstance().getString("SP_KEY_SHOW_PRIVACY"))) {
                return;
            }
        }
        getWindow().getDecorView().post(() -> checkClipboardOrder(context));
    }

    /**
     * Posts the one-key token with a loading dialog that both callbacks dismiss; gameid "-1" is
     * added only for appTypes 1, 3 and 5. isVerify chooses whether the page's onOneKeyVerify or
     * onOneKeyLogin receives the result.
     */
    public final void oneKeyLoginRequest(String token, boolean isVerify) {
        LoadingDialog loading = new LoadingDialog(this, "");
        loading.show();
        Map<String, String> params = new HashMap<>();
        params.put("loginToken", token);
        params.put("terminal", "mobile");
        params.put("type", "jiguanglogin");
        int[] portraitAppTypes = new int[]{1, 3, 5};
        for (int portraitAppType : portraitAppTypes) {
            if (appType == portraitAppType) {
                params.put("gameid", "-1");
                break;
            }
        }
        params.put("sourceType", "13");
        params.put("pageType", "120");
        params.put("versionCode", String.valueOf(AppUtils.getVersionCode(this)));
        HttpClient.post("http://api.game.example/index/login/login", params, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                loading.dismiss();
                Logger.log("onResponse: " + response);
                try {
                    JSONObject obj = new JSONObject(response);
                    if (obj.getInt("code") == 1) {
                        obj = obj.getJSONObject("response");
                        String phone = obj.getString("phone");
                        JSONArray userArr;
                        String mainUser;
                        // A response with "newuser" is wrapped as a one-element users array with
                        // an empty main user, so the page always gets the same three arguments.
                        if (obj.has("newuser")) {
                            userArr = new JSONArray();
                            mainUser = "";
                            userArr.put(obj);
                        } else {
                            mainUser = obj.getString("main");
                            userArr = obj.getJSONArray("users");
                        }
                        if (!isVerify) {
                            // The phone goes inside double quotes and the user array as JSON text
                            // inside single quotes.
                            mWebView.loadUrl("javascript:onOneKeyLogin(\"" + phone + "\",'" + userArr.toString() + "','" + mainUser + "')");
                        } else {
                            mWebView.loadUrl("javascript:onOneKeyVerify(\"" + phone + "\",'" + userArr.toString() + "','" + mainUser + "')");
                        }
                    } else {
                        // Any code other than 1 shows the server's own message; a malformed body
                        // is only printed.
                        ToastUtils.showLong(DaBaoActivity.this, obj.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
                loading.dismiss();
                ToastUtils.showLong(DaBaoActivity.this, error);
            }
        });
    }

    /**
     * Each media type reports through its own branch, and every successful branch ends in
     * reportPayRecord; mediaType 0 or any other value reports nothing. Type 1 passes amount cut to
     * an int (19.99 becomes 19); types 3 and 4 send purchase_money in hundredths (12.5 becomes
     * 1250).
     */
    public final void reportPaymentSent() {
        if (mediaType == 1) {
            Logger.log("");
            String payMethodStr = isOtherPay ? "" : isWxPay ? "WxPay" : "Alipay";
            a_2.a("recharge", productName, orderId, 1, payMethodStr, "", true, (int) amount);
            reportPayRecord();
        } else if (mediaType == 2) {
            Logger.log("");
            g.i.a.a.d_2.c(amount);
            reportPayRecord();
        } else if (mediaType == 3) {
            Logger.log("");
            try {
                JSONObject obj = new JSONObject();
                obj.put("purchase_money", (int) (amount * 100.0F));//乘以100
                BaiduAction.logAction("PURCHASE", obj);
                reportPayRecord();
            } catch (JSONException e) {
                // If the JSON cannot be built, the purchase is logged as withheld with the
                // exception message instead of as sent.
                reportPayReduce("doReportPayment:" + e.getMessage());
                e.printStackTrace();
            }
        } else if (mediaType == 4) {
            Logger.log("");
            try {
                JSONObject obj = new JSONObject();
                obj.put("purchase_money", (int) (amount * 100.0F));//乘以100
                g.k.a.a.b.h("PURCHASE", obj);
                reportPayRecord();
            } catch (JSONException e) {
                reportPayReduce("doReportPayment:" + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * Request code 2001 is matched in onActivityResult, which reads the result from the
     * "codedContent" extra.
     */
    public final void startScanActivity() {
        Intent intent = new Intent(this, CaptureActivity.class);
        g.m.a.b.a_2 scanConfig = new g.m.a.b.a_2();
        scanConfig.k(false);
        intent.putExtra("zxingConfig", scanConfig);
        startActivityForResult(intent, 2001);
    }

    /**
     * Set just before the matching payment request in shouldOverrideUrlLoading, so reports label
     * the most recently started payment method.
     */
    public boolean isWxPay;

    /**
     * The bitmap is copied before the drawing cache is disabled, because disabling the cache
     * releases the bitmap getDrawingCache returned. The image is named by the current time in
     * milliseconds and stored through insertImage.
     */
    public final void saveScreenshot() {
        //保存截图
        View rootView = getWindow().getDecorView().getRootView();
        rootView.setDrawingCacheEnabled(true);
        rootView.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(rootView.getDrawingCache());
        rootView.setDrawingCacheEnabled(false);
        try {
            insertImage(getContentResolver(), bitmap, "", "\u8d26\u53f7\u81ea\u52a8\u4fdd\u5b58\u622a\u56fe", "" + new Date().getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File("/sdcard/image.jpg");
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        sendBroadcast(mediaScanIntent);
        ToastUtils.showLong(mContext, "\u5df2\u81ea\u52a8\u4e3a\u60a8\u5c06\u8d26\u53f7\u5bc6\u7801\u4fdd\u5b58\u4e3a\u56fe\u7247~");
    }

    /**
     * Fire-and-forget behaviour count; both callbacks ignore the result, so a failed post has no
     * effect on the download that follows.
     */
    public final void reportBehaviorRequest(String gameName, String uid, String token, boolean isDownload) {
        Map<String, String> params = new HashMap<>();
        params.put("uid", uid);
        params.put("token", token);
        params.put("behaviorname", "");
        params.put("behavior", isDownload ? "" : "");
        params.put("purpose", gameName);
        params.put("inpage", "");
        params.put("device", "APP");
        HttpClient.post("http://count.b.game.example/index/behaviorclick/count", params, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(String response) {
            }

            @Override
            public void onError(String error) {
            }
        });
    }

    /**
     * Fetches the intercepted Alipay URL; a code of 1 hands the order string to payInThread, other
     * codes show the server message, and empty or unparsable bodies show a toast.
     */
    public final void requestAlipayOrder(String alipayUrl) {
        HttpClient.get(alipayUrl, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                if (!TextUtils.isEmpty(response)) {
                    try {
                        Gson gson = new Gson();
                        AliaPayBean data = gson.fromJson(response, AliaPayBean.class);
                        if (data.getCode() == 1) {
                            payInThread(data.getResponse());
                        } else {
                            ToastUtils.showShort(mContext, data.getMessage());
                        }
                    } catch (Exception e) {
                        ToastUtils.showShort(mContext, e.getMessage());
                    }
                } else {
                    ToastUtils.showShort(mContext, "");
                }
            }

            @Override
            public void onError(String error) {
                ToastUtils.showShort(mContext, error);
            }
        });
    }

    /**
     * Used only above Android P (see onCreate), where readImei does nothing; the callback fills
     * deviceNum through setDeviceNum.
     */
    public final void listenPhoneState() {
        //获取设备号
        PhoneStateHelper.listen(this, (type, deviceId) -> setDeviceNum(type, deviceId));
    }

    /**
     * Set by readImei, becoming "null" when the IMEI could not be read; it starts empty, so above
     * Android P reportOpen sends an empty value.
     */
    public String imei = "";

    /**
     * Filled by setDeviceNum and passed to reportOpen.
     */
    public String oaid = "";

    public String payInfo = "";

    /**
     * Snapshot of the last deduction request and its response or error, kept so sendRequestLog can
     * log both.
     */
    public String deductionParams = "";

    public String deductionResponse = "";

    /**
     * 1 when the deduction request returned code 1, 2 for any other code, parse failure or network
     * error.
     */
    public int deductionStatus = 2;

    /**
     * Runs from handler message 1111 after HostResolveThread. mark 1 in the response turns media
     * reporting on through enableMedia, any other mark stores "0" so later launches skip media
     * work. Parse failures and network errors turn media reporting on as well, and every path
     * finishes with sendRequestLog.
     */
    public final void reportDeduction() {
        //设备码扣量请求
        Map<String, String> params = new HashMap<>();
        // channeltype is 3 for appType 1, 2 for appTypes 0, 3 and 5, and 1 for appType 2, the same
        // mapping getAndroidDeviceId returns to the page.
        params.put("type", String.valueOf(deviceNumType));
        params.put("devicenum", deviceNum);
        if (appType == 1) {
            params.put("channeltype", "3");
            params.put("", clientChannelUid);
        } else if (appType == 3 || appType == 5) {
            params.put("channeltype", "2");
            params.put("", clientChannelUid);
            params.put("gameid", gameId);
        } else if (appType == 0) {
            params.put("channeltype", "2");
            params.put("", defaultPlatformId);
        } else if (appType == 2) {
            params.put("channeltype", "1");
            params.put("channelid", channelId);
            params.put("gameid", gameId);
        }
        // Captured before sending so the request log still shows the parameters if the call fails.
        deductionParams = params.toString();
        HttpClient.post("http://api.game.example/index/android/users/deduction/two", params, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                deductionResponse = response;
                try {
                    JSONObject obj = new JSONObject(response);
                    if (obj.getInt("code") == 1) {
                        deductionStatus = 1;
                    } else {
                        deductionStatus = 2;
                    }
                    obj = obj.getJSONObject("response");
                    int mark = obj.getInt("mark");
                    if (mark == 1) {
                        enableMedia();
                    } else {
                        resetMediaIgnore();
                    }
                } catch (JSONException e) {
                    enableMedia();
                    e.printStackTrace();
                    deductionStatus = 2;
                }
                sendRequestLog();
            }

            @Override
            public void onError(String error) {
                deductionResponse = error;
                deductionStatus = 2;
                sendRequestLog();
                enableMedia();
            }
        });
    }

    /**
     * Built while the activity is constructed on the main thread, so it runs on the main looper
     * and brings the Alipay thread's result and HostResolveThread's signal back to the UI thread.
     * what 1 carries the payV2 result map; 1111 starts reportDeduction.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    AliPayResult payResult = new AliPayResult((Map<String, String>) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        onPaySuccess(1);
                    }
                    break;
                case 1111:
                    reportDeduction();
                    break;
            }
        }
    };

    /**
     * Only Android P and lower are handled here; on newer versions the fields are left for the
     * listenPhoneState callback.
     */
    public final void readImei() {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            imei = PhoneStateHelper.getImei(this);
            if (TextUtils.isEmpty(imei)) {
                deviceNumType = -1;
                imei = "null";
                deviceNum = "null";
            } else {
                deviceNumType = PhoneStateHelper.TYPE_IMEI;
                deviceNum = imei;
            }
        }
    }

    /**
     * Empty snapshots are replaced by the text "null" before logging; the type field carries
     * deductionStatus, 1 or 2.
     */
    public final void sendRequestLog() {
        if (StringUtils.isEmpty(deductionParams)) {
            deductionParams = "null";
        }
        if (StringUtils.isEmpty(deductionResponse)) {
            deductionResponse = "null";
        }
        Map<String, String> params = new HashMap<>();
        params.put("requestlink", "http://api.game.example/index/android/users/deduction/two");
        params.put("parameter", deductionParams);
        params.put("", payInfo);
        params.put("response", deductionResponse);
        params.put("type", String.valueOf(deductionStatus));
        HttpClient.post("http://count.b.game.example/index/request/log", params, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(String response) {
            }

            @Override
            public void onError(String error) {
            }
        });
    }

    /**
     * Stores and returns the next value, so a stored 4 becomes 5; each alias set or delete gets a
     * fresh sequence number.
     */
    public final int nextPushSeq() {
        int number = PrefsHelper.getInstance().getInt("SP_KEY_PUSH_SEQUENCE");
        PrefsHelper.getInstance().putInt("SP_KEY_PUSH_SEQUENCE", ++number);
        return number;
    }

    /**
     * Can run more than once (permission results 10 and 113, the dialog's close, a stored "0"
     * choice), so only the version check and the one-time log are guarded. The clipboard check
     * runs here only when the page has already finished loading; otherwise onPageFinished does it.
     */
    public final void initAfterPermission() {
        if (pageLoaded) {
            postClipboardCheck(this);
        }
        if (PermissionUtils.hasPhoneStatePermission(this)) {
            readImei();
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P
                && !PermissionUtils.hasPhoneStatePermission(this)) {
            //未授权直接上报
            deviceNumType = -2;
            deviceNum = "null";
        }

        // Needs deviceNum and imei from the steps above, because the not-yet-decided path sends
        // them in reportOpen.
        initMediaSdk();//初始化媒体

        //监听屏幕旋转
        settingsObserver = new SettingsObserver(new Handler());
        settingsObserver.register();

        if (!versionChecked) {
            checkAppVersion(false);
            versionChecked = true;
        }

        //配置日志
        String logFile = PrefsHelper.getInstance().getString("SP_KEY_LOGS_FILE");
        if (TextUtils.isEmpty(logFile)) {
            PrefsHelper.getInstance().putString("SP_KEY_LOGS_FILE", "1");
            writeDebugLog();
        }
    }

    /**
     * A jumpUrl accepted by isPlatformUrl wins and leaves whitelistUrls as it was; otherwise the
     * whitelist is rebuilt from empty and the URL comes from appType. For appTypes 3 and 5 the URL
     * is built from clientChannelUid, plus gameId when it is not "0", and the same string is
     * whitelisted so that page also counts as a home page.
     */
    public final String resolveStartUrl() {
        String url;
        if (!TextUtils.isEmpty(jumpUrl) && isPlatformUrl(jumpUrl)) {
            url = jumpUrl;
        } else {
            whitelistUrls.clear();
            if (appType == 1) {
                url = "http://fast.game.example/index.html";
                whitelistUrls.add("http://fast.game.example/index.html");
                whitelistUrls.add("http://fast.game.example/category");
                whitelistUrls.add("http://fast.game.example/mygames");
                whitelistUrls.add("http://fast.game.example/integral");
                whitelistUrls.add("http://fast.game.example/user.html");

            } else if (appType == 3 || appType == 5) {
                whitelistUrls.add("http://fast.game.example/index.html");
                whitelistUrls.add("http://fast.game.example/category");
                whitelistUrls.add("http://fast.game.example/mygames");
                whitelistUrls.add("http://fast.game.example/integral");
                whitelistUrls.add("http://fast.game.example/user.html");

                if (gameId.equals("0")) {
                    url = "" + clientChannelUid;
                    whitelistUrls.add("" + clientChannelUid);
                } else {
                    url = "" + clientChannelUid + "" + gameId;
                    whitelistUrls.add("" + clientChannelUid + "" + gameId);
                }
            } else if (appType == 0) {
                url = "" + defaultPlatformId;
            } else if (appType == 2) {
                // appType 2 always lands on play.html, which fits isPlayPage treating that type as
                // a play page.
                url = "http://fast.game.example/play.html?id=" + gameId + "" + clientChannelUid + "&gametypetg=tg";
            } else {
                url = "" + gameId + "" + clientChannelUid;
            }
        }
        return url;
    }

    /**
     * Logs a purchase that was not passed to the media SDK, with pay naming the reason, e.g.
     * "payReportCheck:1" from deductAndReport or "doReportPayment:<message>" from
     * reportPaymentSent. The channel field and the response field follow appType, 2 taking
     * channelId.
     */
    public final void reportPayReduce(String pay) {
        Map<String, String> params = new HashMap<>();
        params.put("platformCode", String.valueOf(mediaType));
        params.put("devicenumtype", String.valueOf(deviceNumType));
        params.put("devicenum", deviceNum);
        params.put("orderId", orderId);
        params.put("amount", String.valueOf(amount));
        params.put("extraParams", pay);
        if (appType == 2) {
            params.put("channelid", channelId);
        } else if (appType == 1 || appType == 3 || appType == 5) {
            params.put("", clientChannelUid);
        } else if (appType == 0) {
            params.put("", defaultPlatformId);
        }

        Map<String, String> request = new HashMap<>();
        request.put("requestlink", "payReduce");
        request.put("parameter", params.toString());
        request.put("", "0.0.0");
        request.put("type", "1");
        if (appType == 2) {
            request.put("response", channelId);
        } else if (appType == 1 || appType == 3 || appType == 5) {
            request.put("response", clientChannelUid);
        } else if (appType == 0) {
            request.put("response", defaultPlatformId);
        }

        HttpClient.post("http://count.b.game.example/index/request/log", request, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(String response) {
            }

            @Override
            public void onError(String error) {
            }
        });
    }

    /**
     * Posts to the intercepted URL with the WeChat app id; a code of 1 hands the whole JSON
     * response to openWeChat. A body that fails to parse is shown raw as a toast, and network
     * errors are ignored.
     */
    public final void requestWxPay(String wxUrl) {
        Map<String, String> params = new HashMap<>();
        params.put("", "1");
        params.put("appid", MyApplication.wxAppId);
        HttpClient.post(wxUrl, params, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                if (!TextUtils.isEmpty(response)) {
                    try {
                        Gson gson = new Gson();
                        WxPayBean data = gson.fromJson(response, WxPayBean.class);
                        if (data.getCode() == 1) {
                            openWeChat(response);
                        } else {
                            ToastUtils.showShort(mContext, data.getMessage());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.showShort(mContext, response);
                    }
                } else {
                    ToastUtils.showShort(mContext, "");
                }
            }

            @Override
            public void onError(String error) {

            }
        });
    }

    /**
     * Runs only when a media type is set, MEDIA_IGNORE is "1" and reportPayment is 1; the page's
     * androidCallUidAndToken result goes to handleUidToken. evaluateJavascript must be called on
     * the UI thread, which is why bridge callers wrap it in runOnUiThread.
     */
    @SuppressLint("NewApi")
    public final void evaluateUidToken() {
        if (mediaType != 0 && isMediaEnabled() && reportPayment == 1) {
            mWebView.evaluateJavascript("javascript:androidCallUidAndToken()", value -> handleUidToken(value));
        }
    }

    /**
     * Calls the chrome client's own onHideCustomView so the same cleanup path runs as when the
     * page leaves fullscreen; getWebChromeClient is an API 26 method, hence the lint suppression.
     */
    @SuppressLint("NewApi")
    public final void exitFullscreen() {
        mWebView.getWebChromeClient().onHideCustomView();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * gameId "0" means no game, and URL building then leaves the game id out.
     */
    public String gameId;

    public String channelId;

    /**
     * The server decides whether the purchase is reported: is_deduct 2 reports it with the
     * server's amount, any other value logs it as withheld through reportPayReduce. A malformed
     * response or a network error reports it with the amount the page gave.
     */
    public final void deductAndReport(String uid, String token) {
        Map<String, String> params = new HashMap<>();
        params.put("uid", uid);
        params.put("token", token);
        params.put("orderid", orderId);
        if (appType == 2) {
            params.put("channelid", channelId);
        } else if (appType == 1 || appType == 3 || appType == 5) {
            params.put("", clientChannelUid);
        } else if (appType == 0) {
            params.put("", defaultPlatformId);
        }
        HttpClient.post("http://api.game.example/index/apporder/deduct", params, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject data = new JSONObject(response).getJSONObject("response");
                    int is_deduct = data.getInt("is_deduct");
                    if (is_deduct == 2) {
                        // pay comes in hundredths, so 1999 becomes an amount of 19.99 before the
                        // report.
                        float pay = data.getInt("pay");
                        amount = pay / 100.0F;
                        reportPaymentSent();
                    } else {
                        //扣量上报
                        reportPayReduce("payReportCheck:" + is_deduct);
                    }
                } catch (JSONException e) {
                    reportPaymentSent();
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
                reportPaymentSent();
            }
        });
    }

    public long pageStartTime;

    /**
     * appType and defaultPlatformId are set before loadOriginalConfig because that method reads
     * appType to fill clientChannelUid and umChannel. EventBus registration here is undone in
     * onDestroy, and whitelistUrls must exist before setupWebView calls resolveStartUrl.
     */
    @Override
    public void initData() {
        jumpUrl = getIntent().getStringExtra("jumpurl");
        appType = 5;
        defaultPlatformId = "0";

        loadOriginalConfig();

        isPlusApp = getPackageName().equals("com.telvafen.dabaoappplus");
        // 通过WXAPIFactory工厂，获取IWXAPI的实例并注册到微信
        WeChatHolder.api = WXAPIFactory.createWXAPI(this, MyApplication.wxAppId, false);
        WeChatHolder.api.registerApp(MyApplication.wxAppId);
        tencentApi = g.l.c.c_2.b(MyApplication.qqAppId, getApplicationContext());
        EventBus.getDefault().register(this);
        whitelistUrls = new ArrayList<>();
    }

    /**
     * Buyer uid from the page's order calls; sent by reportPayRecord.
     */
    public String uid;

    @Override
    public int getLayoutId() {
        return R.layout.activity_dabao;
    }

    /**
     * Set by onUserRegister and only written into the debug log.
     */
    public String userRegisterUid;

    /**
     * setupWebView also loads the first page. The count request only goes out for a
     * channel-platform build that is not the plus app, and its response is ignored.
     */
    @Override
    public void initViewListeners() {
        setupWebView();

        if (isAppPlatformEnabled()) {
            HttpClient.get("http://api.game.example/index/game/count?nojump=1&id=" + gameId + "" + channelId + "&sourceType=14&versionCode=" + AppUtils.getVersionCode(this), new HttpClient.HttpCallback() {
                @Override
                public void onSuccess(String response) {
                }

                @Override
                public void onError(String error) {
                }
            });
        }

        tvRefresh.setOnClickListener(v -> onRefreshClick(v));
    }

    /**
     * Set by launchPlusApp; the next onResume then replaces the WebView with the turn-to-official
     * layout.
     */
    public boolean officialTurnShown = false;

    /**
     * Guarded on the loading view being visible, so the calls from both onPageFinished and
     * onProgressChanged at 100 have no effect after the first.
     */
    public void showWebView() {
        if (lyLoading.getVisibility() == View.VISIBLE) {
            mWebView.setVisibility(View.VISIBLE);
            lyLoading.setVisibility(View.GONE);
        }
    }

    /**
     * Logs the full purchase record to the request-log endpoint, amount as float text such as
     * "19.99"; channel and response fields follow appType exactly as in reportPayReduce.
     */
    public final void reportPayRecord() {
        Map<String, String> params = new HashMap<>();
        params.put("platformCode", String.valueOf(mediaType));
        params.put("devicenumtype", String.valueOf(deviceNumType));
        params.put("devicenum", deviceNum);
        params.put("orderId", orderId);
        params.put("amount", String.valueOf(amount));
        params.put("productName", productName);
        params.put("uid", uid);
        params.put("appType", "" + appType);
        params.put("payType", isOtherPay ? "" : isWxPay ? "WxPay" : "Alipay");
        if (appType == 2) {
            params.put("channelid", channelId);
        } else if (appType == 1 || appType == 3 || appType == 5) {
            params.put("", clientChannelUid);
        } else if (appType == 0) {
            params.put("", defaultPlatformId);
        }

        Map<String, String> request = new HashMap<>();
        request.put("requestlink", "payReport");
        request.put("parameter", params.toString());
        request.put("", "0.0.0");
        request.put("type", "1");
        if (appType == 2) {
            request.put("response", channelId);
        } else if (appType == 1 || appType == 3 || appType == 5) {
            request.put("response", clientChannelUid);
        } else if (appType == 0) {
            request.put("response", defaultPlatformId);
        }

        HttpClient.post("http://count.b.game.example/index/request/log", request, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(String response) {
            }

            @Override
            public void onError(String error) {
            }
        });
    }

    /**
     * Visibility guard makes repeated calls harmless; the counterpart is showNetLayout.
     */
    public final void hideNetLayout() {
        if (ll_net.getVisibility() == View.VISIBLE) {
            mWebView.setVisibility(View.VISIBLE);
            ll_net.setVisibility(View.GONE);
        }
    }

    /**
     * Success shows the server's "message" field through showServerMessage; failure shows the
     * error text.
     */
    public final void requestRandomCode(String uid, String token, String code) {
        Map<String, String> params = new HashMap<>();
        params.put("uid", uid);
        params.put("token", token);
        params.put("code", code);
        HttpClient.post("http://api.game.example/index/saveuser/randomCode", params, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                Logger.log("randomCode onResponse" + response);
                showServerMessage(response);
            }

            @Override
            public void onError(String error) {
                ToastUtils.showLong(DaBaoActivity.this, error);
                Logger.log("randomCode onError" + error);
            }
        });
    }

    /**
     * Returns early when PlatformCheck.isBlocked; otherwise the auth page is styled by
     * PageConfigFactory and its result arrives in onOneKeyLoginResult.
     */
    public final void startOneKeyLoginImpl(int phoneNumber) {
        if (PlatformCheck.isBlocked()) {
            return;
        }
        JVerifyUIConfig uiConfig = new PageConfigFactory().create(this, phoneNumber);
        JVerificationInterface.setCustomUIWithConfig(uiConfig, uiConfig);

        JVerificationInterface.loginAuth(this, true, (code, token, operator) -> onOneKeyLoginResult(code, token, operator), new AuthPageEventListener() {
            @Override
            public void onEvent(int cmd, String msg) {
                Logger.log("JVerification[onEvent]. [" + cmd + "]message=" + msg);
            }
        });
    }

    /**
     * "0" makes initMediaSdk return early on later launches, and isMediaEnabled reports false.
     */
    public final void resetMediaIgnore() {
        PrefsHelper.getInstance().putString("MEDIA_IGNORE", "0");
    }

    /**
     * MEDIA_IGNORE acts as a stored decision: "0" skips media work, "1" starts the SDK straight
     * away, and any other value sends reportOpen and starts HostResolveThread, whose deduction
     * check then stores "1" or "0". So the server check repeats on each launch until one of those
     * two values is saved.
     */
    public final void initMediaSdk() {
        Logger.log("preInitMedia");
        if (mediaType == 0) {
            return;
        }
        String mark = PrefsHelper.getInstance().getString("MEDIA_IGNORE");
        if (mark.equals("0")) {
            return;
        }
        if (isMediaEnabledValue(mark)) {
            initMediaChannel();
        } else {
            reportOpen(imei, oaid, clientChannelUid, "" + mediaType, channelPackageId, channelPackageStr);
            new HostResolveThread().start();
        }
    }

    /**
     * The callback's thread is not assumed, so success moves to the UI thread because
     * oneKeyLoginRequest shows a dialog and calls into the WebView. 6002 stays silent; other codes
     * show getJVerifyMessage's text.
     */
    private void onOneKeyLoginResult(int code, String token, String operator) {
        Logger.log("JVerification[" + code + "]message=" + token + ", operator=" + operator);
        if (code == 6000) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    oneKeyLoginRequest(token, false);
                }
            });
        } else if (code != 6002) {
            ToastUtils.showLong(this, getJVerifyMessage(code));
        }
    }

    /**
     * Same handling as onOneKeyLoginResult, but the page receives onOneKeyVerify.
     */
    private void onOneKeyVerifyResult(int code, String token, String operator) {
        Logger.log("JVerification[" + code + "]message=" + token + ", operator=" + operator);
        if (code == 6000) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    oneKeyLoginRequest(token, true);
                }
            });
        } else if (code != 6002) {
            ToastUtils.showLong(this, getJVerifyMessage(code));
        }
    }

    /**
     * Unlike startOneKeyLoginImpl there is no PlatformCheck.isBlocked check; the page is styled by
     * AuthPageConfigFactory and events are ignored.
     */
    public final void startOneKeyVerifyImpl(int phoneNumber) {
        JVerifyUIConfig uiConfig = new AuthPageConfigFactory().create(this, phoneNumber);
        JVerificationInterface.setCustomUIWithConfig(uiConfig, uiConfig);

        JVerificationInterface.loginAuth(this, true, (code, token, operator) -> onOneKeyVerifyResult(code, token, operator), new AuthPageEventListener() {
            @Override
            public void onEvent(int cmd, String msg) {
            }
        });
    }

    /**
     * Unknown codes give an empty string; 6002 gives null. Case 6006 also clears the pre-login
     * cache as a side effect of building the message.
     */
    public final String getJVerifyMessage(int code) {
        String content = "";
        switch (code) {
            case 6002:
                //用户取消登录或者授权失败
                return null;
            case 6001:
                content = "";
                break;
            case 6004:
                content = "";
                break;
            case 6006:
                content = "";
                JVerificationInterface.clearPreLoginCache();
                break;
            case 7001:
                content = "";
                break;
            case 7002:
                content = "";
                break;
            case 4033:
                content = "";
                break;
            case 2016:
                //当前网络环境不支持认证
                content = "\u5f53\u524d\u7f51\u7edc\u73af\u5883\u4e0d\u652f\u6301\u8ba4\u8bc1";
                break;
            default:
        }
        return content;
    }

    public final boolean isFullscreen() {
        return fullscreenView != null;
    }

    /**
     * Update link from the latest version response; also what the share dialog's copy button
     * copies.
     */
    public String extraLink;

    /**
     * The intent's data URI text is parsed as JSON; anything that is not JSON, or lacks n_extras
     * (JSONObject.get throws for a missing key), ends up in the catch and is only logged.
     */
    public final void handleHwPush(String data) {
        Logger.log("[processHWPush] " + data);
        try {
            JSONObject jsonObject = new JSONObject(data);
            JSONObject extraData = (JSONObject) jsonObject.get("n_extras");
            if (extraData == null) {
                return;
            }
            openNotification(extraData.optString("url"), extraData.optString(""));
        } catch (Exception e) {
            Logger.log("[processHWPush Exception] " + e);
        }
    }

    /**
     * The first launch (SP_KEY_ORIGINAL_S empty) starts from defaults, overlays the channel info
     * packed into the APK and saves every value; later launches read those saved values, so the
     * first launch's result stays fixed. umChannel is derived afterwards in both cases.
     */
    public final void loadOriginalConfig() {
        String original = PrefsHelper.getInstance().getString("SP_KEY_ORIGINAL_S");
        if (!StringUtils.isEmpty(original)) {
            gameId = PrefsHelper.getInstance().getString("SP_KEY_ORIGINAL_ID");
            channelId = original;
            clientChannelUid = PrefsHelper.getInstance().getString("SP_KEY_ORIGINAL_CLIENT_CHANNEL_UID");
            umKey = PrefsHelper.getInstance().getString("SP_KEY_ORIGINAL_UM_KEY");
            mediaType = PrefsHelper.getInstance().getInt("SP_KEY_ORIGINAL_MEDIA_TYPE");
            mediaAppId = PrefsHelper.getInstance().getString("SP_KEY_ORIGINAL_MEDIA_APP_ID");
            mediaAppParams = PrefsHelper.getInstance().getString("SP_KEY_ORIGINAL_MEDIA_APP_PARAMS");
            reportPayment = PrefsHelper.getInstance().getInt("SP_KEY_ORIGINAL_REPORT_PAYMENT");
            reportWithoutPaying = PrefsHelper.getInstance().getInt("SP_KEY_ORIGINAL_REPORT_WITHOUT_PAYING_ORDER");
            channelPackageId = PrefsHelper.getInstance().getInt("SP_KEY_ORIGINAL_channelPackageId");
            channelPackageStr = PrefsHelper.getInstance().getString("SP_KEY_ORIGINAL_channelPackageStr");
        } else {
            gameId = "0";
            channelId = "0";
            clientChannelUid = "9599898";
            umKey = "";
            mediaType = 0;
            mediaAppId = "";
            mediaAppParams = "";
            reportPayment = 1;
            reportWithoutPaying = 1;
            channelPackageId = 0;
            channelPackageStr = "";

            // channel info packed into the apk, parts separated by "_"
            String assetsContent = g.d.d.a.a_2.e(mContext);
            // With no "_" the whole content is the channel uid, e.g. "12345"; with "_" the first
            // part is, e.g. "12345_..." gives "12345".
            if (!StringUtils.isEmpty(assetsContent)) {
                if (assetsContent.contains("_")) {
                    String[] parts = assetsContent.split("_");
                    for (int i = 0; i < parts.length; i++) {
                        String part = parts[i];
                        if (i == 0) {
                            if (appType == 1 || appType == 3 || appType == 5) {
                                clientChannelUid = part;
                            } else if (appType == 2) {
                                clientChannelUid = part;
                            }
                        } else {
                            if (part.contains("")) {
                                channelId = part.substring(1);
                            } else if (part.contains("")) {
                                gameId = part.substring(2);
                            } else if (part.contains("")) {
                                reportPayment = 0;
                            } else if (part.contains("")) {
                                reportWithoutPaying = 1;
                            } else if (part.contains("channelPackageId")) {
                                channelPackageId = Integer.parseInt(part.substring("channelPackageId".length()));
                            }
                        }
                    }
                } else {
                    if (appType == 1 || appType == 3 || appType == 5) {
                        clientChannelUid = assetsContent;
                    } else if (appType == 2) {
                        clientChannelUid = assetsContent;
                    }
                }
            }

            // Saved even when they are only defaults, so the non-empty SP_KEY_ORIGINAL_S makes
            // later launches take the saved branch.
            PrefsHelper.getInstance().putString("SP_KEY_ORIGINAL_ID", gameId);
            PrefsHelper.getInstance().putString("SP_KEY_ORIGINAL_S", channelId);
            PrefsHelper.getInstance().putString("SP_KEY_ORIGINAL_CLIENT_CHANNEL_UID", clientChannelUid);
            PrefsHelper.getInstance().putString("SP_KEY_ORIGINAL_UM_KEY", umKey);
            PrefsHelper.getInstance().putInt("SP_KEY_ORIGINAL_MEDIA_TYPE", mediaType);
            PrefsHelper.getInstance().putString("SP_KEY_ORIGINAL_MEDIA_APP_ID", mediaAppId);
            PrefsHelper.getInstance().putString("SP_KEY_ORIGINAL_MEDIA_APP_PARAMS", mediaAppParams);
            PrefsHelper.getInstance().putInt("SP_KEY_ORIGINAL_REPORT_PAYMENT", reportPayment);
            PrefsHelper.getInstance().putInt("SP_KEY_ORIGINAL_REPORT_WITHOUT_PAYING_ORDER", reportWithoutPaying);
            PrefsHelper.getInstance().putInt("SP_KEY_ORIGINAL_channelPackageId", channelPackageId);
            PrefsHelper.getInstance().putString("SP_KEY_ORIGINAL_channelPackageStr", channelPackageStr);
        }

        // appTypes 1, 3 and 5 use the channel uid, 2 the channel id and 0 the platform id; other
        // types leave umChannel null.
        if (appType == 1 || appType == 3 || appType == 5) {
            umChannel = clientChannelUid;
        } else if (appType == 2) {
            umChannel = channelId;
        } else if (appType == 0) {
            umChannel = defaultPlatformId;
        }
    }

    /**
     * The push extras, the data URI and the extras bundle are checked independently, so one intent
     * can reach openNotification more than once. openNotification calls setIntent(null), and a
     * later handleIntent(getIntent()) from onPageFinished then returns at the null check.
     */
    public final void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        boolean isPushFlag = intent.getBooleanExtra("push_flag", false);
        if (isPushFlag) {
            openNotification(
                    intent.getStringExtra("push_key_url"),
                    intent.getStringExtra("push_key_id"));
        }

        //处理华为推送消息
        if (intent.getData() != null) {
            handleHwPush(intent.getData().toString());
        }
        if (intent.getExtras() != null) {
            handleThirdPartyPush(intent.getExtras());
        }
    }

    // keep the font scale fixed at 1.0
    @Override
    public Resources getResources() {
        // Runs on every call; once the scale has been reset to 1.0 the update is skipped, so e.g.
        // a system scale of 1.3 is rewritten only the first time.
        Resources resources = super.getResources();
        if (resources != null && resources.getConfiguration().fontScale != 1.0f) {
            Configuration configuration = resources.getConfiguration();
            configuration.fontScale = 1.0f;
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }

    /**
     * Each media type starts its own SDK with mediaAppId, mediaAppParams and umChannel; mediaType
     * 0 or any other value does nothing.
     */
    public final void initMediaChannel() {
        if (mediaType == 1) {
            startMediaSdk();
        } else if (mediaType == 2) {
            Logger.log("");

            g.i.a.a.e_2.a_2 builder = g.i.a.a.e_2.a_2.b(this);
            builder.d(mediaAppId);
            builder.e(mediaAppParams);
            builder.c(umChannel);
            builder.f(false);

            g.i.a.a.d_2.a(builder.a());
            g.i.a.a.d_2.b();
        } else if (mediaType == 3) {
            //初始化百度的统计
            Logger.log("");
            BaiduAction.init(this, Long.parseLong(mediaAppId), mediaAppParams);
            // Above Android M the phone-state result is forwarded under code 10: a synthetic grant
            // when the permission is held, otherwise the arrays saved from the real request, or a
            // single denial if none were saved.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                if (PermissionUtils.hasPhoneStatePermission(this)) {
                    BaiduAction.onRequestPermissionsResult(10, new String[]{"android.permission.READ_PHONE_STATE"}, new int[]{PackageManager.PERMISSION_GRANTED});
                } else {
                    if (pendingPermissions == null) {
                        pendingPermissions = new String[]{"android.permission.READ_PHONE_STATE"};
                    }
                    if (pendingGrantResults == null) {
                        pendingGrantResults = new int[]{PackageManager.PERMISSION_DENIED};
                    }
                    BaiduAction.onRequestPermissionsResult(10, pendingPermissions, pendingGrantResults);
                }
            } else {
                BaiduAction.onRequestPermissionsResult(10, new String[]{"android.permission.READ_PHONE_STATE"}, new int[]{PackageManager.PERMISSION_GRANTED});
            }

            BaiduAction.setPrivacyStatus(1);
            // The OAID goes to the SDK only when deviceNum holds one.
            if (deviceNumType == PhoneStateHelper.TYPE_OAID && !StringUtils.isEmpty(deviceNum)) {
                BaiduAction.setOaid(deviceNum);
            }

        } else if (mediaType == 4) {
            g.k.a.a.b.e(this, mediaAppId, mediaAppParams, g.k.a.a.a_2.CHANNEL_TENCENT, umChannel);
        }
    }

    public SettingsObserver settingsObserver;

    /**
     * Reads the JMessageExtra string extra; an empty value returns early, and the n_extras
     * handling matches handleHwPush.
     */
    public final void handleThirdPartyPush(Bundle bundle) {
        Logger.log("[processThirdPartyPush] " + bundle);
        String messageString = bundle.getString("JMessageExtra");
        if (StringUtils.isEmpty(messageString)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(messageString);
            JSONObject extraData = (JSONObject) jsonObject.get("n_extras");
            if (extraData == null) {
                return;
            }
            openNotification(extraData.optString("url"), extraData.optString(""));
        } catch (Exception e) {
            Logger.log("[processThirdPartyPush Exception] " + e);
        }
    }

    /**
     * Uses umKey and umChannel, so loadOriginalConfig must have filled them before this runs.
     */
    public final void initUmengAndPush() {
        JCollectionAuth.setAuth(this, true);
        JPushInterface.init(this);
        // 关闭友盟日志
        UMConfigure.setLogEnabled(false);
        UMConfigure.init(this, umKey, umChannel, UMConfigure.DEVICE_TYPE_PHONE, "");
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);

        // 崩溃捕获
        MobclickAgent.setCatchUncaughtExceptions(true);
    }

    /**
     * Home pages: when one of them loads, onPageFinished clears the history, and onBackPressed
     * there asks for a double press to exit instead of going back.
     */
    public List<String> whitelistUrls;

    /**
     * Counts one click for the given push ids; the response is ignored.
     */
    public final void reportPushClick(String ids) {
        Logger.log("[pushClickReport] " + ids);
        Map<String, String> params = new HashMap<>();
        params.put("num", "1");
        params.put("", ids);
        HttpClient.post("http://api.game.example/index/android/pushCount", params, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(String response) {

            }

            @Override
            public void onError(String error) {

            }
        });
    }

    /**
     * Registered on payApi in onCreate; its callbacks are empty, so results reach this class only
     * through EventBus.
     */
    public e_2 wxListener = new e_2() {
        @Override
        public void a(boolean success, c_2 loginResult) {

        }

        @Override
        public void b(c_2 loginResult) {

        }

        @Override
        public void c(c_2 loginResult) {

        }
    };

    public g_2 payApi;

    /**
     * Created in onCreate around mWebView; the chrome client's file chooser calls and
     * onActivityResult both go through it.
     */
    public FileChooserHelper fileChooser;

    /**
     * 设置WebView规则
     */
    public final void setupWebView() {
        // The client intercepts payment, login and share URLs and runs the post-load steps; a URL
        // it returns true for is never loaded in the WebView.
        mWebView.setWebViewClient(new WebViewClient() {
            // Passes the network type as text to the page's onNetworkChange.
            private void notifyNetworkChange(int networkType) {
                String state = "" + networkType;
                mWebView.loadUrl("javascript:onNetworkChange(\"" + state + "\")");
            }

            // Work is done only at progress 100, so callbacks for partial loads do nothing. The
            // order matters: history is cleared on home pages first, then deep links, clipboard
            // and intent data are delivered, then pageLoaded is set so onResume starts its own
            // clipboard checks.
            @Override
            public void onPageFinished(WebView view, String url) {
                Logger.log("onPageFinished\uff1aProgress\uff1a" + view.getProgress() + "" + url);
                if (view.getProgress() == 100) {
                    showWebView();
                    String currentUrl = mWebView.getUrl();
                    if (isWhitelistUrlMatch(currentUrl)) {
                        mWebView.clearHistory();
                    }

                    // Built the same way as the appType 3 and 5 start URL, so the deep link is
                    // only delivered on the home page.
                    String whitelist = gameId.equals("0")
                            ? "" + clientChannelUid
                            : "" + clientChannelUid + "" + gameId;
                    if (TextUtils.equals("", currentUrl) || TextUtils.equals(whitelist, currentUrl)) {
                        handleDeepLink(getIntent());
                    }
                    //这里 做剪切板拦截
                    postClipboardCheck(DaBaoActivity.this);

                    handleIntent(getIntent());

                    pageLoaded = true;
                    //监听网络变化
                    if (mNetworkConnectChangedReceiver == null) {
                        mNetworkConnectChangedReceiver = new NetworkConnectChangedReceiver();
                        IntentFilter filter = new IntentFilter();
                        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
                        filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
                        filter.addAction("android.net.wifi.STATE_CHANGE");
                        registerReceiver(mNetworkConnectChangedReceiver, filter);
                        mNetworkConnectChangedReceiver.setOnNetworkChangeListener(type -> notifyNetworkChange(type));
                    }
                    if (isAppPlatformEnabled() && isAppInstalledCheck("com.telvafen.dabaoappplus")) {
                        //同步token
                        mWebView.loadUrl("javascript:getTokenFunction()");
                    }
                }
            }

            // Shows the offline layout if the connection is gone, sparing play pages.
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Logger.log("onPageStarted:" + url);
                showNetworkLayout(false);
                pageStartTime = System.currentTimeMillis();
            }

            // Legacy error callback; errors are only logged, and the offline screen comes from
            // onPageStarted or onReceivedTitle instead.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                Logger.log("onReceivedError");
                Logger.log("errorCode:" + errorCode);
                Logger.log("description:" + description);
                Logger.log("failingUrl:" + failingUrl);
            }

            // API 23 error callback; only logs, like the legacy one.
            @Override
            @RequiresApi(api = Build.VERSION_CODES.M)
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                int errorCode = error.getErrorCode();
                Logger.log("onReceivedErrorXXX");
                Logger.log("errorCode:" + errorCode);
                Logger.log("description:" + error.getDescription());
                Logger.log("failingUrl:" + request.getUrl());
            }

            // Order matters: "wxpay" is tested first, and the exact Alipay order path comes before
            // the general "alipay" test, which would otherwise open e.g.
            // ".../index/app/alipay?orderid=42" outside the app instead of starting the native
            // payment.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.log("shouldOverrideUrlLoading url:" + url);
                //微信支付跳转
                if (url.contains("wxpay")) {
                    isWxPay = true;
                    requestWxPay(url);
                    return true;

                } else if (url.contains("index/app/alipay?orderid=")) {
                    isWxPay = false;
                    //支付宝支付跳转
                    requestAlipayOrder(url);
                    return true;

                } else if (url.contains("alipay") || url.contains("download.html")) {
                    try {
                        AppUtils.openUrl(DaBaoActivity.this, url);
                    } catch (Exception e) {
                        ToastUtils.showShort(mContext, "");
                    }
                    return true;

                } else if (url.contains("https://open.weixin.qq.com")) {
                    // The WeChat auth result is not returned here; it arrives later as an EventBus
                    // event handled by resultData or wxLogin.
                    SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "wechat_sdk_demo_test";
                    boolean sent = WeChatHolder.api.sendReq(req);
                    Logger.log("shouldOverrideUrlLoading:WX login: " + sent);
                    return true;

                } else if (url.contains("share,")) {
                    showShareDialog(url);
                    return true;
                } else if (url.contains("https://graph.qq.com/oauth2.0")) {
                    // The QQ result comes back through onActivityResult (request 11101) to
                    // loginListener.
                    tencentApi.d(DaBaoActivity.this, "all", loginListener);
                    return true;

                } else if (url.contains("") || url.contains("")) {
                    AppUtils.openUrl(DaBaoActivity.this, url);
                    ToastUtils.showWithCode(6000, mContext, "");
                    return true;
                } else {
                    currentUrl = url;
                }

                return false;
            }
        });

        // Page alert, confirm and prompt calls are shown as native MessageDialogs.
        mWebView.setWebChromeClient(new WebChromeClient() {
            // The result is confirmed at once, so the page's script continues while the dialog is
            // still open; returning true suppresses WebView's own dialog.
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                Dialog dialog = new MessageDialog(DaBaoActivity.this, message, null);
                dialog.setCancelable(false);
                dialog.show();
                result.confirm();
                return true;
            }

            // The JsResult is settled only by the dialog's two callbacks; making the dialog
            // non-cancelable stops a back press from leaving it unsettled.
            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                Dialog dialog = new MessageDialog(DaBaoActivity.this, message,
                        () -> result.confirm(),
                        () -> result.cancel());
                dialog.setCancelable(false);
                dialog.show();
                return true;
            }

            // No input field is shown; the result is confirmed without text and defaultValue is
            // not used.
            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
                Dialog dialog = new MessageDialog(DaBaoActivity.this, message,
                        () -> result.confirm(),
                        () -> result.cancel());
                dialog.setCancelable(false);
                dialog.show();
                return true;
            }

            // At 100 it also applies the orientation rule for the loaded page.
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                Logger.log("onProgressChanged\uff1aview.getUrl()" + view.getUrl() + " newProgress\uff1a" + newProgress);
                if (newProgress == 100) {
                    showWebView();
                    updateOrientationSetting();
                }
            }

            // Shows the offline layout when the title contains the fixed text at this line.
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                Logger.log("onReceivedTitle:" + title);
                if (title.contains("\u7f51\u9875\u65e0\u6cd5\u6253\u5f00")) {
                    showNetLayout();
                }
            }

            // 播放网络视频时全屏会被调用的方法
            @Override
            public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
                // The view and callback are kept so onHideCustomView and isFullscreen can find
                // them; a second request while one view is shown is released straight away through
                // its callback.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                mWebView.setVisibility(View.GONE);
                // 如果一个视图已经存在，那么立刻终止
                if (fullscreenView != null) {
                    callback.onCustomViewHidden();
                    return;
                }
                video_fullView.addView(view);
                fullscreenView = view;
                customViewCallback = callback;
                video_fullView.setVisibility(View.VISIBLE);
            }

            // 视频播放退出全屏会被调用的
            @Override
            public void onHideCustomView() {
                // The null guard makes a second call, e.g. from exitFullscreen, harmless; it
                // restores portrait, removes the player view and shows the WebView again.
                if (fullscreenView == null) {
                    return;
                }

                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                fullscreenView.setVisibility(View.GONE);
                video_fullView.removeView(fullscreenView);
                fullscreenView = null;
                video_fullView.setVisibility(View.GONE);
                customViewCallback.onCustomViewHidden();

                mWebView.setVisibility(View.VISIBLE);
            }

            // Lollipop and later chooser callback; the helper decides whether to take the request.
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                return fileChooser.handleFileChooser(webView, filePathCallback, fileChooserParams);
            }

            // These openFileChooser overloads have no @Override; older WebView versions look them
            // up by name.
            public void openFileChooser(ValueCallback<Uri> valueCallback) {
                fileChooser.openChooser(valueCallback);
            }

            public void openFileChooser(ValueCallback valueCallback, String acceptType) {
                fileChooser.openChooserForType(valueCallback, acceptType);
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                fileChooser.openChooserForCapture(valueCallback, acceptType, capture);
            }
        });

        WebSettings webSettings = mWebView.getSettings();

        // The original user agent is read before the suffix is added, so the MQQBrowser test sees
        // the unmodified string.
        String userAgent = webSettings.getUserAgentString();
        if (userAgent.contains("MQQBrowser")) {
            UserAgentTool.setTag("", "2");
        }

        webSettings.setJavaScriptEnabled(true);

        // Page scripts reach JsBridge through the global object androidJS.
        mWebView.addJavascriptInterface(new JsBridge(), "androidJS");

        webSettings.setUserAgentString(userAgent + MyApplication.userAgentSuffix);

        webSettings.setAllowFileAccess(true);//设置可以访问文件

        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);//支持内容重新布局

        webSettings.setSupportZoom(true);//支持缩放
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setAppCacheEnabled(true);//设置H5的缓存打开
        webSettings.setGeolocationEnabled(true);// 定位
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSettings.setDefaultTextEncodingName("UTF-8");// 设置H5的字符集
        webSettings.setDomStorageEnabled(true);//开启dom storage API功能

        // The first page is loaded only after JavaScript, the bridge and the user agent are set,
        // so it sees all three.
        String url = resolveStartUrl();
        mWebView.loadUrl(url);

        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().sync();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webSettings.setMediaPlaybackRequiresUserGesture(false);
        }
    }

    /**
     * Only URLs accepted by isPlatformUrl are loaded, and not when the WebView already shows that
     * URL, which avoids a reload. setIntent(null) keeps later onPageFinished calls from handling
     * the same push again.
     */
    public final void openNotification(String url, String ids) {
        Logger.log("openNotification url:" + url);
        if (!StringUtils.isEmpty(url) && isPlatformUrl(url)) {
            if (!url.equals(mWebView.getUrl())) {
                mWebView.loadUrl(url);
            }
        }
        setIntent(null);
        if (!StringUtils.isEmpty(ids)) {
            reportPushClick(ids);
        }
    }

    // 其他应用也能带着链接启动本页，而页面拿得到 androidJS：只打开平台自己的 http(s) 页面
    public static boolean isPlatformUrl(String url) {
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        return ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) && uri.getUserInfo() == null
                && host != null && (host.equals("game.example") || host.endsWith(".game.example"));
    }

    /**
     * Inserts the bitmap into the media store with date metadata and returns its content uri,
     * or null if it could not be stored.
     */
    public String insertImage(ContentResolver cr, Bitmap source, String title, String description, String fileName) {

        // DATE_ADDED, DATE_MODIFIED and DATE_TAKEN all get the current milliseconds.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, title);
        values.put(MediaStore.Images.Media.DESCRIPTION, description);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis());
        values.put(MediaStore.Images.Media.DATE_MODIFIED, System.currentTimeMillis());
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
        values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "");
        Uri url = null;
        String stringUrl = null;    /* value to be returned */
        try {
            // The row is inserted before any bytes are written, so each failure path below must
            // delete it.
            url = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

            // A null bitmap deletes the empty row so no blank entry stays in the gallery.
            if (source != null) {
                OutputStream imageOut = cr.openOutputStream(url);
                try {
                    // JPEG at quality 36; the stream is closed in finally even if compress throws.
                    source.compress(Bitmap.CompressFormat.JPEG, 36, imageOut);
                } finally {
                    imageOut.close();
                }

                long id = ContentUris.parseId(url);
                // Its return value is not used; the call only makes the media store build the mini
                // thumbnail.
                MediaStore.Images.Thumbnails.getThumbnail(cr, id, MediaStore.Images.Thumbnails.MINI_KIND, null);
            } else {
                Logger.log("Failed to create thumbnail, removing original\u7a7a\u7684\u6570\u636e");
                cr.delete(url, null, null);
                url = null;
            }
        } catch (Exception e) {
            Logger.log("Failed to insert image\u5f02\u5e38\u7684\u6570\u636e:" + e.getMessage());
            if (url != null) {
                cr.delete(url, null, null);
                url = null;
            }
        }

        if (url != null) {
            stringUrl = url.toString();
        }
        return stringUrl;
    }

    /**
     * Called only from onUserRegister for media type 1; the identifiers come from the g.d.a.a_2
     * getters and are logged with the channel fields under requestlink "registerReportDeviceId".
     */
    public final void reportDeviceIdRequest(String uid) {
        Map<String, String> params = new HashMap<>();
        params.put("platformCode", String.valueOf(mediaType));
        params.put("devicenumtype", String.valueOf(deviceNumType));
        params.put("devicenum", deviceNum);
        params.put("uid", uid);
        if (appType == 2) {
            params.put("channelid", channelId);
        } else if (appType == 1 || appType == 3 || appType == 5) {
            params.put("", clientChannelUid);
        } else if (appType == 0) {
            params.put("", defaultPlatformId);
        }
        String SSID = g.d.a.a_2.d();
        String deviceID = g.d.a.a_2.a();
        String deviceExtra = g.d.a.a_2.b();
        params.put("ssid", SSID);
        params.put("deviceID", deviceID);
        params.put("", deviceExtra);

        Map<String, String> request = new HashMap<>();
        request.put("parameter", params.toString());
        request.put("requestlink", "registerReportDeviceId");
        request.put("", "0.0.0");
        request.put("type", "1");
        if (appType == 2) {
            request.put("response", channelId);
        } else if (appType == 1 || appType == 3 || appType == 5) {
            request.put("response", clientChannelUid);
        } else if (appType == 0) {
            request.put("response", defaultPlatformId);
        }

        HttpClient.post("http://count.b.game.example/index/request/log", request, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(String response) {

            }

            @Override
            public void onError(String error) {

            }
        });
    }

    /**
     * Media type 1 start-up, using mediaAppId and umChannel.
     */
    public final void startMediaSdk() {
        Logger.log("");

        g.d.a.p config = new g.d.a.p(mediaAppId, umChannel);
        config.x0(0);
        config.t0(true);
        config.r0(true);
        config.s0(true);
        config.u0(false);
        g.d.a.a_2.h(true);
        g.d.a.a_2.e(this, config, this);
    }

    /**
     * Logs the registration to the request-log endpoint; called from every media branch of
     * onUserRegister.
     */
    public final void logRegisterRequest(String uid) {
        Map<String, String> params = new HashMap<>();
        params.put("platformCode", String.valueOf(mediaType));
        params.put("devicenumtype", String.valueOf(deviceNumType));
        params.put("devicenum", deviceNum);
        params.put("uid", uid);
        params.put("appType", "" + appType);
        if (appType == 2) {
            params.put("channelid", channelId);
        } else if (appType == 1 || appType == 3 || appType == 5) {
            params.put("", clientChannelUid);
        } else if (appType == 0) {
            params.put("", defaultPlatformId);
        }

        Map<String, String> request = new HashMap<>();
        request.put("requestlink", "registerReport");
        request.put("parameter", params.toString());
        request.put("", "0.0.0");
        request.put("type", "1");
        if (appType == 2) {
            request.put("response", channelId);
        } else if (appType == 1 || appType == 3 || appType == 5) {
            request.put("response", clientChannelUid);
        } else if (appType == 0) {
            request.put("response", defaultPlatformId);
        }

        HttpClient.post("http://count.b.game.example/index/request/log", request, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(String response) {

            }

            @Override
            public void onError(String error) {

            }
        });
    }

    /**
     * Overwritten in initData from the package name.
     */
    public boolean isPlusApp = true;

    /**
     * With the appType of 5 set in initData this returns false, which skips the count request, the
     * token sync and the installed-app skip in checkAppVersion.
     */
    public final boolean isAppPlatformEnabled() {
        return !isPlusApp && isChannelPlatform();
    }

    /**
     * Storing "1" first means isMediaEnabled is already true when the SDK starts and on every
     * later launch.
     */
    public final void enableMedia() {
        PrefsHelper.getInstance().putString("MEDIA_IGNORE", "1");
        initMediaChannel();
    }

    public final boolean isChannelPlatform() {
        return appType == 2;
    }

    /**
     * A result containing "type=pc_qrcode_login" goes through the PC login flow; e.g.
     * "...?type=pc_qrcode_login&code=ab12" gives code "ab12", which handleScanUid sends with the
     * page's uid and token.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public final void handleScanResult(String scanResult) {
        Logger.log("scanResultProcess: " + scanResult);
        if (StringUtils.isEmpty(scanResult) || !scanResult.contains("")) {
            new MessageDialog(this, "", null).show();
            return;
        }
        if (scanResult.contains("type=pc_qrcode_login")) {
            Uri uri = Uri.parse(scanResult);
            String code = uri.getQueryParameter("code");
            mWebView.evaluateJavascript("javascript:androidCallUidAndToken()", value -> handleScanUid(code, value));
        } else if (scanResult.contains("")) {
            mWebView.loadUrl(scanResult);
        } else {
            mWebView.loadUrl("javascript:androidScanResult(" + JSONObject.quote(scanResult) + ")");
        }
    }

    /**
     * For host dabaoappplus and path /open, the text between the first and second "?" is passed
     * quoted to sendGameMessage; e.g. ".../open?a=1&b=2" gives "a=1&b=2". URIs without a query are
     * ignored.
     */
    public final void handleDeepLink(Intent callIntent) {
        if (callIntent == null) {
            return;
        }
        //处理唤起
        Uri uri = callIntent.getData();
        if (uri != null) {
            String scheme = uri.getScheme();
            String host = uri.getHost();
            String path = uri.getPath();

            if (TextUtils.equals("", scheme) && TextUtils.equals("dabaoappplus", host) && TextUtils.equals("/open", path)) {
                String url = uri.toString();
                String[] split = url.split("\\?");

                if (split.length >= 2) {
                    String msg = split[1];
                    mWebView.loadUrl("javascript:sendGameMessage(" + JSONObject.quote(msg) + ")");
                }
            }
        }
    }

    /**
     * Non-null exactly while a page video is fullscreen; isFullscreen and onBackPressed rely on
     * it.
     */
    public View fullscreenView;

    public WebChromeClient.CustomViewCallback customViewCallback;

    /**
     * Three independent checks: request 11101 goes to the QQ handler with loginListener, any
     * request may belong to the file chooser, and 2001 with RESULT_OK carries a scan. The scan's
     * data is read only on RESULT_OK, so a cancelled scan with null data is never touched.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 11101) {
            g.l.c.c_2.f(requestCode, resultCode, data, loginListener);
            super.onActivityResult(requestCode, resultCode, data);
        }

        // 回调文件选择器
        if (fileChooser.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }

        if (requestCode == 2001 && resultCode == RESULT_OK) {
            String scanResult = data.getStringExtra("codedContent");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                handleScanResult(scanResult);
            }
        }
    }

    /**
     * Time of the last back press that showed the exit toast.
     */
    public long lastBackTime = 0L;

    /**
     * Checked in order: fullscreen video, channel-platform exit confirm, home or root page, then
     * back navigation. On a home page two presses within 2000 ms exit: a press at 10000 ms shows
     * the toast, one at 11500 ms finishes, while one at 12500 ms shows the toast again and resets
     * the time.
     */
    @Override
    public void onBackPressed() {
        String url = mWebView.getUrl();
        Logger.log("onBackPressed: mWebView.getUrl():" + url);
        if (isFullscreen()) {
            exitFullscreen();
        } else if (isChannelPlatform()) {
            exitDialog = new ConfirmDialog(this, () -> finish());
            exitDialog.show();
        } else if (!mWebView.canGoBack() || isWhitelistUrlMatch(url)) {
            if (AppUtils.isLandscape(this)) {
                // A fresh JsBridge is built only to reuse requestedPortrait.
                new JsBridge().requestedPortrait();
            }

            long now = System.currentTimeMillis();
            if (now - lastBackTime > 2000L) {
                Toast.makeText(this, "\u518d\u6309\u4e00\u6b21\u9000\u51fa", Toast.LENGTH_SHORT).show();
                lastBackTime = now;
            } else {
                finish();
            }
        } else if (mWebView.canGoBack()) {

            if (isOnPlayPage()) {
                backDialog = new ConfirmDialog(this, new ConfirmDialog.ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        if (AppUtils.isLandscape(DaBaoActivity.this)) {
                            new JsBridge().requestedPortrait();
                        }
                        // jumpUrl must be cleared before resolveStartUrl, since that method
                        // prefers a valid jumpUrl and would reload the same page.
                        if (!TextUtils.isEmpty(jumpUrl)) {
                            jumpUrl = "";
                            mWebView.loadUrl(resolveStartUrl());
                        } else {
                            currentUrl = null;
                            mWebView.goBack();
                        }
                    }
                });
                backDialog.show();
            } else {
                mWebView.goBack();
            }
        } else {
            super.onBackPressed();
        }
    }

    public final boolean isWhitelistUrlMatch(String url) {
        for (int i = 0; i < whitelistUrls.size(); i++) {
            if (url.contains(whitelistUrls.get(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * 1 lets evaluateUidToken run after a payment; loadOriginalConfig defaults it to 1.
     */
    public int reportPayment;

    /**
     * Play pages follow the system auto-rotate switch: on leaves orientation to the sensor, off
     * locks whichever orientation is current. Every other page, and any failure to read the
     * setting, forces portrait. Runs at progress 100 and whenever the setting changes.
     */
    public final void updateOrientationSetting() {
        try {
            if (isPlayPage(mWebView.getUrl())) {
                if (Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION) == 1) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                } else {
                    //旋转关闭
                    int orientation = getResources().getConfiguration().orientation;
                    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                }
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception e) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            e.printStackTrace();
        }
    }

    /**
     * true for appTypes 1, 3 and 5; setPushAlias does nothing for other types.
     */
    public final boolean isPayPlatform() {
        int[] payAppTypes = new int[]{1, 3, 5};
        for (int payAppType : payAppTypes) {
            if (appType == payAppType) {
                return true;
            }
        }
        return false;
    }

    public final void shareToWeChat(String shareInfo, int scene) {
        if (shareInfo == null || shareInfo.length() == 0) {
            ToastUtils.showShort(mContext, "\u5206\u4eab\u6570\u636e\u6709\u8bef!");
            return;
        }
        String[] split = Uri.decode(shareInfo).split(",");
        if (split.length != 5) {
            ToastUtils.showShort(mContext, "\u5206\u4eab\u6570\u636e\u6709\u8bef!");
            return;
        }
        //初始化WXWebpageObject，填写URL
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = split[3];
        //用WXWebpageObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = split[1];
        msg.description = split[2];
        // The share request is sent from onResourceReady only, after the thumbnail has loaded and
        // been turned into bytes.
        Glide.with(this).load(ensureHttps(split[4])).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                msg.thumbData = FileUtils.bitmapToBytes(resource);
                //构造一个Req
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                //transaction字段用于唯一标识一个请求
                req.transaction = String.valueOf(System.currentTimeMillis());
                req.message = msg;
                // A scene of 0 maps to the chat scene and any other value to the timeline.
                req.scene = scene == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
                //调用api接口，发送数据到微信
                WeChatHolder.api.sendReq(req);
            }
        });
    }

    /**
     * Only logs the event.
     */
    @Subscriber(tag = "event_game_click")
    private void onGameClick(int type) {
        Logger.log("onGameClick: " + type);
    }

    /**
     * Also called directly by the handler for an Alipay status of 9000; it starts the uid/token
     * report and then tells the page through androidPaySuccess.
     */
    @Subscriber(tag = "event_pay_success")
    private void onPaySuccess(int type) {
        evaluateUidToken();
        if (mWebView != null) {
            mWebView.loadUrl("javascript:androidPaySuccess()");
        }
    }

    /**
     * Both this method and resultData listen on the same tag; the posted value's type decides
     * which one receives it, an int here and a String there.
     */
    @Subscriber(tag = "event_type_wx_login")
    private void updateCallback(int type) {
        if (updateDialog != null && updateDialog.isShowing()) {
            updateDialog.refresh();
        }
    }

    @Subscriber(tag = "event_type_wx_login")
    public void resultData(String code) {
        mWebView.loadUrl("javascript:wxAndroid(\"" + code + "\",\"" + MyApplication.wxAppId + "\")");
    }

    /**
     * Launcher that carries jumpUrl as the "jumpurl" extra read by initData.
     */
    public static void start(Context context, String jumpUrl) {
        Intent intent = new Intent(context, DaBaoActivity.class);
        intent.putExtra("jumpurl", jumpUrl);
        context.startActivity(intent);
    }

    /**
     * Runs off the UI thread because payV2 blocks until the Alipay flow ends; the result map
     * reaches handler as message 1.
     */
    private void doAliPay(String orderInfo) {
        Map<String, String> result = new PayTask(this).payV2(orderInfo, true);
        Message msg = new Message();
        msg.what = 1;
        msg.obj = result;
        handler.sendMessage(msg);
    }

    public void payInThread(String orderInfo) {
        new Thread(() -> doAliPay(orderInfo)).start();
    }

    /**
     * manual decides whether every outcome is shown as a toast and whether the three-day delay in
     * showUpdateDialog applies. appType 5 always ends with gameid "-1" and officialFastapp "1",
     * overriding the earlier branch. An update is offered only when the server's android_version2
     * is higher than the installed code and a link is present; android_force 1 makes it forced.
     */
    public final void checkAppVersion(boolean manual) {
        if (isAppPlatformEnabled() && isAppInstalledCheck("com.telvafen.dabaoappplus")) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        if (appType == 0) {
            params.put("", defaultPlatformId);
        } else if (appType == 1) {
            params.put("gameid", "-1");
        } else if (appType == 2) {
            params.put("gameid", gameId);
            params.put("", channelId);
        } else if (appType == 3) {
            params.put("gameid", "-2");
        } else if (appType == 5) {
            params.put("gameid", "-1");
        }
        if (appType == 5) {
            params.put("gameid", "-1");
            params.put("officialFastapp", "1");
        }
        HttpClient.post("http://api.game.example/index/android/version2", params, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                if (StringUtils.isEmpty(response)) {
                    if (manual) {
                        ToastUtils.showLong(mContext, "");
                    }
                    return;
                }
                try {
                    UpAPK apk = new Gson().fromJson(response, UpAPK.class);
                    if (apk.getCode() == 1) {
                        // Saved even when no update is offered, because the share dialog's copy
                        // button uses it.
                        extraLink = apk.getResponse().getAndroidextralink();
                        if (apk.getResponse().getAndroid_version2() > AppUtils.getVersionCode(DaBaoActivity.this)
                                && !StringUtils.isEmpty(apk.getResponse().getAndroidextralink())) {
                            showUpdateDialog(apk.getResponse().getAndroid_version2(),
                                    apk.getResponse().getAndroid_version_name(), apk.getResponse().getAndroid_msg(),
                                    apk.getResponse().getAndroid_force() == 1, apk.getResponse().getAndroidextralink(),
                                    manual);
                        } else if (manual) {
                            ToastUtils.showLong(mContext, "\u5f53\u524d\u7248\u672c\u4e3a\u6700\u65b0\u7248\u672c");
                        }
                    } else if (manual) {
                        ToastUtils.showLong(mContext, "");
                    }
                } catch (Exception e) {
                    if (manual) {
                        ToastUtils.showLong(mContext, "");
                    }
                }
            }

            @Override
            public void onError(String error) {
                if (manual) {
                    ToastUtils.showLong(DaBaoActivity.this, error);
                }
            }
        });
    }

    /**
     * Uses the older setText clipboard call and always shows a toast, even for null content.
     */
    public void copyToClipboard(String content) {
        ((ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE)).setText(content);
        ToastUtils.showLong(mContext, "");
    }

    /**
     * The whole JSON response is the pay info for WeChatHelper; result code 1 shows one toast, any
     * other code a different one.
     */
    public final void openWeChat(String payInfo) {
        WeChatHelper.init(mContext, MyApplication.wxAppId);
        WeChatHelper.getInstance().pay(payInfo, new WeChatHelper.PayCallback() {
            @Override
            public void onPayResult(int code) {
                if (code == 1) {
                    ToastUtils.showShort(mContext, "\u8bf7\u4e0b\u8f7d\u6700\u65b0\u7684\u5fae\u4fe1\u540e\u91cd\u8bd5");
                } else {
                    ToastUtils.showShort(mContext, "");
                }
            }
        });
    }

    public final String ensureHttps(String url) {
        return !url.contains("http") && !url.contains("https") ? "https:" + url : url;
    }

    /**
     * Values are placed in the query string as given, without URL encoding. A response that is not
     * JSON with an integer code shows a toast; the code's value is not acted on.
     */
    public final void reportOpen(String deviceImei, String deviceOaid, String clientChannelUid, String launchType,
                                 int channelPackageId, String channelPackageStr) {
        HttpClient.get("http://api.game.example/third/api/open?deviceImei=" + deviceImei + "&deviceOaid=" + deviceOaid
                + "&clientChannelUid=" + clientChannelUid + "&launchType=" + launchType + "&channelPackageId="
                + channelPackageId + "&channelPackageStr=" + channelPackageStr, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                if (StringUtils.isEmpty(response)) {
                    return;
                }
                try {
                    new JSONObject(response).getInt("code");
                } catch (Exception e) {
                    ToastUtils.showLong(mContext, "");
                }
            }

            @Override
            public void onError(String error) {
                ToastUtils.showLong(DaBaoActivity.this, error);
            }
        });
    }

    public final void showUpdateDialog(int versionCode, String versionName, String message, boolean force,
                                       String apkUrl, boolean manual) {
        // The key includes the version code, so declining version 12 does not hide version 13.
        String delayKey = "SP_KEY_DELAY_UPDATE_" + versionCode;
        long delayTime = PrefsHelper.getInstance().getLong(delayKey);
        // a dismissed update is not offered again for three days unless checked by hand
        if (!manual && System.currentTimeMillis() / 1000L - delayTime < 259200L) {
            return;
        }
        updateUrl = apkUrl;
        updateDialog = new UpdateDialog(this, versionName, message, force, new UpdateDialog.UpdateCallback() {
            @Override
            public void onConfirm() {
                // Without storage permission the request uses code 111, and
                // onRequestPermissionsResult starts the download with updateUrl once it is
                // granted.
                if (PermissionUtils.hasStoragePermission(DaBaoActivity.this)) {
                    DownloadManager.startDownload(mContext, apkUrl, getString(R.string.app_name));
                } else {
                    ActivityCompat.requestPermissions(DaBaoActivity.this, STORAGE_PERMISSIONS, 111);
                    ToastUtils.showLong(mContext, "\u8bf7\u5b8c\u6210\u6743\u9650\u6388\u4e88\u4e4b\u540e\u91cd\u8bd5");
                }
            }

            @Override
            public void onCancel() {
                PrefsHelper.getInstance().putLong(delayKey, System.currentTimeMillis() / 1000L);
                updateDialog = null;
            }
        });
        updateDialog.show();
    }

    /**
     * appType 2 counts every URL as a play page; otherwise a URL counts only when it contains
     * "play.html", and empty ones never do.
     */
    public final boolean isPlayPage(String url) {
        if (appType == 2) {
            return true;
        }
        if (StringUtils.isEmpty(url)) {
            return false;
        }
        return url.contains("play.html");
    }

    /**
     * Appends two sections to soyoulog.txt in the app's external files directory: current runtime
     * values, then values read again from the APK channel info for comparison. Called once per
     * install from initAfterPermission and on every openLogs.
     */
    public final void writeDebugLog() {
        String registrationID = JPushInterface.getRegistrationID(this);
        StringBuffer buffer = new StringBuffer();
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        buffer.append("time:").append(time).append("\n").append("APP_NAME:")
                .append(getString(R.string.app_name)).append("\n").append("APP_ID:")
                .append(getPackageName()).append("\n").append("").append(gameId).append("\n").append("").append(channelId)
                .append("\n").append("").append(defaultPlatformId).append("\n").append("ClientChannelUid:").append(clientChannelUid).append("\n")
                .append("UM_APPKEY:").append(umKey).append("\n").append("MEDIA_TYPE:").append(mediaType).append("\n")
                .append("MEDIA_APP_ID:").append(mediaAppId).append("\n").append("MEDIA_APP_PARAMS:").append(mediaAppParams).append("\n")
                .append("REPORT_PAYMENT:").append(reportPayment).append("\n").append("REPORT_WITHOUT_PAYING_ORDER:").append(reportWithoutPaying)
                .append("\n").append("isRealActivation:").append(false).append("\n").append("channelPackageId:")
                .append(channelPackageId).append("\n").append("channelPackageStr:").append(channelPackageStr).append("\n").append("registrationID:")
                .append(registrationID).append("\n").append("user_register_uid:").append(userRegisterUid).append("\n").append("uid:")
                .append(uid).append("\n").append("imei:").append(imei).append("\n").append("oaid:").append(oaid).append("\n\n");

        // values read again from the channel info packed into the apk
        String apkGameId = "0";
        String apkChannelId = "0";
        String apkClientChannelUid = "9599898";
        String channelContent = g.d.d.a.a_2.e(mContext);
        int apkChannelPackageId = 0;
        int apkReportPayment = 1;
        // The first part becomes the channel uid for appTypes 1, 2, 3 and 5, the same rule
        // loadOriginalConfig uses on first launch.
        if (!StringUtils.isEmpty(channelContent)) {
            if (channelContent.contains("_")) {
                String[] parts = channelContent.split("_");
                for (int i = 0; i < parts.length; i++) {
                    String part = parts[i];
                    if (i == 0) {
                        if (appType == 1 || appType == 3 || appType == 5 || appType == 2) {
                            apkClientChannelUid = part;
                        }
                    } else if (part.contains("")) {
                        apkChannelId = part.substring(1);
                    } else if (part.contains("")) {
                        apkGameId = part.substring(2);
                    } else if (part.contains("")) {
                        apkReportPayment = 0;
                    } else if (!part.contains("") && part.contains("channelPackageId")) {
                        apkChannelPackageId = Integer.parseInt(part.substring(16));
                    }
                }
            } else {
                if (appType == 1 || appType == 3 || appType == 5 || appType == 2) {
                    apkClientChannelUid = channelContent;
                }
            }
        }
        buffer.append("apk_APP_NAME:").append(getString(R.string.app_name))
                .append("\n").append("apk_APP_ID:").append(getPackageName()).append("\n").append("apk_ID:").append(apkGameId)
                .append("\n").append("apk_S:").append(apkChannelId).append("\n").append("apk_U:").append(0).append("\n")
                .append("apk_ClientChannelUid:").append(apkClientChannelUid).append("\n").append("apk_UM_APPKEY:")
                .append("").append("\n").append("apk_MEDIA_TYPE:").append(0).append("\n")
                .append("apk_MEDIA_APP_ID:").append("").append("\n").append("apk_MEDIA_APP_PARAMS:").append("")
                .append("\n").append("apk_REPORT_PAYMENT:").append(apkReportPayment).append("\n")
                .append("apk_report_without_paying_order:").append(1).append("\n").append("apk_isRealActivation:")
                .append(false).append("\n").append("apk_channelPackageId:").append(apkChannelPackageId).append("\n")
                .append("apk_channelPackageStr:").append("").append("\n\n");
        // The file is opened in append mode, so each call adds to the earlier history instead of
        // replacing it.
        String logPath = getExternalFilesDir("").getAbsolutePath() + File.separator + "soyoulog.txt";
        FileUtils.writeFile(buffer + "\r\n", logPath, true);
    }

    /**
     * Reads the MEDIA_IGNORE decision stored by enableMedia or resetMediaIgnore.
     */
    public final boolean isMediaEnabled() {
        return isMediaEnabledValue(PrefsHelper.getInstance().getString("MEDIA_IGNORE"));
    }

    /**
     * For media type 3 the package manager is not queried until the privacy prompt pref is set;
     * before that it reports the app as not installed.
     */
    public final boolean isAppInstalledCheck(String pkgName) {
        if (mediaType == 3
                && StringUtils.isEmpty(PrefsHelper.getInstance().getString("SP_KEY_SHOW_PRIVACY"))) {
            return false;
        }
        return AppUtils.isAppInstalled(this, pkgName);
    }

    /**
     * The game gif is chosen when currentUrl is a play page; at onCreate currentUrl is still null,
     * so only appType 2 gets it then.
     */
    public void showLoadingPage() {
        if (lyLoading.getVisibility() == View.GONE) {
            mWebView.setVisibility(View.GONE);
            lyLoading.setVisibility(View.VISIBLE);
            Glide.with(mContext)
                    .load(isPlayPage(currentUrl) ? R.mipmap.loading_game : R.mipmap.loading)
                    .asGif()
                    .placeholder(R.mipmap.loading)
                    .into(ivLoading);
        }
    }

    @BindView(R.id.ly_turn_to_official)
    public LinearLayout lyTurnToOfficial;

    /**
     * Only the exact text "1" counts as enabled; "0" and any other value do not.
     */
    public final boolean isMediaEnabledValue(String valueIgnore) {
        return valueIgnore.equals("1");
    }

    /**
     * Visibility guard makes repeated calls harmless; the counterpart is hideNetLayout.
     */
    public final void showNetLayout() {
        if (ll_net.getVisibility() == View.GONE) {
            mWebView.setVisibility(View.GONE);
            ll_net.setVisibility(View.VISIBLE);
        }
    }

    @BindView(R.id.tv_refresh)
    public TextView tvRefresh;
    @BindView(R.id.tv_turn_to_official)
    public TextView tvTurnToOfficial;
    @BindView(R.id.btn_turn_to_official)
    public TextView btnTurnToOfficial;

    /**
     * Bottom-anchored, full-width dialog; it is not shown while the activity is finishing, because
     * showing a dialog for a finishing activity can fail.
     */
    public final void showShareDialog(String shareUrl) {
        Dialog bottomDialog = new Dialog(this, R.style.DialogTheme);
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_share, null);
        contentView.findViewById(R.id.tv_wechat).setOnClickListener(v -> onShareWeChat(shareUrl, bottomDialog, v));
        contentView.findViewById(R.id.tv_moments).setOnClickListener(v -> onShareMoments(shareUrl, bottomDialog, v));
        contentView.findViewById(R.id.tv_copy).setOnClickListener(v -> onCopyShare(bottomDialog, v));
        contentView.findViewById(R.id.tv_cancel).setOnClickListener(v -> bottomDialog.dismiss());
        bottomDialog.setContentView(contentView);
        Window dialogWindow = bottomDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        if (!isFinishing()) {
            bottomDialog.show();
        }
    }

    @BindView(R.id.ly_loading)
    public FrameLayout lyLoading;

    @BindView(R.id.iv_loading)
    public ImageView ivLoading;

    @BindView(R.id.webView)
    public WebView mWebView;

    @BindView(R.id.my_state_bar)
    public View myStateBar;

    @BindView(R.id.video_fullView)
    public FrameLayout video_fullView;

    /**
     * Writes "syjLogin#uid,token" to the clipboard, e.g. uid 42 and token ab gives
     * "syjLogin#42,ab"; nothing is written if either value is empty.
     */
    public final void copyLoginInfo(String uid, String token) {
        if (StringUtils.isEmpty(uid) || StringUtils.isEmpty(token)) {
            return;
        }
        ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setText("syjLogin#" + uid + "," + token);
    }

    /**
     * Read by showLoadingPage to pick the loading gif; set to null before going back from the
     * play-page dialog.
     */
    public String currentUrl;

    /**
     * Runs on the main thread; only maps whose type is "DaBaoActivity" are handled, and the code
     * reaches the page's wx function quoted by JSONObject.quote.
     */
    @Subscriber(mode = ThreadMode.MAIN)
    public void wxLogin(Map<String, String> map) {
        if (map != null && map.get("type").equals("DaBaoActivity")) {
            Logger.log("\u53bb\u8c03\u5fae\u4fe1\u8fd4\u56de\u7684\u6570\u636ecode" + map.get("code"));
            mWebView.loadUrl("javascript:wx(" + JSONObject.quote(map.get("code")) + ")");
        }
    }

    /**
     * Set by the first fully loaded page; until then initAfterPermission and onResume skip their
     * clipboard checks and onResume skips the immersive reapply.
     */
    public boolean pageLoaded = false;

    /**
     * Shows the response's "message" field; a body without it is only printed.
     */
    public final void showServerMessage(String response) {
        try {
            JSONObject obj = new JSONObject(response);
            ToastUtils.showLong(DaBaoActivity.this, obj.getString("message"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String loginUid;

    public String loginToken;

    /**
     * The start URL has "&uid=...&token=..." appended only when both values are non-empty, e.g.
     * base plus "&uid=7&token=t". The extras use the push_flag and push_key_url keys that
     * handleIntent reads, and the component targets the plus package.
     */
    public final void launchPlusApp(String uid, String token) {
        officialTurnShown = true;
        loginUid = uid;
        loginToken = token;
        PrefsHelper.getInstance().putString("SP_KEY_UID", uid);
        PrefsHelper.getInstance().putString("SP_KEY_token", token);
        String startUrl = resolveStartUrl();
        if (!StringUtils.isEmpty(uid) && !StringUtils.isEmpty(token)) {
            startUrl = startUrl + "&uid=" + uid + "&token=" + token;
        }

        ComponentName componentName = new ComponentName("com.telvafen.dabaoappplus", "com.telvafen.dabaoapp.DaBaoActivity");
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setComponent(componentName);
        intent.putExtra("push_flag", true);
        intent.putExtra("push_key_url", startUrl);
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Portrait is forced until updateOrientationSetting chooses for a play page.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            listenPhoneState();
        }
        PrefsHelper.getInstance().putString("SP_KEY_NEWYEARACTIVITIES", "");
        showLoadingPage();
        // true shows the offline layout straight away if there is no connection, play page or not.
        showNetworkLayout(true);
        fileChooser = new FileChooserHelper(this, mWebView);
        ImmersiveHelper.apply(this);
        ImmersiveHelper.init(this);
        payApi = g_2.d();
        payApi.a(wxListener);
        // Only when the window already has the fullscreen flag is the status bar helper asked to
        // apply fullscreen.
        if ((getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0) {
            StatusBarHelper.applyFullscreen(this);
        }
        Intent intent = new Intent(this, NotificationService.class);
        // Android O and later need startForegroundService for a service started while the app is
        // in the foreground path; onDestroy stops it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(intent);
        } else {
            startService(intent);
        }
        initUmengAndPush();
        // Posted so the permission check and its dialogs run after onCreate has returned.
        mWebView.post(() -> checkPhonePermission());
    }

    @Override
    public void onDestroy() {
        // The network receiver is unregistered only when onPageFinished created it, and the
        // download receiver only while DownloadManager marks it registered.
        super.onDestroy();
        if (settingsObserver != null) {
            settingsObserver.unregister();
        }
        if (mNetworkConnectChangedReceiver != null) {
            unregisterReceiver(mNetworkConnectChangedReceiver);
        }
        if (mWebView != null) {
            mWebView.setVisibility(View.GONE);
            mWebView.removeAllViews();
            mWebView.destroy();
        }
        EventBus.getDefault().unregister(this);
        if (DownloadManager.registered) {
            if (DownloadManager.receiver != null) {
                unregisterReceiver(DownloadManager.receiver);
                DownloadManager.registered = false;
            }
        }
        stopService(new Intent(this, NotificationService.class));
        video_fullView.removeAllViews();
        mWebView.stopLoading();
        mWebView.setWebChromeClient(null);
        mWebView.setWebViewClient(null);
        mWebView.destroy();
        mWebView = null;
    }

    /**
     * getIntent is not replaced here, so later onPageFinished calls still see the original intent;
     * the new one is handled once, right here.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleDeepLink(intent);
        handleIntent(intent);
    }

    /**
     * pauseTimers pauses timers for every WebView in the process; onResume resumes them.
     */
    @Override
    public void onPause() {
        super.onPause();
        mWebView.onPause();
        mWebView.pauseTimers();
    }

    /**
     * Code 2 resumes scanning, 10 saves the arrays for BaiduAction and continues start-up, 11 and
     * 111 start the pending or update download, 112 takes the screenshot and 113 continues
     * start-up.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2:
                if (PermissionUtils.hasCameraPermission(this)) {
                    startScanActivity();
                } else {
                    ToastUtils.showLong(this,
                            "\u8bf7\u5141\u8bb8\u641c\u6e38\u8bb0\u4f7f\u7528\u76f8\u673a\uff0c\u5426\u5219\u65e0\u6cd5\u4f7f\u7528\u626b\u7801\u529f\u80fd\uff01");
                }
                return;
            case 10:
                pendingPermissions = permissions;
                pendingGrantResults = grantResults;
                initAfterPermission();
                return;
            case 11:
                if (PermissionUtils.hasStoragePermission(this)) {
                    DownloadManager.startDownload(this, pendingApkUrl, "");
                    return;
                }
                ToastUtils.showLong(mContext, "\u8bf7\u5b8c\u6210\u6743\u9650\u6388\u4e88\u4e4b\u540e\u91cd\u8bd5");
                return;
            // A denial shows a toast and refreshes the update dialog if it is still on screen.
            case 111: {
                if (PermissionUtils.hasStoragePermission(this)) {
                    DownloadManager.startDownload(this, updateUrl, getString(R.string.app_name));
                    return;
                }
                ToastUtils.showLong(this, "");
                if (updateDialog != null && updateDialog.isShowing()) {
                    updateDialog.refresh();
                }
                return;
            }
            case 112:
                if (PermissionUtils.hasStoragePermission(this)) {
                    saveScreenshot();
                    return;
                }
                ToastUtils.showLong(this,
                        "\u8bf7\u5141\u8bb8\u641c\u6e38\u8bb0\u4f7f\u7528\u50a8\u5b58\u529f\u80fd\uff0c\u5426\u5219\u65e0\u6cd5\u81ea\u52a8\u4e3a\u60a8\u5c06\u8d26\u53f7\u5bc6\u7801\u4fdd\u5b58\u4e3a\u56fe\u7247\uff01");
                return;
            case 113:
                initAfterPermission();
                return;
            default:
                return;
        }
    }

    /**
     * Checks the clipboard again once the page has loaded, so text copied in another app is
     * handled on return. The turn-to-official layout is set up only while it is still hidden,
     * which keeps the click listener and spans from being rebuilt on each resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (pageLoaded) {
            postClipboardCheck(this);
            ImmersiveHelper.apply(this);
        }
        if (officialTurnShown && lyTurnToOfficial.getVisibility() == View.GONE) {
            lyTurnToOfficial.setVisibility(View.VISIBLE);
            btnTurnToOfficial.setOnClickListener(v -> onTurnToOfficialClick(v));
            mWebView.setVisibility(View.GONE);
            String text = tvTurnToOfficial.getText().toString();
            SpannableString spannable = new SpannableString(text);
            spannable.setSpan(new ForegroundColorSpan(0xFFFFA000), text.indexOf(""),
                    text.indexOf("") + 6, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            spannable.setSpan(new StyleSpan(Typeface.BOLD), text.indexOf(""),
                    text.indexOf("") + 6, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            tvTurnToOfficial.setText(spannable);
        }
        mWebView.onResume();
        mWebView.resumeTimers();
        // Media type 4 reports a START_APP action on every resume while media reporting is on.
        if (mediaType == 4 && isMediaEnabled()) {
            g.k.a.a.b.g("START_APP");
        }
    }

    /**
     * The white background is applied on every focus change, and immersive mode is reapplied when
     * focus returns.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        if (hasFocus) {
            ImmersiveHelper.apply(this);
        }
    }

    //webView与js交互代码
    public class JsBridge {
        /**
         * Created lazily by openLogs and then reused, so one log dialog exists per bridge
         * instance.
         */
        public MessageDialog dialog;

        /**
         * Page hands over its credentials; launchPlusApp caches them and starts the plus app.
         */
        @JavascriptInterface
        public void passToken(String uid, String token) {
            launchPlusApp(uid, token);
        }

        /**
         * Without the camera permission it asks under code 2, and onRequestPermissionsResult
         * starts the scan once it is granted.
         */
        @JavascriptInterface
        public void androidScan() {
            if (PermissionUtils.hasCameraPermission(DaBaoActivity.this)) {
                startScanActivity();
            } else {
                ActivityCompat.requestPermissions(DaBaoActivity.this, new String[]{"android.permission.CAMERA"}, 2);
            }
        }

        /**
         * ACTION_DIAL only opens the dialer with the number filled in and needs no call
         * permission.
         */
        @JavascriptInterface
        public void androidCallUiPhone(String phone) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_DIAL);
            Uri data = Uri.parse("" + phone);
            intent.setData(data);
            startActivity(intent);
        }

        @JavascriptInterface
        public int getVersionCode() {
            return AppUtils.getVersionCode(DaBaoActivity.this);
        }

        @JavascriptInterface
        public String getVersionName() {
            return AppUtils.getVersionName(DaBaoActivity.this);
        }

        /**
         * Bridge methods run on a WebView background thread, so the reload is posted to the UI
         * thread.
         */
        @JavascriptInterface
        public void androidReload() {
            runOnUiThread(() -> mWebView.reload());
        }

        @JavascriptInterface
        public String getPlatformNum() {
            return clientChannelUid;
        }

        @JavascriptInterface
        public String getAppType() {
            return "" + appType;
        }

        /**
         * Runs a manual check: every outcome shows a toast and the three-day delay is bypassed.
         */
        @JavascriptInterface
        public void checkUpdate() {
            checkAppVersion(true);
        }

        /**
         * Only one of deviceImei and deviceOaid carries deviceNum, chosen by deviceNumType; e.g.
         * an OAID type gives deviceImei "" and deviceOaid set. deviceDPI is "width*height", such
         * as "1080*2340".
         */
        @JavascriptInterface
        public String getDeviceAttribute() {
            Map<String, String> params = new HashMap<>();
            params.put("deviceBrand", Build.BRAND);//设备品牌
            params.put("deviceModel", Build.MODEL);//设备名称
            params.put("deviceDPI", ScreenUtils.getWidth() + "*" + ScreenUtils.getHeight());
            params.put("deviceVersion", "Android-" + Build.VERSION.RELEASE);//系统版本号
            if (deviceNumType == PhoneStateHelper.TYPE_IMEI) {
                params.put("deviceImei", deviceNum);
                params.put("deviceOaid", "");
            } else if (deviceNumType == PhoneStateHelper.TYPE_OAID) {
                params.put("deviceImei", "");
                params.put("deviceOaid", deviceNum);
            } else {
                params.put("deviceImei", "");
                params.put("deviceOaid", "");
            }
            params.put("launchType", "" + mediaType);
            params.put("channelPackageId", "" + channelPackageId);
            params.put("channelPackageStr", channelPackageStr);
            return new JSONObject(params).toString();
        }

        /**
         * Stores the order so a later payment success can report it; isOtherPay false keeps the
         * WxPay or Alipay label.
         */
        @JavascriptInterface
        public void passOrderInfo(String uid, String orderId, String productName, float amount) {
            isOtherPay = false;
            DaBaoActivity.this.uid = uid;
            DaBaoActivity.this.orderId = orderId;
            DaBaoActivity.this.productName = productName;
            DaBaoActivity.this.amount = amount;
        }

        /**
         * isOtherPay is set true in every case, but the order is stored and reported only when
         * reportWithoutPaying is 1.
         */
        @JavascriptInterface
        public void OrderWithoutPaying(String uid, String orderId, String productName, float amount) {
            isOtherPay = true;
            if (reportWithoutPaying == 1) {
                DaBaoActivity.this.uid = uid;
                DaBaoActivity.this.orderId = orderId;
                DaBaoActivity.this.productName = productName;
                DaBaoActivity.this.amount = amount;
                runOnUiThread(() -> evaluateUidToken());
            }
        }

        @JavascriptInterface
        public boolean isSYJInstalled() {
            return isAppInstalledCheck("com.telvafen.dabaoappplus");
        }

        @JavascriptInterface
        public String getMediaType() {
            return "" + mediaType;
        }

        /**
         * Without storage permission it asks under code 112 and the screenshot is taken on grant.
         */
        @JavascriptInterface
        public void screenShot() {
            if (PermissionUtils.hasStoragePermission(DaBaoActivity.this)) {
                runOnUiThread(() -> saveScreenshot());
            } else {
                ActivityCompat.requestPermissions(DaBaoActivity.this, STORAGE_PERMISSIONS, 112);
            }
        }

        @JavascriptInterface
        public void openBrowser(String url) {
            AppUtils.openUrl(DaBaoActivity.this, url);
        }

        /**
         * Empty URLs are ignored; the URL is kept in pendingApkUrl before the permission check so
         * permission result 11 can start the download.
         */
        @JavascriptInterface
        public void downloadSouYouJi(String apkUrl) {
            if (apkUrl == null || apkUrl.isEmpty()) {
                return;
            }
            pendingApkUrl = apkUrl;
            if (PermissionUtils.hasStoragePermission(DaBaoActivity.this)) {
                //开启下载服务
                DownloadManager.startDownload(DaBaoActivity.this, apkUrl, "");
                runOnUiThread(() -> ToastUtils.showShort(mContext, "\u641c\u6e38\u8bb0 \u540e\u53f0\u4e0b\u8f7d\u4e2d"));
            } else {
                ActivityCompat.requestPermissions(DaBaoActivity.this, STORAGE_PERMISSIONS, 11);
            }
        }

        @JavascriptInterface
        public boolean canOneKeyLogin() {
            return JVerificationInterface.checkVerifyEnable(DaBaoActivity.this);
        }

        @JavascriptInterface
        public void oneKeyVerify(int phoneNumber) {
            startOneKeyVerifyImpl(phoneNumber);
        }

        /**
         * channelType is 3 for appType 1, 2 for appTypes 3, 5 and 0, 1 for appType 2 and 3 for
         * others; appTypes 3 and 5 also send gameid. mark is "1" only while media reporting is on.
         * The local channelId hides the field, hence DaBaoActivity.this.channelId.
         */
        @JavascriptInterface
        public String getAndroidDeviceId() {
            Map<String, String> params = new HashMap<>();
            params.put("type", String.valueOf(deviceNumType));
            params.put("devicenum", deviceNum);
            int channelType;
            String channelId;
            if (appType == 1) {
                channelType = 3;
                channelId = clientChannelUid;
            } else if (appType == 3 || appType == 5) {
                channelType = 2;
                channelId = clientChannelUid;
                params.put("gameid", gameId);
            } else if (appType == 0) {
                channelType = 2;
                channelId = defaultPlatformId;
            } else if (appType == 2) {
                channelType = 1;
                channelId = DaBaoActivity.this.channelId;
            } else {
                channelType = 3;
                channelId = "";
            }
            params.put("channelType", String.valueOf(channelType));

            params.put("channelId", channelId);
            params.put("mark", isMediaEnabled() ? "1" : "0");
            params.put("clientChannelUid", clientChannelUid);
            params.put("channelPackageId", "" + channelPackageId);
            params.put("channelPackageStr", channelPackageStr);
            return new JSONObject(params).toString();
        }

        /**
         * The uid is always kept for the debug log, but registration is reported only when a media
         * type is set and media reporting is on; every branch also logs it through
         * logRegisterRequest.
         */
        @JavascriptInterface
        public void onUserRegister(String uid) {
            userRegisterUid = uid;
            if (mediaType != 0 && isMediaEnabled()) {
                if (mediaType == 1) {
                    Logger.log("");
                    a_2.b("", true);
                    logRegisterRequest(uid);
                    reportDeviceIdRequest(uid);
                } else if (mediaType == 2) {
                    Logger.log("");
                    g.i.a.a.d_2.d();
                    logRegisterRequest(uid);
                } else if (mediaType == 3) {
                    Logger.log("");
                    //百度注册上报
                    BaiduAction.logAction("REGISTER");
                    logRegisterRequest(uid);
                } else if (mediaType == 4) {
                    Logger.log("");
                    g.k.a.a.b.g("REGISTER");
                    logRegisterRequest(uid);
                }
            }
        }

        @JavascriptInterface
        public void oneKeyLogin(int phoneNumber) {
            startOneKeyLoginImpl(phoneNumber);
        }

        @JavascriptInterface
        public void requestedPortrait() {
            Logger.log("requestedPortrait");
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        @JavascriptInterface
        public void requestedLandscape() {
            Logger.log("requestedLandscape");
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        @JavascriptInterface
        public void openAndroidDLPage() {
            startActivity(new Intent(DaBaoActivity.this, DownloadActivity.class));
        }

        /**
         * A new section is appended before the file is read, so the dialog text includes every
         * earlier section as well.
         */
        @JavascriptInterface
        public void openLogs() {
            Logger.log("openLogs");
            writeDebugLog();
            String content = FileUtils.readFile(DaBaoActivity.this, getExternalFilesDir("").getAbsolutePath() + File.separator + "soyoulog.txt");
            runOnUiThread(() -> {
                if (dialog == null) {
                    dialog = new MessageDialog(DaBaoActivity.this, "" + content, "", true, "", new MessageDialog.ClickCallback() {
                        @Override
                        public void onClick() {
                            copyToClipboard(content);
                        }
                    }, new MessageDialog.CancelCallback() {
                        @Override
                        public void onCancel() {

                        }
                    });
                }
                if (!dialog.isShowing()) {
                    dialog.show();
                }
            });
        }

        /**
         * Only appTypes 1, 3 and 5 handle aliases; an id of "0" deletes the alias instead of
         * setting it.
         */
        @JavascriptInterface
        public void setPushAlias(String id) {
            if (!isPayPlatform()) {
                return;
            }
            Logger.log("setPushAlias: " + id);
            if (!id.equals("0")) {
                JPushInterface.setAlias(DaBaoActivity.this, nextPushSeq(), id);
            } else {
                JPushInterface.deleteAlias(DaBaoActivity.this, nextPushSeq());
            }
        }

        /**
         * The credentials are saved before the URL check, so they are cached even when the call
         * does nothing else. An installed app is offered to open, a missing download is offered to
         * download, and an already downloaded but uninstalled package gets no prompt.
         */
        @JavascriptInterface
        public void downloadApk(String name, String url, String packageName, String importUid, String importToken) {
            PrefsHelper.getInstance().putString("SP_KEY_UID", importUid);
            PrefsHelper.getInstance().putString("SP_KEY_token", importToken);

            if (url == null || url.isEmpty()) {
                return;
            }
            if (PermissionUtils.hasStoragePermission(DaBaoActivity.this)) {
                if (isAppInstalledCheck(packageName)) {
                    runOnUiThread(() -> new MessageDialog(DaBaoActivity.this, "\u786e\u8ba4\u662f\u5426\u6253\u5f00  " + name, "", true, "", () -> openAppByPackage(importUid, importToken, packageName), null).show());
                } else if (!DownloadManager.isDownloaded(mContext, name)) {
                    runOnUiThread(() -> new MessageDialog(DaBaoActivity.this, "\u786e\u8ba4\u662f\u5426\u4e0b\u8f7d " + name, "", true, "", () -> downloadWithWifiCheck(importUid, importToken, name, url), null).show());
                }
            } else {
                runOnUiThread(() -> ToastUtils.showLong(mContext, "\u8bf7\u5b8c\u6210\u6743\u9650\u6388\u4e88\u4e4b\u540e\u91cd\u8bd5"));
            }
        }

        /**
         * Off Wi-Fi a second confirmation comes before the download.
         */
        private void downloadWithWifiCheck(String importUid, String importToken, String name, String url) {
            if (NetworkUtils.isWifi(mContext)) {
                downloadApkNow(importUid, importToken, name, url);
            } else {
                new MessageDialog(DaBaoActivity.this, "\u5f53\u524d\u4e3a\u975ewifi\u73af\u5883\uff0c\u5efa\u8bae\u8fde\u63a5wifi\u540e\u4e0b\u8f7d", "", true, "", () -> downloadApkNow(importUid, importToken, name, url), null).show();
            }
        }

        /**
         * Copies the credentials to the clipboard and logs the download before starting it.
         */
        private void downloadApkNow(String importUid, String importToken, String name, String url) {
            copyLoginInfo(importUid, importToken);
            reportBehaviorRequest(name, importUid, importToken, true);

            DownloadManager.startDownload(mContext, url, name);
            ToastUtils.showLong(mContext, name + "");
        }

        /**
         * Copies the credentials to the clipboard, then starts the app through its launch intent.
         */
        private void openAppByPackage(String importUid, String importToken, String packageName) {
            copyLoginInfo(importUid, importToken);

            Intent intent = getPackageManager().getLaunchIntentForPackage(packageName);
            startActivity(intent);
        }
    }

    /**
     * Created in initData; shouldOverrideUrlLoading uses it for QQ login.
     */
    public g.l.c.c_2 tencentApi;

    /**
     * Media types 0 and any type outside 1 to 4 get the system dialog at once. Types 1 to 4 first
     * show an explanation whose choice is stored: "-1" shows it, "1" asks the system again, "0"
     * continues without asking. The system request uses code 10, which onRequestPermissionsResult
     * turns into initAfterPermission.
     */
    public final void requestPhonePermission() {
        if (mediaType != 1 && mediaType != 2 && mediaType != 3 && mediaType != 4) {
            List<String> list = new ArrayList<>();
            list.add("android.permission.READ_PHONE_STATE");
            ActivityCompat.requestPermissions(this, list.toArray(new String[list.size()]), 10);
        } else {
            // "-1": not asked yet, "1": agreed, "0": declined
            String choice = PrefsHelper.getInstance().getStringOrDefault("SP_KEY_USER_PERMISSION", "-1");
            if (TextUtils.equals("-1", choice)) {
                new PermissionsDialog(this, 2,
                        getString(R.string.app_name)
                                + "\u9700\u88ab\u5141\u8bb8\u83b7\u53d6\u8bbe\u5907\u4fe1\u606f\u6743\u9650\u624d\u80fd\u63d0\u4f9b\u66f4\u51c6\u786e\u7684\u670d\u52a1,\n\u8bf7\u540c\u610f\u8be5\u6743\u9650\u7684\u7533\u8bf7\uff01",
                        "", "", new PermissionsDialog.PermissionCallback() {
                    @Override
                    public void onConfirm() {
                        PrefsHelper.getInstance().putString("SP_KEY_USER_PERMISSION", "1");
                        List<String> list = new ArrayList<>();
                        list.add("android.permission.READ_PHONE_STATE");
                        ActivityCompat.requestPermissions(DaBaoActivity.this,
                                list.toArray(new String[list.size()]), 10);
                    }

                    @Override
                    public void onClose() {
                        PrefsHelper.getInstance().putString("SP_KEY_USER_PERMISSION", "0");
                        initAfterPermission();
                    }
                }).show();
            } else if (TextUtils.equals("1", choice)) {
                List<String> list = new ArrayList<>();
                list.add("android.permission.READ_PHONE_STATE");
                ActivityCompat.requestPermissions(this, list.toArray(new String[list.size()]), 10);
            } else if (TextUtils.equals("0", choice)) {
                initAfterPermission();
            }
        }
    }

    // watches the system auto-rotate setting
    public class SettingsObserver extends ContentObserver {
        /**
         * Resolver taken from the activity when the observer is created.
         */
        public ContentResolver resolver = DaBaoActivity.this.getContentResolver();

        public SettingsObserver(Handler handler) {
            super(handler);
        }

        /**
         * Watches the exact auto-rotate URI, not its descendants.
         */
        public void register() {
            resolver.registerContentObserver(Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), false, this);
        }

        public void unregister() {
            resolver.unregisterContentObserver(this);
        }

        /**
         * Runs on the Handler passed in initAfterPermission, created on the main thread, so the
         * orientation update runs there too.
         */
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            updateOrientationSetting();
        }
    }

    // resolves the host address, then starts the deduction request
    public class HostResolveThread extends Thread {
        @Override
        public void run() {
            String hostAddress;
            try {
                hostAddress = InetAddress.getByName("").getHostAddress();
            } catch (UnknownHostException e) {
                e.printStackTrace();
                hostAddress = "0.0.0.0";
            }
            payInfo = hostAddress;
            handler.sendEmptyMessage(1111);
        }
    }

}
