/*
 * Saves the app preference, then lets BaseFragmentActivity host WelcomeActivityFragment.
 */
package cn.calraria.nanxj.component.welcome;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import cn.calraria.nanxj.base.BaseFragmentActivity;
import cn.calraria.nanxj.model.AppPref;

/**
 * The launcher: records the installed version, then runs the startup.
 */
public class WelcomeActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so the save is done before the base class creates the
        // fragment.
        AppPref.save(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected Fragment createFragment() {
        return new WelcomeActivityFragment();
    }
}
