/*
 * Lets the user pick one of three redeem cards, fetches a count through CashApp.AdLoadCount and
 * compares it with CashApp.getMinAmount() to show either a form dialog or a message dialog. The
 * form's OK handler checks the visible fields and posts a redeemCredit request, and
 * RedeemCreditCallback handles the reply. That callback reads this activity's package-private
 * fields (dialog, progressDialog, dollarText and the three input fields), so onCreate and
 * showRedeemDialog must assign them before a reply arrives. Up navigation and back both start
 * MainActivity and finish this screen.
 */
package com.lanrilin.cashday.activity;

import android.app.AlertDialog;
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

public class RedeemActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Holds the most recent form dialog. The cancel button and RedeemCreditCallback dismiss it
     * through this field, and each showRedeemDialog call replaces it.
     */
    AlertDialog dialog;
    /**
     * Bound from the dialog layout inside showRedeemDialog, not from the activity layout, so they
     * stay null until a form dialog has been shown once.
     */
    EditText nameField, emailField, phoneField;
    TextView dollarText;
    ProgressDialog progressDialog;
    private TextView pointsText, amountText;

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_redeem);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextAppearance(this, R.style.Toolbar_Theme);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.menu_back);

        dollarText = (TextView) findViewById(R.id.txt_dollar);
        // Shows the stored credit balance; RedeemCreditCallback rewrites this text after a
        // successful redeem.
        dollarText.setText(String.valueOf(CashApp.getPrefs().getCredit()));
        findViewById(R.id.card_paytm).setOnClickListener(this);
        findViewById(R.id.card_amazon).setOnClickListener(this);
        findViewById(R.id.card_google).setOnClickListener(this);

        // Created once per activity instance and made non-cancelable, so the user cannot dismiss
        // it while a request is pending; only the callback dismisses it.
        if(progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Loading");
            progressDialog.setCancelable(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if(item.getItemId() == android.R.id.home) {
            // Starts MainActivity explicitly instead of relying on the back stack, then finishes
            // so this screen is removed.
            startActivity(new Intent(RedeemActivity.this, MainActivity.class));
            finish();
        return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Runs the default back handling first, then opens MainActivity the same way up navigation
        // does.
        super.onBackPressed();
        startActivity(new Intent(RedeemActivity.this, MainActivity.class));
        finish();
    }

    @Override
    public void onClick(View v) {

        // Each card runs the same check and differs only in the type code passed to
        // showRedeemDialog (14, 12 or 11). The comparison is a strict greater-than, so a count
        // equal to the minimum shows R.string.txt_redeem instead: with a minimum of 500, a result
        // of 500 shows the message and 501 opens the form.
        switch(v.getId()) {
        case R.id.card_paytm:

            new CashApp.AdLoadCount(new CashApp.CallBack() {
                @Override
                public void onResult(final int result) {
                    if(result > CashApp.getMinAmount()) {
                        // Passes the minimum amount itself as points, not the fetched result, so
                        // the request and the later deduction both use getMinAmount().
                        showRedeemDialog(Long.valueOf(CashApp.getMinAmount()), 14);
                    }
                    else {
                        showMessage(getString(R.string.txt_redeem));
                    }
                }
            }).execute();

            break;
        case R.id.card_amazon:

            new CashApp.AdLoadCount(new CashApp.CallBack() {
                @Override
                public void onResult(final int result) {

                    if(result > CashApp.getMinAmount()) {
                        showRedeemDialog(Long.valueOf(CashApp.getMinAmount()), 12);
                    }
                    else {
                        showMessage(getString(R.string.txt_redeem));
                    }
                }
            }).execute();

            break;
        case R.id.card_google:

            new CashApp.AdLoadCount(new CashApp.CallBack() {
                @Override
                public void onResult(final int result) {

                    if(result > CashApp.getMinAmount()) {
                        showRedeemDialog(Long.valueOf(CashApp.getMinAmount()), 11);
                    }
                    else {
                        showMessage(getString(R.string.txt_redeem));
                    }
                }
            }).execute();

            break;
        }

    }

    /**
     * Inflates a fresh dialog view on every call and rebinds the shared fields to it. The points
     * argument is displayed, sent with the request and handed to the callback for deduction, while
     * the amount line is fixed at "$5" whatever points holds.
     */
    public final void showRedeemDialog(final Long points, final int type) {
        View view = getLayoutInflater().inflate(R.layout.dialog_redeem, null);

        pointsText = (TextView) view.findViewById(R.id.txt_points);
        amountText = (TextView) view.findViewById(R.id.txt_amount);
        nameField = (EditText) view.findViewById(R.id.edt_name);
        emailField = (EditText) view.findViewById(R.id.edt_email);
        phoneField = (EditText) view.findViewById(R.id.edt_phone);

        amountText.setText(String.format("$%d", Integer.valueOf(5)));
        pointsText.setText(String.format("%d", points));

        // type 14 asks for a phone number, the others for an email
        if(type == 14) {
            phoneField.setVisibility(View.VISIBLE);
            emailField.setVisibility(View.GONE);
        }
        else {
            phoneField.setVisibility(View.GONE);
            emailField.setVisibility(View.VISIBLE);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);
        builder.setCancelable(false);

        view.findViewById(R.id.txt_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks the name first, then whichever of email or phone is visible, and stops at
                // the first empty one, so one tap shows one error. A hidden field is skipped even
                // when empty.
                if(nameField.getText().toString().isEmpty()) {
                    nameField.setError("Please enter your name");
                }
                else if(emailField.getVisibility() == View.VISIBLE && emailField.getText().toString().isEmpty()) {
                    emailField.setError("Please enter your email");
                }
                else if(phoneField.getVisibility() == View.VISIBLE && phoneField.getText().toString().isEmpty()) {
                    phoneField.setError("Please enter your phone no");
                }
                else {
                    // Both field texts are sent, including the hidden one. RedeemCreditCallback
                    // dismisses the progress dialog on response or failure, but it dismisses the
                    // form dialog only on a response; after a failure the form stays open with its
                    // fields cleared.
                    progressDialog.show();
                    CashApp.getApiService()
                            .redeemCredit(CashApp.getZenderNonce(),
                                    CashApp.getSignatureHash(),
                                    CashApp.getPrefs().getUser().userId.objectId,
                                    nameField.getText().toString(),
                                    emailField.getText().toString(),
                                    phoneField.getText().toString(),
                                    points, type)
                            .enqueue(new RedeemCreditCallback(RedeemActivity.this, points));
                }
            }
        });

        view.findViewById(R.id.txt_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field points at the dialog built at the end of this same call, because it is
                // assigned before the dialog can be shown.
                dialog.dismiss();
            }
        });

        // Assigned before show() so both click handlers and RedeemCreditCallback can reach this
        // dialog.
        dialog = builder.create();
        dialog.show();
    }

    /**
     * Shows a non-cancelable message whose OK button only dismisses it. It is used both for the
     * low-count text and for server replies.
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
                dialog.dismiss();
            }
        });

        dialog.show();
    }

}
