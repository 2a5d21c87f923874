package br.com.eltazo.animonga;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Sets the saved alarms again after the device boots. The manifest declares it disabled;
 * MyAlarmReceiver enables it when it sets an alarm and disables it in cancelAllAlarms.
 */
public class MyAlarmBootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            MyApp.alarm.setAllMyAlarms(context);
        }
    }
}
