/*
 * Holds one DAO per entity for a single database: the constructor clones each DAO class's shared
 * config from the map, gives the clone its own identity scope of the requested type, builds the
 * DAO on it and registers it by entity class so the base session's generic operations can find it.
 */
package com.selviro.fulunheadset.other.bean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * The session of the app's DAOs, as greenDAO's generator writes it.
 */
public class DaoSession extends AbstractDaoSession {

    private final DeviceInfoDao deviceInfoDao;
    private final EqInfoDao eqInfoDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning means the identity scope set up next belongs to this session alone and not to
        // the map's shared config; the map must hold an entry for this DAO class, or get returns
        // null and clone fails with a NullPointerException.
        DaoConfig deviceInfoDaoConfig = daoConfigMap.get(DeviceInfoDao.class).clone();
        deviceInfoDaoConfig.initIdentityScope(type);

        DaoConfig eqInfoDaoConfig = daoConfigMap.get(EqInfoDao.class).clone();
        eqInfoDaoConfig.initIdentityScope(type);

        deviceInfoDao = new DeviceInfoDao(deviceInfoDaoConfig, this);
        eqInfoDao = new EqInfoDao(eqInfoDaoConfig, this);

        registerDao(DeviceInfo.class, deviceInfoDao);
        registerDao(EqInfo.class, eqInfoDao);
    }

    public DeviceInfoDao getDeviceInfoDao() {
        return deviceInfoDao;
    }

    public EqInfoDao getEqInfoDao() {
        return eqInfoDao;
    }
}
