/*
 * Takes an express number typed by the user, asks the API whether that parcel was collected, and
 * writes the answer into the result text. ButterKnife binds both views in onCreate, so check()
 * relies on onCreate having run. The reply reaches onSuccess through an ApiCallback built with
 * this activity.
 */
package cn.calraria.nanxj.component.menu;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.calraria.nanxj.R;
import cn.calraria.nanxj.component.ApiCallback;
import cn.calraria.nanxj.model.api.ExpressCheckResponse;
import cn.calraria.nanxj.model.api.NanxjAPIHolder;

/**
 * Checks whether an express number was collected, and when.
 */
public class ScanActivity extends AppCompatActivity {
    @Bind(R.id.expressNumber)
    EditText expressNumber;
    @Bind(R.id.textViewResult)
    TextView textViewResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);
        ButterKnife.bind(this);
    }

    @OnClick(R.id.buttonCheck)
    public void check() {
        // An empty field stops here with a short toast, so no request is ever sent with a blank
        // number.
        if (TextUtils.isEmpty(expressNumber.getText())) {
            Toast.makeText(this, "快递单号不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        NanxjAPIHolder.getApi().check(expressNumber.getText().toString()).enqueue(new ApiCallback<ExpressCheckResponse>(this) {
            @Override
            protected void onSuccess(ExpressCheckResponse data) {
                // getCollected() is a Boolean that may be null. Boolean.TRUE.equals treats null
                // like false, so a missing flag shows the not-collected text instead of failing on
                // unboxing.
                textViewResult.setText(Boolean.TRUE.equals(data.getCollected()) ? "已采集，采集时间：" + data.getCollectDate() : "未采集");
            }
        });
    }
}
