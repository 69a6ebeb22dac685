package com.lanrilin.cashday.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.c;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrenix.particles.d;
import com.lanrilin.cashday.CashApp;
import com.lanrilin.cashday.R;

import java.util.Timer;

public class BoxActivity extends c {

  private FrameLayout boxFrame;
  private ImageView boxImage;
  private TextView dollarText;
  private TextView pointsText;
  private Button openButton;
  private Animation popupAnimation;

  private int wonPoints;
  private int boxPosition;
  private boolean opening = false;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_box);

    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    a(toolbar);
    toolbar.setTitleTextAppearance(this, R.style.Toolbar_Theme);

    e().a().a(true);
    e().a().a(R.drawable.menu_back);

    dollarText = (TextView) findViewById(R.id.txt_dollar);
    dollarText.setText(String.valueOf(CashApp.getPrefs().getPoints()));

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
        openButton.setEnabled(false);
        e().a().a(false);
        opening = true;

        String wonMessage = String.format("You won %d points", wonPoints);
        pointsText.setText(wonMessage);

        new Handler().postDelayed(new Runnable() {
          @Override
          public void run() {
            pointsText.setVisibility(View.VISIBLE);
            pointsText.startAnimation(popupAnimation);
            CashApp.setCounter(CashApp.getCounter() + 1);
          }
        }, 1500);

        if (wonPoints != 0) {
          // particle burst emitted from the bounds of the box frame
          d emitter = new d(BoxActivity.this);
          emitter.h.add(new com.a.a.a.b(emitter.k * 0.0F, emitter.k * 0.3F, 0));
          emitter.h.add(new com.a.a.a.b(emitter.k * 0.1F, emitter.k * 0.2F, 360));
          View anchor = boxFrame;
          int[] location = new int[2];
          anchor.getLocationInWindow(location);
          if (d.a(3)) {
            emitter.m = location[0] - emitter.l[0];
            emitter.n = emitter.m;
          } else if (d.a(5)) {
            emitter.m = location[0] + anchor.getWidth() - emitter.l[0];
            emitter.n = emitter.m;
          } else if (d.a(1)) {
            emitter.m = location[0] + anchor.getWidth() / 2 - emitter.l[0];
            emitter.n = emitter.m;
          } else {
            emitter.m = location[0] - emitter.l[0];
            emitter.n = location[0] + anchor.getWidth() - emitter.l[0];
          }
          if (d.a(48)) {
            emitter.o = location[1] - emitter.l[1];
            emitter.p = emitter.o;
          } else if (d.a(80)) {
            emitter.o = location[1] + anchor.getHeight() - emitter.l[1];
            emitter.p = emitter.o;
          } else if (d.a(16)) {
            emitter.o = location[1] + anchor.getHeight() / 2 - emitter.l[1];
            emitter.p = emitter.o;
          } else {
            emitter.o = location[1] - emitter.l[1];
            emitter.p = location[1] + anchor.getHeight() - emitter.l[1];
          }
          emitter.f = 0;
          emitter.e = 0.05F;
          emitter.b = new com.a.a.c(emitter.a.getContext());
          emitter.a.addView(emitter.b);
          emitter.g = -1L;
          emitter.b.a = emitter.c;
          emitter.a();
          emitter.i = new Timer();
          emitter.i.schedule(emitter.j, 0L, 50L);
        }

        CashApp.getPrefs().addPoints((long) wonPoints);
        dollarText.setText(String.valueOf(CashApp.getPrefs().getPoints()));
        boxImage.setImageResource(R.drawable.box_open);

        new Handler().postDelayed(new Runnable() {
          @Override
          public void run() {
            e().a().a(true);
            opening = false;

            Intent result = new Intent();
            result.putExtra("position", boxPosition);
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
      case android.R.id.home:
        startActivity(new Intent(this, BoxListActivity.class));
        finish();
        return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onBackPressed() {
    if (!opening) {
      startActivity(new Intent(BoxActivity.this, BoxListActivity.class));
      finish();
    }
  }
}
