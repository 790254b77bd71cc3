// Stand-in for the MiMo ad SDK: no ad service is reached; everything answers at once on the
// caller's thread so that the app's own code runs. Init fails while the device is offline.
package com.miui.zeus.mimo.sdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.miui.zeus.mimo.sdk.api.IMimoSdkListener;

public class MimoSdk {
    public static void init(Context context, String appId, String appKey, String appToken, IMimoSdkListener listener) {
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (network != null && network.isConnected()) {
            listener.onSdkInitSuccess();
        } else {
            listener.onSdkInitFailed();
        }
    }
}
