/*
 * Creates and migrates the SQLite database "vmos.db". Its vm table holds one row per virtual
 * machine, and its vm_state table holds that machine's runtime state, linked to vm by uuid with
 * cascading delete and update. onCreate builds the current schema in one transaction. onUpgrade
 * adds the columns that older schema versions lacked. onOpen turns on foreign-key enforcement so
 * that the cascade actually applies.
 */
package com.galtator.server;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galtator.logger.VMOSLogger;

class VMOSDatabaseHelper extends SQLiteOpenHelper {
    private static final int VERSION_PROPERTY_INFO = 3;
    private static final int VERSION_DEFAULT_ENV_INFO = 4;

    public VMOSDatabaseHelper(Context context) {
        // Schema version 4 equals VERSION_DEFAULT_ENV_INFO. Raising it calls for a matching step
        // in onUpgrade.
        super(context, "vmos.db", null, 4);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // On an exception, the trace is printed and the transaction ends without being marked
        // successful, so neither table is kept.
        db.beginTransaction();
        try {
            // 创建vm表
            db.execSQL("CREATE TABLE IF NOT EXISTS vm(" +
                    "id INTEGER primary key autoincrement, " +
                    "vm_id INTEGER(16) NOT NULL, " +
                    "uuid TEXT UNIQUE NOT NULL, " +
                    "rom_info TEXT, " +
                    "env_info TEXT, " +
                    "default_env_info TEXT, " +
                    "property_info TEXT, " +
                    "create_at TIMESTAMP DEFAULT CURRENT_TIMESTAMP, " +
                    "update_at TIMESTAMP DEFAULT CURRENT_TIMESTAMP" +
                    ")");

            // 创建vm状态记录表
            db.execSQL("CREATE TABLE IF NOT EXISTS vm_state(" +
                    "id INTEGER primary key autoincrement, " +
                    "uuid TEXT UNIQUE NOT NULL, " +
                    "status INTEGER(2), " +
                    "boot_timestamp BIGINT, " +
                    "boot_uptime_timestamp BIGINT, " +
                    "uptime BIGINT, " +
                    "create_at TIMESTAMP DEFAULT CURRENT_TIMESTAMP, " +
                    "update_at TIMESTAMP DEFAULT CURRENT_TIMESTAMP, " +
                    "FOREIGN KEY (uuid) REFERENCES vm(uuid) ON DELETE CASCADE ON UPDATE CASCADE" +
                    ")");

            db.setTransactionSuccessful();
            VMOSLogger.d("VMOSServerSQLiteOpenHelper onCreate");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            VMOSLogger.d("准备执行数据库升级 %d -> %d", oldVersion, newVersion);
            // Each step tests only oldVersion: upgrading from 2 runs both ALTERs, and upgrading
            // from 3 runs only the second. One try covers both, so a failure in the first skips
            // the second and is only printed.
            if (oldVersion < VERSION_PROPERTY_INFO) {
                // 属性信息
                db.execSQL("ALTER TABLE vm ADD COLUMN property_info TEXT");
            }

            if (oldVersion < VERSION_DEFAULT_ENV_INFO) {
                // 默认环境
                db.execSQL("ALTER TABLE vm ADD COLUMN default_env_info TEXT");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        try {
            if (!db.isReadOnly()) {
                db.execSQL("PRAGMA foreign_keys=ON;");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
