/*
 * Bridges the native game engine and the Android layer: native code calls CallFromCppEvent with an
 * integer event ID and two strings, the matching JniRunner from the runners table runs on the UI
 * thread, and results go back through NotifyToCppEvent, which posts AppActivity.NotifyToCpp onto
 * the GL thread. The runners wrap the Vigor SDK (initialize, login, payment, one-time password,
 * web view), Facebook and LINE profile calls, AppsFlyer and Firebase analytics, APK self-update,
 * permissions, daily reminders, clipboard and alerts. One lazily created instance holds the shared
 * state: the game product ID from initialization, reused by payment and user-info requests, the
 * login type, and a queue of analytics events held back until the analytics SDKs are ready. Vigor
 * initialization must succeed before the web view and post-init listeners are usable.
 */
package org.cocos2dx.cpp;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.util.Pair;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.appsflyer.AppsFlyerLib;
import com.facebook.HttpMethod;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.fensaria.vigor.General;
import com.fensaria.vigor.NetworkMonitor;
import com.fensaria.vigor.Vigor;
import com.fensaria.vigor.VigorInternal;
import com.fensaria.vigor.facebookhelper.FacebookHelper;
import com.fensaria.vigor.linehelper.LineHelper;
import com.fensaria.vigor.login.LoginManager;
import com.fensaria.vigor.payment.Payment;
import com.fensaria.vigorwebview.WebViewElement;
import com.linecorp.linesdk.LineApiResponse;
import com.linecorp.linesdk.LineProfile;
import com.linecorp.linesdk.api.LineApiClient;
import com.linecorp.linesdk.api.LineApiClientBuilder;
import com.jalnovik.Maruay99.R;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.cocos2dx.notify.AlarmReceiver;
import org.cocos2dx.notify.LocalData;
import org.cocos2dx.notify.NotificationScheduler;

public class NativeHelper {
    private static final String GUEST_FILE_NAME = "DeviceUniqueID.json";

    /**
     * Single instance created by getInstance; runners and SDK callbacks reach shared state back
     * through it.
     */
    private static NativeHelper INSTANCE;
    /**
     * Set from the init JSON by VigorInitializeRUNNER and read by the payment, quick-pay,
     * user-info and OTP runners; it stays null until initialization has parsed its input, so a
     * request issued earlier sends a null ProductID.
     */
    private String GameProductID;
    private String guestDeviceID;

    /**
     * Stays -1 until a login succeeds, then holds one of the USER_ constants below.
     */
    private int userLoginType = -1;
    /**
     * Login kinds stored in userLoginType and also passed to FireCustomEvent as the login event's
     * value.
     */
    private final int USER_FACEBOKK = 1;
    private final int USER_GUEST = 2;
    private final int USER_LINE = 3;

    /**
     * Event IDs sent to native code through NotifyToCppEvent. They cross JNI as plain ints, so
     * each must match what the native handler expects; the values are not consecutive.
     */
    class JniToCppEvent {
        public static final int JTCE_VigorInitFinish = 1;
        public static final int JTCE_LoginSuccess = 2;
        public static final int JTCE_LoginFailed = 3;
        public static final int JTCE_VigorError = 10;
        public static final int JTCE_VigorGetOptACK = 11;
        public static final int JTCE_GetBuildInfoAck = 12;
        public static final int JTCE_ReqWriteExternalSuccess = 13;
        public static final int JTCE_ReqWriteExternalFailed = 14;
        public static final int JTCE_PaymentResult = 101;
        public static final int JTCE_GetuuidErrorMsg = 66;
        public static final int JTCE_GetFBFriend = 110;
        public static final int JTCE_BindFacebookRes = 111;
        public static final int JTCE_GetMyFBPicture = 112;
        public static final int JTCE_BindLineRes = 113;
        public static final int JTCE_GetLinePictureRes = 114;
        public static final int JTCE_FilePermission = 24;

        public static final int JTCE_VigorInitFail = 23;
        public static final int JTCE_ShowAlert = 22;
    }

    /**
     * Event IDs native code passes to CallFromCppEvent; each one in use is mapped to a runner in
     * the constructor, and an ID with no runner is only logged.
     */
    class CppToJniEvent {
        public static final int CTJE_VigorInitialize = 1;
        public static final int CTJE_VigorLogin = 2;
        public static final int CTJE_VigorPayment = 3;
        public static final int CTJE_GetFBFriendList = 4;
        public static final int CTJE_BindFacebook = 5;
        public static final int CTJE_GetMyFBPicture = 6;
        public static final int CTJE_FirebaseEvent = 7;
        public static final int CTJE_AppsFlyerEvent = 8;
        public static final int CTJE_SetUserInfo = 9;
        public static final int CTJE_VigorGetOtpREQ = 10;
        public static final int CTJE_VigorQuickPay = 11;
        public static final int CTJE_VigorCloseWebview = 12;
        public static final int CTJE_GetBuildInfoReq = 13;
        public static final int CTJE_BindLine = 14;
        public static final int CTJE_GetLinePicture = 15;
        public static final int CTJE_GetuuidErrorMsg = 16;
        public static final int CTJE_AutoInstallAPK = 17;
        public static final int CTJE_ReqExternalWritePermission = 18;
        public static final int CTJE_SetDailyAlarm = 20;
        public static final int CTJE_ClipboardCopy = 21;
        public static final int CTJE_ShowAlert = 22;
        public static final int CTJE_SetAccountID = 24;
    }

    /**
     * One queued analytics call: the two strings the runner received, replayed later by
     * FirePendingThirdPartyCustomEvents.
     */
    public class CppEventData {
        public String data;
        public String value;

        /**
         * Fills both fields right after construction, since the inner class has only the default
         * constructor.
         */
        void Contruct(String data, String value) {
            this.data = data;
            this.value = value;
        }
    }

    public void SetGuestDeviceID(String deviceid) {
        guestDeviceID = deviceid;
    }

    public String GetGuestDeviceID() {
        return guestDeviceID;
    }

    /**
     * Synchronized so concurrent first calls from different threads build just one instance; the
     * first call also runs LoginHelper initialization through the constructor.
     */
    public static synchronized NativeHelper getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new NativeHelper();
        }

        return INSTANCE;
    }

    /**
     * Returns -1 until a login has succeeded, otherwise USER_FACEBOKK, USER_GUEST or USER_LINE.
     */
    public int GetLoginType() {
        return userLoginType;
    }

    /**
     * Called only from successful login callbacks, so a failed or cancelled attempt keeps the
     * previous type.
     */
    private void  setLoginType(int type)
    {
        userLoginType = type;
    }

    /**
     * Builds the event-ID-to-runner table once; nothing modifies it afterwards, so
     * CallFromCppEvent can read it from any thread without locking. Supporting a new native event
     * means adding a CppToJniEvent constant and a put here.
     */
    private NativeHelper() {
        this.runners = new SparseArray<>();
        runners.put(CppToJniEvent.CTJE_VigorInitialize, new VigorInitializeRUNNER());
        runners.put(CppToJniEvent.CTJE_VigorLogin, new VigorLoginRUNNER());
        runners.put(CppToJniEvent.CTJE_VigorPayment, new VigorPaymentRUNNER());
        runners.put(CppToJniEvent.CTJE_VigorQuickPay, new VigorQuickPayRUNNER());

        runners.put(CppToJniEvent.CTJE_GetFBFriendList, new GetFBFriendListRUNNER());
        runners.put(CppToJniEvent.CTJE_BindFacebook, new BindFacebookRUNNER());
        runners.put(CppToJniEvent.CTJE_GetMyFBPicture, new GetMyFBPictureRUNNER());
        runners.put(CppToJniEvent.CTJE_FirebaseEvent, new FirebaseEventRUNNER());
        runners.put(CppToJniEvent.CTJE_AppsFlyerEvent, new AppsFlyerEventRUNNER());
        runners.put(CppToJniEvent.CTJE_SetUserInfo, new SetUserInfoRUNNER());
        runners.put(CppToJniEvent.CTJE_VigorGetOtpREQ, new VigorGetOtpReqRUNNER());
        runners.put(CppToJniEvent.CTJE_VigorCloseWebview, new VigorCloseWebviewRUNNER());
        runners.put(CppToJniEvent.CTJE_GetBuildInfoReq, new GetBuildInfoReqRUNNER());
        runners.put(CppToJniEvent.CTJE_BindLine, new BindLineRUNNER());
        runners.put(CppToJniEvent.CTJE_GetLinePicture, new GetLinePictureRUNNER());
        runners.put(CppToJniEvent.CTJE_GetuuidErrorMsg, new GetuuidExceptionRUNNER());
        runners.put(CppToJniEvent.CTJE_AutoInstallAPK, new AutoInstallAPKRUNNER());
        runners.put(CppToJniEvent.CTJE_ReqExternalWritePermission, new ReqExternalWritePermissionRUNNER());
        runners.put(CppToJniEvent.CTJE_SetDailyAlarm, new SetDailyAlarmRUNNER());
        runners.put(CppToJniEvent.CTJE_ClipboardCopy, new ClipboardCopy());
        runners.put(CppToJniEvent.CTJE_ShowAlert, new ShowAlertRUNNER());
        runners.put(CppToJniEvent.CTJE_SetAccountID, new SetAccountID());

		// Runs inside the first getInstance call, so LoginHelper is initialized before any login
		// or bind runner can use it.
		LoginHelper.getInstance().initialize();

    }

    /**
     * Launches the system package installer for an APK already present in a fixed folder under
     * external storage, then ends this process. If the file is missing it returns at once and the
     * process keeps running.
     */
    public void installApk() {
        String PROJECT_PATH_ON_SD = Environment.getExternalStorageDirectory().getPath() + "/jalnovik";

        String filePaths = PROJECT_PATH_ON_SD + "/maruay99.apk";
        File file = new File(filePaths);
        if (!file.exists()) return;
        if (file.exists()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                // content URI instead of file:// to avoid FileUriExposedException
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // The authority must match the FileProvider declared for this app, or
                // getUriForFile throws IllegalArgumentException; every activity that can handle
                // the install intent is then granted read access to the content URI.
                Uri apkUri = FileProvider.getUriForFile(AppActivity.getInstance(),
                        "com.jalnovik.Maruay99.fileProvider", file);
                intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                List<ResolveInfo> resInfoList = AppActivity.getInstance().getPackageManager()
                        .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                for (ResolveInfo resolveInfo : resInfoList) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    AppActivity.getInstance().grantUriPermission(packageName, apkUri,
                            Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
            } else {
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            }
            Log.v("jalnovik.uuid", "AppActivity.getInstance().startActivity(intent);");

			AppActivity.getInstance().startActivity(intent);
        }
        // Ends the process right after the installer is started; the early return above means this
        // runs only when the APK file existed.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Handles the two permission request codes this class issues: 100 from
     * ReqExternalWritePermissionRUNNER and 101 from AutoInstallAPKRUNNER.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 100:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // The storage permission outcome is reported to native code as a success or a
                    // failed event, both with empty strings.
                    NativeHelper.getInstance().NotifyToCppEvent(JniToCppEvent.JTCE_ReqWriteExternalSuccess, "", "");
                } else {
                    NativeHelper.getInstance().NotifyToCppEvent(JniToCppEvent.JTCE_ReqWriteExternalFailed, "", "");
                }
                break;
            case 101:
                // For code 101 the grant arrays are ignored: the app's own page in the
                // unknown-sources settings is opened, with 102 as the activity request code.
                Uri packageURI = Uri.parse("package:" + AppActivity.getInstance().getPackageName());
                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                AppActivity.getInstance().startActivityForResult(intent, 102);

            default:
                break;

        }
    }


    /**
     * Posts the call onto the GL thread, so it can be invoked from the UI thread, SDK callbacks or
     * worker threads; both strings are captured as final and delivered unchanged, null included.
     */
    public void NotifyToCppEvent(final int event_id, final String value1, final String value2) {
        AppActivity.getInstance().runOnGLThread(new Runnable() {
            @Override
            public void run() {
                AppActivity.NotifyToCpp(event_id, value1, value2);
            }
        });
    }

    /**
     * The runner is looked up on the calling thread but always run on the UI thread, because
     * runners show dialogs, touch views and call the SDKs. The call returns before the runner has
     * run, so native code learns of results only through later NotifyToCppEvent calls.
     */
    public void CallFromCppEvent(final int event, final String data, final String value) {
        final JniRunner runner = runners.get(event);

        AppActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (runner != null) {
                    runner.run(data, value);
                } else {
                    Log.v("vigor_notify", "CallFromCppEvent: not found. event=" + event);
                }
            }
        });
    }

    /**
     * Analytics events received before the third-party SDKs were ready, in arrival order; guarded
     * by this object's lock through the two synchronized methods.
     */
    private List<Pair<Integer, CppEventData>> mCppEventDataMap = new ArrayList<Pair<Integer, CppEventData>>();

    /**
     * Called by the analytics runners while isThirdPartyCustomerEventSdkInited is still false.
     */
    private synchronized void addPendingThirdPartyCustomEvent(int event_id, final String data, final String value) {
        CppEventData cppEventData = new CppEventData();
        cppEventData.Contruct(data, value);
        this.mCppEventDataMap.add(new Pair<Integer, CppEventData>(event_id, cppEventData));
    }

    /**
     * Replays every queued event through CallFromCppEvent and empties the queue. Replays are only
     * posted to the UI thread here, so each runner checks readiness again when it runs; if the
     * SDKs are still not ready the event is queued again after this call has cleared the list, so
     * it is not lost.
     */
    public synchronized void FirePendingThirdPartyCustomEvents() {
        if (this.mCppEventDataMap.size() < 1) {
            return;
        }

        for (int i = 0; i < this.mCppEventDataMap.size(); i++) {
            final int _event = this.mCppEventDataMap.get(i).first;
            final CppEventData _cppEventData = this.mCppEventDataMap.get(i).second;

            CallFromCppEvent(_event, _cppEventData.data, _cppEventData.value);
        }

        this.mCppEventDataMap.clear();
    }

    /**
     * Filled once in the constructor; keys are CppToJniEvent IDs.
     */
    private SparseArray<JniRunner> runners;

    private final int FireEvent_VigorInitStart_NO_PYG = 1371; // no Google Play Services
    private final int FireEvent_VigorInitStart_Jstart = 1372; // Sdk Op Start
    private final int FireEvent_VigorInitStart_Success = 1373; // Sdk Op Success
    private final int FireEvent_VigorInitStart_Fail = 1374; // Sdk Op Fail
    private final int FireEvent_VigorInitStart_setInfoFail = 1375; // for setProductUserInfo fail

    /**
     * Sent as the decimal string "-999" when guest login finds no guest ID.
     */
    private final int GUEST_LOGIN_FAIL = -999;

    /**
     * Event codes passed to AppActivity.FireCustomEvent for login tracking; the second argument
     * there carries a login type or a stage value.
     */
    private final int FireEvent_Login_JAVA = 1090;
    private final int FireEvent_Login_JAVA_GUEST = 1092;
    private final int FireEvent_Login_JAVA_LINE = 1093;
    private final int FireEvent_Login_JAVA_FB = 1091;

    private final String TAG = "NativeHelp";

    /**
     * Common shape of every native-event handler: two strings whose meaning depends on the event,
     * always invoked on the UI thread by CallFromCppEvent.
     */
    public abstract class JniRunner {
        public abstract void run(String value1, String value2);
    }

    /**
     * Logs an AppsFlyer event named by data, with parameters parsed from value, a JSON object of
     * string values. Nothing is logged without Google Play services or outside the production
     * environment, and the event is queued until the analytics SDKs are initialized.
     */
    public class AppsFlyerEventRUNNER extends JniRunner {
        @Override
        public void run(final String data, final String value) {
            String logName = data;

            if (!AppActivity.getInstance().hasGooglePlayService()) {
                return;
            }

            String _eviroment = AppActivity.getInstance().getProcessEnvironment(); // events only in production
            // compareTo returns 0 only for an exact match, so any environment name other than
            // "production" drops the event.
            if (_eviroment.compareTo("production") != 0) {
                return;
            }

            if (!AppActivity.getInstance().isThirdPartyCustomerEventSdkInited()) {
                addPendingThirdPartyCustomEvent(CppToJniEvent.CTJE_AppsFlyerEvent, data, value);

                return;
            }

            Gson gson = new Gson();
            // The JSON is read as string pairs into a map typed with Object values, so revenue can
            // be replaced by a number below.
            Type typeToken = new TypeToken<Map<String, String>>() {
            }.getType();
            Map<String, Object> eventValues = new HashMap<String, Object>();

            try {
                Map<String, Object> _values = gson.fromJson(value, typeToken);
                if (_values != null) {
                    // For af_purchase, af_revenue becomes a double:
                    // {"af_revenue":"9.99","af_currency":"USD"} logs revenue 9.99 and currency
                    // "USD"; all other keys pass through unchanged.
                    if (logName.compareTo("af_purchase") == 0) {
                        for (Map.Entry<String, Object> _value : _values.entrySet()) {
                            if (_value.getKey().compareTo("af_currency") == 0) {
                                eventValues.put("af_currency", _value.getValue());
                            } else if (_value.getKey().compareTo("af_revenue") == 0) {
                                eventValues.put("af_revenue", Double.parseDouble((String) _value.getValue()));
                            } else {
                                eventValues.put(_value.getKey(), _value.getValue());
                            }
                        }
                    } else {
                        for (Map.Entry<String, Object> _value : _values.entrySet()) {

                            eventValues.put(_value.getKey(), _value.getValue());
                        }
                    }
                }
            } catch (Exception e) {
                // Malformed JSON or an unparsable revenue is only logged; keys copied before the
                // failure are kept and the event is still sent below.
                Log.d("AppsFlyer", "ERR. DATA=" + data + ", VAL=" + value);
                e.printStackTrace();
            }

            // Reached after success and after a parse failure alike; a null or empty value makes
            // Gson return null, so the event is logged with an empty map.
            AppsFlyerLib.getInstance().logEvent(AppActivity.getInstance(), logName, eventValues);
        }
    }

    /**
     * Same gating and queuing as the AppsFlyer runner, but logs to Firebase Analytics with a
     * Bundle of string parameters.
     */
    public class FirebaseEventRUNNER extends JniRunner {
        @Override
        public void run(final String data, final String value) {
            if (!AppActivity.getInstance().hasGooglePlayService()) {
                return;
            }

            String _eviroment = AppActivity.getInstance().getProcessEnvironment(); // events only in production
            if (_eviroment.compareTo("production") != 0) {
                return;
            }

            if (!AppActivity.getInstance().isThirdPartyCustomerEventSdkInited()) {
                addPendingThirdPartyCustomEvent(CppToJniEvent.CTJE_FirebaseEvent, data, value);

                return;
            }
            Gson gson = new Gson();
            Type typeToken = new TypeToken<Map<String, String>>() {
            }.getType();
            Bundle bundle = new Bundle();
            String logName = data;
            try {
                Map<String, String> _values = gson.fromJson(value, typeToken);
                if (_values != null) {
                    if (data.compareTo("af_purchase") == 0) // AppsFlyer purchase is logged as Firebase "purchase"
                    {
                        // Example: af_purchase with {"af_currency":"USD","af_revenue":"9.99"}
                        // becomes event "purchase" with currency "USD" and value 9.99 stored as a
                        // double.
                        logName = "purchase";
                        for (Map.Entry<String, String> _value : _values.entrySet()) {
                            if (_value.getKey().compareTo("af_currency") == 0) {
                                bundle.putString("currency", _value.getValue());
                            } else if (_value.getKey().compareTo("af_revenue") == 0) {
                                bundle.putDouble("value", Double.parseDouble(_value.getValue()));
                            } else {
                                bundle.putString(_value.getKey(), _value.getValue());
                            }
                        }
                    } else {
                        for (Map.Entry<String, String> _value : _values.entrySet()) {

                            bundle.putString(_value.getKey(), _value.getValue());
                        }
                    }
                }
            } catch (Exception e) {
                // On failure the event is still logged below, with whatever parameters were added
                // before the error.
                Log.d("Firebase", "ERR. DATA=" + logName + ", VAL=" + value);
                e.printStackTrace();
            }

            AppActivity.getInstance().mFirebaseAnalytics.logEvent(logName, bundle);
        }
    }

    /**
     * Code and message pair serialized as {"code":...,"message":...} for JTCE_VigorError events.
     */
    public class VigorErrorData {
        public String code;
        public String message;

        VigorErrorData(String c, String m) {
            code = c;
            message = m;
        }
    }

    /**
     * Forwards the UUID error text held by AppActivity to native code under the label
     * "GetUUIDErrorMsg".
     */
    public class GetuuidExceptionRUNNER extends JniRunner {
        @Override
        public void run(String data, String value) {
            if(AppActivity.getInstance().getUUIDErrorString() != "")
            {
                NativeHelper.getInstance().NotifyToCppEvent(JniToCppEvent.JTCE_GetuuidErrorMsg, "GetUUIDErrorMsg", AppActivity.getInstance().getUUIDErrorString());
            }
        }
    }
    /**
     * Initializes the Vigor SDK from a JSON value whose keys match the Result fields. It stops
     * early without network, reporting JTCE_VigorInitFail, or without Google Play services, firing
     * only a custom event, so native code gets no reply in that case.
     */
    public class VigorInitializeRUNNER extends JniRunner {
        /**
         * Gson fills these fields by name, so JSON keys must be spelled exactly as the field
         * names; missing keys stay null.
         */
        public class Result {
            // country code = TW,TH,US,CN
            String countryCode;

            String appVersion;
            String gameProductID;
            String environment;
            // base64
            String base64PublicKey;
            String connectSecretKey;
        }

        @Override
        public void run(String data, String value) {
            if (!NativeHelper.getInstance().isNetworkConnected()) {
                Log.v("vigor_notify", "init failed, no network.");

                NativeHelper.getInstance().NotifyToCppEvent(JniToCppEvent.JTCE_VigorInitFail, "network", "no network.");

                return;
            }

            if (!AppActivity.getInstance().hasGooglePlayService()) {
                AppActivity.FireCustomEvent(FireEvent_VigorInitStart_NO_PYG, 0);

                return;
            }

            // Listeners are set before initialize so error, payment and web-view callbacks raised
            // during or right after initialization reach native code.
            NativeHelper.getInstance().RegisterPreVigorListeners();

            Gson gson = new Gson();
            Result res = gson.fromJson(value, Result.class);

            Log.v("vigor_notify", "begin...");

            AppActivity.FireCustomEvent(FireEvent_VigorInitStart_Jstart, 0);

            // Stored before initialize is called so later payment and user-info requests carry the
            // product ID.
            NativeHelper.getInstance().GameProductID = res.gameProductID;

            Vigor.initialize(AppActivity.getInstance(), res.gameProductID,
                    res.appVersion, res.environment, General.VENDER.VIGOR, res.base64PublicKey, res.countryCode,
                    res.connectSecretKey, new Vigor.IInitializeCallback() {

                        @Override
                        public void onSuccess(String data) {
                            Log.v("vigor_notify", "init success. device=" + Vigor.getDeviceID() +
                                    ", resData=" + data);

                            AppActivity.FireCustomEvent(FireEvent_VigorInitStart_Success, 0);

                            // Language defaults to Thai; country codes other than US, TH, TW and
                            // CN keep that default.
                            General.VIGOR_LANGUAGE iv_language = General.VIGOR_LANGUAGE.TH;
                            switch (res.countryCode) {
                                case "US":
                                    iv_language = General.VIGOR_LANGUAGE.EN_US;
                                    break;
                                case "TH":
                                    iv_language = General.VIGOR_LANGUAGE.TH;
                                    break;
                                case "TW":
                                    iv_language = General.VIGOR_LANGUAGE.ZH_TW;
                                    break;
                                case "CN":
                                    iv_language = General.VIGOR_LANGUAGE.ZH_CN;
                                    break;
                            }
                            Vigor.setLanguage(iv_language);

                            // Set before the post-init listeners and the finish event, so the
                            // close-webview runner works from the moment native code hears of
                            // success.
                            AppActivity.getInstance().mVigorInited = true;

                            // Registered only after a successful init because they reach into the
                            // SDK's web view object.
                            NativeHelper.getInstance().RegisterPostVigorListeners();
                            NativeHelper.getInstance().NotifyToCppEvent(JniToCppEvent.JTCE_VigorInitFinish, "", data);
                        }

                        @Override
                        public void onError(String errorCode, String errorMessage) {
                            Log.v("vigor_notify", "init failed. code=" + errorCode +
                                    ", message=" + errorMessage);

                            // A null code becomes "-66". The regex accepts an optional minus sign
                            // and 1 to 9 digits, which always fits an int: "503" fires 503, while
                            // "E12" or the 10-digit "1234567890" fire -66 instead of throwing.
                            String _error_code = errorCode != null ? errorCode : "-66";
                            AppActivity.FireCustomEvent(FireEvent_VigorInitStart_Fail, _error_code.matches("-?\\d{1,9}") ? Integer.parseInt(_error_code) : -66);

                            NativeHelper.getInstance().NotifyToCppEvent(JniToCppEvent.JTCE_VigorInitFail, _error_code, errorMessage);
                        }

                    });
        }
    }

    /**
     * Starts a login through LoginHelper for the type named in data ("facebook", "line" or
     * "guest") and reports JTCE_LoginSuccess with id and name JSON, or JTCE_LoginFailed. The
     * private helpers below call the Vigor SDK directly and report through the same events.
     */
    public class VigorLoginRUNNER extends JniRunner {

        /**
         * Serialized with Gson as {"id":...,"name":...} for native code.
         */
        public class LoginResult {
            String id;
            String name;
        }

        /**
         * Serialized as {"ErrorCode":...,"ErrorMsg":...} in the login-failed event.
         */
        public class ErrorResult {
            String ErrorCode;
            String ErrorMsg;
        }

        @Override
        public void run(final String data, final String value) {
            try {
                int login_type = -1;
                LoginHelper.LOGIN_TYPE type = LoginHelper.LOGIN_TYPE.GUEST;

                Log.i(TAG, "Login data:" + data);
                // An unknown type is only logged: LoginHelper still runs a guest login, while the
                // tracked type stays -1.
                switch (data) {
                    case "facebook":
                        login_type = USER_FACEBOKK;
                        type = LoginHelper.LOGIN_TYPE.FACEBOOK;
                        break;
                    case "line":
                        login_type = USER_LINE;
                        type = LoginHelper.LOGIN_TYPE.LINE;
                        break;
                    case "guest":
                        login_type = USER_GUEST;
                        type = LoginHelper.LOGIN_TYPE.GUEST;
                        break;
                    default:
                        Log.v(TAG, "VigorLoginRUNNER:run: unknown type. TYPE=" + data);
                        break;
                }

                // Copied into a final local so the anonymous callback can capture it.
                final int loginType = login_type;

                // Fires FireEvent_Login_JAVA with the USER_ value, or -1 for an unknown type.
                AppActivity.FireCustomEvent(FireEvent_Login_JAVA, loginType);
                LoginHelper.getInstance().Login(type, "", new LoginHelper.LoginHelperCallback() {
                    @Override
                    public void OnSuccess(String id, String name) {
                        LoginResult result = new LoginResult();
                        String _name = name;
                        // An empty name is replaced by "UNKNOW" before sending, so native code
                        // never receives an empty name here.
                        if(name.isEmpty())
                        {
                            _name = "UNKNOW";
                        }
                        result.id = id;
                        result.name = _name;

                        Log.v(TAG, "VigorLoginRUNNER: Result"+ new Gson().toJson(result).toString());
                        // Sends, for example, {"id":"123","name":"UNKNOW"} when the provider
                        // returned no name; data echoes the requested type.
                        NativeHelper.getInstance().NotifyToCppEvent(JniToCppEvent.JTCE_LoginSuccess, data, new Gson().toJson(result));
                        // Recorded only on success; errors and cancels leave the previous login
                        // type in place.
                        setLoginType(loginType);
                    }

                    @Override
                    public void OnError(String error_code, String error_message) {
                        Log.v(TAG, String.format("%s Login on Error %s, %s",data, error_code, error_message));
                        ErrorResult res = new ErrorResult();
                        res.ErrorCode = error_code;
                        res.ErrorMsg = error_message;
                        // The failure value is ErrorResult JSON, and data echoes the requested
                        // type so native code knows which login failed.
                        NativeHelper.getInstance().NotifyToCppEvent(JniToCppEvent.JTCE_LoginFailed, data, new Gson().toJson(res));
                    }

                    @Override
                    public void OnCancel() {
                        Log.v(TAG, String.format("%s Login on cancel",data));
                        // Cancel is reported as a failure whose value is the plain string
                        // "login_cancel", not JSON, so native code must check for it before
                        // parsing.
                        NativeHelper.getInstance().NotifyToCppEvent(JniToCppEvent.JTCE_LoginFailed, data, "login_cancel");
                    }
                });


            } catch (Exception e) {
                // Any exception while starting the login, including a null data in the switch, is
                // reported as a failure with data "exception" and the exception text.
                NativeHelper.getInstance().NotifyToCppEvent(JniToCppEvent.JTCE_LoginFailed, "exception", e.toString());
            }
        }

        /**
         * Vigor Facebook login; on success the returned ID is used to fetch the profile, which
         * sends the success event. Stage values 10, 11 and 12 mark success, error and cancel.
         */
        private void facebookLogin() {
            AppActivity.FireCustomEvent(FireEvent_Login_JAVA_FB, 0);

            Map<String, String> params = new LinkedHashMap<>();
            Vigor.Login(General.LOGIN_TYPE.FACEBOOK, params, new LoginManager.ILoginManagerCallback() {
                @Override
                public void onSuccess(String result) {
                    AppActivity.FireCustomEvent(FireEvent_Login_JAVA_FB, 10);

                    Log.v("vigor_notify", "VigorLoginRUNNER:facebookLogin: success. RESULT=" + result);

                    getFacebookProfile(result);

                    // The login type is set when the SDK login succeeds, before the profile
                    // request has finished.
                    setLoginType(USER_FACEBOKK);
                }

                @Override
                public void onError(String errorCode, String errorMessage) {
                    AppActivity.FireCustomEvent(FireEvent_Login_JAVA_FB, 11);

                    Log.v("vigor_notify", String.format("VigorLoginRUNNER:facebookLogin: error. CODE=%s, MSG=%s",
                            errorCode, errorMessage));

                    NativeHelper.getInstance().NotifyToCppEvent(JniToCppEvent.JTCE_LoginFailed,
                            errorCode, errorMessage);
                }

                @Override
                public void onCancel() {
                    AppActivity.FireCustomEvent(FireEvent_Login_JAVA_FB, 12);

                    Log.v("vigor_notify", "VigorLoginRUNNER:facebookLogin: cancel.");

                    NativeHelper.getInstance().NotifyToCppEvent(JniToCppEvent.JTCE_LoginFailed,
                            "cancel", "login_cancel");
                }
            });
        }

        /**
         * LINE login with the channel ID from resources; the same channel ID is needed again for
         * the profile request on success.
         */
        private void lineLogin() {
            AppActivity.FireCustomEvent(FireEvent_Login_JAVA_LINE, 0);
            final String channelId = AppActivity.getInstance().getString(R.string.line_channel_id);
            Map<String, String> params = new LinkedHashMap<>();
            params.put("ChannelID", channelId);

            Vigor.Login(General.LOGIN_TYPE.LINE, params, new LoginManager.ILoginManagerCallback() {
                @Override
                public void onSuccess(String result) {
                    AppActivity.FireCustomEvent(FireEvent_Login_JAVA_LINE, 10);

                    Log.v("vigor_notify", "VigorLoginRUNNER:lineLogin: success. RESULT=" + result);

                    getLineProfile(channelId, result);

                    setLoginType(USER_LINE);

                }

                @Override
                public void onError(String errorCode, String errorMessage) {
                    AppActivity.FireCustomEvent(FireEvent_Login_JAVA_LINE, 11);

                    Log.v("vigor_notify", String.format("VigorLoginRUNNER:lineLogin: error. CODE=%s, MSG=%s",
                            errorCode, errorMessage));

                    NativeHelper.getInstance().NotifyToCppEvent(JniToCppEvent.JTCE_LoginFailed,
                            errorCode, errorMessage);
                }

                @Override
                public void onCancel() {
                    AppActivity.FireCustomEvent(FireEvent_Login_JAVA_LINE, 12);

                    Log.v("vigor_notify", "VigorLoginRUNNER:lineLogin: cancel.");

                    NativeHelper.getInstance().NotifyToCppEvent(JniToCppEvent.JTCE_LoginFailed,
                            "cancel", "login_cancel");
                }
            });
        }

        /**
         * Reports success with the stored guest ID and an empty name, or failure with "-999" when
         * the ID is empty.
         */
        private void guestLogin() {
            LoginResult result = new LoginResult();
            result.id = LoginHelper.getInstance().getGuestID();
            result.name = "";
            if(result.id.isEmpty())
            {
                NativeHelper.getInstance().NotifyToCppEvent(JniToCppEvent.JTCE_LoginFailed,
                                "guest", String.format("%d", GUEST_LOGIN_FAIL));
            }
            else
            {
                NativeHelper.getInstance().NotifyToCppEvent(JniToCppEvent.JTCE_LoginSuccess,
                                "guest", new Gson().toJson(result));
                setLoginType(USER_GUEST);
            }

        }

        /**
         * Graph API request for "/" plus the ID, with no explicit fields; reads id and name from
         * the response. Stages 20, 30, 31 and 32 mark start, success, error and cancel; a cancel
         * is only tracked and logged, so native code gets no event for it.
         */
        private void getFacebookProfile(String data) {
            AppActivity.FireCustomEvent(FireEvent_Login_JAVA_FB, 20);

            FacebookHelper facebookHelper = Vigor.getFacebookHelper();
            Bundle params = new Bundle();
            facebookHelper.graphAPI("/" + data, params, HttpMethod.GET, new FacebookHelper.IFacebookHelperCallback() {

                @Override
                public void onSuccess(String message) {
                    AppActivity.FireCustomEvent(FireEvent_Login_JAVA_FB, 30);

                    Log.v("vigor_notify", "VigorLoginRUNNER:getFacebookProfile: success. var=" + message);

                    JsonObject jsonObj = new JsonParser().parse(message).getAsJsonObject();
                    LoginResult result = new LoginResult();
                    // Both id and name must be present in the response; a missing one makes
                    // getAsString throw inside this callback.
                    result.id = jsonObj.get("id").getAsString();
                    result.name = jsonObj.get("name").getAsString();

                    NativeHelper.getInstance().NotifyToCppEvent(JniToCppEvent.JTCE_LoginSuccess,
                            "facebook", new Gson().toJson(result));
                }

                @Override
                public void onError(String errorCode, String errorMessage) {
                    AppActivity.FireCustomEvent(FireEvent_Login_JAVA_FB, 31);

                    Log.v("vigor_notify", String.format("VigorLoginRUNNER:getFacebookProfile: error. CODE=%s, MSG=%s",
                            errorCode, errorMessage));

                    NativeHelper.getInstance().NotifyToCppEvent(JniToCppEvent.JTCE_LoginFailed,
                            errorCode, errorMessage);
                }

                @Override
                public void onCancel() {
                    AppActivity.FireCustomEvent(FireEvent_Login_JAVA_FB, 32);

                    Log.v("vigor_notify",
                            "VigorLoginRUNNER:getFacebookProfile: cancel");
                }
            });
        }

        /**
         * Fetches the LINE display name; the login result passed in as data becomes the id and the
         * returned string becomes the name.
         */
        private void getLineProfile(String channelId, final String data) {
            AppActivity.FireCustomEvent(FireEvent_Login_JAVA_LINE, 20);
            Vigor.getLineHelper().getProfile(General.GET_PROFILE_TYPE.DISPLAY_NAME, channelId, new LineHelper.ILineCallback() {
                @Override
                public void onSuccess(String result) {
                    AppActivity.FireCustomEvent(FireEvent_Login_JAVA_LINE, 30);

                    Log.v("vigor_notify", "VigorLoginRUNNER:getLineProfile: success. result=" + result);

                    LoginResult loginResult = new LoginResult();
                    loginResult.id = data;
                    loginResult.name = result;

                    NativeHelper.getInstance().NotifyToCppEvent(JniToCppEvent.JTCE_LoginSuccess,
                            "line", new Gson().toJson(loginResult));
                }

                @Override
                public void onError(String errorCode, String errorMessage) {
                    AppActivity.FireCustomEvent(FireEvent_Login_JAVA_LINE, 31);

                    Log.v("vigor_notify", String.format("VigorLoginRUNNER:getLineProfile: error. CODE=%s, MSG=%s",
                            errorCode, errorMessage));

                    NativeHelper.getInstance().NotifyToCppEvent(JniToCppEvent.JTCE_LoginFailed,
                            errorCode, errorMessage);
                }

                @Override
                public void onCancel() {
                    AppActivity.FireCustomEvent(FireEvent_Login_JAVA_LINE, 32);

                    Log.v("vigor_notify", "VigorLoginRUNNER:getLineProfile: cancel");
                }
            });
        }

    }

    /**
     * Opens the Vigor purchase flow with the product ID from initialization:
     * {"userid":"42","option":"7"} with group "G1" sends ProductUserID 42, PurchaseOptionID 7 and
     * GroupID G1. The outcome arrives later through the payment listener set in
     * RegisterPreVigorListeners.
     */
    public class VigorPaymentRUNNER extends JniRunner {

        @Override
        public void run(String userData, String purchaseOptionGroupID) {
            Log.v("vigor_notify", String.format("VigorPaymentRUNNER: USER=%s, option=%s, device=%s",
                    userData, purchaseOptionGroupID, Vigor.getDeviceID()));
            // userData is a JSON object with "userid" and "option"
            Gson gson = new Gson();
            Type typeToken = new TypeToken<Map<String, String>>() {}.getType();
            Map<String, String> tempValues = gson.fromJson(userData, typeToken);

            Map<String, String> requestParams = new HashMap<String, String>();
            requestParams.put("ProductID", GameProductID);
            requestParams.put("PurchaseOptionID", tempValues.get("option"));
            requestParams.put("ProductUserID", tempValues.get("userid"));
            // The server ID is fixed; the quick-pay, user-info and OTP requests send the same
            // value.
            requestParams.put("ProductServerID", "HF_SERVER01");
            requestParams.put("GroupID", purchaseOptionGroupID);

            Vigor.openPayment(General.VENDER.VIGOR, requestParams);
        }

    }

    /**
     * Quick purchase: unlike VigorPaymentRUNNER, the user ID and option arrive as plain strings,
     * no group is sent and the device ID is added.
     */
    public class VigorQuickPayRUNNER extends JniRunner {

        @Override
        public void run(String userData, String purchaseOption) {
            Log.v("vigor_notify", String.format("VigorQuickPayRUNNER: USER=%s, option=%s, device=%s",
                    userData, purchaseOption, Vigor.getDeviceID()));
            Map<String, String> requestParams = new HashMap<>();
            requestParams.put("ProductID", GameProductID);
            requestParams.put("PurchaseOptionID", purchaseOption);
            requestParams.put("ProductUserID", userData);
            requestParams.put("ProductServerID", "HF_SERVER01");
            requestParams.put("DeviceID", Vigor.getDeviceID());

            Vigor.QuicklyPurchase(General.VENDER.VIGOR, requestParams);
        }

    }

    /**
     * Requests up to 50 friends with name and normal-size picture, reading only the first page.
     * Success sends the JSON text of the response's data array as the first string; errors and
     * cancels are only logged, so native code gets no reply.
     */
    public class GetFBFriendListRUNNER extends JniRunner {
        @Override
        public void run(String data, String value) {
            Log.v("GetFBFriendListRUNNER", "GetFBFriendListRUNNER");
            FacebookHelper facebookHelper = Vigor.getFacebookHelper();
            Bundle params = new Bundle();
            params.putString("fields", "picture.type(normal),name");
            params.putString("limit", "50");
            facebookHelper.graphAPI("/me/friends", params, HttpMethod.GET, new FacebookHelper.IFacebookHelperCallback() {
                @Override
                public void onSuccess(String message) {
                    Log.v("vigor_notify", "Get friend success. data=" + message);
                    JsonParser parser = new JsonParser();
                    JsonObject obj = parser.parse(message).getAsJsonObject();
                    // toString on the JsonElement re-serializes the data array back into JSON
                    // text.
                    String data = obj.get("data").toString();

                    NativeHelper.getInstance().NotifyToCppEvent(JniToCppEvent.JTCE_GetFBFriend, data, null);
                }

                @Override
                public void onError(String errorCode, String errorMessage) {
                    Log.v("vigor_notify", "Get friend: error. errorCode=" + errorCode +
                            ", errorMessage=" + errorMessage);

                }

                @Override
                public void onCancel() {
                    Log.v("vigor_notify", "Get friend: cancel");

                }
            });

        }

    }

    /**
     * Runs a Vigor Facebook login to link an account. Success sends the SDK result together with
     * the current guest ID, so native code has both; error sends "error" with the code, and cancel
     * sends "error" with "cancel".
     */
    public class BindFacebookRUNNER extends JniRunner {
        @Override
        public void run(String data, String value) {
            Map<String, String> params = new LinkedHashMap<>();
            Vigor.Login(General.LOGIN_TYPE.FACEBOOK, params, new LoginManager.ILoginManagerCallback() {
                @Override
                public void onSuccess(String result) {
                    Log.v("vigor_notify", "BindFacebookRUNNER: success. RESULT=" + result);
                    NativeHelper.getInstance().NotifyToCppEvent(JniToCppEvent.JTCE_BindFacebookRes, result, LoginHelper.getInstance().getGuestID());

                }

                @Override
                public void onError(String errorCode, String errorMessage) {
                    Log.v("vigor_notify", String.format("BindFacebookRUNNER: error. CODE=%s, MSG=%s",
                            errorCode, errorMessage));
                    NativeHelper.getInstance().NotifyToCppEvent(JniToCppEvent.JTCE_BindFacebookRes, "error", errorCode);
                }

                @Override
                public void onCancel() {
                    Log.v("vigor_notify", "BindFacebookRUNNER: cancel.");
                    NativeHelper.getInstance().NotifyToCppEvent(JniToCppEvent.JTCE_BindFacebookRes, "error", "cancel");
                }
            });
        }

        public class LoginResult {
            String id;
            String name;
        }
    }

    /**
     * Builds the picture reply from LoginHelper's stored Facebook picture URL without any network
     * call.
     */
    public class GetMyFBPictureRUNNER extends JniRunner {
        @Override
        public void run(String data, String value) {
            Log.v("GetMyFbPicture", "GetMyFbPicture");
            Log.v("GetMyFbPicture", "GetMyFbPicture");
            // The URL is inserted as is, so a picture URL U yields {"data":{"url":"U"}}.
            String pictureJson = "{\"data\":{\"url\":\"%s\"}}";
            pictureJson = String.format(pictureJson, LoginHelper.getInstance().getPictureUrl(LoginHelper.LOGIN_TYPE.FACEBOOK));
            NativeHelper.getInstance().NotifyToCppEvent(JniToCppEvent.JTCE_GetMyFBPicture, pictureJson, null);
        }

    }

    /**
     * Registers the native user ID with Vigor, stores it as the account ID and starts the
     * third-party analytics SDKs. The account ID and analytics start happen right away, without
     * waiting for the asynchronous Vigor reply.
     */
    public class SetUserInfoRUNNER extends JniRunner {
        @Override
        public void run(String data, final String value) {
            Map<String, String> requestParams = new HashMap<>();
            requestParams.put("ProductID", GameProductID);
            requestParams.put("DeviceID", Vigor.getDeviceID());
            requestParams.put("ProductUserID", value);
            requestParams.put("ProductServerID", "HF_SERVER01");
            try {
                Vigor.setProductUserInfo(requestParams, new General.OnSetProductUserInfoCallback() {

                    @Override
                    public void onSuccess(String result) {
                        Log.v("vigor_notify", "SetUserInfoRUNNER: success.");
                    }

                    @Override
                    public void onError(String errorCode, String errorMessage) {
                        Log.v("vigor_notify", "SetUserInfoRUNNER: failed. CODE=" + errorCode
                                + ", MESSAGE=" + errorMessage);

                        // Failure is only tracked as a custom event carrying the numeric error
                        // code; native code is not notified.
                        AppActivity.FireCustomEvent(FireEvent_VigorInitStart_setInfoFail, Integer.parseInt(errorCode));
                    }

                });
            } catch (Exception e) {
                AppActivity.FireCustomEvent(FireEvent_VigorInitStart_setInfoFail, -1);
                e.printStackTrace();
            }

			// value must be a decimal integer string; Integer.valueOf throws NumberFormatException
			// otherwise, and this runner does not catch it.
			AppActivity.getInstance().setUserAccountId(Integer.valueOf(value));

            //========================================================================================//
            // for third party sdk
            AppActivity.getInstance().InitThirdPartyCustomEventLibs();
        }

    }

    /**
     * Requests a one-time password for the user ID in value. Both outcomes come back as
     * JTCE_VigorGetOptACK: success with the result and an empty second string, failure with code
     * and message.
     */
    public class VigorGetOtpReqRUNNER extends JniRunner {

        @Override
        public void run(String data, String value) {
            Map<String, String> requestParams = new HashMap<>();
            requestParams.put("ProductID", GameProductID);
            requestParams.put("DeviceID", Vigor.getDeviceID());
            requestParams.put("ProductUserID", value);
            requestParams.put("ProductServerID", "HF_SERVER01");
            Vigor.getOneTimePassword(requestParams, new General.OnGetOneTimePassword() {

                @Override
                public void onSuccess(String result) {
                    Log.v("vigor_notify", "VigorGetOtpReqRUNNER: success.");
                    NativeHelper.getInstance().NotifyToCppEvent(JniToCppEvent.JTCE_VigorGetOptACK, result, "");
                }

                @Override
                public void onError(String errorCode, String errorMessage) {
                    Log.v("vigor_notify", "VigorGetOtpReqRUNNER: failed. CODE=" + errorCode
                            + ", MESSAGE=" + errorMessage);
                    NativeHelper.getInstance().NotifyToCppEvent(JniToCppEvent.JTCE_VigorGetOptACK, errorCode, errorMessage);
                }

            });
        }

    }

    /**
     * Hides the SDK web view; ignored until initialization has succeeded, because mVigorInited is
     * set only in the init success callback.
     */
    public class VigorCloseWebviewRUNNER extends JniRunner {
        @Override
        public void run(String data, String value) {
            if (!AppActivity.getInstance().mVigorInited) return;

            VigorInternal.getInstance().getWebView().hideView();
        }
    }

    /**
     * Serialized as {"appVersion":...,"deviceInfo":...} in JTCE_GetBuildInfoAck.
     */
    public class DeviceBuildInfo {
        public String appVersion;
        public String deviceInfo;
    }

    public class GetBuildInfoReqRUNNER extends JniRunner {
        @Override
        public void run(String data, String value) {
            DeviceBuildInfo buildInfo = new DeviceBuildInfo();
            try {
                buildInfo.appVersion = AppActivity.getInstance().getPackageManager().getPackageInfo(
                        AppActivity.getInstance().getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                // If the package lookup fails, the version is reported as "unknown".
                buildInfo.appVersion = "unknown";
            }
            // deviceInfo is manufacturer, model and release, then the name of each VERSION_CODES
            // constant equal to SDK_INT; on API 33 this appends " TIRAMISU".
            buildInfo.deviceInfo = Build.MANUFACTURER + " "
                    + Build.MODEL + " "
                    + Build.VERSION.RELEASE;
            for (Field field : Build.VERSION_CODES.class.getFields()) {
                try {
                    if (Modifier.isStatic(field.getModifiers()) && field.getInt(null) == Build.VERSION.SDK_INT) buildInfo.deviceInfo += " " + field.getName();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }


            Gson gson = new Gson();
            String json = gson.toJson(buildInfo);
            NativeHelper.getInstance().NotifyToCppEvent(JniToCppEvent.JTCE_GetBuildInfoAck, "", json);

        }
    }


    /**
     * Links a LINE account. The LoginHelper callback installed first only logs; what native code
     * sees comes from the Vigor login callback, which sends the SDK result and current guest ID,
     * or "error" with the code or with "cancel".
     */
    public class BindLineRUNNER extends JniRunner {
        @Override
        public void run(String data, String value) {
            final String channelId = AppActivity.getInstance().getString(R.string.line_channel_id);

            Map<String, String> params = new LinkedHashMap<>();
            params.put("ChannelID", channelId);

            LoginHelper.getInstance().SetLoginCallback(LoginHelper.LOGIN_TYPE.LINE, new LoginHelper.LoginHelperCallback() {
                @Override
                public void OnSuccess(String id, String name) {
                    Log.v("vigor_notify2", "BindLineRUNNER: success. RESULT=" + id + "\\" + name);
                }

                @Override
                public void OnError(String error_code, String error_message) {
                    Log.v("vigor_notify2", String.format("BindLineRUNNER: error. CODE=%s, MSG=%s",
                            error_code, error_message));
                }

                @Override
                public void OnCancel() {
                    Log.v("vigor_notify2", "BindLineRUNNER: cancel.");
                }
            });
            Vigor.Login(General.LOGIN_TYPE.LINE, params, new LoginManager.ILoginManagerCallback() {

				@Override
				public void onSuccess(String result) {
					Log.v("vigor_notify", "BindLineRUNNER: success. RESULT=" + result);
					NativeHelper.getInstance().NotifyToCppEvent(JniToCppEvent.JTCE_BindLineRes, result, LoginHelper.getInstance().getGuestID());
				}

				@Override
				public void onError(String errorCode, String errorMessage) {
					Log.v("vigor_notify", String.format("BindLineRUNNER: error. CODE=%s, MSG=%s",
							errorCode, errorMessage));
					NativeHelper.getInstance().NotifyToCppEvent(JniToCppEvent.JTCE_BindLineRes, "error", errorCode);
				}

				@Override
				public void onCancel() {
					Log.v("vigor_notify", "BindLineRUNNER: cancel.");
					NativeHelper.getInstance().NotifyToCppEvent(JniToCppEvent.JTCE_BindLineRes, "error", "cancel");
				}
            });
        }

    }

    /**
     * Reads the LINE profile picture URL and reports it with JTCE_GetLinePictureRes: the URL and
     * an empty string, an empty string and "empty" when there is no picture, or an empty string
     * and the response code on failure.
     */
    public class GetLinePictureRUNNER extends JniRunner {
        @Override
        public void run(String data, String value) {
            // the LINE API call blocks, so it runs off the UI thread
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    final String channelId = AppActivity.getInstance().getString(R.string.line_channel_id);
                    // A new client is built for each request from the LINE channel ID in
                    // resources.
                    LineApiClient lineApiClient = new LineApiClientBuilder(AppActivity.getInstance(), channelId).build();

                    // Obtain the profile information
                    LineApiResponse<LineProfile> lineProfileResult = lineApiClient.getProfile();

                    if (lineProfileResult.isSuccess()) {
                        Uri profileUri = lineProfileResult.getResponseData().getPictureUrl();
                        if (profileUri != null) {
                            Log.v("vigor_notify", "GetLinePictureRUNNER: success. result=" + profileUri.toString());
                            // NotifyToCppEvent posts to the GL thread, so it can be called from
                            // this worker thread.
                            NativeHelper.getInstance().NotifyToCppEvent(JniToCppEvent.JTCE_GetLinePictureRes, profileUri.toString(), "");
                        } else {
                            Log.v("vigor_notify", "GetLinePictureRUNNER: empty.");
                            NativeHelper.getInstance().NotifyToCppEvent(JniToCppEvent.JTCE_GetLinePictureRes, "", "empty");
                        }
                    } else {
                        String errorLog = String.format("GetLinePictureRUNNER: error. CODE=%s, MSG=%s",
                                lineProfileResult.getResponseCode().toString(),
                                lineProfileResult.getErrorData().toString());
                        Log.v("vigor_notify", errorLog);
                        NativeHelper.getInstance().NotifyToCppEvent(JniToCppEvent.JTCE_GetLinePictureRes, "", lineProfileResult.getResponseCode().toString());
                    }
                }
            });
            thread.start();
        }
    }

    /**
     * Returns false when the connectivity service is unavailable or there is no active network;
     * checked before Vigor initialization.
     */
    public boolean isNetworkConnected() {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) AppActivity.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (mConnectivityManager == null) {
            return false;
        }
        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        return mNetworkInfo != null && mNetworkInfo.isConnected();
    }

    /**
     * On Android 8 and later the APK is installed only when the app may request package installs;
     * otherwise a permission request with code 101 is made, and its result opens the
     * unknown-sources settings in onRequestPermissionsResult. Older versions install directly.
     */
    public class AutoInstallAPKRUNNER extends JniRunner {
        @TargetApi(Build.VERSION_CODES.O)
        @Override
        public void run(String data, String value) {
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O){
				if (AppActivity.getInstance().getPackageManager().canRequestPackageInstalls()) {  //如果有權限就直接安裝，沒有的話就彈出顯示挑戰窗要求授權
					installApk();
				} else {
					ActivityCompat.requestPermissions(AppActivity.getInstance(), new String[]{Manifest.permission.INSTALL_PACKAGES},101);
				}
			}else{
				installApk();
			}
        }
    }

    /**
     * Downloads the update APK from the URL in resources into the public Downloads folder with
     * DownloadManager, then opens the installer and finishes the activity when that download
     * completes.
     */
    public void AutoInstallAPK() {
        String Download = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/";
        String apk = Download + "maruay99.apk";
        Uri uri = Uri.parse("file://" + apk);

        File f = new File(apk);
        // Any earlier copy is deleted first so the file at this path is the fresh download.
        if (f.exists()) f.delete();

        String url = AppActivity.getInstance().getString(R.string.update_app_url);
        final DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setDescription(AppActivity.getInstance().getString(R.string.notification_description));
        request.setTitle(AppActivity.getInstance().getString(R.string.app_name));
		request.setDestinationUri(uri);
        final DownloadManager manager = (DownloadManager) AppActivity.getInstance().getSystemService(Context.DOWNLOAD_SERVICE);
        final long downloadId = manager.enqueue(request);
        BroadcastReceiver onComplete = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // DOWNLOAD_COMPLETE is broadcast for every finished download, so this ID check
                // ignores the others; -1 is the default when the extra is missing.
                if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != downloadId) return;
                Intent install = new Intent(Intent.ACTION_VIEW);
                install.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // The install intent uses a FileProvider content URI and the MIME type
                // DownloadManager recorded for this download.
                install.setDataAndType(FileProvider.getUriForFile(context, "com.jalnovik.Maruay99.fileProvider", f),
                        manager.getMimeTypeForDownloadedFile(downloadId)
                );
				AppActivity.getInstance().startActivity(install);
				// The receiver unregisters itself after the first matching broadcast, then the
				// activity is finished.
				AppActivity.getInstance().unregisterReceiver(this);
				AppActivity.getInstance().finish();
            }
        };
		// Registered after enqueue; the receiver stays registered until the matching broadcast
		// arrives.
		AppActivity.getInstance().registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));


        if(!new File(apk).exists()) return;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse("file://" + new File(apk).toString()), "application/vnd.android.package-archive");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		AppActivity.getInstance().startActivity(intent);
        Log.v("jalnovik.uuid", "AppActivity.getInstance().startActivity(intent);");
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public class ReqExternalWritePermissionRUNNER extends JniRunner {
        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void run(String data, String value) {
			// Requests WRITE_EXTERNAL_STORAGE with code 100; the outcome reaches native code
			// through onRequestPermissionsResult.
			ActivityCompat.requestPermissions(AppActivity.getInstance(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},100);
        }
    }

	/**
	 * Sends JTCE_FilePermission with empty strings; it carries no grant result.
	 */
	public void OnPermissionEnd(){
		NativeHelper.getInstance().NotifyToCppEvent(JniToCppEvent.JTCE_FilePermission, "", "");
	}
    /**
     * data selects the action: "setReminder" schedules a daily reminder from value,
     * "cancelReminder" removes it, and anything else does nothing.
     */
    public class SetDailyAlarmRUNNER extends JniRunner {
        @Override
        public void run(String data, String value) {
            if (data.equals("setReminder")) {
                // Defaults apply to any key missing from value, so {} schedules a reminder at 0:00
                // with an empty title and content.
                int hour = 0; // o'clock
                int min = 0; // minute
                String _Title = "";
                String _con = "";

                // 取值
                Gson gson = new Gson();
                Type typeToken = new TypeToken<Map<String, String>>() {
                }.getType();
                // For example {"hour":"21","min":"30","Title":"T","Content":"C"} sets 21:30; an
                // unparsable number ends the loop, keeping the fields read before it.
                try {
                    Map<String, String> _values = gson.fromJson(value, typeToken);
                    if (_values != null) {
                        for (Map.Entry<String, String> _value : _values.entrySet()) {
                            if (_value.getKey().compareTo("hour") == 0) {
                                hour = Integer.parseInt(_value.getValue());
                            } else if (_value.getKey().compareTo("min") == 0) {
                                min = Integer.parseInt(_value.getValue());
                            } else if (_value.getKey().compareTo("Title") == 0) {
                                _Title = _value.getValue();
                            } else if (_value.getKey().compareTo("Content") == 0) {
                                _con = _value.getValue();
                            }
                        }
                    }
                }catch (Exception e)
                {
                    Log.d("Firebase", "ERR. DATA=" + data + ", VAL=" + value);
                    e.printStackTrace();
                }

                // 設定值
                LocalData localData = new LocalData(AppActivity.getInstance().getApplicationContext());
                localData.set_hour(hour);
                localData.set_min(min);
                localData.set_title(_Title);
                localData.set_content(_con);
                NotificationScheduler.setReminder(AppActivity.getInstance(), AlarmReceiver.class, localData.get_hour(), localData.get_min());
            } else if (data.equals("cancelReminder")) {
                NotificationScheduler.cancelReminder(AppActivity.getInstance(), AlarmReceiver.class);
            }
        }
    }

    /**
     * Copies the second string as plain text with no label; the first string is ignored.
     */
    public class ClipboardCopy extends JniRunner {
        @Override
        public void run(String value, String value2) {
            ClipboardManager clipboard = (ClipboardManager) AppActivity.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText(null, value2);
            clipboard.setPrimaryClip(clip);
        }
    }

    /**
     * Shows a one-button "Notice" dialog with value as the message; pressing the button sends
     * JTCE_ShowAlert with "DownloadApk". Dismissing the dialog without pressing the button sends
     * nothing.
     */
    public class ShowAlertRUNNER extends JniRunner {
        @Override
        public void run(String data, String value) {
            Log.d("ShowAlertRUNNER", "DATA=" + data + ", VAL=" + value);

            AlertDialog alertDialog = new AlertDialog.Builder(AppActivity.getInstance())
                    .setTitle("Notice")
                    .setMessage(value)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int whichButton) {
                            NativeHelper.getInstance().NotifyToCppEvent(JniToCppEvent.JTCE_ShowAlert, "JTCE_ShowAlert", "DownloadApk");
                        }
                    })
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();

            // These lookups come after show() because the message view and buttons exist only once
            // the dialog is shown; they center the message and the button.
            TextView messageText = (TextView) alertDialog.findViewById(android.R.id.message);
            messageText.setGravity(Gravity.CENTER);
            Button d = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) d.getLayoutParams();
            layoutParams.gravity = Gravity.CENTER;
            d.setLayoutParams(layoutParams);
        }
    }

	/**
	 * Stores value as the user account ID; value must be a decimal integer string.
	 */
	public class SetAccountID extends JniRunner {
		@Override
		public void run(String data, String value) {
			AppActivity.getInstance().setUserAccountId(Integer.valueOf(value));
		}
	}

    /**
     * Listeners set before Vigor.initialize. SDK errors for payment, web view, Facebook and push
     * notifications become JTCE_VigorError with the category name and code/message JSON, payment
     * outcomes become JTCE_PaymentResult, and everything else is only logged.
     */
    private void RegisterPreVigorListeners() {
        Vigor.setOnNetworkListener(new NetworkMonitor.IOnNetworkListener() {
            @Override
            public void onNoNetwork() {
                Log.v("vigor_notify", "no network.");
            }
        });

        Vigor.setOnCallback(new General.IOnCallbackListener() {
            @Override
            public void onCallback(General.ONCALLBACK onCallback, String data) {
                switch (onCallback) {
                    case VIGOR_LOST_MAINACTIVITY:
                        Log.v("vigor_notify", "VIGOR_LOST_MAINACTIVITY");
                        break;
                    case VIGOR_GCM_REGID:
                        Log.v("vigor_notify", "VIGOR_GCM_REGID=" + data);
                        break;
                    case VIGOR_NO_EXTERNAL_STORAGE_PERMISSION:
                        Log.v("vigor_notify", "VIGOR_NO_EXTERNAL_STORAGE_PERMISSION");
                        break;
                    case VIGOR_NO_READ_PHONE_STATE_PERMISSION:
                        Log.v("vigor_notify", "VIGOR_NO_READ_PHONE_STATE_PERMISSION");
                        break;
                    case VIGOR_NO_SEND_SMS_PERMISSION:
                        Log.v("vigor_notify", "VIGOR_NO_SEND_SMS_PERMISSION");
                        break;
                }
            }
        });

        Vigor.setErrorCallback(new General.IErrorCallbackListener() {

            @Override
            public void onCallback(General.VIGOR_ERROR_CALLBACK callback, String code, String message) {
                Gson gson = new Gson();
                VigorErrorData errorData = new VigorErrorData(code, message);
                // Error categories not listed in this switch are ignored.
                switch (callback) {
                    case PAYMENT:
                        NativeHelper.getInstance().NotifyToCppEvent(JniToCppEvent.JTCE_VigorError, "PAYMENT", gson.toJson(errorData));
                        break;
                    case WEBVIEW:
                        NativeHelper.getInstance().NotifyToCppEvent(JniToCppEvent.JTCE_VigorError, "WEBVIEW", gson.toJson(errorData));
                        break;
                    case FACEBOOK:
                        NativeHelper.getInstance().NotifyToCppEvent(JniToCppEvent.JTCE_VigorError, "FACEBOOK", gson.toJson(errorData));
                        break;
                    case PUSHNOTIFICATION:
                        NativeHelper.getInstance().NotifyToCppEvent(JniToCppEvent.JTCE_VigorError, "PUSHNOTIFICATION", gson.toJson(errorData));
                        break;
                }
            }
        });

        Vigor.setPaymentListener(new Payment.OnPaymentListener() {
            @Override
            public void onSuccess(String status, String sdkOrderID) {
                // "SUCCESS" / "REQUEST_SUCCESS"
                Log.v("vigor_notify", "setPaymentListener:onSuccess: status=" + status + ", SdkOrderId=" + sdkOrderID);
                // SUCCESS maps to "paid" and REQUEST_SUCCESS to "r_paid", each with the SDK order
                // ID; any other status is only logged.
                switch (status) {
                    case "SUCCESS":
                        NativeHelper.getInstance().NotifyToCppEvent(JniToCppEvent.JTCE_PaymentResult, "paid", sdkOrderID);
                        break;
                    case "REQUEST_SUCCESS":
                        NativeHelper.getInstance().NotifyToCppEvent(JniToCppEvent.JTCE_PaymentResult, "r_paid", sdkOrderID);
                        break;
                    default:
                        Log.v("vigor_notify","setPaymentListener:onSuccess: unknown status. STATUS="+status);
                        break;
                }
            }

            @Override
            public void onError(String sdkOrderID, String errorCode, String errorMessage) {
                Log.v("vigor_notify", "setPaymentListener:onError. SdkOrderId=" + sdkOrderID +
                        ", errorCode=" + errorCode + ", errorMessage=" + errorMessage);
                // Error code "30" goes out as a PAYMENT error with code and message; any other
                // code goes out as payment result "error" carrying only the order ID.
                if ( errorCode.equals("30") ) {
                    Gson gson = new Gson();
                    VigorErrorData errorData = new VigorErrorData(errorCode, errorMessage);
                    NativeHelper.getInstance().NotifyToCppEvent(JniToCppEvent.JTCE_VigorError, "PAYMENT", gson.toJson(errorData));
                } else {
                    NativeHelper.getInstance().NotifyToCppEvent(JniToCppEvent.JTCE_PaymentResult, "error", sdkOrderID);
                }
            }

            @Override
            public void onCancel(String sdkOrderID) {
                Log.v("vigor_notify", "setPaymentListener:onCancel. SdkOrderId=" + sdkOrderID);
                NativeHelper.getInstance().NotifyToCppEvent(JniToCppEvent.JTCE_PaymentResult, "cancel", sdkOrderID);
            }

            @Override
            public void SDKOrderID(String sdkOrderID, String purchaseOptionId) {
                Log.v("vigor_notify", "setPaymentListener:SDKOrderID. SdkOrderId=" + sdkOrderID +
                        ", purchaseOptionId=" + purchaseOptionId);
            }

            @Override
            public void VenderOrderID(String vender, String sdkOrderID, String venderOrderID) {
                Log.v("vigor_notify", "setPaymentListener:VenderOrderID. vender=" + vender +
                        "SdkOrderId=" + sdkOrderID + ", venderOrderId=" + venderOrderID);
            }

        });

        Vigor.setMaintainListener(new General.IOnMaintainListener() {
            @Override
            public void onMaintain(String maintainID, String maintainMsg) {
                Log.v("vigor_notify", "setMaintainListener:onMaintain: maintainId=" + maintainID
                        + ", message=" + maintainMsg);
            }
        });

        Vigor.setOnWebViewCloseListener(new WebViewElement.IWebViewButtonListener() {
            @Override
            public void onButtonClick() {
                Log.v("vigor_notify","setOnWebViewCloseListener:onButtonClick: notify!");

                // Closing the web view is reported to native code as payment result "close" with
                // an empty value.
                NativeHelper.getInstance().NotifyToCppEvent(JniToCppEvent.JTCE_PaymentResult, "close", "");
            }
        });
    }

    /**
     * Runs after initialization succeeds. It swallows the back key in the SDK web view when that
     * view exists, and sets an SMS payment listener that only logs.
     */
    private void RegisterPostVigorListeners() {
        WebViewElement webView = VigorInternal.getInstance().getWebView().csWeb;
        if (webView != null) {
            webView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Returning true consumes BACK, both press and release, so the web view does
                    // not act on it; other keys pass through.
                    if ( keyCode == KeyEvent.KEYCODE_BACK ) {
                        return true;
                    }
                    return false;
                }
            });
        }
        Vigor.setSMSPayListener(new Payment.OnSMSPayListener() {
            @Override
            public void onSuccess(String sdkOrderId) {
                Log.v("vigor_notify", "setSMSPayListener:onSuccess: sdkOrderId=" + sdkOrderId);
            }

            @Override
            public void onFail(String sdkOrderId, String errorCode, String errorMessage) {
                Log.v("vigor_notify", "setSMSPayListener:onFail: sdkOrderId=" + sdkOrderId +
                        ", code=" + errorCode + ", message=" + errorMessage);

            }

            @Override
            public void onCancel(String sdkOrderId) {
                Log.v("vigor_notify", "setSMSPayListener:onCancel: sdkOrderId=" + sdkOrderId);
            }
        });
    }

}
