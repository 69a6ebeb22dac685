/*
 * Lists the day's scratch cards kept in preferences and opens ScratchActivity for a tapped card
 * with request code 111. On an OK result it removes that card, saves the shortened list, uploads
 * the full stored state to the server in the background and may show an ad. The stored list is
 * reset in onCreate when no scratch time is recorded or a new day has begun. The adapter shares
 * its list object with the cards field, so a removal made through the adapter is what the
 * empty-list check sees.
 */
package com.lanrilin.cashday.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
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

import com.lanrilin.cashday.AdManager;
import com.lanrilin.cashday.CashApp;
import com.lanrilin.cashday.R;
import com.lanrilin.cashday.data.ApiResponse;
import com.lanrilin.cashday.data.AppConfig;
import com.lanrilin.cashday.model.ImageReward;
import com.google.gson.Gson;
import com.unity3d.ads.UnityAds;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ScratchListActivity extends AppCompatActivity {
    /**
     * Unity Ads placement used for the video ads in the adType 2 branch.
     */
    private String placementId = "video";
    private ArrayList<ImageReward> cards = new ArrayList<>();
    private RecyclerView cardList;
    private TextView dollarText;
    private ScratchCardAdapter adapter;
    /**
     * Time of the last accepted card tap, in elapsedRealtime milliseconds, used to ignore taps
     * less than a second apart.
     */
    long lastClickTime = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scratch_list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextAppearance(this, R.style.Toolbar_Theme);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.menu_back);

        dollarText = findViewById(R.id.txt_dollar);
        dollarText.setText(String.valueOf(CashApp.getPrefs().getCredit()));

        Long prefDate = CashApp.getPrefs().getLastScratch();
        // A stored value of 0 means no scratch time was ever recorded; either case clears the
        // saved list and records the current time.
        if (prefDate == 0 || CashApp.isNewDay(prefDate)) {
            CashApp.getPrefs().saveScratchList(null);
            CashApp.getPrefs().setLastScratch(CashApp.getElapsedSeconds());
        }

        // Whatever preferences return after the reset above becomes the shared list displayed by
        // the adapter.
        cards = CashApp.getPrefs().getScratchList();

        cardList = (RecyclerView) findViewById(R.id.list_scratch);
        cardList.setLayoutManager(new LinearLayoutManager(ScratchListActivity.this, LinearLayoutManager.VERTICAL, false));
        adapter = new ScratchCardAdapter(cards);
        cardList.setAdapter(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            Intent intent = new Intent(ScratchListActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The balance is refreshed on every return, including cancels, since ScratchActivity adds
        // credit before setting any result.
        dollarText.setText(String.valueOf(CashApp.getPrefs().getCredit()));

        // Only an OK result from a card launch with data counts as a finished card.
        if (resultCode == RESULT_OK && requestCode == 111 && data != null) {
            int position = data.getIntExtra("position", 0);
            if (position != -1) {
                // The bounds check skips a removal when the list is already shorter than the
                // reported position.
                if (position < adapter.getItemCount()) {
                    adapter.removeAt(position);
                    // sync the updated state with the server in the background
                    new CashApp.AdLoadCount(new CashApp.CallBack() {
                        @Override
                        public final void onResult(int result) {
                            CashApp.getApiService()
                                    .extraCredit(CashApp.getZenderNonce(), CashApp.getSignatureHash(),
                                            CashApp.getPrefs().getUser().userId.objectId,
                                            CashApp.getPrefs().getCredit(), CashApp.getPrefs().getBuyCount(),
                                            CashApp.getPrefs().getBuyStamp(),
                                            new Gson().toJson(CashApp.getPrefs().getSpinList()),
                                            new Gson().toJson(CashApp.getPrefs().getNumberList()),
                                            new Gson().toJson(CashApp.getPrefs().getScratchList()),
                                            new Gson().toJson(CashApp.getPrefs().getBoxList()),
                                            CashApp.getPrefs().getLastCheck(), CashApp.getPrefs().getLastSpin(),
                                            CashApp.getPrefs().getNumberSpin(), CashApp.getPrefs().getLastScratch(),
                                            CashApp.getPrefs().getLastOpen())
                                    .enqueue(new Callback<ApiResponse>() {
                                        @Override
                                        public final void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                                            // Success needs both HTTP 200 and a successFlag of 1;
                                            // the payload is re-serialized and parsed as AppConfig
                                            // to restart the timer from the server's createdTime.
                                            if (response.code() == 200 && response.body().successFlag.intValue() == 1) {
                                                AppConfig config = new Gson().fromJson(new Gson().toJson(response.body().payload), AppConfig.class);
                                                CashApp.startTimer(config.createdTime);
                                            }
                                        }

                                        // Failures are ignored, so the local state stays unsynced
                                        // until a later upload.
                                        @Override
                                        public final void onFailure(Call<ApiResponse> call, Throwable t) {
                                        }
                                    });
                        }
                    }).execute();
                }
            }
            // For adType 1, adFrequency N from 2 to 6 shows an ad once the win counter reaches N
            // and then resets it. For example, with frequency 3 the counter goes 1, 2, 3, and the
            // third win shows an ad and sets it to 0. Frequency 1 shows an ad on every result
            // without resetting, and any other value shows none.
            if (CashApp.getInstance().adType == 1) {
                if (CashApp.getInstance().adFrequency == 6) {
                    if (CashApp.getCounter() >= 6) {
                        CashApp.setCounter(0);
                        AdManager.getInstance().showAd(ScratchListActivity.this);
                    }
                } else if (CashApp.getInstance().adFrequency == 5) {
                    if (CashApp.getCounter() >= 5) {
                        CashApp.setCounter(0);
                        AdManager.getInstance().showAd(ScratchListActivity.this);
                    }
                } else if (CashApp.getInstance().adFrequency == 4) {
                    if (CashApp.getCounter() >= 4) {
                        CashApp.setCounter(0);
                        AdManager.getInstance().showAd(ScratchListActivity.this);
                    }
                } else if (CashApp.getInstance().adFrequency == 3) {
                    if (CashApp.getCounter() >= 3) {
                        CashApp.setCounter(0);
                        AdManager.getInstance().showAd(ScratchListActivity.this);
                    }
                } else if (CashApp.getInstance().adFrequency == 2) {
                    if (CashApp.getCounter() >= 2) {
                        CashApp.setCounter(0);
                        AdManager.getInstance().showAd(ScratchListActivity.this);
                    }
                } else if (CashApp.getInstance().adFrequency == 1) {
                    AdManager.getInstance().showAd(ScratchListActivity.this);
                }
            } else if (CashApp.getInstance().adType == 2) {
                if (CashApp.getCounter() == 2) {
                    AdManager.getInstance().showAd(ScratchListActivity.this);
                } else if (CashApp.getCounter() == 4) {
                    if (UnityAds.isReady(placementId)) {
                        UnityAds.show(ScratchListActivity.this, placementId);
                    }
                } else if (CashApp.getCounter() >= 6) {
                    CashApp.setCounter(0);
                    if (UnityAds.isReady(placementId)) {
                        UnityAds.show(ScratchListActivity.this, placementId);
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back always reopens MainActivity and closes this list.
        Intent intent = new Intent(ScratchListActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    public final class ScratchCardAdapter extends RecyclerView.Adapter<ScratchCardAdapter.ScratchCardViewHolder> {
        ArrayList<ImageReward> items = new ArrayList<>();
        /**
         * Each card's imageId indexes this array, so it must be between 0 and 4.
         */
        public int[] cardImages = {R.drawable.scratch_1, R.drawable.scratch_2, R.drawable.scratch_3, R.drawable.scratch_4, R.drawable.scratch_5};

        public ScratchCardAdapter(ArrayList<ImageReward> items) {
            // Keeps the caller's list reference rather than a copy, which is why removals here are
            // seen through cards.
            this.items = items;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(ScratchCardViewHolder holder, final int position) {
            // The position is captured when the row is bound, so rows must be rebound after a
            // removal to report correct indices.
            final int imageId = items.get(position).imageId;
            holder.image.setImageResource(cardImages[imageId]);
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps within 1000 ms of the last accepted one are dropped, so one card is not
                    // opened twice.
                    if (SystemClock.elapsedRealtime() - lastClickTime < 1000) return;
                    lastClickTime = SystemClock.elapsedRealtime();
                    Intent intent = new Intent(ScratchListActivity.this, ScratchActivity.class);
                    intent.putExtra("points", items.get(position).points);
                    // Returned unchanged in the result intent and used to pick the card to remove.
                    intent.putExtra("position", position);
                    startActivityForResult(intent, 111);
                }
            });
        }

        @Override
        public ScratchCardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(ScratchListActivity.this).inflate(R.layout.item_scratch, parent, false);
            return new ScratchCardViewHolder(itemView);
        }

        public final class ScratchCardViewHolder extends RecyclerView.ViewHolder {
            private final ImageView image;

            public ScratchCardViewHolder(View itemView) {
                super(itemView);
                image = (ImageView) itemView.findViewById(R.id.img_scratchcard);
            }
        }

        /**
         * Removes the finished card, updates the view and preferences, and tells the user when no
         * cards remain.
         */
        void removeAt(int position) {
            items.remove(position);
            notifyItemRemoved(position);
            // Rebinds the rows after the removed one so their click listeners capture their
            // shifted positions.
            notifyItemRangeChanged(position, items.size());
            CashApp.getPrefs().saveScratchList(items);
            // cards is the same list as items, so this is true right after the last card is
            // removed.
            if (cards.size() == 0) {
                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(ScratchListActivity.this);
                builder.setCancelable(false);
                builder.setMessage("You will get your next scratch card tomorrow").setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                                // After OK, leaves to MainActivity through the back handler.
                                onBackPressed();
                            }
                        }).show();
            }
        }
    }
}
