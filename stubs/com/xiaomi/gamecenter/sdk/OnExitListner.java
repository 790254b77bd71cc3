// Stand-in for the Xiaomi game-center SDK: it keeps the app info and asks, in a plain dialog,
// whether to leave the game; no account service is reached.
package com.xiaomi.gamecenter.sdk;

public interface OnExitListner {
    void onExit(int code);
}
