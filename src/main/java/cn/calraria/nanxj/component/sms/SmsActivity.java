/*
 * Hosts SmsActivityFragment through BaseFragmentActivity, which places the fragment that
 * createFragment returns.
 */
package cn.calraria.nanxj.component.sms;

import android.support.v4.app.Fragment;

import cn.calraria.nanxj.base.BaseFragmentActivity;

public class SmsActivity extends BaseFragmentActivity {

    @Override
    protected Fragment createFragment() {
        return new SmsActivityFragment();
    }
}
