package com.lanrilin.cashday.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.lanrilin.cashday.AdManager;
import com.lanrilin.cashday.CashApp;
import com.lanrilin.cashday.R;
import com.lanrilin.cashday.model.ApiResponse;
import com.lanrilin.cashday.model.AppConfig;
import com.google.gson.Gson;
import com.unity3d.ads.UnityAds;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DailyCheckActivity extends AppCompatActivity {
    private TextView checkinText;
    private TextView dollarText;
    private String adType = "video";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_check);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextAppearance(this, R.style.Toolbar_Theme);

        e().a().a(true);
        e().a().a(R.drawable.menu_back);

        dollarText = (TextView) findViewById(R.id.txt_dollar);

        dollarText.setText(String.valueOf(CashApp.getPrefs().getBalance()));

        if (CashApp.getInstance().cashdayCoinCount == 1) {
            AdManager.getInstance().showAd(this);
        } else if (CashApp.getInstance().cashdayCoinCount == 2) {
            if (UnityAds.isReady(adType)) {
                UnityAds.show(this, adType);
            }
        }

        checkinText = (TextView) findViewById(R.id.txt_checkin);

        // The check-in bonus is granted once per day
        Long clickTime = CashApp.getPrefs().getCheckInTime();
        if (clickTime == 0L || CashApp.isNewDay(clickTime)) {
            CashApp.getPrefs().setCheckInTime(CashApp.getElapsedSeconds());
            checkinText.setText(getString(R.string.txt_check));
            CashApp.getPrefs().setCheckInTime(CashApp.getElapsedSeconds());
            CashApp.getPrefs().addBalance(CashApp.getCheckAmount());
            dollarText.setText(String.valueOf(CashApp.getPrefs().getBalance()));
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
        } else {
            checkinText.setText(getString(R.string.txt_already));
        }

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
}
