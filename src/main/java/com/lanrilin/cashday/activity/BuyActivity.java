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
import com.lanrilin.cashday.SpinListType;
import com.lanrilin.cashday.model.ApiResponse;
import com.lanrilin.cashday.model.AppConfig;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BuyActivity extends AppCompatActivity implements View.OnClickListener {
    private Button convertButton;
    EditText spinInput;
    private int pendingSpins = 0;
    private TextView spinCountText;
    private int spinCount;
    private TextView totalText;
    private int totalSpins;
    private TextView dollarText;
    private Animation popupAnimation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextAppearance(this, R.style.Toolbar_Theme);

        e().a().a(true);
        e().a().a(R.drawable.menu_back);

        spinInput = (EditText) findViewById(R.id.edt_spin);
        spinCountText = (TextView) findViewById(R.id.txt_spincount);
        totalText = (TextView) findViewById(R.id.txt_total);
        dollarText = (TextView) findViewById(R.id.txt_dollar);

        dollarText.setText(String.valueOf(CashApp.getPrefs().getBalance()));

        popupAnimation = AnimationUtils.loadAnimation(this, R.anim.popup);

        // Reset the daily spin counter once a new day has started
        Long spinTime = CashApp.getPrefs().getSpinResetTime();
        if (spinTime == 0L || CashApp.isNewDay(spinTime)) {
            CashApp.getPrefs().setSpinCount(0);
            CashApp.getPrefs().setSpinResetTime(CashApp.getElapsedSeconds());
        }
        spinCount = CashApp.getPrefs().getSpinCount();
        spinCountText.setText(String.format("%d/10", spinCount));

        convertButton = (Button) findViewById(R.id.btn_convert);
        convertButton.setEnabled(false);
        convertButton.setOnClickListener(this);

        spinInput.addTextChangedListener(new TextWatcher() {
            private int result;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (spinInput.getText().toString().isEmpty()) {
                    totalText.setText("0");
                    convertButton.setEnabled(false);
                } else {
                    pendingSpins = Integer.parseInt(s.toString());
                    totalSpins = spinCount + pendingSpins;
                    convertButton.setEnabled(false);
                    if (10 - totalSpins >= 0) {
                        final int amount = pendingSpins * CashApp.getBuySpin();
                        totalText.setText(String.valueOf(amount));
                        new CashApp.CountLoadTask(new CashApp.CountCallback() {
                            @Override
                            public void onResult(int count) {
                                result = count;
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
        if (item.getItemId() == android.R.id.home) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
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
                int needed = Integer.parseInt(spinInput.getText().toString());
                String json = prefs.preferences.getString("spinList", null);
                Type type = new SpinListType(prefs).c;
                ArrayList keyList = new Gson().fromJson(json, type);
                ArrayList newSpins = AppPrefs.createSpinList(needed);
                if (keyList != null) {
                    keyList.addAll(newSpins);
                    newSpins = keyList;
                }
                SharedPreferences.Editor editor = prefs.editor;
                editor.putString("spinList", new Gson().toJson(newSpins));
                editor.apply();
                int sp = Integer.parseInt(spinInput.getText().toString());
                e().a().a(true);
                LayoutInflater inflater = getLayoutInflater();
                final View dialogView = inflater.inflate(R.layout.dialog_win, null);
                CashApp.getPrefs().setSpinCount(spinCount + sp);
                spinCount = CashApp.getPrefs().getSpinCount();
                spinCountText.setText(String.format("%d/10", spinCount));
                CashApp.getPrefs().addBalance(-Long.valueOf(totalText.getText().toString()));
                Long currBal = CashApp.getPrefs().getBalance();
                dollarText.setText(String.valueOf(currBal));
                TextView result = (TextView) dialogView.findViewById(R.id.txt_win);
                ImageView animText = (ImageView) dialogView.findViewById(R.id.img_congrats);
                result.setText(String.format("You won %d spins", sp));
                animText.setImageResource(R.drawable.congrats);
                animText.startAnimation(popupAnimation);
                final AlertDialog.Builder builder = new AlertDialog.Builder(BuyActivity.this);
                builder.setView(dialogView);
                builder.setCancelable(false);
                final AlertDialog alert = builder.create();
                alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialogView.findViewById(R.id.dialog_ok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alert.dismiss();
                        spinInput.setText("");
                        new CashApp.CountLoadTask(new CashApp.CountCallback() {
                            @Override
                            public void onResult(int count) {
                                CashApp.getApiService().extraCredit(
                                        CashApp.getZenderNonce(),
                                        CashApp.getSignatureHash(),
                                        CashApp.getPrefs().getUser().id.value,
                                        CashApp.getPrefs().getBalance(),
                                        CashApp.getPrefs().getSpinCount(),
                                        CashApp.getPrefs().getSpinResetTime(),
                                        new Gson().toJson(CashApp.getPrefs().getSpinList()),
                                        new Gson().toJson(CashApp.getPrefs().getRewardList()),
                                        new Gson().toJson(CashApp.getPrefs().getScratchList()),
                                        new Gson().toJson(CashApp.getPrefs().getTaskList()),
                                        CashApp.getPrefs().getCheckInTime(),
                                        CashApp.getPrefs().getVideoTime(),
                                        CashApp.getPrefs().getScratchTime(),
                                        CashApp.getPrefs().getTaskTime(),
                                        CashApp.getPrefs().getBonusTime()
                                ).enqueue(new Callback<ApiResponse>() {
                                    @Override
                                    public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                                        if (response.code() == 200 && response.body().successFlag.intValue() == 1) {
                                            AppConfig config = new Gson().fromJson(new Gson().toJson(response.body().payload), AppConfig.class);
                                            CashApp.getInstance();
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
