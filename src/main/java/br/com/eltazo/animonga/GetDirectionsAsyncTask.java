/*
 * Builds a Directions request from the origin, destination and mode in the map it is executed
 * with, and fetches the JSON answer on a background thread. The first route of that answer becomes
 * a list of points. The base address is read from the shared preferences under DIRECTIONS_URL_KEY,
 * with DIRECTIONS_URL as the fallback. Any exception, whether from the network or from parsing, is
 * logged and gives null, and onPostExecute then skips the fragment. Only a parsed route reaches
 * ChegarFragment.handleGetDirectionsResult.
 */
package br.com.eltazo.animonga;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Map;

/**
 * Asks the Directions web service for a route and hands its points to
 * ChegarFragment.handleGetDirectionsResult on the main thread. The map it is executed with holds
 * the keys that ChegarFragment.findDirections fills.
 */
public class GetDirectionsAsyncTask extends AsyncTask<Map<String, String>, Object, ArrayList<LatLng>> {

    public static final String USER_CURRENT_LAT = "user_current_lat";
    public static final String USER_CURRENT_LONG = "user_current_long";
    public static final String DESTINATION_LAT = "destination_lat";
    public static final String DESTINATION_LONG = "destination_long";
    public static final String DIRECTIONS_MODE = "directions_mode";

    /**
     * Preference key of the service's address, so that a run can point it at another server.
     */
    public static final String DIRECTIONS_URL_KEY = "directions_url";
    public static final String DIRECTIONS_URL = "https://maps.googleapis.com/maps/api/directions/json";

    private final ChegarFragment fragment;

    public GetDirectionsAsyncTask(ChegarFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected ArrayList<LatLng> doInBackground(Map<String, String>... params) {
        // Only the first map is read. The coordinate values are joined as strings, so a missing
        // key puts the text null into origin or destination.
        Map<String, String> paramMap = params[0];
        String url = Uri.parse(MyApp.prefs.getString(DIRECTIONS_URL_KEY, DIRECTIONS_URL)).buildUpon()
                .appendQueryParameter("origin", paramMap.get(USER_CURRENT_LAT) + "," + paramMap.get(USER_CURRENT_LONG))
                .appendQueryParameter("destination", paramMap.get(DESTINATION_LAT) + "," + paramMap.get(DESTINATION_LONG))
                .appendQueryParameter("mode", paramMap.get(DIRECTIONS_MODE))
                .build().toString();
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                InputStream in = connection.getInputStream();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // Reads to the end of the stream in 4096-byte chunks, keeping the whole body in
                // memory before decoding it as UTF-8.
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
                return readRoute(new JSONObject(body.toString("UTF-8")));
            } finally {
                // Disconnect runs whether parsing succeeds or throws, before the outer catch logs
                // the exception.
                connection.disconnect();
            }
        } catch (Exception e) {
            Log.d(MyApp.LOG_TAG, "rota nao encontrada: " + e);
            return null;
        }
    }

    /**
     * The points of the first route: where its first step starts, then where each step ends.
     */
    private static ArrayList<LatLng> readRoute(JSONObject answer) throws Exception {
        ArrayList<LatLng> points = new ArrayList<LatLng>();
        // Only routes[0] is read. An empty routes array makes getJSONObject throw, which
        // doInBackground turns into null. Legs are walked in order.
        JSONArray legs = answer.getJSONArray("routes").getJSONObject(0).getJSONArray("legs");
        for (int i = 0; i < legs.length(); i++) {
            JSONArray steps = legs.getJSONObject(i).getJSONArray("steps");
            for (int j = 0; j < steps.length(); j++) {
                // Only the very first step adds its start, and every step adds its end. For
                // example, one leg with steps A to B and B to C yields [A, B, C].
                if (points.isEmpty()) {
                    points.add(readLatLng(steps.getJSONObject(j).getJSONObject("start_location")));
                }
                points.add(readLatLng(steps.getJSONObject(j).getJSONObject("end_location")));
            }
        }
        // With no steps at all the list is empty, not null, and it still goes to the fragment.
        return points;
    }

    private static LatLng readLatLng(JSONObject location) throws Exception {
        return new LatLng(location.getDouble("lat"), location.getDouble("lng"));
    }

    @Override
    protected void onPostExecute(ArrayList<LatLng> result) {
        // Null marks a failed fetch, and the fragment's map is then left as it was.
        if (result != null) {
            fragment.handleGetDirectionsResult(result);
        }
    }
}
