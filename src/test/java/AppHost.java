/*
 * Chains each screen to the next by launching the intent that Robolectric's shadow records as
 * started by the previous activity. After Accept, the main looper is idled so the dialog's click
 * handler has called openMain before the next intent is read. Samples.idleUntil then waits for the
 * grid's fetch and for the full-screen image, both of which finish on worker threads. The
 * qualifier gives the run a fixed screen size.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bestwallpapersandbackgrounds.alienwallpapers.R;
import com.ralvania.cutewallpapers.helpers.Wallpaper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * The app's start under Robolectric: mvn -B test -Dtest=AppHost. Serves the sample wallpapers of
 * stubs/ on loopback, launches the launcher activity, plays the user's first taps (Accept, then the
 * first wallpaper tile), follows each started activity and prints what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h1000dp")
public class AppHost {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        WallpaperServer server = Samples.serve(null, "");
        Samples.installPicasso();
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Wallpaper server: " + server.getUrl());

        Activity splash = launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        AlertDialog consent = (AlertDialog) ShadowDialog.getLatestDialog();
        System.out.println("  dialog: " + ((TextView) consent.findViewById(android.R.id.message)).getText());
        System.out.println("  tap: Accept");
        consent.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Activity main = launch(shadowOf(splash).getNextStartedActivity());
        final RecyclerView grid = main.findViewById(R.id.grid);
        // The grid starts empty and fills once the fetch thread posts its result.
        Samples.idleUntil(() -> grid.getAdapter().getItemCount() > 0);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Read after the click, which starts FullScreenViewActivity with the shown list and the
        // tapped index.
        Intent opened = shadowOf(main).getNextStartedActivity();

        // Wallpaper tiles show only thumbnails; their names are those of the list the tap hands on.
        ArrayList<Wallpaper> shown = (ArrayList<Wallpaper>) opened.getSerializableExtra("wallpapers");
        Iterator<Wallpaper> names = shown.iterator();
        StringBuilder tiles = new StringBuilder();
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            // Ad tiles are told apart by having an ad_headline view. Every other tile takes the
            // next name, which works because shown keeps the grid's order with the ads left out.
            TextView headline = grid.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.ad_headline);
            tiles.append(headline != null ? "[ad: " + headline.getText() + "] " : names.next().getName() + " ");
        }
        System.out.println("  grid: " + tiles.toString().trim());
        System.out.println("  tap: first wallpaper tile");

        final Activity fullScreen = launch(opened);
        Samples.idleUntil(() -> Samples.shownPage(fullScreen).getDrawable() != null);
        // -1 marks a missing extra. The printed page number is one-based.
        int position = opened.getIntExtra("position", -1);
        Drawable image = Samples.shownPage(fullScreen).getDrawable();
        System.out.println("  page " + (position + 1) + " of " + shown.size() + ": " + shown.get(position).getName()
                + ", image " + image.getIntrinsicWidth() + "x" + image.getIntrinsicHeight() + ", file in files folder: "
                + new File(fullScreen.getFilesDir(), shown.get(position).getName()).isFile());
        server.stop();
    }

    /** Starts the activity an intent names, as Android would, and prints its name. */
    @SuppressWarnings("unchecked")
    private static Activity launch(Intent intent) throws ClassNotFoundException {
        String name = intent.getComponent().getClassName();
        System.out.println(name.substring(name.lastIndexOf('.') + 1) + ":");
        // Unchecked cast: the intent must name an Activity subclass on the test classpath,
        // otherwise Class.forName throws.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
        // setup() drives the activity through create, start and resume, as a real launch would.
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
