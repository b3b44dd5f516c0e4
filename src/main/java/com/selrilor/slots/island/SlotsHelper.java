/*
 * Bridges the game to Android services through public static calls: device identity, in-app
 * billing, store and feedback links, analytics, notification settings and several ad networks.
 * Shared state is a weak reference to the game's AppActivity, set by setActivity; most calls read
 * it first and do nothing, or return false or "", when it is empty or cleared. So setActivity must
 * run before those calls have any effect. Billing and Vungle calls are handed to the UI thread
 * with runOnUiThread, while most of the others run on the caller's thread. The native declarations
 * at the end carry billing, messaging and ad results into native code.
 */
package com.selrilor.slots.island;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.pingstart.adsdk.AdsClickListener;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Random;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.SlotsApp;

public class SlotsHelper {
    private static final String TAG = "si";

    /**
     * Starts empty, so every method that reads it skips until setActivity runs. A weak reference
     * does not stop the activity from being garbage collected, so get() can turn null later
     * without any call here.
     */
    private static WeakReference<AppActivity> mWeakActivity = new WeakReference<AppActivity>(null);


    /**
     * Replaces the previous reference outright. Passing null makes the activity-dependent methods
     * skip again.
     */
    public static void setActivity(AppActivity act) {
        mWeakActivity = new WeakReference<AppActivity>(act);
    }

    /**
     * Returns null instead of throwing when the activity is gone, so callers must check the
     * result.
     */
    public static Activity getActivity() {
        Activity act = mWeakActivity.get();
        if (act == null) {
            Log.w(TAG, "query inventory, weak activity is null, skip");
            return null;
        }
        return act;
    }

    /**
     * Reads its context from AppActivity.getContext rather than the weak reference, so it does not
     * depend on setActivity. It returns the MD5 hex of the raw id, not the raw id.
     */
    public static String getDeviceId() {
        Context ctx = AppActivity.getContext();
        return getDeviceIdMD5(ctx);
    }


    /**
     * Works through a chain of sources: the IMEI if READ_PHONE_STATE is granted, then the Wi-Fi
     * MAC, then ANDROID_ID. Each later source is tried only while uid is still empty.
     */
    private static String getDeviceId(Context context) {
        String uid = "";
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // This branch only logs. With a null manager, the call inside the try throws and the catch
        // keeps uid at "", so the MAC fallback still runs.
        if (tm == null) {
            Log.w(TAG, "No IMEI.");
        }

        try {
            if (checkPermission(context, "android.permission.READ_PHONE_STATE")) {
                uid = tm.getDeviceId();
            }
        } catch (Exception e) {
            Log.w(TAG, "No IMEI.", e);
        }

        // TextUtils.isEmpty treats null and "" alike, so a null IMEI also falls through to the
        // MAC.
        if (TextUtils.isEmpty(uid)) {
            Log.w(TAG, "No IMEI.");

            uid = getMac(context);

            if (TextUtils.isEmpty(uid)) {
                Log.w(TAG, "Failed to take mac as IMEI. Try to use Secure.ANDROID_ID instead.");

                uid = Settings.Secure.getString(context.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
                Log.i(TAG, "getDeviceId: Secure.ANDROID_ID: " + uid);
            }
        }

        return uid;
    }

    /**
     * Hashes the id from getDeviceId(Context) using the platform default charset. It returns ""
     * only when the MD5 algorithm is unavailable.
     */
    public static String getDeviceIdMD5(Context ctx) {
        String id = "";
        try {
            //获取MD5摘要算法对象
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            //使用该算法对某一段字符串进行摘要;
            //获取摘要结果
            md5.update(getDeviceId(ctx).getBytes());
            byte[] md5Temp = md5.digest();  //计算摘要

            StringBuffer buf = new StringBuffer();
            // Each byte is written without padding, so bytes 0x0a and 0xff give "a" and "ff",
            // joined as "aff". The finished string is 16 to 32 characters long, not a fixed 32.
            for (int i = 0; i < md5Temp.length; i++) {
                int j = md5Temp[i] & 0xff; //将字节转换成正整数
                // 十六进制不补零
                buf.append(Integer.toHexString(j));
            }
            id = buf.toString();

        } catch (NoSuchAlgorithmException e) {
            Log.i(TAG, "getMD5 error", e);
        }
        return id;
    }


    /**
     * Checks the permission against this app's own package and is true only for
     * PERMISSION_GRANTED.
     */
    private static boolean checkPermission(Context context, String permission) {
        PackageManager manager = context.getPackageManager();
        return PackageManager.PERMISSION_GRANTED == manager.checkPermission(permission, context.getPackageName());
    }

    /**
     * Returns "" when ACCESS_WIFI_STATE is missing, the platform gives only its placeholder MAC or
     * any call throws, which lets getDeviceId move on to ANDROID_ID.
     */
    private static String getMac(Context context) {
        try {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (checkPermission(context, "android.permission.ACCESS_WIFI_STATE")) {
                WifiInfo wi = wifiManager.getConnectionInfo();
                String mac = wi.getMacAddress();
                // Android 6 and later answer this same placeholder on every device.
                return "02:00:00:00:00:00".equals(mac) ? "" : mac;
            } else {
                Log.w(TAG, "Could not get mac address."
                        + "[no permission android.permission.ACCESS_WIFI_STATE");
            }

        } catch (Exception e) {
            Log.w(TAG, "Could not get mac address." + e.toString());
        }
        return "";
    }

    /**
     * Hands the application context to the GcmDelegate singleton and does not need the activity.
     */
    public static String getRegistrationId() {
        return GcmDelegate.getInstance().getRegistrationId(AppActivity.getContext());
    }

    /**
     * Only reports the setup state that the PlayIabDelegate singleton holds. It needs no activity.
     */
    public static boolean isIabSetupFinished() {
        return PlayIabDelegate.getInstance().isIabsSetupDone();
    }

    /**
     * runOnUiThread runs the query at once when called on the UI thread and otherwise queues it.
     * Off the UI thread, this method returns before the query starts.
     */
    public static void queryInventory() {
        Activity act = mWeakActivity.get();
        if (act == null) {
            Log.w(TAG, "query inventory, weak activity is null, skip");
            return;
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                PlayIabDelegate.getInstance().queryInventory();
            }
        };
        act.runOnUiThread(runnable);
    }

    /**
     * The sku is final so the runnable can capture it. No result comes back from this call, and
     * nothing happens when the activity is gone.
     */
    public static void pay(final String sku) {
        Activity act = mWeakActivity.get();

        if (act == null) {
            Log.w(TAG, "pay, weak activity is null, skip");
            return;
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                PlayIabDelegate.getInstance().pay(sku);
            }
        };
        act.runOnUiThread(runnable);
    }


    /**
     * Same pattern as pay: the consume runs on the UI thread later and this method returns nothing
     * about its outcome.
     */
    public static void consume(final String sku) {
        Activity act = mWeakActivity.get();
        if (act == null) {
            Log.w(TAG, "consume, weak activity is null, skip");
            return;
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                PlayIabDelegate.getInstance().consume(sku);
            }
        };
        act.runOnUiThread(runnable);
    }


    /**
     * Opens a mail chooser whose subject reads "<app
     * name><version>,<brand>,<device>,<sdk>,<lang-country>,<display>". Nothing separates the app
     * name from the version, and the leading comma of the device part follows the version.
     */
    public static void sendFeedback() {
        Activity act = mWeakActivity.get();
        if (act == null) {
            Log.w(TAG, "sendFeedback, weak activity is null, skip");
            return;
        }

        // Checked first so that startActivity is reached only when some app handles mailto.
        // Otherwise the only effect is a log line.
        if (isEmailClientInstalled(act)) {
            StringBuilder infoSB = new StringBuilder();

            infoSB.append("mailto:").append("feedback@mail.example");
            infoSB.append("?subject=")
                    .append(act.getString(R.string.app_name))
                    .append(getVersionName(act))
                    .append(getDeviceInformation(act));

            // The chooser lets the user pick the client. Any exception from starting it is printed
            // and swallowed.
            Intent msg = new Intent(Intent.ACTION_VIEW, Uri.parse(infoSB.toString()));
            try {
                act.startActivity(Intent.createChooser(msg, act.getString(R.string.about_feedback)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Log.d("feedback", "No email client is installed");
        }
    }

    /**
     * Opens a fixed privacy URL with ACTION_VIEW on the current activity.
     */
    public static void openPrivacypolicy() {
        Activity act = mWeakActivity.get();
        if (act == null) {
            Log.w(TAG, "openPrivacypolicy, weak activity is null, skip");
            return;
        }
        String url = "http://www.app-privacy.example/privacy.html";
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        act.startActivity(i);
    }

    /**
     * When the Play Store handles market links, ratingUs pins the intent to it. Otherwise the same
     * URI goes out unpinned so any app that handles it can open it. If none does, searchMarket
     * shows a toast.
     */
    public static void upgrade() {
        Activity act = mWeakActivity.get();
        if (act == null) {
            Log.w(TAG, "upgrade, weak activity is null, skip");
            return;
        }
        if (canHandleAndroidMarket(act)) {
            ratingUs();
        } else {
            searchMarket(act, "market://details?id=" + act.getPackageName(), false);
        }
    }


    public static boolean canHandleAndroidMarket(Context ctx) {
        Uri uri = Uri.parse("market://details?id=" + ctx.getPackageName());
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(uri);
        i.setPackage(MARKET_PKG);
        ResolveInfo ri = ctx.getPackageManager().resolveActivity(i, PackageManager.MATCH_DEFAULT_ONLY);
        return (ri != null);
    }

    /**
     * Sends two hits that share transId: first the transaction total, then one item line. Quantity
     * is 1, so the item price equals the revenue, and tax and shipping are 0 in USD.
     * SlotsApp.sTracker must be set before any call.
     */
    public static void sendGAEcommerce(String sku, String transId, String category, float price) {
        Log.i(TAG, "sendGAEcommerce sku:" + sku + " transId:" + transId + " category:" + category + " price:" + price);
        SlotsApp.sTracker.send(new HitBuilders.TransactionBuilder()
                .setTransactionId(transId) // (String) Unique transaction ID (required)
                .setAffiliation(category) // (String) Store or affiliation from which this transaction occurred
                .setRevenue(price)
                .setTax(0)
                .setShipping(0)
                .setCurrencyCode("USD")
                .build());

        SlotsApp.sTracker.send(new HitBuilders.ItemBuilder()
                .setTransactionId(transId)
                .setName(sku)
                .setSku(sku)
                .setCategory(category)
                .setPrice(price)
                .setQuantity(1L)
                .setCurrencyCode("USD")
                .build());
    }

    /**
     * Sends one event hit through the same tracker, so it has the same precondition.
     */
    public static void sendGAEvent(String category, String action, String label) {
        Log.i(TAG, "sendGAEvent category:" + category + " action:" + action + " label:" + label);
        SlotsApp.sTracker.send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel(label).build());
    }

    /**
     * Must resolve the same mailto URI that sendFeedback starts, or this check and the real launch
     * would disagree.
     */
    private static boolean isEmailClientInstalled(Context ctx) {
        StringBuilder infoSB = new StringBuilder();
        infoSB.append("mailto:").append("feedback@mail.example");
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(infoSB.toString()));
        ResolveInfo info = ctx.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (!isResolveInfoValid(info)) {
            return false;
        }

        return true;
    }

    /**
     * Traced cases: null gives false; priority -1 with the Fallback activity name gives false;
     * priority 0 with the Fallback name gives true, because any one of the four conditions is
     * enough.
     */
    private static boolean isResolveInfoValid(ResolveInfo ri) {
        boolean result = false;
        if (ri == null) {
            result = false;
        } else {
            // the system fallback activity does not count as a real handler
            if (ri.priority >= 0 || ri.activityInfo == null || ri.activityInfo.name == null
                    || !ri.activityInfo.name.equals("com.android.fallback.Fallback")) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Returns "" when the package lookup throws. A null versionName is returned as is and appears
     * as "null" when appended to the subject.
     */
    private static String getVersionName(Context ctx) {
        PackageManager manager = ctx.getPackageManager();
        String versionName = "";
        try {
            PackageInfo info = manager.getPackageInfo(ctx.getPackageName(), 0);
            versionName = info.versionName;
        } catch (Exception e) {
        }
        return versionName;
    }

    /**
     * The leading comma separates this text from the version in the feedback subject. The fields
     * are brand, device, SDK level, language-country and display build id, in that order.
     */
    private static String getDeviceInformation(Context ctx) {
        StringBuffer sb = new StringBuffer();
        sb.append(",");
        sb.append(Build.BRAND);
        sb.append(",");
        sb.append(Build.DEVICE);
        sb.append(",");
        sb.append(Build.VERSION.SDK_INT);
        sb.append(",");
        sb.append(getCountryStr(ctx));
        sb.append(",");
        sb.append(Build.DISPLAY);
        return sb.toString();
    }

    /**
     * Locale en with country US gives "en-US". An empty country leaves just "en" with no dash.
     */
    private static String getCountryStr(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        StringBuilder prefix = new StringBuilder(locale.getLanguage());
        if (!TextUtils.isEmpty(locale.getCountry())) {
            prefix.append('-');
            prefix.append(locale.getCountry());
        }
        return prefix.toString();
    }

    /**
     * Pins the intent to the Play Store package, so when that app is missing searchMarket shows
     * the market-unavailable toast rather than opening another app.
     */
    public static void ratingUs() {
        Activity act = mWeakActivity.get();
        if (act == null) {
            Log.w(TAG, "consume, weak activity is null, skip");
            return;
        }
        searchMarket(act, "market://details?id=" + act.getPackageName(), true);
    }

    /**
     * Package name of the Play Store app, used to pin market intents to it.
     */
    public static final String MARKET_PKG = "com.android.vending";

    /**
     * FLAG_ACTIVITY_NEW_TASK allows a start from a non-activity context. Only
     * ActivityNotFoundException is caught, which shows a toast and returns false; other exceptions
     * propagate to the caller.
     */
    private static boolean searchMarket(Context ctx, String query, boolean androidOnly) {
        Uri uri = Uri.parse(query);
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(uri);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (androidOnly) {
            i.setPackage(MARKET_PKG);
        }
        try {
            ctx.startActivity(i);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(ctx.getApplicationContext(), R.string.market_unavaliable, Toast.LENGTH_LONG).show();
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Scheduling of the reminder is left to SlotsApp.setAlarmNotification, and needs the live
     * activity as context.
     */
    public static void endGame() {
        Activity act = mWeakActivity.get();
        if (act == null) {
            Log.w(TAG, "endGame, weak activity is null, skip");
            return;
        }

        SlotsApp.setAlarmNotification(act);
    }

    /**
     * commit writes synchronously. This only stores the flag and schedules nothing; endGame does
     * the scheduling.
     */
    public static void enableNotification() {
        Activity act = mWeakActivity.get();
        if (act == null) {
            Log.w(TAG, "enableNotification, weak activity is null, skip");
            return;
        }

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(act);
        sp.edit().putBoolean(SlotsApp.KEY_NOTIFICATION, true).commit();
    }

    /**
     * Besides clearing the flag, this cancels any alarm that SlotsApp already scheduled.
     */
    public static void disableNotification() {
        Activity act = mWeakActivity.get();
        if (act == null) {
            Log.w(TAG, "disableNotification, weak activity is null, skip");
            return;
        }

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(act);
        sp.edit().putBoolean(SlotsApp.KEY_NOTIFICATION, false).commit();
        SlotsApp.cancelAlarmNotification(act);
    }

    /**
     * Calls the activity on the caller's thread, with no runOnUiThread hop, unlike the Vungle
     * calls.
     */
    public static void loadApplovinIncentivizedInterstitial() {
        AppActivity act = mWeakActivity.get();
        if (act == null) {
            Log.w(TAG, "disableNotification, weak activity is null, skip");
            return;
        }

        act.loadApplovinIncentivizedInterstitial();
    }


    public static void showApplovinIncentivizedInterstitial() {

        AppActivity act = mWeakActivity.get();
        if (act == null) {
            Log.w(TAG, "showApplovinIncentivizedInterstitial, weak activity is null, skip");
            return;
        }

        act.showApplovinIncentivizedInterstitial();
    }

    public static void initVungleAds() {
        Log.d(TAG, "initVungleAds");
        Activity act = mWeakActivity.get();
        if (act == null) {
            Log.w(TAG, "initVungleAds, weak activity is null, skip");
            return;
        }

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                VungleVideoDelegate.getInstance().initVungle();
            }
        };
        act.runOnUiThread(runnable);
    }

    /**
     * Returns false when the activity is gone, even though the Vungle delegate call itself takes
     * no activity.
     */
    public static boolean isVungleAdsPlayable() {
        Log.d(TAG, "isVungleAdsPlayable");
        boolean out = false;
        Activity act = mWeakActivity.get();
        if (act == null) {
            Log.w(TAG, "isVungleAdsPlayable, weak activity is null, skip");
            return out;
        }

        out = VungleVideoDelegate.getInstance().isVunglePlayable();

        return out;

    }

    public static void showVungleAds() {
        Log.d(TAG, "showVungleAds");
        Activity act = mWeakActivity.get();
        if (act == null) {
            Log.w(TAG, "showVungleAds, weak activity is null, skip");
            return;
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                VungleVideoDelegate.getInstance().showVungle();
            }
        };
        act.runOnUiThread(runnable);
    }

    /**
     * The AdColony and Unity Ads calls below skip the activity check and call their delegates
     * directly on the caller's thread.
     */
    public static boolean isAdColonyReady() {
        return AdColonyDelegate.getInstance().isAdAvailable();
    }

    public static void showAdColony() {
        AdColonyDelegate.getInstance().show();
    }

    public static boolean isUnityAdReady() {
        return UnityAdsDelegate.getInstance().isUnityAdReady();
    }


    public static void showUnityAd() {
        UnityAdsDelegate.getInstance().showUnityAd();
    }

    public static boolean isFbAdReady() {
        boolean out = false;
        AppActivity act = mWeakActivity.get();
        if (act == null) {
            Log.w(TAG, "isFbAdReady, weak activity is null, skip");
        } else {
            out = act.isFbInterReady();
            Log.w(TAG, "isFbAdReady:" + out);
        }
        return out;
    }

    public static void showFbAds() {
        AppActivity act = mWeakActivity.get();
        if (act == null) {
            Log.w(TAG, "showFbAds, weak activity is null, skip");
        } else {
            act.showFbInter();
        }
    }

    /**
     * A public mutable flag that isAdmobAdReady reads. Nothing in this class sets it, so it stays
     * false until outside code writes it.
     */
    public static boolean gAdmobLoaded = false;

    public static boolean isAdmobAdReady() {
        boolean out = false;
        AppActivity act = mWeakActivity.get();
        if (act == null) {
            Log.w(TAG, "isAdmobAdReady, weak activity is null, skip");
        } else {
            out = gAdmobLoaded;
            Log.w(TAG, "isAdmobAdReady:" + out);
        }
        return out;
    }

    public static void showAdmobAds() {
        AppActivity act = mWeakActivity.get();
        if (act == null) {
            Log.w(TAG, "showAdmobAds, weak activity is null, skip");
        } else {
            act.showAdmobInter();
        }
    }

    /**
     * Reads mSoloAvailable straight from the activity, so its value is only as current as the
     * activity keeps it.
     */
    public static boolean isShuffleAdReady() {
        boolean out = false;
        AppActivity act = mWeakActivity.get();
        if (act == null) {
            Log.w(TAG, "isShuffleAdReady, weak activity is null, skip");
        } else {
            out = act.mSoloAvailable;
            Log.w(TAG, "isShuffleAdReady:" + out);
        }
        return out;
    }

    /**
     * Runs the two-argument variant on the UI thread with "shuffle_ads" as the online config key.
     */
    public static void shuffleAds(final String from) {
        Activity act = mWeakActivity.get();
        if (act == null) {
            Log.w(TAG, "openSoloAds, weak activity is null, skip");
            return;
        }

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                shuffleAds(from, "shuffle_ads");
            }
        };
        act.runOnUiThread(runnable);
    }

    /**
     * The Umeng config value under onlineKey is a comma-separated list of package names. An empty
     * value, or the literal text "null", means no list, and the PingStart path is taken.
     */
    public static void shuffleAds(final String from, final String onlineKey) {
        AppActivity act = mWeakActivity.get();
        if (act == null) {
            Log.w(TAG, "openSoloAds, weak activity is null, skip");
            return;
        }

        String key = "solo";
        String pkgs = MobclickAgent.getConfigParams(act, onlineKey);
        Log.i(TAG, "shuffleAds conf:" + pkgs + "  from:" + from);

        if (TextUtils.isEmpty(pkgs) || pkgs.equals("null")) {
            shuffleSoloOrMobileCoreAds(act, from);
            key = "solo";
        } else {
            Random random = new Random();
            // Example with "a,b,c": length 3 gives randSolo 70, so rand 0 to 69 (70 in 100) takes
            // the PingStart path and rand 70 to 99 opens a store page. With 10 or more packages,
            // randSolo is 0 and a store page is always opened.
            int rand = random.nextInt(100);
            String[] confList = pkgs.split(",");

            // each configured package takes 10% of the chance, capped at 10 packages
            int length = confList.length > 10 ? 10 : confList.length;
            int randSolo = 100 - length * (10);
            Log.i(TAG, "shuffleAds rand:" + rand + " randSolo:" + randSolo);
            if (rand < randSolo) {
                shuffleSoloOrMobileCoreAds(act, from);
                key = "solo";
            } else {
                // Picks from every entry, not just the first ten. With 12 packages, each has a
                // 1-in-12 chance once this branch is reached.
                rand = random.nextInt(confList.length);
                key = confList[rand];
                // The Play web link carries referrer utm_source=from and utm_medium=cpc. %3D and
                // %26 keep the = and & inside the referrer parameter. The intent is pinned to the
                // Play package, so without it a toast appears.
                String seekUrl = "http://play.google.com/store/apps/details?id=" + key + "&referrer=utm_source%3D" + from + "%26utm_medium%3Dcpc";
                searchMarket(act, seekUrl, true);
                Log.i(TAG, "shuffleAds rand2:" + rand + " pkg:" + key);
            }

        }

        // Records "solo" or the chosen package, together with from. It is sent even when the store
        // page failed to open.
        HashMap<String, String> values = new HashMap<String, String>();
        values.put("key", key);
        values.put("from", from);
        MobclickAgent.onEvent(act, "shuffle_ads", values);
    }

    /**
     * Outcomes arrive later through the listener as "solo_ads" events with result "success" or
     * "error". An exception from the ads manager is only printed, and then no event is sent.
     */
    private static void shuffleSoloOrMobileCoreAds(final AppActivity ctx, final String from) {
        try {
            ctx.getPingStartAdsManager().shuffleClick(new AdsClickListener() {
                @Override
                public void onError() {
                    Log.i(TAG, "shuffleAds from:" + from + " error!!!");
                    HashMap<String, String> values = new HashMap<String, String>();
                    values.put("from", from);
                    values.put("result", "error");
                    MobclickAgent.onEvent(ctx, "solo_ads", values);
                }

                @Override
                public void onAdsClicked() {
                    Log.i(TAG, "shuffleAds from:" + from + " succeed!!!");

                    HashMap<String, String> values = new HashMap<String, String>();
                    values.put("from", from);
                    values.put("result", "success");
                    MobclickAgent.onEvent(ctx, "solo_ads", values);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns "" when the activity is gone, when the config has no value, or when the value is the
     * literal "null". Otherwise the raw config value is returned.
     */
    public static String getAdsPositionConfig(String positionKey) {
        String platform = "";
        Activity act = mWeakActivity.get();
        if (act == null) {
            Log.w(TAG, "getAdsPositionConfig, weak activity is null, skip");
            return platform;
        }

        platform = MobclickAgent.getConfigParams(act, positionKey);
        Log.i(TAG, "getAdsPositionConfig positionKey:" + positionKey + " platform:" + platform);
        if (TextUtils.isEmpty(platform) || platform.equals("null")) {
            platform = "";
        }

        return platform;
    }

    //for play iab
    public static native void onPayFinished(String orderId, String sku, String completeOrder, String developerPayload, int resultCode);

    /**
     * Native methods bind at run time to a loaded native library. Calling any of them before that
     * library is loaded throws UnsatisfiedLinkError.
     */
    public static native void onQueryInventoryFinished(String[] skuDetailsJSON, String[] upgradeSkus, String[] inappSkus, String[] manageSkus);

    public static native void onConsumeFinished(String token, String sku, int resultCode);

    public static native void onIabSetupFinished();

    //for gcm
    public static native void updateRegistrationId(String registrationId);

    public static native void disconnect();


    //Applovin Callbacks
    public static native void onApplovinVideoPlaybackEnded(final double percentViewed, final boolean fullyWatched);

    public static native void onApplovinVideoPlaybackBegan();

    public static native void onApplovinUserDeclinedToViewAd();

    // Reward validation callbacks
    public static native void onApplovinUserRewardVerified();

    public static native void onApplovinUserRewardRejected();

    public static native void onApplovinValidationRequestFailed(int responseCode);

    public static native void onApplovinUserOverQuota();

    public static native void onApplovinAdReceived();

    public static native void onApplovinFailedToReceiveAd(int responseCode);

    //adcolony public native
    public static native void onAdColonyV4VCReward(boolean success, int amount, String name);

    public static native void onAdColonyAdAttemptFinished(boolean shown, boolean skipped, boolean canceled, boolean failed);

    public static native void onAdColonyAdStarted();

    public static native void onAdColonyAvailabilityChange(boolean available);

    //vungle
    public static native void onVungleAdEnd(boolean threeFourths);

    public static native void onVungleAdStart();

    public static native void onVungleAdPlayableChanged(boolean isAdPlayable);

    public static native void onVungleVideoView(boolean isCompletedView, int watchedMillis, int videoLengthMillis);

    public static native void onVungleAdUnavailable();

    //UnityAds
    public static native void onUnityAdFetchCompleted();

    /**
     * UnityAdsDelegate's listener methods call each of these Unity Ads callbacks, forwarding one
     * Unity Ads event per call.
     */
    public static native void onUnityAdFetchFailed();

    public static native void onUnityAdHide();

    public static native void onUnityAdShow();

    public static native void onUnityAdVideoCompleted(String key, boolean skipped);

    public static native void onUnityAdVideoStarted();
}
