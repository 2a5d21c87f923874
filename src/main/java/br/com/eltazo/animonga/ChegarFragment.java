/*
 * Shows a map with a fixed destination marker, finds the device's last known location through
 * Google Play services, and offers two action bar items: draw a route to PLACE1, or open PLACE1 in
 * another map app. onCreate builds the API client and onStart connects it. onConnected then stores
 * the location and sets isTrajetoOk, and setTrajetoOk shows that state on the route menu item.
 * onResume and onPause add and remove a GPS status listener. A route request goes through
 * findDirections to GetDirectionsAsyncTask, and handleGetDirectionsResult draws the points it is
 * given as a red polyline and reframes the camera.
 */
package br.com.eltazo.animonga;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ChegarFragment extends Fragment implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener  {

    /**
     * PLACE1 is the destination: it is the marker, the end of the route, the geo URI target and a
     * corner of the bounds after a route. PLACE2 and PLACE3 are used only to frame the first
     * camera view.
     */
    private static final LatLng PLACE1 = new LatLng(-24.09186, -46.61760);
    private static final LatLng PLACE2 = new LatLng(-24.09250, -46.60651);
    private static final LatLng PLACE3 = new LatLng(-24.09219, -46.62698);
    /**
     * Static, so it is shared by every instance of this fragment. It is null until onConnected
     * sets it, either to the device location or to PLACE1 when no location is found. It becomes
     * one corner of the camera bounds after a route is drawn.
     */
    private static LatLng MyPlace ;
    
    private GoogleMap map;
    /**
     * Holds the route that is on screen, so the next result can remove it first and only one route
     * shows at a time.
     */
    private Polyline newPolyline;
    private SupportMapFragment mapFrag;

    private LocationManager locationManager;
    private MyGpsListener mGpsListener;


    private Menu optionsMenu;

    /**
     * Filled by getScreenDimensions and passed to newLatLngBounds, which needs a viewport size in
     * pixels.
     */
    private int width, height;
    private LatLngBounds latlngBounds;

    protected static final String TAG = "animongalog";
    /**
     * Provides the entry point to Google Play services.
     */
    protected GoogleApiClient mGoogleApiClient;

    /**
     * Represents a geographical location.
     */
    protected Location mLastLocation;

    /**
     * Set true only when onConnected got a non-null location, together with mLastLocation. It
     * decides whether the route item asks for directions or opens the location settings.
     */
    private boolean isTrajetoOk;





    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The client is built here and connected in onStart, which runs after onCreate, so connect
        // never sees an unbuilt client.
        buildGoogleApiClient();
        Log.d(TAG," onCreate");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        View view = inflater.inflate(R.layout.fragment_chegar, container, false);
        // Must run before configMap, which reads width and height for the camera bounds.
        getScreenDimensions();
        mapFrag = (SupportMapFragment)getChildFragmentManager().findFragmentById(R.id.map);
        map = mapFrag.getMap();
        configMap();
        return view;
    }




    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
            optionsMenu = menu;
            // MainActivity sets this flag while it builds its own menu. When the drawer is open
            // the fragment adds no items.
            if (!MyApp.isDrawerOpen) {
                inflater.inflate(R.menu.chegar_main, menu); // Adds the items defined in res/menu/chegar_main.xml to the action bar
                // Applies the current state again because the menu can be rebuilt after
                // onConnected has already run.
                setTrajetoOk(isTrajetoOk);
            }
            super.onCreateOptionsMenu(menu, inflater);

    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;

        switch (item.getItemId()){
            case R.id.menu_chegar:


                // When isTrajetoOk is true, mLastLocation is non-null, because onConnected sets
                // both together.
                if (isTrajetoOk) {
                    findDirections(mLastLocation.getLatitude(), mLastLocation.getLongitude(), PLACE1.latitude, PLACE1.longitude, "driving");
                }else {
                    Intent it = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(it);
                }

                handled = true;
                break;
            case R.id.menu_ir:
                // Doubles are joined with Double.toString, so PLACE1 gives
                // "geo:-24.09186,-46.6176" (the trailing zero drops).
                String uri = "geo:"+ PLACE1.latitude + "," + PLACE1.longitude;
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
                handled = true;
                break;
            default:
                // Not one of our items, pass up the stack for handling
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;

    }

    /**
     * Changes only the icon and title of the route item and leaves isTrajetoOk as it is. It does
     * nothing when the menu has not been built yet, or when the item is missing because the drawer
     * was open.
     */
    public void setTrajetoOk(boolean trajeto){
        if (optionsMenu!=null) {
            MenuItem refreshItem = optionsMenu.findItem(R.id.menu_chegar);
            if (refreshItem!=null) {
                if (trajeto) {
                    refreshItem.setIcon(R.drawable.ic_map);
                    refreshItem.setTitle(getString(R.string.botao_chegar));
                } else {
                    refreshItem.setIcon(R.drawable.ic_gps_off_white_48dp);
                    refreshItem.setTitle(getString(R.string.gps_off_title));
                }
            }
        }

    }

    @Override
    public void onResume() {
        Log.d(TAG," onResume");
        super.onResume();
        // The new listener is kept in a field so onPause removes the same instance it added.
        mGpsListener = new MyGpsListener();
        locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        locationManager.addGpsStatusListener(mGpsListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (locationManager !=null)
            locationManager.removeGpsStatusListener(mGpsListener);
    }

    /**
     * Builds a GoogleApiClient. Uses {@code #addApi} to request the
     * LocationServices API.
     */
    protected synchronized void buildGoogleApiClient() {
        Log.d(TAG, " buildGoogleApiClient");
        mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, " onStart");
        mGoogleApiClient.connect();
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(TAG, " onStop");
        // Disconnects only when connected, since connect may still be pending or may have failed.
        if (mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
    }

    /**
     * Runs when a GoogleApiClient object successfully connects.
     */
    @Override
    public void onConnected(Bundle connectionHint) {
        // Provides a simple way of getting a device's location and is well suited for
        // applications that do not require a fine-grained location and that do not need location
        // updates. Gets the best and most recent location currently available, which may be null
        // in rare cases when a location is not available.
        mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        // When the location is null, MyPlace falls back to PLACE1 so the later bounds get two
        // points, and the route item shows the GPS-off icon and title.
        if (mLastLocation != null) {
            Log.d(TAG, "localização lat"+mLastLocation.getLatitude()+" long"+mLastLocation.getLongitude());
            isTrajetoOk = true;
            setTrajetoOk(true);
            MyPlace = new LatLng(mLastLocation.getLatitude(), mLastLocation.getLongitude());

        } else {
            MyPlace = PLACE1;
            Log.d(TAG, "nao achei localização");
            Toast.makeText(getActivity(), "nao achei localização",Toast.LENGTH_LONG).show();
            isTrajetoOk = false;
            setTrajetoOk(false);
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // Refer to the reference doc for ConnectionResult to see what error codes might
        // be returned in onConnectionFailed.
        Log.i(TAG, "Connection failed: ConnectionResult.getErrorCode() = " + result.getErrorCode());
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // The connection to Google Play services was lost for some reason. We call connect() to
        // attempt to re-establish the connection.
        Log.i(TAG, "Connection suspended");
        // A new connection runs onConnected again, which refreshes the location and the menu
        // state.
        mGoogleApiClient.connect();
    }



    //*******************************Funções para o mapa

    public void configMap(){

        // Frames PLACE2 and PLACE3 in a viewport of width × height pixels with 150 pixels of
        // padding, and turns on the map's own my-location layer.
        map = mapFrag.getMap();
        map.setMapType(GoogleMap.MAP_TYPE_NORMAL );
        map.addMarker(new MarkerOptions().position(PLACE1).title(getString(R.string.app_name)));
        latlngBounds = createLatLngBoundsObject(PLACE2, PLACE3);
        map.moveCamera(CameraUpdateFactory.newLatLngBounds(latlngBounds, width, height, 150));
        map.setMyLocationEnabled(true);

    }


    /**
     * Points are added in list order, so the line follows the sequence it receives. The old line
     * is removed before the new one is added.
     */
    public void handleGetDirectionsResult(ArrayList<LatLng> directionPoints) {
        PolylineOptions rectLine = new PolylineOptions().width(5).color(Color.RED);

        for(int i = 0 ; i < directionPoints.size() ; i++) {
            rectLine.add(directionPoints.get(i));
        }
        if (newPolyline != null) {
            newPolyline.remove();
        }
        newPolyline = map.addPolyline(rectLine);
    	/*
    	 * After Directions are added to the for zoom size of the map accordingly.
    	 */
        latlngBounds = createLatLngBoundsObject(MyPlace, PLACE1);
        map.animateCamera(CameraUpdateFactory.newLatLngBounds(latlngBounds, width, height, 150));
    }

    private void getScreenDimensions() {
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        width = display.getWidth();
        height = display.getHeight();
    }

    /**
     * Returns the smallest box holding both points, or null if either point is null.
     */
    private LatLngBounds createLatLngBoundsObject(LatLng firstLocation, LatLng secondLocation) {
        if (firstLocation != null && secondLocation != null) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            builder.include(firstLocation).include(secondLocation);

            return builder.build();
        }
        return null;
    }

    public void findDirections(double fromPositionDoubleLat, double fromPositionDoubleLong,
                               double toPositionDoubleLat, double toPositionDoubleLong, String mode) {
        // This local map holds the request parameters and hides the GoogleMap field inside this
        // method.
        Map<String, String> map = new HashMap<String, String>();

        // Coordinates go in as decimal strings under fixed keys. The route menu item passes
        // "driving" as the mode.
        map.put("user_current_lat",
                String.valueOf(fromPositionDoubleLat));

        map.put("user_current_long",
                String.valueOf(fromPositionDoubleLong));

        map.put("destination_lat",
                String.valueOf(toPositionDoubleLat));

        map.put("destination_long",
                String.valueOf(toPositionDoubleLong));

        map.put("directions_mode", mode);

        // The task gets this fragment together with the parameter map.
        GetDirectionsAsyncTask asyncTask = new GetDirectionsAsyncTask(ChegarFragment.this);
        asyncTask.execute(map);
    }


    /**
     * Only GPS_EVENT_STOPPED changes the UI. Every other event type is only logged, and events are
     * ignored when locationManager is null.
     */
    protected class MyGpsListener implements GpsStatus.Listener {
        private long locationTime = 0;

        @Override
        public void onGpsStatusChanged(int type) {
            Log.d(TAG, "GPS type " + type);
            if (locationManager != null) {
                switch (type) {

                    case GpsStatus.GPS_EVENT_STARTED:
                        Log.d(TAG, "GPS ENABLED 3 ");
                        break;
                    case GpsStatus.GPS_EVENT_STOPPED:
                        // If a location was already found, the route item keeps its route state
                        // even after GPS stops.
                        if (!isTrajetoOk)
                            setTrajetoOk(false);
                        Log.d(TAG, "GPS DISABLED");
                        break;
                    case GpsStatus.GPS_EVENT_FIRST_FIX:
                        Log.d(TAG, "GPS ENABLED 1");
                        break;
                    case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
                        Log.d(TAG, "GPS ENABLED 2");
                        break;
                    default:
                        Log.d(TAG, "unknown GpsStatus event type. " + type);
                        break;

                }

            }
        }

    }
}
