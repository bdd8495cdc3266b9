/*
 * A single search form: either field may be left empty, the text of both is sent, ApiCallback
 * shows errors and onSuccess writes the verdict.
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
import cn.calraria.nanxj.model.api.BlacklistSearchReponse;
import cn.calraria.nanxj.model.api.NanxjAPIHolder;

/**
 * Searches the blacklist by name or ID number.
 */
public class BlackmanActivity extends AppCompatActivity {
    @Bind(R.id.name)
    EditText name;
    @Bind(R.id.identifyCode)
    EditText identifyCode;
    @Bind(R.id.textViewResult)
    TextView textViewResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blackman);
        ButterKnife.bind(this);
    }

    @OnClick(R.id.buttonSearch)
    public void search() {
        // Only both fields empty is refused; one filled field is enough.
        if (TextUtils.isEmpty(name.getText()) && TextUtils.isEmpty(identifyCode.getText())) {
            Toast.makeText(this, "姓名和身份证号不能都为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // An empty field is sent as an empty string, not null, since getText().toString() is
        // always used.
        NanxjAPIHolder.getApi().blacklist(name.getText().toString(), identifyCode.getText().toString()).enqueue(new ApiCallback<BlacklistSearchReponse>(this) {
            @Override
            protected void onSuccess(BlacklistSearchReponse data) {
                // Boolean.TRUE.equals treats a null hit as a miss, so a missing flag shows the
                // not-listed text and the reason is shown only on a hit.
                textViewResult.setText(Boolean.TRUE.equals(data.getHit()) ? "命中黑名单：" + data.getReason() : "未命中黑名单");
            }
        });
    }
}
