/*
 * A broadcast receiver that splits an incoming SMS intent into its messages and passes each body
 * to one static listener set by bindListener. With no listener bound the messages are dropped, and
 * a new bind replaces the old listener.
 */
package calritra.acumeet.com.weddingdemo.Service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import calritra.acumeet.com.weddingdemo.Interface.SmsListener;

/**
 * Hands the text of each incoming SMS to the listener that the verify screen binds.
 */
public class SmsReceiver extends BroadcastReceiver {
    private static SmsListener mListener;

    public static void bindListener(SmsListener listener) {
        mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A long SMS arrives in parts, so one broadcast can call the listener once for each part.
        for (SmsMessage message : Telephony.Sms.Intents.getMessagesFromIntent(intent)) {
            if (mListener != null) {
                mListener.messageReceived(message.getMessageBody());
            }
        }
    }
}
