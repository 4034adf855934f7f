/*
 * Fetches the app configuration with a Volley GET request whose query carries the game id, channel
 * and version, and parses the string reply with Gson into a ConfigModel. The caller's Listener
 * gets onSuccess with the model, or onFail when the request errors, when the body parses to null,
 * or when parsing throws. Each call builds its own RequestQueue and stops it in whichever callback
 * answers.
 */
package com.lanmevik.misdk.http;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.blankj.utilcode.util.LogUtils;
import com.lanmevik.misdk.util.Config;
import com.google.gson.Gson;

public class ConfigApi {

    public static void getAppConfig(Context context, String gameid, String channel, String ver, Listener listener) {

        String url = Config.URL_CONFIG + "?gameid=" + gameid + "&channel=" + channel + "&ver=" + ver;

        // A new request queue is created on every call, and stopped once it has answered.
        RequestQueue requestQueue = Volley.newRequestQueue(context);

        StringRequest stringRequest = new StringRequest(url, response -> {

            // Stopping here ends this call's private queue, since it only ever carries this one
            // request.
            requestQueue.stop();
            LogUtils.d(response);
            try{
                // Gson returns null for an empty body, which goes to onFail below, while malformed
                // JSON throws and is caught.
                ConfigModel configModel = new Gson().fromJson(response,  ConfigModel.class);
                if (configModel == null) {
                    listener.onFail();
                } else {
                    listener.onSuccess(configModel);
                }
            } catch (Exception e){
                e.printStackTrace();
                listener.onFail();
            }

        }, error -> {

            requestQueue.stop();
            LogUtils.e(error.getMessage());
            listener.onFail();

        });

        LogUtils.d(stringRequest.getUrl());

        requestQueue.add(stringRequest);
    }


    public interface Listener {

        void onSuccess(ConfigModel configModel);
        void onFail();
    }
}
