/*
 * Shows the gift section: a horizontal pager of three gift packs, three wishlist buttons that open
 * external links, and a pay button that starts a payment flow. Pressing pay makes a credentials
 * request, and credResponse opens a PaymentDialog with the merchant ID and key plus
 * callBackDialog. callBackDialog stores the transaction id from the dialog's response string.
 * paymentCallBack later opens ResponseActivity and posts the gateway result to the server, paired
 * with that stored id or the initial empty string if none was stored. Both requests share the
 * single pd field, which is replaced per request and dismissed by whichever listener answers.
 */
package calritra.acumeet.com.weddingdemo.Fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import calritra.acumeet.com.weddingdemo.Activity.ResponseActivity;
import calritra.acumeet.com.weddingdemo.Constant.C;
import calritra.acumeet.com.weddingdemo.Constant.ConstantValues;
import calritra.acumeet.com.weddingdemo.Dialog.PaymentDialog;
import calritra.acumeet.com.weddingdemo.Interface.CallBackDialog;
import calritra.acumeet.com.weddingdemo.Interface.PaymentCallBack;
import calritra.acumeet.com.weddingdemo.Model.Model;
import calritra.acumeet.com.weddingdemo.R;
import calritra.acumeet.com.weddingdemo.Util.ApiName;
import calritra.acumeet.com.weddingdemo.Util.MyApplication;
import calritra.acumeet.com.weddingdemo.Util.Utils;
import calritra.acumeet.com.weddingdemo.network.CustomJsonRequest;
import calritra.acumeet.com.weddingdemo.network.Net;

/**
 * The host passes in its own title view, and onCreateView writes the section name into it; a
 * fragment restored through the no-argument constructor finds the host's title itself.
 */
@SuppressLint("ValidFragment")
public class ShagunFragment extends Fragment implements View.OnClickListener, Response.Listener<JSONObject>, Response.ErrorListener, PaymentCallBack {
    private CustomPagerAdapter customPagerAdapter;
    private TextView title;
    /**
     * Each request overwrites this with a new dialog. credResponse, onResponse and onErrorResponse
     * dismiss whatever it currently holds.
     */
    private ProgressDialog pd;
    /**
     * The three wishlist targets are opened unchanged by onClick through ACTION_VIEW.
     */
    private String amazone = "https://www.amazon.in/gp/registry/wishlist/EXAMPLEWISHLIST/ref=nav_wishlist_lists_1";
    private String flipcart = "https://www.flipkart.com/wishlist?link=home_wishlist";
    private String snapDeal = "https://www.snapdeal.com/mywishlist#bcrumbLabelId:4369";
    /**
     * Backing data for CustomPagerAdapter, whose page count is this list's size, so it is filled
     * before the adapter is attached.
     */
    private ArrayList<ShagunItems> lists = new ArrayList<ShagunItems>();
    /**
     * Written only by callBackDialog and read by makeShagunResponseRequest. Until the dialog
     * reports back, the posted transactionID is this empty string.
     */
    private String transaction_id = "";


    /**
     * The host's title view is kept so onCreateView can set the section name without looking it
     * up.
     */
    public ShagunFragment(TextView title) {
        this.title = title;
    }

    public ShagunFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Fabric.with(getActivity(), new Crashlytics());
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.shagun, container, false);
        // Applies the light Roboto font to the views under shagunView before the individual labels
        // get their regular font further down.
        C.getViewFonts(getActivity(), view.findViewById(R.id.shagunView), C.getRobotoLightFont(getActivity()));
        if (title == null) {
            title = (TextView) getActivity().findViewById(R.id.title);
        }
        title.setText(C.getFixedText(ConstantValues.SHAGUN));
        // Insertion order is page order for the adapter: bronze, silver, then gold. Prices are
        // display strings and are shown exactly as written. A recreated view starts the list again.
        lists.clear();
        lists.add(new ShagunItems(R.mipmap.coins_bag_bronze, "20,000", R.mipmap.bronze_pack));
        lists.add(new ShagunItems(R.mipmap.coins_bag_silver, "20,000", R.mipmap.silver_pack));
        lists.add(new ShagunItems(R.mipmap.coins_bag_gold, "10,000", R.mipmap.gold_pack));

        // Built after the list is filled, so the pager sees three pages from its first layout.
        customPagerAdapter = new CustomPagerAdapter(getActivity());
        ((ViewPager) view.findViewById(R.id.viewpager)).setAdapter(customPagerAdapter);
        view.findViewById(R.id.shagunView).startAnimation(C.FRAGMENT_ANIMATION);
        view.findViewById(R.id.amazone).setOnClickListener(this);
        view.findViewById(R.id.flipcart).setOnClickListener(this);
        view.findViewById(R.id.snapdeal).setOnClickListener(this);
        view.findViewById(R.id.pay).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.shaguntext)).setTypeface(C.getRobotoRegularFont(getActivity()));
        ((TextView) view.findViewById(R.id.pay_shagun_text)).setTypeface(C.getRobotoRegularFont(getActivity()));
        return view;
    }

    /**
     * Each wishlist button opens its link with ACTION_VIEW in whatever app handles it. The pay
     * button fetches the merchant credentials, which open the payment dialog.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.amazone:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(amazone)));
                break;
            case R.id.flipcart:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(flipcart)));
                break;
            case R.id.snapdeal:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(snapDeal)));
                break;
            case R.id.pay:
                makePaymentCredentials();
                break;
            default:
                break;
        }
    }


    /**
     * Reads MESSAGE, RESPONSE and RESPONSE_DECRIPT from the result intent. Only a non-null,
     * non-empty RESPONSE opens ResponseActivity with RESPONSE and PGRESPONSE and posts the
     * RESPONSE_DECRIPT value to the server. With an empty RESPONSE the only effect is the MESSAGE
     * toast, which shows in both cases.
     */
    @Override
    public void paymentCallBack(Intent data) {
        String message = data.getStringExtra("MESSAGE");
        String status = data.getStringExtra("RESPONSE");
        String hashResponse = data.getStringExtra("RESPONSE_DECRIPT");
        if (status != null && !status.equals("")) {
            String pgstatus = data.getStringExtra("PGRESPONSE");
            Intent intent = new Intent(MyApplication.getAppContext(), ResponseActivity.class);
            intent.putExtra("RESPONSE", status);
            intent.putExtra("PGRESPONSE", pgstatus);
            startActivity(intent);
            Log.wtf("!!!!RESPONSE", status);
            makeShagunResponseRequest(hashResponse);
        }
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
    }

    /**
     * Handed to PaymentDialog by credResponse. The dialog's response string is parsed into a
     * Model, and its id becomes the transaction id sent later with the gateway result.
     */
    CallBackDialog callBackDialog = new CallBackDialog() {
        @Override
        public void callBack(String response) {
            Model model = new Model(response);
            transaction_id = model.getId();
        }
    };

    /**
     * Sends a GET with no parameters to the login base URL, formatted with the app id. Success
     * goes to credResponse and failure to this fragment's onErrorResponse.
     */
    private void makePaymentCredentials() {
        pd = C.getProgressDialog(getActivity());
        Net.makeGetRequest(C.LOGIN_BASE_URL + String.format(ApiName.SHAGUN_CODE_API, C.APP_ID), new HashMap<String, String>(), credResponse, this);
    }

    /**
     * Dismisses the progress dialog first, then opens the payment dialog only if the status code
     * held by CustomJsonRequest equals SUCCESS_CODE. Any other code closes the spinner and shows
     * nothing.
     */
    Response.Listener<JSONObject> credResponse = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            pd.dismiss();
            if (CustomJsonRequest.getStatusCode() == ConstantValues.SUCCESS_CODE) {
                Model model = new Model(response);
                PaymentDialog paymentDialog = new PaymentDialog(getActivity(), callBackDialog, model.getMerchantID(), model.getMerchantKey());
                paymentDialog.show();
            }
        }
    };

    private void makeShagunResponseRequest(String txnResponse) {
        pd = C.getProgressDialog(getActivity());
        // The body pairs the stored transaction id with the gateway's response text. If a put
        // throws, the stack trace is printed and the partly filled body is still sent.
        JSONObject object = new JSONObject();
        try {
            object.put("transactionID", transaction_id);
            object.put("txnResponse", txnResponse);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Goes to BASE_URL rather than the login base URL used for credentials. Both outcomes come
        // back to this fragment's onResponse and onErrorResponse.
        Net.makeRequest(C.BASE_URL + String.format(ApiName.SHAGUN_PAYMENT_RESPONSE_API, C.APP_ID),
                object.toString(), this, this);
    }

    /**
     * Shared by both network requests. It closes the current progress dialog and lets C report the
     * error.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        pd.dismiss();
        C.getResponseError(error, getActivity());

    }

    /**
     * Only the payment-result post lands here, and its body is not read; the spinner is just
     * closed.
     */
    @Override
    public void onResponse(JSONObject response) {
        pd.dismiss();
    }

    @Override
    public void onDestroy() {
        // Passes the most recently created progress dialog to Utils before the fragment goes away.
        Utils.dismissProgressDialog(pd);
        super.onDestroy();
    }

    /**
     * Builds one page per ShagunItems entry from the outer lists field, showing the coin-bag
     * image, the pack image and the price.
     */
    class CustomPagerAdapter extends PagerAdapter {

        Context mContext;
        LayoutInflater mLayoutInflater;


        public CustomPagerAdapter(Context context) {
            mContext = context;
            mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return lists.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so identity comparison is
            // enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated with attachToRoot false because the view is added to the container
            // explicitly just before it is returned.
            View itemView = mLayoutInflater.inflate(R.layout.custom_shagun, container, false);
            ShagunItems items = lists.get(position);
            ImageView packimg = (ImageView) itemView.findViewById(R.id.packimg);
            ImageView packName = (ImageView) itemView.findViewById(R.id.packname);
            TextView price = (TextView) itemView.findViewById(R.id.price);
            packimg.setImageResource(items.res);
            packName.setImageResource(items.pack);
            price.setText(items.price);
            price.setTypeface(C.getRobotoMediumFont(getActivity()));
            itemView.findViewById(R.id.pay).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            container.addView(itemView);
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view that instantiateItem added and returned as the key.
            container.removeView((View) object);
        }
    }

    /**
     * One gift pack: res is the coin-bag image, price is the display text, and pack is the
     * pack-name image.
     */
    private class ShagunItems {
        private int res;
        private String price;
        private int pack;

        public ShagunItems(int res, String price, int pack) {
            this.res = res;
            this.price = price;
            this.pack = pack;
        }
    }
}
