/*
 * A started service that creates the socket.io client for C.SOCKET_URL in onCreate, connects it,
 * and exposes it through a static field. closeSocket closes and clears that field; it runs when
 * the service is destroyed and is also called from elsewhere, such as logout. Binding is not
 * supported.
 */
package calritra.acumeet.com.weddingdemo.Service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import io.socket.client.IO;
import io.socket.client.Socket;

import java.net.URISyntaxException;

import calritra.acumeet.com.weddingdemo.Constant.C;

/**
 * Keeps the socket.io connection to the server open while the app runs. Screens attach their
 * listeners to mServerSocket.
 */
public class BService extends Service {
    public static Socket mServerSocket;

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            mServerSocket = IO.socket(C.SOCKET_URL);
            mServerSocket.connect();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        closeSocket();
        super.onDestroy();
    }

    public static void closeSocket() {
        if (mServerSocket != null) {
            mServerSocket.close();
            // Cleared so a second call does nothing and null checks elsewhere see the socket as
            // gone.
            mServerSocket = null;
        }
    }
}
