/*
 * Serves WebView file-upload requests through the system content picker. It keeps two pending
 * callbacks: filePathCallback for handleFileChooser's multi-URI form and uploadMessage for the
 * single-URI openChooser methods. Both start a picker with REQUEST_CODE. The hosting activity must
 * forward its onActivityResult to handleActivityResult, which answers and clears whichever
 * callback is pending.
 */
package lib.app.core;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import lib.app.core.util.StringUtils;

public class FileChooserHelper {

    public static final int REQUEST_CODE = 10086;

    private final Activity activity;
    private ValueCallback<Uri[]> filePathCallback;
    private ValueCallback<Uri> uploadMessage;

    public FileChooserHelper(Activity activity, WebView webView) {
        this.activity = activity;
    }

    public boolean handleFileChooser(WebView view, ValueCallback<Uri[]> callback, WebChromeClient.FileChooserParams params) {
        // The WebView waits until its callback is answered, so an earlier unanswered request is
        // closed with null before the new one replaces it.
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
        }
        filePathCallback = callback;
        // When the WebView's parameters give no intent, any file type is offered.
        Intent intent = params == null ? null : params.createIntent();
        if (intent == null) {
            intent = contentIntent("*/*");
        }
        activity.startActivityForResult(intent, REQUEST_CODE);
        // Returning true tells the WebView the request is handled and the callback will be
        // answered later.
        return true;
    }

    public void openChooser(ValueCallback<Uri> callback) {
        openChooserForType(callback, "*/*");
    }

    public void openChooserForType(ValueCallback callback, String acceptType) {
        openChooserForCapture(callback, acceptType, null);
    }

    public void openChooserForCapture(ValueCallback<Uri> callback, String acceptType, String capture) {
        if (uploadMessage != null) {
            uploadMessage.onReceiveValue(null);
        }
        uploadMessage = callback;
        // An empty accept type falls back to any file type.
        activity.startActivityForResult(contentIntent(StringUtils.isEmpty(acceptType) ? "*/*" : acceptType), REQUEST_CODE);
    }

    private static Intent contentIntent(String type) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(type);
        return intent;
    }

    // 同 FileChooserParams.parseResult, 但不依赖 WebView 内核
    private static Uri[] parseResult(int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null) {
            return null;
        }
        ClipData clip = data.getClipData();
        // ClipData carries multi-select results, so three picked files give an array of three
        // URIs; otherwise the single URI from getData is used.
        if (clip != null && clip.getItemCount() > 0) {
            Uri[] uris = new Uri[clip.getItemCount()];
            for (int i = 0; i < uris.length; i++) {
                uris[i] = clip.getItemAt(i).getUri();
            }
            return uris;
        }
        return data.getData() == null ? null : new Uri[]{data.getData()};
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes are left for the caller to handle.
        if (requestCode != REQUEST_CODE) {
            return false;
        }
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(parseResult(resultCode, data));
            filePathCallback = null;
        }
        if (uploadMessage != null) {
            // A cancel or a missing result answers null, which the WebView takes as no file
            // chosen.
            uploadMessage.onReceiveValue(resultCode == Activity.RESULT_OK && data != null ? data.getData() : null);
            uploadMessage = null;
        }
        return true;
    }
}
