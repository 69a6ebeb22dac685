/*
 * Shows one box being opened and credits its prize. The list screen starts it with "points" and
 * "position" extras. A tap on the open button adds the points to the stored credit at once and
 * swaps in the open-box image. After 1.5 s it shows the won-points text and bumps the CashApp
 * counter that the list uses for ads, and for a nonzero prize it runs a particle burst over the
 * box frame. After 3 s it returns RESULT_OK with the position and finishes; the opening flag
 * blocks back navigation in between, and onDestroy stops the particle timer.
 */
package com.lanrilin.cashday.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrenix.particles.ParticleEmitter;
import com.renrenix.particles.ParticleView;
import com.renrenix.particles.initializers.RandomVelocityInitializer;
import com.lanrilin.cashday.CashApp;
import com.lanrilin.cashday.R;

import java.util.Timer;

public class BoxActivity extends AppCompatActivity {

  private FrameLayout boxFrame;
  private ImageView boxImage;
  private TextView dollarText;
  private TextView pointsText;
  private Button openButton;
  private Animation popupAnimation;

  private int wonPoints;
  private int boxPosition;
  /**
   * True from the tap until the 3 s finish; while true, onBackPressed does nothing.
   */
  private boolean opening = false;
  /**
   * Created only when a nonzero prize is opened, so it stays null otherwise, which is why
   * onDestroy checks it.
   */
  ParticleEmitter emitter;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_box);

    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    toolbar.setTitleTextAppearance(this, R.style.Toolbar_Theme);

    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setHomeAsUpIndicator(R.drawable.menu_back);

    dollarText = (TextView) findViewById(R.id.txt_dollar);
    dollarText.setText(String.valueOf(CashApp.getPrefs().getCredit()));

    // Both extras default to 0 when missing, so a missing position reports box 0 back to the list.
    wonPoints = getIntent().getIntExtra("points", 0);
    boxPosition = getIntent().getIntExtra("position", 0);

    popupAnimation = AnimationUtils.loadAnimation(this, R.anim.popup);
    boxFrame = (FrameLayout) findViewById(R.id.anim_box);
    pointsText = (TextView) findViewById(R.id.txt_points);
    boxImage = (ImageView) findViewById(R.id.img_box);
    openButton = (Button) findViewById(R.id.btn_open);

    openButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Disabling the button keeps repeated taps from crediting the prize again, and hiding the
        // up arrow keeps the user from leaving mid-animation.
        openButton.setEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        opening = true;

        // String.format uses the default locale; a zero prize still shows "You won 0 points".
        String wonMessage = String.format("You won %d points", wonPoints);
        pointsText.setText(wonMessage);

        new Handler().postDelayed(new Runnable() {
          @Override
          public void run() {
            pointsText.setVisibility(View.VISIBLE);
            pointsText.startAnimation(popupAnimation);
            // The counter goes up once per opened box, 1.5 s after the tap; the list reads it when
            // this screen returns.
            CashApp.setCounter(CashApp.getCounter() + 1);
          }
        }, 1500);

        if (wonPoints != 0) {
          // particle burst emitted from the bounds of the box frame
          emitter = new ParticleEmitter(BoxActivity.this);
          emitter.initializers.add(new RandomVelocityInitializer(emitter.density * 0.0F, emitter.density * 0.3F, 0));
          emitter.initializers.add(new RandomVelocityInitializer(emitter.density * 0.1F, emitter.density * 0.2F, 360));
          View anchor = boxFrame;
          int[] location = new int[2];
          // Window coordinates of the box frame; subtracting emitter.location turns them into
          // offsets from the emitter's own origin.
          anchor.getLocationInWindow(location);
          // Each axis picks an edge, a center line or the full span by gravity. For example, with
          // the frame at x=100, width 200 and emitter.location[0]=0, RIGHT gives minX=maxX=300,
          // CENTER_HORIZONTAL gives 200, and the fallback spans 100 to 300.
          if (ParticleEmitter.hasGravity(Gravity.LEFT)) {
            emitter.minX = location[0] - emitter.location[0];
            emitter.maxX = emitter.minX;
          } else if (ParticleEmitter.hasGravity(Gravity.RIGHT)) {
            emitter.minX = location[0] + anchor.getWidth() - emitter.location[0];
            emitter.maxX = emitter.minX;
          } else if (ParticleEmitter.hasGravity(Gravity.CENTER_HORIZONTAL)) {
            emitter.minX = location[0] + anchor.getWidth() / 2 - emitter.location[0];
            emitter.maxX = emitter.minX;
          } else {
            emitter.minX = location[0] - emitter.location[0];
            emitter.maxX = location[0] + anchor.getWidth() - emitter.location[0];
          }
          // Same choice vertically, using the frame's top, bottom, middle or full height.
          if (ParticleEmitter.hasGravity(Gravity.TOP)) {
            emitter.minY = location[1] - emitter.location[1];
            emitter.maxY = emitter.minY;
          } else if (ParticleEmitter.hasGravity(Gravity.BOTTOM)) {
            emitter.minY = location[1] + anchor.getHeight() - emitter.location[1];
            emitter.maxY = emitter.minY;
          } else if (ParticleEmitter.hasGravity(Gravity.CENTER_VERTICAL)) {
            emitter.minY = location[1] + anchor.getHeight() / 2 - emitter.location[1];
            emitter.maxY = emitter.minY;
          } else {
            emitter.minY = location[1] - emitter.location[1];
            emitter.maxY = location[1] + anchor.getHeight() - emitter.location[1];
          }
          emitter.emittedCount = 0;
          emitter.emitRate = 0.05F;
          // A new ParticleView is added to the emitter's container and given the active particle
          // list to draw.
          emitter.view = new ParticleView(emitter.container.getContext());
          emitter.container.addView(emitter.view);
          emitter.elapsedTime = -1L;
          emitter.view.setParticles(emitter.activeParticles);
          emitter.start();
          // Timer.schedule runs frameSource with no delay and then every 50 ms until onDestroy
          // cancels it.
          emitter.timer = new Timer();
          emitter.timer.schedule(emitter.frameSource, 0L, 50L);
        }

        // Credit is saved before the animations run, so it is kept even if the screen is destroyed
        // before the 3 s result.
        CashApp.getPrefs().addCredit((long) wonPoints);
        dollarText.setText(String.valueOf(CashApp.getPrefs().getCredit()));
        boxImage.setImageResource(R.drawable.box_open);

        new Handler().postDelayed(new Runnable() {
          @Override
          public void run() {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            opening = false;

            Intent result = new Intent();
            result.putExtra("position", boxPosition);
            // setResult must come before finish for the list's onActivityResult to receive the
            // position.
            setResult(RESULT_OK, result);
            finish();
          }
        }, 3000);
      }
    });
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      // Leaving by the up arrow finishes without setResult, so the list gets a cancel and does not
      // mark the box.
      case android.R.id.home:
        startActivity(new Intent(this, BoxListActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        finish();
        return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onBackPressed() {
    // Ignoring back while opening ensures the screen ends only through the RESULT_OK path once a
    // prize has been credited.
    if (!opening) {
      startActivity(new Intent(BoxActivity.this, BoxListActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
      finish();
    }
  }

  @Override
  protected void onDestroy() {
    if (emitter != null) {
      emitter.timer.cancel();
    }
    super.onDestroy();
  }
}
