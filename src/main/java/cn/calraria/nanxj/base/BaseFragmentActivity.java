/*
 * Hosts the single fragment a subclass builds in createFragment, placed straight in the window's
 * content view, so no layout file is needed.
 */
package cn.calraria.nanxj.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

/**
 * An activity that shows one fragment, the screen it hosts.
 */
public abstract class BaseFragmentActivity extends AppCompatActivity {

    protected abstract Fragment createFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a recreation the fragment manager restores the old fragment itself, so adding here
        // again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, createFragment()).commit();
        }
    }
}
