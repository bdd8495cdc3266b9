/*
 * Hosts the company picker, passing on the phone number that showSelectCompany put in the intent.
 */
package cn.calraria.nanxj.component.company;

import android.support.v4.app.Fragment;

import cn.calraria.nanxj.base.BaseFragmentActivity;
import cn.calraria.nanxj.component.IntentStarter;

public class CompanySelectActivity extends BaseFragmentActivity {

    @Override
    protected Fragment createFragment() {
        return CompanySelectActivityFragment.getInstance(getIntent().getStringExtra(IntentStarter.EXTRA_PHONE_NUMBER));
    }
}
