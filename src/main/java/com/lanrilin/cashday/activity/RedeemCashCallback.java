/*
 * Handles the reply to RedeemCashActivity's cash redeem request and dismisses the progress dialog
 * on every response and failure. On HTTP 200 it shows the server message, and it lowers the stored
 * credit by getMinAmount() only when successFlag is 1. Any other status code only dismisses the
 * progress dialog.
 */
package com.lanrilin.cashday.activity;

import com.lanrilin.cashday.CashApp;
import com.lanrilin.cashday.data.ApiResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

final class RedeemCashCallback implements Callback<ApiResponse> {

    final RedeemCashActivity activity;

    RedeemCashCallback(RedeemCashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
        activity.progressDialog.dismiss();
        if(response.code() == 200) {
            if(response.body().successFlag == 1) {
                activity.showMessage(response.body().message);
                // deduct the redeemed amount from the stored balance
                CashApp.getPrefs().addCredit(-CashApp.getMinAmount());
                activity.dollarText.setText(String.valueOf(CashApp.getPrefs().getCredit()));
            }
            else {
                activity.showMessage(response.body().message);
            }
        }
    }

    @Override
    public void onFailure(Call<ApiResponse> call, Throwable t) {
        // A network failure empties the form and shows no message.
        activity.progressDialog.dismiss();
        activity.nameField.setText("");
        activity.emailField.setText("");
    }

}
