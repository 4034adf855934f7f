/*
 * Sends a code for a game to the server with a Volley GET request and reports the outcome to a
 * Listener. Only a reply body of exactly "0" counts as success, and any other body, or a network
 * or HTTP error, calls onFail. Like ConfigApi, each call creates its own RequestQueue and stops it
 * once the single request answers.
 */
package com.lanmevik.misdk.http;

import android.content.Context;
import android.net.Uri;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.blankj.utilcode.util.LogUtils;
import com.lanmevik.misdk.util.Config;

public class VIPCodeApi {

    public static void postVIPCode(Context context, String gameid, String vipcode, Listener listener) {

        // Uri.encode percent-encodes the code so characters such as spaces or & cannot split the
        // query, while the game id is appended as given.
        String url = Config.URL_VIP_CODE + "?gameid=" + gameid + "&code=" + Uri.encode(vipcode);

        RequestQueue requestQueue = Volley.newRequestQueue(context);

        StringRequest stringRequest = new StringRequest(url, response -> {

            requestQueue.stop();
            LogUtils.d(response);
            if ("0".equals(response)) {
                listener.onSuccess();
            } else {
                listener.onFail();
            }

        }, error -> {

            requestQueue.stop();
            LogUtils.e(error.getMessage(), error);
            listener.onFail();

        });

        LogUtils.d(stringRequest.getUrl());

        requestQueue.add(stringRequest);
    }


    public interface Listener {

        void onSuccess();
        void onFail();
    }
}
