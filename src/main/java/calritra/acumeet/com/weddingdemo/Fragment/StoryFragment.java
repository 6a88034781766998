/*
 * Shows the story section as a vertical pager of stories loaded page by page over REST and kept
 * current by live socket events. onCreateView wires up the views and the page listener, then init
 * checks connectivity and requests page pageNumber. onResponse appends the results and attaches
 * the adapter on the first load. Selecting the last story fetches the next page when the last page
 * came back full. While the fragment is started, three socket listeners receive update, insert and
 * remove events, hop to the UI thread and edit the same lists that the adapter reads. lists,
 * pageNumber, onFirstLoad, isPagination and pd are shared between the REST path and the socket
 * path.
 */
package calritra.acumeet.com.weddingdemo.Fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.util.ArrayList;
import java.util.HashMap;

import me.kaelaela.verticalviewpager.VerticalViewPager;

import org.json.JSONArray;

import calritra.acumeet.com.weddingdemo.Activity.ImageZoomActivity;
import calritra.acumeet.com.weddingdemo.Constant.C;
import calritra.acumeet.com.weddingdemo.Constant.ConstantValues;
import calritra.acumeet.com.weddingdemo.Model.Model;
import calritra.acumeet.com.weddingdemo.R;
import calritra.acumeet.com.weddingdemo.Service.BService;
import calritra.acumeet.com.weddingdemo.Util.ApiName;
import calritra.acumeet.com.weddingdemo.Util.RequestParams;
import calritra.acumeet.com.weddingdemo.Util.Utils;
import calritra.acumeet.com.weddingdemo.network.CustomJsonArrayRequest;
import calritra.acumeet.com.weddingdemo.network.Net;

public class StoryFragment extends Fragment implements View.OnClickListener, Response.Listener<JSONArray>, Response.ErrorListener {

    private VerticalViewPager viewPager;
    private LinearLayout slideUpView;
    private TextView title, nextStoryName, notItem;
    private View failedConnection;
    private StoryAdapter storyAdapter;
    /**
     * Shared by StoryAdapter, the REST pages, which append, and the socket events, which prepend,
     * replace or remove. Items count as equal when their storyId matches.
     */
    private ArrayList<Item> lists = new ArrayList<Item>();
    /**
     * Zero-based page index placed in the request URL. It is advanced only by onPageSelected and
     * reset to 0 when a recreated view finds old items.
     */
    private int pageNumber = 0;
    private ProgressDialog pd;
    /**
     * True until a successful response attaches the adapter. init sets it again so the next
     * response re-attaches and animates the pager.
     */
    private boolean onFirstLoad = true;
    /**
     * Becomes false when a page returns zero stories. The slide-up hint is then hidden after that
     * response.
     */
    private boolean isPagination = true;
    /**
     * Set by socketOn. It stays null if onStart never found a server socket, which is what onStop
     * checks before unregistering.
     */
    private Socket mSocket;


    public StoryFragment(TextView title) {
        this.title = title;
    }

    /**
     * Used when the fragment is restored; onCreateView then finds the host's title itself.
     */
    public StoryFragment() {
    }


    /**
     * Socket callbacks are run through runOnUiThread because addItems changes lists and notifies
     * the adapter. The first argument is parsed as the story model. The three listeners differ
     * only in the event type they pass on.
     */
    private Emitter.Listener updateSocket = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.e("Story Update", args[0].toString());
                    addItems(new Model(args[0].toString()), ConstantValues.SOCKET_STORY_UPDATE);
                }
            });
        }
    };

    /**
     * Passes SOCKET_STORY_CREATE, so a new story is prepended if its id is not already listed.
     */
    private Emitter.Listener createSocket = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.e("Story Update", args[0].toString());
                    addItems(new Model(args[0].toString()), ConstantValues.SOCKET_STORY_CREATE);
                }
            });
        }
    };
    /**
     * Passes SOCKET_STORY_REMOVE, so the story with a matching id is deleted from the list.
     */
    private Emitter.Listener removeSocket = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.e("Story Update", args[0].toString());
                    addItems(new Model(args[0].toString()), ConstantValues.SOCKET_STORY_REMOVE);
                }
            });
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        Fabric.with(getActivity(), new Crashlytics());
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.story, container, false);
        TextView next = (TextView) view.findViewById(R.id.next);
        nextStoryName = (TextView) view.findViewById(R.id.next_name);
        this.viewPager = (VerticalViewPager) view.findViewById(R.id.vertical_viewpager);
        this.slideUpView = (LinearLayout) view.findViewById(R.id.slideup);
        this.notItem = (TextView) view.findViewById(R.id.not_item);
        this.failedConnection = view.findViewById(R.id.failed_connection);
        next.setTypeface(C.getRobotoMediumFont(getActivity()));
        nextStoryName.setTypeface(C.getBlackToBlackFont(getActivity()));
        if (title == null) {
            title = (TextView) getActivity().findViewById(R.id.title);
        }
        title.setText(C.getFixedText(ConstantValues.OUR_STORY));
        viewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Created here but attached to the pager only by the first successful onResponse, so the
        // pager stays empty until stories arrive.
        storyAdapter = new StoryAdapter();
        // Hidden until a response shows there is a story after the current one.
        slideUpView.setVisibility(View.GONE);
        notItem.setTypeface(C.getBlackToBlackFont(getActivity()));
        makePagination();
        view.findViewById(R.id.slideup).setOnClickListener(this);
        view.findViewById(R.id.retry).setOnClickListener(this);
        // The fragment and its list can outlive the view. Clearing before init, and starting again
        // from page 0, stops a recreated view from showing stories twice or skipping the first.
        if (lists.size() > 0) {
            lists.clear();
            pageNumber = 0;
        }
        init();
        return view;
    }

    /**
     * When online, it hides the failed-connection view, marks the next response as a first load
     * and requests the current page. When offline, it shows that view, whose retry button calls
     * init again.
     */
    private void init() {
        if (C.isNetworkAvailable(getActivity())) {
            failedConnection.findViewById(R.id.failed_connection).setVisibility(View.GONE);
            onFirstLoad = true;
            makeOurStoryRequest();
        } else {
            failedConnection.findViewById(R.id.failed_connection).setVisibility(View.VISIBLE);
        }
    }

    /**
     * On reaching the last story, the next page is requested only if every page so far came back
     * full. For example, if PAGE_SIZE were 10, selecting index 9 of 10 items gives 10 >= 10*1, so
     * pageNumber becomes 1 and page 1 is fetched. A short second page leaves 17 items, and 17 >=
     * 20 fails, so no further request is made.
     */
    private void makePagination() {
        this.viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                if (i == lists.size() - 1) {
                    slideUpView.setVisibility(View.GONE);
                    if (lists.size() >= ConstantValues.PAGE_SIZE * (pageNumber + 1)) {
                        pageNumber++;
                        makeOurStoryRequest();
                    }
                } else {
                    // Any page before the last shows the hint with the following story's title.
                    slideUpView.setVisibility(View.VISIBLE);
                    nextStoryName.setText(lists.get(i + 1).storyTitle);
                }

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.slideup:
                // The slide-up hint moves the pager forward by one story.
                if (viewPager.getCurrentItem() != lists.size()) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                }
                break;
            case R.id.retry:
                init();
                break;
            default:
                break;
        }
    }

    /**
     * The query asks for sorting by creation time with order "1" and sends two widths: TW is the
     * dp87 dimension in pixels, written as a float string such as "261.0", and PW is the device
     * width. The URL carries the app id, pageNumber and PAGE_SIZE.
     */
    private void makeOurStoryRequest() {
        pd = C.getProgressDialog(getActivity());
        HashMap<String, String> paramsData = new HashMap<>();
        paramsData.put(RequestParams.SORT_BY, RequestParams.CREATED_ON);
        paramsData.put(RequestParams.ORDER, "1");
        paramsData.put(RequestParams.TW, "" + getResources().getDimension(R.dimen.dp87));
        paramsData.put(RequestParams.PW, "" + Utils.getDeviceWidth(getActivity()));
        Net.makeGetJSONArrayRequest(C.BASE_URL + String.format(ApiName.GET_OUR_STORIES_API, C.APP_ID, pageNumber,
                ConstantValues.PAGE_SIZE), paramsData, this, this);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Closes the current progress dialog and lets C report the failure. The list and the page
        // number are left unchanged.
        pd.dismiss();
        C.getResponseError(error, getActivity());
    }

    /**
     * It acts only when the status code held by CustomJsonArrayRequest equals SUCCESS_CODE. Each
     * story in the array becomes an Item appended to the end of lists; the REST path does no
     * duplicate check. Afterwards the hint is hidden for an empty page, and the not-item label
     * shows exactly when lists is empty.
     */
    @Override
    public void onResponse(JSONArray response) {
        pd.dismiss();
        if (CustomJsonArrayRequest.getStatusCode() == ConstantValues.SUCCESS_CODE) {
            Model model = new Model(response.toString());
            Model[] stories = model.getArray(response.toString());
            isPagination = stories.length > 0;

            for (Model story : stories) {
                lists.add(new Item(story.getId(), story.getTitle(), story.getDescription(), story.getImagePath(), story.getThumbnail(), story.getModificationOn()));
            }
            if (onFirstLoad) {
                onFirstLoad = false;
                viewPager.setAdapter(storyAdapter);
                viewPager.startAnimation(C.FRAGMENT_ANIMATION);
                // On a first load the pager sits on story 0, so the next title is the second story
                // in this response.
                if (stories.length > 1) {
                    slideUpView.setVisibility(View.VISIBLE);
                    nextStoryName.setText(stories[1].getTitle());
                }
            } else {
                // On later pages the user is on the previous last story, so the next title is the
                // first story of the new page.
                if (stories.length > 0) {
                    slideUpView.setVisibility(View.VISIBLE);
                    nextStoryName.setText(stories[0].getTitle());
                }
                // Needed because the pager already holds the adapter. Together with POSITION_NONE,
                // this makes every page be rebuilt.
                storyAdapter.notifyDataSetChanged();
            }
            if (!isPagination) {
                slideUpView.setVisibility(View.GONE);
            }
            if (lists.size() > 0) {
                notItem.setVisibility(View.GONE);
            } else {
                notItem.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Reads the outer lists field directly. Its inflater comes from the activity when the adapter
     * is constructed, which happens in onCreateView.
     */
    private class StoryAdapter extends PagerAdapter {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        public StoryAdapter() {
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            final Item item = lists.get(position);
            View view = inflater.inflate(R.layout.custom_story, container, false);
            TextView title = (TextView) view.findViewById(R.id.titlestory);
            TextView text = (TextView) view.findViewById(R.id.storytext);
            ImageView imageView = (ImageView) view.findViewById(R.id.storyimg);
            text.setTypeface(C.getRobotoRegularFont(getActivity()));
            // The pager shows the thumbnail URL stored in storyImage, while tapping opens
            // ImageZoomActivity with the full image path.
            title.setText(C.getFixedText(item.storyTitle));
            text.setText(item.storyDescription);
            Glide.with(getActivity()).load(item.storyImage).placeholder(R.drawable.frame_placeholder).error(R.drawable.frame_placeholder).centerCrop().into(imageView);
            Glide.with(getActivity()).load(item.path);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getActivity(), ImageZoomActivity.class).putExtra(ConstantValues.PATH, item.path));
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public int getCount() {
            return lists.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        /**
         * POSITION_NONE makes the pager destroy and rebuild every page on notifyDataSetChanged.
         * Without it, pages at existing positions would keep their old views after a socket
         * insert, replace or remove.
         */
        @Override
        public int getItemPosition(Object object) {
            return PagerAdapter.POSITION_NONE;
        }
    }

    /**
     * equals and hashCode use storyId only, so lists.contains finds a story regardless of its
     * other fields. That requires storyId to be non-null.
     */
    private class Item {
        public String storyId;
        public String storyDescription;
        public String storyImage;
        public String storyTitle, modificationOn, path;

        /**
         * The argument order differs from the field order: path comes before storyImage, and
         * callers pass the image path as path and the thumbnail as storyImage.
         */
        public Item(String storyId, String storyTitle, String storyDescription, String path, String storyImage, String modificationOn) {
            this.storyId = storyId;
            this.storyDescription = storyDescription;
            this.storyImage = storyImage;
            this.storyTitle = storyTitle;
            this.modificationOn = modificationOn;
            this.path = path;
        }

        @Override
        public boolean equals(Object other) {
            return other instanceof Item && storyId.equals(((Item) other).storyId);
        }

        @Override
        public int hashCode() {
            return storyId.hashCode();
        }
    }

    /**
     * Update and remove both go through itemUpdate, which matches on id. Create prepends only when
     * the id is absent and then notifies. Any other type appends when absent without notifying,
     * but the three socket listeners pass only the named types.
     */
    private void addItems(Model model, String type) {
        if (type.equals(ConstantValues.SOCKET_STORY_UPDATE)) {
            itemUpdate(model, type);
        } else if (type.equals(ConstantValues.SOCKET_STORY_REMOVE)) {
            itemUpdate(model, ConstantValues.SOCKET_STORY_REMOVE);
        } else if (type.equals(ConstantValues.SOCKET_STORY_CREATE)) {
            if (isValidAdd(model)) {
                lists.add(0, new Item(model.getId(), model.getTitle(), model.getDescription(), model.getImagePath(), model.getThumbnail(), model.getModificationOn()));
            }
            storyAdapter.notifyDataSetChanged();
        } else if (isValidAdd(model)) {
            lists.add(new Item(model.getId(), model.getTitle(), model.getDescription(), model.getImagePath(), model.getThumbnail(), model.getModificationOn()));
        }

    }

    /**
     * Scans every item whose id matches the model. An update replaces the item only when
     * C.isNeedUpdate accepts the old and new modification values, and it notifies the adapter
     * either way. A remove deletes the item at that index and notifies.
     */
    private void itemUpdate(Model model, String type) {
        for (int i = 0; i < lists.size(); i++) {
            Item item = lists.get(i);
            if (item.storyId.equals(model.getId())) {
                if (type.equals(ConstantValues.SOCKET_STORY_UPDATE)) {
                    if (C.isNeedUpdate(item.modificationOn, model.getModificationOn())) {
                        lists.set(i, new Item(model.getId(), model.getTitle(), model.getDescription(), model.getImagePath(), model.getThumbnail(), model.getModificationOn()));
                    }
                    storyAdapter.notifyDataSetChanged();
                } else if (type.equals(ConstantValues.SOCKET_STORY_REMOVE)) {
                    lists.remove(i);
                    storyAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Builds a throwaway Item solely so that id-based equality can be used with lists.contains.
     */
    private boolean isValidAdd(Model model) {
        Item item = new Item(model.getId(), model.getTitle(), model.getDescription(), model.getImagePath(), model.getThumbnail(), model.getModificationOn());
        return !lists.contains(item);

    }

    /**
     * Registers the listeners on the socket held by BService. They are fields because off must
     * receive the same listener instances.
     */
    private void socketOn() {
        mSocket = BService.mServerSocket;
        mSocket.on("our-story:update", updateSocket);
        mSocket.on("our-story:insert", createSocket);
        mSocket.on("our-story:remove", removeSocket);

    }

    private void socketOff() {
        mSocket.off("our-story:update", updateSocket);
        mSocket.off("our-story:insert", createSocket);
        mSocket.off("our-story:remove", removeSocket);
    }

    /**
     * Listeners are registered only when BService already has a server socket. C.oFFSockets(true)
     * is called before this fragment's own registration.
     */
    @Override
    public void onStart() {
        if (BService.mServerSocket != null) {
            C.oFFSockets(true);
            socketOn();
        }
        super.onStart();
    }

    @Override
    public void onStop() {
        // A non-null mSocket means socketOn ran, so there are listeners to remove.
        if (mSocket != null) {
            socketOff();
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Passes the most recently created progress dialog to Utils before the fragment is
        // destroyed.
        Utils.dismissProgressDialog(pd);
        super.onDestroy();
    }

}
