package com.fenvanix.activities;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.fenvanix.R;

/**
 * Shows one of the documents bundled in the app's assets (security, user manual, terms and
 * conditions, privacy policy), named by the html_file_name extra.
 */
public class MELocalPdfViewerActivity extends MEParentActivity {

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_pdf_viewer);
        mWebView = (WebView) findViewById(R.id.localPdfWebView);
        ImageButton backButton = (ImageButton) findViewById(R.id.btnLocalPdfBack);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        String fileName = getIntent().getStringExtra(getString(R.string.html_file_name));
        mWebView.loadUrl("file:///android_asset/" + fileName);
    }

    @Override
    public void onBackPressed() {
        onBackActvityAnimation();
    }
}
