/*
 * Stand-in for the two companion apps the MDM client switches through their binders: the e-mail app
 * (MEM, action "com.nq.mdm.aidl.IExternalAidlServer", setPolicy(name, value)) and the content app
 * (MCM, action "com.nq.mcm.aidl.IAidlServer", setStatus(name, value)). It is not either app: a plain
 * service that records the last value set per name (values are DeviceAction codes: 1 wipe,
 * 5 disable, 6 enable). The tests register it as the bound service for either action, as the
 * system would (ShadowApplication.setComponentNameAndServiceForBindServiceForIntent).
 */
package standin.companion;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.nq.aidl.AidlServerStub;
import com.nq.mdm.aidl.ExternalAidlServerStub;

import java.util.HashMap;
import java.util.Map;

public class CompanionAppStandIn extends Service {

	/** Last value set per name, for the e-mail app and for the content app. */
	public final Map<String, Integer> memPolicies = new HashMap<String, Integer>();
	public final Map<String, Integer> mcmStatus = new HashMap<String, Integer>();

	public final IBinder memBinder = new ExternalAidlServerStub() {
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

	public final IBinder mcmBinder = new AidlServerStub() {
		@Override
		public boolean isRunning(String pkgName) {
			return true;
		}

		@Override
		public boolean setStatus(String procName, int status) {
			synchronized (mcmStatus) {
				mcmStatus.put(procName, status);
			}
			return true;
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return "com.nq.mcm.aidl.IAidlServer".equals(intent.getAction()) ? mcmBinder : memBinder;
	}
}
