/*
 * Handler that runs the service's work on the looper it was given, dispatching each message by its
 * what code. Null messages, and messages that arrive once Service.isStopping reports true, are
 * logged and dropped. Code 1 goes to Service.onHandleInternalMsg, code 2 goes to
 * service.onHandleIntent, and all other codes are ignored.
 */
package unnamed;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.torlazo.hpe.Service;

public final class ServiceHandler extends Handler{
    private Service service;
    public ServiceHandler(Service service, Looper looper){
        super(looper);
        this.service = service;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg == null) {
            Logger.info("HpnsService", "ServiceHandler | handleMessage: msg is null!");
        } else if (Service.isStopping(service)) {
        	Logger.info("HpnsService", Service.getContext(), "ServiceHandler | the Service is destroyed, ignore this req(" + msg.what + ")");
        } else {
            Logger.debug("HpnsService", "ServiceHandler | handleMessage: " + msg.what);

            switch (msg.what) {

                // internal message
                case 1:
                	Service.onHandleInternalMsg(service, msg);
                    break;
                // intent carried in msg.obj
                case 2:
                	// msg.obj must be an Intent or null, or the cast throws. Execution then falls
                	// through into default, which has no effect because it only breaks.
                	service.onHandleIntent((Intent)msg.obj);

                default:
                    break;
            }
        }
    }
}
