/*
 * Application subclass that holds process-wide static state for a schedule of 19 alarms: their
 * enabled flags, the shared preferences, date formatters and the event and current times. onCreate
 * must run first, because it stores the context, builds the formatters and opens the default
 * preferences that the static load and save methods read. The enabled flags live in a
 * SparseBooleanArray keyed by alarm id. loadMySparseBoolean fills it from preferences, or with
 * defaults on the very first run, and saveMySparseBoolean writes it back. setEventDate refreshes
 * eventDay and now, and setAllMyAlarms then passes each enabled alarm whose past time is still
 * ahead to the shared receiver.
 */
package br.com.eltazo.animonga;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.SparseBooleanArray;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class MyApp extends Application {

    //LOG TAG
    public static final String LOG_TAG = "animongalog";

    //ALARM NAMES
    public static final String ALARM_NULL = "    -    ";

    public static final String ALARM = "Alarm";

    /**
     * Each name ALARM_n pairs with the id ALARM_INT_n below, and setAllMyAlarms passes these names
     * to the receiver.
     */
    public static final String ALARM_1 = "Alarm 1";
    public static final String ALARM_2 = "Alarm 2";
    public static final String ALARM_3 = "Alarm 3";
    public static final String ALARM_4 = "Alarm 4";
    public static final String ALARM_5 = "Alarm 5";
    public static final String ALARM_6 = "Alarm 6";
    public static final String ALARM_7 = "Alarm 7";
    public static final String ALARM_8 = "Alarm 8";
    public static final String ALARM_9 = "Alarm 9";
    public static final String ALARM_10 = "Alarm 10";
    public static final String ALARM_11 = "Alarm 11";
    public static final String ALARM_12 = "Alarm 12";
    public static final String ALARM_13 = "Alarm 13";
    public static final String ALARM_14 = "Alarm 14";
    public static final String ALARM_15 = "Alarm 15";
    public static final String ALARM_16 = "Alarm 16";
    public static final String ALARM_17 = "Alarm 17";
    public static final String ALARM_18 = "Alarm 18";
    public static final String ALARM_19 = "Alarm 19";

    //ALARM IDS
    public static final int ALARM_INT_NULL = -1;
    /**
     * Ids 1 to 19 are the keys of mSparseBooleanArray and the values matched by the hour and
     * minute tables; ids outside this range fall through to the 20:00 default in both tables.
     */
    public static final int ALARM_INT_1 = 1;
    public static final int ALARM_INT_2 = 2;
    public static final int ALARM_INT_3 = 3;
    public static final int ALARM_INT_4 = 4;
    public static final int ALARM_INT_5 = 5;
    public static final int ALARM_INT_6 = 6;
    public static final int ALARM_INT_7 = 7;
    public static final int ALARM_INT_8 = 8;
    public static final int ALARM_INT_9 = 9;
    public static final int ALARM_INT_10 = 10;
    public static final int ALARM_INT_11 = 11;
    public static final int ALARM_INT_12 = 12;
    public static final int ALARM_INT_13 = 13;
    public static final int ALARM_INT_14 = 14;
    public static final int ALARM_INT_15 = 15;
    public static final int ALARM_INT_16 = 16;
    public static final int ALARM_INT_17 = 17;
    public static final int ALARM_INT_18 = 18;
    public static final int ALARM_INT_19 = 19;

    /**
     * Maps alarm id to its enabled flag; ids with no entry read as false everywhere it is queried.
     */
    public static SparseBooleanArray mSparseBooleanArray = new SparseBooleanArray();
    /**
     * Stays null until onCreate runs, so every static load or save that goes through it needs the
     * Application to exist first.
     */
    public static SharedPreferences prefs = null;

    //USUAL GLOBAL VARIABLES
    public static ProgramacaoListAdapter programacaoListAdapter;
    /**
     * Must be assigned before isFirstTime or loadMySparseBoolean runs, because isFirstTime reads
     * its preferences through this reference.
     */
    public static MainActivity mainActivity;
    /**
     * The single receiver instance that setAllMyAlarms and setAllMyAlarmsteste use to schedule
     * alarms by name.
     */
    public static MyAlarmReceiver alarm = new MyAlarmReceiver();
    /**
     * Both start at 0, so until setEventDate runs the check eventDay > now fails and no alarm is
     * scheduled; the two time getters also overwrite eventDay.
     */
    public static long eventDay, now;
    public static boolean isDrawerOpen;


    private static Context mContext;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("com.example.fueltracker", " create aplication");
        // Storing the context before anything else lets getContext return it; before onCreate it
        // returns null.
        mContext = this;
        // Formatters are built before preferences are opened, and loadMySparseBoolean's first-run
        // logging depends on dateFormat2 and timeFormat being set.
        initializeDateFormat();
        // Restore preferences
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }


    public static Context getContext() {
        return mContext;
    }

    /**
     * Null until initializeDateFormat runs: dateFormat uses the medium style, dateFormat2 the long
     * style and timeFormat the device's 12 or 24 hour setting.
     */
    public static DateFormat dateFormat, dateFormat2;
    public static String dateFormatPattern;
    public static DateFormat timeFormat;

    public void initializeDateFormat() {
        // The skeleton "MMM dd" is used as written below API 18; from API 18 on,
        // getBestDateTimePattern reorders and adapts it to the default locale.
        dateFormatPattern = "MMM dd";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {// API 18 and up
            dateFormatPattern = android.text.format.DateFormat.getBestDateTimePattern(Locale.getDefault(), dateFormatPattern);
        }
        dateFormat = android.text.format.DateFormat.getMediumDateFormat(getApplicationContext());
        timeFormat = android.text.format.DateFormat.getTimeFormat(getApplicationContext());
        dateFormat2 = android.text.format.DateFormat.getLongDateFormat(getApplicationContext());
    }

    /**
     * Returns true only on the first call ever, because it immediately persists the flag as false.
     * commit writes synchronously, so a second call in the same run already sees false.
     */
    public static boolean isFirstTime() {
        boolean firstTime;
        // Reads a separate private preferences file, not the default preferences used for the
        // alarm flags.
        SharedPreferences settings = mainActivity.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
        firstTime = settings.getBoolean("my_first_time", true);
        if (firstTime) {
            Log.d("Comments", "First time");
            // record the fact that the app has been started at least once
            settings.edit().putBoolean("my_first_time", false).commit();
        } else {
            firstTime = false;
        }
        return firstTime;
    }

    /**
     * Sets now to the current time and eventDay to 20:01:00 on a fixed year, month index 1 and
     * day; Calendar counts months from zero. set does not clear milliseconds, so eventDay keeps
     * the current millisecond.
     */
    public static void setEventDate() {

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());

        Calendar cal2 = Calendar.getInstance();
        cal2.setTimeInMillis(System.currentTimeMillis());
        cal2.set(2015, 1, 15, 20, 1, 0);
        eventDay = cal2.getTimeInMillis();

        now = cal.getTimeInMillis();

    }

    /**
     * Stores each entry as a boolean under "key_" plus the id, and the ids as strings in the
     * "keys" set. For example, {1: true, 5: false} becomes keys = {"1", "5"}, key_1 = true and
     * key_5 = false. A boolean saved earlier for an id that is now absent stays stored but leaves
     * the key set, so it is not reloaded.
     */
    public static void saveMySparseBoolean() {
        SharedPreferences.Editor editor = prefs.edit();
        // A new set is built on each call so that putStringSet receives a fresh instance.
        Set<String> set = new HashSet<String>(mSparseBooleanArray.size());
        for (int i = 0, nsize = mSparseBooleanArray.size(); i < nsize; i++) {
            int key = mSparseBooleanArray.keyAt(i);
            set.add(String.valueOf(key));
            editor.putBoolean("key_" + key, mSparseBooleanArray.valueAt(i));
        }
        editor.putStringSet("keys", set);
        editor.commit();
    }

    /**
     * Same restore as loadMySparseBoolean without the first-run defaults. Stored values overwrite
     * matching ids, and ids that are not stored keep their current values.
     */
    public static void loadMySparseBooleanOnBoot() {
        Set<String> set = prefs.getStringSet("keys", null);
        if (!(set == null) && !set.isEmpty()) {
            for (String key : set) {
                // Each stored id was written with String.valueOf, so parseInt inverts it.
                int k = Integer.parseInt(key);
                mSparseBooleanArray.put(k, prefs.getBoolean("key_" + key, false));
            }
        }
    }

    /**
     * When a key set is stored, the flags are restored from it. Otherwise, on the first run only,
     * the event date is computed and, if the event is still ahead, ids 1 to 16, 18 and 19 are
     * enabled. The defaults stay in memory until saveMySparseBoolean is called; on later runs with
     * nothing stored the array is left unchanged.
     */
    public static void loadMySparseBoolean() {
        Set<String> set = prefs.getStringSet("keys", null);
        if (!(set == null) && !set.isEmpty()) {
            for (String key : set) {
                int k = Integer.parseInt(key);
                mSparseBooleanArray.put(k, prefs.getBoolean("key_" + key, false));
            }
        } else {
            // isFirstTime flips its persisted flag here, so this default branch can run at most
            // once per install.
            if (isFirstTime()) {
                Log.d(LOG_TAG, "preferences null");
                setEventDate();

                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(eventDay);
                Calendar cal2 = Calendar.getInstance();
                cal2.setTimeInMillis(now);

                // These strings only feed the log line below and are not stored.
                String mData1 = dateFormat2.format(cal.getTimeInMillis()) + " " + timeFormat.format(cal.getTimeInMillis());
                String mData2 = dateFormat2.format(cal2.getTimeInMillis()) + " " + timeFormat.format(cal2.getTimeInMillis());

                Log.d(LOG_TAG, "seting up alarms eventday: " + mData1 + " now: " + mData2);


                // If the event time has already passed, no defaults are enabled and the array
                // stays empty.
                if (eventDay > now) {
                    Log.d(LOG_TAG, "seting up alarms");

                    mSparseBooleanArray.put(ALARM_INT_1, true);
                    mSparseBooleanArray.put(ALARM_INT_2, true);
                    mSparseBooleanArray.put(ALARM_INT_3, true);
                    mSparseBooleanArray.put(ALARM_INT_4, true);
                    mSparseBooleanArray.put(ALARM_INT_5, true);
                    mSparseBooleanArray.put(ALARM_INT_6, true);
                    mSparseBooleanArray.put(ALARM_INT_7, true);
                    mSparseBooleanArray.put(ALARM_INT_8, true);
                    mSparseBooleanArray.put(ALARM_INT_9, true);
                    mSparseBooleanArray.put(ALARM_INT_10, true);
                    mSparseBooleanArray.put(ALARM_INT_11, true);
                    mSparseBooleanArray.put(ALARM_INT_12, true);
                    mSparseBooleanArray.put(ALARM_INT_13, true);
                    mSparseBooleanArray.put(ALARM_INT_14, true);
                    mSparseBooleanArray.put(ALARM_INT_15, true);
                    mSparseBooleanArray.put(ALARM_INT_16, true);
                    mSparseBooleanArray.put(ALARM_INT_18, true);
                    mSparseBooleanArray.put(ALARM_INT_19, true);
                }


            }
        }

    }

    /**
     * Two gates apply. The event must still be ahead of now, and each enabled alarm is scheduled
     * only if its past time is after now. For example, if now is 12:00 on the event day, alarm 3
     * (past 11:10) is skipped and alarm 4 (past 12:20) is scheduled. Each getAlarmPastTimeInMil
     * call also overwrites eventDay, so after this method eventDay holds the last computed past
     * time. now is not refreshed here and comes from the last setEventDate.
     */
    public static void setAllMyAlarms(Context c) {

        if (eventDay > now) {
            if (mSparseBooleanArray.get(ALARM_INT_1, false) && getAlarmPastTimeInMil(ALARM_INT_1) > now)
                alarm.setAlarm(c, ALARM_1);
            if (mSparseBooleanArray.get(ALARM_INT_2, false) && getAlarmPastTimeInMil(ALARM_INT_2) > now)
                alarm.setAlarm(c, ALARM_2);
            if (mSparseBooleanArray.get(ALARM_INT_3, false) && getAlarmPastTimeInMil(ALARM_INT_3) > now)
                alarm.setAlarm(c, ALARM_3);
            if (mSparseBooleanArray.get(ALARM_INT_4, false) && getAlarmPastTimeInMil(ALARM_INT_4) > now)
                alarm.setAlarm(c, ALARM_4);
            if (mSparseBooleanArray.get(ALARM_INT_5, false) && getAlarmPastTimeInMil(ALARM_INT_5) > now)
                alarm.setAlarm(c, ALARM_5);
            if (mSparseBooleanArray.get(ALARM_INT_6, false) && getAlarmPastTimeInMil(ALARM_INT_6) > now)
                alarm.setAlarm(c, ALARM_6);
            if (mSparseBooleanArray.get(ALARM_INT_7, false) && getAlarmPastTimeInMil(ALARM_INT_7) > now)
                alarm.setAlarm(c, ALARM_7);
            if (mSparseBooleanArray.get(ALARM_INT_8, false) && getAlarmPastTimeInMil(ALARM_INT_8) > now)
                alarm.setAlarm(c, ALARM_8);
            if (mSparseBooleanArray.get(ALARM_INT_9, false) && getAlarmPastTimeInMil(ALARM_INT_9) > now)
                alarm.setAlarm(c, ALARM_9);
            if (mSparseBooleanArray.get(ALARM_INT_10, false) && getAlarmPastTimeInMil(ALARM_INT_10) > now)
                alarm.setAlarm(c, ALARM_10);
            if (mSparseBooleanArray.get(ALARM_INT_11, false) && getAlarmPastTimeInMil(ALARM_INT_11) > now)
                alarm.setAlarm(c, ALARM_11);
            if (mSparseBooleanArray.get(ALARM_INT_12, false) && getAlarmPastTimeInMil(ALARM_INT_12) > now)
                alarm.setAlarm(c, ALARM_12);
            if (mSparseBooleanArray.get(ALARM_INT_13, false) && getAlarmPastTimeInMil(ALARM_INT_13) > now)
                alarm.setAlarm(c, ALARM_13);
            if (mSparseBooleanArray.get(ALARM_INT_14, false) && getAlarmPastTimeInMil(ALARM_INT_14) > now)
                alarm.setAlarm(c, ALARM_14);
            if (mSparseBooleanArray.get(ALARM_INT_15, false) && getAlarmPastTimeInMil(ALARM_INT_15) > now)
                alarm.setAlarm(c, ALARM_15);
            if (mSparseBooleanArray.get(ALARM_INT_16, false) && getAlarmPastTimeInMil(ALARM_INT_16) > now)
                alarm.setAlarm(c, ALARM_16);
            if (mSparseBooleanArray.get(ALARM_INT_17, false) && getAlarmPastTimeInMil(ALARM_INT_17) > now)
                alarm.setAlarm(c, ALARM_17);
            if (mSparseBooleanArray.get(ALARM_INT_18, false) && getAlarmPastTimeInMil(ALARM_INT_18) > now)
                alarm.setAlarm(c, ALARM_18);
            if (mSparseBooleanArray.get(ALARM_INT_19, false) && getAlarmPastTimeInMil(ALARM_INT_19) > now)
                alarm.setAlarm(c, ALARM_19);
        }
    }

    /**
     * Same as setAllMyAlarms but without the per-alarm past-time check. It never calls
     * getAlarmPastTimeInMil, so eventDay is not changed here.
     */
    public static void setAllMyAlarmsteste(Context c) {

        if (eventDay > now) {
            if (mSparseBooleanArray.get(ALARM_INT_1, false))
                alarm.setAlarm(c, ALARM_1);
            if (mSparseBooleanArray.get(ALARM_INT_2, false))
                alarm.setAlarm(c, ALARM_2);
            if (mSparseBooleanArray.get(ALARM_INT_3, false))
                alarm.setAlarm(c, ALARM_3);
            if (mSparseBooleanArray.get(ALARM_INT_4, false))
                alarm.setAlarm(c, ALARM_4);
            if (mSparseBooleanArray.get(ALARM_INT_5, false))
                alarm.setAlarm(c, ALARM_5);
            if (mSparseBooleanArray.get(ALARM_INT_6, false))
                alarm.setAlarm(c, ALARM_6);
            if (mSparseBooleanArray.get(ALARM_INT_7, false))
                alarm.setAlarm(c, ALARM_7);
            if (mSparseBooleanArray.get(ALARM_INT_8, false))
                alarm.setAlarm(c, ALARM_8);
            if (mSparseBooleanArray.get(ALARM_INT_9, false))
                alarm.setAlarm(c, ALARM_9);
            if (mSparseBooleanArray.get(ALARM_INT_10, false))
                alarm.setAlarm(c, ALARM_10);
            if (mSparseBooleanArray.get(ALARM_INT_11, false))
                alarm.setAlarm(c, ALARM_11);
            if (mSparseBooleanArray.get(ALARM_INT_12, false))
                alarm.setAlarm(c, ALARM_12);
            if (mSparseBooleanArray.get(ALARM_INT_13, false))
                alarm.setAlarm(c, ALARM_13);
            if (mSparseBooleanArray.get(ALARM_INT_14, false))
                alarm.setAlarm(c, ALARM_14);
            if (mSparseBooleanArray.get(ALARM_INT_15, false))
                alarm.setAlarm(c, ALARM_15);
            if (mSparseBooleanArray.get(ALARM_INT_16, false))
                alarm.setAlarm(c, ALARM_16);
            if (mSparseBooleanArray.get(ALARM_INT_17, false))
                alarm.setAlarm(c, ALARM_17);
            if (mSparseBooleanArray.get(ALARM_INT_18, false))
                alarm.setAlarm(c, ALARM_18);
            if (mSparseBooleanArray.get(ALARM_INT_19, false))
                alarm.setAlarm(c, ALARM_19);
        }
    }

    /**
     * Maps an alarm id to a fixed hour and minute on the same fixed day used by setEventDate, and
     * returns that instant in milliseconds. For example, ALARM_INT_3 yields 11:10:00 on that day.
     * Ids 17, 19 and any unmatched id, including ALARM_INT_NULL, yield 20:00.
     */
    public static long getAlarmPastTimeInMil(int alarmId) {
        int pastHour, pastMinute;



        if (alarmId==ALARM_INT_1){
            pastHour =10;
            pastMinute =0;
        }else if (alarmId==ALARM_INT_2){
            pastHour =10;
            pastMinute =30;
        }else if (alarmId==ALARM_INT_3){
            pastHour =11;
            pastMinute =10;
        }else if (alarmId==ALARM_INT_4){
            pastHour =12;
            pastMinute =20;
        }else if (alarmId==ALARM_INT_5){
            pastHour =13;
            pastMinute =0;
        }else if (alarmId==ALARM_INT_6){
            pastHour =13;
            pastMinute =30;
        }else if (alarmId==ALARM_INT_7){
            pastHour =14;
            pastMinute =40;
        }else if (alarmId==ALARM_INT_8){
            pastHour =15;
            pastMinute =50;
        }else if (alarmId==ALARM_INT_9){
            pastHour =17;
            pastMinute =30;
        }else if (alarmId==ALARM_INT_10){
            pastHour =18;
            pastMinute =20;
        }else if (alarmId==ALARM_INT_11){
            pastHour =19;
            pastMinute =20;
        }else if (alarmId==ALARM_INT_12){
            pastHour =20;
            pastMinute =0;
        }else if (alarmId==ALARM_INT_13){
            pastHour =12;
            pastMinute =0;
        }else if (alarmId==ALARM_INT_14){
            pastHour =13;
            pastMinute =0;
        }else if (alarmId==ALARM_INT_15){
            pastHour =14;
            pastMinute =0;
        }else if (alarmId==ALARM_INT_16){
            pastHour =15;
            pastMinute =0;
        }else if (alarmId==ALARM_INT_17){
            pastHour =20;
            pastMinute =0;
        }else if (alarmId==ALARM_INT_18){
            pastHour =16;
            pastMinute =0;
        }else if (alarmId==ALARM_INT_19){
            pastHour =20;
            pastMinute =0;
        }else {
            pastHour =20;
            pastMinute =0;
        }


        Calendar cal2 = Calendar.getInstance();
        cal2.setTimeInMillis(System.currentTimeMillis());
        // set leaves the milliseconds field untouched, so the result carries the current
        // millisecond, and the device's default time zone applies.
        cal2.set(2015, 1, 15, pastHour, pastMinute, 0);
        // This side effect replaces the shared eventDay with this alarm's time, which later
        // eventDay > now checks will see.
        eventDay = cal2.getTimeInMillis();

        return cal2.getTimeInMillis();
    }

    /**
     * Start-time table for the same ids. Each start is at or before that id's past time, for
     * example id 1 runs from 9:30 to 10:00. Ids 17 and unmatched ids give 20:00 in both tables.
     */
    public static long getAlarmStartTimeInMil(int alarmId) {
        int startHour, startMinute;

        if (alarmId==ALARM_INT_1){
            startHour =9;
            startMinute =30;
        }else if (alarmId==ALARM_INT_2){
            startHour =10;
            startMinute =0;
        }else if (alarmId==ALARM_INT_3){
            startHour =10;
            startMinute =40;
        }else if (alarmId==ALARM_INT_4){
            startHour =11;
            startMinute =20;
        }else if (alarmId==ALARM_INT_5){
            startHour =12;
            startMinute =20;
        }else if (alarmId==ALARM_INT_6){
            startHour =13;
            startMinute =10;
        }else if (alarmId==ALARM_INT_7){
            startHour =13;
            startMinute =40;
        }else if (alarmId==ALARM_INT_8){
            startHour =14;
            startMinute =50;
        }else if (alarmId==ALARM_INT_9){
            startHour =16;
            startMinute =0;
        }else if (alarmId==ALARM_INT_10){
            startHour =17;
            startMinute =40;
        }else if (alarmId==ALARM_INT_11){
            startHour =18;
            startMinute =30;
        }else if (alarmId==ALARM_INT_12){
            startHour =19;
            startMinute =40;
        }else if (alarmId==ALARM_INT_13){
            startHour =11;
            startMinute =0;
        }else if (alarmId==ALARM_INT_14){
            startHour =12;
            startMinute =0;
        }else if (alarmId==ALARM_INT_15){
            startHour =13;
            startMinute =0;
        }else if (alarmId==ALARM_INT_16){
            startHour =14;
            startMinute =0;
        }else if (alarmId==ALARM_INT_17){
            startHour =20;
            startMinute =0;
        }else if (alarmId==ALARM_INT_18){
            startHour =10;
            startMinute =0;
        }else if (alarmId==ALARM_INT_19){
            startHour =16;
            startMinute =0;
        }else {
            startHour =20;
            startMinute =0;
        }



        Calendar cal2 = Calendar.getInstance();
        cal2.setTimeInMillis(System.currentTimeMillis());
        cal2.set(2015, 1, 15, startHour, startMinute, 0);
        // Like the past-time getter, this also overwrites the shared eventDay with the computed
        // start instant.
        eventDay = cal2.getTimeInMillis();

        return cal2.getTimeInMillis();
    }

}
