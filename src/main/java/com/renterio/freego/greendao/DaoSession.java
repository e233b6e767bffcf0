/*
 * Builds a greenDAO session holding one DAO for Version entities. It copies the shared VersionDao
 * configuration, gives the copy an identity scope of the requested type, and registers the DAO so
 * the base session routes Version work to it; clear() empties that scope.
 */
package com.renterio.freego.greendao;

import com.renterio.freego.greendao.dao.Version;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig versionDaoConfig;

    private final VersionDao versionDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloned so that the identity scope set up next belongs to this session alone.
        versionDaoConfig = daoConfigMap.get(VersionDao.class).clone();
        versionDaoConfig.initIdentityScope(type);

        versionDao = new VersionDao(versionDaoConfig, this);

        registerDao(Version.class, versionDao);
    }

    public void clear() {
        versionDaoConfig.clearIdentityScope();
    }


    public VersionDao getVersionDao() {
        return versionDao;
    }

}
