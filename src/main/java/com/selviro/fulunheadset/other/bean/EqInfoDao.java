/*
 * Maps EqInfo to the EQ_INFO table for greenDAO, with an auto-increment integer key in column _id.
 * Writing goes through bindValues, which binds the key only when present, the four text fields in
 * a loop and the flags as 0 or 1; reading goes through readEntity, which reverses each step,
 * including turning the stored text back into the band list through this DAO's EqValueConverter.
 * After an insert the new row id is stored back into the entity.
 */
package com.selviro.fulunheadset.other.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selviro.fulunheadset.other.db.EqValueConverter;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.List;

/**
 * DAO for table "EQ_INFO", as greenDAO's generator writes it.
 */
public class EqInfoDao extends AbstractDao<EqInfo, Long> {

    public static final String TABLENAME = "EQ_INFO";

    /**
     * Properties of entity EqInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Tag = new Property(1, String.class, "tag", false, "TAG");
        public final static Property DeviceAddress = new Property(2, String.class, "deviceAddress", false, "DEVICE_ADDRESS");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        /**
         * Typed String because the list is stored as converted text; the column is named EQ_VALUES
         * rather than after the field.
         */
        public final static Property Values = new Property(4, String.class, "values", false, "EQ_VALUES");
        public final static Property IsCustom = new Property(5, boolean.class, "isCustom", false, "IS_CUSTOM");
        public final static Property CustomIndex = new Property(6, int.class, "customIndex", false, "CUSTOM_INDEX");
        public final static Property IsPreference = new Property(7, boolean.class, "isPreference", false, "IS_PREFERENCE");
        public final static Property PreferenceIndex = new Property(8, int.class, "preferenceIndex", false, "PREFERENCE_INDEX");
        public final static Property ImgId = new Property(9, int.class, "imgId", false, "IMG_ID");
        public final static Property IsSelect = new Property(10, boolean.class, "isSelect", false, "IS_SELECT");
    }

    /**
     * One converter per DAO, used in both directions so a list written here reads back through the
     * same format.
     */
    private final EqValueConverter valuesConverter = new EqValueConverter();

    public EqInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // TAG is UNIQUE, so a second row with the same non-null tag breaks the constraint, while
        // SQLite allows any number of NULL tags.
        db.execSQL("CREATE TABLE " + constraint + "\"EQ_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TAG\" TEXT UNIQUE ," + // 1: tag
                "\"DEVICE_ADDRESS\" TEXT," + // 2: deviceAddress
                "\"NAME\" TEXT," + // 3: name
                "\"EQ_VALUES\" TEXT," + // 4: values
                "\"IS_CUSTOM\" INTEGER NOT NULL ," + // 5: isCustom
                "\"CUSTOM_INDEX\" INTEGER NOT NULL ," + // 6: customIndex
                "\"IS_PREFERENCE\" INTEGER NOT NULL ," + // 7: isPreference
                "\"PREFERENCE_INDEX\" INTEGER NOT NULL ," + // 8: preferenceIndex
                "\"IMG_ID\" INTEGER NOT NULL ," + // 9: imgId
                "\"IS_SELECT\" INTEGER NOT NULL );"); // 10: isSelect
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"EQ_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, EqInfo entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves slot 1 NULL after clearBindings, so the INTEGER PRIMARY KEY
        // AUTOINCREMENT column takes a new id from SQLite.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Order matters: element i goes to slot 2 + i, so tag binds to 2, deviceAddress to 3, name
        // to 4 and the converted values to 5, matching properties 1 to 4.
        String[] texts = {entity.getTag(), entity.getDeviceAddress(), entity.getName(), valuesToDatabase(entity.getValues())};
        for (int i = 0; i < texts.length; i++) {
            // Null texts are skipped and stay NULL.
            if (texts[i] != null) {
                stmt.bindString(2 + i, texts[i]);
            }
        }
        // Booleans become 1 for true and 0 for false in NOT NULL integer columns.
        stmt.bindLong(6, entity.isCustom() ? 1L : 0L);
        stmt.bindLong(7, entity.getCustomIndex());
        stmt.bindLong(8, entity.isPreference() ? 1L : 0L);
        stmt.bindLong(9, entity.getPreferenceIndex());
        stmt.bindLong(10, entity.getImgId());
        stmt.bindLong(11, entity.isSelect() ? 1L : 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, EqInfo entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    private String valuesToDatabase(List<Float> values) {
        // Null short-circuits so the converter is only given a real list.
        return values == null ? null : valuesConverter.convertToDatabaseValue(values);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Mirrors the id read in readEntity: a NULL column reads as null, otherwise as a Long.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public EqInfo readEntity(Cursor cursor, int offset) {
        EqInfo entity = new EqInfo();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, EqInfo entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTag(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDeviceAddress(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        // The text is passed to the converter only when the column is not NULL, so an absent list
        // stays null instead of being parsed.
        entity.setValues(cursor.isNull(offset + 4) ? null : valuesConverter.convertToEntityProperty(cursor.getString(offset + 4)));
        // Any stored value other than 0 reads as true.
        entity.setCustom(cursor.getShort(offset + 5) != 0);
        entity.setCustomIndex(cursor.getInt(offset + 6));
        entity.setIsPreference(cursor.getShort(offset + 7) != 0);
        entity.setPreferenceIndex(cursor.getInt(offset + 8));
        entity.setImgId(cursor.getInt(offset + 9));
        entity.setIsSelect(cursor.getShort(offset + 10) != 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(EqInfo entity, long rowId) {
        // Writes SQLite's new row id into the entity so later updates and deletes by key find the
        // row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(EqInfo entity) {
        // Returns null for a null entity instead of throwing.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(EqInfo entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
