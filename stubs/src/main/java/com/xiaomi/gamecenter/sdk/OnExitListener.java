// Stand-in for the phone maker's game-centre SDK: the answer that the player exits.
package com.xiaomi.gamecenter.sdk;

public interface OnExitListener {
    void onExit();
}
