/*
 * Collects a name and an email for a cash redeem, checks a count from CashApp.AdLoadCount against
 * CashApp.getMinAmount(), and sends a redeemCredit request with type code 13, whose reply
 * RedeemCashCallback handles. The callback reaches back into this activity's package-private
 * progressDialog, dollarText and input fields. Unlike RedeemActivity, the form sits in the
 * activity layout and has no phone field.
 */
package com.lanrilin.cashday.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanrilin.cashday.CashApp;
import com.lanrilin.cashday.R;

public class RedeemCashActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Read by onClick to build the request, and emptied by showMessage's OK button and by
     * RedeemCashCallback.onFailure.
     */
    EditText nameField, emailField;
    TextView dollarText;
    private Button redeemButton;
    ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_redeem_cash);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextAppearance(this, R.style.Toolbar_Theme);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.menu_back);

        dollarText = (TextView) findViewById(R.id.txt_dollar);
        // RedeemCashCallback refreshes this label after it lowers the stored balance.
        dollarText.setText(String.valueOf(CashApp.getPrefs().getCredit()));
        nameField = (EditText) findViewById(R.id.edt_name);
        emailField = (EditText) findViewById(R.id.edt_email);
        redeemButton = (Button) findViewById(R.id.btn_redeemcash);

        redeemButton.setOnClickListener(this);

        if(progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Loading");
            progressDialog.setCancelable(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if(item.getItemId() == android.R.id.home) {
            startActivity(new Intent(RedeemCashActivity.this, MainActivity.class));
            finish();
        return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(RedeemCashActivity.this, MainActivity.class));
        finish();
    }

    @Override
    public void onClick(View v) {

        switch(v.getId()) {
        case R.id.btn_redeemcash:

            // The fields are checked before the count is fetched, so an empty name or email never
            // starts the background task.
            if(nameField.getText().toString().isEmpty()) {
                nameField.setError("Please enter your name");
            }
            else if(emailField.getText().toString().isEmpty()) {
                emailField.setError("Please enter your email");
            }
            else {
                new CashApp.AdLoadCount(new CashApp.CallBack() {
                    @Override
                    public void onResult(final int result) {
                        // Uses greater-or-equal, so a count equal to the minimum is accepted: with
                        // a minimum of 500, a result of 500 sends the request. The phone argument
                        // is an empty string, and the amount sent is getMinAmount(), not the
                        // fetched count.
                        if(result >= CashApp.getMinAmount()) {

                            // Shown before the request is enqueued and non-cancelable, so it stays
                            // up until RedeemCashCallback dismisses it.
                            progressDialog.show();
                            CashApp.getApiService()
                                    .redeemCredit(CashApp.getZenderNonce(),
                                            CashApp.getSignatureHash(),
                                            CashApp.getPrefs().getUser().userId.objectId,
                                            nameField.getText().toString(),
                                            emailField.getText().toString(),
                                            "", CashApp.getMinAmount(), 13)
                                    .enqueue(new RedeemCashCallback(RedeemCashActivity.this));
                        }
                        else {
                            showMessage(getString(R.string.txt_redeem));
                        }
                    }
                }).execute();
            }

            break;
        }

    }

    /**
     * Non-cancelable message dialog whose OK button also empties both form fields. After any
     * message, including the low-count one, the user must retype name and email.
     */
    public final void showMessage(String message) {
        final Dialog dialog = new Dialog(this, R.style.DialogTheme);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_message);

        TextView msgText = (TextView) dialog.findViewById(R.id.txt_msg);
        Button button = (Button) dialog.findViewById(R.id.btn_ok);

        msgText.setText(message);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nameField.setText("");
                emailField.setText("");
                dialog.dismiss();
            }
        });

        dialog.show();
    }

}
