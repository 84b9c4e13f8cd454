/*
 * Stand-in for the Facebook SDK (sign-in service): GraphRequest, a read of the Graph. It answers
 * on the main thread, from the request's AccessToken (who signed in: id and name) and from the
 * data file (JSON; path in the system property DATA_FILE_PROPERTY, else DATA_FILE from the working
 * directory):
 *   {"pictureUrl": "http://localhost/facebook/{id}/picture",
 *    "friends": {"<user id>": [{"id": "...", "name": "..."}, ...]}}
 * Paths: "me" or a user id (the signed-in user or one of their friends), "me/friends". The
 * parameter "fields" picks the fields (default "id,name"; "picture" gives the picture's address,
 * "picture.type(x)" adds type=x); "limit" caps the friends. Anything else, and a data file that
 * can't be read, answers an error.
 */
package com.facebook;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GraphRequest {
    public static final String DATA_FILE_PROPERTY = "facebook.stub.data";
    public static final String DATA_FILE = "stubs/data/facebook.json";
    private static final String PICTURE_URL = "http://localhost/facebook/{id}/picture";
    private static final Pattern PICTURE_TYPE = Pattern.compile("type\\((\\w+)\\)");

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken m_accessToken;
    private final String m_strGraphPath;
    private Bundle m_parameters;
    private final Callback m_callback;

    /**
     * The httpMethod argument is ignored and every request only reads, unlike the SDK, which sends
     * the method it is given.
     */
    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        m_accessToken = accessToken;
        m_strGraphPath = graphPath == null ? "" : graphPath;
        m_parameters = parameters == null ? new Bundle() : parameters;
        m_callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, final GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, "me", null, HttpMethod.GET, response -> {
            if (callback != null) {
                callback.onCompleted(response.getJSONObject(), response);
            }
        });
    }

    public void setParameters(Bundle parameters) {
        m_parameters = parameters == null ? new Bundle() : parameters;
    }

    /**
     * The SDK returns a GraphRequestAsyncTask and does the request off the main thread. This
     * returns nothing, and it reads the data file on the main thread inside the posted task. The
     * callback always runs later, never within executeAsync.
     */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> {
            GraphResponse response = execute();
            if (m_callback != null) {
                m_callback.onCompleted(response);
            }
        });
    }

    private GraphResponse execute() {
        if (m_accessToken == null) {
            return failure("no access token: nobody has signed in");
        }
        try {
            JSONObject jsonData = readDataFile();
            String strUserId = m_accessToken.getUserId();
            JSONObject jsonAllFriends = jsonData.optJSONObject("friends");
            JSONArray jsonFriends = jsonAllFriends == null ? null : jsonAllFriends.optJSONArray(strUserId);
            if (jsonFriends == null) {
                jsonFriends = new JSONArray();
            }
            String[] astrPath = m_strGraphPath.replaceAll("^/+|/+$", "").split("/");
            String strNode = "me".equals(astrPath[0]) ? strUserId : astrPath[0];
            String strFields = m_parameters.getString("fields", "id,name");

            if (astrPath.length == 1) {
                JSONObject jsonUser = null;
                if (strNode.equals(strUserId)) {
                    String strName = m_accessToken.getUserName();
                    jsonUser = new JSONObject().put("id", strUserId).put("name", strName == null ? "" : strName);
                }
                for (int i = 0; jsonUser == null && i < jsonFriends.length(); i++) {
                    if (strNode.equals(jsonFriends.getJSONObject(i).optString("id"))) {
                        jsonUser = jsonFriends.getJSONObject(i);
                    }
                }
                if (jsonUser == null) {
                    return failure("unknown object: " + strNode);
                }
                return new GraphResponse(pick(jsonUser, strFields, jsonData), null);
            }
            if (astrPath.length == 2 && "friends".equals(astrPath[1]) && strNode.equals(strUserId)) {
                int nLimit = Integer.parseInt(m_parameters.getString("limit", Integer.toString(Integer.MAX_VALUE)));
                JSONArray jsonList = new JSONArray();
                for (int i = 0; i < jsonFriends.length() && i < nLimit; i++) {
                    jsonList.put(pick(jsonFriends.getJSONObject(i), strFields, jsonData));
                }
                // The answer holds only data, without the paging and summary that the Graph API
                // adds to a friends list.
                return new GraphResponse(new JSONObject().put("data", jsonList), null);
            }
            return failure("unsupported path: " + m_strGraphPath);
        } catch (JSONException | NumberFormatException | IllegalStateException e) {
            return failure(e.toString());
        }
    }

    private static GraphResponse failure(String message) {
        return new GraphResponse(null, new FacebookRequestError(message));
    }

    private static JSONObject pick(JSONObject jsonUser, String strFields, JSONObject jsonData) throws JSONException {
        String strId = jsonUser.optString("id");
        JSONObject jsonPicked = new JSONObject().put("id", strId);
        for (String strField : strFields.split(",")) {
            strField = strField.trim();
            String strName = strField.split("[.{(]")[0];
            if ("picture".equals(strName)) {
                Uri.Builder uri = pictureUri(strId, jsonData).buildUpon();
                Matcher matcher = PICTURE_TYPE.matcher(strField);
                if (matcher.find()) {
                    uri.appendQueryParameter("type", matcher.group(1));
                }
                // The picture holds only data.url, while the Graph API also gives is_silhouette
                // and the picture's size.
                jsonPicked.put("picture", new JSONObject().put("data", new JSONObject().put("url", uri.build().toString())));
            } else if (jsonUser.has(strName)) {
                jsonPicked.put(strName, jsonUser.get(strName));
            }
        }
        return jsonPicked;
    }

    static Uri pictureUri(String strId) {
        return pictureUri(strId, readDataFile());
    }

    private static Uri pictureUri(String strId, JSONObject jsonData) {
        return Uri.parse(jsonData.optString("pictureUrl", PICTURE_URL).replace("{id}", Uri.encode(strId)));
    }

    /** The data file's JSON; an empty object when there is no file. */
    private static JSONObject readDataFile() {
        File file = new File(System.getProperty(DATA_FILE_PROPERTY, DATA_FILE));
        if (!file.isFile()) {
            return new JSONObject();
        }
        try {
            return new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("Facebook data file " + file + ": " + e, e);
        }
    }
}
