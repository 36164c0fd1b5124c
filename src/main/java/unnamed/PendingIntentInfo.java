package unnamed;

import android.app.PendingIntent;
import android.content.Intent;

/**
 * The done flag starts false; intent and pendingIntent start null.
 */
public final class PendingIntentInfo {
    public boolean done;
    public Intent intent;
    public PendingIntent pendingIntent;
    
    public PendingIntentInfo() {
        done = false;
    }

    /**
     * The byte argument is ignored; this only calls the no-argument constructor.
     */
    public PendingIntentInfo(byte unused) {
        this();
    }
}
