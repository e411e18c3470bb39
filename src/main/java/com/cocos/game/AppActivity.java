/*
 * Bridges the game script and the SDK through one static reference to the live activity. Commands
 * come in through the static onCSharpCall from any thread and run on the UI thread, and replies go
 * out through callCSharp. Lifecycle callbacks reach SdkImpl after super on the way up and before
 * super on the way down. That way the SDK sees a fully started activity, and one that is still
 * intact while it tears down.
 */
package com.cocos.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.cocos.engine.GameEngine;

/**
 * The game's activity. It hands itself to SdkImpl, forwards its lifecycle, results, new intents and
 * the back key to it, takes the game's commands onto the UI thread and hands each reply to the
 * game engine.
 */
public class AppActivity extends Activity {
    /**
     * Null before the first onCreate and after the current activity is destroyed; commands that
     * arrive then are dropped.
     */
    private static AppActivity current = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        current = this;
        SdkImpl.getInstance().onCreate(this, savedInstanceState);
    }

    /**
     * The game script calls this for every command, one JSON each: {"cmd":"doSdkLogin","args":"{...}"}.
     */
    public static void onCSharpCall(String message) {
        // Read once into a local, so an onDestroy that clears the field cannot make it null
        // between the check and the call.
        AppActivity activity = current;
        if (activity != null) {
            activity.runOnUiThread(() -> SdkImpl.getInstance().onCSharpCall(message));
        }
    }

    /**
     * Each reply of SdkAdapter.callJs goes back to the game script.
     */
    public void callCSharp(String json) {
        GameEngine.sendToScript(json);
    }

    @Override
    protected void onDestroy() {
        SdkImpl.getInstance().onDestroy();
        // A newer instance may already have replaced current in its own onCreate, so the field is
        // cleared only while it still points at this one.
        if (current == this) {
            current = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SdkImpl.getInstance().onRestart();
    }

    @Override
    protected void onStart() {
        super.onStart();
        SdkImpl.getInstance().onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SdkImpl.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        SdkImpl.getInstance().onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        SdkImpl.getInstance().onStop();
        super.onStop();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SdkImpl.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SdkImpl.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SdkImpl.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key goes to the SDK; when the SDK returns true the key is consumed and the
        // default back handling is skipped.
        if (keyCode == KeyEvent.KEYCODE_BACK && SdkImpl.getInstance().onKeyDownBack()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
