/*
 * Maps Android call-state callbacks onto the three-value PHONESTATE enum and forwards each mapped
 * state to the listener given to the constructor.
 */
package com.baijiayun.bjyrtcengine.Tools;

import android.content.Context;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;

public class AppRTCPhoneListener extends android.telephony.PhoneStateListener {

    private Context    mContext = null;

    public enum PHONESTATE{
        PHONE_STATE_HANGUP,
        PHONE_STATE_RING,
        PHONE_STATE_CONNECT
    }

    private PhoneStateListener phonestateListener = null;

    /**
     * Inside this class the simple name PhoneStateListener means this nested interface, which is
     * why the framework base class is written fully qualified.
     */
    public interface PhoneStateListener{
        void onPhoneStateChanged(PHONESTATE state);
    }

    public AppRTCPhoneListener(Context context, PhoneStateListener listener)
    {
        mContext = context;
        phonestateListener = listener;
    }

    @Override
    public void onServiceStateChanged(ServiceState serviceState) {

        super.onServiceStateChanged(serviceState);
    }

    /**
     * Only the three known call states are forwarded; any other value is ignored. The listener
     * must not be null, since it is called without a check.
     */
    @Override
    public void onCallStateChanged(int state, String incomingNumber) {

        switch(state)
        {
            case TelephonyManager.CALL_STATE_RINGING:{
                // phone ringing
                phonestateListener.onPhoneStateChanged(PHONESTATE.PHONE_STATE_RING);
                break;
            }

            case TelephonyManager.CALL_STATE_IDLE:{
                // back to normal
                phonestateListener.onPhoneStateChanged(PHONESTATE.PHONE_STATE_HANGUP);
                break;
            }
            case TelephonyManager.CALL_STATE_OFFHOOK:{
                // start talking
                phonestateListener.onPhoneStateChanged(PHONESTATE.PHONE_STATE_CONNECT);
                break;
            }
        }
    }
}
