/*
 * Minimal game activity that starts the SDK in onCreate and records each listener call in lastCall
 * for ExampleHost to poll. A successful init leads straight to login. Permission results go to
 * InitManager, and doExitGame finishes the activity.
 */
package com.ralvenor.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.ralvenor.sdk.TzSdk;
import com.ralvenor.sdk.callback.TZSdkGlobalListener;
import com.ralvenor.sdk.module.init.InitManager;

import java.util.HashMap;

/**
 * The example game: it starts the SDK as a game does and prints every listener call.
 */
public class ExampleHostActivity extends Activity implements TZSdkGlobalListener {

    /** The last listener call, for the example's driver. */
    volatile String lastCall = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView game = new TextView(this);
        game.setText("示例游戏");
        setContentView(game);

        // TzSdk.init hands these string values to GameConfig and InitManager.
        HashMap<String, Object> params = new HashMap<>();
        params.put("tzAppId", "1001");
        params.put("tzChannelId", "1");
        params.put("tzOnline", "1");
        // The activity is both the host activity and the listener that receives every SDK
        // callback.
        TzSdk.getInstance().init(this, params, this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // InitManager gets the results of the permission requests it made during init.
        InitManager.getInstance().permissionResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onInitResult(int status, String message) {
        lastCall = "onInitResult(" + status + ", " + message + ")";
        System.out.println("[game] " + lastCall);
        // Login starts only after init succeeds; on failure the game keeps its own view.
        if (status == SUCCESS) {
            TzSdk.getInstance().login(this);
        }
    }

    @Override
    public void onLoginResult(int status, String message) {
        lastCall = "onLoginResult(" + status + ", " + message + ")";
        System.out.println("[game] " + lastCall);
    }

    @Override
    public void onLogOut() {
        lastCall = "onLogOut()";
        System.out.println("[game] " + lastCall);
    }

    @Override
    public void doExitGame() {
        lastCall = "doExitGame()";
        System.out.println("[game] " + lastCall);
        // Exiting from the privacy guide closes the game activity.
        finish();
    }

    @Override
    public void onPayResult(int status, String message) {
        // Payment results are printed only and never change lastCall.
        System.out.println("[game] onPayResult(" + status + ", " + message + ")");
    }
}
