/*
 * Splash screen that, when onSplashStop is called, opens NirvanaPlayerActivity and closes itself.
 */
package com.pellalix.channelsdk;

import android.content.Intent;

import com.mz.libcommon.SdkSplashActivity;
import com.pellalix.unity.NirvanaPlayerActivity;

public class SplashActivity extends SdkSplashActivity {

    private void startMain() {
        Intent intent = new Intent(this, NirvanaPlayerActivity.class);
        startActivity(intent);
        // finish() removes the splash from the back stack, so pressing back in the player does not
        // return here.
        finish();
    }

    @Override
    public void onSplashStop() {
        startMain();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        super.onPointerCaptureChanged(hasCapture);
    }
}
