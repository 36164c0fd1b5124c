/*
 * Handles the server's reply to an XMPP account registration for XmppManager. Non-IQ packets are
 * ignored. For an ERROR reply, a 400 in the error text sends a fixed empty message to the
 * manager's handler, and a 409 leads to a login. For a RESULT reply, the manager's username and
 * password are saved to shared preferences and then a login follows.
 */
package com.obvivex.androidpn;

import android.content.SharedPreferences;
import android.util.Log;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;

final class RegisterListener implements PacketListener {
	      final  XmppManager xmppManager;
	      
	      RegisterListener ( XmppManager xmppManager){
	    	  this.xmppManager=xmppManager;
	      }

		@Override
		public void processPacket(Packet packet) {
	        Log.i("XmppManager", "register call back!!!");
	        if (packet instanceof IQ) {
	            IQ response = (IQ) packet;
	            Log.i("XmppManager","Registered callback's type: -----> "+response.getType());
	            if (response.getType() == IQ.Type.ERROR){
	            	Log.i("XmppManager","Registered callback's error code is : -----> "+packet.getError().toString());
	            	 // Errors are matched by substring of their string form, and the handler
	            	 // message is skipped when no handler has been set.
	            	 if(packet.getError().toString().contains("400") && xmppManager.handler!=null){
	   		         	 xmppManager.handler.sendEmptyMessage(522203);
	   		          }
		            // 409: the account already exists
		            if (response.getError().toString().contains("409")) {
		                     xmppManager.login();
		                }
	            } else if (response.getType() == IQ.Type.RESULT) {
	                Log.i("XmppManager", "Account registered successfully");

			            // The credentials are committed before login, so they are stored even if
			            // the login fails.
			            SharedPreferences.Editor editor = xmppManager.sharedPrefs.edit();
			            editor.putString("XMPP_USERNAME", xmppManager.username );
			            editor.putString("XMPP_PASSWORD", xmppManager.password );
			            editor.commit();

			            	xmppManager.login();
			         
	            }
	        }
	    
		}
}
