/*
 * Only inflates the activity_maintain layout. The screen holds no state and makes no calls.
 */
package cn.calraria.nanxj.component.menu;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import cn.calraria.nanxj.R;

/**
 * The notice that the service is down for maintenance.
 */
public class MaintainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maintain);
    }
}
