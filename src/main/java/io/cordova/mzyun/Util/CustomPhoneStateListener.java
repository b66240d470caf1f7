/*
 * Phone-state listener that only writes to the log. It logs each service-state change, and each
 * call-state change together with the incoming number, with one extra line when the state is
 * ringing or off-hook.
 */
package io.cordova.mzyun.Util;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;
import android.util.Log;

public class CustomPhoneStateListener extends PhoneStateListener {
    private Context mContext;
    public CustomPhoneStateListener(Context context) {
        mContext = context;
    }
    @Override
    public void onServiceStateChanged(ServiceState serviceState) {
        super.onServiceStateChanged(serviceState);
        Log.i("url+====", "CustomPhoneStateListenerddd onServiceStateChanged: " + serviceState);
    }
    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        Log.i("url+====", "CustomPhoneStateListenersdd " +
                "state: " + state + " " +
                "incomingNumber: " + incomingNumber);
        // Idle and any other state get only the general log line above.
        switch (state) {
            case TelephonyManager.CALL_STATE_RINGING:
                Log.i("url+====", "CustomPhoneStateListenerdd onCallStateChanged endCall");
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                Log.i("url+====", "CustomPhoneStateListenerdd onCallStateChanged jiedianhua");
                break;
        }
    }

}
