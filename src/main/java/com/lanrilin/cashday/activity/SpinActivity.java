/*
 * Shows an eight-slice prize wheel for one entry of the stored spin list and lets the user spend
 * that entry's remaining attempts. onCreate labels the wheel from CashApp.getSpinList(), reads the
 * "position" extra and loads the matching AttemptReward from the prefs list. Each tap on the play
 * button or the arrow runs spin(), which picks the target slice, lowers and saves the attempt
 * count and locks input. When the wheel stops, the selection listener unlocks input and credits
 * any slice but the first. Once attempts reach zero it bumps the shared counter and returns
 * RESULT_OK with the position to the caller.
 */
package com.lanrilin.cashday.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrilin.cashday.CashApp;
import com.lanrilin.cashday.R;
import com.lanrilin.cashday.luckywheel.SpinWheelView;
import com.lanrilin.cashday.luckywheel.WheelSlice;
import com.lanrilin.cashday.model.AttemptReward;

import java.util.ArrayList;
import java.util.List;

public class SpinActivity extends AppCompatActivity implements View.OnClickListener {

    TextView dollarText;
    AttemptReward currentItem;
    private SpinWheelView luckyWheel;
    private ImageView arrowImage;
    private TextView spinLabel;
    private TextView spinCountText;
    private Button playButton;
    private int points;
    int position;
    /**
     * True from spin() until the wheel reports a stop; onBackPressed ignores back while it is set.
     */
    private boolean spinning = false;
    private boolean lastWon = false;
    /**
     * The entry's random value, read once in onCreate; spin() compares the falling attempt count
     * against it to choose the prize spin.
     */
    private int initialCount;
    Animation popupAnimation;
    List<WheelSlice> prizes = new ArrayList<>();
    private ArrayList<String> spinList = new ArrayList<>();

    @Override
    public void onCreate(Bundle instance) {
        super.onCreate(instance);
        setContentView(R.layout.activity_spin);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextAppearance(this, R.style.Toolbar_Theme);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.menu_back);
        // Needs at least eight labels, because get(0) to get(7) below throw otherwise. Label 0
        // marks the no-prize slice, and every other label must parse as an integer when it is won.
        spinList = CashApp.getSpinList();
        popupAnimation = AnimationUtils.loadAnimation(this, R.anim.popup);
        playButton = (Button) findViewById(R.id.btn_play);
        luckyWheel = (SpinWheelView) findViewById(R.id.luckyWheel);
        arrowImage = (ImageView) findViewById(R.id.spin_arrow);
        spinLabel = (TextView) findViewById(R.id.txt_spinlbl);
        spinCountText = (TextView) findViewById(R.id.txt_spincount);
        dollarText = (TextView) findViewById(R.id.txt_dollar);
        dollarText.setText(String.valueOf(CashApp.getPrefs().getCredit()));
        WheelSlice wheelSlice = new WheelSlice();
        wheelSlice.label = spinList.get(0);
        prizes.add(wheelSlice);
        WheelSlice wheelSlice2 = new WheelSlice();
        wheelSlice2.label = spinList.get(1);
        prizes.add(wheelSlice2);
        WheelSlice wheelSlice3 = new WheelSlice();
        wheelSlice3.label = spinList.get(2);
        prizes.add(wheelSlice3);
        WheelSlice wheelSlice4 = new WheelSlice();
        wheelSlice4.label = spinList.get(3);
        prizes.add(wheelSlice4);
        WheelSlice wheelSlice5 = new WheelSlice();
        wheelSlice5.label = spinList.get(4);
        prizes.add(wheelSlice5);
        WheelSlice wheelSlice6 = new WheelSlice();
        wheelSlice6.label = spinList.get(5);
        prizes.add(wheelSlice6);
        WheelSlice wheelSlice7 = new WheelSlice();
        wheelSlice7.label = spinList.get(6);
        prizes.add(wheelSlice7);
        WheelSlice wheelSlice8 = new WheelSlice();
        wheelSlice8.label = spinList.get(7);
        prizes.add(wheelSlice8);
        luckyWheel.setData(prizes);
        luckyWheel.setRound(5);
        points = getIntent().getIntExtra("points", 0);
        // Indexes the persisted spin list and defaults to 0 when the extra is absent; it is sent
        // back in the result so the list can remove the same entry.
        position = getIntent().getIntExtra("position", 0);
        currentItem = CashApp.getPrefs().getSpinList().get(position);
        initialCount = currentItem.random;
        // Shows the remaining attempts out of five, for example "3/5".
        spinCountText.setText(String.format("%d/5", Integer.valueOf(currentItem.attempt)));
        arrowImage.setOnClickListener(this);
        playButton.setOnClickListener(this);
        // Fires when the wheel stops on a slice.
        luckyWheel.setLuckyRoundItemSelectedListener(new SpinWheelView.ItemSelectedListener() {

            @Override
            public final void onItemSelected(int index) {
                // Input and the up button are re-enabled here rather than in spin(), so no second
                // spin can start while the wheel turns.
                arrowImage.setEnabled(true);
                playButton.setEnabled(true);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                spinning = false;
                // Slice 0 awards nothing. The activity only closes with a result when no attempts
                // remain; otherwise it stays open for another spin.
                if (index == 0) {
                    spinLabel.setVisibility(View.VISIBLE);
                    if (currentItem.attempt == 0) {
                        CashApp.setCounter(CashApp.getCounter() + 1);
                        Intent intent = new Intent();
                        intent.putExtra("position", position);
                        setResult(RESULT_OK, intent);
                        finish();
                        return;
                    }
                    return;
                }
                // The credit is saved before the dialog opens, so it counts even if the user never
                // presses OK.
                final int coins = Integer.parseInt(prizes.get(index).label);
                View dialogView = getLayoutInflater().inflate(R.layout.dialog_win, null);
                CashApp.getPrefs().addCredit(Long.valueOf(coins));
                dollarText.setText(String.valueOf(CashApp.getPrefs().getCredit()));
                ((TextView) dialogView.findViewById(R.id.txt_win)).setText(String.format("You won %d points", coins));
                ((ImageView) dialogView.findViewById(R.id.img_congrats)).startAnimation(popupAnimation);
                AlertDialog.Builder builder = new AlertDialog.Builder(SpinActivity.this);
                builder.setView(dialogView);
                // With cancel off, only the OK button closes the dialog, so the finish check below
                // is not skipped.
                builder.setCancelable(false);
                final AlertDialog dialog = builder.create();
                // Transparent, so only the dialog layout's own background shows.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialogView.findViewById(R.id.dialog_ok).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public final void onClick(View v) {
                        dialog.dismiss();
                        // Attempts left means the user stays for the next spin.
                        if (currentItem.attempt == 0) {
                            CashApp.setCounter(CashApp.getCounter() + 1);
                            Intent intent = new Intent();
                            intent.putExtra("position", position);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }
                });
                dialog.show();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // With CLEAR_TOP and no single-top flag, the list activity under this one is
            // recreated. It reloads the saved list, and no result is delivered.
            startActivity(new Intent(this, SpinListActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void spin() {
        spinning = true;
        spinLabel.setVisibility(View.INVISIBLE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        // Example with random 3: the spins at attempt 5 and 4 go to slice 0, the spin at 3 goes to
        // spinTo with the entry's stored points, and the spins at 2 and 1 go back to slice 0.
        if (currentItem.attempt == initialCount) {
            lastWon = true;
            luckyWheel.spinTo((CashApp.getPrefs().getSpinList().get(position)).points);
        } else {
            lastWon = false;
            luckyWheel.spinTo(0);
        }
        // The decrement is saved at the start of the spin, so leaving mid-spin still uses up the
        // attempt.
        currentItem.attempt--;
        spinCountText.setText(String.format("%d/5", Integer.valueOf(currentItem.attempt)));
        ArrayList<AttemptReward> spins = CashApp.getPrefs().getSpinList();
        spins.set(position, currentItem);
        CashApp.getPrefs().saveSpinList(spins);
        // Stays disabled until onItemSelected re-enables it.
        arrowImage.setEnabled(false);
        playButton.setEnabled(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_play:
            case R.id.spin_arrow:
                spin();
                return;
            default:
                return;
        }
    }

    @Override
    public void onBackPressed() {
        // Back does nothing during a spin. Super is not called, so no result is set on this path.
        if (!spinning) {
            startActivity(new Intent(this, SpinListActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            finish();
        }
    }
}
