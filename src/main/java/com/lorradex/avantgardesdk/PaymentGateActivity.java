/*
 * Runs a payment checkout in a WebView and returns the outcome to the calling activity. onCreate
 * reads the payment fields and a Base64 key from the launching Intent and builds a Volley queue.
 * callCheckout then AES-encrypts each field and POSTs the fields as a form to the gateway. The
 * gateway's HTML reply is loaded into the WebView, and WebViewController watches each navigation.
 * When a success, failure or cancel URL is reached, it reads the response values from the query
 * string, sets an Intent result and finishes. The key must be set before encryption, and the queue
 * must exist before the request is added.
 */
package com.lorradex.avantgardesdk;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.UrlQuerySanitizer;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.Key;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.commons.codec.binary.Base64;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class PaymentGateActivity extends Activity
{
	/**
	 * Every outcome is reported with RESULT_OK, so the caller tells success, failure and cancel
	 * apart only by the MESSAGE extra.
	 */
	public class WebViewController extends WebViewClient
	{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			System.out.println("URL" +url);

			// The cancel URL must match exactly, ignoring case, so a query string or trailing
			// slash falls through to the else branch and the page simply loads.
			if(url.equalsIgnoreCase("https://test.paygate.example/agcore/testBankResponse"))
			{
				if(progressDialog.isShowing())
				{
					progressDialog.dismiss();
				}
				Intent out=new Intent();
				out.putExtra("MESSAGE","Payment Cancelled");
				out.putExtra("RESPONSE","");
				PaymentGateActivity.this.setResult(RESULT_OK,out);
				finish();
			}
			else
			{
				// Loading the URL here and returning true keeps every navigation inside this
				// WebView instead of handing it to another app.
				view.loadUrl(url);
			}
			
			return true;
		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
		{
			super.onReceivedError(view, errorCode, description, failingUrl);
			System.out.println("Content : "+ errorCode+"\n"+description+"\n"+failingUrl);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon)
		{
			super.onPageStarted(view, url, favicon);
			
			// progressDialog is created in onResponse before this client is attached, so it exists
			// here; it is shown on every page start and dismissed in onPageFinished.
			progressDialog.show();
			UrlQuerySanitizer sani = new UrlQuerySanitizer();
			// Without allowing unregistered parameters, the sanitizer ignores every parameter name
			// that was never registered, and getValue would return null for txn_response and
			// pg_details.
			sani.setAllowUnregisteredParamaters(true);
			System.out.println("URL : "+url);
			sani.parseUrl(url);
			
			// The gateway redirects to the merchant result pages with the response in the query string
			if(url.contains(successurl))
			{
				if(progressDialog.isShowing())
				{
					progressDialog.dismiss();
				}
				String response=sani.getValue("txn_response");
				String pgresponse=sani.getValue("pg_details");

				// decrypt catches every exception, so a missing parameter or a bad key yields a
				// null extra here rather than a crash.
				String responsedecry=decrypt(response, ENCRYPT_KEY);
				String pgresponsedecry=decrypt(pgresponse, ENCRYPT_KEY);
			
				Intent out=new Intent();
				out.putExtra("MESSAGE","Payment Successful");
				out.putExtra("RESPONSE",response);
				out.putExtra("PGRESPONSE",pgresponse);
				out.putExtra("RESPONSE_DECRIPT",responsedecry);
				out.putExtra("PGRESPONSE_DECRIPT",pgresponsedecry);
				PaymentGateActivity.this.setResult(RESULT_OK,out);
				finish();
			}
			else if(url.contains(failureurl))
			{
				if(progressDialog.isShowing())
				{
					progressDialog.dismiss();
				}
				// The failure branch returns only the raw encrypted values; no decrypted extras
				// are added.
				String response=sani.getValue("txn_response");
				String pgresponse=sani.getValue("pg_details");
				Intent out=new Intent();
				out.putExtra("MESSAGE","Payment Failed");
				out.putExtra("RESPONSE",response);
				out.putExtra("PGRESPONSE",pgresponse);
				PaymentGateActivity.this.setResult(RESULT_OK,out);
				finish();
			}
			System.out.println("DEVUSER URL"+url);
		}

		@Override
		public void onPageFinished(WebView view, String url)
		{
			progressDialog.dismiss();
		}

		@Override
		public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error)
		{
			// A page whose certificate can't be trusted is never shown: card details would go over it
			handler.cancel();
		}
	}
	/**
	 * Used both as the POST target and as the base URL for the returned HTML, so relative links
	 * and form actions in that page resolve against the gateway.
	 */
	private static final String mainurl="https://test.paygate.example/agcore/payment";

	private static final String  successurl="https://test.paygate.example/test-transaction/MerchantSuccess.php";
	private static final String failureurl="https://test.paygate.example/test-transaction/MerchantFailure.php";

	/**
	 * Filled by encodeParams, then read later by getParams when Volley builds the request body;
	 * ME_ID is the only value stored unencrypted.
	 */
	String ME_ID,txndetails,pgdetails,carddetails,custdetails,billdetails,shipdetails,itemdetails,otherdetails;

	private String ENCRYPT_KEY="";

	private static final String ALGORITHM = "AES";

	/**
	 * Yields the transformation "AES/CBC/PKCS5Padding", shared by encrypt and decrypt.
	 */
	private static final String PADDING = ALGORITHM + "/CBC/PKCS5Padding";

	/**
	 * Sixteen ASCII characters give 16 bytes in UTF-8, the AES block size that CBC requires for
	 * its IV; encrypt and decrypt must use the same IV for a round trip to succeed.
	 */
	private static final String ENCRYPTION_IV = "0123456789abcdef";

	private static final String CHARSET = "UTF-8";

	/**
	 * Returns null only if UTF-8 is unsupported, and every Java platform must support it.
	 */
	private static AlgorithmParameterSpec makeIv()
	{
		try
		{
			return new IvParameterSpec(ENCRYPTION_IV.getBytes(CHARSET));
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Builds an HTML page with a hidden form that submits itself on load, so the WebView performs
	 * a POST. Keys, values and the action are HTML-escaped so quotes can't break the attributes,
	 * and String.valueOf turns a null value into the text "null".
	 */
	public static void webview_ClientPost(WebView webView, String url,
			Collection<Map.Entry<String, String>> postData)
	{
		StringBuilder sb = new StringBuilder();
		sb.append("<html><head></head>");
		sb.append("<body onload='form1.submit()'>");
		sb.append(String.format("<form id='form1' action='%s' method='%s'>", TextUtils.htmlEncode(String.valueOf(url)), "post"));
		for (Map.Entry<String, String> item : postData)
		{
			sb.append(String.format("<input name='%s' type='hidden' value='%s' />",
					TextUtils.htmlEncode(String.valueOf(item.getKey())), TextUtils.htmlEncode(String.valueOf(item.getValue()))));
		}
		sb.append("</form></body></html>");
		webView.loadData(sb.toString(), "text/html", "UTF-8");
	}

	/**
	 * Installs a process-wide default socket factory and hostname verifier for HttpsURLConnection,
	 * so it affects connections opened afterwards, which is why testingCall runs it before
	 * building the queue. Any exception is swallowed, leaving the previous defaults in place.
	 */
	@SuppressLint("TrulyRandom") public static void handleSSLHandshake()
	{
		try
		{
			// Certificate and host checks are delegated to the platform defaults
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// A null KeyStore makes the factory use the system CA store.
			tmf.init((KeyStore) null);
			final X509TrustManager defaultTrustManager = (X509TrustManager) tmf.getTrustManagers()[0];
			final HostnameVerifier defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

			TrustManager[] trustManagers = new TrustManager[] { new X509TrustManager()
			{
				public X509Certificate[] getAcceptedIssuers()
				{
					return defaultTrustManager.getAcceptedIssuers();
				}

				@Override
				public void checkClientTrusted(X509Certificate[] certs, String authType) throws CertificateException
				{
					defaultTrustManager.checkClientTrusted(certs, authType);
				}

				@Override
				public void checkServerTrusted(X509Certificate[] certs, String authType) throws CertificateException
				{
					defaultTrustManager.checkServerTrusted(certs, authType);
				}
			} };

			SSLContext sc = SSLContext.getInstance("SSL");
			sc.init(null, trustManagers, new SecureRandom());
			HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
			HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerifier()
			{
				@Override
				public boolean verify(String hostname, SSLSession session)
				{
					// Both conditions must hold: the session must still be valid and the
					// platform's own verifier must accept the host.
					if (session.isValid() && defaultVerifier.verify(hostname, session))
					{
						return true;
					}
					else
						return false;
				}
			});
		}
		catch (Exception ignored)
		{
		}
	}

	/**
	 * The key string is Base64-decoded to raw bytes, which must be 16, 24 or 32 bytes for AES. If
	 * building the spec fails, null is returned, and the following cipher init then throws.
	 */
	private Key makeKey(String ENCRYPT_KEY)
	{
		try
		{
			byte[] enbytes = Base64.decodeBase64(ENCRYPT_KEY.getBytes());
			return new SecretKeySpec(enbytes, ALGORITHM);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Encrypts value with the platform default charset and returns unchunked Base64. For example,
	 * 20 plaintext bytes pad to 32 cipher bytes, giving 44 Base64 characters. Any failure,
	 * including a null value or a bad key, is rethrown as RuntimeException, so it propagates out
	 * of onCreate.
	 */
	public String encrypt(String value, String ENCRYPT_KEY)
	{
		try
		{
			Cipher c = Cipher.getInstance(PADDING);
			c.init(Cipher.ENCRYPT_MODE, makeKey(ENCRYPT_KEY), makeIv());
			byte[] encValue = c.doFinal(value.getBytes());
			return new String(Base64.encodeBase64(encValue));
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}

	/**
	 * Mirrors encrypt: it Base64-decodes, decrypts with the same key and IV, and reads the
	 * plaintext as UTF-8. Any failure, including a null value, is printed and null is returned.
	 */
	public String decrypt(String value,String ENCRYPT_KEY)
	{
		try
		{
			byte[] decValue1 = Base64.decodeBase64(value.getBytes());
			Cipher c = Cipher.getInstance(PADDING);
			c.init(Cipher.DECRYPT_MODE, makeKey(ENCRYPT_KEY), makeIv());
			String decryptedString = new String(c.doFinal(decValue1),CHARSET);
			return decryptedString;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}
	WebView webview;
	ProgressDialog progressDialog;

	RequestQueue requestQueue;
	String test_id="devuser";

	/**
	 * The order of steps matters: ENCRYPT_KEY is read before callCheckout encrypts with it, and
	 * the queue is built before callCheckout adds the request.
	 */
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.paymentgateact);

		// permitAll lifts every StrictMode thread check for the UI thread, including network and
		// disk access.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);


		String MEID=getIntent().getStringExtra("ME_ID");
		String TxnDetails=getIntent().getStringExtra("TXN_DETAILS");
		String PGDetails=getIntent().getStringExtra("PG_DETAILS");
		String CardDetails=getIntent().getStringExtra("CARD_DETAILS");
		String CustomerDetails=getIntent().getStringExtra("CUSTOMER_DETAILS");
		String BillingDetails=getIntent().getStringExtra("BILLING_DETAILS");
		String ShippingDetails=getIntent().getStringExtra("SHIPPING_DETAILS");
		String ItemDetails=getIntent().getStringExtra("ITEM_DETAILS");
		String OtherDetails=getIntent().getStringExtra("OTHER_DETAILS");
		
		
		ENCRYPT_KEY= getIntent().getStringExtra("ENCRYPT_KEY");
		System.out.println("ME_ID :"+MEID);

		// Builds requestQueue; callCheckout calls add on it.
		testingCall();

		callCheckout(MEID,TxnDetails,PGDetails,CardDetails,CustomerDetails,BillingDetails,ShippingDetails,ItemDetails,OtherDetails);
	}

	/**
	 * Builds a queue pinned to the bundled certificate. If that fails, the exception is only
	 * printed and requestQueue keeps its previous value.
	 */
	private void productionCall()
	{
		try
		{
			requestQueue = getPinnedRequestQueue(this);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void testingCall()
	{
		handleSSLHandshake();

		requestQueue = Volley.newRequestQueue(this);
	}

	/**
	 * Shows a non-cancelable dialog, encrypts the fields into instance fields, then queues a form
	 * POST. The response HTML is loaded into the WebView, and the dialog is dismissed on either
	 * success or error.
	 */
	private void callCheckout(final String ME_ID, final String TXN_DETAILS, final String PG_DETAILS, final String CARD_DETAILS, final String CUSTOMER_DETAILS, final String BILLING_DETAILS, final String SHIPPING_DETAILS, final String ITEM_DETAILS, final String OTHER_DETAILS)
	{
		final ProgressDialog pDialog = new ProgressDialog(this);

		pDialog.setCancelable(false);

		pDialog.setMessage("Please Wait...");

		pDialog.show();

		encodeParams(ME_ID,TXN_DETAILS,PG_DETAILS,CARD_DETAILS,CUSTOMER_DETAILS,BILLING_DETAILS,SHIPPING_DETAILS,ITEM_DETAILS,OTHER_DETAILS);

		StringRequest strReq = new StringRequest(Request.Method.POST, mainurl,
				new Response.Listener<String>()
				{
					@Override
					public void onResponse(String response)
					{
						// The WebView is configured and the controller attached only for a
						// non-null reply, so a null reply leaves the screen blank after the dialog
						// closes.
						if (response != null)
						{
							webview = (WebView) findViewById(R.id.web_view);

							webview.getSettings().setJavaScriptEnabled(true);

							webview.getSettings().setDomStorageEnabled(true);

							webview.getSettings().setLoadWithOverviewMode(true);

							webview.getSettings().setUseWideViewPort(true);

							webview.getSettings().setMinimumFontSize(20);

							webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

							webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
							// A hardware layer is used on KitKat and later; older versions fall
							// back to a software layer.
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
							{
								webview.setLayerType(View.LAYER_TYPE_HARDWARE, null);
							}
							else
							{
								webview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
							}
							// Must be created before WebViewController is attached, since every
							// controller callback dereferences it.
							progressDialog=new ProgressDialog(PaymentGateActivity.this);

							progressDialog.setMessage("Please wait...");
							webview.loadDataWithBaseURL(mainurl, response, "text/html", "UTF-8", null);

							webview.setWebViewClient(new WebViewController());
						}
						pDialog.dismiss();
					}
				}, new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError error)
			{
				VolleyLog.d("volley", "Error: " + error.getMessage());
				error.printStackTrace();
				pDialog.dismiss();
			}
		})
		{
			@Override
			protected Map<String, String> getParams() throws AuthFailureError
			{
				Map<String, String> jsonParams = new HashMap<>();

				jsonParams.put("me_id", ME_ID);

				jsonParams.put("txn_details", txndetails);

				jsonParams.put("pg_details", pgdetails);

				jsonParams.put("card_details", carddetails);

				jsonParams.put("cust_details", custdetails);

				jsonParams.put("bill_details", billdetails);

				jsonParams.put("ship_details", shipdetails);

				jsonParams.put("item_details", itemdetails);

				jsonParams.put("other_details", otherdetails);

				return jsonParams;
			}

			@Override public String getBodyContentType()
			{
				return "application/x-www-form-urlencoded; charset=UTF-8";
			}
		};

		requestQueue.add(strReq);
	}

	/**
	 * Encrypts each field separately with the same key and IV. A null extra makes encrypt throw
	 * before any request is sent.
	 */
	private void encodeParams(final String ME_ID, final String TXN_DETAILS, final String PG_DETAILS, final String CARD_DETAILS, final String CUSTOMER_DETAILS, final String BILLING_DETAILS, final String SHIPPING_DETAILS, final String ITEM_DETAILS, final String OTHER_DETAILS)
	{
		this.ME_ID = ME_ID;

		this.txndetails = encrypt(TXN_DETAILS, ENCRYPT_KEY);

		this.pgdetails = encrypt(PG_DETAILS, ENCRYPT_KEY);

		this.carddetails = encrypt(CARD_DETAILS, ENCRYPT_KEY);

		this.custdetails = encrypt(CUSTOMER_DETAILS, ENCRYPT_KEY);

		this.billdetails = encrypt(BILLING_DETAILS, ENCRYPT_KEY);

		this.shipdetails = encrypt(SHIPPING_DETAILS, ENCRYPT_KEY);

		this.itemdetails = encrypt(ITEM_DETAILS, ENCRYPT_KEY);

		this.otherdetails = encrypt(OTHER_DETAILS, ENCRYPT_KEY);
	}

	/**
	 * Trusts only the X.509 certificate in the raw resource. It builds a TLSv1.2 context from a
	 * one-entry key store, wraps the socket factory on API 17–21, and sets a per-connection
	 * hostname check. Setup failures are thrown to the caller.
	 */
	private RequestQueue getPinnedRequestQueue(Context context) throws CertificateException, IOException,
			NoSuchAlgorithmException, KeyStoreException, KeyManagementException
	{
		CertificateFactory cf = CertificateFactory.getInstance("X.509");

		InputStream caInput = new BufferedInputStream(context.getResources().openRawResource(R.raw.pgcertificate));

		Certificate ca = cf.generateCertificate(caInput);
		// The parsed Certificate keeps its data, so the stream can be closed here.
		caInput.close();

		// Create a KeyStore containing our trusted CAs
		String keyStoreType = KeyStore.getDefaultType();

		KeyStore keyStore = KeyStore.getInstance(keyStoreType);

		// Loading with nulls initializes an empty store; setCertificateEntry throws
		// KeyStoreException on an uninitialized store.
		keyStore.load(null, null);

		keyStore.setCertificateEntry("ca", ca);

		// Create a TrustManager that trusts the CAs in our KeyStore
		String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();

		TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);

		// The resulting trust managers accept only chains that lead to the single pinned
		// certificate.
		tmf.init(keyStore);


		// Create an SSLContext that uses our TrustManager
		SSLContext sslContext = SSLContext.getInstance("TLSV1.2");

		sslContext.init(null, tmf.getTrustManagers(), null);

		SSLSocketFactory nextSocketFactory = sslContext.getSocketFactory();

		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && android.os.Build.VERSION.SDK_INT < 22)

		{
			// Enable TLS 1.2 explicitly on API 17-21

			final SSLSocketFactory delegate = sslContext.getSocketFactory();

			nextSocketFactory = new TLS12SocketFactory(delegate);
		}

		HurlStack stack = new HurlStack(null, nextSocketFactory)
		{
			@Override protected HttpURLConnection createConnection
					(URL url) throws IOException
			{
				// The cast requires an https URL; a plain http URL would throw ClassCastException
				// here.
				HttpsURLConnection urlConnection = (HttpsURLConnection) super.createConnection(url);

				// The host must match the common name of the pinned certificate
				urlConnection.setHostnameVerifier(new HostnameVerifier()
				{
					@Override public boolean verify(String hostname, SSLSession session)
					{

						X509Certificate x509 = (X509Certificate) ca;
						// The name is found by stripping "CN=" from the subject DN string. For
						// example, "CN=pay.example.com" gives "pay.example.com", which must equal
						// the hostname exactly. A DN such as "CN=a, O=b" gives "a, O=b", which
						// matches no hostname.
						String commonName = x509.getSubjectDN().toString().replace("CN=", "");
						if (commonName.isEmpty())
						{
							return false;
						}

						if (commonName.equals(hostname))
						{
							return true;
						}

						return false;
					}
				});
				return urlConnection;
			}
		};

		// The custom stack carries the pinned factory and verifier into every request on this
		// queue.
		return Volley.newRequestQueue(context, stack);
	}
}
