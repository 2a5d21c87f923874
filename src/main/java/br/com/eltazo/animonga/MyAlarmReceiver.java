/*
 * Schedules, cancels and receives the exact-time broadcasts for up to 19 named alarms.
 * setMyAlarmConfig turns a name such as "Alarm 3" into shared fields: a request-code tag, an hour
 * and a minute. setAlarm and cancelAlarm read those fields right after setting them, so that call
 * must come first. When an alarm fires, onReceive hands the name to MyAlarmSchedulingService under
 * a wake lock. setAlarm enables the boot receiver and cancelAllAlarms disables it.
 */
package br.com.eltazo.animonga;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

import java.util.Calendar;

public class MyAlarmReceiver extends WakefulBroadcastReceiver {
	private AlarmManager alarmMgr;
	private PendingIntent alarmIntent;
    private String alarmIdentifierStr;
	/**
	 * setMyAlarmConfig resets setDay to 15 and sets the hour, minute and tag, but setYear and
	 * setMonth keep these initial values for every alarm.
	 */
	private int setYear = 2015, setMonth = 1, setDay = 14, setHour = 0, setMin = 0, setSec = 0, setMil = 0, alarmIdentifierTag = 0;
	private boolean noAlarmBool = false;
	
    /**
     * Passes the "Alarm" extra through unchanged. startWakefulService holds a wake lock until the
     * service calls completeWakefulIntent.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
    	String alarmName = intent.getExtras().getString("Alarm"); 
    	Log.d("animongalog","ALARM_NUMBER :"+alarmName);
    	
    	Intent service = new Intent(context, MyAlarmSchedulingService.class);
        service.putExtra("Alarm", alarmName); 
        startWakefulService(context, service);
    }
 
    /**
     * The identifier is stored as an extra, but PendingIntent matching ignores extras, so the
     * request code alarmIdentifierTag is what keeps the 19 alarms apart.
     */
    public void setAlarm(Context context, String alarmIdentifier) {
    	alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, MyAlarmReceiver.class);

        // Fills alarmIdentifierTag, setHour and setMin from the name; the lines below depend on
        // them.
        setMyAlarmConfig(alarmIdentifier, MyApp.ALARM_INT_NULL);
    	
        Log.d("animongalog", "alarme nao existe, criando...");
    
            intent.putExtra("Alarm", alarmIdentifier); 
        	// With flags 0, an existing PendingIntent with the same tag is returned as it is,
        	// keeping the extras it was first created with.
        	alarmIntent = PendingIntent.getBroadcast(context, alarmIdentifierTag, intent, 0);
        	Calendar calendar = Calendar.getInstance();
        	calendar.setTimeInMillis(System.currentTimeMillis());
        	// Calendar months are zero-based, so setMonth 1 is the second month. This six-argument
        	// set leaves milliseconds at the current value. Example: "Alarm 3" gives 10:40:00 on
        	// day 15.
        	calendar.set(setYear,setMonth,setDay,setHour,setMin,setSec);
        	alarmMgr.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),alarmIntent);


            // Enable {@code MyAlarmBootReceiver} to automatically restart the alarm when the
            // device is rebooted.
            ComponentName receiver = new ComponentName(context, MyAlarmBootReceiver.class);
            PackageManager pm = context.getPackageManager();

            pm.setComponentEnabledSetting(receiver,
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                    PackageManager.DONT_KILL_APP);

        	// These two calendars only feed the log line that compares the creation time with the
        	// trigger time.
        	Calendar calendarNow = Calendar.getInstance();
        	calendarNow.setTimeInMillis(System.currentTimeMillis());
        	Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(calendar.getTimeInMillis());
        	
			String mData1 = MyApp.dateFormat2.format(calendarNow.getTimeInMillis())+ " " + MyApp.timeFormat.format(calendarNow.getTimeInMillis());
			String mData2 = MyApp.dateFormat2.format(cal.getTimeInMillis())+ " " + MyApp.timeFormat.format(cal.getTimeInMillis());
			Log.d("animongalog", "alarme criado em:"+mData1 + " alarm:" + mData2 + " "+alarmIdentifier);
    }

    /**
     * Rebuilds the same intent and tag that setAlarm used, so FLAG_NO_CREATE finds the existing
     * PendingIntent or returns null if none was ever set.
     */
    public void cancelAlarm(Context context, String alarmIdentifier) {
    	
    	setMyAlarmConfig(alarmIdentifier,MyApp.ALARM_INT_NULL);
    	
    	alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	    Intent intent = new Intent(context, MyAlarmReceiver.class);
	    alarmIntent = PendingIntent.getBroadcast(context,alarmIdentifierTag, intent,PendingIntent.FLAG_NO_CREATE);
	    if (alarmIntent != null) {
	        Log.d("animongalog", " cancel alarm name: " + alarmIdentifier + " AIntent: " + alarmIntent.toString());
		    if (alarmMgr!= null) {
		        alarmMgr.cancel(alarmIntent);
		        // Cancelling the PendingIntent itself, not just the alarm, makes later
		        // FLAG_NO_CREATE lookups for this tag return null.
		        alarmIntent.cancel();
		    }
		    else {
		    	Log.d("animongalog", "ERRO ALARM_MRG NULL ");
		    }
	    } 
	    else {
	    	Log.d("animongalog", " alarme nao encontrado!");
	    }
	}

    public void cancelAllAlarms(Context context) {
    	// Runs for i = 1 to 19, one pass per tag.
    	for(int i = 1 ; i< 20 ; i++){    	
	    	// Passing i as well as the name means "Alarm 1" is matched through mInt == 1 too; the
	    	// other names are matched by string.
	    	setMyAlarmConfig("Alarm " + i,i);
	    	
	    	alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		    Intent intent = new Intent(context, MyAlarmReceiver.class);
		    alarmIntent = PendingIntent.getBroadcast(context,alarmIdentifierTag, intent,PendingIntent.FLAG_NO_CREATE);
		    if (alarmIntent != null) {
		        Log.d("animongalog", " cancel alarm name:     -     AIntent: " + alarmIntent.toString());
			    if (alarmMgr!= null) {
			        alarmMgr.cancel(alarmIntent);
			        alarmIntent.cancel();
			    }
			    else {
			    	Log.d("animongalog", "ERRO ALARM_MRG NULL");
			    }
		    } 
		    else {
		    	Log.d("animongalog", " alarme nao encontrado!");
		    }
    	}
    	
        // Disable {@code MyAlarmBootReceiver} so that it doesn't automatically restart the
        // alarm when the device is rebooted.
    	ComponentName receiver = new ComponentName(context, MyAlarmBootReceiver.class);
        PackageManager pm = context.getPackageManager();

        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
        		
	}
    
    /**
     * Maps a name to its schedule slot. Example: "Alarm 9" gives 16:00 with tag 9.
     */
    private void setMyAlarmConfig(String mStr , int mInt){
    	// Every field is reset first, so no value from an earlier call carries into this one.
    	setDay = 15; setHour = 0; setMin = 0; setSec = 0; setMil = 0; alarmIdentifierTag = 0; alarmIdentifierStr = ""; noAlarmBool = false;
    	
       	// A null name becomes a placeholder so the equals calls below cannot throw; it then falls
       	// into the final else.
       	if(mStr == null) mStr="    -    ";
       	if(mStr.equals("Alarm 1") || (mInt == 1)) {
       		setHour = 9; setMin = 30; alarmIdentifierTag = 1; alarmIdentifierStr = "Alarm 1";}
    	else
    		if(mStr.equals("Alarm 2")) {
    			setHour = 10; setMin = 0; alarmIdentifierTag = 2; alarmIdentifierStr = "Alarm 2";}
    	else
    		if(mStr.equals("Alarm 3")) {
    			setHour = 10; setMin = 40; alarmIdentifierTag = 3; alarmIdentifierStr = "Alarm 3";}
    	else
    		if(mStr.equals("Alarm 4")) {
    			setHour = 11; setMin = 20; alarmIdentifierTag = 4; alarmIdentifierStr = "Alarm 4";}
    	else
    		if(mStr.equals("Alarm 5")) {
    			setHour = 12; setMin = 20; alarmIdentifierTag = 5; alarmIdentifierStr = "Alarm 5";}
    	else
    		if(mStr.equals("Alarm 6")) {
    			setHour = 13; setMin = 10; alarmIdentifierTag = 6; alarmIdentifierStr = "Alarm 6";}
    	else
    		if(mStr.equals("Alarm 7")) {
    			setHour = 13; setMin = 40; alarmIdentifierTag = 7; alarmIdentifierStr = "Alarm 7";}
    	else
    		if(mStr.equals("Alarm 8")) {
    			setHour = 14; setMin = 50; alarmIdentifierTag = 8; alarmIdentifierStr = "Alarm 8";}
    	else
    		if(mStr.equals("Alarm 9")) {
    			setHour = 16; setMin = 0; alarmIdentifierTag = 9; alarmIdentifierStr = "Alarm 9";}
    	else
    		if(mStr.equals("Alarm 10")) {
    			setHour = 17; setMin = 40; alarmIdentifierTag = 10; alarmIdentifierStr = "Alarm 10";}
    	else
    		if(mStr.equals("Alarm 11")) {
    			setHour = 18; setMin = 30; alarmIdentifierTag = 11; alarmIdentifierStr = "Alarm 11";}
    	else
    		if(mStr.equals("Alarm 12")) {
    			setHour = 19; setMin = 40; alarmIdentifierTag = 12; alarmIdentifierStr = "Alarm 12";}
    	else
    		if(mStr.equals("Alarm 13")) {
    			setHour = 11; setMin = 0; alarmIdentifierTag = 13; alarmIdentifierStr = "Alarm 13";}
    	else
    		if(mStr.equals("Alarm 14")) {
    			setHour = 12; setMin = 0; alarmIdentifierTag = 14; alarmIdentifierStr = "Alarm 14";}
    	else
    		if(mStr.equals("Alarm 15")) {
    			setHour = 13; setMin = 0; alarmIdentifierTag = 15; alarmIdentifierStr = "Alarm 15";}
    	else
    		if(mStr.equals("Alarm 16")) {
    			setHour = 14; setMin = 0; alarmIdentifierTag = 16; alarmIdentifierStr = "Alarm 16";}
    	else
    		if(mStr.equals("Alarm 17")) {
    			setHour = 0; setMin = 0; alarmIdentifierTag = 17; alarmIdentifierStr = "Alarm 17"; noAlarmBool = true;}
    	else
    		if(mStr.equals("Alarm 18")) {
    			setHour = 10; setMin = 0; alarmIdentifierTag = 18; alarmIdentifierStr = "Alarm 18";}
    	else
    		if(mStr.equals("Alarm 19")) {
    			setHour = 16; setMin = 0; alarmIdentifierTag = 19; alarmIdentifierStr = "Alarm 19";}
       	else{
       		// Any unknown name is mapped to tag 17 at midnight, with noAlarmBool set, the same as
       		// "Alarm 17".
       		noAlarmBool = true; setHour = 0; setMin = 0; alarmIdentifierTag = 17; alarmIdentifierStr = "Alarm 17";
       	}
    }
    
    /**
     * Calls the three MyApp steps in this order, so that scheduling comes last.
     */
    public void setAllMyAlarms(Context context){
    	MyApp.setEventDate();
    	// recupera o sparseBoolean
    	MyApp.loadMySparseBooleanOnBoot();
    	MyApp.setAllMyAlarms(context);
     }
}
