/*
 * Tests DBUtils and the greenDAO database under it: presets created for the current device,
 * ordering of custom and favourite EQ lists, single selection, deletion, upgrades from older
 * schema versions, and an empty values list. openOlderDatabase closes the live session's database,
 * replaces the file with a hand-built older schema at a chosen version, then opens a new
 * DaoSession through DBHelper. Every test reads results back through DBUtils.
 */
package com.selviro.fulunheadset.other.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.selviro.fulunheadset.AppTestCase;
import com.selviro.fulunheadset.Host;
import com.selviro.fulunheadset.app.AppApplication;
import com.selviro.fulunheadset.other.MyUtils;
import com.selviro.fulunheadset.other.bean.DaoMaster;
import com.selviro.fulunheadset.other.bean.DeviceInfo;
import com.selviro.fulunheadset.other.bean.EqInfo;

import org.junit.Test;

import java.util.List;
import java.util.stream.Collectors;

public class DataTest extends AppTestCase {

    private static final String ADDRESS = "12:34:56:AB:CD:EF";

    private static List<String> names(List<EqInfo> list) {
        // Turns a list into its EQ names so whole lists can be compared in order.
        return list.stream().map(EqInfo::getName).collect(Collectors.toList());
    }

    @Test
    public void theCurrentDeviceGetsItsPresetsOnceWithTheDefaultAsFavourite() {
        Host.savedDevice(ADDRESS, "RT65", 41061);
        // Making the address current must give it six presets, with only normal marked as a
        // favourite.
        MyUtils.saveCurrentDevice(ADDRESS);
        assertEquals(6, DBUtils.getPresetEqList(ADDRESS).size());
        assertEquals(names(DBUtils.getPreferenceEqList(ADDRESS)), java.util.Collections.singletonList("normal"));
    }

    @Test
    public void listsKeepTheirOrderAndOneEqIsSelected() {
        MyUtils.saveCurrentDevice(ADDRESS);
        // The EQs are saved in reverse, customIndex 2 before customIndex 1. The expected order a,
        // b shows that custom EQs sort by customIndex, not by insertion order.
        EqInfo second = MyUtils.generateCustomEqInfo(ADDRESS);
        second.setName("b");
        second.setCustomIndex(2);
        EqInfo first = MyUtils.generateCustomEqInfo(ADDRESS);
        first.setName("a");
        first.setTag(ADDRESS + "_a");
        first.setCustomIndex(1);
        DBUtils.saveEq(second);
        DBUtils.saveEq(first);
        List<String> all = names(DBUtils.getAllEqList(ADDRESS));
        // Six presets plus two customs makes eight, with the customs at positions 6 and 7 after
        // the presets.
        assertEquals(8, all.size());
        assertEquals(java.util.Arrays.asList("a", "b"), all.subList(6, 8));

        for (EqInfo eq : DBUtils.getPresetEqList(ADDRESS)) {
            // Only rock and pop become favourites. Rock gets preferenceIndex 1 and the rest get 2,
            // so the favourite list must read rock, then pop.
            eq.setIsPreference("rock".equals(eq.getName()) || "pop".equals(eq.getName()));
            eq.setPreferenceIndex("rock".equals(eq.getName()) ? 1 : 2);
            DBUtils.saveEq(eq);
        }
        assertEquals(java.util.Arrays.asList("rock", "pop"), names(DBUtils.getPreferenceEqList(ADDRESS)));

        List<EqInfo> eqs = DBUtils.getAllEqList(ADDRESS);
        // Selecting position 1 and then position 7 must leave only the later one, custom b,
        // selected.
        DBUtils.selectEQ(ADDRESS, eqs.get(1));
        DBUtils.selectEQ(ADDRESS, eqs.get(7));
        List<String> selected = names(DBUtils.getAllEqList(ADDRESS).stream().filter(EqInfo::isSelect).collect(Collectors.toList()));
        assertEquals(java.util.Collections.singletonList("b"), selected);

        // Deleting b brings the list from 8 to 7.
        assertTrue(DBUtils.deleteEq(eqs.get(7)));
        assertEquals(7, DBUtils.getAllEqList(ADDRESS).size());
        // savedDevice returns a record for the same address, which deleteDevice then removes.
        assertTrue(DBUtils.deleteDevice(Host.savedDevice(ADDRESS, "RT65", 41061)));
        assertNull(DBUtils.getDevice(ADDRESS));
    }

    /** The app opens an older version's database holding a device and a custom EQ. */
    private static void openOlderDatabase(int version) {
        Context context = AppApplication.getInstance();
        // The live session's database is closed first so its file can be deleted and rebuilt.
        AppApplication.getInstance().mDaoSession.getDatabase().close();
        context.deleteDatabase(DBHelper.DBNAME);
        SQLiteDatabase old = context.openOrCreateDatabase(DBHelper.DBNAME, Context.MODE_PRIVATE, null);
        // This older DEVICE_INFO has only address, name and model. Any newer column, such as
        // location, must read null after the upgrade.
        old.execSQL("CREATE TABLE DEVICE_INFO (CLASSICS_ADDRESS TEXT PRIMARY KEY NOT NULL, NAME TEXT, DEVICE_MODEL INTEGER NOT NULL)");
        old.execSQL("INSERT INTO DEVICE_INFO VALUES (?, ?, ?)", new Object[]{ADDRESS, "RT65", 41061});
        // This older EQ_INFO holds one custom EQ named mine for the address.
        old.execSQL("CREATE TABLE EQ_INFO (_id INTEGER PRIMARY KEY AUTOINCREMENT, TAG TEXT UNIQUE, DEVICE_ADDRESS TEXT, NAME TEXT, IS_CUSTOM INTEGER NOT NULL)");
        old.execSQL("INSERT INTO EQ_INFO (TAG, DEVICE_ADDRESS, NAME, IS_CUSTOM) VALUES (?, ?, ?, 1)", new Object[]{ADDRESS + "_mine", ADDRESS, "mine"});
        // The version stored here decides which upgrade step runs when DBHelper reopens the file;
        // the tests use 3 and 2.
        old.setVersion(version);
        old.close();
        // Replacing the application's mDaoSession makes later reads go through the reopened
        // database.
        AppApplication.getInstance().mDaoSession = new DaoMaster(new DBHelper(context).getWritableDb()).newSession();
    }

    @Test
    public void anOlderDatabaseIsMigratedKeepingTheSharedColumns() {
        openOlderDatabase(3);
        DeviceInfo device = DBUtils.getDevice(ADDRESS);
        assertEquals("RT65", device.getName());
        assertEquals(41061, device.getDeviceModel());
        // The old table had no location column, so the migrated record has none.
        assertNull(device.getLocation());
        assertEquals(java.util.Collections.singletonList("mine"), names(DBUtils.getAllEqList(ADDRESS)));
    }

    @Test
    public void belowVersion3TheDevicesAreClearedAndTheEqsKept() {
        openOlderDatabase(2);
        // From version 2 the devices are gone while the custom EQ survives.
        assertTrue(DBUtils.getAllDevice().isEmpty());
        assertEquals(java.util.Collections.singletonList("mine"), names(DBUtils.getAllEqList(ADDRESS)));
    }

    @Test
    public void anEqSavedWithNoValuesLoadsWithAnEmptyList() {
        EqInfo eq = MyUtils.generateCustomEqInfo(ADDRESS);
        // The values list is empty, not null.
        eq.setValues(new java.util.ArrayList<>());
        DBUtils.saveEq(eq);
        // detachAll empties greenDAO's identity scope, so the next read builds the EqInfo from the
        // stored row instead of returning the cached object.
        AppApplication.getInstance().mDaoSession.getEqInfoDao().detachAll();
        assertTrue(DBUtils.getAllEqList(ADDRESS).get(0).getValues().isEmpty());
    }
}
