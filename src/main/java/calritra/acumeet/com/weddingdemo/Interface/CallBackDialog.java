/*
 * Single-method callback that passes one string to whoever implements it.
 */
package calritra.acumeet.com.weddingdemo.Interface;

public interface CallBackDialog {
    void callBack(String response);
}
