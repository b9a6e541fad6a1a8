/*
 * Maps DeviceInfo to the DEVICE_INFO table for greenDAO: each Properties index fixes a column's
 * place, and that same order drives the CREATE TABLE column list, the 1-based slots in bindValues
 * and the offset-based reads in readEntity. The key is the classic Bluetooth address as text, so
 * after an insert the key comes from the entity rather than from SQLite's row id. DaoMaster calls
 * the static create and drop methods when it builds or removes the schema.
 */
package com.selviro.fulunheadset.other.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "DEVICE_INFO", as greenDAO's generator writes it.
 */
public class DeviceInfoDao extends AbstractDao<DeviceInfo, String> {

    public static final String TABLENAME = "DEVICE_INFO";

    /**
     * Properties of entity DeviceInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Index 0 and the only primary-key property; every index must match the slot used in
         * bindValues (index + 1) and the read position in readEntity (offset + index).
         */
        public final static Property ClassicsAddress = new Property(0, String.class, "classicsAddress", true, "CLASSICS_ADDRESS");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property BleAddress = new Property(2, String.class, "bleAddress", false, "BLE_ADDRESS");
        public final static Property DeviceType = new Property(3, int.class, "deviceType", false, "DEVICE_TYPE");
        public final static Property DeviceModel = new Property(4, int.class, "deviceModel", false, "DEVICE_MODEL");
        public final static Property ImageIndex = new Property(5, int.class, "imageIndex", false, "IMAGE_INDEX");
        public final static Property Location = new Property(6, String.class, "location", false, "LOCATION");
        public final static Property Longitude = new Property(7, String.class, "longitude", false, "LONGITUDE");
        public final static Property Latitude = new Property(8, String.class, "latitude", false, "LATITUDE");
        public final static Property LastTime = new Property(9, long.class, "lastTime", false, "LAST_TIME");
    }

    public DeviceInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true an existing table is left untouched; with false an existing table
        // makes execSQL fail.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"DEVICE_INFO\" (" +
                "\"CLASSICS_ADDRESS\" TEXT PRIMARY KEY NOT NULL ," + // 0: classicsAddress
                "\"NAME\" TEXT," + // 1: name
                "\"BLE_ADDRESS\" TEXT," + // 2: bleAddress
                "\"DEVICE_TYPE\" INTEGER NOT NULL ," + // 3: deviceType
                "\"DEVICE_MODEL\" INTEGER NOT NULL ," + // 4: deviceModel
                "\"IMAGE_INDEX\" INTEGER NOT NULL ," + // 5: imageIndex
                "\"LOCATION\" TEXT," + // 6: location
                "\"LONGITUDE\" TEXT," + // 7: longitude
                "\"LATITUDE\" TEXT," + // 8: latitude
                "\"LAST_TIME\" INTEGER NOT NULL );"); // 9: lastTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DEVICE_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DeviceInfo entity) {
        // The statement can be reused for several entities, so clearing first makes each null
        // string skipped below bind as NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
        // Bound directly, without the null check of the helper below, because the column is NOT
        // NULL; the address must be non-null here.
        stmt.bindString(1, entity.getClassicsAddress());
        bindString(stmt, 2, entity.getName());
        bindString(stmt, 3, entity.getBleAddress());
        stmt.bindLong(4, entity.getDeviceType());
        stmt.bindLong(5, entity.getDeviceModel());
        stmt.bindLong(6, entity.getImageIndex());
        bindString(stmt, 7, entity.getLocation());
        bindString(stmt, 8, entity.getLongitude());
        bindString(stmt, 9, entity.getLatitude());
        stmt.bindLong(10, entity.getLastTime());
    }

    /**
     * Leaves the slot unbound for null, which after clearBindings stores NULL in the nullable text
     * columns.
     */
    private static void bindString(DatabaseStatement stmt, int index, String value) {
        if (value != null) {
            stmt.bindString(index, value);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DeviceInfo entity) {
        // Wraps the raw Android statement so both overloads share one binding routine.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is column 0 read as text; offset shifts every read when the entity's columns
        // start later in the cursor.
        return cursor.getString(offset + 0);
    }

    @Override
    public DeviceInfo readEntity(Cursor cursor, int offset) {
        DeviceInfo entity = new DeviceInfo();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DeviceInfo entity, int offset) {
        // Read without an isNull check because the primary-key column is NOT NULL.
        entity.setClassicsAddress(cursor.getString(offset + 0));
        // Nullable text columns check isNull first so a database NULL stays null on the entity.
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setBleAddress(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // The integer columns are NOT NULL, so they are read directly with no null check.
        entity.setDeviceType(cursor.getInt(offset + 3));
        entity.setDeviceModel(cursor.getInt(offset + 4));
        entity.setImageIndex(cursor.getInt(offset + 5));
        entity.setLocation(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setLongitude(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setLatitude(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setLastTime(cursor.getLong(offset + 9));
    }

    @Override
    protected final String updateKeyAfterInsert(DeviceInfo entity, long rowId) {
        // The row id is ignored: the text key was already set on the entity before the insert, so
        // it is returned unchanged.
        return entity.getClassicsAddress();
    }

    @Override
    public String getKey(DeviceInfo entity) {
        // Returns null for a null entity instead of throwing.
        return entity != null ? entity.getClassicsAddress() : null;
    }

    @Override
    public boolean hasKey(DeviceInfo entity) {
        // Unlike getKey, this expects a non-null entity.
        return entity.getClassicsAddress() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
