/*
 * Login screen with three flows. login checks both fields, posts the credentials and, through
 * ApiCallback, hands the answer to signIn. The forgotten-password link runs the SMS screen for a
 * result; on RESULT_OK a dialog asks for a new password, which is sent with the phone and token
 * the SMS screen returned. signIn is public and static, taking any activity and a
 * MemberBindResponse, and here receives the LoginResponse.
 */
package cn.calraria.nanxj.component.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.calraria.nanxj.R;
import cn.calraria.nanxj.component.ApiCallback;
import cn.calraria.nanxj.component.IntentStarter;
import cn.calraria.nanxj.model.AccessTokenPref;
import cn.calraria.nanxj.model.MemberInfo;
import cn.calraria.nanxj.model.api.AccessToken;
import cn.calraria.nanxj.model.api.LoginRequest;
import cn.calraria.nanxj.model.api.LoginResponse;
import cn.calraria.nanxj.model.api.MemberBindResponse;
import cn.calraria.nanxj.model.api.NanxjAPIHolder;
import cn.calraria.nanxj.model.api.ResetPassword;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Sign in with phone and password, the way to register, and the password reset after an SMS check.
 */
public class LoginActivity extends AppCompatActivity {
    /**
     * Matched in onActivityResult to recognise the SMS screen's result.
     */
    private static final int REQUEST_CODE_SMS = 1;

    @Bind(R.id.phoneNumber)
    EditText phoneNumber;
    @Bind(R.id.password)
    EditText password;

    /**
     * Keeps the member's token and profile, rebuilds the API with the token and opens the index.
     */
    public static void signIn(Activity activity, MemberBindResponse info) {
        // Order matters: the token is saved and the API rebuilt with it before the index opens, so
        // the index's first calls carry the token.
        AccessTokenPref.save(activity, info.getToken());
        NanxjAPIHolder.createApi(activity, new AccessToken(info.getToken(), ""), false);
        MemberInfo.getInstance().saveMemberInfo(info);
        // The index clears the task, and finish also ends this activity, so login is not left
        // behind.
        IntentStarter.showIndex(activity, true);
        activity.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
    }

    @OnClick(R.id.buttonLogin)
    public void login() {
        // Both fields are required; nothing is sent until they are filled.
        if (TextUtils.isEmpty(phoneNumber.getText()) || TextUtils.isEmpty(password.getText())) {
            Toast.makeText(this, "手机号和密码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        NanxjAPIHolder.getApi().login(new LoginRequest(phoneNumber.getText().toString(), password.getText().toString()))
                .enqueue(new ApiCallback<LoginResponse>(this) {
                    @Override
                    protected void onSuccess(LoginResponse data) {
                        signIn(activity, data);
                    }
                });
    }

    @OnClick(R.id.textViewRegister)
    public void register() {
        IntentStarter.showRegister(this);
    }

    @OnClick(R.id.textViewForgotPassword)
    public void forgotPassword() {
        IntentStarter.showSms(this, REQUEST_CODE_SMS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other request codes and an SMS check that ended without RESULT_OK.
        if (requestCode != REQUEST_CODE_SMS || resultCode != RESULT_OK) {
            return;
        }
        new MaterialDialog.Builder(this)
                .title("设置新密码")
                .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)
                .input("新密码", null, false, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                        // These string keys are literals, not IntentStarter constants, and must
                        // stay equal to the extras the SMS screen sets.
                        resetPassword(data.getStringExtra("phoneNumber"), data.getStringExtra("token"), input.toString());
                    }
                })
                .show();
    }

    private void resetPassword(String phone, String token, String newPassword) {
        NanxjAPIHolder.getApi().resetPasswd(new ResetPassword(phone, token, newPassword))
                .enqueue(new ApiCallback<Void>(this) {
                    @Override
                    protected void onSuccess(Void data) {
                        // Fills the phone field, so the user only has to type the new password.
                        phoneNumber.setText(phone);
                        new MaterialDialog.Builder(activity)
                                .title(R.string.dialog_title)
                                .content("密码已重置，请用新密码登录")
                                .positiveText(R.string.dialog_agree)
                                .show();
                    }
                });
    }
}
