/*
 * Hosts UserInfoActivityFragment through BaseFragmentActivity, which places the fragment that
 * createFragment returns.
 */
package cn.calraria.nanxj.component.userinfo;

import android.support.v4.app.Fragment;

import cn.calraria.nanxj.base.BaseFragmentActivity;

public class UserInfoActivity extends BaseFragmentActivity {

    @Override
    protected Fragment createFragment() {
        return new UserInfoActivityFragment();
    }
}
