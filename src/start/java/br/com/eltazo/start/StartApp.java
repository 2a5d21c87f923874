package br.com.eltazo.start;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;

import br.com.eltazo.animonga.AppRun;
import br.com.eltazo.animonga.GetDirectionsAsyncTask;
import br.com.eltazo.animonga.MainActivity;
import directions.DirectionsServer;

/**
 * The start command (see README): starts the app's MainActivity on Robolectric, the device here,
 * with the Directions stand-in running on loopback, and writes a PNG of what the screen shows.
 * <ul>
 * <li>-Dsection=N opens drawer section N (1 to 8) first;</li>
 * <li>-Dnow=yyyy-MM-dd'T'HH:mm sets the device's clock (default: this machine's);</li>
 * <li>-Dscreenshot=FILE is where the PNG goes (default: target/screen.png).</li>
 * </ul>
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        String now = System.getProperty("now");
        SystemClock.setCurrentTimeMillis(now == null || now.isEmpty()
                ? System.currentTimeMillis() : new SimpleDateFormat("yyyy-MM-dd'T'HH:mm").parse(now).getTime());

        DirectionsServer directions = new DirectionsServer();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(GetDirectionsAsyncTask.DIRECTIONS_URL_KEY, directions.url()).commit();
        try {
            MainActivity activity = AppRun.start();
            String section = System.getProperty("section");
            if (section != null && !section.isEmpty()) {
                AppRun.open(activity, Integer.parseInt(section));
            }

            View screen = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            String path = System.getProperty("screenshot");
            File file = new File(path == null || path.isEmpty() ? "target/screen.png" : path);
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            System.out.println("Screen of section " + (section == null ? "1" : section) + " written to " + file.getAbsolutePath());
        } finally {
            directions.stop();
        }
    }
}
