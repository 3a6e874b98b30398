// Stand-in for Xiaomi's game-center SDK: only the members this project calls.
package com.xiaomi.gamecenter.sdk;

public interface OnExitListner {
    void onExit(int code);
}
