/*
 * Shows a dialog docked at the bottom of the screen where the user types a whole-number amount,
 * checks it, and posts it to the server before handing off to the payment gateway screen. Tapping
 * pay runs isValidateAmount, then makePaymentRequest, which shows a progress dialog and sends a
 * POST whose Volley result comes back to this same object. On success, onResponse closes the
 * progress dialog, forwards the raw response to the CallBackDialog, starts PaymentGateActivity
 * with pipe-delimited detail strings, and closes itself. On error, only the progress dialog closes
 * and the error goes to C.getResponseError.
 */
package calritra.acumeet.com.weddingdemo.Dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lorradex.avantgardesdk.PaymentGateActivity;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

import calritra.acumeet.com.weddingdemo.Constant.C;
import calritra.acumeet.com.weddingdemo.Constant.ConstantValues;
import calritra.acumeet.com.weddingdemo.Interface.CallBackDialog;
import calritra.acumeet.com.weddingdemo.R;
import calritra.acumeet.com.weddingdemo.Util.ApiName;
import calritra.acumeet.com.weddingdemo.network.Net;

/**
 * The class is its own click, success and error listener. The field pd links the request that
 * makePaymentRequest starts to whichever callback ends it.
 */
public class PaymentDialog extends Dialog implements
        View.OnClickListener, Response.Listener<JSONObject>,
        Response.ErrorListener {

    /**
     * Must be an Activity: makePayment casts it to start the gateway for a result, and that cast
     * throws ClassCastException for any other Context.
     */
    private Context context;
    /**
     * Receives the server response as a string before the gateway Activity is started.
     */
    private CallBackDialog callBackDialog;
    private EditText paymentAmount;
    /**
     * Assigned in makePaymentRequest before the request goes out. Both Volley callbacks dismiss
     * it, so they depend on that order.
     */
    private ProgressDialog pd;
    /**
     * Passed to the gateway unchanged as the ENCRYPT_KEY extra.
     */
    private String encryptKey;
    private String me_id = "";


    public PaymentDialog(Context context, CallBackDialog callBackDialog, String me_id, String encryptKey) {
        super(context, R.style.Theme_Dialog);
        this.context = context;
        this.callBackDialog = callBackDialog;
        this.me_id = me_id;
        this.encryptKey = encryptKey;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_shagun);
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Gravity.BOTTOM together with the MATCH_PARENT width set below docks the dialog
        // full-width at the bottom edge of the screen, with its height sized to its content.
        layoutParams.gravity = Gravity.BOTTOM;
        window.setAttributes(layoutParams);
        // A tap outside the dialog closes it without sending any request.
        setCanceledOnTouchOutside(true);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        TextView amountText = (TextView) findViewById(R.id.amounttext);
        amountText.setTypeface(C.getRobotoMediumFont(context));
        TextView shagunText = (TextView) findViewById(R.id.sb);
        shagunText.setTypeface(C.getRobotoMediumFont(context));
        paymentAmount = (EditText) findViewById(R.id.amount);
        findViewById(R.id.pay).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.pay:
                if (isValidateAmount()) {
                    makePaymentRequest();
                }

                break;
        }
    }

    /**
     * Accepts only a non-empty amount that parses as an int above zero. Text that Integer.parseInt
     * cannot read, such as a value above 2147483647, counts as 0.
     */
    private boolean isValidateAmount() {
        if (TextUtils.isEmpty(paymentAmount.getText().toString())) {
            Toast.makeText(context, "Please enter amount", Toast.LENGTH_SHORT).show();

            return false;
        } else if (parseAmount() <= 0) {
            Toast.makeText(context, "Please enter valid amount", Toast.LENGTH_SHORT).show();

            return false;
        } else {
            return true;
        }
    }

    /**
     * Maps any NumberFormatException to 0, so the caller's single <= 0 check also rejects text
     * that cannot be read as an int.
     */
    private int parseAmount() {
        try {
            return Integer.parseInt(paymentAmount.getText().toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Starts the gateway with request code 32. The result is delivered to the host Activity's
     * onActivityResult, not to this dialog.
     */
    private void makePayment() {
        Intent intent = new Intent(context, PaymentGateActivity.class);
        intent.putExtra("ME_ID", me_id);
        intent.putExtra("TXN_DETAILS", "" + transactionDetails());
        intent.putExtra("PG_DETAILS", "" + PaymentGatewayDetails());
        intent.putExtra("CARD_DETAILS", "" + cardDetails());
        intent.putExtra("CUSTOMER_DETAILS", "" + customerDetails());
        intent.putExtra("BILLING_DETAILS", "" + billingDetails());
        intent.putExtra("SHIPPING_DETAILS", "" + shippingDetails());
        intent.putExtra("ITEM_DETAILS", "" + itemDetails());
        intent.putExtra("OTHER_DETAILS", "" + otherDetails());
        intent.putExtra("ENCRYPT_KEY", encryptKey);
        ((Activity) context).startActivityForResult(intent, 32);
    }

    //Other Details
    public String otherDetails() {
        String udf1 = "";
        String udf2 = "";
        String udf3 = "";
        String udf4 = "";
        String udf5 = "";

        // Each detail string keeps one slot per field, so N fields give N-1 pipes even when every
        // field is empty. Here five fields give "||||".
        String other_details = udf1 + "|" + udf2 + "|" + udf3 + "|" + udf4 + "|" + udf5;

        if (udf1.length() == 0 && udf2.length() == 0 && udf3.length() == 0 && udf4.length() == 0 && udf5.length() == 0) {
            other_details = "||||";
        }

        return other_details;
    }

    //Item Details
    public String itemDetails() {
        String item_name = "";
        String item_amount = "";
        String item_type = "";
        String no_of_items = "";

        String item_details = item_name + "|" + item_amount + "|" + item_type + "|" + no_of_items;

        if (item_name.length() == 0 && item_amount.length() == 0 && item_type.length() == 0 && no_of_items.length() == 0) {
            item_details = "|||";
        }

        return item_details;
    }

    //Shipping Details
    public String shippingDetails() {


        String shipping_name = "";
        String shipping_address1 = "";
        String shipping_country = "";
        String shipping_state = "";
        String shipping_city = "";
        String shipping_zip = "";
        String shipping_delv_days = "";

        // Seven shipping slots joined by six pipes. The positions must stay in this order, because
        // slots are identified only by their place in the string.
        String shipping_details = shipping_name + "|" + shipping_address1 + "|" + shipping_country + "|" + shipping_state + "|" + shipping_city + "|" + shipping_zip + "|" + shipping_delv_days;

        if (shipping_name.length() == 0 && shipping_address1.length() == 0 && shipping_country.length() == 0 && shipping_state.length() == 0 && shipping_city.length() == 0 && shipping_zip.length() == 0 && shipping_delv_days.length() == 0) {
            shipping_details = "||||||";
        }

        return shipping_details;
    }

    //Billing Details
    public String billingDetails() {
        String bill_name = "";
        String bill_address1 = "";
        String bill_country = "";
        String bill_state = "";
        String bill_city = "";

        String billing_details = bill_name + "|" + bill_address1 + "|" + bill_country + "|" + bill_state + "|" + bill_city;

        if (bill_name.length() == 0 && bill_address1.length() == 0 && bill_country.length() == 0 && bill_state.length() == 0 && bill_city.length() == 0) {
            billing_details = "||||";
        }

        return billing_details;
    }

    //Customer Details
    public String customerDetails() {

        String customer = "";
        String billingEmail = "";
        String cont_no = "";
        String currency = "";
        String amount = "";

        String customer_details = customer + "|" + billingEmail + "|" + cont_no + "|" + currency + "|" + amount;

        if (billingEmail.length() == 0 && customer.length() == 0 && cont_no.length() == 0 && currency.length() == 0 && amount.length() == 0) {
            customer_details = "||||";
        }


        return customer_details;
    }


    //Card Details
    public String cardDetails() {

        String Card_id = "";
        String Insur_value = "";
        String offer_value = "";
        String customer = "";
        String app_id = "";

        String card_details = Card_id + "|" + Insur_value + "|" + offer_value + "|" + customer + "|" + app_id;

        if (Card_id.length() == 0 && Insur_value.length() == 0 && offer_value.length() == 0 && customer.length() == 0 && app_id.length() == 0) {
            card_details = "||||";
        }

        return card_details;
    }

    //Payment Gateway Details
    public String PaymentGatewayDetails() {
        String modeCode = "";
        String payCode = "";
        String cardSchemeCode = "";
        String emiCode = "";

        String paygateway_details = modeCode + "|" + payCode + "|" + cardSchemeCode + "|" + emiCode;
        if (modeCode.length() == 0 && payCode.length() == 0 && cardSchemeCode.length() == 0 && emiCode.length() == 0) {
            paygateway_details = "|||";
        }

        return paygateway_details;
    }

    //Transaction Details
    public String transactionDetails() {
        // Builds ten pipe-separated slots, the first being the literal "paygate". The amount is
        // the trimmed EditText text, which after validation is already a plain positive integer
        // string.
        String merchantId = me_id;
        String merchantReffNo = gen() + "";
        String amount = paymentAmount.getText().toString().trim();
        String currencyPrefer = "IND";
        String currency = "INR";

        String transactionUrl = "SALE";
        String responseUrl = "https://test.paygate.example/test-transaction/MerchantSuccess.php";
        String failUrl = "https://test.paygate.example/test-transaction/MerchantFailure.php";
        String extraDetails = "MOBILE";

        String transaction_details = "paygate" + "|" + merchantId + "|" + merchantReffNo + "|" + amount + "|" + currencyPrefer + "|" + currency + "|" + transactionUrl + "|" + responseUrl + "|" + failUrl + "|" + extraDetails;
        return transaction_details;
    }

    /**
     * 1 + r.nextInt(2) is 1 or 2, so the result ranges from 10000 to 29999. For example, draws of
     * 1 and 345 give 2*10000 + 345 = 20345. Because the seed is the current millisecond, two calls
     * in the same millisecond return the same number.
     */
    public int gen() {
        Random r = new Random(System.currentTimeMillis());
        return ((1 + r.nextInt(2)) * 10000 + r.nextInt(10000));
    }

    private void makePaymentRequest() {
        pd = C.getProgressDialog(context);
        JSONObject object = new JSONObject();
        try {
            // The body holds the raw EditText text under the "amount" key, for example
            // {"amount":"500"}. This method runs only after isValidateAmount has passed.
            object.put(ConstantValues.AMOUNT, paymentAmount.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // String.format fills the API path pattern with C.APP_ID, and the result is appended to
        // C.BASE_URL. This object receives both the success and the error outcome.
        Net.makeRequest(Request.Method.POST, C.BASE_URL + String.format(ApiName.SHAGUN_PAYMENT_API, C.APP_ID), object.toString(), this, this);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Only the progress dialog closes here. The payment dialog stays open, so the user can tap
        // pay again.
        pd.dismiss();
        C.getResponseError(error, context);
    }

    @Override
    public void onResponse(JSONObject response) {
        // The callback receives the response before the gateway Activity starts. dismiss comes
        // last, once the gateway launch has been requested with the current amount text.
        pd.dismiss();
        callBackDialog.callBack(response.toString());
        makePayment();
        dismiss();
    }
}
