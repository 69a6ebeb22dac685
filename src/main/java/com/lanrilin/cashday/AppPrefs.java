/*
 * Persists the user, a credit total, several timestamps and four reward lists in one private
 * SharedPreferences file whose name comes from CashApp's native PrefString, so CashApp.onCreate
 * must have set its instance before this is built. Objects and lists are stored as Gson JSON
 * strings and read back through TypeToken types, while scalars use typed keys with 0 as the unread
 * default. Every write goes through the single editor and apply(). addCredit also queues a
 * CashApp.SaveAdSeen task, so each credit is kept both as a running total here and as a row in the
 * encrypted database.
 */
package com.lanrilin.cashday;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanrilin.cashday.data.UserAccount;
import com.lanrilin.cashday.model.AttemptReward;
import com.lanrilin.cashday.model.ImageReward;
import com.lanrilin.cashday.model.PointsCount;
import com.lanrilin.cashday.model.SpinStatus;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Random;

public final class AppPrefs {
    //Use MODE_PRIVATE for default operation, MODE_APPEND to append to existing preference
    public SharedPreferences prefs;

    //use this object to modify Preferences
    public SharedPreferences.Editor editor;

    public AppPrefs(Context context) {
        prefs = context.getSharedPreferences(CashApp.getPrefString(),
                Context.MODE_PRIVATE);
        // One editor is reused for every write; each setter ends with apply(), so changes are
        // visible through prefs at once and reach disk in the background.
        editor = prefs.edit();
    }

    /**
     * @param user User object
     */
    public final void saveUser(UserAccount user) {
        editor.putString("user", new Gson().toJson(user));
        editor.apply();
    }

    public final UserAccount getUser() {
        // Returns null when no user was ever saved; otherwise the JSON is read a second time and
        // parsed back into a UserAccount.
        if (prefs.getString("user", null) != null)
            return new Gson().fromJson(prefs.getString("user", null), UserAccount.class);
        else
            return null;
    }

    /**
     * @param amount added with current amount
     */
    public final void addCredit(Long amount) {
        // The stored total is read, increased and written back, e.g. 40 stored plus 10 gives 50; a
        // null amount throws when unboxed.
        editor.putLong("credit", getCredit() + amount);
        editor.apply();
        // Also inserts this single amount as a new database row on a background task;
        // CashApp.AdLoadCount later sums those rows.
        new CashApp.SaveAdSeen().execute(amount);
    }

    public final Long getCredit() {
        return prefs.getLong("credit", 0L);
    }

    public final Long getLastCheck() {
        return prefs.getLong("last_check", 0L);
    }

    public final void setLastCheck(Long time) {
        editor.putLong("last_check", time);
        editor.apply();
    }

    /**
     * Builds size entries: the first argument cycles through 5, 7, 1, 3 by index modulo 4, the
     * second is the index and the third is random from 1 to 5; e.g. size 6 gives first values 5,
     * 7, 1, 3, 5, 7.
     */
    public static ArrayList<AttemptReward> createSpinList(int size) {
        ArrayList<AttemptReward> items = new ArrayList<>();
        int[] progress = {5, 7, 1, 3};
        for (int i = 0; i < size; i++) {
            items.add(new AttemptReward(progress[i % 4], i, new Random().nextInt(5) + 1));
        }

        return items;
    }

    public final void saveSpinList(ArrayList<AttemptReward> spinList) {
        // A null list is replaced by a new 20-entry list from createSpinList rather than removing
        // the key.
        if (spinList == null)
            spinList = createSpinList(20);
        editor.putString("spinList", new Gson().toJson(spinList));
        editor.apply();
    }

    public final ArrayList<AttemptReward> getSpinList() {
        // Returns an empty list, never null, when nothing was saved, so callers test isEmpty()
        // instead of null; the scratch, box and number getters follow the same rule.
        if (prefs.getString("spinList", null) != null)
            return new Gson().fromJson(prefs.getString("spinList", null),
                    new TypeToken<ArrayList<AttemptReward>>() {
                    }.getType());
        else
            return new ArrayList<>();
    }

    public final int getBuyCount() {
        return prefs.getInt("buy_count", 0);
    }

    public final void setBuyCount(int count) {
        editor.putInt("buy_count", count);
        editor.apply();
    }

    public final Long getBuyStamp() {
        return prefs.getLong("buy_stamp", 0L);
    }

    public final void setBuyStamp(Long stamp) {
        editor.putLong("buy_stamp", stamp);
        editor.apply();
    }

    public final Long getLastSpin() {
        return prefs.getLong("last_spin", 0L);
    }

    public final void setLastSpin(Long time) {
        editor.putLong("last_spin", time);
        editor.apply();
    }

    public final void saveScratchList(ArrayList<ImageReward> scratchList) {
        // Null falls back to the default list parsed from CashApp's native JSON; saveBoxList and
        // saveNumberList do the same with their own defaults.
        if (scratchList == null)
            scratchList = CashApp.getScratchList();
        editor.putString("scratchList", new Gson().toJson(scratchList));
        editor.apply();
    }

    public final ArrayList<ImageReward> getScratchList() {
        if (prefs.getString("scratchList", null) != null)
            return new Gson().fromJson(prefs.getString("scratchList", null),
                    new TypeToken<ArrayList<ImageReward>>() {
                    }.getType());
        else
            return new ArrayList<>();
    }

    public final Long getLastScratch() {
        return prefs.getLong("last_scratch", 0L);
    }

    public final void setLastScratch(Long time) {
        editor.putLong("last_scratch", time);
        editor.apply();
    }

    public final void saveBoxList(ArrayList<SpinStatus> boxList) {
        if (boxList == null)
            boxList = CashApp.getBoxList();
        editor.putString("boxList", new Gson().toJson(boxList));
        editor.apply();
    }

    public final ArrayList<SpinStatus> getBoxList() {
        if (prefs.getString("boxList", null) != null)
            return new Gson().fromJson(prefs.getString("boxList", null),
                    new TypeToken<ArrayList<SpinStatus>>() {
                    }.getType());
        else
            return new ArrayList<>();
    }

    public final Long getLastOpen() {
        return prefs.getLong("last_open", 0L);
    }

    public final void setLastOpen(Long time) {
        editor.putLong("last_open", time);
        editor.apply();
    }

    public final void saveNumberList(ArrayList<PointsCount> pointsList) {
        if (pointsList == null)
            pointsList = CashApp.getNumberList();
        editor.putString("numberList", new Gson().toJson(pointsList));
        editor.apply();
    }

    public final ArrayList<PointsCount> getNumberList() {
        if (prefs.getString("numberList", null) != null)
            return new Gson().fromJson(prefs.getString("numberList", null),
                    new TypeToken<ArrayList<PointsCount>>() {
                    }.getType());
        else
            return new ArrayList<>();
    }

    public final Long getNumberSpin() {
        return prefs.getLong("number_spin", 0L);
    }

    public final void setNumberSpin(Long time) {
        editor.putLong("number_spin", time);
        editor.apply();
    }
}
