/*
 * Tests PaymentGateActivity with the extras PaymentDialog sends. It covers the round trip through
 * encrypt and decrypt, that the order is not printed to standard output, that an SSL error is
 * cancelled, and how the success, failure and bank-cancel pages become a result with a message and
 * the gateway's reply. openGateway builds and sets up the activity. The page from gatewayPage
 * supplies the links that the tests feed to the web view client by hand.
 */
package com.lorradex.avantgardesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import calritra.acumeet.com.weddingdemo.AppTestBase;
import calritra.acumeet.com.weddingdemo.R;

public class PaymentGateActivityTest extends AppTestBase {
    private static final String KEY = "rHc4qcJTL2asR/zJkp8sDw==";

    /** The gateway as PaymentDialog starts it, once the gateway's page is in. */
    private PaymentGateActivity openGateway() {
        // TXN_DETAILS carries ten bar-separated order fields, with reference 12345 and amount 750.
        // The seven other detail extras are five empty fields each.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaymentGateActivity.class)
                .putExtra("ME_ID", "201812070001").putExtra("ENCRYPT_KEY", KEY)
                .putExtra("TXN_DETAILS", "paygate|201812070001|12345|750|IND|INR|SALE|https://test.paygate.example/test-transaction/MerchantSuccess.php|https://test.paygate.example/test-transaction/MerchantFailure.php|MOBILE");
        for (String extra : new String[]{"PG_DETAILS", "CARD_DETAILS", "CUSTOMER_DETAILS", "BILLING_DETAILS", "SHIPPING_DETAILS", "ITEM_DETAILS", "OTHER_DETAILS"}) {
            intent.putExtra(extra, "||||");
        }
        return Robolectric.buildActivity(PaymentGateActivity.class, intent).setup().get();
    }

    @Test
    public void encryptAndDecryptAreInverse() {
        PaymentGateActivity gate = new PaymentGateActivity();
        // The cipher text must not show the amount in the clear, and decrypting it with the same
        // key must give back the exact input.
        String secret = gate.encrypt("paygate|201812070001|12345|750", KEY);
        assertTrue(!secret.contains("750"));
        assertEquals("paygate|201812070001|12345|750", gate.decrypt(secret, KEY));
    }

    @Test
    public void printsNoDetailsAndRefusesAnUntrustedPage() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Standard output is captured while the activity starts and loads its page. It is restored
        // in finally so a failure cannot leave it redirected.
        System.setOut(new PrintStream(printed));
        PaymentGateActivity gate;
        try {
            gate = openGateway();
            gatewayPage(gate);
        } finally {
            System.setOut(out);
        }
        assertFalse(printed.toString().contains("paygate|201812070001"));
        WebView web = (WebView) gate.findViewById(R.id.web_view);
        final boolean[] cancelled = {false};
        // Only cancel is overridden, which lets the test see whether the client refused the
        // certificate error; a null SslError is passed.
        shadowOf(web).getWebViewClient().onReceivedSslError(web, new SslErrorHandler() {
            @Override
            public void cancel() {
                cancelled[0] = true;
            }
        }, null);
        assertTrue(cancelled[0]);
    }

    @Test
    public void successPageWithoutAReplyStillReturns() throws Exception {
        PaymentGateActivity gate = openGateway();
        gatewayPage(gate);
        WebView web = (WebView) gate.findViewById(R.id.web_view);
        // The bare success address, with no txn_response query, still finishes with Payment
        // Successful but carries no decrypted reply.
        shadowOf(web).getWebViewClient().onPageStarted(web, "https://test.paygate.example/test-transaction/MerchantSuccess.php", null);
        assertEquals("Payment Successful", shadowOf(gate).getResultIntent().getStringExtra("MESSAGE"));
        assertNull(shadowOf(gate).getResultIntent().getStringExtra("RESPONSE_DECRIPT"));
    }

    @Test
    public void failurePageReturnsPaymentFailed() throws Exception {
        PaymentGateActivity gate = openGateway();
        WebView web = (WebView) gate.findViewById(R.id.web_view);
        String failure = link(gatewayPage(gate), "Decline");
        shadowOf(web).getWebViewClient().onPageStarted(web, failure, null);
        Intent result = shadowOf(gate).getResultIntent();
        assertEquals("Payment Failed", result.getStringExtra("MESSAGE"));
        // RESPONSE stays encrypted. Decrypted, it ends with the Failed status carried by the
        // Decline link.
        assertTrue(gate.decrypt(result.getStringExtra("RESPONSE"), KEY).endsWith("|Failed"));
        assertNull(result.getStringExtra("RESPONSE_DECRIPT"));
        assertTrue(gate.isFinishing());
    }

    @Test
    public void bankCancelPageReturnsPaymentCancelled() throws Exception {
        PaymentGateActivity gate = openGateway();
        WebView web = (WebView) gate.findViewById(R.id.web_view);
        String cancel = link(gatewayPage(gate), "Cancel");
        // The bank-cancel link arrives through shouldOverrideUrlLoading rather than onPageStarted,
        // and it gives an empty RESPONSE.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, cancel);
        Intent result = shadowOf(gate).getResultIntent();
        assertEquals("Payment Cancelled", result.getStringExtra("MESSAGE"));
        assertEquals("", result.getStringExtra("RESPONSE"));
        assertTrue(gate.isFinishing());
    }
}
