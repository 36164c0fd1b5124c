/*
 * Lists the three calls an agent can make into the client service over binder.
 */
package com.garravel.android.aidl;

import android.os.IInterface;

public interface ClientInterface extends IInterface{
	ServiceResponse registerClient(RegisterRequest request);
	ServiceResponse notifyConfigComplete(String correlationid);
	ServiceResponse requestConfiguration();
}
