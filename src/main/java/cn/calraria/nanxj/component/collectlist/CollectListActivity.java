/*
 * The index screen, hosting CollectListActivityFragment through the single-fragment base.
 */
package cn.calraria.nanxj.component.collectlist;

import android.support.v4.app.Fragment;

import cn.calraria.nanxj.base.BaseFragmentActivity;

/**
 * The index: the home screen with its drawer menu.
 */
public class CollectListActivity extends BaseFragmentActivity {

    @Override
    protected Fragment createFragment() {
        return new CollectListActivityFragment();
    }
}
