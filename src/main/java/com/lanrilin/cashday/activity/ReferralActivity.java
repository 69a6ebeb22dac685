/*
 * Shows the user's referrals as a numbered list. onCreate builds an empty ReferralAdapter, shows a
 * progress dialog and posts a referralList request. ReferralCallback later fills adapter.items, or
 * shows emptyText in place of the list when the payload is an empty string. The package-private
 * fields exist so that callback can reach them, and both up navigation and back open MainActivity
 * and finish this screen.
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
import android.widget.TextView;

import com.lanrilin.cashday.CashApp;
import com.lanrilin.cashday.R;
import com.lanrilin.cashday.data.UserContact;

import java.util.ArrayList;
import java.util.List;

public class ReferralActivity extends AppCompatActivity {

    ProgressDialog progressDialog;
    RecyclerView recyclerView;
    ReferralAdapter adapter;
    /**
     * Shows the stored credit balance; nothing on this screen changes it after onCreate.
     */
    private TextView dollarText;
    TextView emptyText;

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_referral);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextAppearance(this, R.style.Toolbar_Theme);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.menu_back);

        emptyText = (TextView) findViewById(R.id.txt_empty);
        dollarText = (TextView) findViewById(R.id.txt_dollar);
        dollarText.setText(String.valueOf(CashApp.getPrefs().getCredit()));

        recyclerView = (RecyclerView) findViewById(R.id.lst_referral);
        // false keeps the first referral at the top.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new ReferralAdapter();
        recyclerView.setAdapter(adapter);

        if(progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
        }

        // The request starts in every onCreate, so a recreated activity fetches the list again.
        // The progress dialog stays up until ReferralCallback dismisses it on response or failure.
        progressDialog.show();
        CashApp.getApiService()
                .referralList(CashApp.getZenderNonce(), CashApp.getSignatureHash(), CashApp.getPrefs().getUser().userId.objectId)
                .enqueue(new ReferralCallback(this));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if(item.getItemId() == android.R.id.home) {
            startActivity(new Intent(ReferralActivity.this, MainActivity.class));
            finish();
        return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Unlike the redeem screens, this does not call super.onBackPressed(); finish() alone closes
     * the screen once MainActivity has been started.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(ReferralActivity.this, MainActivity.class));
        finish();
    }

    /**
     * Adapter over a mutable list that ReferralCallback edits directly and then notifies. The list
     * starts empty, so no rows appear until a reply arrives.
     */
    public final class ReferralAdapter
            extends RecyclerView.Adapter<ReferralAdapter.ReferralViewHolder> {

        List<UserContact> items = new ArrayList<>();

        @Override
        public ReferralAdapter.ReferralViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(ReferralActivity.this).inflate(R.layout.item_referral, parent, false);
            return new ReferralViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ReferralAdapter.ReferralViewHolder holder, int position) {
            // The row number comes from the adapter position, so position 0 shows "1". Because the
            // number depends on position, rows must be rebound when items shift, and
            // ReferralCallback notifies the whole range after each insert for this.
            holder.numberText.setText(String.valueOf(position + 1));
            holder.nameText.setText(items.get(position).userName);
            holder.emailText.setText(items.get(position).userEmail);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Keeps one row's three text views so binding needs no lookups.
         */
        public final class ReferralViewHolder extends RecyclerView.ViewHolder {

            private final TextView numberText;
            private final TextView nameText;
            private final TextView emailText;

            public ReferralViewHolder(View view) {
                super(view);
                numberText = (TextView) view.findViewById(R.id.txt_number);
                nameText = (TextView) view.findViewById(R.id.txt_name);
                emailText = (TextView) view.findViewById(R.id.txt_email);
            }
        }
    }
}
