/*
 * Tests drawer section 7, the map showing the way to the venue, against a DirectionsServer started
 * on loopback before each test and stopped after it. Each test clears the app's statics, starts
 * MainActivity through AppRun and opens section 7. It then reads the map's markers, polylines and
 * camera through the GoogleMap of the child SupportMapFragment. Tests that need a device location
 * set it with deviceIsAt before openChegar starts the activity. The route arrives from a
 * background task, so those tests poll the main looper until a polyline appears.
 */
package br.com.eltazo.animonga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.MenuItem;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Arrays;

import directions.DirectionsServer;

@RunWith(RobolectricTestRunner.class)
public class ChegarFragmentTest {

    /**
     * The venue marker's position; the geo URI test expects these same coordinates.
     */
    private static final LatLng VENUE = new LatLng(-24.09186, -46.61760);
    /**
     * A device location away from the venue, used as the origin of the expected route.
     */
    private static final LatLng HERE = new LatLng(-23.96, -46.33);

    private final Context context = RuntimeEnvironment.getApplication();
    private DirectionsServer directions;
    private MainActivity activity;

    @Before
    public void startDirections() throws Exception {
        AppRun.newProcess();
        directions = new DirectionsServer();
        // This preference overrides GetDirectionsAsyncTask's default address, so routes are
        // fetched from the local server.
        useDirections(directions.url());
    }

    @After
    public void stopDirections() {
        directions.stop();
    }

    private void useDirections(String url) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(GetDirectionsAsyncTask.DIRECTIONS_URL_KEY, url).commit();
    }

    private ShadowLocationManager locationManager() {
        return shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
    }

    private void deviceIsAt(LatLng place) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(place.latitude);
        location.setLongitude(place.longitude);
        location.setTime(System.currentTimeMillis());
        locationManager().setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    private GoogleMap openChegar() {
        activity = AppRun.start();
        // The cast fails if section 7 ever shows a fragment other than ChegarFragment.
        ChegarFragment chegar = (ChegarFragment) AppRun.open(activity, 7);
        return ((SupportMapFragment) chegar.getChildFragmentManager().findFragmentById(R.id.map)).getMap();
    }

    private void assertRouteItem(int icon, int title) {
        MenuItem item = AppRun.actionBarItem(activity, R.id.menu_chegar);
        // Checks which drawable resource the item's icon was created from, not just that an icon
        // is set.
        assertEquals(icon, shadowOf(item.getIcon()).getCreatedFromResId());
        assertEquals(activity.getString(title), item.getTitle().toString());
    }

    private static void waitForRoute(GoogleMap map) throws InterruptedException {
        // Polls up to 100 times at 20 ms each, about two seconds, idling the main looper so
        // onPostExecute can run. It returns early once a polyline exists. On timeout it returns
        // silently, leaving the assertions to fail or, when no route is expected, to pass.
        for (int i = 0; i < 100 && map.getPolylines().isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static LatLngBounds boundsOf(LatLng a, LatLng b) {
        return new LatLngBounds.Builder().include(a).include(b).build();
    }

    private static void assertBounds(LatLngBounds expected, LatLngBounds actual) {
        assertEquals(expected.southwest, actual.southwest);
        assertEquals(expected.northeast, actual.northeast);
    }

    @Test
    public void opensWithTheVenueMarkedAndTheCameraOnIt() {
        GoogleMap map = openChegar();

        assertEquals(GoogleMap.MAP_TYPE_NORMAL, map.getMapType());
        MarkerOptions marker = map.getMarkers().get(0);
        assertEquals(VENUE, marker.getPosition());
        assertEquals(activity.getString(R.string.app_name), marker.getTitle());
        // These are the camera's starting bounds, which the failed-route test expects to find
        // unchanged.
        assertBounds(boundsOf(new LatLng(-24.09250, -46.60651), new LatLng(-24.09219, -46.62698)), map.getCameraBounds());
    }

    @Test
    public void withALocationTheRouteItemDrawsTheRedRouteToTheVenue() throws Exception {
        deviceIsAt(HERE);
        GoogleMap map = openChegar();
        assertRouteItem(R.drawable.ic_map, R.string.botao_chegar);
        // Once a location is known, GPS stopping leaves the route item as it is.
        locationManager().simulateGnssStatusStopped();
        AppRun.idle();
        assertRouteItem(R.drawable.ic_map, R.string.botao_chegar);

        AppRun.tap(activity, R.id.menu_chegar);
        waitForRoute(map);

        assertEquals(1, map.getPolylines().size());
        // readRoute yields the first step's start and then each step's end, so a one-step answer
        // gives exactly [HERE, VENUE].
        assertEquals(Arrays.asList(HERE, VENUE), map.getPolylines().get(0).getOptions().getPoints());
        assertEquals(Color.RED, map.getPolylines().get(0).getOptions().getColor());
        assertBounds(boundsOf(HERE, VENUE), map.getCameraBounds());
    }

    @Test
    public void withoutALocationItSaysSoAndTheRouteItemOpensLocationSettings() {
        openChegar();

        assertEquals("nao achei localização", ShadowToast.getTextOfLatestToast());
        assertRouteItem(R.drawable.ic_gps_off_white_48dp, R.string.gps_off_title);
        locationManager().simulateGnssStatusStopped();
        AppRun.idle();
        assertRouteItem(R.drawable.ic_gps_off_white_48dp, R.string.gps_off_title);

        AppRun.tap(activity, R.id.menu_chegar);
        // With no location, the item opens the location source settings instead of fetching a
        // route.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void theOtherItemOpensTheVenueInAMapsApp() {
        openChegar();

        AppRun.tap(activity, R.id.menu_ir);

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The URI shows -46.6176 because a double holding -46.61760 prints without the trailing
        // zero.
        assertEquals(Uri.parse("geo:-24.09186,-46.6176"), intent.getData());
    }

    @Test
    public void aRouteThatCantBeFetchedLeavesTheMapAsItWas() throws Exception {
        // A port on this machine that nothing listens on.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        // Closing the socket frees the port, so a connection to it is expected to be refused and
        // doInBackground returns null.
        closed.close();
        useDirections("http://" + closed.getInetAddress().getHostAddress() + ":" + closed.getLocalPort() + DirectionsServer.PATH);
        deviceIsAt(HERE);
        GoogleMap map = openChegar();

        AppRun.tap(activity, R.id.menu_chegar);
        // No polyline ever appears here, so waitForRoute runs its full two seconds.
        waitForRoute(map);

        assertTrue(map.getPolylines().isEmpty());
        assertBounds(boundsOf(new LatLng(-24.09250, -46.60651), new LatLng(-24.09219, -46.62698)), map.getCameraBounds());
    }
}
