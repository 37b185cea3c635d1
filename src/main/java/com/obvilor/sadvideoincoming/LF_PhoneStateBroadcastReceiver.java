/*
 * Handles phone-state broadcasts, but only while the SERVICE_ONOFF preference is on. On ringing,
 * it sets the static flag that LF_NLService reads and opens LF_Activity_Incomingcall about 1.4
 * seconds later with the broadcast's extras. On idle or off-hook, it clears the flag and closes
 * that activity through its static fields if it is open.
 */
package com.obvilor.sadvideoincoming;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;

public class LF_PhoneStateBroadcastReceiver extends BroadcastReceiver {
	
	String phoneNumber;
	WindowManager windowManager;
	Context mContext;
	/**
	 * Copied from the "dim" preferences written by the main and set-video screens, or 0 if neither
	 * has saved them.
	 */
	public static  int height;
	public static  int width;
	public static boolean shouldAnswerCallViaNotification;

	SharedPreferences share;
	SharedPreferences.Editor editor;
	SharedPreferences sp;
	
	public static String recent_call_no;
	
	@Override
	public void onReceive(final Context context, final Intent intent) {

		mContext = context;
		// Cleared at the start of every broadcast, so it is true only from a ringing broadcast
		// until the next broadcast.
		shouldAnswerCallViaNotification=false;
		share = PreferenceManager.getDefaultSharedPreferences(mContext);

		if (share.getBoolean("SERVICE_ONOFF", false)) {
			sp = context.getSharedPreferences("dim", Context.MODE_PRIVATE);
			width = sp.getInt("width", 0);
			height = sp.getInt("height", 0);


			// Broadcasts without extras or without a state are ignored.
			if (intent.getExtras() == null) {

			} else {
				
				String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);

				if (state == null) {

				} else {

					if (state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
						shouldAnswerCallViaNotification=true;						
						// Posted with no delay to a Handler on the receiving thread's looper; the
						// sleep inside blocks that thread for 1400 ms before the activity starts.
						new Handler().postDelayed(new Runnable() {	
							@Override
							public void run() {
								try {
									Thread.sleep(1400);

									Intent callIntent=new Intent(context, LF_Activity_Incomingcall.class);	
									// Passes the original broadcast extras, including the state,
									// on to the call screen.
									callIntent.putExtras(intent);
									// NEW_TASK is required to start an activity from a context
									// that is not an activity.
									callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									mContext.startActivity(callIntent);
								}catch(InterruptedException e){
									e.printStackTrace();
								}
							}
						},0);	

					}

					if (state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
						shouldAnswerCallViaNotification=false;
					
						
						// Checks isActivityOpened before touching relativeMain and
						// incoming_activity, and clears it, so a repeated idle or off-hook
						// broadcast does nothing.
						if (LF_Activity_Incomingcall.isActivityOpened){
							LF_Activity_Incomingcall.relativeMain.setVisibility(View.GONE);	
							LF_Activity_Incomingcall.isActivityOpened = false;
							LF_Activity_Incomingcall.incoming_activity.finish();
						}
					}
					
					if (state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
						shouldAnswerCallViaNotification=false;
					

		
						if (LF_Activity_Incomingcall.isActivityOpened){
							LF_Activity_Incomingcall.relativeMain.setVisibility(View.GONE);	
							LF_Activity_Incomingcall.isActivityOpened = false;
							LF_Activity_Incomingcall.incoming_activity.finish();
						}
					}
										
				}

			}

		}

	}

}
