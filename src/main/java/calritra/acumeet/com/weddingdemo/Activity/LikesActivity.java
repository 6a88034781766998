/*
 * Shows the users who liked a post, whose id arrives as an intent extra, in a list that loads one
 * page at a time. The activity is its own Volley listener. onCreate starts the first request with
 * a progress dialog, and each success appends rows to the shared lists, which the adapter reads
 * directly. Binding the last row of a full page fetches the next page, while pull-to-refresh
 * resets to page zero so the next response replaces the rows. The isReferesh and isPagination
 * flags keep refresh and page requests from overlapping.
 */
package calritra.acumeet.com.weddingdemo.Activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baoyz.widget.PullRefreshLayout;
import com.bumptech.glide.Glide;
import com.crashlytics.android.Crashlytics;
import com.github.ybq.android.spinkit.SpinKitView;

import de.hdodenhof.circleimageview.CircleImageView;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.List;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import org.json.JSONArray;

import calritra.acumeet.com.weddingdemo.Constant.C;
import calritra.acumeet.com.weddingdemo.Constant.ConstantValues;
import calritra.acumeet.com.weddingdemo.Dialog.UserProfile;
import calritra.acumeet.com.weddingdemo.Model.Model;
import calritra.acumeet.com.weddingdemo.R;
import calritra.acumeet.com.weddingdemo.Util.ApiName;
import calritra.acumeet.com.weddingdemo.Util.Utils;
import calritra.acumeet.com.weddingdemo.network.CustomJsonArrayRequest;
import calritra.acumeet.com.weddingdemo.network.Net;

public class LikesActivity extends AppCompatActivity implements Response.Listener<JSONArray>, Response.ErrorListener {
    private RecyclerView likesList;
    private LikesAdapter adapter;
    private LinearLayoutManager mLayoutManager;
    /**
     * The same list instance is handed to LikesAdapter, so appending or clearing it here changes
     * what the adapter shows once it is notified.
     */
    private List<Items> lists = new ArrayList<>();
    /**
     * True from a pull-to-refresh until its response or error arrives, and tells onResponse to
     * clear the old rows first.
     */
    private boolean isReferesh;
    private PullRefreshLayout pullRefreshLayout;
    /**
     * Zero-based page index sent in the request URL.
     */
    private int PAGE_NUMBER = 0;
    /**
     * Stays false until pagination first fires, and while false every successful response rebuilds
     * the adapter through setLikesAdapter.
     */
    private boolean onFirstLoad = false;
    /**
     * True while a next-page request is outstanding, so binding the last row again does not send a
     * duplicate request.
     */
    private boolean isPagination;
    private ProgressDialog pd;
    /**
     * Spinner of the row that triggered pagination, hidden again when a response or error arrives.
     */
    private SpinKitView loadingViewRef;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The slide-in from the bottom pairs with the bottom_down animation used on every exit
        // path.
        overridePendingTransition(R.anim.slide_in_bottom, R.anim.hold);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_likes);
        likesList = (RecyclerView) findViewById(R.id.likeslist);
        TextView title = ((TextView) findViewById(R.id.title));
        title.setTypeface(C.getBlackToBlackFont(LikesActivity.this));
        title.setText(C.getFixedText("Likes"));
        pullRefreshLayout = (PullRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        pullRefreshLayout.setRefreshStyle(0);
        pullRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Ignores further pulls while a refresh request is still pending.
                if (!isReferesh) {
                    isReferesh = true;
                    // The rows are not cleared here but in onResponse, so old data stays visible
                    // until the new page arrives.
                    PAGE_NUMBER = 0;
                    makeLikeRequest(false);
                }
            }
        });
        findViewById(R.id.bactto).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(0, R.anim.bottom_down);
            }
        });
        makeLikeRequest(true);
    }

    private void setLikesAdapter() {
        adapter = new LikesAdapter(lists);
        likesList.setItemAnimator(new DefaultItemAnimator());
        mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        likesList.setLayoutManager(mLayoutManager);
        likesList.setAdapter(adapter);
        // The overscroll effect is attached only if rows exist when the adapter is set up.
        if (adapter.getItemCount() > 0)
            OverScrollDecoratorHelper.setUpOverScroll(likesList, OverScrollDecoratorHelper.ORIENTATION_VERTICAL);
    }

    /**
     * Only the initial load shows a blocking dialog, and refresh and page loads rely on the pull
     * indicator or the row spinner instead.
     */
    private void makeLikeRequest(boolean isProgress) {
        if (isProgress) {
            pd = C.getProgressDialog(LikesActivity.this);
        }
        // Fills the LIKES_LIST_API format with the post id, app id, page number and page size in
        // that order, and routes both outcomes back to this activity.
        Net.makeGetJSONArrayRequest(C.BASE_URL + String.format(ApiName.LIKES_LIST_API, getIntent().getStringExtra(ConstantValues.POST_ID), C.APP_ID, PAGE_NUMBER, ConstantValues.PAGE_SIZE), this, this);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (pd != null)
            pd.dismiss();
        isReferesh = false;
        pullRefreshLayout.setRefreshing(false);
        if (loadingViewRef != null)
            loadingViewRef.setVisibility(View.GONE);
        // Error reporting to the user is delegated to C.getResponseError.
        C.getResponseError(error, LikesActivity.this);
    }

    @Override
    public void onResponse(JSONArray response) {
        if (pd != null) {
            pd.dismiss();
        }
        isPagination = false;
        // On a refresh, old rows are cleared and the adapter notified before new rows are
        // appended, so the list is replaced rather than extended.
        if (isReferesh) {
            isReferesh = false;
            if (lists.size() > 0)
                lists.clear();
            if (adapter != null)
                adapter.notifyDataSetChanged();
        }
        pullRefreshLayout.setRefreshing(false);
        if (loadingViewRef != null)
            loadingViewRef.setVisibility(View.GONE);
        // The status comes from static state on CustomJsonArrayRequest, not from the response. On
        // any other code nothing is added, though a refresh has already emptied the list.
        if (CustomJsonArrayRequest.getStatusCode() == ConstantValues.SUCCESS_CODE) {
            Model[] models = new Model().getArray(response);
            for (Model model : models) {
                // A second Model is built from each like's user id to read the liker's profile. A
                // null first or last name becomes the text "null" in the joined name.
                Model users = new Model(model.getUserId());
                lists.add(new Items(users.getId(), users.getFirstName() + " " + users.getLastName(), users.getImagePath(), users.getMobileNumber(), model.getCreatedOn()));
            }
            // The first successful load creates the adapter, and later loads only notify it, and
            // only when it has rows.
            if (!onFirstLoad)
                setLikesAdapter();
            else if (adapter.getItemCount() > 0)
                adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // Uses the same slide-down exit animation as the back button in the header.
        overridePendingTransition(0, R.anim.bottom_down);
    }


    private class LikesAdapter extends RecyclerView.Adapter<MyViewHolder> {
        private List<Items> source;

        public LikesAdapter(List<Items> source) {
            this.source = source;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_likes, parent, false);
            return new MyViewHolder(v);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            final Items items = source.get(position);
            holder.userName.setTypeface(C.getRobotoRegularFont(LikesActivity.this));
            holder.userName.setText(C.toTitleCase(items.name));
            holder.time.setText(C.setTimeFormat(items.time));
            // Glide shows the placeholder both while loading and on failure, and an empty path
            // skips Glide and sets the placeholder directly.
            if (!TextUtils.isEmpty(items.userImage) && items.userImage != null) {
                Glide.with(LikesActivity.this).load(items.userImage).placeholder(R.drawable.user_placeholder).error(R.drawable.user_placeholder).into(holder.userImage);
            } else
                holder.userImage.setImageResource(R.drawable.user_placeholder);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserProfile profile;

                    // When the liker is the current user, the profile gets that user's entry from
                    // C.USER_WITH_TEAM, and otherwise it gets C.SELECTED_TEAM.
                    profile = new UserProfile(LikesActivity.this, items.name, items.userImage, items.userMobile, ((C.USER_ID.equals(items.userId)) ? C.USER_WITH_TEAM.get(items.userId) : C.SELECTED_TEAM), items.userId);
                    profile.show();
                }
            });
            // Runs on every bind, so scrolling to the bottom is what triggers the next page.
            setPagination(holder, position);
        }

        // Requests the next page once the last row is bound and the current page is full
        private void setPagination(MyViewHolder holder, final int position) {
            // Recycled views may carry a visible spinner, so every row except the last hides it.
            if ((position + 1) != lists.size())
                holder.loadingView.setVisibility(View.GONE);
            else {
                if (!isPagination) {
                    // Fetches only when the list is at least a full page deep. For example, with a
                    // page size of 10 and 10 rows on page 0, the check passes and PAGE_NUMBER
                    // becomes 10/10 = 1. If that page brings only 7 rows, 17 < 20 and paging
                    // stops.
                    if (lists.size() >= ConstantValues.PAGE_SIZE * (PAGE_NUMBER + 1)) {
                        holder.loadingView.setVisibility(View.VISIBLE);
                        loadingViewRef = holder.loadingView;
                        isPagination = true;
                        onFirstLoad = true;
                        PAGE_NUMBER = lists.size() / ConstantValues.PAGE_SIZE;
                        makeLikeRequest(false);
                    }
                }
            }
        }

        @Override
        public int getItemCount() {
            return source.size();
        }
    }

    /**
     * Holds one liker's display data, and time keeps the raw created-on value, which is formatted
     * only at bind time.
     */
    private class Items {
        private String name, userImage, userId, userMobile, time;

        public Items(String userId, String name, String userImage, String userMobile, String time) {
            this.name = name;
            this.userImage = userImage;
            this.userId = userId;
            this.userMobile = userMobile;
            this.time = time;
        }
    }

    private class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView userName, time;
        private CircleImageView userImage;
        /**
         * Per-row spinner shown only on the last row while the next page loads.
         */
        private SpinKitView loadingView;

        public MyViewHolder(View viewitem) {
            super(viewitem);
            userName = (TextView) viewitem.findViewById(R.id.user_name);
            userImage = (CircleImageView) viewitem.findViewById(R.id.userimage);
            time = (TextView) viewitem.findViewById(R.id.time);
            loadingView = (SpinKitView) viewitem.findViewById(R.id.loading);
        }
    }

    @Override
    protected void onDestroy() {
        // Covers the activity closing before the first response has dismissed the dialog.
        Utils.dismissProgressDialog(pd);
        super.onDestroy();
    }
}
