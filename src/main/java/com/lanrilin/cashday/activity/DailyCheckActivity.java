/*
 * Grants a once-a-day check-in bonus and shows the balance. On opening it may show an ad, chosen
 * by CashApp's adType: 1 uses AdManager, and 2 shows the Unity Ads "video" placement if it is
 * ready. If the last check-in stamp is 0 or from an earlier day, it stamps the current time, adds
 * CashApp.getCheckAmount() to credit and syncs all stored state through extraCredit once the
 * AdLoadCount callback fires. Otherwise it only shows the already-checked text.
 */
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
import com.lanrilin.cashday.data.ApiResponse;
import com.lanrilin.cashday.data.AppConfig;
import com.google.gson.Gson;
import com.unity3d.ads.UnityAds;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DailyCheckActivity extends AppCompatActivity {
    private TextView checkinText;
    private TextView dollarText;
    /**
     * Placement id given to UnityAds.isReady and UnityAds.show.
     */
    private String adType = "video";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_check);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextAppearance(this, R.style.Toolbar_Theme);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.menu_back);

        dollarText = (TextView) findViewById(R.id.txt_dollar);

        dollarText.setText(String.valueOf(CashApp.getPrefs().getCredit()));

        // Any adType other than 1 or 2 shows no ad.
        if (CashApp.getInstance().adType == 1) {
            AdManager.getInstance().showAd(this);
        } else if (CashApp.getInstance().adType == 2) {
            // The ad is shown only when the placement is ready; otherwise it is skipped without
            // retrying.
            if (UnityAds.isReady(adType)) {
                UnityAds.show(this, adType);
            }
        }

        checkinText = (TextView) findViewById(R.id.txt_checkin);

        // The check-in bonus is granted once per day
        Long clickTime = CashApp.getPrefs().getLastCheck();
        // A stamp of 0 means no check-in yet. Writing the stamp before crediting means a second
        // visit on the same day takes the else branch.
        if (clickTime == 0L || CashApp.isNewDay(clickTime)) {
            CashApp.getPrefs().setLastCheck(CashApp.getElapsedSeconds());
            checkinText.setText(getString(R.string.txt_check));
            CashApp.getPrefs().setLastCheck(CashApp.getElapsedSeconds());
            CashApp.getPrefs().addCredit(CashApp.getCheckAmount());
            // The label is refreshed from the stored credit after the bonus is added.
            dollarText.setText(String.valueOf(CashApp.getPrefs().getCredit()));
            new CashApp.AdLoadCount(new CashApp.CallBack() {
                @Override
                public void onResult(int count) {
                    // Sends the same fields as the purchase sync, including the new credit and
                    // check-in stamp.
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
                            // Only HTTP 200 with successFlag 1 counts; its payload's createdTime
                            // starts the CashApp timer.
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
        } else {
            // Same-day visit: no credit is added and no request is sent.
            checkinText.setText(getString(R.string.txt_already));
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up opens MainActivity and finishes this screen.
        if (item.getItemId() == android.R.id.home) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back also leads to MainActivity, the same as Up.
        Intent backIntent = new Intent(this, MainActivity.class);
        startActivity(backIntent);
        finish();
    }
}
