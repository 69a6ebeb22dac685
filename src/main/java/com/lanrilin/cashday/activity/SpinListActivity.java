/*
 * Lists the remaining spin entries as a grid of tiles and opens SpinActivity for the tapped one.
 * onCreate resets the stored spin list when a new day is detected, loads it into spinItems, and
 * shows a dialog that sends the user back if it is empty. When SpinActivity returns RESULT_OK with
 * a position, onActivityResult removes that entry and saves the shorter list. It then pushes the
 * user's stored progress to the server and may show an ad, depending on the app's ad type, its ad
 * frequency and a shared counter. The adapter reads spinItems directly, so every change to the
 * list needs the matching notify call.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrilin.cashday.AdManager;
import com.lanrilin.cashday.CashApp;
import com.lanrilin.cashday.R;
import com.lanrilin.cashday.data.ApiResponse;
import com.lanrilin.cashday.data.AppConfig;
import com.lanrilin.cashday.model.AttemptReward;
import com.google.gson.Gson;
import com.unity3d.ads.UnityAds;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SpinListActivity extends AppCompatActivity {

    /**
     * Backing list for the adapter; its indexes are the positions passed to and returned from
     * SpinActivity.
     */
    ArrayList<AttemptReward> spinItems = new ArrayList<>();
    private SpinAdapter adapter;
    private TextView dollarText;
    /**
     * Time of the last accepted tile tap, used to drop taps that come within one second.
     */
    long lastClickTime = 0;
    /**
     * Unity Ads placement used by the ad type 2 branch.
     */
    private String videoPlacement = "video";

    @Override
    public void onCreate(Bundle instance) {
        super.onCreate(instance);
        setContentView(R.layout.activity_spin_list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextAppearance(this, R.style.Toolbar_Theme);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.menu_back);
        dollarText = (TextView) findViewById(R.id.txt_dollar);
        dollarText.setText(String.valueOf(CashApp.getPrefs().getCredit()));
        Long lastUpdated = CashApp.getPrefs().getLastSpin();
        // A stored time of 0 means the list has never been reset. The list is saved as null before
        // it is read back, and the current time becomes the new reset point.
        if (lastUpdated.longValue() == 0 || CashApp.isNewDay(lastUpdated)) {
            CashApp.getPrefs().saveSpinList(null);
            CashApp.getPrefs().setLastSpin(CashApp.getElapsedSeconds());
        }
        spinItems = CashApp.getPrefs().getSpinList();
        // The grid is still built below, even while the dialog is showing.
        if (spinItems.size() == 0) {
            showNoSpinsDialog();
        }
        RecyclerView list = (RecyclerView) findViewById(R.id.list_spin);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        // Four columns: in each run of six tiles the first two are half width and the next four
        // quarter width, so positions 0 and 1 get span 2, 2 to 5 get span 1, and 6 and 7 get span
        // 2 again.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

            @Override
            public final int getSpanSize(int position) {
                int i = position % 6;
                return i == 0 || i == 1 ? 2 : 1;
            }
        });
        list.setLayoutManager(layoutManager);
        adapter = new SpinAdapter();
        list.setAdapter(adapter);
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
        // Super finishes this activity; MainActivity is then started in its place.
        super.onBackPressed();
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Refreshed on every return, cancelled ones included, because SpinActivity may have added
        // credit before the user left.
        dollarText.setText(String.valueOf(CashApp.getPrefs().getCredit()));
        // Request code 1 matches the startActivityForResult call in the adapter.
        if (resultCode == RESULT_OK && requestCode == 1 && intent != null) {
            int position = intent.getIntExtra("position", 0);
            // The bounds check keeps a stale or default position from removing the wrong tile or
            // throwing.
            if (position != -1 && position < adapter.getItemCount()) {
                adapter.removeItem(position);
                // Saved right after removal, so the stored list matches the grid.
                CashApp.getPrefs().saveSpinList(spinItems);
                if (spinItems.size() == 0) {
                    showNoSpinsDialog();
                }
                // After CashApp.AdLoadCount reports back, this sends the credit, purchase count
                // and time, every game list as JSON and the last-play times. An HTTP 200 response
                // with successFlag 1 passes the payload's createdTime to CashApp.startTimer.
                // Failures are ignored.
                new CashApp.AdLoadCount(new CashApp.CallBack() {
                    @Override
                    public final void onResult(int count) {
                        CashApp.getApiService().extraCredit(CashApp.getZenderNonce(), CashApp.getSignatureHash(), CashApp.getPrefs().getUser().userId.objectId, CashApp.getPrefs().getCredit(), CashApp.getPrefs().getBuyCount(), CashApp.getPrefs().getBuyStamp(), new Gson().toJson(CashApp.getPrefs().getSpinList()), new Gson().toJson(CashApp.getPrefs().getNumberList()), new Gson().toJson(CashApp.getPrefs().getScratchList()), new Gson().toJson(CashApp.getPrefs().getBoxList()), CashApp.getPrefs().getLastCheck(), CashApp.getPrefs().getLastSpin(), CashApp.getPrefs().getNumberSpin(), CashApp.getPrefs().getLastScratch(), CashApp.getPrefs().getLastOpen()).enqueue(new Callback<ApiResponse>() {
                            @Override
                            public final void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                                if (response.code() == 200) {
                                    if (response.body().successFlag.intValue() == 1) {
                                        // The JSON round trip turns the untyped payload into an
                                        // AppConfig.
                                        AppConfig config = new Gson().fromJson(new Gson().toJson(response.body().payload), AppConfig.class);
                                        CashApp.startTimer(config.createdTime);
                                    }
                                }
                            }

                            @Override
                            public final void onFailure(Call<ApiResponse> call, Throwable t) {
                            }
                        });
                    }
                }).execute();
            }
            // This check runs for any RESULT_OK with request code 1, even when the position was
            // rejected above. SpinActivity raises the counter each time an entry runs out.
            if (CashApp.getInstance().adType.intValue() == 1) {
                // For frequency N from 2 to 6, an ad shows once the counter reaches N and the
                // counter goes back to 0. Frequency 1 shows an ad every time and leaves the
                // counter alone; any other value shows nothing.
                if (CashApp.getInstance().adFrequency.intValue() == 6) {
                    if (CashApp.getCounter() >= 6) {
                        CashApp.setCounter(0);
                        AdManager.getInstance().showAd(this);
                        return;
                    }
                    return;
                } else if (CashApp.getInstance().adFrequency.intValue() == 5) {
                    if (CashApp.getCounter() >= 5) {
                        CashApp.setCounter(0);
                        AdManager.getInstance().showAd(this);
                        return;
                    }
                    return;
                } else if (CashApp.getInstance().adFrequency.intValue() == 4) {
                    if (CashApp.getCounter() >= 4) {
                        CashApp.setCounter(0);
                        AdManager.getInstance().showAd(this);
                        return;
                    }
                    return;
                } else if (CashApp.getInstance().adFrequency.intValue() == 3) {
                    if (CashApp.getCounter() >= 3) {
                        CashApp.setCounter(0);
                        AdManager.getInstance().showAd(this);
                        return;
                    }
                    return;
                } else if (CashApp.getInstance().adFrequency.intValue() == 2) {
                    if (CashApp.getCounter() >= 2) {
                        CashApp.setCounter(0);
                        AdManager.getInstance().showAd(this);
                        return;
                    }
                    return;
                } else if (CashApp.getInstance().adFrequency.intValue() == 1) {
                    AdManager.getInstance().showAd(this);
                    return;
                } else {
                    return;
                }
            } else if (CashApp.getInstance().adType.intValue() == 2) {
                // The counter is reset only at 6 or more. A counter of 2 shows an AdManager ad, 4
                // shows a Unity video if one is ready, and values such as 3 or 5 show nothing.
                if (CashApp.getCounter() == 2) {
                    AdManager.getInstance().showAd(this);
                } else if (CashApp.getCounter() == 4) {
                    if (UnityAds.isReady(videoPlacement)) {
                        UnityAds.show(this, videoPlacement);
                    }
                } else if (CashApp.getCounter() >= 6) {
                    CashApp.setCounter(0);
                    if (UnityAds.isReady(videoPlacement)) {
                        UnityAds.show(this, videoPlacement);
                    }
                }
            }
        }
    }

    /**
     * Not cancelable; OK runs onBackPressed, which leaves for MainActivity.
     */
    private void showNoSpinsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setMessage("You will get your next spins tomorrow").setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                onBackPressed();
            }
        }).show();
    }

    public final class SpinAdapter extends RecyclerView.Adapter {
        /**
         * Twenty tile images indexed by each entry's count, so count must stay in the range 0 to
         * 19.
         */
        public int[] imageResIds = {R.drawable.spinbox_1, R.drawable.spinbox_4, R.drawable.spinbox_5, R.drawable.spinbox_6, R.drawable.spinbox_7, R.drawable.spinbox_8, R.drawable.spinbox_9, R.drawable.spinbox_10, R.drawable.spinbox_2, R.drawable.spinbox_11, R.drawable.spinbox_12, R.drawable.spinbox_13, R.drawable.spinbox_3, R.drawable.spinbox_14, R.drawable.spinbox_15, R.drawable.spinbox_16, R.drawable.spinbox_17, R.drawable.spinbox_18, R.drawable.spinbox_19, R.drawable.spinbox_20};

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ItemViewHolder(LayoutInflater.from(SpinListActivity.this).inflate(R.layout.item_spin, parent, false));
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            ItemViewHolder holder1 = (ItemViewHolder) holder;
            // A count outside 0 to 19 throws ArrayIndexOutOfBoundsException.
            holder1.image.setImageResource(imageResIds[(spinItems.get(position)).count]);
            holder1.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // The one-second gap stops a double tap from opening SpinActivity twice.
                    if (SystemClock.elapsedRealtime() - lastClickTime >= 1000) {
                        lastClickTime = SystemClock.elapsedRealtime();
                        Intent intent = new Intent(SpinListActivity.this, SpinActivity.class);
                        intent.putExtra("points", spinItems.get(position).points);
                        // The position is captured at bind time. removeItem rebinds the later
                        // tiles so their captured positions shift down after a removal.
                        intent.putExtra("position", position);
                        startActivityForResult(intent, 1);
                    }
                }
            });
        }

        @Override
        public final int getItemCount() {
            return spinItems.size();
        }

        /**
         * notifyItemRemoved animates the removal, and notifyItemRangeChanged rebinds the tiles
         * after it so their click listeners get the new positions.
         */
        private void removeItem(int position) {
            spinItems.remove(position);
            notifyItemRemoved(position);
            notifyItemRangeChanged(position, spinItems.size());
        }

        public final class ItemViewHolder extends RecyclerView.ViewHolder {
            private final ImageView image;
            private final RelativeLayout container;

            public ItemViewHolder(View view) {
                super(view);
                image = (ImageView) view.findViewById(R.id.img_spin);
                container = (RelativeLayout) view.findViewById(R.id.rl_spin);
            }
        }
    }
}
