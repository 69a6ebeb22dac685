/*
 * Lets the user change the display name and email stored for the account. onCreate fills both
 * fields from the saved user and shows the current credit. The save button checks that neither
 * field is empty, shows a blocking progress dialog and sends both values with editProfile. A reply
 * with HTTP 200 and successFlag 1 is parsed into a UserAccount and saved through AppPrefs. Each
 * outcome in the callback dismisses the dialog and shows a Snackbar.
 */
package com.lanrilin.cashday.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrilin.cashday.CashApp;
import com.lanrilin.cashday.R;
import com.lanrilin.cashday.data.ApiResponse;
import com.lanrilin.cashday.data.UserAccount;
import com.google.gson.Gson;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EditProfileActivity extends AppCompatActivity implements View.OnClickListener {
    RelativeLayout rootLayout;
    private EditText nameInput, emailInput;
    private Button saveButton;
    private TextView dollarText;
    ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextAppearance(this, R.style.Toolbar_Theme);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.menu_back);

        dollarText = (TextView) findViewById(R.id.txt_dollar);

        dollarText.setText(String.valueOf(CashApp.getPrefs().getCredit()));

        // Built once per instance and made non-cancelable, so it stays up until a callback
        // dismisses it.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Updating Profile...");
            progressDialog.setCancelable(false);
        }

        // Root view that anchors every Snackbar in the request callbacks.
        rootLayout = (RelativeLayout) findViewById(R.id.rl_main);

        nameInput = (EditText) findViewById(R.id.edt_name);
        emailInput = (EditText) findViewById(R.id.edt_email);
        saveButton = (Button) findViewById(R.id.btn_edit);

        nameInput.setText(CashApp.getPrefs().getUser().displayName);
        emailInput.setText(CashApp.getPrefs().getUser().email);

        // Puts the cursor after the prefilled name so typing continues at its end.
        if (!nameInput.getText().toString().isEmpty()) {
            nameInput.setSelection(nameInput.getText().length());
        }

        saveButton.setOnClickListener(this);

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
        // super.onBackPressed finishes this activity, and MainActivity is then started explicitly.
        super.onBackPressed();
        Intent backIntent = new Intent(this, MainActivity.class);
        startActivity(backIntent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_edit: {
                String name = nameInput.getText().toString();
                // The name is checked before the email, so only the first empty field is marked
                // and no request is sent.
                if (name.isEmpty()) {
                    nameInput.setError("Please enter your name");
                } else if (emailInput.getText().toString().isEmpty()) {
                    emailInput.setError("Please enter your email");
                } else {
                    // Shown before the call is queued; onResponse and onFailure both dismiss it.
                    progressDialog.show();
                    CashApp.getApiService().editProfile
                            (
                                    CashApp.getZenderNonce(),
                                    CashApp.getSignatureHash(),
                                    CashApp.getPrefs().getUser().userId.objectId,
                                    nameInput.getText().toString(),
                                    emailInput.getText().toString()
                            ).
                            enqueue(new Callback<ApiResponse>() {
                                @Override
                                public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                                    progressDialog.dismiss();
                                    // Non-200 replies skip the body and show a fixed "Profile not
                                    // saved" message.
                                    if (response.code() == 200) {
                                        if (response.body().successFlag.intValue() == 1) {
                                            // The untyped payload is turned back into JSON and
                                            // parsed as UserAccount.
                                            UserAccount userAccount = new Gson().fromJson(new Gson().toJson(response.body().payload), UserAccount.class);
                                            // The cached user's fields are updated, then the
                                            // parsed account is saved as the stored user.
                                            CashApp.getPrefs().getUser().displayName = userAccount.displayName;
                                            CashApp.getPrefs().getUser().email = userAccount.email;
                                            CashApp.getPrefs().saveUser(userAccount);
                                            // Shows the server's message on a red background,
                                            // styled the same as the refusal case below.
                                            Snackbar snkr = Snackbar.make(rootLayout, response.body().message, Snackbar.LENGTH_LONG);
                                            View snkrView = snkr.getView();
                                            snkrView.setBackgroundColor(getResources().getColor(R.color.red));
                                            snkr.show();
                                        } else {
                                            // successFlag other than 1: the server's message is
                                            // shown and nothing is saved.
                                            Snackbar snkr = Snackbar.make(rootLayout, response.body().message, Snackbar.LENGTH_LONG);
                                            View snkrView = snkr.getView();
                                            snkrView.setBackgroundColor(getResources().getColor(R.color.red));
                                            snkr.show();
                                        }
                                    } else {
                                        Snackbar.make(rootLayout, "Profile not saved", Snackbar.LENGTH_LONG).show();
                                    }
                                }

                                @Override
                                public void onFailure(Call<ApiResponse> call, Throwable t) {
                                    // Network or parsing failure: the dialog is closed and the
                                    // fixed not-saved message is shown.
                                    progressDialog.dismiss();
                                    Snackbar.make(rootLayout, "Profile not saved", Snackbar.LENGTH_LONG).show();
                                }
                            });
                }
            }
            break;
        }
    }
}
