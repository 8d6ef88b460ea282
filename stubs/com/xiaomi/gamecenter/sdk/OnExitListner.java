// Stand-in for the channel SDK's exit callback (the channel SDK is not rebuilt here).
package com.xiaomi.gamecenter.sdk;

public interface OnExitListner {
    void onExit(int code);
}
