/*
 * Acts as a process-wide entry point to the push service. getInstance stores the latest Context
 * statically and lazily creates one instance, whose constructor builds the binding callback.
 * startNotificationService starts and binds NotificationService. Once the callback sets service,
 * login, isConnected and disconnect forward to it. The static send methods build a query string on
 * NotificationService.serverUrl and pass it to RequestEngine with JsonAnalyzer's analySendJson.
 * They use the stored context, so getInstance must run first.
 */
package com.obvivex.androidpn;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;

import com.common.net.http.engine.RequestEngine;

public final class XmppUtil {
	private static XmppUtil instance;
	XmppService service;
	String tag="XmppUtil";
	private static Context context;
	
	public static XmppUtil getInstance(Context _context) {
		// The static context is replaced on every call, even when the instance already exists.
		context=_context;
		if (instance == null) {
			instance = new XmppUtil();
		}
		return instance;
	}

    /**
     * Posts the given content to the notification server.
     * @param content
     */
    public static void sendContent(String content,Handler handler){
    	// The content is appended to the query string as given; RequestEngine URL-encodes the values.
    	String _params=NotificationService.serverUrl+"type=2&content="+content;
		RequestEngine handlerEngine= RequestEngine.getInstance();
		handlerEngine.sendRequest(handler, context, JsonAnalyzer.class,	"analySendJson", _params);	
    }
    
    /**
     * Posts the given content for the given client to the notification server.
     * @param clientid
     * @param content
     */
    public static void sendToClient(String clientid,String content,Handler handler){
    	// Differs from sendContent by type=1 and the added clientid parameter.
    	String _params=NotificationService.serverUrl+"type=1&clientid="+clientid+"&content="+content;
		RequestEngine handlerEngine= RequestEngine.getInstance();
		handlerEngine.sendRequest(handler, context, JsonAnalyzer.class,	"analySendJson", _params);	
    }
    
	
	ServiceConnection connection;
	 private XmppUtil(){
		 connection=new XmppServiceConnection(this);
	 }
	
	public void startNotificationService(){
		 Intent intent = new Intent(context,
                 NotificationService.class);
		 // Starting before binding keeps the service running after the binding ends.
		 context.startService(intent);
         context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
	}
	
	public  void login(String userName,String password,Handler handler){
		XmppManager.getInstance().setHandler(handler);
		// setAccount takes the password first and the user name second.
		XmppManager.getInstance().setAccount(password,userName);
		// Before binding completes, only the handler and account are recorded, and no connection
		// starts.
		if(service!=null)
		{
			service.connect();
		}
	}
	
	public boolean isConnected(){
		// Reports false until the binding callback has supplied the service.
		if(service!=null)
		{
			return service.isConnected();
		}else{
		
		return false;
		}
	}
	
	public  void disconnect(){
		if(service!=null)
		{
			service.disconnect();
		}
	}

}
