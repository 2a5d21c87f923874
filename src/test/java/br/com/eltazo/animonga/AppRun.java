package br.com.eltazo.animonga;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.Calendar;

/**
 * Runs the app as a user does: started from MainActivity, moved through the drawer, on a chosen
 * day of the event. The start command uses it too.
 */
public final class AppRun {

    private AppRun() {
    }

    /**
     * Forgets what an earlier test left in the app's statics, as a new process would.
     */
    static void newProcess() {
        MyApp.mSparseBooleanArray.clear();
        ProgramacaoListFragment.myListAdapter = null;
    }

    /**
     * Sets the device's clock, which the app reads through System.currentTimeMillis(), to a local
     * time on the given day of February 2015; the event is on the 15th.
     */
    static void clockAt(int day, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(2015, Calendar.FEBRUARY, day, hour, minute);
        SystemClock.setCurrentTimeMillis(calendar.getTimeInMillis());
    }

    public static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    /**
     * Opens the drawer with the home button, taps section 1..8 and returns the fragment it shows.
     */
    public static Fragment open(MainActivity activity, int section) {
        toggleDrawer(activity);
        ListView drawer = (ListView) activity.findViewById(R.id.navigation_drawer);
        drawer.performItemClick(drawer.getChildAt(section - 1), section - 1, section - 1);
        settle(activity);
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    static void toggleDrawer(MainActivity activity) {
        shadowOf(activity).clickMenuItem(android.R.id.home);
        settle(activity);
    }

    /**
     * Lets a second go by, drawing the screen at each frame: the drawer slides as it is drawn.
     */
    private static void settle(Activity activity) {
        View screen = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            screen.draw(canvas);
        }
        idle();
    }

    private static Toolbar actionBar(MainActivity activity) {
        return (Toolbar) activity.findViewById(android.support.v7.appcompat.R.id.action_bar);
    }

    static MenuItem actionBarItem(MainActivity activity, int id) {
        return actionBar(activity).getMenu().findItem(id);
    }

    /**
     * Taps an action bar item.
     */
    static void tap(MainActivity activity, int id) {
        actionBar(activity).getMenu().performIdentifierAction(id, 0);
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
