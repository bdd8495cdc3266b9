/*
 * Sends the old and new password for the signed-in member through the API the holder currently
 * returns; the request itself carries only the two passwords.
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
import cn.calraria.nanxj.model.api.ChangePasswordRequest;
import cn.calraria.nanxj.model.api.NanxjAPIHolder;

public class ChangePasswordActivity extends AppCompatActivity {
    @Bind(R.id.oldPassword)
    EditText oldPassword;
    @Bind(R.id.newPassword)
    EditText newPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        ButterKnife.bind(this);
    }

    @OnClick(R.id.buttonSubmit)
    public void submit() {
        // Both fields are required; the new password is not compared against any confirmation
        // field.
        if (TextUtils.isEmpty(oldPassword.getText()) || TextUtils.isEmpty(newPassword.getText())) {
            Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        NanxjAPIHolder.getApi().changePassword(new ChangePasswordRequest(oldPassword.getText().toString(), newPassword.getText().toString()))
                .enqueue(new ApiCallback<Void>(this) {
                    @Override
                    protected void onSuccess(Void data) {
                        Toast.makeText(activity, "密码已修改", Toast.LENGTH_SHORT).show();
                        // Closes only on success; on failure ApiCallback shows its dialog and the
                        // form keeps what was typed.
                        activity.finish();
                    }
                });
    }
}
