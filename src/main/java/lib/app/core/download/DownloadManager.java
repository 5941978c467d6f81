/*
 * Wraps the system download service for APK files. startDownload queues a file in the app's
 * external Downloads folder under a name ending in .apk, and registers the completion receiver
 * only once. When a download finishes, the receiver looks it up and, if it succeeded and is an
 * .apk, passes it to openApk, which starts the package installer. getDownloadDir and isDownloaded
 * use the same folder and naming rule, so they find what startDownload wrote.
 */
package lib.app.core.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import java.io.File;

import lib.app.core.util.Logger;
import lib.app.core.util.StringUtils;

public class DownloadManager {

    private static final String APK_MIME = "application/vnd.android.package-archive";

    /**
     * Shared by all contexts: once it is true, later downloads rely on the receiver already
     * registered.
     */
    public static boolean registered;

    // 下载完成后, 若是 apk 则打开安装界面
    public static BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without an id gives -1, which matches no download, so the cursor is
            // empty and nothing happens.
            long id = intent.getLongExtra(android.app.DownloadManager.EXTRA_DOWNLOAD_ID, -1L);
            android.app.DownloadManager dm = (android.app.DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            // try-with-resources closes the cursor on every return path.
            try (Cursor c = dm.query(new android.app.DownloadManager.Query().setFilterById(id))) {
                if (c == null || !c.moveToFirst()) return;
                int status = c.getInt(c.getColumnIndex(android.app.DownloadManager.COLUMN_STATUS));
                String localUri = c.getString(c.getColumnIndex(android.app.DownloadManager.COLUMN_LOCAL_URI));
                if (status == android.app.DownloadManager.STATUS_SUCCESSFUL && localUri != null) {
                    String path = Uri.parse(localUri).getPath();
                    if (path != null && path.endsWith(".apk")) {
                        openApk(context, new File(path));
                    }
                }
            }
        }
    };

    public static File getDownloadDir(Context context) {
        return context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
    }

    private static String fileName(String name) {
        // Appends .apk only when it is missing: app gives app.apk, while app.apk stays unchanged.
        return name.endsWith(".apk") ? name : name + ".apk";
    }

    public static void startDownload(Context context, String url, String name) {
        if (StringUtils.isEmpty(name)) {
            // With no name given, the URL's last path segment is used, so .../files/v2.apk gives
            // v2.apk; a URL with no path segments falls back to download, saved as download.apk.
            name = Uri.parse(url).getLastPathSegment();
            if (StringUtils.isEmpty(name)) name = "download";
        }
        String file = fileName(name);
        android.app.DownloadManager.Request request = new android.app.DownloadManager.Request(Uri.parse(url));
        request.setTitle(file);
        // The MIME type is fixed to the APK type, whatever the URL serves.
        request.setMimeType(APK_MIME);
        request.setNotificationVisibility(android.app.DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, file);
        // 由调用者 (DaBaoActivity.onDestroy) 注销, 故注册在传入的 context 上
        if (!registered) {
            IntentFilter filter = new IntentFilter(android.app.DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            // Android 13 and later take an explicit export flag; exported lets the broadcast from
            // the system download service reach this dynamically registered receiver.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
            } else {
                context.registerReceiver(receiver, filter);
            }
            registered = true;
        }
        long id = ((android.app.DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
        Logger.log("startDownload " + id + ": " + url);
    }

    public static boolean isDownloaded(Context context, String name) {
        File dir = getDownloadDir(context);
        // False for a null folder or an empty name; otherwise it checks the exact path
        // startDownload writes, so both must be given the same name.
        return dir != null && !StringUtils.isEmpty(name) && new File(dir, fileName(name)).exists();
    }

    public static void openApk(Context context, File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Android 7.0 and later forbid file URIs in intents to other apps, so a content URI is
            // built instead; its authority must match a FileProvider declared for the app, and the
            // installer gets temporary read access.
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, APK_MIME);
        // NEW_TASK is needed because the context may be a receiver's or the application's rather
        // than an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
