/*
 * Re-arms the daily learning reminder, passing the configured day count, and then the
 * favourite-word reminder whenever this receiver gets a broadcast.
 */
package com.jalnotia.speakfrench.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalnotia.speakfrench.common.Def;
import com.jalnotia.speakfrench.common.Util;

public class OnBootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Util.setAlarmLearndaily(context, Def.NUM_DAY_ALARM_LEARN_DAILY);
        Util.setAlarmLearnWordFav(context);
    }
}
