/*
 * Logs the action of each broadcast it receives, both to standard output and through the app
 * Logger, without otherwise acting on the intent.
 */
package org.me.androidclientv8;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.me.androidclient.util.Logger;

public class ConnectivityReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        System.out.println(ConnectivityReceiver.class.getSimpleName()
                + " action: " + intent.getAction());
        Logger.d(ConnectivityReceiver.class.getSimpleName(),
                "action: " + intent.getAction());
    }
}
