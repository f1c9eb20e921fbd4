package device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

/**
 * Stand-in for DataWedge, the handheld's scanner service (not rebuilt here). It takes the app's
 * com.symbol.datawedge.api.ACTION intents, keeps the INTENT plugin's intent_action from SET_CONFIG
 * while intent output is enabled, and broadcasts each scan on that action as the device does.
 */
public class DataWedge extends BroadcastReceiver {
    private final Context context;
    private String intentAction;

    public DataWedge(Context context) {
        this.context = context;
        context.registerReceiver(this, new IntentFilter("com.symbol.datawedge.api.ACTION"), Context.RECEIVER_EXPORTED);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle config = intent.getBundleExtra("com.symbol.datawedge.api.SET_CONFIG");
        Bundle plugin = config == null ? null : config.getBundle("PLUGIN_CONFIG");
        if (plugin == null || !"INTENT".equals(plugin.getString("PLUGIN_NAME"))) {
            return;
        }
        Bundle params = plugin.getBundle("PARAM_LIST");
        intentAction = params != null && "true".equals(params.getString("intent_output_enabled"))
                ? params.getString("intent_action") : null;
    }

    /** The scanner reads a barcode; with no intent output configured nothing is delivered. */
    public void scan(String code) {
        if (intentAction == null) {
            return;
        }
        context.sendBroadcast(new Intent(intentAction)
                .putExtra("com.symbol.datawedge.data_string", code)
                .putExtra("com.symbol.datawedge.label_type", labelType(code)));
    }

    private static String labelType(String code) {
        if (code.matches("\\d{13}")) return "LABEL-TYPE-EAN13";
        if (code.matches("\\d{12}")) return "LABEL-TYPE-UPCA";
        if (code.matches("\\d{8}")) return "LABEL-TYPE-EAN8";
        return "LABEL-TYPE-CODE128";
    }
}
