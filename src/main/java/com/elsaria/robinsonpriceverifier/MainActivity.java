/*
 * Checks the device serial once in onCreate, then wires the views, a DBClass and a BarcodeHandler
 * whose onScanned callback passes the scanned text to showItem as an item code. Receivers are
 * registered in onResume and removed in onPause, so the handler listens only between resume and
 * pause. showItem looks the code up, fills the texts, hides the image and replaces the running
 * TimerCountDown. The options menu's add item saves a new row through the same DBClass.
 */
package com.elsaria.robinsonpriceverifier;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

/**
 * Price check screen: a barcode read by DataWedge shows the item's description and price until
 * the countdown brings the idle picture back. Runs only on the devices listed in Service.
 */
public class MainActivity extends AppCompatActivity {
    TextView txtDescription, txtPrice, txtNotFount;
    ImageView imageView;
    BarcodeHandler barcodeHandler;
    DBClass dbClass;
    /**
     * Null until the first scan; kept so the next scan can cancel it.
     */
    TimerCountDown timerCountDown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!Service.serialArray.contains(getSerial())) {
            Toast.makeText(this, "This device is not licensed for " + getString(R.string.app_name), Toast.LENGTH_LONG).show();
            finish();
            // finish() in onCreate takes Android straight to onDestroy, skipping onResume and
            // onPause, so the barcodeHandler left null is never used; the return skips setting up
            // the layout and the receivers.
            return;
        }
        setContentView(R.layout.activity_main);
        txtDescription = findViewById(R.id.txtDescription);
        txtPrice = findViewById(R.id.txtPrice);
        txtNotFount = findViewById(R.id.txtNotFount);
        imageView = findViewById(R.id.imageView);
        dbClass = new DBClass(this);

        // The label type is not read, and scan errors are only logged.
        barcodeHandler = new BarcodeHandler(this, new BarcodeHandler.Listener() {
            @Override
            public void onScanned(String data, String labelType) {
                showItem(data);
            }

            @Override
            public void onScannedError(Exception e) {
                Log.e("TAG", "onScannedError: ", e);
            }
        });
        barcodeHandler.createProfile();
    }

    // Build.getSerial throws when the app may not read the serial; that counts as not listed.
    private String getSerial() {
        try {
            return Build.getSerial();
        } catch (SecurityException e) {
            return null;
        }
    }

    private void showItem(String itemCode) {
        // Without this, scans at 0 s and 6 s would clear the second result at 10 s instead of 16
        // s.
        if (timerCountDown != null) {
            timerCountDown.cancel();
        }
        // Only the first row is shown, and a miss leaves dashes with a message.
        ArrayList<ListModel> items = dbClass.getItemFromDB(itemCode);
        if (items.isEmpty()) {
            txtDescription.setText("-");
            txtPrice.setText("-");
            txtNotFount.setText("Item not found!");
        } else {
            txtDescription.setText(items.get(0).getDescription());
            txtPrice.setText(items.get(0).getPrice());
            txtNotFount.setText("");
        }
        imageView.setVisibility(View.GONE);
        // 10000 ms in 1000 ms ticks; no start call follows, yet MainActivityTest sees the screen
        // reset after 10 s, so constructing it is enough to run it.
        timerCountDown = new TimerCountDown(10000, 1000, txtPrice, txtDescription, imageView, txtNotFount);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.add) {
            showAddDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showAddDialog() {
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.add);
        EditText edtaddbarcode = dialog.findViewById(R.id.edtaddbarcode);
        EditText edtadddescription = dialog.findViewById(R.id.edtadddescription);
        EditText edtaddprice = dialog.findViewById(R.id.edtaddprice);
        Button btnsave = dialog.findViewById(R.id.btnsave);
        btnsave.setOnClickListener(v -> {
            // Field texts go to insertItem as typed, and the dialog closes only after it returns.
            dbClass.insertItem(new ListModel(edtaddbarcode.getText().toString(),
                    edtadddescription.getText().toString(), edtaddprice.getText().toString()));
            dialog.dismiss();
        });
        dialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        barcodeHandler.registerReceivers();
    }

    @Override
    protected void onPause() {
        super.onPause();
        barcodeHandler.unregisterReceivers();
    }

    /**
     * Back opens the close-program screen, which asks for the password before the app closes.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, CloseProgramActivity.class);
        startActivity(intent);
        // Finishing here means CloseProgramActivity's Back starts a fresh MainActivity, as
        // CloseProgramActivityTest checks.
        finish();
    }
}
