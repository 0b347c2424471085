/*
 * The activity owns one WebView built in code: onCreate sets it up and loads the URL, the
 * WebViewClient's page-finished callback starts printing, and onDestroy destroys the view. The
 * printed flag allows a single print job per screen instance.
 */
package com.example.common_plugin.activity;

import android.app.Activity;
import android.os.Bundle;
import android.print.PrintAttributes;
import android.print.PrintManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the document at the "loadUrl" extra. For eventType "print" the loaded page is handed to
 * the system print service as a print job.
 */
public class DocDetailActivity extends Activity {

    private WebView webView;
    private boolean printed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        setContentView(webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // Decided once at creation; any other or missing eventType only shows the page.
        final boolean print = "print".equals(getIntent().getStringExtra("eventType"));
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // A page may report finishing more than once; it is printed once.
                if (print && !printed) {
                    printed = true;
                    printPage(view, url);
                }
            }
        });
        webView.loadUrl(getIntent().getStringExtra("loadUrl"));
    }

    private void printPage(WebView view, String url) {
        PrintManager printManager = (PrintManager) getSystemService(PRINT_SERVICE);
        // The page title names the job, or the URL when the page has none; the same name labels
        // the adapter's document.
        String jobName = view.getTitle() != null ? view.getTitle() : url;
        // Default attributes leave paper size and the like to the system print dialog.
        printManager.print(jobName, view.createPrintDocumentAdapter(jobName), new PrintAttributes.Builder().build());
    }

    @Override
    protected void onDestroy() {
        // The WebView is created here in code and held only by this screen, so it is destroyed
        // here.
        webView.destroy();
        super.onDestroy();
    }
}
