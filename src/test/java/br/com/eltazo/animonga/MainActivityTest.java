/*
 * Checks MainActivity as a user meets it, through AppRun, with a fresh start for each test. It
 * covers what launch shows, how the drawer moves between sections and titles, how the toggle state
 * is recorded in MyApp.isDrawerOpen, the two-step back exit, and the exhibitors grid. Statics are
 * cleared before each start, so no test sees state left by another.
 */
package br.com.eltazo.animonga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity activity;

    @Before
    public void startApp() {
        AppRun.newProcess();
        activity = AppRun.start();
    }

    @Test
    public void startShowsTheIntroWithItsTitleOverASlidingBackground() {
        // Start alone shows section 1, because NavigationDrawerFragment.onCreate selects position
        // 0.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof IntroFragment);
        assertEquals("Introdução", activity.getSupportActionBar().getTitle());
        assertNotNull(activity.findViewById(R.id.fundoImageMain).getAnimation());
    }

    @Test
    public void eachDrawerItemOpensItsOwnSectionAndTitle() {
        Class<?>[] sections = {IntroFragment.class, SobreFragment.class, ProgramacaoListFragment.class,
                AtracoesFragment.class, ExpositoresFragment.class, MapaFragment.class, ChegarFragment.class,
                ApoioFragment.class};
        String[] titles = {"Introdução", "Sobre", "Programação", "Atrações", "Expositores", "Mapa",
                "Como chegar", "Apoio"};
        // Walks from 8 down to 1, so every section, including the intro shown at start, is reached
        // by a tap that changes the fragment.
        for (int section = 8; section >= 1; section--) {
            assertEquals(sections[section - 1], AppRun.open(activity, section).getClass());
            assertEquals(titles[section - 1], activity.getSupportActionBar().getTitle());
        }
    }

    @Test
    public void homeButtonOpensAndClosesTheDrawerAndTheMenuRecordsIt() {
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);

        AppRun.toggleDrawer(activity);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // MyApp.isDrawerOpen changes when opening or closing the drawer rebuilds the options menu,
        // which the idling in toggleDrawer lets happen.
        assertTrue(MyApp.isDrawerOpen);

        AppRun.toggleDrawer(activity);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(MyApp.isDrawerOpen);
    }

    @Test
    public void backOnceShowsTheExitMessageAndTwiceFinishes() {
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.exit_message), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // A second press right after the first finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void expositoresShowsTheThirteenImagesInOrder() {
        GridView grid = (GridView) AppRun.open(activity, 5).getView();
        // Thirteen is the length of Expositores.EXPOSITORES, and the adapter's count comes
        // straight from that array.
        assertEquals(13, grid.getAdapter().getCount());
        for (int i = 0; i < 13; i++) {
            // Passing null as convertView makes the adapter build a new ImageView for each
            // position.
            ImageView image = (ImageView) grid.getAdapter().getView(i, null, grid);
            assertEquals(Expositores.EXPOSITORES[i].resourceId, shadowOf(image.getDrawable()).getCreatedFromResId());
        }
    }
}
