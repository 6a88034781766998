package calritra.acumeet.com.weddingdemo.Service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import calritra.acumeet.com.weddingdemo.Util.Utils;

/**
 * Runs while the app's task lives; when the user swipes the task away it clears the
 * notifications and closes the socket.
 */
public class ExitService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Utils.clearAllNotification();
        BService.closeSocket();
        stopSelf();
    }
}
