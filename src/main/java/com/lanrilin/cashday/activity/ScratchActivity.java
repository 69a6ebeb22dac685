/*
 * Shows one scratch card, whose point value and list position arrive as intent extras, and wires a
 * scratch-off controller onto the scratch view by hand. The threshold listener locks navigation
 * once scratching has started. Past 95% it waits one second, credits the points, increments the
 * shared counter and shows a win dialog. Only that dialog's OK button sets the result intent and
 * finishes the activity, so the caller learns which card to remove. The up and back handlers
 * return to the card list with CLEAR_TOP, and back is ignored once the card has been scratched.
 */
package com.lanrilin.cashday.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.lanrilin.cashday.CashApp;
import com.lanrilin.cashday.R;
import com.jackpocket.scratchoff.LayoutHelper;
import com.jackpocket.scratchoff.ScratchableLayoutDrawer;
import com.jackpocket.scratchoff.ScratchoffController;
import com.jackpocket.scratchoff.processors.ThresholdListener;
import com.jackpocket.scratchoff.processors.ThresholdProcessor;
import com.jackpocket.scratchoff.views.ScratchableView;

import java.lang.ref.WeakReference;

public class ScratchActivity extends AppCompatActivity {

    /**
     * Built only when the 95% threshold is passed, so it stays null before a win; it is handed to
     * setResult from the dialog's OK button.
     */
    Intent resultIntent;
    TextView dollarText;
    Animation popupAnim;
    private TextView scoreText;
    /**
     * Both come from the launching intent; position is echoed back so the list knows which card to
     * remove.
     */
    private int points, position;
    /**
     * Set once more than 1% is scratched; after that the back press does nothing.
     */
    private boolean scratched = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scratch);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextAppearance(this, R.style.Toolbar_Theme);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.menu_back);

        // A missing extra defaults to 0, so a card without points credits nothing and reports
        // position 0.
        points = getIntent().getIntExtra("points", 0);
        position = getIntent().getIntExtra("position", 0);

        scoreText = findViewById(R.id.txt_score);
        scoreText.setText(String.valueOf(points));
        dollarText = findViewById(R.id.txt_dollar);
        dollarText.setText(String.valueOf(CashApp.getPrefs().getCredit()));

        popupAnim = AnimationUtils.loadAnimation(this, R.anim.popup);

        final ScratchoffController scratchOff = new ScratchoffController(ScratchActivity.this);
        // Brush radius in dp, converted to pixels below.
        float radius = 30;
        DisplayMetrics display = getResources().getDisplayMetrics();
        // Matches the 0.95 check in the listener below, so the coating clears at the moment the
        // win path starts.
        scratchOff.thresholdPercent = 0.95;
        // Converts dp to pixels, rounding to nearest: at density 2.625, 30 × 2.625 = 78.75, plus
        // 0.5 gives 79.25, which truncates to 79 px.
        scratchOff.touchRadiusPx = (int) ((display.density * radius) + 0.5f);
        scratchOff.fadeOnClear = true;
        scratchOff.clearOnThresholdReached = true;

        final View scratchView = findViewById(R.id.scratch_view);
        final View behindView = findViewById(R.id.scratch_view_behind);
        // Clears controller state before the views are assigned; it is reset again after the null
        // check, with the views in place.
        scratchOff.reset();
        scratchOff.scratchView = new WeakReference<>(scratchView);
        scratchOff.behindView = new WeakReference<>(behindView);
        // The scratch view must exist in activity_scratch, or creation fails here with an
        // exception.
        final View attached = scratchOff.scratchView.get();
        if (attached == null) {
            throw new IllegalStateException("Cannot attach to a null View! Ensure you call attach(View, View) with valid Views!");
        }
        scratchOff.reset();
        if (attached != null) {
            attachScratchEffect(scratchOff, attached);
        }

        // The listener registered here is whatever the controller held before; the activity's own
        // listener is created below and registered again at the end of onCreate, and that second
        // call is what makes the processor report to it.
        scratchOff.processor = new ThresholdProcessor(scratchOff);
        scratchOff.processor.setThresholdListener(scratchOff.thresholdListener);

        if (attached instanceof ScratchableView) {
            ((ScratchableView) attached).attach(scratchOff);
        }
        scratchOff.thresholdListener = new ThresholdListener() {
            @Override
            public final void onThresholdChanged(double percent) {
                // Any progress past 1% counts as started: the up arrow is hidden and the scratched
                // flag makes back presses a no-op.
                if (percent > 0.01) {
                    scratched = true;
                    getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                }
                if (percent > 0.95) {
                    // do win action
                    scoreText.startAnimation(popupAnim);
                    // Carries the position back so ScratchListActivity can drop this card from its
                    // list.
                    resultIntent = new Intent();
                    resultIntent.putExtra("is_scratched", true);
                    resultIntent.putExtra("position", position);
                    // The one-second delay lets the popup animation and the coating fade play
                    // before the dialog appears.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            final ScratchActivity activity = ScratchActivity.this;
                            int points = ScratchActivity.this.points;
                            final View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_win, null);
                            // Each win increments the app-wide counter, which ScratchListActivity
                            // reads to decide when to show an ad.
                            CashApp.setCounter(CashApp.getCounter() + 1);
                            // Credit is stored before the dialog is shown, so the points are kept
                            // even if the dialog cannot appear.
                            CashApp.getPrefs().addCredit(Long.valueOf(points));
                            dollarText.setText(String.valueOf(CashApp.getPrefs().getCredit()));

                            LottieAnimationView anim = dialogView
                                    .findViewById(R.id.anim_dialog);
                            anim.setVisibility(View.VISIBLE);
                            TextView txt_win = dialogView
                                    .findViewById(R.id.txt_win);
                            txt_win.setText(String.format("You won %d points", points));
                            ImageView congrats = dialogView
                                    .findViewById(R.id.img_congrats);
                            congrats.startAnimation(activity.popupAnim);
                            congrats.setVisibility(View.GONE);

                            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                            builder.setView(dialogView);
                            // Not cancelable, so the OK button is the only way to dismiss it and
                            // return a result.
                            builder.setCancelable(false);
                            final AlertDialog dialog = builder.create();
                            // A transparent window background lets the dialog_win layout draw its
                            // own shape.
                            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

                            dialogView.findViewById(R.id.dialog_ok).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    // The result is set only here, so leaving any other way
                                    // reports no win to the list.
                                    activity.setResult(RESULT_OK, activity.resultIntent);
                                    // Close the activity
                                    activity.finish();
                                }
                            });

                            // show the dialogue
                            try {
                                dialog.show();
                            } catch (WindowManager.BadTokenException e) {
                                e.printStackTrace();
                            }
                        }
                    }, 1000);
                }
            }
        };
        if (scratchOff.processor != null) {
            scratchOff.processor.setThresholdListener(scratchOff.thresholdListener);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // CLEAR_TOP returns to the existing list instance instead of stacking a new one on top
            // of it.
            Intent intent = new Intent(ScratchActivity.this, ScratchListActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Once scratching has begun, back is swallowed, leaving the win dialog's OK as the exit.
        if (!scratched) {
            Intent intent = new Intent(ScratchActivity.this, ScratchListActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Configures a layout drawer that erases the coating along touch strokes, then routes the
     * view's touches to the controller.
     */
    private void attachScratchEffect(ScratchoffController scratchOff, View attached) {

        attached.clearAnimation();
        attached.setVisibility(View.VISIBLE);
        attached.invalidate();

        final ScratchableLayoutDrawer<View> scratchFx = new ScratchableLayoutDrawer<View>();
            final View behind = scratchOff.behindView.get();
            scratchFx.scratchView = new WeakReference<>(attached);
            scratchFx.controller = scratchOff;
            (attached).setWillNotDraw(false);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // A software layer is needed for the CLEAR transfer mode to cut through to
                // transparency instead of drawing black.
                attached.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }

            scratchFx.clearPaint = new Paint();
            scratchFx.clearPaint.setAlpha(255);
            // CLEAR mode erases whatever is under the stroke, revealing the view behind.
            scratchFx.clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            scratchFx.clearPaint.setStyle(Paint.Style.STROKE);
            scratchFx.clearPaint.setStrokeCap(Paint.Cap.ROUND);
            scratchFx.clearPaint.setStrokeJoin(Paint.Join.ROUND);
            scratchFx.clearPaint.setAntiAlias(true);
            // The stroke width is the brush diameter: a 79 px radius gives a 158 px wide stroke.
            scratchFx.clearPaint.setStrokeWidth(scratchOff.touchRadiusPx * 2);

            // The coating is built only after the behind view is laid out, when its size is known.
            LayoutHelper.runWhenLaidOut(behind, new ScratchableLayoutDrawer.CoatingSetup(scratchFx, attached, behind));

        scratchOff.layoutDrawer = scratchFx;
        // The controller receives touch events, feeds strokes to the drawer and progress to the
        // threshold processor.
        attached.setOnTouchListener(scratchOff);
    }
}
