/*
 * Tests SelectTeamActivity for a user who has no team. The team list loads from the server, and a
 * tap on the second entry must open WelcomeActivity and set the team statics in C. The server,
 * asked directly afterwards, must report that membership.
 */
package calritra.acumeet.com.weddingdemo.Activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import calritra.acumeet.com.weddingdemo.AppTestBase;
import calritra.acumeet.com.weddingdemo.Constant.C;
import calritra.acumeet.com.weddingdemo.R;

public class SelectTeamActivityTest extends AppTestBase {

    @Test
    public void tapJoinsTheTeamAndOpensWelcome() throws Exception {
        signIn("arjun@example.com", "arjun123");
        final SelectTeamActivity select = Robolectric.buildActivity(SelectTeamActivity.class).setup().get();
        final ListView teams = (ListView) select.findViewById(R.id.teams);
        // Waits until the activity has set an adapter on the list before its rows are read.
        waitFor(() -> teams.getAdapter() != null);
        assertEquals("Bride's Side", teams.getAdapter().getItem(0));
        assertEquals("Groom's Side", teams.getAdapter().getItem(1));
        shadowOf(teams).performItemClick(1);
        waitFor(() -> select.isFinishing());
        assertEquals(WelcomeActivity.class.getName(), shadowOf(select).getNextStartedActivity().getComponent().getClassName());
        assertEquals("t2", C.P6_ID);
        assertEquals("Groom's Side", C.SELECTED_TEAM);
        assertEquals("Groom's Side", C.USER_WITH_TEAM.get("u2"));
        // Asks the server directly for this user's membership. Its _id must equal C.P6F1_ID and
        // its team must be t2.
        JSONObject membership = new JSONObject(http("GET", "api/team-management/team/app/" + C.APP_ID + "/user/u2", null));
        assertEquals(C.P6F1_ID, membership.getString("_id"));
        assertEquals("t2", membership.getJSONObject("teamId").getString("_id"));
    }
}
