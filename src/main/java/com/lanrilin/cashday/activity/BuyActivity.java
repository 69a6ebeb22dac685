/*
 * Lets the user spend credit on extra spins, capped at ten per day. onCreate resets the daily buy
 * counter when a new day has begun, then shows the credit and the counter and watches the spin
 * field. Each edit prices the entered spins at CashApp.getBuySpin() apiece and checks the total
 * against the ten-spin cap and against the count from CashApp.AdLoadCount. Pressing convert
 * appends new spins to the JSON spin list in AppPrefs, raises the buy count, deducts the shown
 * cost and opens a dialog. Its OK button sends the whole stored state through extraCredit, and a
 * successful reply's createdTime goes to CashApp.startTimer.
 */
package com.lanrilin.cashday.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrilin.cashday.AppPrefs;
import com.lanrilin.cashday.CashApp;
import com.lanrilin.cashday.R;
import com.lanrilin.cashday.data.ApiResponse;
import com.lanrilin.cashday.data.AppConfig;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanrilin.cashday.model.AttemptReward;

import java.lang.reflect.Type;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BuyActivity extends AppCompatActivity implements View.OnClickListener {
    private Button convertButton;
    EditText spinInput;
    /**
     * Spin count parsed from the field on the latest edit; it is set only in onTextChanged.
     */
    private int pendingSpins = 0;
    private TextView spinCountText;
    /**
     * Spins already bought today, loaded from AppPrefs in onCreate and read back after each
     * purchase; the cap test adds pendingSpins to it.
     */
    private int spinCount;
    private TextView totalText;
    /**
     * Today's bought spins plus the ones being entered, recomputed on every edit and compared with
     * the cap of ten.
     */
    private int totalSpins;
    private TextView dollarText;
    /**
     * Loaded once in onCreate and started on the dialog image at each purchase.
     */
    private Animation popupAnimation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextAppearance(this, R.style.Toolbar_Theme);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.menu_back);

        spinInput = (EditText) findViewById(R.id.edt_spin);
        spinCountText = (TextView) findViewById(R.id.txt_spincount);
        totalText = (TextView) findViewById(R.id.txt_total);
        dollarText = (TextView) findViewById(R.id.txt_dollar);

        dollarText.setText(String.valueOf(CashApp.getPrefs().getCredit()));

        popupAnimation = AnimationUtils.loadAnimation(this, R.anim.popup);

        // Reset the daily spin counter once a new day has started
        Long spinTime = CashApp.getPrefs().getBuyStamp();
        // A stamp of 0 means no purchase was ever recorded, so it counts as a new day. Writing the
        // current time as the stamp makes the reset happen only once per day.
        if (spinTime == 0L || CashApp.isNewDay(spinTime)) {
            CashApp.getPrefs().setBuyCount(0);
            CashApp.getPrefs().setBuyStamp(CashApp.getElapsedSeconds());
        }
        spinCount = CashApp.getPrefs().getBuyCount();
        // Shows progress against the fixed cap, e.g. 3/10 after three bought spins.
        spinCountText.setText(String.format("%d/10", spinCount));

        convertButton = (Button) findViewById(R.id.btn_convert);
        // Starts disabled so nothing can be bought until the field holds a count.
        convertButton.setEnabled(false);
        convertButton.setOnClickListener(this);

        spinInput.addTextChangedListener(new TextWatcher() {
            // Last count delivered by the AdLoadCount callback, kept across edits.
            private int result;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Checks the field rather than s; on empty text the total shows 0 and nothing is
                // parsed.
                if (spinInput.getText().toString().isEmpty()) {
                    totalText.setText("0");
                    convertButton.setEnabled(false);
                } else {
                    // Integer.parseInt throws NumberFormatException for text that is not a valid
                    // int, such as a value above 2147483647.
                    pendingSpins = Integer.parseInt(s.toString());
                    totalSpins = spinCount + pendingSpins;
                    convertButton.setEnabled(false);
                    // With 7 already bought, entering 3 gives 10 and passes, while entering 4
                    // gives 11 and takes the limit branch.
                    if (10 - totalSpins >= 0) {
                        // Cost in credit; if getBuySpin() returned 50, 3 spins would show 150.
                        // onClick later deducts this shown value.
                        final int amount = pendingSpins * CashApp.getBuySpin();
                        totalText.setText(String.valueOf(amount));
                        // The callback runs after this line returns, comparing the cost with the
                        // delivered count to decide the button's final state.
                        new CashApp.AdLoadCount(new CashApp.CallBack() {
                            @Override
                            public void onResult(int count) {
                                result = count;
                                // Cost above the count marks the field with an error, e.g. 150
                                // against 100 blocks the purchase.
                                if (amount > result) {
                                    spinInput.setError("Not enough points");
                                    convertButton.setEnabled(false);
                                } else {
                                    convertButton.setEnabled(true);
                                }
                            }
                        }).execute();
                        convertButton.setEnabled(true);
                    } else {
                        // Over the cap the cost is still shown, but the button stays disabled from
                        // the earlier setEnabled(false).
                        spinInput.setError("You can Buy maximum 10 Spin per day");
                        int overamount = pendingSpins * CashApp.getBuySpin();
                        totalText.setText(String.valueOf(overamount));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up returns by starting MainActivity and finishing this screen.
        if (item.getItemId() == android.R.id.home) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back does the same as Up: it opens MainActivity and finishes this activity.
        Intent backIntent = new Intent(this, MainActivity.class);
        startActivity(backIntent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_convert: {
                // Append the bought spins to the stored spin list
                AppPrefs prefs = CashApp.getPrefs();
                // Start the day's spin list first, as SpinListActivity does, so its daily reset keeps these spins
                if (prefs.getLastSpin() == 0 || CashApp.isNewDay(prefs.getLastSpin())) {
                    prefs.saveSpinList(null);
                    prefs.setLastSpin(CashApp.getElapsedSeconds());
                }
                // Parsed again from the field, which onTextChanged has already parsed before
                // enabling the button.
                int needed = Integer.parseInt(spinInput.getText().toString());
                // Read straight from the shared SharedPreferences instance. With no stored list
                // json is null, and Gson then returns null.
                String json = prefs.prefs.getString("spinList", null);
                Type type = new TypeToken<ArrayList<AttemptReward>>() {}.getType();
                ArrayList keyList = new Gson().fromJson(json, type);
                // New spins go after any stored entries, so older spins keep their positions; with
                // no stored list the new ones become the whole list.
                ArrayList newSpins = AppPrefs.createSpinList(needed);
                if (keyList != null) {
                    keyList.addAll(newSpins);
                    newSpins = keyList;
                }
                SharedPreferences.Editor editor = prefs.editor;
                // Written back under the same key it was read from, through the shared editor.
                editor.putString("spinList", new Gson().toJson(newSpins));
                editor.apply();
                int sp = Integer.parseInt(spinInput.getText().toString());
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                LayoutInflater inflater = getLayoutInflater();
                final View dialogView = inflater.inflate(R.layout.dialog_win, null);
                // The count is saved first and then read back, so the label and spinCount match
                // what is stored.
                CashApp.getPrefs().setBuyCount(spinCount + sp);
                spinCount = CashApp.getPrefs().getBuyCount();
                spinCountText.setText(String.format("%d/10", spinCount));
                // Deducts the cost as last shown in totalText, so the deducted amount equals the
                // number the user saw.
                CashApp.getPrefs().addCredit(-Long.parseLong(totalText.getText().toString()));
                Long currBal = CashApp.getPrefs().getCredit();
                dollarText.setText(String.valueOf(currBal));
                TextView result = (TextView) dialogView.findViewById(R.id.txt_win);
                ImageView animText = (ImageView) dialogView.findViewById(R.id.img_congrats);
                result.setText(String.format("You won %d spins", sp));
                animText.setImageResource(R.drawable.congrats);
                animText.startAnimation(popupAnimation);
                final AlertDialog.Builder builder = new AlertDialog.Builder(BuyActivity.this);
                builder.setView(dialogView);
                // Not cancelable, so only the OK button closes it, and that button runs the sync
                // below.
                builder.setCancelable(false);
                final AlertDialog alert = builder.create();
                // A transparent window background lets the dialog layout's own shape show.
                alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialogView.findViewById(R.id.dialog_ok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alert.dismiss();
                        // Clearing the field fires onTextChanged with empty text, which resets the
                        // total to 0 and disables the button.
                        spinInput.setText("");
                        new CashApp.AdLoadCount(new CashApp.CallBack() {
                            @Override
                            public void onResult(int count) {
                                // Sends every stored counter, list and timestamp, so it must run
                                // after the local credit, buy count and spin list were updated
                                // above.
                                CashApp.getApiService().extraCredit(
                                        CashApp.getZenderNonce(),
                                        CashApp.getSignatureHash(),
                                        CashApp.getPrefs().getUser().userId.objectId,
                                        CashApp.getPrefs().getCredit(),
                                        CashApp.getPrefs().getBuyCount(),
                                        CashApp.getPrefs().getBuyStamp(),
                                        new Gson().toJson(CashApp.getPrefs().getSpinList()),
                                        new Gson().toJson(CashApp.getPrefs().getNumberList()),
                                        new Gson().toJson(CashApp.getPrefs().getScratchList()),
                                        new Gson().toJson(CashApp.getPrefs().getBoxList()),
                                        CashApp.getPrefs().getLastCheck(),
                                        CashApp.getPrefs().getLastSpin(),
                                        CashApp.getPrefs().getNumberSpin(),
                                        CashApp.getPrefs().getLastScratch(),
                                        CashApp.getPrefs().getLastOpen()
                                ).enqueue(new Callback<ApiResponse>() {
                                    @Override
                                    public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                                        // Success needs both HTTP 200 and successFlag 1. The
                                        // untyped payload is turned back into JSON and parsed as
                                        // AppConfig.
                                        if (response.code() == 200 && response.body().successFlag.intValue() == 1) {
                                            AppConfig config = new Gson().fromJson(new Gson().toJson(response.body().payload), AppConfig.class);
                                            CashApp.startTimer(config.createdTime);
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<ApiResponse> call, Throwable t) {

                                    }
                                });
                            }
                        }).execute();
                    }
                });
                alert.show();
            }

            break;
        }
    }
}
