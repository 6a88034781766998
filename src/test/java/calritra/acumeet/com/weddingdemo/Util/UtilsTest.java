/*
 * Checks the static helpers of Utils on a screen fixed by @Config at 360 by 640 dp and hdpi. With
 * density 1.5 the expected sizes are known: 540 by 960 pixels. Notification, store and service
 * effects are read back through Robolectric's shadows of the shared application.
 */
package calritra.acumeet.com.weddingdemo.Util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import calritra.acumeet.com.weddingdemo.Constant.ConstantValues;
import calritra.acumeet.com.weddingdemo.Model.AppStore;
import calritra.acumeet.com.weddingdemo.Service.ExitService;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class UtilsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void dp2pxRoundsHalfAwayFromZero() {
        // At density 1.5, 3 dp is 4.5 px and rounds to 5, and -3 dp is -4.5 px and rounds to -5.
        // Adding 0.5 and truncating would give -4 and fail.
        assertEquals(5, Utils.dp2px(app, 3));
        assertEquals(-5, Utils.dp2px(app, -3));
        assertEquals(0, Utils.dp2px(app, 0));
    }

    @Test
    public void screenAndStatusBarSizes() {
        assertEquals(540, Utils.getDeviceWidth(app));
        assertEquals(960, Utils.getDeviceHeight(app));
        // The expected height is read from the platform's status_bar_height dimen, so the helper
        // must give that same resource's pixel size.
        int id = app.getResources().getIdentifier("status_bar_height", "dimen", "android");
        assertTrue(Utils.getStatusBarHeight(app) > 0);
        assertEquals(app.getResources().getDimensionPixelSize(id), Utils.getStatusBarHeight(app));
    }

    @Test
    public void viewByPositionIsTheShownRowOrABuiltOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> items = new ArrayList<>();
        // With 100 rows on a 960-pixel screen, row 90 is well past the shown rows, so the helper
        // has to build it from the adapter.
        for (int i = 0; i < 100; i++) {
            items.add("item " + i);
        }
        ListView list = new ListView(activity);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, items));
        activity.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();
        // A shown row must come back as the very child view. An off-screen row is a new view with
        // no parent that still holds the adapter's text.
        assertSame(list.getChildAt(0), Utils.getViewByPosition(0, list));
        TextView offScreen = (TextView) Utils.getViewByPosition(90, list);
        assertEquals("item 90", offScreen.getText().toString());
        assertNull(offScreen.getParent());
    }

    @Test
    public void clearAllNotificationCancelsAndResetsTheStore() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // One notification is posted so the cancel has something to remove.
        manager.notify(7, new Notification());
        AppStore store = new AppStore(app);
        store.setData(ConstantValues.USER_NOTIFY, "u1");
        store.setData(ConstantValues.USER_ARRAY, "[\"u1\"]");
        Utils.clearAllNotification();
        assertEquals(0, shadowOf(manager).size());
        assertEquals("", store.getData(ConstantValues.USER_NOTIFY));
        assertEquals("", store.getData(ConstantValues.USER_ARRAY));
        // The counter must be written as 0 in the wedding_store preferences, not removed; the -1
        // default would reveal a missing key.
        assertEquals(0, app.getSharedPreferences("wedding_store", Context.MODE_PRIVATE).getInt(ConstantValues.NOTIFICATION_COUNT, -1));
    }

    @Test
    public void dismissProgressDialogClosesAShownDialog() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.show();
        Utils.dismissProgressDialog(dialog);
        assertFalse(dialog.isShowing());
        // A null dialog must be accepted without throwing.
        Utils.dismissProgressDialog(null);
    }

    @Test
    public void exitServiceIsStartedAndFoundRunning() {
        // Robolectric does not list a started service as running, so the running entry is set on
        // the ActivityManager shadow by hand before the second check.
        assertFalse(Utils.isExitServiceRunning());
        Utils.startExitService();
        assertEquals(ExitService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, ExitService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        assertTrue(Utils.isExitServiceRunning());
    }
}
