package com.lanrilin.cashday.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.lanrilin.cashday.AppPrefs;
import com.lanrilin.cashday.CashApp;
import com.lanrilin.cashday.CashDayDbHelper;
import com.lanrilin.cashday.R;
import com.lanrilin.cashday.model.ApiResponse;
import com.facebook.login.m;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.a_2;
import com.google.android.gms.auth.api.signin.c;
import com.google.android.gms.auth.api.signin.internal.j;
import com.google.android.gms.common.internal.r;
import com.google.android.gms.common.internal.s;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Confirm listener for account deletion. It asks the server to delete the profile, then clears
 * local state and returns to SplashActivity.
 */
public final class MainActivity$3 implements DialogInterface.OnClickListener {
    final MainActivity activity;

    public MainActivity$3(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // This relies on progressDialog having been created in MainActivity.onCreate.
        activity.progressDialog.show();
        Call<ApiResponse> connection = CashApp.getApiService().deleteProfile(
                CashApp.getZenderNonce(),
                CashApp.getSignatureHash(),
                CashApp.getPrefs().getUser().account.userId
        );
        connection.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, final Response<ApiResponse> response) {
                // Dismissed first, so every response path frees the non-cancelable dialog.
                activity.progressDialog.dismiss();
                if (response.code() == 200) {
                    // A 200 with any other flag only shows the server message and keeps local
                    // data. Non-200 replies and failures show nothing.
                    if (response.body().successFlag == 1) {
                        // sign-in options requesting a server auth code for the client key
                        GoogleSignInOptions.a_2 builder = new GoogleSignInOptions.a_2(GoogleSignInOptions.f).b();
                        String clientKey = activity.getString(R.string.client_key);
                        builder.b = true;
                        s.a(clientKey);
                        s.b(builder.c == null || builder.c.equals(clientKey), "two different server client ids provided");
                        builder.c = clientKey;
                        c signInClient = a_2.a(activity, builder.c());
                        // The built client is also kept in SplashActivity.googleSignInClient for
                        // later use there.
                        SplashActivity.googleSignInClient = signInClient;

                        r.a(j.a(signInClient.g, signInClient.a, signInClient.a() == c.b.c)).a(activity, new com.google.android.gms.e.a_2<Void>() {
                            @Override
                            public void a(com.google.android.gms.e.c<Void> task) {
                                // The task result is never checked, so the local cleanup below
                                // runs whatever the task's outcome.
                                AppPrefs prefs = CashApp.getPrefs();
                                prefs.editor.clear();
                                prefs.editor.apply();
                                m.a().b();
                                CashDayDbHelper dbHelper = CashDayDbHelper.getInstance(CashApp.getInstance());
                                // The table is cleared with SQL_DELETE_ENTRIES on a database
                                // opened with CashApp.DBpwd().
                                dbHelper.getReadableDatabase(CashApp.DBpwd()).execSQL(CashDayDbHelper.SQL_DELETE_ENTRIES);
                                // response is final so this later callback can reuse the server
                                // message.
                                Toast.makeText(activity, response.body().message, Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(activity, SplashActivity.class);
                                activity.startActivity(intent);
                                activity.finish();
                            }
                        });
                        // Returning here keeps the toast below for the unsuccessful-flag path
                        // only.
                        return;
                    }
                    Toast.makeText(activity, response.body().message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                activity.progressDialog.dismiss();
            }
        });
        // The confirm dialog closes as soon as the request is queued; progressDialog covers the
        // wait.
        dialog.dismiss();
    }
}
