/*
 * Keeps one Realm configuration for the download records, built once by init, and opens Realm
 * instances with it. getRealmInstance throws until init has run.
 */
package com.nj.baijiayun.downloader;

import android.content.Context;

import io.realm.Realm;
import io.realm.RealmConfiguration;

/**
 * 下载记录所在的 Realm 数据库
 */
public class RealmManager {

    private static RealmConfiguration configuration;

    /**
     * The lock and the null check make Realm.init and the build run only once, even with repeated
     * or concurrent calls. deleteRealmIfMigrationNeeded drops stored records whenever the model no
     * longer matches the schema.
     */
    static synchronized void init(Context context) {
        if (configuration == null) {
            Realm.init(context);
            configuration = new RealmConfiguration.Builder()
                    .name("nj_download.realm")
                    .schemaVersion(1)
                    .deleteRealmIfMigrationNeeded()
                    .allowQueriesOnUiThread(true)
                    .allowWritesOnUiThread(true)
                    .build();
        }
    }

    /**
     * 当前线程的 Realm 实例，需先调用 DownloadManager.init
     */
    public static Realm getRealmInstance() {
        if (configuration == null) {
            throw new IllegalStateException("DownloadManager.init must be called first");
        }
        // Each call opens a Realm for the calling thread, and the caller has to close it.
        return Realm.getInstance(configuration);
    }
}
