/*
 * Shows a title and loads a URL. Both are read from the starting intent's extras under the keys
 * IntentStarter defines, so whatever starts this screen must put both extras.
 */
package cn.calraria.nanxj.component.menu;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.widget.TextView;

import cn.calraria.nanxj.R;
import cn.calraria.nanxj.component.IntentStarter;

/**
 * A page of the portal, under the title it was opened with.
 */
public class WebActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        ((TextView) findViewById(R.id.textViewTitle)).setText(getIntent().getStringExtra(IntentStarter.EXTRA_TITLE));
        ((WebView) findViewById(R.id.webView)).loadUrl(getIntent().getStringExtra(IntentStarter.EXTRA_URL));
    }
}
