/*
 * Stand-in for the companion e-mail app (MEM) that the MDM client switches through its binder
 * (action "com.nq.mdm.aidl.IExternalAidlServer", setPolicy(name, value), isAllowed(name)). It is not
 * the real app: a plain service that records the last value set per name (values are DeviceAction
 * codes: 1 wipe, 5 disable, 6 enable). The tests register it as the bound service, as the system
 * would (ShadowApplication.setComponentNameAndServiceForBindServiceForIntent).
 */
package standin.companion;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.nq.mdm.aidl.ExternalAidlServerStub;

import java.util.HashMap;
import java.util.Map;

public class MemAppStandIn extends Service {

	/** Last value set per name. */
	public final Map<String, Integer> memPolicies = new HashMap<String, Integer>();

	private final IBinder memBinder = new ExternalAidlServerStub() {
		@Override
		public boolean setPolicy(String id, int value) {
			synchronized (memPolicies) {
				memPolicies.put(id, value);
			}
			return true;
		}

		@Override
		public boolean isAllowed(String id) {
			synchronized (memPolicies) {
				Integer v = memPolicies.get(id);
				return v == null || v != 5;
			}
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return memBinder;
	}
}
