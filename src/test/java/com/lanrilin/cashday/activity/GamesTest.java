/*
 * Plays each game screen from start to finish on top of AppCase's sign-up, screen-following and
 * server helpers, then checks the rules those screens rest on by calling CashApp and AppPrefs
 * directly. A game test signs up a new user, opens the game from the home list and plays it with
 * clicks, touches or looper idling. It reads the outcome from the latest dialog and from the
 * screen's own fields. The finished game screen's result is handed back to its list by hand. The
 * server's user record is then polled until the points arrive.
 */
package com.lanrilin.cashday.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lanrilin.cashday.AppPrefs;
import com.lanrilin.cashday.CashApp;
import com.lanrilin.cashday.CashDayDbHelper;
import com.lanrilin.cashday.R;
import com.lanrilin.cashday.model.AttemptReward;
import com.lanrilin.cashday.model.PointsCount;
import com.renrenix.particles.ParticleView;

import net.sqlcipher.Cursor;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimerTask;

/**
 * The daily check-in, the games and buying spins, from sign-up to the server's copy of the
 * progress, then the rules they rest on: the server clock's new day, the spin list, the credit
 * ledger, the number wheel's stops and the bought spins.
 */
public class GamesTest extends AppCase {

    @Test
    public void dailyCheckInGivesTheBonusOnceADay() throws Exception {
        // A fresh sign-up starts at 0 points, so after the visit the server's points equal the
        // bonus exactly.
        MainActivity home = signUp("Ann", "ann@checkin.test", "");
        DailyCheckActivity check = open(home, 0, DailyCheckActivity.class);
        String bonus = String.valueOf(CashApp.getCheckAmount());
        assertEquals(check.getString(R.string.txt_check), text(check, R.id.txt_checkin));
        assertEquals(bonus, text(check, R.id.txt_dollar));
        // The credit reaches the server record after the screen updates, so the test polls until
        // the two agree.
        waitFor(() -> bonus.equals(String.valueOf(user().get("points"))));
        assertEquals(CashApp.getPrefs().getLastCheck(), user().get("last_check"));

        // Back leads home; a second visit on the same day shows the already-checked text, while
        // the amount field still shows the bonus.
        check.onBackPressed();
        DailyCheckActivity again = open(next(check, MainActivity.class), 0, DailyCheckActivity.class);
        assertEquals(again.getString(R.string.txt_already), text(again, R.id.txt_checkin));
        assertEquals(bonus, text(again, R.id.txt_dollar));
    }

    @Test
    public void luckySpinWinsOnceInFiveTriesAndLeavesTheList() throws Exception {
        SpinListActivity list = open(signUp("Ann", "ann@spin.test", ""), 1, SpinListActivity.class);
        RecyclerView boxes = list.findViewById(R.id.list_spin);
        // A new day's list holds 20 spins; tapping the first box opens its wheel.
        assertEquals(20, boxes.getAdapter().getItemCount());
        tap(boxes, 0, R.id.rl_spin);
        SpinActivity spin = next(list, SpinActivity.class);
        // The item's points value is a slice index into CashApp's spin labels, not a score; the
        // first item of a built list has 5, so the label at index 5 is what the user wins.
        int slice = spin.currentItem.points;
        String label = CashApp.getSpinList().get(slice);
        int wins = 0;
        for (int i = 0; i < 5; i++) {
            // The item's state before the click decides the press: the press whose attempt equals
            // the item's random number wins, and exactly one of the five must.
            boolean winning = spin.currentItem.attempt == spin.currentItem.random;
            spin.findViewById(R.id.btn_play).performClick();
            settle();
            if (winning) {
                wins++;
                // After settling, the 8-slice wheel must rest on the won slice, and the win dialog
                // is closed before the next press.
                assertEquals(slice, landed(spin.findViewById(R.id.luckyWheel), 8));
                assertEquals("You won " + label + " points", dialogText(R.id.txt_win));
                ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
            }
        }
        assertEquals(1, wins);
        // Only the winning label reaches the balance, so the losing presses paid nothing.
        assertEquals(label, text(spin, R.id.txt_dollar));
        // Once the finished wheel's result reaches the list, the list drops the used item, 20 to
        // 19, and so do the stored list and the server's copy, which now begins with the second
        // item: points 7, count 1.
        returnTo(list, spin);
        assertEquals(19, boxes.getAdapter().getItemCount());
        waitFor(() -> label.equals(String.valueOf(user().get("points"))));
        assertEquals(19, CashApp.getPrefs().getSpinList().size());
        assertTrue(String.valueOf(user().get("spinList")).startsWith("[{\"points\":7,\"count\":1,"));

        // With no spins left, a newly built list screen tells the user to come back tomorrow.
        CashApp.getPrefs().saveSpinList(new ArrayList<>());
        Robolectric.buildActivity(SpinListActivity.class).setup();
        assertEquals("You will get your next spins tomorrow", dialogText(android.R.id.message));
    }

    @Test
    public void numberSpinPaysTheItemsPoints() throws Exception {
        NumberListActivity list = open(signUp("Ann", "ann@number.test", ""), 2, NumberListActivity.class);
        RecyclerView numbers = list.findViewById(R.id.list_number);
        // The numbers game offers 10 items; choosing entry 1 of the number spinner starts the
        // wheel, and once it settles the dialog and the balance show the first item's points.
        assertEquals(10, numbers.getAdapter().getItemCount());
        tap(numbers, 0, R.id.rl_spin);
        NumberSpinActivity spin = next(list, NumberSpinActivity.class);
        String won = String.valueOf(CashApp.getNumberList().get(0).points);
        spin.<android.widget.Spinner>findViewById(R.id.spn_number).setSelection(1);
        settle();
        assertEquals("You won " + won + " points", dialogText(R.id.txt_win));
        assertEquals(won, text(spin, R.id.txt_dollar));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        returnTo(list, spin);
        // The returned result removes the played item, 10 to 9.
        assertEquals(9, numbers.getAdapter().getItemCount());
        waitFor(() -> won.equals(String.valueOf(user().get("points"))));
    }

    @Test
    public void scratchCardPaysOnceScratchedAndLeavesTheList() throws Exception {
        ScratchListActivity list = open(signUp("Ann", "ann@scratch.test", ""), 3, ScratchListActivity.class);
        RecyclerView cards = list.findViewById(R.id.list_scratch);
        int count = cards.getAdapter().getItemCount();
        // The scratch list shows one card for each entry in CashApp's scratch list.
        assertEquals(CashApp.getScratchList().size(), count);
        tap(cards, 0, R.id.img_scratchcard);
        ScratchActivity card = next(list, ScratchActivity.class);
        String won = String.valueOf(CashApp.getScratchList().get(0).points);
        View coat = card.findViewById(R.id.scratch_view);
        // The coating must already be laid out with a size, or the swipes below would cover
        // nothing.
        assertTrue(coat.getWidth() > 0 && coat.getHeight() > 0);
        // Full-width swipes, each made of down, move and up, run 20 px apart from the top to 20 px
        // past the bottom, which scratches off the whole coating; a second of idling then lets the
        // win dialog appear.
        for (int y = 0; y <= coat.getHeight() + 20; y += 20) {
            touch(coat, MotionEvent.ACTION_DOWN, 0, y);
            touch(coat, MotionEvent.ACTION_MOVE, coat.getWidth(), y);
            touch(coat, MotionEvent.ACTION_UP, coat.getWidth(), y);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("You won " + won + " points", dialogText(R.id.txt_win));
        assertEquals(won, text(card, R.id.txt_dollar));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        returnTo(list, card);
        // The finished card's result removes it from the list, so there is one card fewer.
        assertEquals(count - 1, cards.getAdapter().getItemCount());
        waitFor(() -> won.equals(String.valueOf(user().get("points"))));
    }

    @Test
    public void magicBoxPaysAndStaysOpen() throws Exception {
        BoxListActivity list = open(signUp("Ann", "ann@box.test", ""), 4, BoxListActivity.class);
        RecyclerView boxes = list.findViewById(R.id.list_box);
        // The box list shows 20 boxes; opening the first pays its points at once in the box
        // screen's own text.
        assertEquals(20, boxes.getAdapter().getItemCount());
        tap(boxes, 0, R.id.rl_box);
        BoxActivity box = next(list, BoxActivity.class);
        String won = String.valueOf(CashApp.getBoxList().get(0).points);
        box.findViewById(R.id.btn_open).performClick();
        assertEquals("You won " + won + " points", text(box, R.id.txt_points));
        assertEquals(won, text(box, R.id.txt_dollar));
        ViewGroup content = box.findViewById(android.R.id.content);
        // The opening effect is a ParticleView added as the last child of the window content.
        assertTrue(content.getChildAt(content.getChildCount() - 1) instanceof ParticleView);
        // Three seconds of idling let the box screen finish on its own, so its result can be
        // returned.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        returnTo(list, box);
        box.onDestroy(); // as the system does with the finished screen: the particle timer stops with it
        // A java.util.Timer throws IllegalStateException from schedule once it has been cancelled,
        // so this shows that onDestroy cancelled the emitter's timer.
        assertThrows(IllegalStateException.class, () -> box.emitter.timer.schedule(new TimerTask() {
            public void run() { }
        }, 0));
        // Unlike the other games, the opened box stays in the list: row 0 is disabled and shows
        // the open-box picture, row 1 can still be tapped, and the server marks the box open with
        // a count of 0.
        View row = row(boxes, 0);
        assertFalse(row.findViewById(R.id.rl_box).isEnabled());
        assertEquals(R.drawable.openbox_1,
                shadowOf(((ImageView) row.findViewById(R.id.img_box)).getDrawable()).getCreatedFromResId());
        assertTrue(row(boxes, 1).findViewById(R.id.rl_box).isEnabled());
        waitFor(() -> won.equals(String.valueOf(user().get("points"))));
        assertTrue(String.valueOf(user().get("magicboxList")).contains("\"isOpen\":true,\"count\":0}"));
    }

    @Test
    public void buyingSpinsTakesPointsWithinTheDailyLimit() throws Exception {
        MainActivity home = signUp("Ann", "ann@buy.test", ""); // buys before the day's spin list is first opened
        BuyActivity buy = open(home, 5, BuyActivity.class);
        // With 0 points, asking for one spin shows its price as the total and, once the points
        // check has run, an error and a disabled convert button.
        int price = CashApp.getBuySpin();
        EditText count = buy.findViewById(R.id.edt_spin);
        count.setText("1");
        assertEquals(String.valueOf(price), text(buy, R.id.txt_total));
        waitFor(() -> count.getError() != null);
        assertEquals("Not enough points", count.getError().toString());
        assertFalse(buy.findViewById(R.id.btn_convert).isEnabled());

        // The points are raised on the server record and the app is started again, so that signing
        // in pulls the 500 points into the app.
        user().put("points", 500L);
        buy = open(signInAgain(), 5, BuyActivity.class);
        EditText count2 = buy.findViewById(R.id.edt_spin);
        // Two spins cost twice the price; buying lowers the balance to 500 minus that total and
        // counts 2 of the 10 daily spins, and the server later holds the new points and a buy
        // count of 2.
        count2.setText("2");
        assertEquals(String.valueOf(2 * price), text(buy, R.id.txt_total));
        buy.findViewById(R.id.btn_convert).performClick();
        assertEquals("You won 2 spins", dialogText(R.id.txt_win));
        assertEquals(String.valueOf(500 - 2 * price), text(buy, R.id.txt_dollar));
        assertEquals("2/10", text(buy, R.id.txt_spincount));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        waitFor(() -> Long.valueOf(500 - 2 * price).equals(user().get("points")));
        assertEquals(2, user().get("buySpinCount"));

        // Nine more would make 11 of the 10 allowed for the day, so the limit error shows and
        // convert is disabled.
        count2.setText("9");
        assertEquals("You can Buy maximum 10 Spin per day", count2.getError().toString());
        assertFalse(buy.findViewById(R.id.btn_convert).isEnabled());
        buy.onBackPressed();
        // The day's spin list, opened for the first time here, holds the 20 free spins plus the 2
        // bought.
        SpinListActivity spins = open(next(buy, MainActivity.class), 1, SpinListActivity.class);
        assertEquals(22, spins.<RecyclerView>findViewById(R.id.list_spin).getAdapter().getItemCount());
    }

    // ---- the rules the games rest on ----

    @Test
    public void serverClockKeepsSecondsAndANewDayNeedsALaterDate() {
        Calendar day = Calendar.getInstance();
        // clear() drops every field first, so the time is exactly 00:30 local with no seconds or
        // milliseconds left over.
        day.clear();
        day.set(2024, Calendar.JUNE, 10, 0, 30);
        long now = day.getTimeInMillis() / 1000; // 00:30 local, in seconds
        // The clock takes milliseconds and gives back whole seconds, which must start at that time
        // and may run ahead by less than 5 while the test runs.
        CashApp.startTimer(day.getTimeInMillis() + 999); // the server sends ms
        long kept = CashApp.getElapsedSeconds();
        assertTrue(kept + " s", kept >= now && kept < now + 5);
        // isNewDay is true only for a value earlier than the clock that also falls on an earlier
        // local date.
        assertFalse(CashApp.isNewDay(now - 600)); // 00:20 the same day
        assertTrue(CashApp.isNewDay(now - 3600)); // 23:30 the day before
        assertFalse(CashApp.isNewDay(now + 3600)); // the counter is earlier
        assertFalse(CashApp.isNewDay(now + 86400)); // earlier, though on another date
    }

    @Test
    public void spinListCyclesSlicesWithOneWinningTryOfFive() {
        // The list is built directly; points cycle through 5, 7, 1, 3 by position, count is the
        // index, every item allows 5 attempts, and each of the values 1 to 5 appears as a winning
        // try somewhere in the list.
        ArrayList<AttemptReward> list = AppPrefs.createSpinList(200);
        Set<Integer> tries = new HashSet<>();
        for (int i = 0; i < list.size(); i++) {
            AttemptReward item = list.get(i);
            assertEquals(new int[]{5, 7, 1, 3}[i % 4], item.points);
            assertEquals(i, item.count);
            assertEquals(5, item.attempt);
            tries.add(item.random);
        }
        assertEquals(200, list.size());
        assertEquals(Set.of(1, 2, 3, 4, 5), tries);
    }

    @Test
    public void creditLedgerKeepsARowPerAmountAndSumsThem() throws Exception {
        // Each addCredit call writes its own ledger row, and getCredit returns their sum: 10 and
        // -3 give 7.
        CashApp.getPrefs().addCredit(10L);
        CashApp.getPrefs().addCredit(-3L);
        assertEquals(Long.valueOf(7), CashApp.getPrefs().getCredit());
        // The async count answers through a callback; Integer.MIN_VALUE marks "no answer yet"
        // until the callback sets the sum.
        int[] sum = {Integer.MIN_VALUE};
        new CashApp.AdLoadCount(n -> sum[0] = n).execute();
        waitFor(() -> sum[0] != Integer.MIN_VALUE);
        assertEquals(7, sum[0]);
        // The encrypted database, opened with the app's password, holds the amounts as text rows
        // in the order they were added.
        Cursor rows = CashDayDbHelper.getInstance(CashApp.getInstance()).getReadableDatabase(CashApp.DBpwd())
                .rawQuery("SELECT credit FROM entries", null);
        List<String> credits = new ArrayList<>();
        while (rows.moveToNext()) credits.add(rows.getString(0));
        rows.close();
        assertEquals(List.of("10", "-3"), credits);
    }

    @Test
    public void numberWheelNeverStopsOnThePickForALosingItem() throws Exception {
        // The saved list is cleared before being read back, so the items come from whatever
        // getNumberList then provides rather than from an earlier play.
        CashApp.getPrefs().saveNumberList(null);
        ArrayList<PointsCount> items = CashApp.getPrefs().getNumberList();
        for (int pos : new int[]{1, 0}) { // item 1 pays 0 points, item 0 pays 10
            int points = items.get(pos).points;
            // The wheel screen is built directly, with the position and points extras that the
            // list would pass.
            NumberSpinActivity spin = Robolectric.buildActivity(NumberSpinActivity.class,
                    new Intent(CashApp.getInstance(), NumberSpinActivity.class).putExtra("position", pos).putExtra("points", points))
                    .setup().get();
            Spinner picker = spin.findViewById(R.id.spn_number);
            // Every entry after entry 0 must spin the wheel and show exactly one new dialog once
            // it settles.
            for (int k = 1; k < picker.getCount(); k++) {
                int shown = ShadowDialog.getShownDialogs().size();
                picker.setSelection(k);
                settle();
                assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
                String picked = (String) picker.getItemAtPosition(k);
                // The landed slice is mapped to its wheel label; for a paying item it must be the
                // picked number, and for the 0-point item it must differ.
                String label = spin.wheelItems.get(landed(spin.findViewById(R.id.luckyWheel), 8)).label;
                assertEquals("picked " + picked + ", landed on " + label, points != 0, picked.equals(label));
            }
            assertEquals(points == 0 ? "Sorry, Better luck next time" : "You won " + points + " points", dialogText(R.id.txt_win));
        }
    }

    // ---- helpers ----

    private static Map<String, Object> user() {
        // Fetches the server's record for the current user on each call, so a lambda given to
        // waitFor sees each update, and a put on the map changes what the server holds.
        return server.users.get(userId());
    }

    /** Clicks home item i (0 check-in, 1 spins, 2 numbers, 3 scratch, 4 boxes, 5 buy) and opens its screen. */
    private static <T extends Activity> T open(MainActivity home, int item, Class<T> type) {
        // Clicks the ll_home view inside the row at position item, then returns the screen of the
        // given type that next finds started from home.
        row(home.findViewById(R.id.lst_items), item).findViewById(R.id.ll_home).performClick();
        return next(home, type);
    }

    /** Lets a wheel's 4 s spin run out. */
    private static void settle() {
        // Idling 4500 ms covers the spin with half a second to spare.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4500));
    }

    /** The slice under the pointer once a wheel of the given size has stopped. */
    private static int landed(View wheel, int slices) {
        // The rotation is normalised into 0..360 and counted back from 360 in slice widths, less
        // half a slice; with 8 slices (45°), rotation 0 gives round(7.5) = 8, which mod 8 is 0,
        // and rotation 100 gives round(260/45 − 0.5) = round(5.28) = 5.
        float sweep = 360f / slices, r = ((wheel.getRotation() % 360) + 360) % 360;
        return Math.floorMod(Math.round((360 - r) / sweep - 0.5f), slices);
    }

    private static String dialogText(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails if the latest dialog is no longer showing, then reads one text view from it.
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Feeds the finished child's result back to the list screen that started it. */
    private static void returnTo(Activity list, Activity child) {
        assertTrue(child.isFinishing());
        // Robolectric does not deliver activity results by itself, so the child's result code and
        // data are passed to the list with the intent that started the child.
        shadowOf(list).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // The down time and the event time are both now, with meta state 0; the event is recycled
        // after dispatch because obtain takes it from a pool.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Starts the app again with the stored user, who is signed back in with the server's progress. */
    private static MainActivity signInAgain() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash screen finishes once it has signed in, so the test waits on isFinishing
        // before following it home.
        waitFor(splash::isFinishing);
        return next(splash, MainActivity.class);
    }
}
