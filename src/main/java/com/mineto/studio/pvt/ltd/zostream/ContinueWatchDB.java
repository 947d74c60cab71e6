/*
 * SQLiteOpenHelper subclass whose constructors pass every argument straight to the superclass, so
 * the caller chooses the database name, cursor factory, version and optional error handler.
 * onCreate and onUpgrade are empty, so the helper creates no tables and leaves the schema
 * unchanged on a version change.
 */
package com.mineto.studio.pvt.ltd.zostream;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.Nullable;

public class ContinueWatchDB extends SQLiteOpenHelper {
    public ContinueWatchDB(@Nullable Context context, @Nullable String name, @Nullable SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public ContinueWatchDB(@Nullable Context context, @Nullable String name, @Nullable SQLiteDatabase.CursorFactory factory, int version, @Nullable DatabaseErrorHandler errorHandler) {
        super(context, name, factory, version, errorHandler);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }
}
