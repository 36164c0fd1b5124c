/*
 * Stand-in for the third-party list plug-in: another app that the MDM client binds with the action
 * "com.thirdparty.app.aidl.RemoteListService" and hands lists to add, delete, sync (replace) or
 * update. It is not a real plug-in: a plain service keeping the list in memory. The tests register
 * it as the bound service, as the system would:
 *   ShadowApplication.setComponentNameAndServiceForBindServiceForIntent(
 *       new Intent("com.thirdparty.app.aidl.RemoteListService"), component, standIn.onBind(null));
 */
package standin.companion;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.thirdparty.app.aidl.RemoteListHelper;

import java.util.ArrayList;
import java.util.List;

public class RemoteListPluginStandIn extends Service {

	/** The list as the plug-in holds it. */
	public final List<Object> items = new ArrayList<Object>();

	private final RemoteListHelper binder = new RemoteListHelper() {
		@Override
		public void add(List list) {
			synchronized (items) {
				items.addAll(list);
			}
		}

		@Override
		public void delete(List list) {
			synchronized (items) {
				items.removeAll(list);
			}
		}

		@Override
		public void sync(List list) {
			synchronized (items) {
				items.clear();
				items.addAll(list);
			}
		}

		@Override
		public void update(List list) {
			synchronized (items) {
				for (Object o : list) {
					if (!items.contains(o)) {
						items.add(o);
					}
				}
			}
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
}
