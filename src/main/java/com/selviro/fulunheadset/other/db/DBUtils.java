/*
 * Static data-access helpers for saved headset devices and their EQ presets, all going through the
 * single DaoSession held by the application instance. Most methods catch any exception, print it,
 * and fall back to an empty list or false, so callers rarely see database errors. EQ rows are
 * keyed by device address and split by flags: factory presets have IsCustom false, user presets
 * have it true, and preference rows have their own flag and ordering. Selecting an EQ rewrites the
 * select flag across the device's combined preset and custom list.
 */
package com.selviro.fulunheadset.other.db;

import com.selviro.fulunheadset.app.AppApplication;
import com.selviro.fulunheadset.other.MyUtils;
import com.selviro.fulunheadset.other.bean.DaoSession;
import com.selviro.fulunheadset.other.bean.DeviceInfo;
import com.selviro.fulunheadset.other.bean.DeviceInfoDao;
import com.selviro.fulunheadset.other.bean.EqInfo;
import com.selviro.fulunheadset.other.bean.EqInfoDao;

import java.util.ArrayList;
import java.util.List;

public class DBUtils {

    /**
     * Every helper reads the session from here, so the application's mDaoSession must be set
     * before first use.
     */
    private static DaoSession getDaoSession() {
        return AppApplication.getInstance().mDaoSession;
    }

    public static void saveDevice(DeviceInfo deviceInfo) {
        // insertOrReplace overwrites a row with the same primary key instead of failing; this call
        // has no try, so database errors reach the caller.
        getDaoSession().getDeviceInfoDao().insertOrReplace(deviceInfo);
    }

    public static DeviceInfo getDevice(String classicsAddress) {
        // unique() returns null when no device has this address and throws if several match;
        // neither case is caught here.
        DeviceInfo deviceInfo = getDaoSession().getDeviceInfoDao().queryBuilder()
                .where(DeviceInfoDao.Properties.ClassicsAddress.eq(classicsAddress))
                .build().unique();
        return deviceInfo;
    }

    public static List<DeviceInfo> getAllDevice() {
        List<DeviceInfo> list = new ArrayList<>();

        try {
            // Copied into a fresh list so the caller always gets a non-null list, empty on error.
            List<DeviceInfo> all = getDaoSession().getDeviceInfoDao().loadAll();
            if (all != null && !all.isEmpty()) {
                list.addAll(all);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    public static boolean deleteAll() {
        try {
            // Removes every device row but leaves EQ rows untouched; true only means no exception
            // was thrown.
            getDaoSession().getDeviceInfoDao().deleteAll();

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public static List<EqInfo> getAllEqList(String deviceAddress) {
        List<EqInfo> list = new ArrayList<>();

        try {
            // Factory presets come first in query order, then custom presets sorted by
            // CustomIndex; for example, two presets and custom rows with indexes 2 and 0 give
            // preset, preset, index 0, index 2.
            List<EqInfo> presetEqList = getPresetEqList(deviceAddress);

            List<EqInfo> customEqList = getDaoSession().getEqInfoDao().queryBuilder()
                    .where(EqInfoDao.Properties.DeviceAddress.eq(deviceAddress))
                    .where(EqInfoDao.Properties.IsCustom.eq(true))
                    .orderAsc(EqInfoDao.Properties.CustomIndex)
                    .build().list();

            if (presetEqList != null && !presetEqList.isEmpty())
                list.addAll(presetEqList);
            if (customEqList != null && !customEqList.isEmpty())
                list.addAll(customEqList);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    public static void initPresetData(){
    }

    /**
     * 获取偏好设置eq数据
     */
    public static List<EqInfo> getPreferenceEqList(String deviceAddress) {
        List<EqInfo> preferenceEqList = null;
        try {
            // Rows flagged as preference for this device, ordered by PreferenceIndex; a null or
            // failed result becomes an empty list so callers can iterate directly.
            preferenceEqList = getDaoSession().getEqInfoDao().queryBuilder()
                    .where(EqInfoDao.Properties.DeviceAddress.eq(deviceAddress))
                    .where(EqInfoDao.Properties.IsPreference.eq(true))
                    .orderAsc(EqInfoDao.Properties.PreferenceIndex)
                    .build().list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (preferenceEqList == null) {
            preferenceEqList = new ArrayList<>();
        }
        return preferenceEqList;
    }

    /**
     * 生成 并保存出厂eq
     */
    public static void generatePresetEqInfo(String deviceAddress) {
        List<EqInfo> presetEqList = getPresetEqList(deviceAddress);
        // Only runs when the device has no non-custom rows, so repeated calls do not add a second
        // set of factory presets.
        if (presetEqList == null || presetEqList.isEmpty()) {
            // 保存出厂eq
            saveEq(MyUtils.generatePresetEqInfo(deviceAddress));
        }
    }

    /**
     * 获取出场eq数据
     */
    public static List<EqInfo> getPresetEqList(String deviceAddress) {
        List<EqInfo> presetEqList = null;
        try {
            // Presets are the rows whose custom flag is false; no ordering is applied.
            presetEqList = getDaoSession().getEqInfoDao().queryBuilder()
                    .where(EqInfoDao.Properties.DeviceAddress.eq(deviceAddress))
                    .where(EqInfoDao.Properties.IsCustom.eq(false))
                    .build().list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (presetEqList == null) {
            presetEqList = new ArrayList<>();
        }
        return presetEqList;
    }

    public static boolean saveEq(EqInfo eqInfo) {
        try {
            getDaoSession().getEqInfoDao().insertOrReplace(eqInfo);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public static boolean saveEq(List<EqInfo> eqInfoList) {
        try {
            // Writes the whole list in one transaction, so an exception rolls back the batch and
            // yields false.
            getDaoSession().getEqInfoDao().insertOrReplaceInTx(eqInfoList);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public static boolean deleteDevice(DeviceInfo deviceInfo) {
        try {
            // A null device is skipped and still reported as success.
            if (deviceInfo != null) {
                getDaoSession().getDeviceInfoDao().delete(deviceInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public static boolean deleteEq(EqInfo eqInfo) {
        try {
            getDaoSession().getEqInfoDao().delete(eqInfo);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * 设置当前eq
     */
    public static void selectEQ(String deviceAddress, EqInfo eqInfo) {
        // Loads the device's presets and customs, clears the flag on each other selected row, and
        // saves only the rows that change. Then it marks and saves the given EQ, even if it was
        // absent from the list; eqInfo must be non-null.
        List<EqInfo> eqList = DBUtils.getAllEqList(deviceAddress);
        for (int i = 0; i < eqList.size(); i++) {
            EqInfo sourceEq = eqList.get(i);
            if (eqInfo.getId() == sourceEq.getId()) {
                continue;
            }

            if (sourceEq.isSelect()) {
                sourceEq.setIsSelect(false);
                DBUtils.saveEq(sourceEq);
            }
        }

        eqInfo.setIsSelect(true);
        DBUtils.saveEq(eqInfo);
    }

}
