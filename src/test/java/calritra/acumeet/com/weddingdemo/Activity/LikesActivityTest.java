/*
 * Tests LikesActivity against the local server. With a page size of 2, the list for post p1 must
 * grow to 3 rows through paging, and a pull-to-refresh must reload the same 3 rows. A row tap must
 * open a UserProfile dialog showing the name and the team taken from C.SELECTED_TEAM. The back
 * view must finish the activity.
 */
package calritra.acumeet.com.weddingdemo.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import calritra.acumeet.com.weddingdemo.AppTestBase;
import calritra.acumeet.com.weddingdemo.Constant.C;
import calritra.acumeet.com.weddingdemo.Constant.ConstantValues;
import calritra.acumeet.com.weddingdemo.Dialog.UserProfile;
import calritra.acumeet.com.weddingdemo.R;

public class LikesActivityTest extends AppTestBase {

    @After
    public void restorePageSize() {
        // PAGE_SIZE is a shared static that this test lowers. Resetting it after every test keeps
        // the other tests on 25.
        ConstantValues.PAGE_SIZE = 25;
    }

    /**
     * Reads a TextView inside a row. The row must already be laid out, or
     * findViewHolderForAdapterPosition gives null.
     */
    private static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void listsWhoLikedPagesRefreshesAndOpensProfiles() throws Exception {
        signIn("meera@example.com", "meera123");
        C.SELECTED_TEAM = "Bride's Side";
        // With 2 rows per page and 3 likes, the first page is full, so a second request brings the
        // third row.
        ConstantValues.PAGE_SIZE = 2;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LikesActivity.class).putExtra(ConstantValues.POST_ID, "p1");
        final LikesActivity likes = Robolectric.buildActivity(LikesActivity.class, intent).setup().get();
        final RecyclerView list = (RecyclerView) likes.findViewById(R.id.likeslist);
        // The second page loads when the last row of the full first page is shown.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        assertEquals("Meera Kapoor", text(list, 0, R.id.user_name));
        assertEquals("01 Jun 2026, 09:15 AM", text(list, 0, R.id.time));
        assertEquals("Arjun Mehta", text(list, 2, R.id.user_name));

        // A pull reloads from the first page in place of the rows shown.
        ConstantValues.PAGE_SIZE = 25;
        final SwipeRefreshLayout pull = (SwipeRefreshLayout) likes.findViewById(R.id.swipeRefreshLayout);
        // SwipeRefreshLayout has no public way to fire its listener, so the private mListener
        // field is read by reflection and called as a pull would call it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        pull.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(pull)).onRefresh();
        // The wait ends once the activity turns the spinner off. With PAGE_SIZE back at 25, one
        // page holds all 3 rows, so the count must stay 3 and not grow to 6.
        waitFor(() -> !pull.isRefreshing());
        assertEquals(3, list.getAdapter().getItemCount());

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        UserProfile profile = (UserProfile) ShadowDialog.getLatestDialog();
        assertEquals("Nisha Rao", ((TextView) profile.findViewById(R.id.user_name)).getText().toString());
        assertEquals("Bride's Side", ((TextView) profile.findViewById(R.id.team)).getText().toString());

        likes.findViewById(R.id.bactto).performClick();
        assertTrue(likes.isFinishing());
    }
}
