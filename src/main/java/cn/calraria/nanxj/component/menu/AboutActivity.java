/*
 * Shows the installed version, read from the package manager for this app's own package, as
 * versionName and versionCode joined by a dot.
 */
package cn.calraria.nanxj.component.menu;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import cn.calraria.nanxj.R;

/**
 * The app's name and version.
 */
public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            ((TextView) findViewById(R.id.textViewVersion)).setText("版本 " + info.versionName + "." + info.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is installed while it runs, so a miss is rethrown unchecked
            // instead of handled.
            throw new IllegalStateException(e);
        }
    }
}
