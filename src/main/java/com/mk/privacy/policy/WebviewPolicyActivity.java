/*
 * Opens and draws a policy page: jumpToProcotol packs a title and a URL into an intent for this
 * activity, and onCreate reads both back and builds its views in code, with no layout resource.
 */
package com.mk.privacy.policy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shows a policy page: its title above a WebView that loads its URL.
 */
public class WebviewPolicyActivity extends Activity {

    public static void jumpToProcotol(Context context, String title, String url) {
        Intent intent = new Intent(context, WebviewPolicyActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(getIntent().getStringExtra("title"));
        WebView webView = new WebView(this);
        layout.addView(title);
        // A MATCH_PARENT height lets the WebView take the space left under the title, whose
        // default params in a vertical LinearLayout wrap its content.
        layout.addView(webView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        setContentView(layout);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
