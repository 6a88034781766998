/*
 * Drives the Shagun tab of HomeActivity under Robolectric, from showing the tab through a payment:
 * the amount checks in the payment dialog, the gateway activity started for a result, its result
 * handed back to Home, and the payment then found in the transaction list fetched over http. The
 * helpers chain: pay() calls openPaymentDialog(), which signs in, builds Home and stores it in the
 * home field. Later shadow lookups on home therefore need one of them to have run first. Each test
 * builds its own activity.
 */
package calritra.acumeet.com.weddingdemo.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import calritra.acumeet.com.weddingdemo.Activity.HomeActivity;
import calritra.acumeet.com.weddingdemo.Activity.ResponseActivity;
import calritra.acumeet.com.weddingdemo.AppTestBase;
import calritra.acumeet.com.weddingdemo.Constant.C;
import calritra.acumeet.com.weddingdemo.Dialog.PaymentDialog;
import calritra.acumeet.com.weddingdemo.R;
import com.lorradex.avantgardesdk.PaymentGateActivity;

public class ShagunFragmentTest extends AppTestBase {

    /**
     * Assigned by openPaymentDialog or by a test. pay() and the result test read the started
     * intents from it, so it is null until then.
     */
    private HomeActivity home;

    /** Home on the Shagun tab, with Pay pressed and the payment dialog open. */
    private PaymentDialog openPaymentDialog() throws Exception {
        signIn("meera@example.com", "meera123");
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.shagun).performClick();
        // Runs what the tab click posted to the main looper before the Pay button is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.pay).performClick();
        // The dialog may appear after the click returns, so the latest dialog is polled rather
        // than read at once.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof PaymentDialog);
        return (PaymentDialog) ShadowDialog.getLatestDialog();
    }

    /** Pays the amount in the dialog; gives the gateway that Home was asked to start. */
    private ShadowActivity.IntentForResult pay(String amount) throws Exception {
        PaymentDialog dialog = openPaymentDialog();
        ((EditText) dialog.findViewById(R.id.amount)).setText(amount);
        dialog.findViewById(R.id.pay).performClick();
        // Waiting for the dialog to close gives the payment request time to finish. Only then is
        // the next activity started for a result read from Home.
        waitFor(() -> !dialog.isShowing());
        return shadowOf(home).getNextStartedActivityForResult();
    }

    @Test
    public void showsPacksOpensWishListsAndPayOpensTheDialog() throws Exception {
        signIn("meera@example.com", "meera123");
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.shagun).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Shagun", ((TextView) home.findViewById(R.id.title)).getText().toString());
        assertEquals(3, ((ViewPager) home.findViewById(R.id.viewpager)).getAdapter().getCount());
        // The wish-list button hands a view intent with a fixed address to the system rather than
        // opening a screen of the app.
        home.findViewById(R.id.flipcart).performClick();
        Intent wishList = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, wishList.getAction());
        assertEquals("https://www.flipkart.com/wishlist?link=home_wishlist", wishList.getDataString());
        home.findViewById(R.id.pay).performClick();
        // The dialog must be both the latest and still showing, so one that opened and closed
        // again would not pass.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof PaymentDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void amountIsCheckedBeforeAnyRequest() throws Exception {
        PaymentDialog dialog = openPaymentDialog();
        // An empty amount is refused with a toast, before any request is made.
        dialog.findViewById(R.id.pay).performClick();
        assertEquals("Please enter amount", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.amount)).setText("0");
        dialog.findViewById(R.id.pay).performClick();
        assertEquals("Please enter valid amount", ShadowToast.getTextOfLatestToast());
        // Both refusals below share one text, so the toast is reset to prove that the fraction
        // raises a new toast and not the leftover one from zero.
        ShadowToast.reset();
        ((EditText) dialog.findViewById(R.id.amount)).setText("12.5");
        // A fraction is refused with the same message as zero.
        dialog.findViewById(R.id.pay).performClick();
        assertEquals("Please enter valid amount", ShadowToast.getTextOfLatestToast());
        // The dialog stays open after each refusal. Its detail strings are empty fields joined by
        // bars: five, four, seven and four fields.
        assertTrue(dialog.isShowing());
        assertEquals("||||", dialog.otherDetails());
        assertEquals("|||", dialog.itemDetails());
        assertEquals("||||||", dialog.shippingDetails());
        assertEquals("|||", dialog.PaymentGatewayDetails());
    }

    @Test
    public void payingPostsTheAmountAndStartsTheGateway() throws Exception {
        // The gateway is started for a result with request code 32. The extras carry the merchant
        // id, the key and the bar-separated order.
        ShadowActivity.IntentForResult gate = pay("500");
        assertEquals(32, gate.requestCode);
        assertEquals(PaymentGateActivity.class.getName(), gate.intent.getComponent().getClassName());
        assertEquals("201812070001", gate.intent.getStringExtra("ME_ID"));
        assertEquals("rHo9exVUW8azG/iPdk4gEd==", gate.intent.getStringExtra("ENCRYPT_KEY"));
        // Indices 2 and 4 to 6 of the order are not checked here. Index 2 is read as the merchant
        // reference in the next test, and index 3 must be the amount as typed.
        String[] details = gate.intent.getStringExtra("TXN_DETAILS").split("\\|");
        assertEquals("paygate", details[0]);
        assertEquals("201812070001", details[1]);
        assertEquals("500", details[3]);
        assertEquals("https://test.paygate.example/test-transaction/MerchantSuccess.php", details[7]);
        assertEquals("https://test.paygate.example/test-transaction/MerchantFailure.php", details[8]);
        assertEquals("MOBILE", details[9]);
    }

    @Test
    public void gatewayPaymentIsRecordedAndShown() throws Exception {
        ShadowActivity.IntentForResult started = pay("500");
        // Robolectric only records started activities, so the gateway is built by hand from the
        // recorded intent.
        PaymentGateActivity gate = Robolectric.buildActivity(PaymentGateActivity.class, started.intent).setup().get();
        WebView web = (WebView) gate.findViewById(R.id.web_view);
        // The link labelled Pay is taken from the gateway page and fed to the web view client as a
        // page start. The gateway must then finish with a result.
        String success = link(gatewayPage(gate), "Pay");
        shadowOf(web).getWebViewClient().onPageStarted(web, success, null);
        assertTrue(gate.isFinishing());
        Intent result = shadowOf(gate).getResultIntent();
        assertEquals("Payment Successful", result.getStringExtra("MESSAGE"));
        String reference = started.intent.getStringExtra("TXN_DETAILS").split("\\|")[2];
        // The decrypted reply must start with the order's reference, the amount 500 and a gateway
        // id beginning with AG.
        assertTrue(result.getStringExtra("RESPONSE_DECRIPT").startsWith(reference + "|500|AG"));

        // The result is handed back to Home by hand. Home must open ResponseActivity, show the
        // message in a toast and record the payment.
        shadowOf(home).receiveResult(started.intent, Activity.RESULT_OK, result);
        assertEquals(ResponseActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Payment Successful", ShadowToast.getTextOfLatestToast());
        // The record may land after the screen changes, so the full list (page 0, size -1, which
        // gives every row) is polled until the reference appears. The last entry must then be paid
        // by card.
        waitFor(() -> http("GET", "api/transaction/all/app/" + C.APP_ID + "/0/-1", null).contains("\"reference\":\"" + reference + "\""));
        JSONArray paid = new JSONArray(http("GET", "api/transaction/all/app/" + C.APP_ID + "/0/-1", null));
        assertEquals("Card", paid.getJSONObject(paid.length() - 1).getString("paymentMethod"));
    }
}
