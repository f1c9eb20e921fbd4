package com.elsaria.robinsonpriceverifier;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

public class BarcodeHandler {
    private AppCompatActivity act;
    private Listener listener;

    private final String EXTRA_GET_VERSION_INFO        = "com.symbol.datawedge.api.GET_VERSION_INFO";
    private final String EXTRA_KEY_APPLICATION_NAME    = "com.symbol.datawedge.api.APPLICATION_NAME";
    private final String EXTRA_KEY_NOTIFICATION_TYPE   = "com.symbol.datawedge.api.NOTIFICATION_TYPE";
    private final String EXTRA_SOFT_SCAN_TRIGGER       = "com.symbol.datawedge.api.SOFT_SCAN_TRIGGER";
    private final String EXTRA_RESULT_NOTIFICATION     = "com.symbol.datawedge.api.NOTIFICATION";
    private final String EXTRA_REGISTER_NOTIFICATION   = "com.symbol.datawedge.api.REGISTER_FOR_NOTIFICATION";
    private final String EXTRA_UNREGISTER_NOTIFICATION = "com.symbol.datawedge.api.UNREGISTER_FOR_NOTIFICATION";
    private final String EXTRA_SET_CONFIG              = "com.symbol.datawedge.api.SET_CONFIG";

    private final String EXTRA_RESULT_NOTIFICATION_TYPE             = "NOTIFICATION_TYPE";
    private final String EXTRA_KEY_VALUE_SCANNER_STATUS             = "SCANNER_STATUS";
    private final String EXTRA_KEY_VALUE_PROFILE_SWITCH             = "PROFILE_SWITCH";
    private final String EXTRA_KEY_VALUE_CONFIGURATION_UPDATE       = "CONFIGURATION_UPDATE";
    private final String EXTRA_KEY_VALUE_NOTIFICATION_STATUS        = "STATUS";
    private final String EXTRA_KEY_VALUE_NOTIFICATION_PROFILE_NAME  = "PROFILE_NAME";

    private final String EXTRA_SEND_RESULT              = "SEND_RESULT";

    private final String EXTRA_EMPTY                    = "";
    private final String EXTRA_RESULT_GET_VERSION_INFO  = "com.symbol.datawedge.api.RESULT_GET_VERSION_INFO";
    private final String EXTRA_RESULT                   = "RESULT";
    private final String EXTRA_RESULT_INFO              = "RESULT_INFO";
    private final String EXTRA_COMMAND                  = "COMMAND";

    private final String ACTION_DATAWEDGE               = "com.symbol.datawedge.api.ACTION";
    private final String ACTION_RESULT_NOTIFICATION     = "com.symbol.datawedge.api.NOTIFICATION_ACTION";
    private final String ACTION_RESULT                  = "com.symbol.datawedge.api.RESULT_ACTION";

    private final String INTENT_KEY_LABEL_TYPE      = "com.symbol.datawedge.label_type";
    private final String INTENT_KEY_DATA            = "com.symbol.datawedge.data_string";

    private String filterAction;
    private String packageName;
    private String appName;
    private String actionFromService;

    private final String[] BARCODE_TYPES = {
            "decoder_code128",         // Code 128 Decode
            "decoder_datamatrix",      // DataMatrix Decode
            "decoder_code11",          // Code 11 Decode
            "decoder_code39",          // Code 39 Decode
            "decoder_ean13",           // EAN 13 Decode
            "decoder_ean8",            // EAN 8 Decode
            "decoder_korean_3of5",     // Korean 3 of 5 Decode
            "decoder_chinese_2of5",    // Chinese 2 of 5 Decode
            "decoder_d2of5",           // D 2 of 5 Decode
            "decoder_trioptic39",      // Trioptic 39 Decode
            "decoder_code93",          // Code 93 Decode
            "decoder_msi",             // MSI Decode
            "decoder_codabar",         // Codabar Decode
            "decoder_upce0",           // UPC-E0 Decode
            "decoder_upce1",           // UPC-E1 Decode
            "decoder_upca",            // UPC-A Decode
            "decoder_us4state",        // US 4-State Decode
            "decoder_tlc39",           // TLC-39 Decode
            "decoder_mailmark",        // Mailmark Decode
            "decoder_hanxin",          // Hanxin Decode
            "decoder_signature",       // Signature Decode
            "decoder_webcode",         // Webcode Decode
            "decoder_matrix_2of5",     // Matrix 2 of 5 Decode
            "decoder_i2of5",           // Interleaved 2 of 5 Decode
            "decoder_gs1_databar",     // GS1 Databar Decode
            "decoder_qrcode",          // QRCode Decode
            "decoder_pdf417",          // PDF-417 Decode
            "decoder_composite_ab",    // Composite AB Decode
            "decoder_composite_c",     // Composite C Decode
            "decoder_microqr",         // Micro QR Decode
            "decoder_aztec",           // Aztec Decode
            "decoder_maxicode",        // MaxiCode Decode
            "decoder_micropdf",        // Micro PDF Decode
            "decoder_uspostnet",       // US Postnet Decode
            "decoder_usplanet",        // US Planet Decode
            "decoder_australian_postal", // Australian Postal Decode
            "decoder_uk_postal",       // UK Postal Decode
            "decoder_japanese_postal", // Japanese Postal Decode
            "decoder_canadian_postal", // Canadian Postal Decode
            "decoder_dutch_postal",    // Dutch Postal Decode
    };


    private Boolean bRequestSendResult = false;

    private final String LOG_TAG = "CODE";

    public BarcodeHandler(AppCompatActivity act) {
        this.act = act;
        this.listener = new Listener() {
            @Override
            public void onScanned(String data, String labelType) {

            }

            @Override
            public void onScannedError(Exception e) {

            }
        };

        appName = act.getResources().getString(R.string.app_name);
        packageName = act.getPackageName();
        filterAction = packageName + ".ACTION";
        actionFromService = packageName + ".service.ACTION";
    }

    public BarcodeHandler(AppCompatActivity act, Listener listener) {
        this.act = act;
        this.listener = listener;

        appName = act.getResources().getString(R.string.app_name);
        packageName = act.getPackageName();
        filterAction = packageName + ".ACTION";
        actionFromService = packageName + ".service.ACTION";
    }

    public void setCodesEnabled(Bundle extras) {
        //  Create a Bundle called "activityProfileConfig" containing the profile name and enabled state
        Bundle activityProfileConfig = new Bundle();
        activityProfileConfig.putString("PROFILE_NAME", appName);							//  Set profile name to appName
        activityProfileConfig.putString("PROFILE_ENABLED", "true");							//  "Enable" the profile
        activityProfileConfig.putString("CONFIG_MODE", "UPDATE");							//  Update specified settings in profile

        //  Create activityPluginBundle Bundle to hold barcode plugin configuration settings.
        //  Populate this bundle with plugin name, whether reset is required etc.
        Bundle activityPluginBundle = new Bundle();
        activityPluginBundle.putString("PLUGIN_NAME", "BARCODE");                           //  This is a barcode plugin
        activityPluginBundle.putString("RESET_CONFIG", "true");					            //  Resets barcode specific configuration

        //  Enable selected symbologies
        activityPluginBundle.putBundle("PARAM_LIST", extras);						        // Add enabled symbologies

        //  Add configuration bundle for our barcode plugin to our main configuration bundle
        activityProfileConfig.putBundle("PLUGIN_CONFIG", activityPluginBundle);				// Add plugin specific config

        //  Create "appBundle" to tie DataWedge profile to our activity.
        Bundle appBundle = new Bundle();
        appBundle.putString("PACKAGE_NAME", packageName);                                   //  Our application package
        appBundle.putStringArray("ACTIVITY_LIST", new String[]{"*"});                //  All activities of the application

        //  Add "appBundle" to "activityProfileConfig" bundle
        activityProfileConfig.putParcelableArray("APP_LIST", new Bundle[]{appBundle});

        //	Execute "SET_CONFIG" intent action with "extras" containing our configuration options
        this.sendDataWedgeIntentWithExtra(ACTION_DATAWEDGE, EXTRA_SET_CONFIG, activityProfileConfig);
    }

    public void setCodesEnabled(ArrayList<String> codeList) {

        Bundle symbologyConfig = new Bundle();
        symbologyConfig.putString("scanner_selection", "auto");
        symbologyConfig.putString("scanner_input_enabled", "true");

        for(String code: BARCODE_TYPES) {
            symbologyConfig.putString(code, "false");
        }

        for(String code: codeList)
            symbologyConfig.putString(code, "true");

        setCodesEnabled(symbologyConfig);
    }

    public void setCodesEnabledExcept(ArrayList<String> codeList) {

        Bundle symbologyConfig = new Bundle();
        symbologyConfig.putString("scanner_selection", "auto");
        symbologyConfig.putString("scanner_input_enabled", "true");

        for(String code: BARCODE_TYPES) {
            symbologyConfig.putString(code, "true");
        }

        for(String code: codeList)
            symbologyConfig.putString(code, "false");

        setCodesEnabled(symbologyConfig);
    }

    public void setAllCodesEnabled(boolean isEnabled) {

        Bundle symbologyConfig = new Bundle();
        symbologyConfig.putString("scanner_selection", "auto");
        symbologyConfig.putString("scanner_input_enabled", "true");

        for(String code: BARCODE_TYPES) {
            symbologyConfig.putString(code, isEnabled ? "true" : "false");
        }

        setCodesEnabled(symbologyConfig);
    }

    public void createProfile() {
        // Create Profile
        sendDataWedgeIntentWithExtra(ACTION_DATAWEDGE, "com.symbol.datawedge.api.CREATE_PROFILE", appName);

        //  Set Profile Config Info with appropriate Bundles
        Bundle profileConfig = new Bundle();
        profileConfig.putString("PROFILE_NAME", appName);
        profileConfig.putString("PROFILE_ENABLED", "true");
        profileConfig.putString("CONFIG_MODE", "CREATE_IF_NOT_EXIST");  // Create profile if it does not exist

        Bundle barcodeConfig = new Bundle();
        barcodeConfig.putString("PLUGIN_NAME", "BARCODE");
        barcodeConfig.putString("RESET_CONFIG", "true");

        Bundle barcodeProps = new Bundle();
        barcodeConfig.putBundle("PARAM_LIST", barcodeProps);
        profileConfig.putBundle("PLUGIN_CONFIG", barcodeConfig);

        //  Tie the profile to all activities of our app; the plugin config is left out of this first call
        Bundle appConfig = new Bundle();
        appConfig.putString("PACKAGE_NAME", packageName);
        appConfig.putStringArray("ACTIVITY_LIST", new String[]{"*"});
        profileConfig.putParcelableArray("APP_LIST", new Bundle[]{appConfig});
        profileConfig.remove("PLUGIN_CONFIG");

        //  Apply configurations to profile
        sendDataWedgeIntentWithExtra(ACTION_DATAWEDGE, EXTRA_SET_CONFIG, profileConfig);

        //  Reuse the plugin bundle to configure intent output for our app's profile
        barcodeConfig.putString("PLUGIN_NAME", "INTENT"); //  This is plugin type.
        barcodeConfig.putString("RESET_CONFIG", "true");

        Bundle intentProps = new Bundle();
        intentProps.putString("intent_output_enabled", "true");
        intentProps.putString("intent_action", filterAction);
        intentProps.putString("intent_delivery", "2");  //  Deliver as "broadcast intent"
        barcodeConfig.putBundle("PARAM_LIST", intentProps);
        profileConfig.putBundle("PLUGIN_CONFIG", barcodeConfig);

        //  Apply intent output configuration to profile
        sendDataWedgeIntentWithExtra(ACTION_DATAWEDGE, EXTRA_SET_CONFIG, profileConfig);
    }

    public void setKeystrokeEnable(boolean enable) {

        // Set keystroke enable config
        Bundle profileConfig = new Bundle();
        profileConfig.putString("PROFILE_NAME", appName);
        profileConfig.putString("PROFILE_ENABLED", "true");
        profileConfig.putString("CONFIG_MODE", "UPDATE");

        Bundle bundleConfig = new Bundle();
        bundleConfig.putString("PLUGIN_NAME", "KEYSTROKE");
        bundleConfig.putString("RESET_CONFIG", "true");

        Bundle bundleProps = new Bundle();
        bundleProps.putString("keystroke_output_enabled", enable ? "true" : "false");
        bundleConfig.putBundle("PARAM_LIST", bundleProps);
        profileConfig.putBundle("PLUGIN_CONFIG", bundleConfig);

        Bundle appConfig = new Bundle();
        appConfig.putString("PACKAGE_NAME", packageName);
        appConfig.putStringArray("ACTIVITY_LIST", new String[]{"*"});
        profileConfig.putParcelableArray("APP_LIST", new Bundle[]{appConfig});

        sendDataWedgeIntentWithExtra(ACTION_DATAWEDGE, EXTRA_SET_CONFIG, profileConfig);
    }

    public void registerReceivers() {
        IntentFilter filter = new IntentFilter();

        filter.addAction(ACTION_RESULT_NOTIFICATION);
        filter.addAction(ACTION_RESULT);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addAction(filterAction);
        filter.addAction(actionFromService);

        act.registerReceiver(myBroadcastReceiver, filter, Context.RECEIVER_EXPORTED);
    }

    public void unregisterReceivers() {
        act.unregisterReceiver(myBroadcastReceiver);
    }

    public void unRegisterScannerStatus() {
        Bundle b = new Bundle();
        b.putString(EXTRA_KEY_APPLICATION_NAME, packageName);
        b.putString(EXTRA_KEY_NOTIFICATION_TYPE, EXTRA_KEY_VALUE_SCANNER_STATUS);
        Intent i = new Intent();
        i.setAction(ACTION_DATAWEDGE);
        i.putExtra(EXTRA_UNREGISTER_NOTIFICATION, b);
        act.sendBroadcast(i);
    }

    public void toggleSoftScanTrigger() {
        sendDataWedgeIntentWithExtra(ACTION_DATAWEDGE, EXTRA_SOFT_SCAN_TRIGGER, "TOGGLE_SCANNING");
    }

    ////////////////////////////////////////////////////////////////////////////////////////////
    //
    // Methods
    //
    ////////////////////////////////////////////////////////////////////////////////////////////
    //  General purpose to send an intent to DataWedge
    //  with each parameter provided in a Bundle object.
    public void sendDataWedgeIntentWithExtra(String action, String extraKey, Bundle extras) {
        sendDataWedgeIntentWithExtra(action, extraKey, extras, null);
    }

    //  General purpose to send an intent to DataWedge
    //  with either a Bundle or a "String extra"
    private void sendDataWedgeIntentWithExtra(String action, String extraKey, Bundle extras, String extraStringData) {
        Intent dwIntent = new Intent();
        dwIntent.setAction(action);
        if (extraStringData == null) {                            //  No "String extra"
            dwIntent.putExtra(extraKey, extras);
        } else {										        	//  Add "String extra"
            dwIntent.putExtra(extraKey, extraStringData);
        }

        if (bRequestSendResult)   //  Set with result request
            dwIntent.putExtra(EXTRA_SEND_RESULT, "true");

        act.sendBroadcast(dwIntent);
    }

    //  Send an Intent with a "String extra", i.e. no Bundle
    public void sendDataWedgeIntentWithExtra(String action, String extraKey, String extraValue) {
        sendDataWedgeIntentWithExtra(action, extraKey, null, extraValue);
    }

    public void registerStatusChangeNotif() {
        Bundle b = new Bundle();
        b.putString(EXTRA_KEY_APPLICATION_NAME, packageName);
        b.putString(EXTRA_KEY_NOTIFICATION_TYPE, EXTRA_KEY_VALUE_SCANNER_STATUS); // register for changes of scanner status
        sendDataWedgeIntentWithExtra(ACTION_DATAWEDGE, EXTRA_REGISTER_NOTIFICATION, b);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////
    //
    // Vars
    //
    ////////////////////////////////////////////////////////////////////////////////////////////
    private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            //  Handles scan data, results of DataWedge API command calls
            //  and DataWedge notifications.
            String action = intent.getAction();

            if (action.equals(filterAction)) {
                try {
                    String data = intent.getStringExtra(INTENT_KEY_DATA);
                    String labelType = intent.getStringExtra(INTENT_KEY_LABEL_TYPE);
                    listener.onScanned(data, labelType);
                } catch (Exception e) {
                    listener.onScannedError(e);
                }
            } else if (action.equals(ACTION_RESULT)) {
                //  RESULT intent was received for some API command
                String Command = "";
                String Result = "";
                String ResultInfo = "";
                String sOut = "";

                if (!intent.hasExtra(EXTRA_RESULT) || !intent.hasExtra(EXTRA_COMMAND))            //  Extras expected with all results
                    return;

                if (!intent.hasExtra(EXTRA_RESULT_INFO))                     //  Extras expected with all results
                    return;

                Command = intent.getStringExtra(EXTRA_COMMAND);
                Result = intent.getStringExtra(EXTRA_RESULT);
                Bundle b = intent.getBundleExtra(EXTRA_RESULT_INFO);
                if (b == null)
                    return;

                for (String key : b.keySet()) { // Any or all result info elements may be present, check the Bundle for all elements
                    Object object = b.get(key);
                    if (object instanceof String) {
                        ResultInfo += key + ": " + object + "\n";
                    } else if (object instanceof String[]) {
                        String[] codes = (String[]) object;
                        for (String code : codes) {
                            ResultInfo += key + ": " + code + "\n";
                        }
                    }
                }
                listener.onActionResult(Command, Result, ResultInfo);

                sOut = "Command: " + Command + "\n" + "Result: " + Result + "\nResult Info: " + ResultInfo + "\n";
                Log.d(LOG_TAG, sOut);

                sOut = "Error Resulted. Command:" + Command + "\n" + "Result: " + Result + "\nResult Info: " + ResultInfo;
                Toast.makeText(context, sOut, Toast.LENGTH_LONG).show();
            } else if (action.equals(actionFromService)) {
                listener.onBroadcastIntent(intent);
            }
            // Notifications arrive with an action of NOTIFICATION_ACTION; the Bundle holding the
            // notification type and its values is in the NOTIFICATION extra.

            if (action.equals(ACTION_RESULT_NOTIFICATION)) {                                 // Got a notification
                if (!intent.hasExtra(EXTRA_RESULT_NOTIFICATION)) return;                     // Has the notification Extra
                Bundle b = intent.getBundleExtra(EXTRA_RESULT_NOTIFICATION);            // Get the Bundle associated with the Extra
                if (b == null) return;
                String NOTIFICATION_TYPE = b.getString(EXTRA_RESULT_NOTIFICATION_TYPE);  // Get the notification type, as a string from the Bundle

                if (NOTIFICATION_TYPE == null)       // in case of some other intent with action=RESULT_NOTIFICATION_ACTION
                    return;                                                             // but with no notification type extra.

                switch (NOTIFICATION_TYPE) {
                    case EXTRA_KEY_VALUE_SCANNER_STATUS:
                        // Scanner State Notifications
                        String strStatus = b.getString(EXTRA_KEY_VALUE_NOTIFICATION_STATUS);    // This notification always returns a "STATUS"
                        strStatus += ", profile: " + b.getString(EXTRA_KEY_VALUE_NOTIFICATION_PROFILE_NAME); // and profile name.
                        listener.onScannerStatus(strStatus);
                        Log.i(LOG_TAG, "Scanner status: " + strStatus);
                        break;
                    case EXTRA_KEY_VALUE_PROFILE_SWITCH:
                        // Profile switch notify.
                        listener.onProfileChanged();
                        break;
                    case EXTRA_KEY_VALUE_CONFIGURATION_UPDATE:
                        // Configuration update notify.
                        listener.onConfigChanged();
                }
            }
        }
    };

    public interface Listener {
        void onScanned(String data, String labelType);

        void onScannedError(Exception e);

        default void onActionResult(String command, String result, String result_info) {

        }

        default void onProfileChanged() {

        }

        default void onScannerStatus(String status) {

        }

        default void onConfigChanged() {

        }

        default void onBroadcastIntent(Intent intent) {}
    }
}
