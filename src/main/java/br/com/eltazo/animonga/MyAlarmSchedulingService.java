/*
 * Turns a fired alarm into a user notification and updates the stored alarm state. onHandleIntent
 * runs on the IntentService worker thread. It reads the "Alarm" name, and sendNotification calls
 * setMyAlarmMsg to fill the static msg, bigMsg, notificationId and alarmInt before building the
 * notification. Afterwards the alarm's checkbox is cleared on the UI thread if the list adapter
 * exists; otherwise its key is removed from MyApp.mSparseBooleanArray. The array is saved in both
 * cases, and then the wake lock from MyAlarmReceiver is released.
 */
package br.com.eltazo.animonga;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

public class MyAlarmSchedulingService extends IntentService {
    public static final String TAG = "Scheduling Demo";
    /**
     * The four IDs group alarms: 1–12 share ID1, 13–16 ID2, 18–19 ID3 and 17 ID4. A new notify
     * with the same ID replaces the one already shown, so each group shows only its latest alarm.
     */
    private static final int NOTIFICATION_ID1 = 147592759;
    private static final int NOTIFICATION_ID2 = 147592760;
    private static final int NOTIFICATION_ID3 = 147592761;
    private static final int NOTIFICATION_ID4 = 147592762;
    /**
     * Static and not reset by setMyAlarmMsg, so an unknown alarm name reuses whatever ID the
     * previous alarm left here.
     */
    private static int notificationId = NOTIFICATION_ID1;
    private NotificationManager mNotificationManager;
    /**
     * Static scratch values written by setMyAlarmMsg and read straight after by sendNotification;
     * they are valid only within one sendNotification call.
     */
    private static String msg,bigMsg;
    private static int alarmInt;

    /**
     * The name is used by IntentService for its worker thread.
     */
    public MyAlarmSchedulingService() {
        super("SchedulingService");
    }
 
    /**
     * Intents are handled one at a time on the worker thread, so the static fields are not written
     * by two alarms at once from here.
     */
    @Override
    protected void onHandleIntent(Intent intent) {

        Bundle extras = intent.getExtras();
        String alarmName = extras.getString("Alarm");
        Log.d("animongalog","alarm at:"+ System.currentTimeMillis() + " alarm:" + extras.getString("Alarm")); 
        // The notification is posted before the wake lock is released. Releasing it first would
        // let the device sleep before the work is done.
        sendNotification(alarmName);
        
        // Release the wake lock provided by the WakefulBroadcastReceiver.
        MyAlarmReceiver.completeWakefulIntent(intent);
    }

    /**
     * Flow: fill the message fields, post the notification, update the checkbox or the sparse
     * array, then save the array.
     */
    private void sendNotification(String alarmID) {
    	
    	// Must run first; everything below reads the static fields it sets.
    	setMyAlarmMsg(alarmID);
    	
        mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        
        // Tapping the notification opens MainActivity.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class), 0);

        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // BigTextStyle shows bigMsg when expanded and setContentText shows the short msg when
        // collapsed. In the vibrate pattern the first 1000 ms is the delay, then on and off
        // alternate at 1000 ms.
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
        .setSmallIcon(R.drawable.ic_launcher)
        .setContentTitle(getString(R.string.app_name))
        .setStyle(new NotificationCompat.BigTextStyle().bigText(bigMsg))
        .setVibrate(new long[] { 1000, 1000, 1000, 1000, 1000 })
        .setSound(alarmSound)
        .setContentText(msg);

        mBuilder.setContentIntent(contentIntent);
        mNotificationManager.notify(notificationId, mBuilder.build());
       		
   		// A non-null adapter is taken to mean the list UI exists, so its checkbox is cleared.
   		// Otherwise only the stored flag for this alarm is removed.
   		if(ProgramacaoListFragment.myListAdapter != null){
			// Takes a copy of the static alarmInt, because the Runnable runs later on the UI
			// thread, after a following alarm may have overwritten it.
			final int firedAlarmInt = alarmInt;
			// Called from the worker thread, runOnUiThread only queues the Runnable, so the save
			// below may run before the box is unchecked.
			MyApp.mainActivity.runOnUiThread(new Runnable() {
			     @Override
			     public void run() {
			     	ProgramacaoListFragment.uncheckAlarmBox(firedAlarmInt);	
			     }
			}); 
		}
		else{
			// REMOVE DO ARRAY O ALARME QUE JA NAO ESTA MAIS ATIVO
			MyApp.mSparseBooleanArray.delete(alarmInt);
		}
   		
		// Runs on both branches, so the array is saved after every fired alarm.
		MyApp.saveMySparseBoolean();
        Log.d("animongalog","NOTIFICACAO ALARME :"+msg);
    	
    }
    
    
    /**
     * Each branch's start time matches the hour and minute that MyAlarmReceiver schedules for the
     * same name. For example, "Alarm 3" fires at 10:40 and shows "10:40 / 11:10".
     */
    private void setMyAlarmMsg(String alarmID){
    	// Defaults: an unrecognised name shows the raw identifier as both texts and leaves
    	// alarmInt at ALARM_INT_NULL.
    	alarmInt = MyApp.ALARM_INT_NULL; msg = alarmID;
    	bigMsg = alarmID;
    	// bigMsg is built as the section title, ":\n", "start / end", " - " and the item name.
    	// Example: "…:\n9:30 / 10:00 - " followed by item 1's name.
    	if(alarmID.equals("Alarm 1")){
    		msg = getResources().getString(R.string.programacao_item1_name);
    		bigMsg = getResources().getString(R.string.programacao_item1_title) + ":\n9:30 / 10:00" +" - "+ getResources().getString(R.string.programacao_item1_name);
    		notificationId = NOTIFICATION_ID1;
    		alarmInt = 1;
    	}
    	else
    		if(alarmID.equals("Alarm 2")){
	    		msg = getResources().getString(R.string.programacao_item2_name);
	    		bigMsg = getResources().getString(R.string.programacao_item1_title) + ":\n10:00 / 10:30" +" - "+ getResources().getString(R.string.programacao_item2_name);
	    		notificationId = NOTIFICATION_ID1;
	    		alarmInt = 2;
	    	}
    	else
	    	if(alarmID.equals("Alarm 3")){
	    		msg = getResources().getString(R.string.programacao_item3_name);
	    		bigMsg = getResources().getString(R.string.programacao_item1_title) + ":\n10:40 / 11:10" +" - "+ getResources().getString(R.string.programacao_item3_name);
	    		notificationId = NOTIFICATION_ID1;
	    		alarmInt = 3;
	    	}
    	else
	    	if(alarmID.equals("Alarm 4")){
	    		msg = getResources().getString(R.string.programacao_item4_name);
	    		bigMsg = getResources().getString(R.string.programacao_item1_title) + ":\n11:20 / 12:20" +" - "+ getResources().getString(R.string.programacao_item4_name);
	    		notificationId = NOTIFICATION_ID1;
	    		alarmInt = 4;
	    	}
    	else
	    	if(alarmID.equals("Alarm 5")){
	    		msg = getResources().getString(R.string.programacao_item5_name);
	    		bigMsg = getResources().getString(R.string.programacao_item1_title) + ":\n12:20 / 13:00" +" - "+ getResources().getString(R.string.programacao_item5_name);
	    		notificationId = NOTIFICATION_ID1;
	    		alarmInt = 5;
	    	}
    	else
	    	if(alarmID.equals("Alarm 6")){
	    		msg = getResources().getString(R.string.programacao_item6_name);
	    		bigMsg = getResources().getString(R.string.programacao_item1_title) + ":\n13:10 / 13:30" +" - "+ getResources().getString(R.string.programacao_item6_name);
	    		notificationId = NOTIFICATION_ID1;
	    		alarmInt = 6;
	    	}
    	else
	    	if(alarmID.equals("Alarm 7")){
	    		msg = getResources().getString(R.string.programacao_item7_name);
	    		bigMsg = getResources().getString(R.string.programacao_item1_title) + ":\n13:40 / 14:40" +" - "+ getResources().getString(R.string.programacao_item7_name);
	    		notificationId = NOTIFICATION_ID1;
	    		alarmInt = 7;
	    	}
    	else
	    	if(alarmID.equals("Alarm 8")){
	    		msg = getResources().getString(R.string.programacao_item8_name);
	    		bigMsg = getResources().getString(R.string.programacao_item1_title) + ":\n14:50 / 15:50" +" - "+ getResources().getString(R.string.programacao_item8_name);
	    		notificationId = NOTIFICATION_ID1;
	    		alarmInt = 8;
	    	}
    	else
	    	if(alarmID.equals("Alarm 9")){
	    		msg = getResources().getString(R.string.programacao_item9_name);
	    		bigMsg =  getResources().getString(R.string.programacao_item1_title) + ":\n16:00 / 17:30" +" - "+ getResources().getString(R.string.programacao_item9_name);
	    		notificationId = NOTIFICATION_ID1;
	    		alarmInt = 9;
	    	}
    	else
	    	if(alarmID.equals("Alarm 10")){
	    		msg = getResources().getString(R.string.programacao_item10_name);
	    		bigMsg =  getResources().getString(R.string.programacao_item1_title) + ":\n17:40 / 18:20" +" - "+ getResources().getString(R.string.programacao_item10_name);
	    		notificationId = NOTIFICATION_ID1;
	    		alarmInt = 10;
	    	}
    	else
	    	if(alarmID.equals("Alarm 11")){
	    		msg = getResources().getString(R.string.programacao_item11_name);
	    		bigMsg =  getResources().getString(R.string.programacao_item1_title) + ":\n18:30 / 19:20" +" - "+ getResources().getString(R.string.programacao_item11_name);
	    		notificationId = NOTIFICATION_ID1;
	    		alarmInt = 11;
	    	}
    	else
	    	if(alarmID.equals("Alarm 12")){
	    		msg = getResources().getString(R.string.programacao_item12_name);
	    		bigMsg = getResources().getString(R.string.programacao_item1_title) + ":\n19:40 / 20:00" +" - "+ getResources().getString(R.string.programacao_item12_name);
	    		notificationId = NOTIFICATION_ID1;
	    		alarmInt = 12;
	    	}
    	else
	    	if(alarmID.equals("Alarm 13")){
	    		msg = getResources().getString(R.string.programacao_item13_name);
	    		bigMsg = getResources().getString(R.string.programacao_item2_title) + ":\n11:00 / 12:00" +" - "+ getResources().getString(R.string.programacao_item13_name);
	    		notificationId = NOTIFICATION_ID2;
	    		alarmInt = 13;
	    	}
    	else
	    	if(alarmID.equals("Alarm 14")){
	    		msg = getResources().getString(R.string.programacao_item14_name);
	    		bigMsg = getResources().getString(R.string.programacao_item2_title) + ":\n12:00 / 13:00" +" - "+ getResources().getString(R.string.programacao_item14_name);
	    		notificationId = NOTIFICATION_ID2;
	    		alarmInt = 14;
	    	}
    	else
	    	if(alarmID.equals("Alarm 15")){
	    		msg = getResources().getString(R.string.programacao_item15_name);
	    		bigMsg = getResources().getString(R.string.programacao_item2_title) + ":\n13:00 / 14:00" +" - "+ getResources().getString(R.string.programacao_item15_name);
	    		notificationId = NOTIFICATION_ID2;
	    		alarmInt = 15;
	    	}
    	else
	    	if(alarmID.equals("Alarm 16")){
	    		msg = getResources().getString(R.string.programacao_item16_name);
	    		bigMsg = getResources().getString(R.string.programacao_item2_title) + ":\n14:00 / 15:00" +" - "+ getResources().getString(R.string.programacao_item16_name);
	    		notificationId = NOTIFICATION_ID2;
	    		alarmInt = 16;
	    	}
    	else
	    	if(alarmID.equals("Alarm 17")){
	    		// The only branch with placeholder dashes instead of times and without the " - "
	    		// separator; it is also the slot MyAlarmReceiver uses for unknown names.
	    		msg = getResources().getString(R.string.programacao_item17_name);
	    		bigMsg = getResources().getString(R.string.programacao_item3_title) + ":\n  -  /  -   " + getResources().getString(R.string.programacao_item17_name);
	    		// Alarm 17 has an ID of its own, so it never replaces another group's
	    		// notification.
	    		notificationId = NOTIFICATION_ID4;  
	    		alarmInt = 17;
	    	}
    	else
	    	if(alarmID.equals("Alarm 18")){
	    		msg = getResources().getString(R.string.programacao_item18_name);
	    		bigMsg = getResources().getString(R.string.programacao_item4_title) + ":\n10:00 / 16:00" +" - "+ getResources().getString(R.string.programacao_item18_name);
	    		notificationId = NOTIFICATION_ID3;
	    		alarmInt = 18;
	    	}
    	else
	    	if(alarmID.equals("Alarm 19")){
	    		msg = getResources().getString(R.string.programacao_item19_name);
	    		bigMsg = getResources().getString(R.string.programacao_item4_title) + ":\n16:00 / 20:00" +" - "+ getResources().getString(R.string.programacao_item19_name);
	    		notificationId = NOTIFICATION_ID3;
	    		alarmInt = 19;
	    	}
    }
}
