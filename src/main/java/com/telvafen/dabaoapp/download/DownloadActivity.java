/*
 * Lists the .apk files in the app's external download folder, newest first by modification time,
 * and opens the installer for the one tapped. apks and names are filled in the same order, so one
 * list position indexes both.
 */
package com.telvafen.dabaoapp.download;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.telvafen.dabaoapp.R;

import lib.app.core.download.DownloadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

// 下载管理页：列出已下载的 apk，点击安装
public class DownloadActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        List<File> apks = new ArrayList<>();
        List<String> names = new ArrayList<>();
        File dir = DownloadManager.getDownloadDir(this);
        // A null folder, as when external storage is unavailable, and a failed listing both leave
        // the list empty, and the empty view shows instead.
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile() && file.getName().endsWith(".apk")) {
                    apks.add(file);
                }
            }
        }
        // Comparing b before a sorts in descending order: a file modified at 2000 ms comes before
        // one modified at 1000 ms.
        Collections.sort(apks, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        for (File apk : apks) {
            names.add(apk.getName());
        }
        ListView listView = findViewById(R.id.lv_download);
        listView.setEmptyView(findViewById(R.id.tv_empty));
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener((parent, view, position, id) -> DownloadManager.openApk(this, apks.get(position)));
    }
}
