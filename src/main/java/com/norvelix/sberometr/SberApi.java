/*
 * Sends signed JSON POST requests to a fixed endpoint and hands the parsed reply back to a
 * listener on the Android main thread. get signs the request body, stores the listener and starts
 * a SberApiRequest. That request logs its start, does the network call on its own single-thread
 * executor and posts the result to the main looper. The background step wraps each outcome in a
 * JSONObject with an "errors" flag plus either "message" or "payload". onPostExecute uses that
 * flag to call onFail or onSuccess. The listener field belongs to the SberApi instance, so each
 * get replaces the listener that later callbacks from that instance reach.
 */
package com.norvelix.sberometr;

import android.os.Handler;
import android.os.Looper;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.norvelix.sberometr.Utils.Tools;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SberApi {

    private static final String TAG = "SberApi";
    private static final String API_URL = "https://www.currency-feed.example/mobile.php";
    private SberApiListener sberApiListener = null;

    /**
     * Sorts the keys alphabetically and joins the string forms of their values with no separator,
     * so {"b":"2","a":"x"} gives the message "x2". The "version" and "sign" keys are added only
     * after the message is built, so neither is part of it, and the caller's object is changed in
     * place. On a JSONException the result is an empty string, which is then sent as the POST
     * body.
     */
    private String signedJson(JSONObject jsonObject) {
        try {
            List<String> keys = new ArrayList<>();
            Iterator<String> keysIt = jsonObject.keys();
            while (keysIt.hasNext()) {
                String key = keysIt.next();
                keys.add(key);
            }

            Collections.sort(keys);
            String signMessage = "";
            for (int i = 0; i < keys.size(); i++) {
                String key = keys.get(i);
                String value = jsonObject.get(key).toString();
                MyLog.d(TAG, "key = " + key + " value = " + value);
                signMessage = signMessage + value;
            }
            jsonObject.put("version","2");
            jsonObject.put("sign",Tools.signMessage(signMessage));
            return jsonObject.toString();
        } catch (JSONException e) {
            MyLog.e(TAG, "Signing error", e);
        }
        return "";
    }

    private void requestSuccessful(Object payload) {
        if (sberApiListener != null) sberApiListener.onSuccess(payload);
    }

    private void requestFailed(String errorMessage) {
        if (sberApiListener != null) sberApiListener.onFail(errorMessage);
    }

    /**
     * Returns at once. The listener is called later on the main thread, and only if the result
     * object can be read.
     */
    public void get(String act, JSONObject jsonObject, SberApiListener sberApiListener) {
        this.sberApiListener = sberApiListener;
        SberApiRequest sberApiRequest = new SberApiRequest(this);
        sberApiRequest.execute(API_URL + "?act=" + act, signedJson(jsonObject));
    }

    private static class SberApiRequest {
        private final SberApi sberApiRef;
        private final ExecutorService executor = Executors.newSingleThreadExecutor();
        private final Handler mainHandler = new Handler(Looper.getMainLooper());
        /**
         * Built from the current time in milliseconds, and used to tie together the LoadTimer
         * start and finish calls for this request.
         */
        private final String requestId;

        public SberApiRequest(SberApi sberApi) {
            this.sberApiRef = sberApi;
            this.requestId = "sber_api_" + System.currentTimeMillis();
        }

        protected void onPreExecute() {
            MyLog.d(TAG, "Starting SberApi request");
            LoadTimer.startNetworkRequest(requestId, "SberApi");
        }

        protected JSONObject doInBackground(String... strings) {
            JSONObject jsonObject = new JSONObject();
            // strings[0] is the full URL and strings[1] is the JSON body. hasError turns false
            // only after a 200 response body has been read and classified without a JSONException.
            // It feeds the success flag given to LoadTimer, not the "errors" key.
            boolean hasError = true;
            HttpsURLConnection urlConnection = null;
            try {
                MyLog.d(TAG, "Sending to " + strings[0]);
                URL url = new URL(strings[0]);
                urlConnection = (HttpsURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                urlConnection.setRequestMethod("POST");
                urlConnection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                urlConnection.setRequestProperty("Accept", "application/json");
                urlConnection.setDoOutput(true);
                urlConnection.setDoInput(true);
                urlConnection.setConnectTimeout(5000);
                String postContent = strings[1];
                MyLog.d(TAG, postContent);
                DataOutputStream wr = new DataOutputStream(urlConnection.getOutputStream());
                wr.write(postContent.getBytes(StandardCharsets.UTF_8));
                wr.flush();
                wr.close();

                String message = urlConnection.getResponseMessage();
                int responseCode = urlConnection.getResponseCode();
                // Any status other than 200 is reported using the response message, and the body
                // is not read.
                if (HttpsURLConnection.HTTP_OK != responseCode) {
                    MyLog.e(TAG, "Post failed with error code " + responseCode + " " + message + ". ");
                    jsonObject.put("errors", true);
                    jsonObject.put("message", message);
                } else {
                    StringBuilder data = new StringBuilder();
                    InputStream is = new BufferedInputStream(urlConnection.getInputStream());
                    Reader reader = new InputStreamReader(is);
                    int nextChar;
                    // Reads one char at a time, using the reader's default charset.
                    while ((nextChar = reader.read()) != -1) {
                        data.append((char) nextChar);
                    }
                    is.close();
                    String response = data.toString();
                    MyLog.d(TAG, "response = " + response);
                    try {
                        // The first non-blank character decides how the body is parsed. An empty
                        // body makes charAt(0) throw StringIndexOutOfBoundsException, which the
                        // outer catch turns into an error result.
                        if (response.trim().charAt(0) == '[') {
                            JSONArray jsonArray = new JSONArray(response);
                            jsonObject.put("errors", false);
                            jsonObject.put("payload", jsonArray);
                        } else if (response.trim().charAt(0) == '{') {
                            JSONObject jsonResponse = new JSONObject(response);
                            jsonObject.put("errors", false);
                            jsonObject.put("payload", jsonResponse);
                        } else {
                            jsonObject.put("errors", true);
                            jsonObject.put("message", "Response is not a valid JSON");
                        }
                        hasError = false;
                    } catch (JSONException e) {
                        MyLog.e(TAG, "SberApiRequest error", e);
                        jsonObject.put("errors", true);
                        jsonObject.put("message", e.getLocalizedMessage());
                    }
                }
            } catch (Exception e) {
                MyLog.e(TAG, "SberApiRequest error", e);
                try {
                    jsonObject.put("errors", true);
                    jsonObject.put("message", e.getLocalizedMessage());
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            } finally {
                if (urlConnection != null) urlConnection.disconnect();
                LoadTimer.finishNetworkRequest(requestId, strings[0], !hasError);
            }
            return jsonObject;
        }

        /**
         * Runs on the main thread through mainHandler. getBoolean throws if "errors" is absent.
         * That exception, and any thrown by the listener, is only logged, and no further callback
         * is made.
         */
        protected void onPostExecute(JSONObject jsonObject) {
            if (sberApiRef != null) {
                try {
                    if (jsonObject.getBoolean("errors")) {
                        sberApiRef.requestFailed(jsonObject.optString("message"));
                    } else {
                        // The payload is the JSONArray or JSONObject stored by doInBackground,
                        // passed on as a plain Object.
                        Object payload = jsonObject.get("payload");
                        sberApiRef.requestSuccessful(payload);
                    }
                } catch (Exception e) {
                    MyLog.e(TAG, "SberApiRequest error", e);
                }
            } else {
                MyLog.e(TAG, "sberApiRef is null");
            }
        }

        /**
         * onPreExecute runs on the calling thread before the task is queued. Each request owns its
         * executor, which shuts down after its single task has posted the result.
         */
        public void execute(String... strings) {
            onPreExecute();
            executor.execute(() -> {
                JSONObject result = doInBackground(strings);
                mainHandler.post(() -> onPostExecute(result));
                executor.shutdown();
            });
        }
    }

    public interface SberApiListener {
        void onSuccess(Object payload);

        void onFail(String errorMessage);
    }
}
