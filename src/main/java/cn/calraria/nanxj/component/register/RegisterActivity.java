/*
 * Hosts RegisterActivityFragment through BaseFragmentActivity and forwards each new intent to it
 * as an NFC card read.
 */
package cn.calraria.nanxj.component.register;

import android.content.Intent;
import android.support.v4.app.Fragment;

import cn.calraria.nanxj.base.BaseFragmentActivity;

/**
 * Member registration. An NFC intent that reaches it reads the ID card on it.
 */
public class RegisterActivity extends BaseFragmentActivity {

    @Override
    protected Fragment createFragment() {
        return new RegisterActivityFragment();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The lookup uses android.R.id.content and casts to RegisterActivityFragment, so it
        // expects the fragment from createFragment to sit in that container.
        super.onNewIntent(intent);
        ((RegisterActivityFragment) getSupportFragmentManager().findFragmentById(android.R.id.content)).readCardByNfc(intent);
    }
}
