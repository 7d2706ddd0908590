/*
 * Displays a web page whose URL and title arrive as intent extras, with JavaScript enabled, keeps
 * link navigation inside the same WebView and hides the loading spinner once a page finishes.
 */
package com.renlerel.dp.caption;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

public class LegalActivity extends AppCompatActivity {
   ProgressBar progressBar;
    private WebView webView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_legal);
        progressBar = (ProgressBar) findViewById(R.id.loading);
        webView = (WebView) findViewById(R.id.webview);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
        webView.loadUrl(getIntent().getStringExtra("url"));
        webView.setWebViewClient(new LegalWebViewClient());
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow closes the screen.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    public final class LegalWebViewClient extends WebViewClient {

        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the link here and returning true keeps every link inside this WebView
            // instead of handing it to a browser.
            view.loadUrl(url);
            return true;
        }
        @Override
        public final void onPageFinished(WebView view, String url) {
            // Runs for each finished page; the first call hides the spinner, later calls find it
            // already gone.
            progressBar.setVisibility(View.GONE);
            super.onPageFinished(view, url);
        }
    }
}
