/*
 * Shows the user's credit, user object id and installed version name, and routes taps on four text
 * rows to the FAQ screen, the help screen, or a web screen loading the terms or privacy page from
 * CashApp's base link. Both up and back lead to MainActivity.
 */
package com.lanrilin.cashday.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.lanrilin.cashday.CashApp;
import com.lanrilin.cashday.R;

public class SettingsActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView playerIdText, versionText, dollarText;
    private String versionName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextAppearance(this, R.style.Toolbar_Theme);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.menu_back);

        playerIdText = findViewById(R.id.txt_playerid);
        versionText = findViewById(R.id.txt_version);
        dollarText = findViewById(R.id.txt_dollar);

        dollarText.setText(String.valueOf(CashApp.getPrefs().getCredit()));
        playerIdText.setText(CashApp.getPrefs().getUser().userId.objectId);
        try {
            // Reads the version name from the package manager; if the package lookup fails,
            // "1.0.0" is shown instead.
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = "1.0.0";
        }
        versionText.setText(versionName);

        findViewById(R.id.txt_faqs).setOnClickListener(this);
        findViewById(R.id.txt_htp).setOnClickListener(this);
        findViewById(R.id.txt_tc).setOnClickListener(this);
        findViewById(R.id.txt_privacy).setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            Intent intent = new Intent(SettingsActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first, then MainActivity is started explicitly.
        super.onBackPressed();
        Intent intent = new Intent(SettingsActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * One handler serves all four rows, chosen by view id; clicks from any other view do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_faqs:
                startActivity(new Intent(SettingsActivity.this, FAQsActivity.class));
                break;
            case R.id.txt_htp:
                startActivity(new Intent(SettingsActivity.this, HelpActivity.class));
                break;
            case R.id.txt_tc:
                Intent intent = new Intent(SettingsActivity.this, WebActivity.class);
                // The page name is appended directly to the base link, and WebActivity reads it
                // from the "url" extra.
                intent.putExtra("url", CashApp.getBaseLink() + "terms_of_use.html");
                startActivity(intent);
                break;
            case R.id.txt_privacy:
                Intent intent1 = new Intent(SettingsActivity.this, WebActivity.class);
                intent1.putExtra("url", CashApp.getBaseLink() + "privacy_policy.html");
                startActivity(intent1);
                break;
        }
    }
}
