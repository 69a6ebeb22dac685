/*
 * Runs one number spin: the player picks a value from a dropdown, and the wheel rotates to a slice
 * chosen from that value and the entry's stored points. When the wheel stops, the listener credits
 * the entry's points, adds one to the shared ad counter and shows a win or sorry dialog. The
 * dialog's OK returns RESULT_OK with the entry's position so NumberListActivity can remove it.
 * Back and up are blocked while the wheel turns.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lanrilin.cashday.CashApp;
import com.lanrilin.cashday.R;
import com.lanrilin.cashday.luckywheel.NumberWheelView;
import com.lanrilin.cashday.luckywheel.WheelSlice;

import java.util.ArrayList;
import java.util.List;

public class NumberSpinActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    Animation congratsAnim;
    int itemPosition;
    List<WheelSlice> wheelItems = new ArrayList<>();
    TextView pointsText;
    private NumberWheelView wheel;
    private Spinner spinner;
    private ImageView arrowView;
    private int selectedValue;
    private int pointsCost;
    /**
     * Index 0 holds "0", which only disables the arrow; the other entries are parsed into
     * selectedValue.
     */
    private String[] values = {"0", "10", "20", "30", "40", "50", "60", "70", "80"};
    /**
     * Set in startSpin and cleared in the stop listener; onBackPressed does nothing while it is
     * true.
     */
    boolean spinning = false;

    @Override
    public void onCreate (Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_number_spin);
	    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
	    setSupportActionBar(toolbar);
	    toolbar.setTitleTextAppearance(this, R.style.Toolbar_Theme);
	    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	    getSupportActionBar().setHomeAsUpIndicator(R.drawable.menu_back);

	    pointsText = (TextView) findViewById(R.id.txt_dollar);
	    pointsText.setText(String.valueOf(CashApp.getPrefs().getCredit()));

	    congratsAnim = AnimationUtils.loadAnimation(this, R.anim.popup);
	    spinner = (Spinner) findViewById(R.id.spn_number);
	    arrowView = (ImageView) findViewById(R.id.spin_arrow);
	    wheel = (NumberWheelView) findViewById(R.id.luckyWheel);

	    // The add order fixes the indexes rotateTo uses: 0 "50", 1 "30", 2 "10", 3 "20", 4 "40", 5
	    // "60", 6 "80", 7 "70".
	    WheelSlice slice50 = new WheelSlice();
	    slice50.label = "50";
	    wheelItems.add(slice50);
	    WheelSlice slice30 = new WheelSlice();
	    slice30.label = "30";
	    wheelItems.add(slice30);
	    WheelSlice slice10 = new WheelSlice();
	    slice10.label = "10";
	    wheelItems.add(slice10);
	    WheelSlice slice20 = new WheelSlice();
	    slice20.label = "20";
	    wheelItems.add(slice20);
	    WheelSlice slice40 = new WheelSlice();
	    slice40.label = "40";
	    wheelItems.add(slice40);
	    WheelSlice slice60 = new WheelSlice();
	    slice60.label = "60";
	    wheelItems.add(slice60);
	    WheelSlice slice80 = new WheelSlice();
	    slice80.label = "80";
	    wheelItems.add(slice80);
	    WheelSlice slice70 = new WheelSlice();
	    slice70.label = "70";
	    wheelItems.add(slice70);
	    wheel.setData(wheelItems);
	    wheel.setRound(5);

	    pointsCost = getIntent().getIntExtra("points", 0);
	    // Defaults to 0 when the extra is missing; it indexes the prefs number list both here and
	    // in startSpin.
	    itemPosition = getIntent().getIntExtra("position", 0);

	    ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.item_spinner, values);
	    adapter.setDropDownViewResource(R.layout.item_spinner);
	    spinner.setAdapter(adapter);

	    arrowView.setOnClickListener(this);
	    spinner.setOnItemSelectedListener(this);

	    wheel.setLuckyRoundItemSelectedListener(new NumberWheelView.OnWheelStopListener() {
            @Override
            public void onStop() {
	            arrowView.setEnabled(true);
	            // The credited amount comes from the stored entry, not from the slice the wheel
	            // stopped on.
	            final int points = CashApp.getPrefs().getNumberList().get(itemPosition).points;
	            spinning = false;
	            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

	            View dialogLayout = getLayoutInflater().inflate(R.layout.dialog_win, null);
	            // NumberListActivity reads this counter to decide when to show ads.
	            CashApp.setCounter(CashApp.getCounter() + 1);
	            CashApp.getPrefs().addCredit(Long.valueOf(points));
	            pointsText.setText(String.valueOf(CashApp.getPrefs().getCredit()));
	            TextView winText = (TextView) dialogLayout.findViewById(R.id.txt_win);
	            ImageView congrats = (ImageView) dialogLayout.findViewById(R.id.img_congrats);

	            if (points == 0) {
	                winText.setText("Sorry, Better luck next time");
		            congrats.setImageResource(R.drawable.img_sorry);
	            } else {
	                winText.setText(String.format("You won %d points", points));
		            congrats.setImageResource(R.drawable.congrats);
		            congrats.startAnimation(congratsAnim);
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(NumberSpinActivity.this);
	            builder.setView(dialogLayout);
	            // Only the OK button closes the dialog, which makes sure the result carrying the
	            // position is set before finishing.
	            builder.setCancelable(false);
	            final AlertDialog dialog = builder.create();
	            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	            dialogLayout.findViewById(R.id.dialog_ok).setOnClickListener(new View.OnClickListener() {
		            @Override
		            public void onClick(View view) {
			            dialog.dismiss();
			            Intent data = new Intent();
			            data.putExtra("position", itemPosition);
			            setResult(RESULT_OK, data);
			            finish();
		            }
	            });
		        dialog.show();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
	        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	        // Reachable only while not spinning, since startSpin hides the up indicator and the
	        // stop listener shows it again.
	        Intent i = new Intent(NumberSpinActivity.this, NumberListActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        startActivity(i);
	        finish();
	        return true;
        }
        return super.onOptionsItemSelected (item);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.spin_arrow) {
            startSpin();
            // The arrow stays disabled until the stop listener enables it again, so a second spin
            // can't start mid-rotation.
            arrowView.setEnabled(false);
        }
    }

    // Stops the wheel on a slice chosen by the item's points: a zero-point item never lands on the picked value,
    // any other item lands on it
    private void startSpin() {
	    spinning = true;
	    getSupportActionBar().setDisplayHomeAsUpEnabled(false);
	    // With 0 points and 40 picked, the wheel goes to index 0 ("50"). With other points, 40
	    // goes to index 4 ("40"). A selectedValue of 0 matches no branch.
	    int itemPoints = CashApp.getPrefs().getNumberList().get(itemPosition).points;
	    if (itemPoints == 0) {
	        if (selectedValue == 10) {
	            wheel.rotateTo(3);
	        } else if (selectedValue == 20) {
	            wheel.rotateTo(1);
	        } else if (selectedValue == 30) {
	            wheel.rotateTo(2);
	        } else if (selectedValue == 40) {
	            wheel.rotateTo(0);
	        } else if (selectedValue == 50) {
	            wheel.rotateTo(5);
	        } else if (selectedValue == 60) {
	            wheel.rotateTo(7);
	        } else if (selectedValue == 70) {
	            wheel.rotateTo(6);
	        } else if (selectedValue == 80) {
	            wheel.rotateTo(2);
	        }
	    } else {
	        if (selectedValue == 10) {
	            wheel.rotateTo(2);
	        } else if (selectedValue == 20) {
	            wheel.rotateTo(3);
	        } else if (selectedValue == 30) {
	            wheel.rotateTo(1);
	        } else if (selectedValue == 40) {
	            wheel.rotateTo(4);
	        } else if (selectedValue == 50) {
	            wheel.rotateTo(0);
	        } else if (selectedValue == 60) {
	            wheel.rotateTo(5);
	        } else if (selectedValue == 70) {
	            wheel.rotateTo(7);
	        } else if (selectedValue == 80) {
	            wheel.rotateTo(6);
	        }
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
        // Picking a nonzero value starts a spin right away; picking 0 disables the arrow so no
        // spin can start from it.
        selectedValue = Integer.parseInt(values[position]);
        if (selectedValue == 0) {
            arrowView.setEnabled(false);
        } else {
            startSpin();
            arrowView.setEnabled(true);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) { }

    @Override
    public void onBackPressed() {
	    // When no spin is running, this reopens the list with CLEAR_TOP and sets no result, so the
	    // list's result handling does not remove the entry.
	    if (!spinning) {
	        Intent i = new Intent(NumberSpinActivity.this, NumberListActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        startActivity(i);
	        finish();
        }
    }
}
