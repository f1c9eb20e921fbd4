/*
 * Guards entry to MainActivity with a fixed password, entered with the OK button or with Enter in
 * the field. A match starts MainActivity and finishes this screen, while Cancel only finishes it.
 * On creation it requests external storage write and read permissions when either one is missing.
 * The read request is made again after the answer to the write request arrives. It runs the same
 * once-a-second handler loop as the close screen to keep full-screen mode until onDestroy. It also
 * owns the static hideSystemUI helper that CloseProgramActivity calls too.
 */
package com.elsaria.robinsonpriceverifier;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class SplashScreenPassword extends AppCompatActivity {
    Button btnOkay, btnCancel;
    EditText passwordText;

    private Handler handler = new Handler();
    private static final int REQUEST_CODE_READ_EXTERNAL_STORAGE_PERMISSION = 1;
    private static final int REQUEST_CODE_WRITE_EXTERNAL_STORAGE_PERMISSION = 2;

    private Handler handler2 = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen_password);
        // setPermission only checks and requests, and does not wait for the answers. onCreate
        // carries on building the screen whether or not the permissions end up granted.
        setPermission();
        hideNavigationBar();
        btnOkay = findViewById(R.id.btnOkay);
        btnCancel = findViewById(R.id.btnCancel);

        passwordText = findViewById(R.id.passwordText);
        passwordText.requestFocus();
        passwordText.setCursorVisible(false);

        btnOkay.setOnClickListener(v -> {

            if(!passwordText.getText().toString().equals("123") )
            {
                passwordText.setError("Incorrect Password!");
                passwordText.requestFocus();
                return;
            }
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            // finish takes this screen off the back stack, so pressing back from MainActivity does
            // not return here.
            finish();
        });

        btnCancel.setOnClickListener(view -> {
            finish();
        });

        passwordText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN
                        && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    // Same check as the OK button. Only key-down of Enter is acted on, and false
                    // is returned even after a match, so the field still receives the key.
                    if(!passwordText.getText().toString().equals("123") )
                    {
                        passwordText.setError("Incorrect Password!");
                        passwordText.requestFocus();
                        return false;
                    }
                    Intent intent = new Intent(SplashScreenPassword.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
                return false;
            }
        });


    }



    private void hideNavigationBar() {
        handler2.post(new Runnable() {
            @Override
            public void run() {
                // The runnable reposts itself before hiding the UI, so the loop keeps running
                // until onDestroy removes it.
                handler2.postDelayed(this, 1000);
                hideSystemUI(getWindow());
            }
        });

    }

    @Override
    protected void onDestroy() {
        handler2.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void setPermission() {
        int writeExternal = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readExternal = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);

        // Both helpers are called when either permission is missing. Each helper checks its own
        // permission again, so one that is already granted is not requested a second time.
        if (writeExternal != PackageManager.PERMISSION_GRANTED || readExternal != PackageManager.PERMISSION_GRANTED) {
            writeExternal();
            readExternal();
        }
    }

    /** Only one request runs at a time, so read is asked once write's answer is in. */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the write request code leads anywhere. A denied write still moves on to the read
        // request, and nothing follows the read answer.
        if (requestCode == REQUEST_CODE_WRITE_EXTERNAL_STORAGE_PERMISSION) {
            readExternal();
        }
    }

    private void writeExternal() {
        int permission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_CODE_WRITE_EXTERNAL_STORAGE_PERMISSION
            );
        }
    }

    private void readExternal() {
        int permission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    REQUEST_CODE_READ_EXTERNAL_STORAGE_PERMISSION
            );
        }
    }


    /**
     * Static so that other activities can pass in their own window. The plain IMMERSIVE flag,
     * unlike the sticky one, lets a swipe bring the bars back and clears these flags, which is why
     * callers reapply it on a timer. The LAYOUT flags keep the content laid out as if the bars
     * were hidden, so it does not jump when they appear.
     */
    static void hideSystemUI(Window window) {
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_IMMERSIVE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

}
