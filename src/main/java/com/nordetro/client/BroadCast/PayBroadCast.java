/*
 * Copies the integer "payfrom" extra of each received broadcast, or 0 when absent, into a static
 * field that other code reads.
 */
package com.nordetro.client.BroadCast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PayBroadCast extends BroadcastReceiver {


    public static int payfrom ;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null){
            payfrom = intent.getIntExtra("payfrom",0);
        }
    }
}
