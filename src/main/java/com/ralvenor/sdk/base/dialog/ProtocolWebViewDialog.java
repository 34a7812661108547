/*
 * Shows a web page inside a dialog and switches between three views: a loading layout, the
 * WebView, and a failure layout with a refresh button. Loading starts in the constructor. A
 * main-frame error sets a flag, and when the page finishes, that flag decides whether the failure
 * layout or the page is shown. Refresh clears the flag and loads the same url again, while the
 * back view dismisses the dialog.
 */
package com.ralvenor.sdk.base.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.ralvenor.sdk.R;
import com.ralvenor.sdk.base.view.BaseDialog;

public class ProtocolWebViewDialog extends BaseDialog implements View.OnClickListener {

    private View mLoadingLayout;
    private View mLoadFailLayout;
    private Button mRefreshBtn;
    private View backView;
    private WebView webView;
    /**
     * Set only by main-frame errors and read in onPageFinished. It stays true until refresh clears
     * it, so a later finish still shows the failure layout.
     */
    private boolean isLoadFail = false;
    private final String url;

    public ProtocolWebViewDialog(Activity context, String _url) {
        super(context);
        url = _url;
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(tzContext).inflate(R.layout.tzsdk_full_webview_layout, null);
        setContentView(view);

        backView = view.findViewById(R.id.tz_notice_back_ly);
        webView = (WebView) view.findViewById(R.id.webview);
        mLoadingLayout = view.findViewById(R.id.loading);
        mLoadFailLayout = view.findViewById(R.id.tz_load_fail_ly);
        mRefreshBtn = (Button) view.findViewById(R.id.tz_refresh_btn);

        backView.setOnClickListener(this);
        mRefreshBtn.setOnClickListener(this);

        // Only showLoadSuccessLayout makes the WebView visible, so the page stays hidden until
        // onPageFinished runs.
        showLoadingLayout();

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String pageUrl) {
                super.onPageFinished(view, pageUrl);
                if (isLoadFail){
                    showLoadFailLayout();
                }else {
                    showLoadSuccessLayout();
                }
            }
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only the page itself failing counts; a failed image or script leaves it shown.
                if (request.isForMainFrame()) {
                    isLoadFail =true;
                }
            }
        });
        // The client is set before loadUrl so that the first load's error and finish callbacks
        // reach it.
        webView.loadUrl(url);
    }

    /**
     * Each of the three show methods sets all three views, so after any call exactly one of
     * loading, page or failure is visible.
     */
    private void showLoadFailLayout() {
        mLoadingLayout.setVisibility(View.GONE);
        webView.setVisibility(View.GONE);
        mLoadFailLayout.setVisibility(View.VISIBLE);

    }

    private void showLoadingLayout() {
        mLoadingLayout.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);
        mLoadFailLayout.setVisibility(View.GONE);

    }

    private void showLoadSuccessLayout() {
        mLoadingLayout.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
        mLoadFailLayout.setVisibility(View.GONE);

    }

    @Override
    public void onClick(View v) {
        if (v == backView){
            dismiss();
        }else if (v == mRefreshBtn){
            // Refresh clears the failure, returns to the loading state and reloads the same url,
            // and onPageFinished picks the next layout.
            isLoadFail = false;
            showLoadingLayout();
            webView.loadUrl(url);
        }

    }
}
