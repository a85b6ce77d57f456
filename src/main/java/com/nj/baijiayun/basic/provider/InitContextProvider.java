/*
 * A content provider used only for its startup hook. The system creates providers before
 * Application.onCreate runs, so onCreate stores the application context and registers AppManager's
 * lifecycle callbacks early, before any activity starts. The query, insert, update and delete
 * methods do nothing and return null or 0.
 */
package com.nj.baijiayun.basic.provider;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.nj.baijiayun.basic.manager.AppManager;

/**
 * 应用启动时由系统创建，保存全局 Context 并登记 Activity 栈
 */
public class InitContextProvider extends ContentProvider {

    /**
     * Stays null until onCreate runs; getCtx callers before that point get null.
     */
    private static Context mContext;

    public static Context getCtx() {
        return mContext;
    }

    @Override
    public boolean onCreate() {
        mContext = getContext().getApplicationContext();
        ((Application) mContext).registerActivityLifecycleCallbacks(AppManager.getAppManager());
        // Returning true reports that the provider loaded.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
