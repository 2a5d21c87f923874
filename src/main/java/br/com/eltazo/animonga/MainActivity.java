/*
 * Hosts the navigation drawer and the content container. Each drawer choice replaces the fragment
 * in the container and sets the action bar title. onCreate stores this activity in
 * MyApp.mainActivity and the fragment manager in a static field, starts a looping background
 * slide, then runs setTheAlarm, which refreshes the stored flags and alarms through MyApp and
 * cancels alarms whose times have passed. onCreateOptionsMenu records in MyApp.isDrawerOpen
 * whether the drawer is open, and ChegarFragment reads that flag when it builds its own menu. Back
 * must be pressed twice within three seconds to finish.
 */
package br.com.eltazo.animonga;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.Calendar;

public class MainActivity extends ActionBarActivity
        implements NavigationDrawerFragment.NavigationDrawerCallbacks {
    /**
     * Static and starting at 0, so the first back press always shows the toast. It keeps its value
     * if the activity is recreated while the process lives.
     */
    private static long timeToExit;

    private static boolean isFirstFragmentLoaded = false;
    /**
     * Fragment managing the behaviors, interactions and presentation of the navigation drawer.
     */
    private NavigationDrawerFragment mNavigationDrawerFragment;
    /**
     * Static, so other classes can reach the support fragment manager once onCreate has run.
     */
    public static FragmentManager myFM;
    /**
     * Used to store the last screen title. For use in {@link #restoreActionBar()}.
     */
    private CharSequence mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myFM = getSupportFragmentManager();
        setContentView(R.layout.activity_main);
        myBackground(findViewById(R.id.drawer_layout));


        // Must be set before setTheAlarm, which passes MyApp.mainActivity to the alarm calls.
        MyApp.mainActivity = this;

        mNavigationDrawerFragment = (NavigationDrawerFragment)
                getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        mTitle = getTitle();


        // Set up the drawer.
        mNavigationDrawerFragment.setUp(
                R.id.navigation_drawer,
                (DrawerLayout) findViewById(R.id.drawer_layout));

        setTheAlarm();

    }

    @Override
    public View onCreateView( String name, @NonNull Context context, @NonNull AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }



    /**
     * Slides the background from -30 to +30 pixels over 5000 ms, reversing forever. The image is
     * widened by 60 pixels, which matches the full 60-pixel sweep, and made 20 pixels taller than
     * the display.
     */
    private void myBackground (View mView) {

        final ImageView img_animation = (ImageView) mView.findViewById(
                R.id.fundoImageMain);

        TranslateAnimation translate = new TranslateAnimation(-30.0f, 30.0f,
                0.0f, 0.0f);
        translate.setDuration(5000);
        translate.setInterpolator(new AccelerateDecelerateInterpolator());
        translate.setRepeatCount(TranslateAnimation.INFINITE);
        translate.setRepeatMode(TranslateAnimation.REVERSE);
        if(img_animation !=null) {

            final int width = getWindowManager().getDefaultDisplay().getWidth()+60;
            final int height = getWindowManager().getDefaultDisplay().getHeight()+20;

            // The cast requires the image's parent to be a DrawerLayout.
            DrawerLayout.LayoutParams lp = (DrawerLayout.LayoutParams) img_animation.getLayoutParams();
            lp.height = height;
            lp.width = width;
            img_animation.setLayoutParams(lp);
            img_animation.startAnimation(translate);

        }
    }

    @Override
    public void onNavigationDrawerItemSelected(int position) {
        // update the main content by replacing fragments
        FragmentManager fragmentManager = getSupportFragmentManager();
        // IntroFragment is the default, so a position outside 0 to 7 still shows a fragment. In
        // that case the title stays unchanged.
        Fragment fragment = new IntroFragment();
        // Drawer positions are zero-based. Adding 1 maps position 0 to case 1 (IntroFragment) and
        // position 6 to case 7 (ChegarFragment).
        switch (position+1){
            case 1:
                mTitle = getString(R.string.title_section1_introdução);
                fragment = new IntroFragment();
                break;
            case 2:
                mTitle = getString(R.string.title_section2_sobre);
                fragment = new SobreFragment();
                break;
            case 3:
                mTitle = getString(R.string.title_section3_programacao);
                fragment = new ProgramacaoListFragment();
                break;
            case 4:
                mTitle = getString(R.string.title_section4_atracoes);
                fragment = new AtracoesFragment();
                break;
            case 5:
                mTitle = getString(R.string.title_section5_expositores);
                fragment = new ExpositoresFragment();
                break;
            case 6:
                mTitle = getString(R.string.title_section6_mapa);
                fragment = new MapaFragment();
                break;

            case 7:
                mTitle = getString(R.string.title_section7_local);
                fragment = new ChegarFragment();
                break;

            case 8:
                mTitle = getString(R.string.title_section8_apoio);
                fragment = new ApoioFragment();
                break;
        }
        // replace removes whatever fragment the container held before adding the new one.
        fragmentManager.beginTransaction()
                .replace(R.id.container, fragment)
                .commit();
    }

    /**
     * Sets the title from a 1-based section number. A number outside 1 to 8 leaves mTitle
     * unchanged. The action bar shows the title only when restoreActionBar runs.
     */
    public void onSectionAttached(int number) {

        switch (number) {
            case 1:
                mTitle = getString(R.string.title_section1_introdução);
                break;
            case 2:
                mTitle = getString(R.string.title_section2_sobre);
                break;
            case 3:
                mTitle = getString(R.string.title_section3_programacao);
                break;
            case 4:
                mTitle = getString(R.string.title_section4_atracoes);
                break;
            case 5:
                mTitle = getString(R.string.title_section5_expositores);
                break;
            case 6:
                mTitle = getString(R.string.title_section6_mapa);
                break;
            case 7:
                mTitle = getString(R.string.title_section7_local);
                break;
            case 8:
                mTitle = getString(R.string.title_section8_apoio);
                break;

        }
    }

    /**
     * Called from onCreateOptionsMenu when the drawer is closed, so the title shown matches the
     * current section.
     */
    public void restoreActionBar() {

        ActionBar actionBar = getSupportActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setTitle(mTitle);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean result = true;
        // With the drawer closed, the main menu is inflated and the title restored. With it open,
        // the superclass builds the menu. Either way, MyApp.isDrawerOpen is updated for
        // ChegarFragment.
        if (!mNavigationDrawerFragment.isDrawerOpen()) {
            MyApp.isDrawerOpen = false;
            Log.d("animongalog", " onCreateMenu Activity drawer NOT OPEN");
            // Only show items in the action bar relevant to this screen
            // if the drawer is not showing. Otherwise, let the drawer
            // decide what to show in the action bar.
            getMenuInflater().inflate(R.menu.main, menu);
            restoreActionBar();

        } else {
            MyApp.isDrawerOpen = true;
            Log.d("animongalog", " onCreateMenu Activity drawer OPEN");
            result = super.onCreateOptionsMenu(menu);
        }


        return result;
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        // No item is handled here; every selection goes to the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        finishApp();
    }

    private boolean finishApp() {

        // Example: a press at 10000 ms stores 10000. A press at 12000 finishes, because 10000 >
        // 9000. A press at 14000 instead shows the toast again and stores 14000.
        if (timeToExit > (Calendar.getInstance().getTimeInMillis() - 3000)) {
            finish();
        } else {
            Toast toast = Toast
                    .makeText(this, R.string.exit_message, Toast.LENGTH_SHORT);
            toast.show();
            timeToExit = Calendar.getInstance().getTimeInMillis();
        }
        // Always returns true, whether or not the activity finished.
        return true;
    }

    private void setTheAlarm() {

        // Runs first so that MyApp.eventDay and MyApp.now are set before they are compared.
        MyApp.setEventDate();

        if (MyApp.eventDay<MyApp.now) {
            MyApp.alarm.cancelAllAlarms(MyApp.mainActivity);
            Log.d("animongalog", "evento ja passou!");
        }

        // The flags are loaded and saved again before setAllMyAlarms runs.
        MyApp.loadMySparseBoolean();
        MyApp.saveMySparseBoolean();
        MyApp.setAllMyAlarms(MyApp.mainActivity);


        // For each n from 1 to 19, getAlarmPastTimeInMil(n) is compared with now, and the alarm
        // named "Alarm n" is cancelled if its time is earlier. A new alarm needs one more such
        // pair.
        if (MyApp.getAlarmPastTimeInMil(1)<MyApp.now){
            MyApp.alarm.cancelAlarm(MyApp.mainActivity, "Alarm 1");
        }
        if (MyApp.getAlarmPastTimeInMil(2)<MyApp.now){
            MyApp.alarm.cancelAlarm(MyApp.mainActivity, "Alarm 2");
        }
        if (MyApp.getAlarmPastTimeInMil(3)<MyApp.now){
            MyApp.alarm.cancelAlarm(MyApp.mainActivity, "Alarm 3");
        }
        if (MyApp.getAlarmPastTimeInMil(4)<MyApp.now){
            MyApp.alarm.cancelAlarm(MyApp.mainActivity, "Alarm 4");
        }
        if (MyApp.getAlarmPastTimeInMil(5)<MyApp.now){
            MyApp.alarm.cancelAlarm(MyApp.mainActivity, "Alarm 5");
        }
        if (MyApp.getAlarmPastTimeInMil(6)<MyApp.now){
            MyApp.alarm.cancelAlarm(MyApp.mainActivity, "Alarm 6");
        }
        if (MyApp.getAlarmPastTimeInMil(7)<MyApp.now){
            MyApp.alarm.cancelAlarm(MyApp.mainActivity, "Alarm 7");
        }
        if (MyApp.getAlarmPastTimeInMil(8)<MyApp.now){
            MyApp.alarm.cancelAlarm(MyApp.mainActivity, "Alarm 8");
        }
        if (MyApp.getAlarmPastTimeInMil(9)<MyApp.now){
            MyApp.alarm.cancelAlarm(MyApp.mainActivity, "Alarm 9");
        }
        if (MyApp.getAlarmPastTimeInMil(10)<MyApp.now){
            MyApp.alarm.cancelAlarm(MyApp.mainActivity, "Alarm 10");
        }
        if (MyApp.getAlarmPastTimeInMil(11)<MyApp.now){
            MyApp.alarm.cancelAlarm(MyApp.mainActivity, "Alarm 11");
        }
        if (MyApp.getAlarmPastTimeInMil(12)<MyApp.now){
            MyApp.alarm.cancelAlarm(MyApp.mainActivity, "Alarm 12");
        }
        if (MyApp.getAlarmPastTimeInMil(13)<MyApp.now){
            MyApp.alarm.cancelAlarm(MyApp.mainActivity, "Alarm 13");
        }
        if (MyApp.getAlarmPastTimeInMil(14)<MyApp.now){
            MyApp.alarm.cancelAlarm(MyApp.mainActivity, "Alarm 14");
        }
        if (MyApp.getAlarmPastTimeInMil(15)<MyApp.now){
            MyApp.alarm.cancelAlarm(MyApp.mainActivity, "Alarm 15");
        }
        if (MyApp.getAlarmPastTimeInMil(16)<MyApp.now){
            MyApp.alarm.cancelAlarm(MyApp.mainActivity, "Alarm 16");
        }
        if (MyApp.getAlarmPastTimeInMil(17)<MyApp.now){
            MyApp.alarm.cancelAlarm(MyApp.mainActivity, "Alarm 17");
        }
        if (MyApp.getAlarmPastTimeInMil(18)<MyApp.now){
            MyApp.alarm.cancelAlarm(MyApp.mainActivity, "Alarm 18");
        }
        if (MyApp.getAlarmPastTimeInMil(19)<MyApp.now){
            MyApp.alarm.cancelAlarm(MyApp.mainActivity, "Alarm 19");
        }

    }
}
