/*
 * Abstract SQLiteOpenHelper base that only forwards its constructor arguments; subclasses supply
 * the onCreate and onUpgrade that the platform calls when it opens the named database.
 */
package com.obleto.maji.tools;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 打开本机上别的模块已有的数据库（如融云的消息库 RCT_MESSAGE），按文件名找；
 * 子类的 onCreate/onUpgrade 决定库不存在或版本不同时做什么
 */
public abstract class SDSQLiteOpenHelper extends SQLiteOpenHelper {

    public SDSQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }
}
