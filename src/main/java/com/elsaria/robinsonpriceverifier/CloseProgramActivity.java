/*
 * Shows a screen that closes itself only when the typed text matches a fixed string, entered with
 * either the OK button or the Enter key. On creation it starts a handler loop that reapplies
 * full-screen mode every second through SplashScreenPassword.hideSystemUI, and onDestroy ends that
 * loop. It also shows the first file it finds in a folder on external storage as the background
 * image. Pressing back does not just leave: it starts MainActivity and then finishes this screen.
 */
package com.elsaria.robinsonpriceverifier;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;

public class CloseProgramActivity extends AppCompatActivity {
    ImageView imageView;
    Button btnOkay;
    EditText passwordText;
    File root;
    private Handler handler = new Handler();
    private Handler handler2 = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_close_program);
        hideNavigationBar();
        imageView = findViewById(R.id.imageView);
        btnOkay = findViewById(R.id.btnOkay);
        passwordText = findViewById(R.id.passwordText);
        passwordText.setEnabled(true);
        passwordText.requestFocus();
        // Focus goes to the field so key events, including Enter, reach the key listener below
        // without a tap. The cursor stays hidden.
        passwordText.setCursorVisible(false);

        // root must be set before getPic runs, because getPic builds the image folder path from
        // it.
        root = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
        getPic();

        btnOkay.setOnClickListener(view ->{
            if(!passwordText.getText().toString().equals("isd"))
            {
                passwordText.setError("Incorrect Password!");
                passwordText.requestFocus();
                return;
            }

            finish();
        });

        passwordText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down half of Enter is handled, so one press runs the check once and
                // not again on key-up. Every branch returns false, so the event is never consumed.
                if (event.getAction() == KeyEvent.ACTION_DOWN
                        && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    if(!passwordText.getText().toString().equals("isd"))
                    {
                        passwordText.setError("Incorrect Password!");
                        passwordText.requestFocus();
                        return false;
                    }

                    finish();
                }
                return false;
            }
        });
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Removing every callback on handler2 stops the runnable that reposts itself. Without
        // this, the loop would keep working on this window after the activity is gone.
        handler2.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void hideNavigationBar() {
        handler2.post(new Runnable() {
            @Override
            public void run() {
                handler2.postDelayed(this, 1000);
                SplashScreenPassword.hideSystemUI(getWindow());
            }
        });

    }


    private void getPic() {
        String path = root + "/Price Verifier/Background Image";
        File directory = new File(path);
        File[] files = directory.listFiles();
        // listFiles returns null when the folder is missing or unreadable
        if (files == null || files.length < 1) {
            return;
        }

        try {
            // Only files[0] is used, and File.listFiles does not promise any order, so any one of
            // several files may be shown. BitmapFactory.decodeFile returns null for a file it
            // cannot decode, which leaves the view with no image instead of throwing.
            String fileName = files[0].getName();
            Log.d("TAG", "getPic: " + path + File.separator + fileName);
            Bitmap myBitmap = BitmapFactory.decodeFile(path + File.separator + fileName);
            imageView.setImageBitmap(myBitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
