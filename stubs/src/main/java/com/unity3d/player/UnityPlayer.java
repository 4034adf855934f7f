// Stand-in for the Unity player (the engine is not rebuilt): a plain view for the game screen, and
// the messages to the game written to the log.
package com.unity3d.player;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;

public class UnityPlayer extends View {

    public UnityPlayer(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(0x26, 0x32, 0x38));
    }

    /**
     * Only logs the call; Unity's player passes the message to the named game object in the
     * running scene.
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", gameObject + "." + method + "(" + message + ")");
    }
}
