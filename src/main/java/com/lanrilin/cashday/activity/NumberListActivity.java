/*
 * Shows the player's remaining daily number spins as a four-column grid and sends each tapped row
 * to NumberSpinActivity. The list lives in prefs and is cleared when a new day starts. When a spin
 * finishes, onActivityResult removes the played entry, saves the shorter list and posts the full
 * game state to the API. It then may show an ad, based on a counter that NumberSpinActivity bumps.
 * Once the list is empty, a non-cancelable dialog sends the player back to MainActivity.
 */
package com.lanrilin.cashday.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrilin.cashday.AdManager;
import com.lanrilin.cashday.CashApp;
import com.lanrilin.cashday.R;
import com.lanrilin.cashday.data.ApiResponse;
import com.lanrilin.cashday.data.AppConfig;
import com.lanrilin.cashday.model.PointsCount;
import com.google.gson.Gson;
import com.unity3d.ads.UnityAds;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NumberListActivity extends AppCompatActivity {

    /**
     * The adapter reads this list directly, and onActivityResult shrinks it, so every removal must
     * be followed by an adapter notify and a save to prefs.
     */
    ArrayList<PointsCount> numbers = new ArrayList<>();
    /**
     * Shared by every row, so the one-second guard covers taps on any two rows, not only repeats
     * on the same row.
     */
    long lastClickTime = 0;
    private TextView dollarText;
    private NumberAdapter adapter;

    /**
     * Unity placement used for both video shows in the adType 2 branch.
     */
    private String adPlacementId = "video";

    @Override
    public void onCreate (Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_number_list);
	    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
	    setSupportActionBar(toolbar);
	    toolbar.setTitleTextAppearance(this, R.style.Toolbar_Theme);
	    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	    getSupportActionBar().setHomeAsUpIndicator(R.drawable.menu_back);

	    dollarText = (TextView) findViewById(R.id.txt_dollar);
	    dollarText.setText(String.valueOf(CashApp.getPrefs().getCredit()));

	    // Reset the stored number list once a new day has started
	    Long numberSpinDate = CashApp.getPrefs().getNumberSpin();
	    // A stored stamp of 0 means the list has never been reset; the stamp written just after
	    // keeps the list from being cleared again until isNewDay reports a later day.
	    if (numberSpinDate == 0 || CashApp.isNewDay(numberSpinDate)) {
	        CashApp.getPrefs().saveNumberList(null);
	        CashApp.getPrefs().setNumberSpin(CashApp.getElapsedSeconds());
    }

    numbers = CashApp.getPrefs().getNumberList();
    // The grid below is still built, but the dialog's OK button leaves the screen through
    // onBackPressed.
    if (numbers.size() == 0) {
        showNoSpinsDialog();
    }
    
    RecyclerView numberList = (RecyclerView) findViewById(R.id.list_number);
    numberList.setLayoutManager(new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false));
    adapter = new NumberAdapter();
    numberList.setAdapter(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up and back both start MainActivity and finish, rather than popping to whatever activity
        // was below.
        if (item.getItemId() == android.R.id.home) {
	        Intent i = new Intent(NumberListActivity.this, MainActivity.class);
	        startActivity(i);
	        finish();
	        return true;
        }
        return super.onOptionsItemSelected (item);
    }

    @Override
    public void onBackPressed() {
        Intent i = new Intent(NumberListActivity.this, MainActivity.class);
        startActivity(i);
        finish();
    }

    @Override
    public void onActivityResult (int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);

	    // Refreshed for any result, since NumberSpinActivity adds the won points to prefs before
	    // returning.
	    dollarText.setText(String.valueOf(CashApp.getPrefs().getCredit()));

	    // Request code 11 matches the one used in the row click; a missing position extra defaults
	    // to 0, which is then removed.
	    if (resultCode == RESULT_OK && requestCode == 11 && data != null) {
	        int position = data.getIntExtra ("position", 0);
	        if (position != -1 && position < adapter.getItemCount()) {
	            numbers.remove(position);
	            adapter.notifyItemRemoved(position);
		        // Rebinding from the removed index on is needed because each row's click listener
		        // captures the position it was bound at; after removing row 1 of 4, the old row 2
		        // would otherwise still send position 2.
		        adapter.notifyItemRangeChanged(position, numbers.size());
		        CashApp.getPrefs().saveNumberList(numbers);

		        if (numbers.size() == 0) {
		            showNoSpinsDialog();
		        }

	            // Once the count loads, the whole state (credit, buy data, all four game lists as
	            // JSON and the last-play stamps) is posted; a failed call is ignored and leaves
	            // local state as is.
	            new CashApp.AdLoadCount (new CashApp.CallBack() {
	                @Override
	                public void onResult (int count) {
	                    CashApp.getApiService().extraCredit(CashApp.getZenderNonce(), CashApp.getSignatureHash(), CashApp.getPrefs().getUser().userId.objectId, CashApp.getPrefs().getCredit(), CashApp.getPrefs().getBuyCount(), CashApp.getPrefs().getBuyStamp(), new Gson().toJson(CashApp.getPrefs().getSpinList()), new Gson().toJson(CashApp.getPrefs().getNumberList()), new Gson().toJson(CashApp.getPrefs().getScratchList()), new Gson().toJson(CashApp.getPrefs().getBoxList()), CashApp.getPrefs().getLastCheck(), CashApp.getPrefs().getLastSpin(), CashApp.getPrefs().getNumberSpin(), CashApp.getPrefs().getLastScratch(), CashApp.getPrefs().getLastOpen()).enqueue(new Callback<ApiResponse>() {
			                @Override
			                public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
				                // The payload is turned back into JSON and parsed as AppConfig so
				                // that its createdTime can restart the app timer.
				                if (response.code() == 200 && response.body().successFlag == 1) {
				                    AppConfig app = new Gson().fromJson(new Gson().toJson(response.body().payload), AppConfig.class);
				                    CashApp.startTimer(app.createdTime);
                                }
			                }

			                @Override
			                public void onFailure(Call<ApiResponse> call, Throwable t) {

			                }
		                });
	                }
                }).execute();
            }

            // Show an interstitial or Unity video depending on the configured ad mode and interval
            if (CashApp.getInstance().adType == 1) {
	            // Each finished spin adds one to the counter. For adFrequency n from 2 to 6, an
	            // interstitial shows once the counter reaches n, and the counter then resets. With
	            // 3, the ad comes after every third spin. With 1, it shows every time and the
	            // counter is never reset. Any other value shows nothing.
	            if (CashApp.getInstance().adFrequency == 6) {
                    if (CashApp.getCounter() >= 6) {
                        CashApp.setCounter(0);
	                    AdManager.getInstance().showAd(this);
                    }
                } else if (CashApp.getInstance().adFrequency == 5) {
                    if (CashApp.getCounter() >= 5) {
			            CashApp.setCounter(0);
			            AdManager.getInstance().showAd(this);
                    }
                } else if (CashApp.getInstance().adFrequency == 4) {
                    if (CashApp.getCounter() >= 4) {
			            CashApp.setCounter(0);
			            AdManager.getInstance().showAd(this);
                    }
                } else if (CashApp.getInstance().adFrequency == 3) {
                    if (CashApp.getCounter() >= 3) {
			            CashApp.setCounter(0);
			            AdManager.getInstance().showAd(this);
                    }
                } else if (CashApp.getInstance().adFrequency == 2) {
		            if (CashApp.getCounter() >= 2) {
			            CashApp.setCounter(0);
			            AdManager.getInstance().showAd(this);
		            }
	            } else if (CashApp.getInstance().adFrequency == 1) {
		            AdManager.getInstance().showAd(this);
	            }
            } else if (CashApp.getInstance().adType == 2) {
		        // A six-step cycle: counter 2 shows an interstitial and counter 4 a Unity video if
		        // one is ready, without resetting. Counter 6 or above resets the counter and tries
		        // a video. Values 1, 3 and 5 show nothing.
		        if (CashApp.getCounter() == 2) {
		            AdManager.getInstance().showAd(this);
		        } else if (CashApp.getCounter() == 4) {
		            if (UnityAds.isReady(adPlacementId)) {
		                UnityAds.show(this, adPlacementId);
                    }
		        } else if (CashApp.getCounter() >= 6) {
		            CashApp.setCounter(0);
		            if (UnityAds.isReady(adPlacementId)) {
		                UnityAds.show(this, adPlacementId);
                    }
                }
            }
	    }
    }

    /**
     * Not cancelable, so OK is the only way out, and it leads to MainActivity.
     */
    private void showNoSpinsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    builder.setCancelable(false);
	    builder.setMessage("You will get your next number spins tomorrow").setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialogInterface, int i) {
			    dialogInterface.dismiss();
			    onBackPressed();
		    }
	    }).show();
    }

    public final class NumberAdapter extends RecyclerView.Adapter {

	    @Override
	    public final RecyclerView.ViewHolder onCreateViewHolder (ViewGroup parent, int viewType) {
	        View v = LayoutInflater.from(NumberListActivity.this).inflate(R.layout.item_number, parent, false);
	        NumberViewHolder holder = new NumberViewHolder(v);
	        return holder;
        }

        @Override
	    public final void onBindViewHolder (RecyclerView.ViewHolder holder, final int position) {
	        NumberViewHolder numberHolder = (NumberViewHolder) holder;
	        // The label is one more than the stored count, so a count of 0 shows "1".
	        numberHolder.numberText.setText(String.valueOf(numbers.get(position).count + 1));
	        numberHolder.spinButton.setOnClickListener (new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Ignore repeated taps within one second
                    if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                        return;
                    }
                    lastClickTime = SystemClock.elapsedRealtime();
                    Intent i = new Intent(NumberListActivity.this, NumberSpinActivity.class);
	                // The position is an index into numbers. NumberSpinActivity uses it to index
	                // the number list stored in prefs, which matches because the list is saved
	                // after every removal.
	                i.putExtra("points", numbers.get(position).points);
	                i.putExtra("position", position);
	                startActivityForResult(i, 11);
                }
            });
        }

        @Override
	    public final int getItemCount() {
	        return numbers.size();
        }

        public final class NumberViewHolder extends RecyclerView.ViewHolder {

	        private final TextView numberText;
	        private final RelativeLayout spinButton;

	        public NumberViewHolder(View itemView) {
	            super(itemView);
	            numberText = (TextView) itemView.findViewById(R.id.number_spin);
	            spinButton = (RelativeLayout) itemView.findViewById(R.id.rl_spin);
            }
        }
    }
}
