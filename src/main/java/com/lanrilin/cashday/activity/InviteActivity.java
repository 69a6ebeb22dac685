/*
 * Shows the user's referral code and credit, and lets the user share an invite text or open the
 * referral screen. Both values are read from preferences once in onCreate. Leaving by the up
 * button or back always starts MainActivity and finishes this screen.
 */
package com.lanrilin.cashday.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanrilin.cashday.CashApp;
import com.lanrilin.cashday.R;

public class InviteActivity extends AppCompatActivity {

    private TextView dollarText;
    private TextView inviteCodeText;
    private TextView referralLinkText;
    private Button inviteButton;
    /**
     * Holds the time of the last accepted tap on the referral link, in elapsedRealtime
     * milliseconds; the starting value of 0 lets the first tap through.
     */
    private long lastClickTime = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextAppearance(this, R.style.Toolbar_Theme);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.menu_back);

        referralLinkText = findViewById(R.id.link_referral);

        inviteButton = findViewById(R.id.btn_invite);

        inviteCodeText = findViewById(R.id.txt_invite);
        inviteCodeText.setText(CashApp.getPrefs().getUser().referralCode);

        dollarText = findViewById(R.id.txt_dollar);
        dollarText.setText(String.valueOf(CashApp.getPrefs().getCredit()));

        referralLinkText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps within 1000 ms of the last accepted one are ignored: an accepted tap at
                // 5000 followed by one at 5600 gives 600, so the second tap is dropped.
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000){
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                Intent intent = new Intent(InviteActivity.this, ReferralActivity.class);
                startActivity(intent);
                finish();
            }
        });

        inviteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    // The code is taken from the text view and upper-cased before it is put into
                    // the invite_txt format string.
                    String shareBodyText = String.format(getResources().getString(R.string.invite_txt), inviteCodeText.getText().toString().toUpperCase());
                    Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                    sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBodyText);
                    // A chooser lets the user pick the app that sends the plain-text invite; 100
                    // is the request code it is started with.
                    startActivityForResult(Intent.createChooser(sharingIntent, getResources().getString(R.string.invite_cptn)), 100);
                }catch (Exception e){
                    e.printStackTrace();
                }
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
        // Back skips the default handling; it starts MainActivity and finishes this activity
        // itself.
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }
}
