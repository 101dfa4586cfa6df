/*
 * Fills the about screen with the app's label and its installed version name, reading both through
 * the package manager.
 */
package com.dormeno.playperfectvplite;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import dormeno.com.playperfectvplite.R;

// Shows the app's name and version.
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        setTitle(R.string.title_about);

        // Themes without an action bar return null here, so the up arrow is only enabled when one
        // exists; BaseActivity finishes the screen when it is pressed.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        ((TextView) findViewById(R.id.aboutName)).setText(getApplicationInfo().loadLabel(getPackageManager()));
        // If the package lookup below throws, this stays blank and only the version label shows.
        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        ((TextView) findViewById(R.id.aboutVersion)).setText(getString(R.string.about_version) + " " + version);
    }
}
