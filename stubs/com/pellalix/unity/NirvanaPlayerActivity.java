// Stand-in for the game engine's player activity (the engine is not rebuilt here): it does what the
// game's player does for the SDK — sets itself as the current activity and hands its lifecycle to
// PluginUtils.
package com.pellalix.unity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.mz.libcommon.tools.PluginUtils;

import app.files.AndroidHelper;

public class NirvanaPlayerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // No engine player view is created or set as content here, so the window stays empty where
        // the engine's activity would render the game.
        super.onCreate(savedInstanceState);
        AndroidHelper.setCurrentActivity(this);
        PluginUtils.getInstance().onCreate(this, savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        PluginUtils.getInstance().onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        PluginUtils.getInstance().onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AndroidHelper.setCurrentActivity(this);
        PluginUtils.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        PluginUtils.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        PluginUtils.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PluginUtils.getInstance().onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        PluginUtils.getInstance().onNewIntent(this, intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        PluginUtils.getInstance().onSaveInstanceState(this, outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        PluginUtils.getInstance().onConfigurationChanged(this, newConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PluginUtils.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PluginUtils.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
