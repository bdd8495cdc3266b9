/*
 * Exercises the registration screen: SMS check, company pick, ID card read over NFC or Bluetooth
 * and submission, plus the dialogs shown when a read or a server call fails. The test keeps the
 * ActivityController so it can send new intents to the live screen and drive its lifecycle; open()
 * starts the server, grants permissions and location and rebuilds the API before the screen is
 * created.
 */
package cn.calraria.nanxj;

import static cn.calraria.nanxj.AppTestHelper.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import cn.calraria.nanxj.component.collectlist.CollectListActivity;
import cn.calraria.nanxj.component.company.CompanySelectActivity;
import cn.calraria.nanxj.component.register.RegisterActivity;
import cn.calraria.nanxj.model.AccessTokenPref;
import cn.calraria.nanxj.model.api.NanxjAPIHolder;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    private ActivityController<RegisterActivity> controller;
    private Activity register;

    @Before
    public void open() throws Exception {
        server();
        grantAndLocate();
        NanxjAPIHolder.createApi(app());
        controller = Robolectric.buildActivity(RegisterActivity.class).setup();
        register = controller.get();
    }

    /**
     * Delivers a tag-discovered intent to the running screen through the controller; with a number
     * it carries the card number, name and validity extras, and with null it carries none, which
     * the card reader reports as a failed read.
     */
    private void readCardOverNfc(String cardNo) {
        Intent nfc = new Intent(NfcAdapter.ACTION_TAG_DISCOVERED);
        if (cardNo != null) {
            nfc.putExtra("CardNo", cardNo).putExtra("Name", "王五").putExtra("Activity", "2015010120350101");
        }
        controller.newIntent(nfc);
    }

    @Test
    public void registrationReachesIndex() throws Exception {
        type(register, R.id.phoneNumber, "13900000201");
        click(register, R.id.buttonResend);
        idleUntil(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        // The code is read from the server's smsCodes, which keeps the last code sent to each
        // number.
        type(register, R.id.editSMSCode, server.smsCodes.get("13900000201"));
        click(register, R.id.buttonCheckCode);
        idleUntil(() -> "验证码正确".equals(ShadowToast.getTextOfLatestToast()));

        click(register, R.id.textViewCompany);
        Activity company = next(register);
        assertEquals(CompanySelectActivity.class, company.getClass());
        ListView companies = (ListView) company.findViewById(R.id.listViewCompany);
        idleUntil(() -> companies.getCount() > 0);
        companies.performItemClick(companies.getChildAt(2), 2, 2);
        // Robolectric does not return the picker's result on its own, so it is handed to the
        // register screen against the intent that screen started for result.
        shadowOf(register).receiveResult(shadowOf(register).getNextStartedActivityForResult().intent, Activity.RESULT_OK, shadowOf(company).getResultIntent());
        assertEquals("秦淮中心网点", ((TextView) register.findViewById(R.id.textViewCompany)).getText().toString());

        readCardOverNfc("320102199202023456");
        // The name comes from the NFC extras while the card record reaches the server in the
        // background, so both are awaited before submitting.
        idleUntil(() -> "王五".equals(((TextView) register.findViewById(R.id.textViewCardName)).getText().toString()));
        idleUntil(() -> server.cards.size() > 0);

        type(register, R.id.password, "pw");
        click(register, R.id.buttonSubmit);
        assertEquals(CollectListActivity.class, next(register).getClass());
        assertEquals("王五", server.members.get("13900000201").get("name").getAsString());
        assertFalse(AccessTokenPref.read(app()).isEmpty());
    }

    @Test
    public void readerErrorsAreShown() {
        readCardOverNfc(null);
        idleUntil(() -> dialogContent().equals("读卡失败！"));
        click(register, R.id.buttonReadCard);
        idleUntil(() -> dialogContent().equals("接收数据超时！"));

        // A read that ends after the screen has closed reaches no view.
        List<Runnable> reads = new ArrayList<>();
        // AsyncTask bodies are queued rather than run, so the read can be made to finish only
        // after the controller has destroyed the screen.
        ShadowPausedAsyncTask.overrideExecutor(reads::add);
        click(register, R.id.buttonReadCard);
        controller.pause().stop().destroy();
        reads.forEach(Runnable::run);
        // Idling delivers the late result; with no assertion, the test passes as long as that
        // delivery throws nothing.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void emptySmsCodeIsRefused() {
        type(register, R.id.phoneNumber, "13900000202");
        click(register, R.id.buttonCheckCode);
        assertEquals("验证码不能为空", dialogContent());
    }

    @Test
    public void serverErrorsAreShown() throws Exception {
        // Both endpoints answer 500 for this test only; finally removes the overrides so the
        // server's catch-all context at the root serves them again.
        answer("/smss", "POST", 500, null);
        answer("/users/bind", "POST", 500, null);
        try {
            type(register, R.id.phoneNumber, "13900000203");
            click(register, R.id.buttonResend);
            idleUntil(() -> dialogContent().equals("Internal Server Error"));
            click(register, R.id.buttonSubmit);
            // Submit first shows a progress dialog, so the wait ends when its text changes, and
            // the new text must be the same error.
            idleUntil(() -> !dialogContent().equals("正在提交……"));
            assertEquals("Internal Server Error", dialogContent());
        } finally {
            server.server.removeContext("/smss");
            server.server.removeContext("/users/bind");
        }
    }
}
