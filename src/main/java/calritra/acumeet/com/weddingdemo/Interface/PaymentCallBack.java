/*
 * Implemented by a fragment to take the payment result Intent that HomeActivity forwards to it.
 */
package calritra.acumeet.com.weddingdemo.Interface;

import android.content.Intent;

public interface PaymentCallBack {
    void paymentCallBack(Intent data);
}
