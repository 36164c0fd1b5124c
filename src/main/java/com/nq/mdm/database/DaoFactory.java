/*
 * Hands out one lazily created instance of each DAO class, using double-checked locking so that
 * concurrent first calls build only one object per getter. Each getter has its own lock object, so
 * creating one DAO never waits on another. The Context given on the first call is the one passed
 * to the constructor; contexts passed later are ignored, because the cached instance is returned.
 */
package com.nq.mdm.database;

import android.content.Context;

public final class DaoFactory {

    private static PushAppDao helperInstance = null;
    private static ProcessStrategyDao processInstance = null;
    private static AppStraDao appStrategyInstance = null;
    /**
     * getProcessStrategyDao caches and returns an AppStrategyDao in this field, while
     * getProcessDao caches the ProcessStrategyDao, so callers should pick a getter by its return
     * type rather than its name.
     */
    private static AppStrategyDao processStrategyInstance = null;
    private static PushAppTipDao appInfoInstance = null;
    private static ViolationDao violationInstance = null;
    private static UrlListDao processDaoInstance = null;

    /**
     * There is one monitor per cached field, and each is used only by the getter that creates that
     * field.
     */
    private static Object helperLock = new Object();
    private static Object processDaoLock = new Object();
    private static Object processLock = new Object();
    private static Object appInfoLock = new Object();
    private static Object appStrategyLock = new Object();
    private static Object processStrategyLock = new Object();
    private static Object violationLock = new Object();

    public static PushAppDao getHelper(final Context context) {
        // The unsynchronized null check skips locking once the instance exists. The second check
        // inside the lock stops two threads that both saw null from creating two instances.
        if (helperInstance == null) {
            synchronized (helperLock) {
                if (helperInstance == null) {
                    helperInstance = new PushAppDao(context);
                }
            }
        }

        return helperInstance;
    }

    public static PushAppTipDao getAppInfoDao(final Context context) {
        if (appInfoInstance == null) {
            synchronized (appInfoLock) {
                if (appInfoInstance == null) {
                    appInfoInstance = new PushAppTipDao(context);
                }
            }
        }

        return appInfoInstance;
    }

    public static AppStraDao getAppStrategyDao(final Context context) {
        if (appStrategyInstance == null) {
            synchronized (appStrategyLock) {
                if (appStrategyInstance == null) {
                    appStrategyInstance = new AppStraDao(context);
                }
            }
        }

        return appStrategyInstance;
    }

    /**
     * Returns the AppStrategyDao that backs the app_stra_info table, not ProcessStrategyDao.
     */
    public static AppStrategyDao getProcessStrategyDao(
            final Context context) {
        if (processStrategyInstance == null) {
            synchronized (processStrategyLock) {
                if (processStrategyInstance == null) {
                    processStrategyInstance = new AppStrategyDao(context);
                }
            }
        }

        return processStrategyInstance;
    }

    public static ViolationDao getViolationDao(final Context context) {
        if (violationInstance == null) {
            synchronized (violationLock) {
                if (violationInstance == null) {
                    violationInstance = new ViolationDao(context);
                }
            }
        }

        return violationInstance;
    }

    public static ProcessStrategyDao getProcessDao(final Context context) {
        if (processInstance == null) {
            synchronized (processLock) {
                if (processInstance == null) {
                    processInstance = new ProcessStrategyDao(context);
                }
            }
        }

        return processInstance;
    }

    /**
     * Guarded by processDaoLock rather than processLock, so it does not contend with
     * getProcessDao.
     */
    public static UrlListDao getProcessDaoAlt(final Context context) {
        if (processDaoInstance == null) {
            synchronized (processDaoLock) {
                if (processDaoInstance == null) {
                    processDaoInstance = new UrlListDao(context);
                }
            }
        }

        return processDaoInstance;
    }

}
