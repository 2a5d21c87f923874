/*
 * Robolectric tests that drive the event schedule screen and its alarms through AppRun, which sets
 * the clock, starts the app and opens the list fragment. The helpers read what the user would see
 * (rows and check boxes) and what the system holds (AlarmManager's scheduled alarms, the "keys"
 * preference set and the boot receiver's enabled state). Alarm times are compared with
 * MyApp.getAlarmStartTimeInMil to the whole second. Each test starts from AppRun.newProcess, the
 * same call the restart and reboot tests use mid-test, so no test sees another's process state.
 */
package br.com.eltazo.animonga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Set;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class ProgramacaoTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

    @Before
    public void newProcess() {
        AppRun.newProcess();
    }

    private static ListView openSchedule(MainActivity activity) {
        // The fragment AppRun.open gives for index 3 is cast to ProgramacaoListFragment, so any
        // other fragment there fails with a ClassCastException rather than a wrong assertion.
        return ((ProgramacaoListFragment) AppRun.open(activity, 3)).getListView();
    }

    /**
     * The row at a list position, as the list shows it.
     */
    private static View row(ListView list, int position) {
        // getChildAt counts only the children laid out on screen, so the list position is made
        // relative to the first visible one; a row scrolled out of view gives null, which is why
        // the test scrolls and idles before reading position 19.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static CheckBox box(ListView list, int position) {
        return (CheckBox) row(list, position).findViewById(R.id.alarmCheckBox);
    }

    /**
     * The times, to the second, that AlarmManager holds alarms for.
     */
    private Set<Long> scheduledTimes() {
        // A TreeSet gives an ordered set that assertEquals can compare whatever order AlarmManager
        // holds the alarms in, and alarms in the same second collapse into one entry.
        Set<Long> times = new TreeSet<Long>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms()) {
            // Truncating to seconds ignores sub-second drift between the time set and the time
            // computed: 1000500 ms and 1000999 ms both give 1000.
            times.add(alarm.getTriggerAtMs() / 1000);
        }
        return times;
    }

    private static Set<Long> startTimes(int... alarmIds) {
        Set<Long> times = new TreeSet<Long>();
        for (int id : alarmIds) {
            // Truncated exactly as scheduledTimes does, so both sides of an assertion use the same
            // unit.
            times.add(MyApp.getAlarmStartTimeInMil(id) / 1000);
        }
        return times;
    }

    private boolean bootReceiverEnabled() {
        // Only an explicit ENABLED state counts; the manifest default state reads as not enabled.
        return context.getPackageManager().getComponentEnabledSetting(new ComponentName(context, MyAlarmBootReceiver.class))
                == PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
    }

    private static Set<String> savedAlarms() {
        // Null when nothing has been stored under "keys" yet; the entries are talk ids written as
        // strings.
        return MyApp.prefs.getStringSet("keys", null);
    }

    @Test
    public void scheduleShowsBlocksAndRowsWithTheirStateAtTheMoment() {
        AppRun.clockAt(15, 10, 15);
        ListView list = openSchedule(AppRun.start());

        // Four block headers plus nineteen talks; headers are plain TextViews, which is why row 0
        // is cast directly while talk rows are searched by id.
        assertEquals(4 + 19, list.getAdapter().getCount());
        assertEquals("Palco principal", ((TextView) row(list, 0)).getText().toString());
        View first = row(list, 1);
        assertEquals("09:30", ((TextView) first.findViewById(R.id.dateStringTV)).getText().toString());
        assertEquals("10:00", ((TextView) first.findViewById(R.id.dateString2TV)).getText().toString());
        assertEquals("Abertura do evento", ((TextView) first.findViewById(R.id.nameStringTV)).getText().toString());
        // Talk 1 has ended, talk 2 is on, talk 3 is still to come.
        assertFalse(box(list, 1).isEnabled());
        // An ended talk's box is dimmed to an alpha of 0.3 as well as disabled.
        assertEquals(0.3f, box(list, 1).getAlpha(), 0.001f);
        // At this clock the talk in progress gets a light grey background and the one still to
        // come a white one.
        assertEquals(Color.LTGRAY, ((ColorDrawable) row(list, 2).getBackground()).getColor());
        assertTrue(box(list, 2).isEnabled());
        assertEquals(Color.WHITE, ((ColorDrawable) row(list, 3).getBackground()).getColor());
        assertTrue(box(list, 3).isEnabled());
        // The placeholder row 17, at position 19, can't take an alarm.
        list.setSelection(19);
        // Lets the list lay out the rows it scrolled to, so row 19 has a view to read.
        AppRun.idle();
        assertEquals("Programação a confirmar", ((TextView) row(list, 19).findViewById(R.id.nameStringTV)).getText().toString());
        assertFalse(box(list, 19).isEnabled());
        // The alarm of the talk that has ended is not left set.
        assertEquals(startTimes(2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 18, 19), scheduledTimes());
    }

    @Test
    public void firstRunBeforeTheEventSetsEveryAlarmButSeventeenAtItsStart() {
        AppRun.clockAt(14, 12, 0);
        AppRun.start();

        // Eighteen alarms: all nineteen talks but 17, each set at its own start time.
        assertEquals(startTimes(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 18, 19), scheduledTimes());
        assertEquals(18, savedAlarms().size());
        assertFalse(savedAlarms().contains("17"));
        assertTrue(bootReceiverEnabled());
    }

    @Test
    public void tappingABoxSetsThenCancelsItsAlarmAndTheChoiceSurvivesARestart() {
        AppRun.clockAt(14, 12, 0);
        ListView list = openSchedule(AppRun.start());
        assertTrue(box(list, 3).isChecked());

        box(list, 3).performClick();
        // Runs the queued main-thread work so the toast, the alarm change and the saved set are
        // all settled before the checks.
        AppRun.idle();
        assertEquals("Alarme desativado!", ShadowToast.getTextOfLatestToast());
        assertFalse(box(list, 3).isChecked());
        assertFalse(scheduledTimes().contains(MyApp.getAlarmStartTimeInMil(3) / 1000));
        assertFalse(savedAlarms().contains("3"));

        box(list, 3).performClick();
        AppRun.idle();
        assertEquals("Alarme setado para 10:40", ShadowToast.getTextOfLatestToast());
        assertTrue(box(list, 3).isChecked());
        assertTrue(scheduledTimes().contains(MyApp.getAlarmStartTimeInMil(3) / 1000));

        // Unchecking 4 before the restart checks that the saved set drives both a kept check (3)
        // and a dropped one (4).
        box(list, 4).performClick();
        AppRun.idle();
        AppRun.newProcess();
        list = openSchedule(AppRun.start());
        assertTrue(box(list, 3).isChecked());
        assertFalse(box(list, 4).isChecked());
    }

    @Test
    public void tappingATalkThatHasStartedSaysSoAndLeavesTheBoxUnchecked() {
        AppRun.clockAt(15, 10, 15);
        ListView list = openSchedule(AppRun.start());

        box(list, 2).performClick();
        assertEquals("Este evento ja começou!", ShadowToast.getTextOfLatestToast());
        assertFalse(box(list, 2).isChecked());
        // The click leaves the box unchecked, yet the MyApp array still holds true for talk 2.
        assertTrue(MyApp.mSparseBooleanArray.get(2));
    }

    /**
     * Sends the broadcast of the alarm set for that start time, and runs the service it starts.
     */
    private void goOff(long startTime) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms()) {
            // Matching by second fires every alarm scheduled in that second, not just one.
            if (alarm.getTriggerAtMs() / 1000 == startTime / 1000) {
                shadowOf(alarmManager).fireAlarm(alarm);
            }
        }
        AppRun.idle();
        // The alarm's broadcast only starts MyAlarmSchedulingService; Robolectric does not run
        // started services, so the test builds it and runs handleIntent itself.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MyAlarmSchedulingService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildIntentService(MyAlarmSchedulingService.class, service).create().handleIntent();
    }

    @Test
    public void alarmGoingOffNotifiesTheTalkAndUnchecksItsRow() {
        AppRun.clockAt(14, 12, 0);
        ListView list = openSchedule(AppRun.start());

        goOff(MyApp.getAlarmStartTimeInMil(3));
        // Lets the open list take in the change the service made before its box is read.
        AppRun.idle();

        Notification notification = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("Bate-papo com dubladores", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("Palco principal:\n10:40 / 11:10 - Bate-papo com dubladores",
                notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        assertFalse(box(list, 3).isChecked());
        assertFalse(savedAlarms().contains("3"));
    }

    @Test
    public void alarmGoingOffWithoutTheScheduleOpenDropsItFromTheSavedChoice() {
        AppRun.clockAt(14, 12, 0);
        AppRun.start();

        goOff(MyApp.getAlarmStartTimeInMil(5));

        // Even with no schedule view open, firing clears both the in-memory flag and the saved
        // key, while other talks keep theirs.
        assertFalse(MyApp.mSparseBooleanArray.get(5));
        assertFalse(savedAlarms().contains("5"));
        assertTrue(savedAlarms().contains("4"));
    }

    @Test
    public void afterARebootTheSavedAlarmsAreSetAgain() {
        AppRun.clockAt(14, 12, 0);
        ListView list = openSchedule(AppRun.start());
        box(list, 3).performClick();
        AppRun.idle();
        // A reboot forgets every alarm and the app's memory.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms()) {
            alarmManager.cancel(alarm.operation);
        }
        AppRun.newProcess();

        // The boot broadcast must set alarms again from the saved set alone, since the process
        // state was reset: 3 stays off, 17 is never set, and 1 is back because the clock is still
        // before the event.
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        AppRun.idle();

        assertEquals(startTimes(1, 2, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 18, 19), scheduledTimes());
    }

    @Test
    public void onceTheEventDayHasPassedEveryAlarmIsCancelledAndEveryRowIsPast() {
        AppRun.clockAt(14, 12, 0);
        AppRun.start();
        // The clock is moved after a first run, so this start is the one that finds the day
        // already past.
        AppRun.clockAt(16, 9, 0);

        ListView list = openSchedule(AppRun.start());

        assertTrue(scheduledTimes().isEmpty());
        assertFalse(bootReceiverEnabled());
        for (int position = 0; position < list.getAdapter().getCount(); position++) {
            // getView with no recycled view builds every row, including those off screen, which
            // row() could not reach.
            View row = list.getAdapter().getView(position, null, list);
            assertTrue(row instanceof TextView || !row.findViewById(R.id.alarmCheckBox).isEnabled());
        }
        // FLAG_NO_CREATE returns null only when no matching PendingIntent exists, so this checks
        // that the broadcast for request code 3 was itself cancelled, not just dropped from
        // AlarmManager.
        assertNull(PendingIntent.getBroadcast(context, 3, new Intent(context, MyAlarmReceiver.class), PendingIntent.FLAG_NO_CREATE));
    }
}
