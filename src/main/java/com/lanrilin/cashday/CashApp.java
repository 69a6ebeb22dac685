/*
 * Application subclass that at startup sets a static self-reference, builds the shared AppPrefs
 * and Retrofit ApiInterface, loads SQLCipher's native libraries and records a Base64 SHA digest of
 * the app's signing certificate. Configuration strings such as the base URL, preference file name,
 * amounts and default reward lists come from native methods in native-lib and are exposed through
 * static getters that go through getInstance, so none of them work before onCreate has run. A
 * java.util.Timer keeps a seconds counter that isNewDay compares with stored timestamps. Two
 * AsyncTasks write and sum credit rows in an encrypted database whose password also comes from
 * native code.
 */
package com.lanrilin.cashday;

import android.app.Application;
import android.content.ContentValues;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.AsyncTask;
import android.util.Base64;

import com.lanrilin.cashday.api.ApiInterface;
import com.lanrilin.cashday.api.RetrofitClient;
import com.lanrilin.cashday.model.ImageReward;
import com.lanrilin.cashday.model.PointsCount;
import com.lanrilin.cashday.model.SpinStatus;
import com.facebook.ads.AudienceNetworkAds;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteMisuseException;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class CashApp
        extends Application {
    static {
        // The native library must be loaded before any native method below is called; the static
        // block runs when the class is first used.
        System.loadLibrary("native-lib");
        elapsedSeconds = 0L;
        counter = 0;
    }

    private static CashApp instance;
    public static int counter;
    public static AppPrefs prefs;
    public static ApiInterface apiService;
    static Long elapsedSeconds;
    private Timer timer;
    private String signatureHash;
    public String adUnitId;
    public String unityGameId;
    public String settingText;
    public String optionText;
    public String extraText;
    public Integer adType;
    public Integer adFrequency;
    public Integer extraValue;
    public Integer countValue;
    public Integer configValue;

    public static CashApp getInstance() {
        return instance;
    }

    public static String getPrefString() {
        return getInstance().PrefString();
    }

    public static AppPrefs getPrefs() {
        return prefs;
    }

    public static String getBaseLink() {
        return getInstance().BaseLink();
    }

    public static String getZenderNonce() {
        return getInstance().ZenderNonce();
    }

    public static String getSignatureHash() {
        return getInstance().signatureHash.trim();
    }

    public static ApiInterface getApiService() {
        return apiService;
    }

    /**
     * The native strings must hold plain decimal numbers; anything else throws
     * NumberFormatException here and in getCheckAmount and getBuySpin.
     */
    public static Long getMinAmount() {
        return Long.valueOf(getInstance().minAmount());
    }

    public static Long getCheckAmount() {
        return Long.valueOf(getInstance().checkAmount());
    }

    public static int getBuySpin() {
        return Integer.valueOf(getInstance().buySpin());
    }

    public static ArrayList<String> getSpinList() {
        // Splits the native string on commas as is, so entries keep any spaces around the commas.
        return new ArrayList<>(Arrays.asList(getInstance().spinList().split(",")));
    }

    /**
     * Each call parses the native JSON again, giving callers a new list; AppPrefs uses these as
     * defaults when a null list is saved.
     */
    public static ArrayList<PointsCount> getNumberList() {
        return new Gson().fromJson(getInstance().numberList(), new TypeToken<ArrayList<PointsCount>>() {
        }.getType());
    }

    public static ArrayList<ImageReward> getScratchList() {
        return new Gson().fromJson(getInstance().scratchList(), new TypeToken<ArrayList<ImageReward>>() {
        }.getType());
    }

    public static ArrayList<SpinStatus> getBoxList() {
        return new Gson().fromJson(getInstance().boxList(), new TypeToken<ArrayList<SpinStatus>>() {
        }.getType());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first because AppPrefs and the Retrofit setup below reach the native getters through
        // getInstance.
        instance = this;
        AudienceNetworkAds.isInAdsProcess(this);
        AudienceNetworkAds.initialize(this);
        prefs = new AppPrefs(this);
        // The Retrofit client is built only once per process; a later onCreate reuses it and only
        // recreates apiService.
        if (RetrofitClient.retrofit == null) {
            // 5242880 bytes is a 5 MiB HTTP response cache in the app's cache directory.
            Cache cache = new Cache(getInstance().getCacheDir(), 5242880L);
            OkHttpClient client = new OkHttpClient.Builder().cache(cache).connectTimeout(60L, TimeUnit.SECONDS).readTimeout(60L, TimeUnit.SECONDS).writeTimeout(60L, TimeUnit.SECONDS).build();
            RetrofitClient.retrofit = new Retrofit.Builder().baseUrl(getInstance().BaseUrl()).client(client).addConverterFactory(GsonConverterFactory.create()).build();
        }
        apiService = RetrofitClient.retrofit.create(ApiInterface.class);
        // SQLCipher's native code must be loaded before CashDayDbHelper opens the database in the
        // tasks below.
        SQLiteDatabase.loadLibs(this);
        try {
            PackageInfo localPackageInfo = getInstance().getPackageManager().getPackageInfo(getInstance().getPackageName(), PackageManager.GET_SIGNATURES);
            // Each signature overwrites signatureHash, so with several signing certificates the
            // last digest is kept; Base64 flag 0 is DEFAULT, which ends the text with a newline
            // that getSignatureHash trims.
            for (Signature localSignature : localPackageInfo.signatures) {
                MessageDigest localMessageDigest = MessageDigest.getInstance("SHA");
                localMessageDigest.update(localSignature.toByteArray());
                instance.signatureHash = new String(Base64.encode(localMessageDigest.digest(), 0));
            }
        } catch (NoSuchAlgorithmException localNoSuchAlgorithmException) {
            // the signature hash stays unset
        } catch (Exception localException) {
            // the signature hash stays unset
        }
    }

    /**
     * Takes milliseconds and stores whole seconds, then adds one per second on a timer thread. For
     * example, 5500 ms starts at 5. Each call cancels the previous Timer before making a new one.
     */
    public static void startTimer(Long paramLong) {
        elapsedSeconds = paramLong / 1000L;
        if (getInstance().timer != null) getInstance().timer.cancel();
        getInstance().timer = new Timer();
        getInstance().timer.schedule(new TimerTask() {
            @Override
            public void run() {
                elapsedSeconds += 1L;
            }
        }, 1000L, 1000L);
    }

    public static Long getElapsedSeconds() {
        return elapsedSeconds;
    }

    /**
     * Both values are seconds: they are turned into milliseconds and formatted as dd/MM/yyyy in
     * the default time zone. A current count earlier than paramLong returns false; otherwise the
     * result is true only if the dates differ, e.g. a stored 23:59 and a current 00:01 on the next
     * day give true. elapsedSeconds is 0 until startTimer sets it.
     */
    public static boolean isNewDay(Long paramLong) {
        SimpleDateFormat localSimpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
        Long localLong1 = elapsedSeconds * 1000L;
        paramLong = paramLong * 1000L;
        String str1 = localSimpleDateFormat.format(new Date(localLong1));
        String str2 = localSimpleDateFormat.format(new Date(paramLong));
        if (localLong1 < paramLong) {
            return false;
        }
        return !str1.equalsIgnoreCase(str2);
    }

    public static void setCounter(int paramInt) {
        counter = paramInt;
    }

    public static int getCounter() {
        return counter;
    }

    /**
     * Password for the SQLCipher database, used by both tasks below; unlike the other native
     * methods it is static and public.
     */
    public static native String DBpwd();

    private native String BaseLink();

    private native String BaseUrl();

    private native String ZenderNonce();

    private native String PrefString();

    private native String minAmount();

    private native String checkAmount();

    private native String numberList();

    private native String scratchList();

    private native String boxList();

    private native String buySpin();

    private native String spinList();

    /**
     * Receives AdLoadCount's summed credit on the main thread.
     */
    public interface CallBack {
        void onResult(int paramInt);
    }

    /**
     * Sums the credit column off the main thread and hands the total to the callback from
     * onPostExecute, which runs on the UI thread; a null callback drops the result.
     */
    public static final class AdLoadCount
            extends AsyncTask<Void, Void, Integer> {
        private CallBack callBack;

        public AdLoadCount(CallBack paramCallBack) {
            this.callBack = paramCallBack;
        }

        @Override
        protected final Integer doInBackground(Void... paramVarArgs) {
            return loadAdCount();
        }

        @Override
        protected final void onPostExecute(Integer paramInteger) {
            super.onPostExecute(paramInteger);
            if (this.callBack != null) {
                this.callBack.onResult(paramInteger.intValue());
            }
        }

        // Sums the stored credit entries
        private static Integer loadAdCount() {
            int j = 0;
            try {
                CashDayDbHelper dbHelper = CashDayDbHelper.getInstance(getInstance());
                SQLiteDatabase readableDatabase = dbHelper.getReadableDatabase(DBpwd());
                // Reads every row of the entries table named by CashDayDbHelper.
                Cursor localCursor = readableDatabase.rawQuery("SELECT * FROM '" + CashDayDbHelper.TABLE_ENTRIES + "' ;", null);
                if ((localCursor != null) && (localCursor.moveToFirst())) {
                    do {
                        // Credits are written as Long but read back as strings and parsed as int,
                        // so the total is an int and a non-numeric cell throws
                        // NumberFormatException out of the task.
                        j += Integer.parseInt(localCursor.getString(localCursor.getColumnIndex(CashDayDbHelper.COLUMN_CREDIT)));
                    } while (localCursor.moveToNext());
                }
                assert localCursor != null;
                localCursor.close();
                readableDatabase.close();
                return Integer.valueOf(j);
            } catch (SQLiteMisuseException localSQLiteMisuseException) {
                localSQLiteMisuseException.printStackTrace();
                return Integer.valueOf(j);
            }
        }
    }

    /**
     * Inserts one credit row per execute call, taking the amount from the first argument;
     * AppPrefs.addCredit is the caller shown here.
     */
    public static final class SaveAdSeen
            extends AsyncTask<Long, Void, Void> {
        @Override
        protected final Void doInBackground(Long... paramVarArgs) {
            return saveCredit(paramVarArgs);
        }

        private static Void saveCredit(Long... paramVarArgs) {
            try {
                CashApp app = getInstance();
                Long paramLong = paramVarArgs[0];
                // Any failure, including a missing argument, is printed and dropped, so the
                // preference total can already be raised while no row is written.
                SQLiteDatabase localSQLiteDatabase = CashDayDbHelper.getInstance(app).getWritableDatabase(DBpwd());

                ContentValues localContentValues = new ContentValues();
                localContentValues.put(CashDayDbHelper.COLUMN_CREDIT, paramLong);
                localSQLiteDatabase.insert(CashDayDbHelper.TABLE_ENTRIES, null, localContentValues);
                localSQLiteDatabase.close();
            } catch (Exception localException) {
                localException.printStackTrace();
            }
            return null;
        }
    }
}
