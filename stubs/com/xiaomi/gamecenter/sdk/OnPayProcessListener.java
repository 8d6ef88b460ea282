// Stand-in for the channel SDK's billing callback (the channel SDK is not rebuilt here).
package com.xiaomi.gamecenter.sdk;

public interface OnPayProcessListener {
    void finishPayProcess(int code);
}
