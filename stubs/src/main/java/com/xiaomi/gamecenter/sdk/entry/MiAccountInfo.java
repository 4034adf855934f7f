// Stand-in for the phone maker's game-centre SDK (sign-in is not rebuilt): the logged-in account.
package com.xiaomi.gamecenter.sdk.entry;

public class MiAccountInfo {
    private final String uid;

    public MiAccountInfo(String uid) {
        this.uid = uid;
    }

    @Override
    public String toString() {
        return "MiAccountInfo{uid=" + uid + "}";
    }
}
