/*
 * Fetches the app's teams as a JSON array and lists their titles. A tap posts an empty JSON body
 * to the join endpoint for that team. On a success status it records the team id, the id from the
 * join reply and the team title in C, maps the current user to that title, and moves to
 * WelcomeActivity. Both requests share one error listener and one progress dialog field, which is
 * replaced for each request.
 */
package calritra.acumeet.com.weddingdemo.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONArray;
import org.json.JSONObject;

import calritra.acumeet.com.weddingdemo.Constant.C;
import calritra.acumeet.com.weddingdemo.Constant.ConstantValues;
import calritra.acumeet.com.weddingdemo.Model.Model;
import calritra.acumeet.com.weddingdemo.R;
import calritra.acumeet.com.weddingdemo.Util.ApiName;
import calritra.acumeet.com.weddingdemo.Util.Utils;
import calritra.acumeet.com.weddingdemo.network.CustomJsonArrayRequest;
import calritra.acumeet.com.weddingdemo.network.CustomJsonRequest;
import calritra.acumeet.com.weddingdemo.network.Net;

/**
 * Lists the app's teams for a user who is in none; a tap joins that team and opens the welcome
 * screen.
 */
public class SelectTeamActivity extends Activity implements AdapterView.OnItemClickListener, Response.Listener<JSONArray>, Response.ErrorListener {
    private ListView teamList;
    /**
     * Empty until the list reply arrives; after that, list positions map one to one to this array.
     */
    private Model[] teams = new Model[0];
    private Model selectedTeam;
    private ProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_team);
        teamList = (ListView) findViewById(R.id.teams);
        teamList.setOnItemClickListener(this);
        pd = C.getProgressDialog(SelectTeamActivity.this);
        // String.format fills TEAM_MEMBERS_API with the app id, 0 and PAGE_SIZE, in that order.
        Net.makeGetJSONArrayRequest(C.BASE_URL + String.format(ApiName.TEAM_MEMBERS_API, C.APP_ID, 0, ConstantValues.PAGE_SIZE), this, this);
    }

    @Override
    public void onResponse(JSONArray response) {
        pd.dismiss();
        if (CustomJsonArrayRequest.getStatusCode() == ConstantValues.SUCCESS_CODE) {
            // getArray wraps each element; an element that is not an object becomes an empty Model
            // whose title is "", shown as a blank row.
            teams = new Model().getArray(response);
            // Titles keep the array order, so the position a tap reports indexes teams directly.
            String[] titles = new String[teams.length];
            for (int i = 0; i < teams.length; i++) {
                titles[i] = teams[i].getTitle();
            }
            teamList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Kept in a field because joinResponse runs later and needs the chosen team.
        selectedTeam = teams[position];
        pd = C.getProgressDialog(SelectTeamActivity.this);
        // The join is a POST with body "{}". Success goes to joinResponse, not to this class's
        // array listener, while a failure shares onErrorResponse.
        Net.makeRequest(C.BASE_URL + String.format(ApiName.MAKE_TEAM_MEMBER_API, selectedTeam.getId(), C.APP_ID), "{}", joinResponse, this);
    }

    /**
     * A separate listener is needed because the class already implements Response.Listener for
     * JSONArray.
     */
    private Response.Listener<JSONObject> joinResponse = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            pd.dismiss();
            if (CustomJsonRequest.getStatusCode() == ConstantValues.SUCCESS_CODE) {
                C.P6_ID = selectedTeam.getId();
                // P6F1_ID comes from the join reply, not from the team; an empty reply body gives
                // "" here.
                C.P6F1_ID = new Model(response).getId();
                C.SELECTED_TEAM = selectedTeam.getTitle();
                // Keyed by user id, so a later join by the same user overwrites the earlier title.
                C.USER_WITH_TEAM.put(C.USER_ID, selectedTeam.getTitle());
                startActivity(new Intent(SelectTeamActivity.this, WelcomeActivity.class));
                finish();
                overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
            }
        }
    };

    @Override
    public void onErrorResponse(VolleyError error) {
        pd.dismiss();
        C.getResponseError(error, this);
    }

    @Override
    protected void onDestroy() {
        Utils.dismissProgressDialog(pd);
        super.onDestroy();
    }
}
