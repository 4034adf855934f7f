package com.lanmevik.misdk.ui.unity;

import android.app.Activity;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;

/**
 * Hosts the game: the Unity player's view is the content.
 */
public class CUnityPlayerActivity extends Activity {
    /**
     * Null until onCreate runs. Subclasses reach the player through this field.
     */
    protected UnityPlayer mUnityPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
    }
}
