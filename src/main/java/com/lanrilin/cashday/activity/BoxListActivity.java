/*
 * Lists the day's boxes in a two-column grid and handles what comes back from BoxActivity.
 * onCreate resets the stored box list once per new day and binds it to the adapter. A tap on an
 * unopened box starts BoxActivity with request code 11 and that box's points and position. When it
 * returns RESULT_OK, onActivityResult marks the box, saves the list, syncs the user's stored
 * progress to the server, and decides whether to show an ad from the counter that BoxActivity
 * increments.
 */
package com.lanrilin.cashday.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Display;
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
import com.lanrilin.cashday.model.SpinStatus;
import com.google.gson.Gson;
import com.unity3d.ads.UnityAds;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BoxListActivity extends AppCompatActivity {

  private int screenWidth;
  private int screenHeight;
  private TextView dollarText;
  private RecyclerView boxList;

  private BoxAdapter adapter;
  private ArrayList<SpinStatus> boxItems = new ArrayList<>();
  /**
   * Shared by every row, so the 1 s tap guard also stops two different boxes from being started at
   * once.
   */
  long lastClickTime = 0;
  /**
   * Placement id passed to UnityAds in the adType 2 branch.
   */
  private String adType = "video";

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_boxlist);

    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    toolbar.setTitleTextAppearance(this, R.style.Toolbar_Theme);

    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setHomeAsUpIndicator(R.drawable.menu_back);

    dollarText = (TextView) findViewById(R.id.txt_dollar);
    dollarText.setText(String.valueOf(CashApp.getPrefs().getCredit()));

    Long lastMagicboxOpenTime = CashApp.getPrefs().getLastOpen();
    // When no open time is stored (0) or CashApp.isNewDay reports a new day, the saved list is
    // cleared and the open time is restamped with CashApp.getElapsedSeconds, so the list read next
    // starts over.
    if (lastMagicboxOpenTime == 0 || CashApp.isNewDay(lastMagicboxOpenTime)) {
      CashApp.getPrefs().saveBoxList(null);
      CashApp.getPrefs().setLastOpen(CashApp.getElapsedSeconds());
    }

    // The adapter holds this same list by reference, so adapter.update later changes it in place.
    boxItems = CashApp.getPrefs().getBoxList();

    Display display = getWindowManager().getDefaultDisplay();
    screenWidth = display.getWidth();
    screenHeight = display.getHeight();

    boxList = (RecyclerView) findViewById(R.id.list_box);
    // Two columns, so the 20 boxes fill ten grid rows.
    boxList.setLayoutManager(new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false));
    adapter = new BoxAdapter(boxItems);
    boxList.setAdapter(adapter);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        startActivity(new Intent(this, MainActivity.class));
        finish();
        return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Credit is refreshed for every result, because BoxActivity adds the prize to stored credit
    // before returning.
    dollarText.setText(String.valueOf(CashApp.getPrefs().getCredit()));

    switch (requestCode) {
      case 11:
        // A cancel, such as leaving BoxActivity by back or up, or a missing intent skips
        // everything below.
        if (resultCode == RESULT_OK && data != null) {
          int pos = data.getIntExtra("position", 0);
          // The position defaults to 0 if missing and must be below getItemCount, which is always
          // 20.
          if (pos != -1 && pos < adapter.getItemCount()) {
            adapter.update(pos);

            // Persists the adapter's list so the opened state survives a restart; the sync below
            // reads it back through getBoxList.
            CashApp.getPrefs().saveBoxList(adapter.items);

            // sync the updated progress with the server
            new CashApp.AdLoadCount(new CashApp.CallBack() {
              @Override
              public void onResult(int count) {

                // Sends the whole stored state: credit, buy count and stamp, the four lists as
                // Gson JSON, and each last-action time.
                CashApp.getApiService()
                    .extraCredit(CashApp.getZenderNonce(), CashApp.getSignatureHash(),
                        CashApp.getPrefs().getUser().userId.objectId, CashApp.getPrefs().getCredit(),
                        CashApp.getPrefs().getBuyCount(), CashApp.getPrefs().getBuyStamp(),
                        new Gson().toJson(CashApp.getPrefs().getSpinList()),
                        new Gson().toJson(CashApp.getPrefs().getNumberList()),
                        new Gson().toJson(CashApp.getPrefs().getScratchList()),
                        new Gson().toJson(CashApp.getPrefs().getBoxList()), CashApp.getPrefs().getLastCheck(),
                        CashApp.getPrefs().getLastSpin(), CashApp.getPrefs().getNumberSpin(),
                        CashApp.getPrefs().getLastScratch(), CashApp.getPrefs().getLastOpen())
                    .enqueue(new Callback<ApiResponse>() {
                      @Override
                      public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                        // Only a 200 reply with successFlag 1 is acted on; failures and other
                        // replies are dropped silently.
                        if (response.code() == 200 && response.body().successFlag == 1) {

                          // payload is typed Object, so Gson yields a generic map; writing it back
                          // to JSON and parsing it as AppConfig gives typed fields.
                          AppConfig res = new Gson().fromJson(
                              new Gson().toJson(response.body().payload), AppConfig.class);
                          CashApp.startTimer(res.createdTime);
                        }
                      }

                      @Override
                      public void onFailure(Call<ApiResponse> call, Throwable t) {
                      }
                    });
              }
            }).execute();
          }

          // show an ad depending on the configured ad mode and the number of opened boxes
          if (CashApp.getInstance().adType == 1) {
            if (CashApp.getInstance().adFrequency == 6) {
              if (CashApp.getCounter() >= 6) {
                CashApp.setCounter(0);
                AdManager.getInstance().showAd(BoxListActivity.this);
              }
            } else if (CashApp.getInstance().adFrequency == 5) {
              if (CashApp.getCounter() >= 5) {
                CashApp.setCounter(0);
                AdManager.getInstance().showAd(BoxListActivity.this);
              }
            } else if (CashApp.getInstance().adFrequency == 4) {
              if (CashApp.getCounter() >= 4) {
                CashApp.setCounter(0);
                AdManager.getInstance().showAd(BoxListActivity.this);
              }
            } else if (CashApp.getInstance().adFrequency == 3) {
              if (CashApp.getCounter() >= 3) {
                CashApp.setCounter(0);
                AdManager.getInstance().showAd(BoxListActivity.this);
              }
            } else if (CashApp.getInstance().adFrequency == 2) {
              if (CashApp.getCounter() >= 2) {
                CashApp.setCounter(0);
                AdManager.getInstance().showAd(BoxListActivity.this);
              }
            } else if (CashApp.getInstance().adFrequency == 1) {
              AdManager.getInstance().showAd(BoxListActivity.this);
            }
          } else if (CashApp.getInstance().adType == 2) {
            if (CashApp.getCounter() == 2) {
              AdManager.getInstance().showAd(BoxListActivity.this);
            } else if (CashApp.getCounter() == 4) {
              if (UnityAds.isReady(adType)) {
                UnityAds.show(BoxListActivity.this, adType);
              }
            } else if (CashApp.getCounter() >= 6) {
              CashApp.setCounter(0);
              if (UnityAds.isReady(adType)) {
                UnityAds.show(BoxListActivity.this, adType);
              }
            }
          }
        }
        break;
    }
  }

  @Override
  public void onBackPressed() {
    startActivity(new Intent(BoxListActivity.this, MainActivity.class));
    finish();
  }

  /**
   * Binds the shared box list to the grid; each row's icon is picked by the entry's count and
   * isOpen, and a tap on a closed row launches BoxActivity.
   */
  public final class BoxAdapter extends RecyclerView.Adapter {
    /**
     * Both arrays hold 20 drawables indexed by SpinStatus.count, so count must be 0 to 19.
     */
    private int[] closedIcons = {R.drawable.box_1, R.drawable.box_2, R.drawable.box_3, R.drawable.box_4,
            R.drawable.box_5, R.drawable.box_6, R.drawable.box_7, R.drawable.box_8,
            R.drawable.box_9, R.drawable.box_10, R.drawable.box_11, R.drawable.box_12,
            R.drawable.box_13, R.drawable.box_14, R.drawable.box_15, R.drawable.box_16,
            R.drawable.box_17, R.drawable.box_18, R.drawable.box_19, R.drawable.box_20};

    private int[] openIcons = {R.drawable.openbox_1, R.drawable.openbox_2,
            R.drawable.openbox_3, R.drawable.openbox_4, R.drawable.openbox_5, R.drawable.openbox_6, R.drawable.openbox_7,
            R.drawable.openbox_8, R.drawable.openbox_9, R.drawable.openbox_10,
            R.drawable.openbox_11, R.drawable.openbox_12, R.drawable.openbox_13,
            R.drawable.openbox_14, R.drawable.openbox_15, R.drawable.openbox_16,
            R.drawable.openbox_17, R.drawable.openbox_18, R.drawable.openbox_19,
            R.drawable.openbox_20};

    ArrayList<SpinStatus> items = new ArrayList<>();

    /**
     * Keeps the caller's list itself, not a copy, so changes here also reach the activity's
     * boxItems.
     */
    public BoxAdapter(ArrayList<SpinStatus> items) {
      this.items = items;
    }

    // marks the box at the given position as opened
    public void update(int pos) {
      // Rebuilds the entry from its points and count; notifyItemChanged makes the grid rebind that
      // row so its icon follows the new isOpen value.
      items.set(pos, new SpinStatus(items.get(pos).points, items.get(pos).count));
      notifyItemChanged(pos);
    }

    public final class BoxViewHolder extends RecyclerView.ViewHolder {
      private final ImageView boxImage;
      private final RelativeLayout boxLayout;

      public BoxViewHolder(View itemView) {
        super(itemView);

        boxImage = (ImageView) itemView.findViewById(R.id.img_box);
        boxLayout = (RelativeLayout) itemView.findViewById(R.id.rl_box);
      }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View itemView = LayoutInflater.from(BoxListActivity.this)
          .inflate(R.layout.item_magicbox, parent, false);
      return new BoxViewHolder(itemView);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
      BoxViewHolder h = (BoxViewHolder) holder;
      // Opened boxes get the open icon and a disabled layout, so taps on them are ignored.
      if (items.get(position).isOpen) {
        h.boxImage.setImageResource(openIcons[items.get(position).count]);
        h.boxLayout.setEnabled(false);
      } else {
        h.boxImage.setImageResource(closedIcons[items.get(position).count]);
        h.boxLayout.setEnabled(true);
      }
      h.boxLayout.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // elapsedRealtime is monotonic, so the 1000 ms guard ignores clock changes; for example,
          // two taps 400 ms apart start only one BoxActivity.
          if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
          }
          lastClickTime = SystemClock.elapsedRealtime();

          Intent intent = new Intent(BoxListActivity.this, BoxActivity.class);
          // position is captured at bind time; update rebinds the row, so it stays current for the
          // fixed 20 rows.
          intent.putExtra("points", items.get(position).points);
          intent.putExtra("position", position);

          // Request code 11 is the one onActivityResult matches.
          startActivityForResult(intent, 11);
        }
      });
    }

    @Override
    public final int getItemCount() {
      // The row count is fixed by the icon array length (20), not by items.size(), so items must
      // hold at least 20 entries.
      return closedIcons.length;
    }
  }

}
