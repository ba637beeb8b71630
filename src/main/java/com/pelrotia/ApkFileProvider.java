package com.pelrotia;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 把私有目录(getFilesDir)里的安装包交给系统安装器读取，其他应用无法替换它
 */
public class ApkFileProvider extends ContentProvider {

    public static Uri getUri(Context context, File file) throws Exception {
        if (Build.VERSION.SDK_INT < 24) {
            // 7.0以前的安装器只读file://，让它能读这个文件
            file.setReadable(true, false);
            return Uri.fromFile(file);
        }
        String authority = context.getPackageManager().getProviderInfo(new ComponentName(context, ApkFileProvider.class), 0).authority;
        return Uri.parse("content://" + authority + "/" + Uri.encode(file.getName()));
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File file = new File(getContext().getFilesDir(), new File(uri.getLastPathSegment()).getName());
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        return "application/vnd.android.package-archive";
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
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
