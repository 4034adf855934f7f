// Stand-in for the phone maker's game-centre SDK (billing is not rebuilt): the pay answer.
package com.xiaomi.gamecenter.sdk;

public interface OnPayProcessListener {
    void finishPayProcess(int code);
}
