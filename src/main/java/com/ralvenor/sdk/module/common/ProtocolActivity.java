package com.ralvenor.sdk.module.common;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ralvenor.sdk.R;

/**
 * Shows the page of the extra url under the title of the extra title. The boolean extra hidetitle
 * hides the title bar, and with it the 关闭 button; the back key still closes.
 */
public class ProtocolActivity extends Activity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.protocol_activity);
        TextView titleTv = findViewById(R.id.protocol_activity_title);
        titleTv.setText(getIntent().getStringExtra("title"));
        if (getIntent().getBooleanExtra("hidetitle", false)) {
            findViewById(R.id.protocol_activity_title_ly).setVisibility(View.GONE);
        }
        findViewById(R.id.protocol_activity_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webView = findViewById(R.id.protocol_activity_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("url");
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
