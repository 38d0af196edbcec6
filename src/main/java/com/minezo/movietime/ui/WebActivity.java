/*
 * Shows a web page inside the app. onCreate reads a URL and a header title from the launching
 * intent, configures the WebView with JavaScript and DOM storage on and extra windows off, and
 * loads the page. The on-screen arrow, the action-bar item and the hardware back key all follow
 * one rule: step back through the WebView's history while it has any, and close the activity only
 * when nothing is left to go back to.
 */
package com.minezo.movietime.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.minezo.movietime.R;
import com.minezo.movietime.object.Constants;
import com.minezo.movietime.object.Methods;

public class WebActivity extends AppCompatActivity {

    private ImageView arrowIV;
    private WebView myWebView;
    private String url;
    private Intent intent;
    private TextView titleTV;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        Methods.setLang(this, Constants.APP_LANG);
        intent = getIntent();
        // The launcher must supply the page address under "url" and the header text under
        // "cinemaName"; both are read once here.
        url = intent.getStringExtra("url");
        titleTV = findViewById(R.id.textViewTitle);
        arrowIV = findViewById(R.id.imageViewArrow);
        myWebView = findViewById(R.id.webview);
        titleTV.setText(intent.getStringExtra("cinemaName"));
        myWebView.setVisibility(View.VISIBLE);
        // A plain WebViewClient keeps followed links inside this view instead of handing them to
        // an external browser, which gives the back handling below a history to walk.
        myWebView.setWebViewClient(new WebViewClient());

        myWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        myWebView.getSettings().setJavaScriptEnabled(true);
        myWebView.getSettings().setDomStorageEnabled(true);

        // With automatic and multiple windows turned off, pages cannot open extra windows, so all
        // navigation stays in this one view.
        myWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
        myWebView.getSettings().setSupportMultipleWindows(false);
        myWebView.getSettings().setSupportZoom(false);
        myWebView.setVerticalScrollBarEnabled(false);
        myWebView.setHorizontalScrollBarEnabled(false);

        myWebView.loadUrl(url);
        arrowIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (myWebView.canGoBack()) {
                    myWebView.goBack();
                } else {
                    finish();
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_item_web_view, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        switch (id) {
            case R.id.action_arrow_to: {
                if (myWebView.canGoBack()) {
                    myWebView.goBack();
                } else {
                    finish();
                }
                break;
            }
        }
        // The arrow item is handled above, but the call still falls through to the superclass,
        // whose result is returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                (keyCode == KeyEvent.KEYCODE_BACK)) {
            // Если нажата системная кнопка назад, то переходим по истории webView или просто закрываем активити
            if (myWebView.canGoBack()) {
                myWebView.goBack();
            } else {
                finish();
            }

            // Returning true consumes the key, so the default back behaviour never runs here; the
            // activity closes only through the explicit finish call.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
