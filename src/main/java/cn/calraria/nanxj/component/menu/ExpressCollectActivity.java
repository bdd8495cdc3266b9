/*
 * Parcel entry form. A one-shot location request starts when the screen opens. save checks the
 * three fields, builds an IdCardCollect with a fresh id and whatever location has arrived, then
 * either writes the parcel and card to the local tables for a later upload from the index or posts
 * them straight to the server.
 */
package cn.calraria.nanxj.component.menu;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.calraria.nanxj.R;
import cn.calraria.nanxj.component.ApiCallback;
import cn.calraria.nanxj.db.ExpressDBOperation;
import cn.calraria.nanxj.db.IdcardDBOperation;
import cn.calraria.nanxj.model.SettingPref;
import cn.calraria.nanxj.model.api.CollectRequest;
import cn.calraria.nanxj.model.api.Location;
import cn.calraria.nanxj.model.api.NanxjAPIHolder;
import cn.calraria.nanxj.model.idcardapi.IdCardCollect;
import cn.calraria.nanxj.util.StringUtilsExt;
import cn.calraria.nativelib.baidulocation.BaiduLocationClientManager;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Records a parcel with its sender's card: cached when the upload setting is on, else sent at once.
 */
public class ExpressCollectActivity extends AppCompatActivity {
    @Bind(R.id.expressNumber)
    EditText expressNumber;
    @Bind(R.id.name)
    EditText name;
    @Bind(R.id.identifyCode)
    EditText identifyCode;

    /**
     * Null until the location callback runs; a save before then stores or sends no location.
     */
    private Location location;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_express_collect);
        ButterKnife.bind(this);
        BaiduLocationClientManager.getLocationOnce(this, new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                location = Location.of(bdLocation);
            }
        });
    }

    @OnClick(R.id.buttonSave)
    public void save() {
        // All three fields are required.
        if (TextUtils.isEmpty(expressNumber.getText()) || TextUtils.isEmpty(name.getText()) || TextUtils.isEmpty(identifyCode.getText())) {
            Toast.makeText(this, "快递单号、寄件人姓名和身份证号不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        String number = expressNumber.getText().toString();
        // Only the generated id, the ID number, the name and the location are filled; the other
        // card fields stay null.
        IdCardCollect card = new IdCardCollect(StringUtilsExt.UUID4DB(), identifyCode.getText().toString(), name.getText().toString(),
                null, null, null, null, null, null, null, null, location);
        // When the setting is on nothing goes over the network here; CollectListPresenter later
        // uploads the cached rows.
        if (SettingPref.readUploadSet(this)) {
            // The day is formatted as yyyyMMdd and parsed to an int, so days compare in order as
            // plain numbers.
            new ExpressDBOperation(this).insert(number, card.getCardId(), Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(new Date())));
            // The card row has the same id stored with the parcel, which sendCollect later reads
            // back through idcardDBOperation.
            new IdcardDBOperation(this).insert(card);
            Toast.makeText(this, "已缓存", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // Sent directly with the same card; on success the screen closes, and on failure
        // ApiCallback shows the error while the form stays.
        NanxjAPIHolder.getApi().collect(new CollectRequest(number, card, location)).enqueue(new ApiCallback<Void>(this) {
            @Override
            protected void onSuccess(Void data) {
                Toast.makeText(activity, "信息已提交", Toast.LENGTH_SHORT).show();
                activity.finish();
            }
        });
    }
}
