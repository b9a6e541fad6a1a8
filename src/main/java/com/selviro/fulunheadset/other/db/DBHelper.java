/*
 * Opens the app's greenDAO SQLite database under a fixed name and handles schema upgrades. On
 * upgrade it first discards device rows from schemas older than version 3. It then hands both
 * entity DAOs to MigrationHelper, with callbacks that create or drop every table through
 * DaoMaster. A static helper reports whether a table's stored CREATE statement mentions a column.
 */
package com.selviro.fulunheadset.other.db;

import android.content.Context;
import android.database.Cursor;

import com.blankj.utilcode.util.LogUtils;
import com.selviro.fulunheadset.other.bean.DaoMaster;
import com.selviro.fulunheadset.other.bean.DeviceInfoDao;
import com.selviro.fulunheadset.other.bean.EqInfoDao;

import org.greenrobot.greendao.database.Database;

public class DBHelper extends DaoMaster.OpenHelper {

    /**
     * File name passed to the base helper; changing it opens a different, empty database.
     */
    public static final String DBNAME = "cyheadset-db";

    public DBHelper(Context context) {
        super(context, DBNAME, null);
    }

    /**
     * 数据库版本更新
     */
    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        LogUtils.i("onUpgrade oldVersion=" + oldVersion + " newVersion=" + newVersion);

        /******************************【数据库表同步】************************************************/

        // 低于版本3时清空设备数据
        if (oldVersion < 3) {
            // Drops the device table before migration, so devices saved under versions 1 and 2 are
            // not carried over; true lets the drop pass when the table is missing.
            DeviceInfoDao.dropTable(db, true);
        }

        // 更新数据库
        MigrationHelper.migrate(db, new MigrationHelper.ReCreateAllTableListener() {
            @Override
            public void onCreateAllTables(Database db, boolean ifNotExists) {
                DaoMaster.createAllTables(db, ifNotExists);
            }

            @Override
            public void onDropAllTables(Database db, boolean ifExists) {
                DaoMaster.dropAllTables(db, ifExists);
            }
        }, DeviceInfoDao.class, EqInfoDao.class);
    }

    /**
     * 判断某张表中是否存在某字段
     */
    public static boolean isExistColumn(Database db, String tableName, String columnName) {
        boolean result = false;
        // Reads the CREATE TABLE text that SQLite keeps for the table; if no row matches, the
        // table does not exist and the result stays false.
        Cursor cursor = db.rawQuery("SELECT sql FROM sqlite_master WHERE type='table' AND name=?;", new String[]{tableName});
        if (cursor.moveToFirst()) {
            if (cursor.getString(0).indexOf(columnName) >= 0) {
                result = true;
            }
        }
        cursor.close();
        return result;
    }

}
