/*
 * Shows a leaderboard of user accounts fetched from the API, ranked in the order the server
 * returns them, along with the user's credit. onCreate sets up the toolbar and an empty list,
 * shows a blocking dialog and enqueues the request. The callback dismisses the dialog and, on a
 * successful non-empty reply, fills LeaderBoardAdapter. The up button and back both lead to
 * MainActivity and finish this screen.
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
import com.lanrilin.cashday.data.ApiResponse;
import com.lanrilin.cashday.data.UserAccount;
import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LeaderBoardActivity extends AppCompatActivity {

    private TextView dollarText;
    private RecyclerView boardList;
    LeaderBoardAdapter adapter;

    ProgressDialog loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leaderboard);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextAppearance(this, R.style.Toolbar_Theme);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.menu_back);

        dollarText = findViewById(R.id.txt_dollar);
        // Read once from preferences; the value is not refreshed while the screen is open.
        dollarText.setText(String.valueOf(CashApp.getPrefs().getCredit()));

        boardList = findViewById(R.id.lst_leaderboard);
        boardList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new LeaderBoardAdapter();
        boardList.setAdapter(adapter);

        // A fresh instance always has a null loadingDialog, so the dialog is created on each
        // onCreate; it cannot be cancelled and closes only in the callbacks below.
        if(loadingDialog == null){
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setMessage("Loading...");
            loadingDialog.setCancelable(false);
        }

        loadingDialog.show();
        // This call carries no user id, only the nonce and signature hash from CashApp.
        Call<ApiResponse> connection = CashApp.getApiService().leaderBoard(CashApp.getZenderNonce(), CashApp.getSignatureHash());
        connection.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                loadingDialog.dismiss();
                // A non-200 status or a successFlag other than 1 leaves the board empty, with no
                // message.
                if(response.code() == 200){
                    if(response.body().successFlag.intValue() == 1){
                        // Re-serialising the payload and parsing it with a TypeToken yields a
                        // typed list of UserAccount.
                        List<UserAccount> list = new Gson().fromJson(
                                new Gson().toJson(response.body().payload),
                                new TypeToken<ArrayList<UserAccount>>() {}.getType()
                        );
                        // There is no empty-state view here: a null or empty list simply leaves
                        // the board blank.
                        if(list != null && list.size() > 0) {
                            // Clearing before adding keeps a repeated reply from duplicating rows.
                            adapter.items.clear();
                            adapter.notifyDataSetChanged();
                            for (UserAccount p : list) {
                                adapter.items.add(p);
                                // Each append is announced, and then positions 0 to size-1 are
                                // refreshed; after the fourth item, that is an insert at 3 and a
                                // refresh of 0 to 3.
                                adapter.notifyItemInserted(adapter.items.size() - 1);
                                adapter.notifyItemRangeChanged(0, adapter.items.size());
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                // A failure only closes the dialog; the board stays blank.
                loadingDialog.dismiss();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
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
        // The default back handling finishes this activity first, and then MainActivity is
        // started.
        super.onBackPressed();
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Renders each UserAccount as a ranked row; items is filled directly by the activity's
     * callback, which notifies the adapter itself.
     */
    public final class LeaderBoardAdapter extends RecyclerView.Adapter<LeaderBoardAdapter.LeaderBoardViewHolder> {

        List<UserAccount> items = new ArrayList<>();

        @Override
        public LeaderBoardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(LeaderBoardActivity.this).inflate(R.layout.item_leaderboard, parent, false);
            return new LeaderBoardViewHolder(view);
        }

        @Override
        public void onBindViewHolder(LeaderBoardViewHolder holder, int position) {
            // The rank is the list position plus one, so position 0 shows 1 and the ranking rests
            // entirely on the server's order.
            holder.numberView.setText(String.valueOf(position+1));
            holder.nameView.setText(items.get(position).displayName);
            holder.pointsView.setText(String.valueOf(items.get(position).points));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public final class LeaderBoardViewHolder extends RecyclerView.ViewHolder {

            private final TextView numberView;
            private final TextView nameView;
            private final TextView pointsView;

            public LeaderBoardViewHolder(View view) {
                super(view);
                numberView = view.findViewById(R.id.txt_number);
                nameView = view.findViewById(R.id.txt_name);
                pointsView = view.findViewById(R.id.txt_points);
            }

        }

    }

}
