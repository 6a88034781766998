/*
 * Fetches the app's transaction history as a JSON array and lists each entry as one line of text.
 * onCreate shows a progress dialog and sends the GET. On success, every Model in the array becomes
 * an Items row appended to lists, and only then are the adapter and layout manager attached to the
 * RecyclerView. Errors dismiss the dialog and go to C's shared error handler, and the back control
 * just finishes the activity.
 */
package calritra.acumeet.com.weddingdemo.Activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import org.json.JSONArray;

import calritra.acumeet.com.weddingdemo.Constant.C;
import calritra.acumeet.com.weddingdemo.Constant.ConstantValues;
import calritra.acumeet.com.weddingdemo.Model.Model;
import calritra.acumeet.com.weddingdemo.R;
import calritra.acumeet.com.weddingdemo.Util.ApiName;
import calritra.acumeet.com.weddingdemo.Util.Utils;
import calritra.acumeet.com.weddingdemo.network.CustomJsonArrayRequest;
import calritra.acumeet.com.weddingdemo.network.Net;

/**
 * Acts as its own click, success and error listener, so one instance handles the whole request
 * cycle.
 */
public class TransactionHistory extends AppCompatActivity implements View.OnClickListener, Response.Listener<JSONArray>, Response.ErrorListener {

    private RecyclerView transactionRecycle;
    /**
     * Backing list shared with the adapter; onResponse appends to it, so rows from a later
     * response would follow the earlier ones.
     */
    private ArrayList<Items> lists = new ArrayList<>();
    private LinearLayoutManager mLayoutManager;
    private TransactionAdapter adapter;
    private ProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_history);
        transactionRecycle = (RecyclerView) findViewById(R.id.transaction);
        ((TextView) findViewById(R.id.title)).setText("Transaction History");
        findViewById(R.id.bactto).setOnClickListener(this);
        makeTransactionRequest();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.bactto) {
            finish();
        }
    }

    /**
     * Reads rows directly from the list it is given, so it shows whatever that list holds.
     */
    private class TransactionAdapter extends RecyclerView.Adapter<MyViewHolder> {
        int lastPosition = -1;
        private List<Items> source;

        public TransactionAdapter(List<Items> source) {
            this.source = source;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_transaction, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            final Items item = source.get(position);
            // The typeface is set on every bind because holders are recycled.
            holder.message.setTypeface(C.getRobotoRegularFont(TransactionHistory.this));
            // Builds the line from the two strings; for example, amount "500" and method "card"
            // give "You have pay shagun Rs. 500 by card".
            holder.message.setText("You have pay shagun Rs. " + item.amount + " by " + item.method);

        }

        @Override
        public int getItemCount() {
            return source.size();
        }


    }

    private class MyViewHolder extends RecyclerView.ViewHolder {
        TextView message;

        public MyViewHolder(View itemView) {
            super(itemView);
            message = (TextView) itemView.findViewById(R.id.trans);
        }
    }

    private class Items {
        public String method;
        public String amount;

        /**
         * Arguments are amount first, then method, which is the reverse of the field order.
         */
        public Items(String amount, String method) {
            this.method = method;
            this.amount = amount;
        }


    }

    /**
     * Called only after a successful response, so the list is filled before the layout animation
     * first runs.
     */
    private void setTransactionAdapter() {
        adapter = new TransactionAdapter(lists);
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(TransactionHistory.this, R.anim.layout_animation_scroll_from_bottom);
        transactionRecycle.setLayoutAnimation(controller);
        transactionRecycle.setItemAnimator(new DefaultItemAnimator());
        mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        transactionRecycle.setLayoutManager(mLayoutManager);
        transactionRecycle.setAdapter(adapter);
        // The over-scroll bounce is attached only when at least one row exists.
        if (adapter.getItemCount() > 0) {
            OverScrollDecoratorHelper.setUpOverScroll(transactionRecycle, OverScrollDecoratorHelper.ORIENTATION_VERTICAL);
        }
    }

    private void makeTransactionRequest() {
        pd = C.getProgressDialog(this);
        // Formats TRANSACTION_HISTORY with the app id, 0 and -1, sends no query parameters, and
        // passes this activity as both the success and error listener.
        Net.makeGetJSONArrayRequest(C.BASE_URL + String.format(ApiName.TRANSACTION_HISTORY, C.APP_ID, 0, -1), new HashMap<String, String>(), this, TransactionHistory.this);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // pd is assigned in makeTransactionRequest before the request is sent, so it is set by the
        // time either callback runs.
        pd.dismiss();
        C.getResponseError(error, TransactionHistory.this);
    }

    @Override
    public void onResponse(JSONArray response) {
        pd.dismiss();
        Log.e("res", response.toString());
        // The status comes from a static getter on CustomJsonArrayRequest; on any other code the
        // dialog closes and no list is built.
        if (CustomJsonArrayRequest.getStatusCode() == ConstantValues.SUCCESS_CODE) {
            Model[] models = new Model().getArray(response);
            for (Model model : models) {
                // Appending "" turns the amount into a String whatever type getAmount returns.
                lists.add(new Items(model.getAmount() + "", model.getPaymentMethod()));
            }
            setTransactionAdapter();
        }
    }

    @Override
    protected void onDestroy() {
        // Runs in onDestroy so that a dialog still open when the activity closes is dismissed.
        Utils.dismissProgressDialog(pd);
        super.onDestroy();
    }


}
