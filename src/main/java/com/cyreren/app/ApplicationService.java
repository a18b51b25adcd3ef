/*
 * Runs as a started service that keeps a receiver for the exit broadcast registered from onCreate
 * until onDestroy, and calls ApplicationExit when that broadcast arrives.
 */
package com.cyreren.app;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

public class ApplicationService extends Service {
	private ExitListenerReceiver 	receiver;  

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind; the service runs only when started.
		return null;
	}
	
	@Override
	public void onDestroy() {
		// Pairs with the registration in onCreate so the receiver does not outlive the service.
		unregisterReceiver(receiver);
		super.onDestroy();
	}
	
	@Override
	public void onCreate() {
		receiver = new ExitListenerReceiver();              
		IntentFilter intentfilter = new IntentFilter();
		intentfilter.addAction("action.application.exit");
		registerReceiver(receiver, intentfilter);
		
		super.onCreate();
	}
	
	public void ApplicationExit() {

	}
	
	class ExitListenerReceiver extends BroadcastReceiver {    
		@Override    
		public void onReceive(Context context, Intent intent) {                     
			if(intent.getAction().equals("action.application.exit")){        
				ApplicationService.this.ApplicationExit();             
			}
		}
	}    
}
