package org.cocos2dx.cpp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selrilor.slots.island.Log;
import com.selrilor.slots.island.SlotsHelper;

/**
 * Fires 10 minutes after the game ends and tells the game to disconnect.
 */
public class DisconnectReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("si", "===DisconnectReceiver===");
        SlotsHelper.disconnect();
    }
}
