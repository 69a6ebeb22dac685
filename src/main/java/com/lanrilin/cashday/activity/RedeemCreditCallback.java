/*
 * Handles the reply to RedeemActivity's form request and keeps the points value that was sent, so
 * the same amount can be deducted on success. Every response dismisses both the progress dialog
 * and the form dialog. On HTTP 200 the server message is shown, and only successFlag 1 changes the
 * stored credit and its label.
 */
package com.lanrilin.cashday.activity;

import com.lanrilin.cashday.CashApp;
import com.lanrilin.cashday.data.ApiResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

final class RedeemCreditCallback implements Callback<ApiResponse> {

    final Long points;
    final RedeemActivity activity;

    RedeemCreditCallback(RedeemActivity activity, Long points) {
        this.activity = activity;
        this.points = points;
    }

    @Override
    public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
        activity.progressDialog.dismiss();
        activity.dialog.dismiss();
        if(response.code() == 200) {
            if(response.body().successFlag == 1) {
                activity.showMessage(response.body().message);
                // deduct the redeemed points from the stored balance
                CashApp.getPrefs().addCredit(-points);
                activity.dollarText.setText(String.valueOf(CashApp.getPrefs().getCredit()));
            }
            else {
                activity.showMessage(response.body().message);
            }
        }
    }

    @Override
    public void onFailure(Call<ApiResponse> call, Throwable t) {
        // On failure the form dialog stays open and its three fields are emptied.
        activity.progressDialog.dismiss();
        activity.nameField.setText("");
        activity.emailField.setText("");
        activity.phoneField.setText("");
    }

}
