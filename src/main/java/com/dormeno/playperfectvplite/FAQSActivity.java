/*
 * Shows the FAQ screen. onCreate fills a TextView with HTML text from a string resource and makes
 * the links in it tappable. The action bar menu opens the settings, help and about screens, and
 * onStart reloads and reapplies app-wide settings each time the screen becomes visible. Memory
 * callbacks are passed on to the shared application object.
 */
package com.dormeno.playperfectvplite;

import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import dormeno.com.playperfectvplite.R;

public class FAQSActivity extends BaseActivity {
    /**
     * Application instance, cast to PPVPLite in onCreate; onStart and onTrimMemory call through
     * it, so onCreate must have run first.
     */
    protected PPVPLite app = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faqs);
        app = (PPVPLite) this.getApplication();

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        TextView t = (TextView) findViewById(R.id.faq_keyboard);
        // API 24 and later use the fromHtml overload that takes a flag; older releases only have
        // the one-argument form.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            t.setText(Html.fromHtml(getString(R.string.instruct_5_21), Html.FROM_HTML_MODE_LEGACY));
        else
            t.setText(Html.fromHtml(getString(R.string.instruct_5_21)));

        // Linkify runs after the HTML text is set because it scans that text, and the movement
        // method is what makes taps on the link spans open them.
        Linkify.addLinks(t, Linkify.ALL);
        t.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu, this adds items to the action bar if it is present
        getMenuInflater().inflate(R.menu.menu_faq, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each recognized item returns true to mark the event as consumed, and the home arrow acts
        // as back.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            Intent intent = new Intent(FAQSActivity.this, Settings.class);
            startActivity(intent);
            return true;
        } else if (id == R.id.help) {
            Intent intent = new Intent(FAQSActivity.this, Help.class);
            startActivity(intent);
            return true;
        } else if (id == R.id.aboutItem) {
            Intent intent = new Intent(FAQSActivity.this, AboutActivity.class);
            startActivity(intent);
            return true;
        } else if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public void onStart() {
        super.onStart();

        app.loadSettings();

        app.applyDisplaySettings();
    }

    /**
     * Sends low-memory callbacks through onTrimMemory at the UI-hidden level, so both paths end in
     * app.trimMemory.
     */
    public void onLowMemory() {
        onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
    }

    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        app.trimMemory(level);
    }
}
