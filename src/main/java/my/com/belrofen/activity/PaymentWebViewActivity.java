/*
 * Sends the user to the payment gateway in a WebView and reports completion. onCreate builds a GET
 * URL beside the service base from the listed intent extras, and installs a WebViewClient that
 * watches each page start. When a page starts with the RETURN_URL extra, it stops the load, sets
 * RESULT_OK and finishes. The toolbar's back icon finishes without a result.
 */
package my.com.belrofen.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;

import my.com.belrofen.R;
import my.com.belrofen.network.ConnectivityManager;

/**
 * Opens the payment gateway's page with the pay request's fields (the intent extras) and returns
 * RESULT_OK once the gateway sends the browser to RETURN_URL. Back leaves RESULT_CANCELED.
 */
public class PaymentWebViewActivity extends AppCompatActivity {

    /**
     * The gateway's form fields, named as the callers name the extras.
     */
    private static final String[] FIELDS = {"MERCHANTID", "MERCHANT_TRANID", "CURRENCYCODE", "AMOUNT", "CUSTNAME",
            "CUSTEMAIL", "RETURN_URL", "SIGNATURE", "DESCRIPTION", "MPARAM1", "PHONE_NUMBER"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_webview);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.icon_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Read once into a final local so the client below can compare every page against it.
        final String returnUrl = getIntent().getStringExtra("RETURN_URL");
        WebView webView = (WebView) findViewById(R.id.webView);
        // JavaScript is turned on so the gateway's page can run its scripts.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The gateway has finished; the receipt tells the outcome.
                if (url.startsWith(returnUrl)) {
                    // Loading stops before the return page renders, then the result is set and the
                    // screen closes.
                    view.stopLoading();
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            }
        });

        // Resolving "../PaymentGateway.aspx" climbs one level from the base. For example, a base
        // ending in /a/b/ yields /a/PaymentGateway.aspx.
        StringBuilder url = new StringBuilder(URI.create(ConnectivityManager.baseUrl()).resolve("../PaymentGateway.aspx").toString());
        try {
            for (String field : FIELDS) {
                // The first field opens the query with '?' and each later one adds '&', so the
                // FIELDS order is the parameter order. Every extra must be present, because
                // URLEncoder.encode throws on null.
                url.append(field.equals(FIELDS[0]) ? '?' : '&').append(field).append('=')
                        .append(URLEncoder.encode(getIntent().getStringExtra(field), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // Java guarantees UTF-8 support, so this branch is not expected to run.
            e.printStackTrace();
        }
        // The page loads only after the client is set, so the very first page start is already
        // watched.
        webView.loadUrl(url.toString());
    }
}
