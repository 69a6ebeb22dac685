/*
 * Shows the FAQ screen with a back-arrow toolbar and the user's current credit, and sends every
 * way out of it to MainActivity.
 */
package com.lanrilin.cashday.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.lanrilin.cashday.CashApp;
import com.lanrilin.cashday.R;

public class FAQsActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faqs);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextAppearance(this, R.style.Toolbar_Theme);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.menu_back);

        TextView dollarText = (TextView) findViewById(R.id.txt_dollar);
        // The credit is read once, when the screen is created, and shown as a plain number.
        dollarText.setText(String.valueOf(CashApp.getPrefs().getCredit()));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // A new MainActivity is started and this screen is finished, rather than only popping
            // back.
            startActivity(new Intent(this, MainActivity.class));
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() finishes this screen by default; MainActivity is still started
        // afterwards, so back leads home like the up arrow.
        super.onBackPressed();
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
