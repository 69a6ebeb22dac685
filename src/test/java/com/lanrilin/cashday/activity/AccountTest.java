/*
 * Exercises account flows end to end through real activities driven by Robolectric against
 * CashDayServer, checking three things side by side: what the screens show, the user record the
 * server holds and the local credit ledger. Most tests sign up a new user with an email no other
 * test uses. They then edit server.users directly to set up server-side state, or read it
 * afterwards to see what a request did. Helpers at the end keep both balances equal, read the
 * ledger through CashApp's own task and wait for message dialogs, so assertions run only after
 * replies arrive.
 */
package com.lanrilin.cashday.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanrilin.cashday.CashApp;
import com.lanrilin.cashday.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/** The account, invites, redeems and the lists the server keeps. */
public class AccountTest extends AppCase {

    @Test
    public void secondStartSignsTheStoredUserBackInWithTheServersProgress() throws Exception {
        signUp("Ann", "ann@secondstart.test", "");
        String id = userId();
        // The server record is changed behind the app's back, so only the sign-in on the next
        // start can bring these values in.
        server.users.get(id).put("points", 1500L);
        server.users.get(id).put("last_check", 1234L);
        // No form is filled: SplashActivity registers the stored user by itself on create.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(splash::isFinishing);
        MainActivity home = next(splash, MainActivity.class);
        assertEquals(id, userId());
        assertEquals("1500", text(home, R.id.txt_dollar));
        // The local credit was 0 after sign-up, so signIn added the full 1500 as credit.
        assertEquals(1500, ledger());
        assertEquals(1234L, (long) CashApp.getPrefs().getLastCheck());
    }

    @Test
    public void startChecksTheEmailFieldThenShowsTheServersRefusal() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        EditText email = splash.findViewById(R.id.edt_email);
        ((EditText) splash.findViewById(R.id.edt_name)).setText("Ann");
        splash.findViewById(R.id.btn_start).performClick();
        assertEquals("Please enter your email", email.getError().toString());
        // Three spaces pass the local non-empty check, so this click reaches the server, which
        // refuses.
        email.setText("   ");
        splash.findViewById(R.id.btn_start).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Name and email are required", ShadowToast.getTextOfLatestToast());
        // Only one toast in all, so the click with the missing email sent nothing.
        assertEquals(1, ShadowToast.shownToastCount());
        assertFalse(splash.isFinishing());
        // A refused sign-up stores no user.
        assertNull(CashApp.getPrefs().getUser());
    }

    @Test
    public void inviteShowsAndSharesTheReferralCode() throws Exception {
        MainActivity home = signUp("Ann", "ann@invite.test", "");
        // Row 6 of the home list opens the invite screen, which must show the code the server
        // record holds.
        tapRow(home, R.id.lst_items, 6);
        InviteActivity invite = next(home, InviteActivity.class);
        String code = (String) server.users.get(userId()).get("referral_code");
        assertEquals(code, text(invite, R.id.txt_invite));
        invite.findViewById(R.id.btn_invite).performClick();
        // Sharing starts a chooser that wraps the send intent, whose text must include the code.
        Intent chooser = shadowOf(invite).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(code));
        // The link drops taps within a second of the clock's start (a device has been up longer).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        invite.findViewById(R.id.link_referral).performClick();
        next(invite, ReferralActivity.class);
    }

    @Test
    public void redeemGiftCardSendsTheRequestAndTakesThePoints() throws Exception {
        MainActivity home = signUp("Ann", "ann@redeemcard.test", "");
        // Both sides get 1500 points, above the minimum a gift card needs.
        fund(1500);
        tapRow(home, R.id.lst_menu, 1);
        RedeemActivity redeem = next(home, RedeemActivity.class);
        // This card's form asks for a phone number instead of an email.
        redeem.findViewById(R.id.card_paytm).performClick();
        waitFor(() -> redeem.dialog != null);
        assertEquals(View.VISIBLE, redeem.phoneField.getVisibility());
        assertEquals(View.GONE, redeem.emailField.getVisibility());
        View ok = redeem.dialog.findViewById(R.id.txt_ok);
        // The first OK, with an empty name, must stop at the field error and send nothing.
        ok.performClick();
        assertEquals("Please enter your name", redeem.nameField.getError().toString());
        redeem.nameField.setText("Ann");
        redeem.phoneField.setText("5550100");
        assertEquals("Redeem request received", clickForMessage(ok));
        Map<String, Object> request = onlyRequest();
        // The request costs 1000 points: the server drops from 1500 to 500, and the screen and
        // ledger follow.
        assertEquals(1000L, request.get("points"));
        // The type the server records for this card; the cash form records 13.
        assertEquals(14, request.get("type"));
        assertEquals("5550100", request.get("phoneno"));
        assertEquals(500L, server.users.get(userId()).get("points"));
        assertEquals("500", text(redeem, R.id.txt_dollar));
        assertEquals(500, ledger());
    }

    @Test
    public void redeemCashChecksTheFormSendsTheRequestAndTakesThePoints() throws Exception {
        MainActivity home = signUp("Ann", "ann@redeemcash.test", "");
        fund(1500);
        tapRow(home, R.id.lst_menu, 2);
        RedeemCashActivity cash = next(home, RedeemCashActivity.class);
        View button = cash.findViewById(R.id.btn_redeemcash);
        // Name and email are checked in that order, one error per click.
        button.performClick();
        assertEquals("Please enter your name", cash.nameField.getError().toString());
        cash.nameField.setText("Ann");
        button.performClick();
        assertEquals("Please enter your email", cash.emailField.getError().toString());
        cash.emailField.setText("ann@pay.test");
        assertEquals("Redeem request received", clickForMessage(button));
        Map<String, Object> request = onlyRequest();
        assertEquals(13, request.get("type"));
        assertEquals("ann@pay.test", request.get("email"));
        // The same 1000-point cost as the gift card: 1500 - 1000 = 500 on both sides.
        assertEquals(500L, server.users.get(userId()).get("points"));
        assertEquals("500", text(cash, R.id.txt_dollar));
        assertEquals(500, ledger());
    }

    @Test
    public void balanceAtTheMinimumIsRefusedForGiftCardsButAcceptedForCash() throws Exception {
        signUp("Ann", "ann@redeemminimum.test", "");
        // Exactly the minimum: the gift card turns it away with the txt_redeem message before any
        // form opens, while the cash form accepts it.
        fund(CashApp.getMinAmount());
        RedeemActivity redeem = Robolectric.buildActivity(RedeemActivity.class).setup().get();
        assertEquals(redeem.getString(R.string.txt_redeem), clickForMessage(redeem.findViewById(R.id.card_amazon)));
        assertNull(redeem.dialog);
        RedeemCashActivity cash = Robolectric.buildActivity(RedeemCashActivity.class).setup().get();
        cash.nameField.setText("Ann");
        cash.emailField.setText("ann@pay.test");
        assertEquals("Redeem request received", clickForMessage(cash.findViewById(R.id.btn_redeemcash)));
        // The cash request takes the whole minimum balance, leaving 0 points on both sides.
        assertEquals(0L, server.users.get(userId()).get("points"));
        assertEquals(0, ledger());
    }

    @Test
    public void serverRefusalShowsItsMessageAndKeepsTheLocalBalance() throws Exception {
        signUp("Ann", "ann@redeemrefused.test", "");
        CashApp.getPrefs().addCredit(1500L); // the server still holds 0 points
        RedeemActivity redeem = Robolectric.buildActivity(RedeemActivity.class).setup().get();
        // Only the local balance is big enough, so both screens send their requests and the server
        // refuses them.
        redeem.findViewById(R.id.card_google).performClick();
        waitFor(() -> redeem.dialog != null);
        redeem.nameField.setText("Ann");
        redeem.emailField.setText("ann@pay.test");
        assertEquals("Not enough points", clickForMessage(redeem.dialog.findViewById(R.id.txt_ok)));
        // The refusal leaves the local balance and the ledger at 1500.
        assertEquals("1500", text(redeem, R.id.txt_dollar));
        RedeemCashActivity cash = Robolectric.buildActivity(RedeemCashActivity.class).setup().get();
        cash.nameField.setText("Ann");
        cash.emailField.setText("ann@pay.test");
        assertEquals("Not enough points", clickForMessage(cash.findViewById(R.id.btn_redeemcash)));
        assertEquals("1500", text(cash, R.id.txt_dollar));
        assertEquals(1500, ledger());
        // No redeem list was ever created on the server.
        assertNull(server.users.get(userId()).get("redeems"));
    }

    @Test
    public void historyListsTheUsersRequestsOrTheEmptyText() throws Exception {
        MainActivity home = signUp("Ann", "ann@history.test", "");
        tapRow(home, R.id.lst_menu, 3);
        HistoryActivity none = next(home, HistoryActivity.class);
        // With no redeems on the server, the screen shows its empty text.
        waitFor(() -> none.emptyText.getVisibility() == View.VISIBLE);
        Map<String, Object> request = new LinkedHashMap<>();
        request.put("points", 1000L);
        request.put("email", "ann@pay.test");
        request.put("type", 13);
        request.put("status", 0);
        request.put("created_date", System.currentTimeMillis());
        Map<String, Object> phoneOnly = new LinkedHashMap<>(request);
        phoneOnly.remove("email");
        phoneOnly.put("phoneno", "+44 7700 900461");
        phoneOnly.put("type", 14);
        phoneOnly.put("status", 1);
        // Two requests go straight into the server record: one with an email and status 0, one
        // with only a phone and status 1.
        server.users.get(userId()).put("redeems", new ArrayList<>(List.of(request, phoneOnly)));
        // A new HistoryActivity is built so the list is fetched again.
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        waitFor(() -> history.adapter.items.size() == 2);
        View row = row(history.historyList, 0);
        assertEquals("ann@pay.test", text(row, R.id.txt_email));
        assertEquals("1000", text(row, R.id.txt_payout));
        assertEquals("Pending", text(row, R.id.txt_status));
        View phoneRow = row(history.historyList, 1);
        // A row without an email shows the phone number in the same text view.
        assertEquals("+44 7700 900461", text(phoneRow, R.id.txt_email));
        assertEquals("Success", text(phoneRow, R.id.txt_status));
        assertEquals(View.GONE, history.emptyText.getVisibility());
    }

    @Test
    public void leaderboardShowsUsersByPointsHighestFirst() throws Exception {
        MainActivity home = signUp("Ann Top", "ann@leaderboard.test", "");
        // 9_000_000_000_000 is above Integer.MAX_VALUE and far above the points other tests give,
        // so Ann ranks first and the text check would fail if the value passed through an int.
        server.users.get(userId()).put("points", 9_000_000_000_000L);
        tapRow(home, R.id.lst_menu, 4);
        LeaderBoardActivity board = next(home, LeaderBoardActivity.class);
        // Users from earlier tests stay on the shared server, so the board must list every one of
        // them.
        waitFor(() -> board.adapter.items.size() == server.users.size());
        // Each neighbouring pair must be in non-increasing order of points.
        for (int i = 1; i < board.adapter.items.size(); i++) {
            assertTrue(board.adapter.items.get(i - 1).points >= board.adapter.items.get(i).points);
        }
        View first = row(board.findViewById(R.id.lst_leaderboard), 0);
        assertEquals("1", text(first, R.id.txt_number));
        assertEquals("Ann Top", text(first, R.id.txt_name));
        assertEquals("9000000000000", text(first, R.id.txt_points));
    }

    @Test
    public void referralListShowsTheInvitedUsersOrTheServersMessage() throws Exception {
        signUp("Ann", "ann@referral.test", "");
        String code = CashApp.getPrefs().getUser().referralCode;
        // Bob signs up with Ann's referral code once the stored Ann has been cleared.
        MainActivity bobHome = switchUser("Bob", "bob@referral.test", code);
        tapRow(bobHome, R.id.lst_menu, 5);
        ReferralActivity none = next(bobHome, ReferralActivity.class);
        // Bob has invited nobody, so the screen shows the server's message and hides the list.
        waitFor(() -> none.emptyText.getVisibility() == View.VISIBLE);
        assertEquals("No referrals yet", none.emptyText.getText().toString());
        assertEquals(View.GONE, none.recyclerView.getVisibility());
        // Signing up again with Ann's email brings back her account, whose list now holds Bob.
        MainActivity annHome = switchUser("Ann", "ann@referral.test", "");
        tapRow(annHome, R.id.lst_menu, 5);
        ReferralActivity list = next(annHome, ReferralActivity.class);
        waitFor(() -> list.adapter.items.size() == 1);
        View row = row(list.recyclerView, 0);
        assertEquals("Bob", text(row, R.id.txt_name));
        assertEquals("bob@referral.test", text(row, R.id.txt_email));
    }

    @Test
    public void editProfileChecksTheNameAndSavesOnTheServer() throws Exception {
        MainActivity home = signUp("Ann", "ann@editprofile.test", "");
        String id = userId();
        home.findViewById(R.id.txt_profile).performClick();
        EditProfileActivity edit = next(home, EditProfileActivity.class);
        EditText name = edit.findViewById(R.id.edt_name);
        EditText email = edit.findViewById(R.id.edt_email);
        assertEquals("Ann", name.getText().toString());
        // An empty name must stop at the field error.
        name.setText("");
        edit.findViewById(R.id.btn_edit).performClick();
        assertEquals("Please enter your name", name.getError().toString());
        name.setText("Ann Lee");
        email.setText("annlee@editprofile.test");
        edit.findViewById(R.id.btn_edit).performClick();
        // Waits until the stored user carries the new name, then checks that the id stayed the
        // same and that the server record changed.
        waitFor(() -> "Ann Lee".equals(CashApp.getPrefs().getUser().displayName));
        assertEquals("annlee@editprofile.test", CashApp.getPrefs().getUser().email);
        assertEquals(id, userId());
        assertEquals("Ann Lee", server.users.get(id).get("name"));
        assertEquals("annlee@editprofile.test", server.users.get(id).get("email"));
    }

    @Test
    public void deleteAccountAsksThenClearsEverythingAndGoesBackToTheStart() throws Exception {
        MainActivity home = signUp("Ann", "ann@delete.test", "");
        String id = userId();
        fund(50);
        // Row 12 of the menu asks for confirmation in an AlertDialog.
        tapRow(home, R.id.lst_menu, 12);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Cancelling closes the dialog and leaves the server account in place.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> !confirm.isShowing());
        assertTrue(server.users.containsKey(id));
        tapRow(home, R.id.lst_menu, 12);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming deletes the account on the server, clears the local prefs and ledger and
        // finishes the home screen so the splash screen opens.
        waitFor(home::isFinishing);
        assertFalse(server.users.containsKey(id));
        assertNull(CashApp.getPrefs().getUser());
        assertEquals(0L, (long) CashApp.getPrefs().getCredit());
        assertEquals(0, ledger());
        assertEquals("Account deleted", ShadowToast.getTextOfLatestToast());
        next(home, SplashActivity.class);
    }

    /** Gives the signed-in user points on both sides, as a sync would leave them. */
    private static void fund(long points) {
        // The local credit is added to, while the server points are set, so the two match only
        // when the local balance was 0, as it is right after signUp.
        CashApp.getPrefs().addCredit(points);
        server.users.get(userId()).put("points", points);
    }

    /** The balance the redeem screens check: the sum of the credit rows. */
    private static int ledger() throws Exception {
        // The reference starts as null, so waitFor can tell when AdLoadCount has passed its sum to
        // the callback.
        AtomicReference<Integer> sum = new AtomicReference<>();
        new CashApp.AdLoadCount(sum::set).execute();
        waitFor(() -> sum.get() != null);
        return sum.get();
    }

    /** Another user on this device: the stored one is cleared first. */
    private static MainActivity switchUser(String name, String email, String invite) throws Exception {
        // Clearing prefs first keeps SplashActivity from registering the stored user again on
        // create, so the user from the form is the one signed in.
        CashApp.getPrefs().editor.clear().apply();
        return signUp(name, email, invite);
    }

    private static void tapRow(Activity activity, int listId, int position) {
        // Clicks the root of a freshly bound row, not a view on screen.
        row(activity.findViewById(listId), position).performClick();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> onlyRequest() {
        // Fails unless exactly one redeem request is stored for the user.
        List<Map<String, Object>> requests = (List<Map<String, Object>>) server.users.get(userId()).get("redeems");
        assertEquals(1, requests.size());
        return requests.get(0);
    }

    /** Clicks and waits for a new message dialog (dialog_message), returning its text. */
    private static String clickForMessage(View view) throws Exception {
        // Remembering the latest dialog lets the wait skip a message dialog left over from an
        // earlier click.
        Dialog before = ShadowDialog.getLatestDialog();
        view.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != before && message() != null);
        return message();
    }

    private static String message() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns null when there is no dialog or it has no message view, which keeps waitFor
        // polling.
        TextView msg = dialog == null ? null : dialog.findViewById(R.id.txt_msg);
        return msg == null ? null : msg.getText().toString();
    }
}
