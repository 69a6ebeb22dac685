package com.lanrilin.cashday.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.c;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrilin.cashday.AdManager;
import com.lanrilin.cashday.CashApp;
import com.lanrilin.cashday.HomeFragment;
import com.lanrilin.cashday.NavMenuAdapter;
import com.lanrilin.cashday.R;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

/**
 * The home screen: it holds HomeFragment, the navigation drawer and the balance. It also owns the
 * dialog shown by MainActivity$3 during account deletion.
 */
public class MainActivity extends c implements View.OnClickListener {

    ProgressDialog progressDialog;
    private DrawerLayout drawerLayout;
    private RecyclerView menuList;
    private TextView dollarText;
    private TextView nameText;
    private TextView profileText;
    private ImageView menuButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        a(toolbar);
        toolbar.setTitleTextAppearance(this, R.style.Toolbar_Theme);
        e().a().a(true);
        e().a().a(R.drawable.ic_menu);

        AdManager manager = AdManager.getInstance();
        // An interstitial starts loading on every creation of this screen.
        manager.loadInterstitial((Context) this);

        //initialize unity ads
        UnityAdsCallback callback = new UnityAdsCallback();
        // The game id comes from the application instance. The callback ignores every ad event.
        UnityAds.initialize(this, CashApp.getInstance().unityGameId, callback);

        dollarText = findViewById( R.id.txt_dollar);
        profileText = findViewById(R.id.txt_profile);
        nameText = findViewById( R.id.txt_name);
        menuButton = findViewById(R.id.menu_back);

        drawerLayout = findViewById( R.id.drawer_layout);
        // Both drawer listener callbacks invalidate the options menu.
        drawerLayout.a(new DrawerLayout.f(){
            @Override
            public void b() {
                invalidateOptionsMenu();
            }
            @Override
            public void a() {
                invalidateOptionsMenu();
            }
        });

        menuList = findViewById( R.id.lst_menu);
        menuList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        NavMenuAdapter adapter = new NavMenuAdapter(this);
        menuList.setAdapter(adapter);

        profileText.setOnClickListener(this);
        menuButton.setOnClickListener(this);

        //Open Home Fragment
        HomeFragment fragment = new HomeFragment();
        d().a().a(fragment).c();

        // Created here but shown and dismissed only by MainActivity$3, so it must exist before
        // that dialog can be confirmed.
        if(progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Deleting account...");
            progressDialog.setCancelable(false);
        }

    }

    final class UnityAdsCallback implements IUnityAdsListener {
        @Override
        public void onUnityAdsReady(String placementId) { }

        @Override
        public void onUnityAdsStart(String placementId) { }

        @Override
        public void onUnityAdsFinish(String placementId, UnityAds.FinishState result) { }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError error, String message) { }
    }

    @Override
    public void onResume(){
        super.onResume();
        // Balance and name are refreshed on every resume, so changes made on other screens show
        // when the user returns.
        dollarText.setText(String.valueOf(CashApp.getPrefs().getPoints()));
        nameText.setText(CashApp.getPrefs().getUser().displayName);
    }

    public final void closeDrawer() {
        if (drawerLayout.b()) {
            drawerLayout.a();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No items are inflated. Returning true still keeps the options menu enabled.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            if (drawerLayout.b()) {
                drawerLayout.a();
            } else {
                // open the drawer at the start edge
                View drawerView = drawerLayout.a(8388611);
                if (drawerView == null) {
                    // The layout must contain a drawer at the start edge, or the home button
                    // throws.
                    throw new IllegalArgumentException("No drawer view found with gravity " + DrawerLayout.b(8388611));
                }
                drawerLayout.e(drawerView);
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (drawerLayout.b()) {
            drawerLayout.a();
        } else {
            // With the drawer closed, back sends the user to the launcher home screen and finishes
            // this activity.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.txt_profile) {
            Intent intent = new Intent(this, EditProfileActivity.class);
            startActivity(intent);
            // This screen finishes when the profile opens, so getting back to it means starting it
            // again.
            finish();

        } else if (i == R.id.menu_back) {
            if (drawerLayout.b()) {
                drawerLayout.a();
            }
        }
    }
}
