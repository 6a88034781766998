/*
 * Static Android helpers for pixel conversion, screen and status-bar measurement, looking up
 * list-row views, progress dialogs, clearing notifications and starting or detecting ExitService.
 * Methods that take no Context use MyApplication.getAppContext(), so the application must be
 * created first. clearAllNotification resets the notification keys kept in AppStore alongside the
 * system notifications.
 */
package calritra.acumeet.com.weddingdemo.Util;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;

import calritra.acumeet.com.weddingdemo.Constant.ConstantValues;
import calritra.acumeet.com.weddingdemo.Model.AppStore;
import calritra.acumeet.com.weddingdemo.Service.ExitService;

public class Utils {

    //convert dp to px
    public static int dp2px(Context context, double dp) {

        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding half the sign before truncating rounds away from zero. With density 1.5, dp 3
        // gives 4.5 + 0.5 = 5, dp -3 gives -5, and dp 0 gives 0.
        int pixels = (int) (dp * scale + 0.5f * Math.signum(dp));

        return pixels;
    }


    //get screen or device size
    public static int getDeviceWidth(Context context) {

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // The metrics are in physical pixels of the default display.
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        return width;
    }

    //get screen or device size
    public static int getDeviceHeight(Context context) {

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        return height;
    }

    public static int getStatusBarHeight(Context context) {

        int result = 0;
        try {
            // Looks up the platform's own dimen by name. An id of 0 means it was not found, so
            // result stays 0.
            int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                result = context.getResources().getDimensionPixelSize(resourceId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    public static View getViewByPosition(int pos, ListView listView) {
        final int firstListItemPosition = listView.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

        // Example: with first visible 10 and 5 children, last is 14. Position 12 maps to child
        // index 2, while position 20 goes to the adapter.
        if (pos < firstListItemPosition || pos > lastListItemPosition) {
            // Off-screen rows are built fresh by the adapter with no recycled view. The returned
            // view is not attached to the list, so changes to it do not show on screen.
            return listView.getAdapter().getView(pos, null, listView);
        } else {
            final int childIndex = pos - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }


    public static void clearAllNotification() {
        NotificationManager notificationManager = (NotificationManager) MyApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);

        // Each call makes a new AppStore. The stored count goes to 0, USER_NOTIFY is emptied and
        // USER_ARRAY is removed before the system notifications are cancelled.
        new AppStore(MyApplication.getAppContext()).setInt(ConstantValues.NOTIFICATION_COUNT, 0);

        new AppStore(MyApplication.getAppContext()).setData(ConstantValues.USER_NOTIFY, "");

        new AppStore(MyApplication.getAppContext()).clearDataByKey(ConstantValues.USER_ARRAY);

        // Cancels every notification this app has posted.
        notificationManager.cancelAll();
    }

    public static void dismissProgressDialog(ProgressDialog dialog) {

        // Checking isShowing avoids dismissing a dialog that is already hidden, and null is
        // accepted.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }


    public static void startExitService() {
        try {
            Intent intent = new Intent(MyApplication.getAppContext(), ExitService.class);
            MyApplication.getAppContext().startService(intent);
        } catch (Exception ex) {
            // this will fail silently and not start the service.
        }
    }

    public static boolean isExitServiceRunning() {
        ActivityManager manager = (ActivityManager) MyApplication.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
        // Passing Integer.MAX_VALUE means the list is not cut short. A match is by the fully
        // qualified class name of ExitService.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (ExitService.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }


}
