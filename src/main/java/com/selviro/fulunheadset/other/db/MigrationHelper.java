/*
 * Exposes one static entry point, migrate, which needs a listener able to drop and recreate the
 * whole schema. The DaoConfig built from each DAO class supplies the new table name and column
 * list, while the temp table's own columns describe the old version. Columns are matched by name
 * alone, so a renamed column loses its data, and columns that only the old version had are dropped
 * with the temp table.
 */
package com.selviro.fulunheadset.other.db;

import android.database.Cursor;
import android.text.TextUtils;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * desc   : 数据库升级：保留新旧两版共有字段的数据
 * <p>
 * 每张表先改名为临时表，重建所有表，再把两版都有的列拷回（新增的数值列取 0），最后删除临时表。
 */
public final class MigrationHelper {

    private static final String TEMP_SUFFIX = "_TEMP";

    private MigrationHelper() {}

    public interface ReCreateAllTableListener {

        void onCreateAllTables(Database db, boolean ifNotExists);

        void onDropAllTables(Database db, boolean ifExists);
    }

    @SafeVarargs
    public static void migrate(Database db, ReCreateAllTableListener listener,
                               Class<? extends AbstractDao<?, ?>>... daoClasses) {
        List<DaoConfig> configs = new ArrayList<>();
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            // Each DaoConfig reads the new schema's table name and properties from the DAO class.
            configs.add(new DaoConfig(db, daoClass));
        }
        List<String> saved = new ArrayList<>();
        for (DaoConfig config : configs) {
            if (tableExists(db, config.tablename)) {
                // Clears any leftover temp table of the same name, since the rename below fails if
                // the target name is taken.
                db.execSQL("DROP TABLE IF EXISTS \"" + config.tablename + TEMP_SUFFIX + "\"");
                db.execSQL("ALTER TABLE \"" + config.tablename + "\" RENAME TO \"" + config.tablename + TEMP_SUFFIX + "\"");
                // Only renamed tables are remembered; tables new in this version are created empty
                // and skipped in the copy loop.
                saved.add(config.tablename);
            }
        }
        // Dropping must come after the renames, or the old data would be dropped along with the
        // tables.
        listener.onDropAllTables(db, true);
        // Passing false works only because every table was just dropped; it relies on the drop
        // call covering each table the create call builds.
        listener.onCreateAllTables(db, false);
        for (DaoConfig config : configs) {
            if (!saved.contains(config.tablename)) {
                continue;
            }
            String temp = config.tablename + TEMP_SUFFIX;
            List<String> oldColumns = getColumns(db, temp);
            List<String> columns = new ArrayList<>();
            List<String> values = new ArrayList<>();
            for (Property property : config.properties) {
                String column = "\"" + property.columnName + "\"";
                // Matching is by exact column name: for example, a new IMG_ID column missing from
                // the old EQ_INFO is paired with the literal 0, while a new nullable TEXT column
                // is left out and becomes NULL.
                if (oldColumns.contains(property.columnName)) {
                    columns.add(column);
                    values.add(column);
                } else if (property.type.isPrimitive()) {
                    // 新增的 NOT NULL 数值列取 0
                    columns.add(column);
                    values.add("0");
                }
            }
            // A LIMIT 0 query still reports column names, so an empty old table still passes; the
            // copy is skipped only when no column name comes back.
            if (!oldColumns.isEmpty()) {
                db.execSQL("INSERT INTO \"" + config.tablename + "\" (" + TextUtils.join(",", columns) + ") SELECT "
                        + TextUtils.join(",", values) + " FROM \"" + temp + "\"");
            }
            db.execSQL("DROP TABLE \"" + temp + "\"");
        }
    }

    private static boolean tableExists(Database db, String table) {
        try (Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type='table' AND name=?",
                new String[]{table})) {
            // COUNT(*) always yields one row, so the result rests on the count being above zero.
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        }
    }

    private static List<String> getColumns(Database db, String table) {
        // LIMIT 0 reads no rows, but the cursor still carries the table's column names.
        try (Cursor cursor = db.rawQuery("SELECT * FROM \"" + table + "\" LIMIT 0", null)) {
            return new ArrayList<>(Arrays.asList(cursor.getColumnNames()));
        }
    }
}
