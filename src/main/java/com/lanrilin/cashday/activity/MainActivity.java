/*
 * onCreate sets the toolbar's up button to a menu icon, starts interstitial loading and Unity Ads,
 * fills the navigation drawer through NavMenuAdapter, and adds HomeFragment to the container.
 * onResume rereads the credit and display name from preferences each time the screen returns. The
 * up button, menu_back and back all act on the start-edge drawer first; back with the drawer
 * closed goes to the device home screen. DeleteClick drives account deletion, which ends by wiping
 * local data and restarting at SplashActivity.
 */
package com.lanrilin.cashday.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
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
import android.content.DialogInterface;
import android.widget.Toast;
import com.lanrilin.cashday.AppPrefs;
import com.lanrilin.cashday.CashDayDbHelper;
import com.lanrilin.cashday.data.ApiResponse;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The home screen: it holds HomeFragment, the navigation drawer and the balance. It also owns the
 * dialog shown by DeleteClick during account deletion.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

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
        setSupportActionBar(toolbar);
        toolbar.setTitleTextAppearance(this, R.style.Toolbar_Theme);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_menu);

        AdManager manager = AdManager.getInstance();
        // The interstitial is requested from the shared AdManager instance, with this activity as
        // its context.
        manager.loadInterstitial((Context) this);

        //initialize unity ads
        UnityAdsCallback callback = new UnityAdsCallback();
        // Unity Ads is initialised on every onCreate, with the game id held by the CashApp
        // instance.
        UnityAds.initialize(this, CashApp.getInstance().unityGameId, callback);

        dollarText = findViewById( R.id.txt_dollar);
        profileText = findViewById(R.id.txt_profile);
        nameText = findViewById( R.id.txt_name);
        menuButton = findViewById(R.id.menu_back);

        drawerLayout = findViewById( R.id.drawer_layout);
        // Opening or closing the drawer invalidates the options menu so that onCreateOptionsMenu
        // runs again; that method adds no items.
        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener(){
            @Override
            public void onDrawerOpened(View drawerView) {
                invalidateOptionsMenu();
            }
            @Override
            public void onDrawerClosed(View drawerView) {
                invalidateOptionsMenu();
            }
        });

        menuList = findViewById( R.id.lst_menu);
        menuList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        NavMenuAdapter adapter = new NavMenuAdapter(this);
        menuList.setAdapter(adapter);

        // Both views route to onClick below, which tells them apart by view id.
        profileText.setOnClickListener(this);
        menuButton.setOnClickListener(this);

        //Open Home Fragment
        HomeFragment fragment = new HomeFragment();
        getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();

        // Created here but shown and dismissed only by DeleteClick, so it must exist before
        // that dialog can be confirmed.
        if(progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Deleting account...");
            progressDialog.setCancelable(false);
        }

    }

    /**
     * All four listener methods are empty, so ready, start, finish and error events from Unity Ads
     * have no effect here.
     */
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
        // The balance and name are reread on every resume, so changes made on other screens show
        // up on return.
        dollarText.setText(String.valueOf(CashApp.getPrefs().getCredit()));
        nameText.setText(CashApp.getPrefs().getUser().displayName);
    }

    /**
     * Closes the start drawer only if it is open; otherwise it does nothing.
     */
    public final void closeDrawer() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating a menu, so the toolbar shows only the up button.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            // The up button toggles the drawer: it closes an open drawer and opens a closed one.
            if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                drawerLayout.closeDrawer(GravityCompat.START);
            } else {
                // open the drawer at the start edge
                // The layout must contain a drawer at the start edge, or the home button
                // throws.
                drawerLayout.openDrawer(GravityCompat.START);
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first and leaves only when the drawer is already closed.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            // Leaving starts the launcher home intent in a new task and finishes this activity,
            // instead of returning to a previous screen.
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
        // Once the profile editor is started, this activity is finished.
        if (i == R.id.txt_profile) {
            Intent intent = new Intent(this, EditProfileActivity.class);
            startActivity(intent);
            finish();

        } else if (i == R.id.menu_back) {
            if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                drawerLayout.closeDrawer(GravityCompat.START);
            }
        }
    }

    /**
     * A dialog listener whose click only dismisses the dialog; it is built with a MainActivity
     * reference but does not use it.
     */
    public static final class CancelClick implements DialogInterface.OnClickListener {
        final MainActivity activity;

        public CancelClick(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }

    /**
     * A dialog listener that deletes the account on the server and, on success, signs the user out
     * and clears local state before returning to SplashActivity.
     */
    public static final class DeleteClick implements DialogInterface.OnClickListener {
        final MainActivity activity;

        public DeleteClick(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onClick(DialogInterface dialog, int which) {
            activity.progressDialog.show();
            // The deletion is requested for the objectId of the user stored in preferences, with
            // CashApp's nonce and signature hash.
            Call<ApiResponse> connection = CashApp.getApiService().deleteProfile(
                    CashApp.getZenderNonce(),
                    CashApp.getSignatureHash(),
                    CashApp.getPrefs().getUser().userId.objectId
            );
            connection.enqueue(new Callback<ApiResponse>() {
                @Override
                public void onResponse(Call<ApiResponse> call, final Response<ApiResponse> response) {
                    // The progress dialog closes on any reply, before the status is checked.
                    activity.progressDialog.dismiss();
                    if (response.code() == 200) {
                        // successFlag is unboxed for this comparison; only 1 counts as a completed
                        // deletion.
                        if (response.body().successFlag == 1) {
                            // sign-in options requesting a server auth code for the client key
                            GoogleSignInOptions.Builder builder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail();
                            String clientKey = activity.getString(R.string.client_key);
                            builder.requestServerAuthCode(clientKey);
                            GoogleSignInClient signInClient = GoogleSignIn.getClient(activity, builder.build());
                            // The client built from these options replaces the static
                            // SplashActivity.googleSignInClient, so later code that reads that
                            // field gets this client.
                            SplashActivity.googleSignInClient = signInClient;

                            // The listener is tied to this activity's lifecycle and runs whether
                            // sign-out succeeds or fails, so local data is wiped only after
                            // sign-out finishes.
                            signInClient.signOut().addOnCompleteListener(activity, new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(Task<Void> task) {
                                    AppPrefs prefs = CashApp.getPrefs();
                                    // Clears every key in the preferences behind prefs.editor;
                                    // apply writes the change asynchronously.
                                    prefs.editor.clear();
                                    prefs.editor.apply();
                                    // The Facebook login session is logged out as well.
                                    LoginManager.getInstance().logOut();
                                    CashDayDbHelper dbHelper = CashDayDbHelper.getInstance(CashApp.getInstance());
                                    // The local database is opened with CashApp.DBpwd(), and
                                    // SQL_DELETE_ENTRIES is run on it.
                                    dbHelper.getReadableDatabase(CashApp.DBpwd()).execSQL(CashDayDbHelper.SQL_DELETE_ENTRIES);
                                    // The server's message is shown, then SplashActivity starts
                                    // and this activity finishes.
                                    Toast.makeText(activity, response.body().message, Toast.LENGTH_SHORT).show();
                                    Intent intent = new Intent(activity, SplashActivity.class);
                                    activity.startActivity(intent);
                                    activity.finish();
                                }
                            });
                            // Returning here keeps the toast below from also showing after a
                            // successful deletion.
                            return;
                        }
                        // A 200 reply with any other flag shows the server's message and leaves
                        // the user on this screen; a non-200 status shows nothing.
                        Toast.makeText(activity, response.body().message, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<ApiResponse> call, Throwable t) {
                    // A failed request only closes the progress dialog, with no message.
                    activity.progressDialog.dismiss();
                }
            });
            // The confirmation dialog closes right after the request is enqueued; the callback
            // above handles the reply later.
            dialog.dismiss();
        }
    }
}
