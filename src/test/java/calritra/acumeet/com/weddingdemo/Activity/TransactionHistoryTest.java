/*
 * Tests TransactionHistory. A signed-in user's single recorded payment must show as one row with
 * its text, and the back view must finish the activity. Destroying the activity before its reply
 * arrives must dismiss the progress dialog it shows.
 */
package calritra.acumeet.com.weddingdemo.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import calritra.acumeet.com.weddingdemo.AppTestBase;
import calritra.acumeet.com.weddingdemo.R;

public class TransactionHistoryTest extends AppTestBase {

    @Test
    public void listsRecordedPaymentsAndBackCloses() throws Exception {
        signIn("nisha@example.com", "nisha123");
        final TransactionHistory history = Robolectric.buildActivity(TransactionHistory.class).setup().get();
        final RecyclerView list = (RecyclerView) history.findViewById(R.id.transaction);
        // A child count above 0 means the row has been laid out, so getChildAt(0) can be read.
        waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("You have pay shagun Rs. 1100 by UPI", ((TextView) list.getChildAt(0).findViewById(R.id.trans)).getText().toString());
        history.findViewById(R.id.bactto).performClick();
        assertTrue(history.isFinishing());
    }

    @Test
    public void leavingBeforeTheReplyClosesTheProgressDialog() {
        // Only create runs and the main looper is never idled, so no reply can be handled before
        // destroy.
        ActivityController<TransactionHistory> history = Robolectric.buildActivity(TransactionHistory.class).create();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        history.destroy();
        assertFalse(progress.isShowing());
    }
}
