/*
 * Signs a player in with Facebook, LINE or as a guest and reports the outcome through a
 * LoginHelperCallback, which answers with OnSuccess, OnError or OnCancel. Login picks the
 * provider. Facebook and LINE store the callback and open the provider's sign-in screen. Their
 * results come back later through onActivityResult, which the host activity must forward here.
 * Guest login answers at once from a file under the app's files directory. The single shared
 * instance keeps the stored callbacks, the last guest ID and the profile picture URLs that the
 * getters return.
 */
package org.cocos2dx.cpp;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.linecorp.linesdk.api.LineApiClient;
import com.linecorp.linesdk.api.LineApiClientBuilder;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.linecorp.linesdk.auth.LineLoginResult;
import com.jalnovik.Maruay99.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginHelper {
    public enum LOGIN_TYPE {
        FACEBOOK, LINE, GUEST
    }

    private static LoginHelper INSTANCE;
    /**
     * Read when the singleton is built, so AppActivity.getInstance() must already return the
     * running activity before the first getInstance call.
     */
    private final String LINE_CHANNEL = AppActivity.getInstance().getString(R.string.line_channel_id);
    private String TAG = "LoginHelper";
    private final static String LINE_PACKAGE_NAME = "jp.naver.line.android";
    /**
     * onActivityResult checks Facebook request codes first, so a LINE result is recognised only
     * when this code is not one of Facebook's.
     */
    private final static int LINE_REQUEST_CODE = 1030915798;
    /**
     * onActivityResult ignores every result until initialize has run, because the Facebook
     * callback manager does not exist before then.
     */
    private boolean isInitialized = false;
    private final int FireEvent_Login_JAVA_FB = 1091;
    private final int GUEST_LOGIN_FAIL = -999;

    /**
     * Facebook and LINE callbacks are kept because their answers arrive later through
     * onActivityResult. A stored callback stays in place after use and is replaced only by the
     * next login of the same type.
     */
    private CallbackManager facebookCallbackManager = null;
    private LoginHelperCallback facebookLoginCallback = null;
    private ProfileTracker facebookProfileTracker = null;
    private LoginHelperCallback lineLoginCallback = null;
    private LineApiClient lineApiClient = null;
    // ID ของ Guest Login
    private String guestDeviceID = "";
    /**
     * Each name gets an environment prefix in GuestLogin, for example "Test_DeviceUniqueID.json"
     * in the testing environment.
     */
    private final static String GUEST_FILE_NAME = "DeviceUniqueID.json";
    private final static String NEW_GUEST_FILE_NAME = "NewDeviceUniqueID.json";
    /**
     * Both URLs stay empty until a successful login of that type fills them, and getPictureUrl
     * returns them as they are.
     */
    private String facebookPictureUrl = "";
    private String linePictureUrl = "";

    private LoginHelper() {
    }

    /**
     * Synchronized so that two threads asking at the same time cannot build two instances, each
     * with its own callbacks.
     */
    public static synchronized LoginHelper getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new LoginHelper();
        }
        return INSTANCE;
    }

    /**
     * Must run before any login result arrives. Calling it again does no harm, since both init
     * methods check for an existing client first.
     */
    public void initialize() {
        // Initializes the SDK.
        Log.i(TAG, "initialize");
        initFacebook();
        initLine();
        isInitialized = true;
    }

    // Set up Login
    private void initLine() {
        Log.i(TAG, "initLine");
        // Guarded so that a repeated initialize keeps the first client.
        if (lineApiClient == null) {
            LineApiClientBuilder apiClientBuilder = new LineApiClientBuilder(AppActivity.getInstance().getApplicationContext(), LINE_CHANNEL);
            lineApiClient = apiClientBuilder.build();//Set up LINE API client
        }
    }

    private void initFacebook() {
        Log.i(TAG, "initFacebook");
        // The null check makes the SDK start and the callback registration happen only once, so a
        // second initialize cannot register a second listener.
        if (facebookCallbackManager == null) {
            FacebookSdk.sdkInitialize(AppActivity.getInstance().getApplicationContext());
            facebookCallbackManager = CallbackManager.Factory.create();
            LoginManager.getInstance().registerCallback(facebookCallbackManager,
                    new FacebookCallback<LoginResult>() {

                        @Override
                        public void onSuccess(LoginResult loginResult) {
                            Log.i(TAG, "initFacebook onSuccess");

                            GraphRequest request;
                            Bundle parameters = new Bundle();

                            // The login result holds only a token, so a Graph "me" request fetches
                            // the user's id and name before the stored callback is answered.
                            request = GraphRequest.newMeRequest(
                                    loginResult.getAccessToken(),
                                    new GraphRequest.GraphJSONObjectCallback() {
                                        @Override
                                        public void onCompleted(JSONObject jsonObject, GraphResponse response) {
                                            // Event 1091 carries the outcome: 10 for success, 11
                                            // for error, 12 for cancel. A failed request has no
                                            // JSON object, only its error.
                                            if (jsonObject == null) {
                                                AppActivity.FireCustomEvent(FireEvent_Login_JAVA_FB, 11);
                                                // Read through getInstance rather than a captured
                                                // value, so the callback stored at answer time is
                                                // used. That is the one set by the latest
                                                // facebookLogin.
                                                if (getInstance().facebookLoginCallback != null) {
                                                    getInstance().facebookLoginCallback.OnError("901001", response.getError().getErrorMessage());
                                                }
                                                return;
                                            }
                                            AppActivity.FireCustomEvent(FireEvent_Login_JAVA_FB, 10);
                                            String fbUserID = jsonObject.optString("id");
                                            String fbUserName = jsonObject.optString("name");

                                            // OnSuccess can run before the picture URL is known.
                                            // When no profile is loaded yet,
                                            // getPictureUrl(FACEBOOK) returns "" until the tracker
                                            // below fills it.
                                            if (getInstance().facebookLoginCallback != null) {
                                                Log.i(TAG, "initFacebook onSuccess send");
                                                getInstance().facebookLoginCallback.OnSuccess(fbUserID, fbUserName);
                                            }

                                            if (Profile.getCurrentProfile() == null) {
                                                // A new ProfileTracker starts listening as soon as
                                                // it is built, so no separate start call is needed.
                                                getInstance().facebookProfileTracker = new ProfileTracker() {
                                                    @Override
                                                    protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
                                                        // The requested picture is 100 by 100 pixels.
                                                        // A change to no profile (a logout) leaves
                                                        // the picture URL as it was.
                                                        if (currentProfile == null) return;
                                                        getInstance().facebookPictureUrl = currentProfile.getProfilePictureUri(100, 100).toString();
                                                        // Stops after the first real profile, so later
                                                        // profile changes do not overwrite the URL.
                                                        stopTracking();
                                                    }
                                                };
                                            } else {
                                                getInstance().facebookPictureUrl = Profile.getCurrentProfile().getProfilePictureUri(100, 100).toString();
                                            }
                                        }
                                    });

                            //ขอข้อมูล

                            parameters.putString("fields", "id,name");
                            request.setParameters(parameters);
                            // Runs in the background, and onCompleted above answers the callback
                            // when the request ends.
                            request.executeAsync();

                        }

                        @Override
                        public void onCancel() {
                            Log.i(TAG, "initFacebook  onCancel ");
                            // A cancelled Facebook sign-in also fires event 1091, with 12, before
                            // the callback's OnCancel.
                            AppActivity.FireCustomEvent(FireEvent_Login_JAVA_FB, 12);
                            if (getInstance().facebookLoginCallback != null) {
                                Log.i(TAG, "initFacebook  Send ");
                                getInstance().facebookLoginCallback.OnCancel();
                            }
                        }

                        @Override
                        public void onError(FacebookException exception) {
                            Log.i(TAG, "initFacebook  onError ");
                            // Facebook SDK failures use the same code "901001" as a failed Graph
                            // request, so a caller cannot tell the two apart by code.
                            AppActivity.FireCustomEvent(FireEvent_Login_JAVA_FB, 11);
                            if (getInstance().facebookLoginCallback != null) {
                                Log.i(TAG, "initFacebook  onError send ");
                                getInstance().facebookLoginCallback.OnError("901001", exception.getMessage());
                            }
                        }
                    });
        }
    }

    public static boolean isAppInstalled(String packageName) {
        // A null or empty name returns false without asking the package manager.
        if (packageName == null || packageName.isEmpty()) {
            return false;
        }
        PackageInfo info = null;
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed. The
            // catch then leaves info null, and the method returns false.
            info = AppActivity.getInstance().getApplicationContext().getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (info == null) {
            return false;
        } else {
            return true;
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult");
        // Returns before touching facebookCallbackManager, which is null until initialize has run.
        if (!isInitialized) return;

        // The Facebook callback manager passes the result to the FacebookCallback registered in
        // initFacebook.
        if (FacebookSdk.isFacebookRequestCode(requestCode)) {
            facebookCallbackManager.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == LINE_REQUEST_CODE) {
            LineLoginResult result = LineLoginApi.getLoginResultFromIntent(data);
            Log.i(TAG, "LINE LOGIN Code:" + result.getResponseCode().toString());
            // A LINE sign-in that Vigor started, with no callback stored here, is not answered.
            if (lineLoginCallback == null) return;
            switch (result.getResponseCode()) {

                case SUCCESS: {
                    // Login successful
                    final String accessToken = result.getLineCredential().getAccessToken().getAccessToken();

                    final String lineUserName = result.getLineProfile().getDisplayName();
                    final String lineUserID = result.getLineProfile().getUserId();

                    // Checked in order: token, name, id. Only the first empty one is reported,
                    // each with code "V4".
                    if (accessToken.isEmpty()) {
                        Log.v(TAG, "onActivityResult: empty access token.");
                        LoginHelper.getInstance().lineLoginCallback.OnError("V4", "onActivityResult: empty access token.");
                    } else if (lineUserName.isEmpty()) {
                        Log.v(TAG, "onActivityResult: empty name.");
                        LoginHelper.getInstance().lineLoginCallback.OnError("V4", "onActivityResult: empty name.");
                    } else if (lineUserID.isEmpty()) {
                        Log.v(TAG, "onActivityResult: empty id.");
                        LoginHelper.getInstance().lineLoginCallback.OnError("V4", "onActivityResult: empty id.");
                    } else {
                        // A profile without a picture keeps the URL from any earlier LINE login.
                        if (result.getLineProfile().getPictureUrl() != null) {
                            LoginHelper.getInstance().linePictureUrl = result.getLineProfile().getPictureUrl().toString();
                        }
                        LoginHelper.getInstance().lineLoginCallback.OnSuccess(lineUserID, lineUserName);
                    }
                    break;
                }

                // A user cancel and an authentication agent error are both reported to the caller
                // as OnCancel.
                case CANCEL: {
                    LoginHelper.getInstance().lineLoginCallback.OnCancel();
                    break;
                }
                case AUTHENTICATION_AGENT_ERROR: {
                    LoginHelper.getInstance().lineLoginCallback.OnCancel();
                    break;
                }
                // Any other response code becomes "V5", with the code's name as the message.
                default: {
                    LoginHelper.getInstance().lineLoginCallback.OnError("V5", result.getResponseCode().toString());
                }
            }
        }
    }

    public String getGuestID() {
        // Returns "" until a guest login has run in this process.
        return guestDeviceID;
    }

    /**
     * Guest logins have no picture, so GUEST falls to the empty default.
     */
    public String getPictureUrl(LOGIN_TYPE type) {
        switch (type) {
            case FACEBOOK:
                return facebookPictureUrl;
            case LINE:
                return linePictureUrl;
            default:
                return "";
        }
    }

    private void facebookLogin(final String deviceUnique, final LoginHelperCallback callback) {
        // Stored first, so that even the immediate "V3" error below reaches the same callback that
        // later results would use.
        SetLoginCallback(LOGIN_TYPE.FACEBOOK, callback);
        Log.v(TAG, "facebookLogin");
        if (facebookCallbackManager == null) {
            Log.v(TAG, "facebookLogin: facebook is not initialized.");
            callback.OnError("V3", "facebook not initialized.");
        } else {
            List<String> permissionNeeds = new ArrayList<>();
            permissionNeeds.add("public_profile");
            permissionNeeds.add("email");
            // Only opens the Facebook sign-in. The answer comes through onActivityResult to the
            // callback registered in initFacebook.
            LoginManager.getInstance().logInWithReadPermissions(AppActivity.getInstance(), permissionNeeds);
        }
    }

    private void LineLogin(String deviceUnique, final LoginHelperCallback callback) {
        SetLoginCallback(LOGIN_TYPE.LINE, callback);
        Intent intent;
        // With the LINE app installed, sign-in goes through the app. Otherwise a web sign-in
        // intent is used.
        if (isAppInstalled(LINE_PACKAGE_NAME)) {
            // App-to-app login
            intent = LineLoginApi.getLoginIntent(
                    AppActivity.getInstance().getApplicationContext(),
                    LINE_CHANNEL
            );
        } else {
            // Web login
            intent = LineLoginApi.getLoginIntentWithoutLineAppAuth(
                    AppActivity.getInstance().getApplicationContext(),
                    LINE_CHANNEL
            );
        }
        // The result returns to the host activity with LINE_REQUEST_CODE, and onActivityResult
        // matches that code.
        AppActivity.getInstance().startActivityForResult(intent, LINE_REQUEST_CODE);
    }

    private void GuestLogin(String deviceUnique, final LoginHelperCallback callback) {
        Log.i(TAG, "Do Login GuestLogin");
        String strEnv = "";
        // The environment picks a file name prefix, so each environment keeps its own guest files
        // in the same directory.
        switch (AppActivity.getInstance().getProcessEnvironment()) {
            case "production":
                strEnv = "";
                break;
            case "testing":
                strEnv = "Test_";
                break;
            case "program":
                strEnv = "Develop_";
                break;
            // An unknown environment is reported as "V2", and no file is read or written.
            default:
                Log.v(TAG, String.format("guestLogin: wrong. ENV=%s", AppActivity.getInstance().getProcessEnvironment()));
                callback.OnError("V2", String.format("guestLogin: wrong. ENV=%s", AppActivity.getInstance().getProcessEnvironment()));
                return;
        }
        String filePath = AppActivity.getInstance().getApplicationContext().getFilesDir().getPath();
        File fileID = new File(filePath, strEnv + GUEST_FILE_NAME);
        File new_fileID = new File(filePath, strEnv + NEW_GUEST_FILE_NAME);
        Log.v(TAG, "FILE=" + filePath + strEnv + GUEST_FILE_NAME);
        Log.v(TAG, "New FILE=" + filePath + strEnv + NEW_GUEST_FILE_NAME);

        // The old file is read only when it exists and the new file does not. Each other case
        // takes the device UUID. Example: on a fresh install neither file exists, so the UUID is
        // used and written to the new file. On a later run the new file exists, so the UUID is
        // taken again and nothing is written.
        if ((new_fileID.exists() && new_fileID != null) || !fileID.exists() || fileID == null) {
            // Use the device UUID, saving it to the new guest file if that file is missing
            guestDeviceID = AppActivity.getDeviceUUIDFromCpp();
            FileWriter wr = null;
            try {
                if (!new_fileID.exists()) {
                    Log.v(TAG, new_fileID.getPath());
                    // Passing false overwrites instead of appending. The file's contents are never
                    // read back here.
                    wr = new FileWriter(new_fileID.getPath(), false);
                    wr.write(guestDeviceID);
                    wr.flush();
                    wr.close();
                }
            } catch (IOException e) {
                Log.v(TAG, "guestLogin: system error.");
                callback.OnError("V3", "new guest write file fail");
                return;
            }
            Log.v(TAG, String.format("guestLogin: ID=%s", guestDeviceID));
            callback.OnSuccess(guestDeviceID, "");
        } else {
            // Read the ID kept in the old guest file
            StringBuilder sb = new StringBuilder();
            BufferedReader br = null;
            boolean error = false;
            try {
                // Read as UTF-8, and lines are joined with no separator, which leaves a one-line
                // JSON text unchanged.
                br = new BufferedReader(new InputStreamReader(new FileInputStream(fileID), "utf-8"));
                String temp;
                while ((temp = br.readLine()) != null)
                    sb.append(temp);
            } catch (IOException e) {
                e.printStackTrace();
                error = true;
            } finally {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    error = true;
                }
            }
            // A read or close failure reports "V3" and leaves guestDeviceID unchanged.
            if (error) {
                Log.v(TAG, String.format("guestLogin: system error."));
                callback.OnError("V3", "system error.");
                return;
            }

            JSONObject jsonData;
            try {
                jsonData = new JSONObject(sb.toString());
            } catch (JSONException e) {
                Log.v(TAG, "guestLogin: system error.");
                callback.OnError("V3", "parse exception.");
                return;
            }

            // optString returns "" when the key is missing, so a file without "deviceID" still
            // gives OnSuccess, with an empty ID.
            guestDeviceID = jsonData.optString("deviceID");   // GUEST ID

            Log.v(TAG, String.format("guestLogin: OLD_ID=%s", guestDeviceID));
            callback.OnSuccess(guestDeviceID, "");
        }
    }

    // ฟังค์ชั่ที่ไว้เรียก Login
    public void Login(LOGIN_TYPE loginType, String deviceUnique, final LoginHelperCallback callback) {
        Log.i(TAG, "Do Login, " + loginType);
        // The switch covers all three enum values, so every call reaches one provider.
        switch (loginType) {
            case FACEBOOK:
                facebookLogin(deviceUnique, callback);
                break;
            case LINE:
                LineLogin(deviceUnique, callback);
                break;
            case GUEST:
                GuestLogin(deviceUnique, callback);
                break;
        }
    }

    /**
     * Each login answers with exactly one of these methods. Guest and Facebook logins pass "" as
     * the user name when they have none.
     */
    public interface LoginHelperCallback {
        void OnSuccess(String userID, String userName);
        void OnError(String code, String errorMessage);
        void OnCancel();
    }

    // ฟังค์ชั่ที่ไว้ตั้งค่า LoginCallback
    public void SetLoginCallback(LOGIN_TYPE loginType, LoginHelperCallback loginCallback) {
        switch (loginType) {
            case FACEBOOK:
                facebookLoginCallback = loginCallback;
                break;
            case LINE:
                lineLoginCallback = loginCallback;
                break;
            // Nothing is stored for guests, because GuestLogin answers its callback before it
            // returns.
            case GUEST:
                //Nothing
                break;
        }
    }
}
