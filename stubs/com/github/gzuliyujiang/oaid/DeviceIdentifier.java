// Stand-in for the vendor's device-id (OAID) service, which this machine lacks: once registered, the
// device's id is a random one made once per install and kept; before register it is "".
package com.github.gzuliyujiang.oaid;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class DeviceIdentifier {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("oaid_stand_in", Context.MODE_PRIVATE);
    }

    public static void register(Application application) {
        SharedPreferences prefs = prefs(application);
        if (prefs.getString("oaid", "").isEmpty()) {
            prefs.edit().putString("oaid", UUID.randomUUID().toString()).apply();
        }
    }

    public static String getOAID(Context context) {
        return prefs(context).getString("oaid", "");
    }
}
