/*
 * Lazily creates one shared holder that asks the system PowerManager for a wake lock, then
 * acquires that lock on each acquireWakeLock call. The first non-null context builds the instance,
 * and later calls reuse it and ignore their own context. A null context or a null lock is logged
 * with the forWhat label, and the lock is then not acquired.
 */
package unnamed;

import android.content.Context;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;

public final class WakeLockHolder {
    public static WakeLockHolder instance;
    private PowerManager powerManager;
    public WakeLock wakeLock;
    
    private WakeLockHolder(Context context) {
        super();
        this.powerManager = (PowerManager)context.getSystemService("power");
        this.wakeLock = this.powerManager.newWakeLock(1, "HpnsWakeLock");
    }
    
    public static void acquireWakeLock(Context context, String forWhat) {
        if(context == null) {
            Logger.log("HpnsWakeLock", "hpnsSetWakeupLock | context is null! for " + forWhat);
            return;
        }
        
        if(instance == null) {
            instance = new WakeLockHolder(context);
        }
        
        if(instance.wakeLock == null) {
            Logger.log("HpnsWakeLock", "hpnsSetWakeupLock | mHpnsWakeLock.mWakeLock is null! for " + forWhat);
            return;
        }
        
        instance.wakeLock.acquire();
    }
}
