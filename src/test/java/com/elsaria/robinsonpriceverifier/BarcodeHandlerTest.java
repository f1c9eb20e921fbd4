/*
 * Checks BarcodeHandler from both sides: the broadcasts it sends are read back from the shadow
 * application's list, and the broadcasts it should handle are sent after registerReceivers. setUp
 * opens MainActivity on a listed serial, so that activity's own profile broadcasts are already in
 * the list, then builds a second handler whose listener writes each callback as one line in heard.
 * Tests either inspect the extras of the last sent intent or compare heard, in callback order,
 * with the expected lines.
 */
package com.elsaria.robinsonpriceverifier;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BarcodeHandlerTest {
    private static final String API = "com.symbol.datawedge.api.";
    private static final String PACKAGE = "com.elsaria.robinsonpriceverifier";

    /**
     * JUnit makes a new instance for each test, so each test starts with an empty list.
     */
    private final List<String> heard = new ArrayList<>();
    private MainActivity activity;
    private BarcodeHandler handler;

    @Before
    public void setUp() {
        // A serial from the list keeps MainActivity from finishing in onCreate.
        ShadowBuild.setSerial(Service.serialArray.get(0));
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        handler = new BarcodeHandler(activity, new BarcodeHandler.Listener() {
            @Override
            public void onScanned(String data, String labelType) {
                // Throwing on null data lets repliesReachTheirListenerMethods see the handler pass
                // a listener exception to onScannedError, recorded as "error no data".
                if (data == null) throw new IllegalArgumentException("no data");
                heard.add("scanned " + data + " " + labelType);
            }

            @Override
            public void onScannedError(Exception e) {
                heard.add("error " + e.getMessage());
            }

            @Override
            public void onActionResult(String command, String result, String resultInfo) {
                // trim removes surrounding whitespace from the handler's result text so the
                // expected line can be written exactly.
                heard.add("result " + command + " " + result + " " + resultInfo.trim());
            }

            @Override
            public void onProfileChanged() {
                heard.add("profile changed");
            }

            @Override
            public void onScannerStatus(String status) {
                heard.add("status " + status);
            }

            @Override
            public void onConfigChanged() {
                heard.add("config changed");
            }

            @Override
            public void onBroadcastIntent(Intent intent) {
                heard.add("broadcast " + intent.getStringExtra("text"));
            }
        });
    }

    private List<Intent> sent() {
        // Every broadcast sent through the application so far, oldest first, including those from
        // MainActivity's onCreate.
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
    }

    private Intent lastSent() {
        List<Intent> sent = sent();
        Intent intent = sent.get(sent.size() - 1);
        assertEquals(API + "ACTION", intent.getAction());
        return intent;
    }

    private Bundle lastPlugin(String name) {
        // Checks the profile name and the first app package of the SET_CONFIG bundle, then returns
        // the parameters of the named plugin; it fails if the last broadcast carries another
        // command.
        Bundle config = lastSent().getBundleExtra(API + "SET_CONFIG");
        assertEquals("Price Verifier", config.getString("PROFILE_NAME"));
        assertEquals(PACKAGE, ((Bundle) config.getParcelableArray("APP_LIST")[0]).getString("PACKAGE_NAME"));
        Bundle plugin = config.getBundle("PLUGIN_CONFIG");
        assertEquals(name, plugin.getString("PLUGIN_NAME"));
        return plugin.getBundle("PARAM_LIST");
    }

    private void receive(Intent intent) {
        activity.sendBroadcast(intent);
        // sendBroadcast only queues delivery; idling the main looper runs the receivers before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent notification(String type) {
        Bundle b = new Bundle();
        b.putString("NOTIFICATION_TYPE", type);
        // Every notification carries these two values; for SCANNER_STATUS the handler reports them
        // as "SCANNING, profile: Price Verifier".
        b.putString("STATUS", "SCANNING");
        b.putString("PROFILE_NAME", "Price Verifier");
        return new Intent(API + "NOTIFICATION_ACTION").putExtra(API + "NOTIFICATION", b);
    }

    @Test
    public void mainScreenCreatesProfileWithIntentOutput() {
        // The handler built in setUp has sent nothing yet, so the first broadcast is
        // MainActivity's CREATE_PROFILE and the last is its INTENT plugin configuration.
        assertEquals("Price Verifier", sent().get(0).getStringExtra(API + "CREATE_PROFILE"));
        Bundle intentOutput = lastPlugin("INTENT");
        assertEquals("true", intentOutput.getString("intent_output_enabled"));
        assertEquals(PACKAGE + ".ACTION", intentOutput.getString("intent_action"));

        handler.setKeystrokeEnable(false);
        assertEquals("false", lastPlugin("KEYSTROKE").getString("keystroke_output_enabled"));
    }

    @Test
    public void symbologiesTurnOnOrOffByName() {
        ArrayList<String> named = new ArrayList<>(Arrays.asList("decoder_ean13", "decoder_qrcode"));

        // setCodesEnabled turns on only the named decoders, setCodesEnabledExcept turns those off
        // and others such as decoder_code128 on, and setAllCodesEnabled(false) also turns off
        // decoders not in the list, such as decoder_dutch_postal.
        handler.setCodesEnabled(named);
        Bundle params = lastPlugin("BARCODE");
        assertEquals(Arrays.asList("true", "true", "false"), Arrays.asList(params.getString("decoder_ean13"),
                params.getString("decoder_qrcode"), params.getString("decoder_code128")));

        handler.setCodesEnabledExcept(named);
        params = lastPlugin("BARCODE");
        assertEquals(Arrays.asList("false", "false", "true"), Arrays.asList(params.getString("decoder_ean13"),
                params.getString("decoder_qrcode"), params.getString("decoder_code128")));

        handler.setAllCodesEnabled(false);
        params = lastPlugin("BARCODE");
        assertEquals(Arrays.asList("false", "false"), Arrays.asList(params.getString("decoder_ean13"),
                params.getString("decoder_dutch_postal")));
    }

    @Test
    public void softScanTriggerToggles() {
        handler.toggleSoftScanTrigger();
        assertEquals("TOGGLE_SCANNING", lastSent().getStringExtra(API + "SOFT_SCAN_TRIGGER"));
    }

    @Test
    public void scannerStatusRegistersAndReachesListener() {
        handler.registerStatusChangeNotif();
        Bundle register = lastSent().getBundleExtra(API + "REGISTER_FOR_NOTIFICATION");
        assertEquals(PACKAGE, register.getString(API + "APPLICATION_NAME"));
        assertEquals("SCANNER_STATUS", register.getString(API + "NOTIFICATION_TYPE"));

        handler.unRegisterScannerStatus();
        Bundle unregister = lastSent().getBundleExtra(API + "UNREGISTER_FOR_NOTIFICATION");
        assertEquals(PACKAGE, unregister.getString(API + "APPLICATION_NAME"));
        assertEquals("SCANNER_STATUS", unregister.getString(API + "NOTIFICATION_TYPE"));

        // Registered here so the notification below reaches this handler's listener.
        handler.registerReceivers();
        receive(notification("SCANNER_STATUS"));
        assertEquals(Arrays.asList("status SCANNING, profile: Price Verifier"), heard);
    }

    @Test
    public void repliesReachTheirListenerMethods() {
        handler.registerReceivers();
        receive(new Intent(PACKAGE + ".ACTION").putExtra("com.symbol.datawedge.data_string", "123")
                .putExtra("com.symbol.datawedge.label_type", "LABEL-TYPE-CODE128"));
        // No data_string extra: onScanned gets null and the listener throws, which arrives as
        // "error no data".
        receive(new Intent(PACKAGE + ".ACTION"));
        Bundle info = new Bundle();
        info.putString("RESULT_CODE", "PROFILE_NAME_EMPTY");
        // The RESULT_INFO bundle's key and value reach onActionResult as "RESULT_CODE:
        // PROFILE_NAME_EMPTY".
        receive(new Intent(API + "RESULT_ACTION").putExtra("RESULT", "FAILURE")
                .putExtra("COMMAND", API + "SET_CONFIG").putExtra("RESULT_INFO", info));
        receive(notification("PROFILE_SWITCH"));
        receive(notification("CONFIGURATION_UPDATE"));
        // Broadcasts on the service action reach onBroadcastIntent with the whole intent, so the
        // listener reads its text extra.
        receive(new Intent(PACKAGE + ".service.ACTION").putExtra("text", "hello"));

        // heard holds the callbacks in the order the broadcasts were received.
        assertEquals(Arrays.asList("scanned 123 LABEL-TYPE-CODE128", "error no data",
                "result " + API + "SET_CONFIG FAILURE RESULT_CODE: PROFILE_NAME_EMPTY",
                "profile changed", "config changed", "broadcast hello"), heard);
    }
}
