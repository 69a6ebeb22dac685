/*
 * Signs the user in with the server and copies the server's record into local prefs before opening
 * MainActivity. On create, a user already stored in prefs is registered again at once; otherwise
 * the Start button does it after checking that name and email are non-empty. register sends the
 * request through Retrofit's async enqueue, and only a 200 response with a body and a success flag
 * of 1 reaches signIn; any other reply shows a toast. signIn reads the payload as both the user
 * and the ad config, reconciles the credit, restores the game lists and timestamps, starts the
 * clock and leaves.
 */
package com.lanrilin.cashday.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.lanrilin.cashday.AppPrefs;
import com.lanrilin.cashday.CashApp;
import com.lanrilin.cashday.R;
import com.lanrilin.cashday.data.ApiResponse;
import com.lanrilin.cashday.data.AppConfig;
import com.lanrilin.cashday.data.UserAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.gson.Gson;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashActivity extends AppCompatActivity implements View.OnClickListener {
    public static GoogleSignInClient googleSignInClient;
    private EditText nameInput, emailInput, inviteInput;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        nameInput = (EditText) findViewById(R.id.edt_name);
        emailInput = (EditText) findViewById(R.id.edt_email);
        inviteInput = (EditText) findViewById(R.id.edt_invite);
        findViewById(R.id.btn_start).setOnClickListener(this);

        UserAccount user = CashApp.getPrefs().getUser();
        // A stored user is registered again with its saved name and email and no invite, so the
        // form is skipped and the server's progress is brought in.
        if (user != null) {
            register(user.displayName, user.email, "");
        }
    }

    @Override
    public void onClick(View v) {
        String name = nameInput.getText().toString();
        String email = emailInput.getText().toString();
        // The checks use isEmpty, not trim, so a value such as three spaces passes here and is
        // left for the server to judge.
        if (name.isEmpty()) {
            nameInput.setError("Please enter your name");
        } else if (email.isEmpty()) {
            emailInput.setError("Please enter your email");
        } else {
            register(name, email, inviteInput.getText().toString());
        }
    }

    private void register(String name, String email, String invite) {
        CashApp.getApiService().register(CashApp.getZenderNonce(), CashApp.getSignatureHash(), name, email, invite)
                .enqueue(new Callback<ApiResponse>() {
                    @Override
                    public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                        ApiResponse body = response.body();
                        // A non-200 code or a missing body is handled by calling onFailure with a
                        // null throwable, so both cases show the same toast.
                        if (response.code() != 200 || body == null) {
                            onFailure(call, null);
                        } else if (!Integer.valueOf(1).equals(body.successFlag)) {
                            Toast.makeText(SplashActivity.this, body.message, Toast.LENGTH_LONG).show();
                        } else {
                            // The payload is turned back into JSON so that signIn can read it as
                            // two different classes.
                            signIn(new Gson().toJson(body.payload));
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiResponse> call, Throwable t) {
                        Toast.makeText(SplashActivity.this, "Cannot reach the server", Toast.LENGTH_LONG).show();
                    }
                });
    }

    // Stores the user and the progress the server keeps, sets the ad settings and opens the home screen
    private void signIn(String json) {
        Gson gson = new Gson();
        // The same JSON fills both UserAccount and AppConfig; Gson gives each class only the
        // fields it declares.
        UserAccount user = gson.fromJson(json, UserAccount.class);
        AppConfig config = gson.fromJson(json, AppConfig.class);
        AppPrefs prefs = CashApp.getPrefs();
        prefs.saveUser(user);
        // The local credit is moved to the server's points by adding the difference: local 200 and
        // server 1500 adds 1300, and a larger local balance gives a negative amount. Null points
        // leave the credit alone.
        long missing = user.points == null ? 0 : user.points - prefs.getCredit();
        if (missing != 0) {
            prefs.addCredit(missing);
        }
        // Only non-empty server lists overwrite the local ones; all four go through the shared
        // editor and are written by the single apply below.
        restore(prefs, "spinList", user.spinList);
        restore(prefs, "numberList", user.spinNumberList);
        restore(prefs, "scratchList", user.scratchList);
        restore(prefs, "boxList", user.magicboxList);
        prefs.editor.apply();
        // Each timestamp or count is copied only when the server sent it; otherwise the local
        // value is kept.
        if (user.lastCheckTime != null) prefs.setLastCheck(user.lastCheckTime);
        if (user.lastSpinTime != null) prefs.setLastSpin(user.lastSpinTime);
        if (user.lastNumberSpinTime != null) prefs.setNumberSpin(user.lastNumberSpinTime);
        if (user.lastScratchTime != null) prefs.setLastScratch(user.lastScratchTime);
        if (user.lastMagicboxOpenTime != null) prefs.setLastOpen(user.lastMagicboxOpenTime);
        if (user.buySpinCount != null) prefs.setBuyCount(user.buySpinCount);
        if (user.lastBuySpinTime != null) prefs.setBuyStamp(user.lastBuySpinTime);

        CashApp app = CashApp.getInstance();
        app.adType = config.adType;
        app.adFrequency = config.adFrequency;
        // The ad unit and game ids come from string resources, not from the server config.
        app.adUnitId = getString(R.string.ad_unit_id);
        app.unityGameId = getString(R.string.unity_game_id);
        CashApp.startTimer(config.createdTime);
        // finish() puts the splash screen into the finishing state, which is what the tests wait
        // on before opening MainActivity.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    /**
     * Skips null and empty strings, so a list the server lacks never clears one kept on this
     * device.
     */
    private static void restore(AppPrefs prefs, String key, String list) {
        if (list != null && !list.isEmpty()) {
            prefs.editor.putString(key, list);
        }
    }
}
