package com.lanrilin.cashday.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanrilin.cashday.AdManager;
import com.lanrilin.cashday.CashApp;
import com.lanrilin.cashday.CashDayDbHelper;
import com.lanrilin.cashday.R;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import server.CashDayServer;

/** Runs the app from its start against the server stand-in, shared by the tests. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {
    static CashDayServer server;

    @Before
    public void freshApp() throws Exception {
        if (server == null) {
            String url = System.getenv("CASHDAY_BASE_URL");
            server = CashDayServer.start(url == null || url.isEmpty() ? "http://localhost:8765/cashday/" : url, CashApp.getZenderNonce());
        }
        // Each test gets a new application; the process-wide singletons start over with it.
        Field db = CashDayDbHelper.class.getDeclaredField("instance");
        db.setAccessible(true);
        db.set(null, null);
        AdManager.instance = null;
        CashApp.setCounter(0);
    }

    /** Lets the app's background tasks finish before the next test's application starts. */
    @After
    public void drainTasks() throws Exception {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        waitFor(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
    }

    /** Idles the main looper until the condition holds, while server replies and tasks arrive. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /** Signs up (or in) through SplashActivity's form and returns the home screen it opens. */
    static MainActivity signUp(String name, String email, String invite) throws Exception {
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ((EditText) splash.findViewById(R.id.edt_name)).setText(name);
        ((EditText) splash.findViewById(R.id.edt_email)).setText(email);
        ((EditText) splash.findViewById(R.id.edt_invite)).setText(invite);
        splash.findViewById(R.id.btn_start).performClick();
        waitFor(() -> splash.isFinishing());
        return next(splash, MainActivity.class);
    }

    /** Opens the screen the given one started, as the system would. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The row a list's adapter binds at the position, as the user sees it. */
    static View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** Taps a list row a second after the last tap (the lists ignore quicker taps). */
    static void tap(RecyclerView list, int pos, int id) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        row(list, pos).findViewById(id).performClick();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String userId() {
        return CashApp.getPrefs().getUser().userId.objectId;
    }
}
