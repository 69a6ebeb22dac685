package com.lanrilin.cashday.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import com.lanrilin.cashday.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start here: mvn -q test -Dtest=AppStart -Dname=NAME -Demail=EMAIL. Signs up through
 * SplashActivity against the server stand-in, lands on the home screen and writes a screenshot of
 * each screen it opens under target/screens/.
 */
public class AppStart extends AppCase {
    @Test
    public void start() throws Exception {
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ((EditText) splash.findViewById(R.id.edt_name)).setText(System.getProperty("name", "Player"));
        ((EditText) splash.findViewById(R.id.edt_email)).setText(System.getProperty("email", "player@example.com"));
        screenshot(splash, "splash");
        splash.findViewById(R.id.btn_start).performClick();
        waitFor(() -> splash.isFinishing());
        MainActivity home = next(splash, MainActivity.class);
        screenshot(home, "home");
        // Rows 0 to 6 of the home list; each screen is opened from the home screen's latest
        // started intent.
        for (int i = 0; i < 7; i++) {
            Activity list = open(home, R.id.lst_items, i, R.id.ll_home);
            // From these two list screens, row 0 opens a further spin screen.
            if (list instanceof SpinListActivity) open(list, R.id.list_spin, 0, R.id.rl_spin);
            if (list instanceof NumberListActivity) open(list, R.id.list_number, 0, R.id.rl_spin);
        }
        for (int i : new int[]{1, 2, 3, 4, 5, 6, 7, 11}) open(home, R.id.lst_menu, i, R.id.ll_menu);
        System.out.println("Signed in as " + text(home, R.id.txt_name)
                + ", balance " + text(home, R.id.txt_dollar));
    }

    /** Taps row i of a list and screenshots the screen it opens, once its server reply is in. */
    static Activity open(Activity home, int listId, int i, int rowId) throws Exception {
        // tap idles for a second first, so the list accepts the tap.
        tap(home.findViewById(listId), i, rowId);
        Intent intent = shadowOf(home).getNextStartedActivity();
        // The screen class is taken from the started intent, so whatever a row opens can be built.
        Activity screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        // Waits until no dialog is showing, so the screenshot is taken after the reply has filled
        // the screen.
        waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        screenshot(screen, screen.getClass().getSimpleName());
        return screen;
    }

    static void screenshot(Activity activity, String name) throws Exception {
        View view = activity.getWindow().getDecorView();
        // The bitmap matches the decor view's laid-out size.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless, so the quality value 100 has no effect; a file with the same name
            // is overwritten.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
