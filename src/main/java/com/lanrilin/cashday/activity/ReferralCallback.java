/*
 * Turns a referralList reply into ReferralActivity's list and dismisses the progress dialog on
 * every response and failure. On HTTP 200 with successFlag 1, it either parses the payload into
 * UserContact objects and replaces the adapter's items, or shows the reply message in the empty
 * view when the payload equals an empty string.
 */
package com.lanrilin.cashday.activity;

import android.view.View;

import com.lanrilin.cashday.data.ApiResponse;
import com.lanrilin.cashday.data.UserContact;
import com.google.gson.Gson;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

final class ReferralCallback implements Callback<ApiResponse> {

    final ReferralActivity activity;

    ReferralCallback(ReferralActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
        activity.progressDialog.dismiss();
        if(response.code() == 200) {
            if(response.body().successFlag == 1) {
                // A payload that is not an empty string but parses to null or to an empty list
                // changes nothing on screen.
                if(!"".equals(response.body().payload)) {
                    // re-serialize the payload and parse it as a list of referrals
                    String json = new Gson().toJson(response.body().payload);
                    List<UserContact> users = new Gson().fromJson(json, new ReferralListToken(this).getType());
                    if(users != null && users.size() > 0) {
                        // The list is cleared and notified first. Each user is then added with an
                        // insert notice and a full range change, so every row number is rebound:
                        // three users give three inserts, and the third pass rebinds rows 0 to 2.
                        activity.adapter.items.clear();
                        activity.adapter.notifyDataSetChanged();
                        for(UserContact user : users) {
                            activity.adapter.items.add(user);
                            activity.adapter.notifyItemInserted(activity.adapter.items.size()-1);
                            activity.adapter.notifyItemRangeChanged(0, activity.adapter.items.size());
                        }
                    }
                }
                else {
                    activity.emptyText.setText(response.body().message);
                    activity.emptyText.setVisibility(View.VISIBLE);
                    activity.recyclerView.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onFailure(Call<ApiResponse> call, Throwable t) {
        activity.progressDialog.dismiss();
    }

}
