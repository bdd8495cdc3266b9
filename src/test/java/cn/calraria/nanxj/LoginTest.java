/*
 * Drives the login screen and its forgot-password path under Robolectric against the backend from
 * server(). Tests seed a member with bindMember, act on views by id, poll with idleUntil for
 * asynchronous replies, and then check the screen that opened, the stored token or a dialog's
 * text.
 */
package cn.calraria.nanxj;

import static cn.calraria.nanxj.AppTestHelper.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import cn.calraria.nanxj.component.collectlist.CollectListActivity;
import cn.calraria.nanxj.component.login.LoginActivity;
import cn.calraria.nanxj.component.sms.SmsActivity;
import cn.calraria.nanxj.model.AccessTokenPref;
import cn.calraria.nanxj.model.api.NanxjAPIHolder;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void api() throws Exception {
        server();
        NanxjAPIHolder.createApi(app());
    }

    @Test
    public void loginReachesIndex() throws Exception {
        bindMember("13900000101", "secret", "2");
        // A login counts as done only when it lands on the collect list and has saved a non-empty
        // access token.
        assertEquals(CollectListActivity.class, login("13900000101", "secret").getClass());
        assertFalse(AccessTokenPref.read(app()).isEmpty());
    }

    @Test
    public void forgotPasswordResetsThroughSmsCode() throws Exception {
        bindMember("13900000102", "old", "1");
        Activity login = start(LoginActivity.class);
        click(login, R.id.textViewForgotPassword);
        Activity sms = next(login);
        assertEquals(SmsActivity.class, sms.getClass());

        type(sms, R.id.phoneNumber, "13900000102");
        click(sms, R.id.buttonResend);
        // The send is asynchronous, so the test waits for the countdown to appear instead of
        // sleeping; by then the resend button must be gone.
        idleUntil(() -> sms.findViewById(R.id.textTimeCount).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, sms.findViewById(R.id.buttonResend).getVisibility());
        // The code is read from the server's smsCodes, which holds the last code sent to each
        // number, so no real SMS is needed.
        type(sms, R.id.editSMSCode, server.smsCodes.get("13900000102"));
        click(sms, R.id.buttonSubmit);
        idleUntil(sms::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(sms).getResultCode());
        assertNotNull(shadowOf(sms).getResultIntent().getStringExtra("token"));

        // Robolectric does not pass a finished activity's result back by itself, so the SMS
        // screen's result is handed to the login screen against the intent it started for result.
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivityForResult().intent, Activity.RESULT_OK, shadowOf(sms).getResultIntent());
        MaterialDialog input = (MaterialDialog) dialog();
        input.getInputEditText().setText("new");
        input.getActionButton(DialogAction.POSITIVE).performClick();
        idleUntil(() -> dialog() != input);
        assertEquals("密码已重置，请用新密码登录", dialogContent());
        assertEquals(CollectListActivity.class, login("13900000102", "new").getClass());
    }

    @Test
    public void smsScreenRefusesEmptyFields() {
        Activity sms = start(SmsActivity.class);
        click(sms, R.id.buttonResend);
        assertEquals("手机号不能为空", dialogContent());
        // Resend and submit word the missing-number message differently, and each dialog is read
        // right after the click, with no wait.
        click(sms, R.id.buttonSubmit);
        assertEquals("手机号码不能为空", dialogContent());
        type(sms, R.id.phoneNumber, "13900000103");
        click(sms, R.id.buttonSubmit);
        assertEquals("验证码不能为空", dialogContent());
    }
}
