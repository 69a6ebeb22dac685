/*
 * Shows the signed-in user's withdrawal history and current credit. onCreate sets up the toolbar
 * and an empty list, shows a blocking loading dialog, then asks the API for the history of the
 * stored user. The asynchronous callback closes the dialog and, on a successful reply, fills
 * HistoryAdapter; an empty reply swaps the list for an empty-state text. Leaving by the up button
 * or back always starts MainActivity and finishes this screen.
 */
package com.lanrilin.cashday.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrilin.cashday.CashApp;
import com.lanrilin.cashday.R;
import com.lanrilin.cashday.data.ApiResponse;
import com.lanrilin.cashday.data.WithdrawRequest;
import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HistoryActivity extends AppCompatActivity {

    private TextView dollarText;
    RecyclerView historyList;
    HistoryAdapter adapter;

    TextView emptyText;

    ProgressDialog loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextAppearance(this, R.style.Toolbar_Theme);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.menu_back);

        emptyText = findViewById(R.id.txt_empty);
        dollarText = findViewById(R.id.txt_dollar);
        // The balance is read once from preferences here, so it does not change while this screen
        // stays open.
        dollarText.setText(String.valueOf(CashApp.getPrefs().getCredit()));

        historyList = findViewById(R.id.lst_history);
        historyList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new HistoryAdapter();
        historyList.setAdapter(adapter);

        // A new instance always has a null loadingDialog, so the dialog is built on each onCreate;
        // it cannot be cancelled, so the screen stays blocked until a callback dismisses it.
        if(loadingDialog == null){
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setMessage("Loading");
            loadingDialog.setCancelable(false);
        }
        loadingDialog.show();
        // The history is requested for the objectId of the user held in preferences, together with
        // the nonce and signature hash from CashApp.
        Call<ApiResponse> connection = CashApp.getApiService().redeemHistory(CashApp.getZenderNonce(), CashApp.getSignatureHash(), CashApp.getPrefs().getUser().userId.objectId);
        connection.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                // The dialog is dismissed first, so it closes whatever status code or flag the
                // reply carries.
                loadingDialog.dismiss();
                // Only HTTP 200 with successFlag 1 changes the screen; any other reply leaves the
                // list empty and shows no message.
                if(response.code() == 200){
                    if(response.body().successFlag.intValue() == 1){
                        // The payload is written back to JSON and parsed again with a TypeToken,
                        // which turns it into a typed list of WithdrawRequest.
                        List<WithdrawRequest> list = new Gson().fromJson(
                                new Gson().toJson(response.body().payload),
                                new TypeToken<ArrayList<WithdrawRequest>>() {}.getType()
                        );
                        // A null or empty list takes the else branch, which hides the list and
                        // shows the empty text instead.
                        if(list != null && list.size() > 0) {
                            // Clearing first makes a repeated successful reply replace the rows
                            // rather than append to them.
                            adapter.items.clear();
                            adapter.notifyDataSetChanged();
                            for (WithdrawRequest w : list) {
                                adapter.items.add(w);
                                // Each append is announced, and then the whole range is marked
                                // changed; with three items, the last pass inserts position 2 and
                                // refreshes positions 0 to 2.
                                adapter.notifyItemInserted(adapter.items.size() - 1);
                                adapter.notifyItemRangeChanged(0, adapter.items.size());
                            }
                        }else{
                            emptyText.setVisibility(View.VISIBLE);
                            historyList.setVisibility(View.GONE);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                // On a network or parsing failure, only the dialog closes; the list stays empty
                // and the empty text stays hidden.
                loadingDialog.dismiss();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up button returns by starting MainActivity and finishing this activity.
        if (id == android.R.id.home) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first and finishes this activity, and then MainActivity
        // is started explicitly.
        super.onBackPressed();
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Binds WithdrawRequest items to item_history rows; items is filled directly by the activity's
     * callback, which notifies the adapter after each change.
     */
    public final class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.HistoryViewHolder> {

        List<WithdrawRequest> items = new ArrayList<>();
        /**
         * The pattern gives the day, the abbreviated month and a four-digit year in the device's
         * default locale and time zone.
         */
        private SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy");

        @Override
        public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(HistoryActivity.this).inflate(R.layout.item_history, parent, false);
            return new HistoryViewHolder(view);
        }

        @Override
        public void onBindViewHolder(HistoryViewHolder holder, int position) {
            // Rows without an email show the phone number in the same view.
            if (items.get(position).email == null) {
                holder.emailView.setText(items.get(position).phoneNumber);
            } else {
                holder.emailView.setText(items.get(position).email);
            }

            // createdDate is taken as milliseconds since the epoch.
            holder.dateView.setText(dateFormat.format(new Date(items.get(position).createdDate)));
            holder.payoutView.setText(String.valueOf(items.get(position).points));

            // Only status 0 and 1 are handled; any other value leaves the text and colour as the
            // recycled holder last had them.
            if (items.get(position).status == 0) {
                holder.statusView.setText("Pending");
                holder.statusView.setTextColor(getResources().getColor(R.color.red));
            } else if (items.get(position).status == 1) {
                holder.statusView.setText("Success");
                holder.statusView.setTextColor(getResources().getColor(R.color.green));
            }

            // Types 11 to 14 each select their own logo drawable; any other type leaves the image
            // view unchanged.
            if(items.get(position).type == 11){
                holder.logoView.setImageResource(R.drawable.ic_google);
            }else if(items.get(position).type == 12){
                holder.logoView.setImageResource(R.drawable.ic_amazon);
            }else if(items.get(position).type == 13){
                holder.logoView.setImageResource(R.drawable.ic_paypal);
            }else if(items.get(position).type == 14){
                holder.logoView.setImageResource(R.drawable.ic_paytm);
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public final class HistoryViewHolder extends RecyclerView.ViewHolder {

            private final TextView emailView;
            private final TextView dateView;
            private final TextView payoutView;
            private final TextView statusView;
            private final ImageView logoView;

            public HistoryViewHolder(View view) {
                super(view);
                logoView = view.findViewById(R.id.img_logo);
                emailView = view.findViewById(R.id.txt_email);
                dateView = view.findViewById(R.id.txt_date);
                payoutView = view.findViewById(R.id.txt_payout);
                statusView = view.findViewById(R.id.txt_status);
            }
        }
    }
}
