/*
 * Splash activity that shows activity_init and sets MyAp's constants. After 900 ms in the
 * foreground it opens Main with a fade.
 */
package com.wellanex.vn.tool;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;

import com.wellanex.tvvina.R;

public class MySp extends Activity {
	
    private final Handler handler = new Handler();
    private final Runnable openMainRunnable = new Runnable() {
        @Override
        public void run() {
            Intent intent = new Intent(MySp.this, Main.class);
            startActivity(intent);
            // finish keeps the splash off the back stack, and overridePendingTransition applies
            // the fade to this switch.
            finish();
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
    };
    
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_init);
        MyAp.initConstants();
    }

    protected void onResume() {
        super.onResume();
        // Posted on every resume and removed on pause, so leaving early cancels the switch, and
        // returning starts the full 900 ms again.
        handler.postDelayed(openMainRunnable, 900L);
    }

    protected void onPause() {
        super.onPause();
        handler.removeCallbacks(openMainRunnable);
    }

       public void onAttachedToWindow() {
        super.onAttachedToWindow();
        getWindow().setFormat(PixelFormat.RGBA_8888);
    }
}
