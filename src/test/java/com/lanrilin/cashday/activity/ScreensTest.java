/*
 * Checks the home screen's item list, its side menu and drawer, the help pager, settings, FAQs,
 * the rate, share and contact intents, and the ad timing, each starting from a signed-up user.
 * Screens are mostly identified by the intents they start. The home-item loop uses a new
 * MainActivity for each click, because opening an item finishes home. The ad test changes the
 * server's ad settings only around sign-up, plays two boxes through openBox and counts log entries
 * under the ad tag.
 */
package com.lanrilin.cashday.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.lanrilin.cashday.AdManager;
import com.lanrilin.cashday.CashApp;
import com.lanrilin.cashday.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

public class ScreensTest extends AppCase {

    /**
     * Clicks row i of the given list and returns the next intent the activity started; the intent
     * is taken off Robolectric's queue, so a later call sees the one after it.
     */
    private static Intent click(Activity a, int listId, int i) {
        row(a.findViewById(listId), i).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Lets the screen draw frames for a second, which is what runs the drawer's slide. */
    private static void frames(Activity a) {
        View decor = a.getWindow().getDecorView();
        // An offscreen bitmap the size of the window serves as the canvas; 60 draws 17 ms apart
        // cover about one second.
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 60; i++) {
            idle(17);
            decor.draw(canvas);
        }
    }

    @Test
    public void homeItemsAndMenuRowsOpenTheirScreensAndUpTogglesTheDrawer() throws Exception {
        MainActivity home = signUp("Ann", "ann@home.test", "");
        // The home list has 7 items and the side menu 13 rows.
        assertEquals(7, ((RecyclerView) home.findViewById(R.id.lst_items)).getAdapter().getItemCount());
        assertEquals(13, ((RecyclerView) home.findViewById(R.id.lst_menu)).getAdapter().getItemCount());

        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        // The up button opens the drawer, and back closes it again rather than leaving home.
        shadowOf(home).clickMenuItem(android.R.id.home);
        frames(home);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        home.onBackPressed();
        frames(home);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(home.isFinishing());

        Class<?>[] items = {DailyCheckActivity.class, SpinListActivity.class, NumberListActivity.class,
                ScratchListActivity.class, BoxListActivity.class, BuyActivity.class, InviteActivity.class};
        // Each item gets a new home screen because opening an item finishes home; item i must
        // start the matching class in items.
        for (int i = 0; i < items.length; i++) {
            MainActivity h = Robolectric.buildActivity(MainActivity.class).setup().get();
            assertEquals(items[i].getName(), click(h, R.id.lst_items, i).getComponent().getClassName());
            assertTrue(h.isFinishing());
        }
        // Menu rows 1 to 7 and 11 open these screens in order; rows 8 to 10 start outside intents
        // and are checked in a later test.
        int[] rows = {1, 2, 3, 4, 5, 6, 7, 11};
        Class<?>[] screens = {RedeemActivity.class, RedeemCashActivity.class, HistoryActivity.class,
                LeaderBoardActivity.class, ReferralActivity.class, HelpActivity.class, SettingsActivity.class,
                FAQsActivity.class};
        for (int i = 0; i < rows.length; i++) {
            MainActivity h = Robolectric.buildActivity(MainActivity.class).setup().get();
            assertEquals(screens[i].getName(), click(h, R.id.lst_menu, rows[i]).getComponent().getClassName());
        }
    }

    @Test
    public void howToPlayHasFourPagesWithArrows() throws Exception {
        MainActivity home = signUp("Ann", "ann@help.test", "");
        // Row 6 of the menu opens the help pager.
        row(home.findViewById(R.id.lst_menu), 6).performClick();
        HelpActivity help = next(home, HelpActivity.class);
        ViewPager pager = help.findViewById(R.id.pager);
        View left = help.findViewById(R.id.img_left), right = help.findViewById(R.id.img_right);
        // Each arrow tap moves one page; the left arrow is hidden on page 0 and the right one on
        // page 3, the last.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(View.GONE, left.getVisibility());
        right.performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.VISIBLE, left.getVisibility());
        right.performClick();
        right.performClick();
        assertEquals(3, pager.getCurrentItem());
        assertEquals(View.GONE, right.getVisibility());
        left.performClick();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(View.VISIBLE, right.getVisibility());
    }

    @Test
    public void settingsShowsThePlayerAndOpensItsPages() throws Exception {
        MainActivity home = signUp("Ann", "ann@settings.test", "");
        row(home.findViewById(R.id.lst_menu), 7).performClick();
        SettingsActivity settings = next(home, SettingsActivity.class);
        // Settings shows the user id and the version, and its rows open FAQs, help, and a web
        // screen that loads the terms or privacy page under CashApp's base link.
        assertEquals(userId(), text(settings, R.id.txt_playerid));
        assertEquals("1.0.0", text(settings, R.id.txt_version));

        settings.findViewById(R.id.txt_faqs).performClick();
        next(settings, FAQsActivity.class);
        settings.findViewById(R.id.txt_htp).performClick();
        next(settings, HelpActivity.class);
        settings.findViewById(R.id.txt_tc).performClick();
        WebActivity terms = next(settings, WebActivity.class);
        assertEquals(CashApp.getBaseLink() + "terms_of_use.html", shadowOf(terms.webView).getLastLoadedUrl());
        settings.findViewById(R.id.txt_privacy).performClick();
        WebActivity privacy = next(settings, WebActivity.class);
        assertEquals(CashApp.getBaseLink() + "privacy_policy.html", shadowOf(privacy.webView).getLastLoadedUrl());
    }

    @Test
    public void faqsShowTheTextAndUpGoesHome() throws Exception {
        MainActivity home = signUp("Ann", "ann@faqs.test", "");
        row(home.findViewById(R.id.lst_menu), 11).performClick();
        FAQsActivity faqs = next(home, FAQsActivity.class);
        assertEquals(faqs.getString(R.string.faqs_text), text(faqs, R.id.txt_faqs));
        // Up on the FAQs screen finishes it and starts home.
        shadowOf(faqs).clickMenuItem(android.R.id.home);
        assertTrue(faqs.isFinishing());
        next(faqs, MainActivity.class);
    }

    @Test
    public void rateShareAndContactStartTheirIntents() throws Exception {
        MainActivity home = signUp("Ann", "ann@rate.test", "");
        // Row 8 views the store page by package id, row 9 wraps a plain-text send of the share
        // text in a chooser, and row 10 wraps a mailto send in a chooser; home stays open
        // throughout.
        Intent rate = click(home, R.id.lst_menu, 8);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.lanrilin.cashday", rate.getDataString());

        Intent share = click(home, R.id.lst_menu, 9);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(home.getString(R.string.share_txt), send.getStringExtra(Intent.EXTRA_TEXT));

        Intent contact = click(home, R.id.lst_menu, 10);
        assertEquals(Intent.ACTION_CHOOSER, contact.getAction());
        Intent mail = contact.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertFalse(home.isFinishing());
    }

    /** Opens box i on the list and feeds the opened box's result back, as the system would. */
    private static void openBox(BoxListActivity list, int i) throws Exception {
        idle(1000); // the list ignores taps within 1 s of the previous one
        row(list.findViewById(R.id.list_box), i).findViewById(R.id.rl_box).performClick();
        // The list starts the box for a result, and the box screen is built from that exact intent
        // so its extras match.
        Intent intent = shadowOf(list).getNextStartedActivityForResult().intent;
        BoxActivity box = Robolectric.buildActivity(BoxActivity.class, intent).setup().get();
        box.findViewById(R.id.btn_open).performClick();
        // Three seconds let the opened box finish on its own; its result then goes back to the
        // list.
        idle(3000);
        assertTrue(box.isFinishing());
        shadowOf(list).receiveResult(intent, shadowOf(box).getResultCode(), shadowOf(box).getResultIntent());
        // Waits until the local credit and the server's points agree, so the next box starts from
        // the same total on both sides.
        waitFor(() -> Long.valueOf(CashApp.getPrefs().getCredit()).equals(
                ((Number) server.users.get(userId()).get("points")).longValue()));
    }

    @Test
    public void adsFollowTheServersKindAndIntervalWithACooldown() throws Exception {
        // Ad kind 1 and interval 2 apply only while signing up; the finally block restores the old
        // server values for later tests even if sign-up throws, while the app keeps the values it
        // received.
        int kind = server.adKind, interval = server.adInterval;
        server.adKind = 1;
        server.adInterval = 2;
        MainActivity home;
        try {
            home = signUp("Ann", "ann@ads.test", "");
        } finally {
            server.adKind = kind;
            server.adInterval = interval;
        }
        assertEquals(Integer.valueOf(1), CashApp.getInstance().adType);
        assertEquals(Integer.valueOf(2), CashApp.getInstance().adFrequency);

        row(home.findViewById(R.id.lst_items), 4).performClick();
        BoxListActivity list = next(home, BoxListActivity.class);
        openBox(list, 0);
        // With an interval of 2, the first box shows no ad and the second shows one, counted by
        // log entries under the ad tag.
        assertEquals(0, ShadowLog.getLogsForTag("AdStandIn").size());
        openBox(list, 1);
        assertEquals(1, ShadowLog.getLogsForTag("AdStandIn").size());

        // The 10 s cooldown holds the next ad back, then lets it through.
        idle(9000);
        // showAd is called directly here, so only the cooldown decides whether an ad is logged.
        AdManager.getInstance().showAd(list);
        assertEquals(1, ShadowLog.getLogsForTag("AdStandIn").size());
        idle(1100);
        AdManager.getInstance().showAd(list);
        assertEquals(2, ShadowLog.getLogsForTag("AdStandIn").size());
    }
}
