/*
 * Hands out the xUtils database for CloudCity.db at schema version 18, with transactions allowed
 * and write-ahead logging switched on each time the database opens. The DaoConfig is built once
 * and reused, but x.getDb is asked for the manager on every call. getDefaultDb is only an alias.
 */
package com.talmerix.vicinity.commonlibrary.util;

import org.xutils.DbManager;
import org.xutils.x;

/**数据库工具类*/

public class CloudDbManager {
    private static DbManager instance;
    private static DbManager.DaoConfig daoConfig;
    private static CloudDbManager instance2;

    private CloudDbManager(){

    }
    
    public static CloudDbManager getInstance(){
        if(instance2 == null){
            instance2 = new CloudDbManager();
        }
        return instance2;
    }

    public static DbManager getDb() {
        // Rebuilds the config only when none exists or its name differs, so every caller after the
        // first shares one config object.
        if (daoConfig == null || !"CloudCity.db".equals(daoConfig.getDbName())) {
            daoConfig = new DbManager.DaoConfig()
                    .setDbName("CloudCity.db")                          // 数据库名
                    .setDbVersion(18)
                    .setAllowTransaction(true)
                    .setDbOpenListener(new DbManager.DbOpenListener() {
                        @Override
                        public void onDbOpened(DbManager db) {
                            // 开启WAL
                            db.getDatabase().enableWriteAheadLogging();
                        }
                    })
                    .setDbUpgradeListener(null);

        }
        instance = x.getDb(daoConfig);
        return instance;
    }

    public static DbManager getDefaultDb() {
        return getDb();
    }
}
