/*
 * Takes the body of each SMS message that SmsReceiver delivers.
 */
package calritra.acumeet.com.weddingdemo.Interface;

public interface SmsListener {
    void messageReceived(String messageText);
}
