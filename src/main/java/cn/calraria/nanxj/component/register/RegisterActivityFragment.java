/*
 * Collects what a new member needs and hands each step to RegisterPresenter, which reports back
 * through the RegisterView methods here. The fragment keeps the results between steps: the phone
 * number and token from the SMS check, the company chosen in another screen, the card from a
 * Bluetooth or NFC read, and the location fetched when the view is created. submit() packs
 * whatever is held at that moment into one MemberBindRequest, so steps not yet done go as null.
 * Progress and error dialogs share the one dialog field, so only one is open at a time.
 */
package cn.calraria.nanxj.component.register;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import cn.calraria.nanxj.R;
import cn.calraria.nanxj.base.BaseMvpFragment;
import cn.calraria.nanxj.component.IntentStarter;
import cn.calraria.nanxj.component.company.CompanySelectActivityFragment;
import cn.calraria.nanxj.component.login.LoginActivity;
import cn.calraria.nanxj.model.api.Location;
import cn.calraria.nanxj.model.api.MemberBindRequest;
import cn.calraria.nanxj.model.api.MemberBindResponse;
import cn.calraria.nanxj.model.idcardapi.IdCardCollect;
import cn.calraria.nanxj.util.StringUtilsExt;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.Iterator;

import org.apache.commons.lang3.RandomStringUtils;

/**
 * Member registration: SMS code, company, the ID card from the reader, then the password.
 */
public class RegisterActivityFragment extends BaseMvpFragment<RegisterView, RegisterPresenter> implements RegisterView {
    /**
     * Ties onActivityResult to the company picker that selectCompany starts.
     */
    private static final int REQUEST_CODE_COMPANY = 1;

    @Bind(R.id.phoneNumber)
    EditText phoneNumber;
    @Bind(R.id.editSMSCode)
    EditText editSMSCode;
    @Bind(R.id.textViewCompany)
    TextView textViewCompany;
    @Bind(R.id.textViewCardName)
    TextView textViewCardName;
    @Bind(R.id.textViewCardNumber)
    TextView textViewCardNumber;
    @Bind(R.id.password)
    EditText password;

    /**
     * The single dialog on screen. showProgress and setError close it before replacing it, and
     * dismissDialog clears it.
     */
    MaterialDialog dialog;

    /**
     * Set only by setToken, after a successful code check. submit therefore sends the number that
     * was verified, not whatever the phone field holds when submit is tapped.
     */
    private String smsPhoneNumber;
    private String smsToken;
    private String companyId;
    /**
     * The card from the last successful read. A later read replaces it.
     */
    private IdCardCollect cardInfo;
    /**
     * Passed with every card read and with the bind. It stays null until setGpsLocation runs.
     */
    private Location location;

    @Override
    public RegisterPresenter createPresenter() {
        return new RegisterPresenter(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_register, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The location lookup starts as soon as the view exists. A card read made before it
        // answers sends a null location.
        getPresenter().doGetLocation();
    }

    @OnClick(R.id.buttonResend)
    public void resendSMS() {
        // A fresh 16-character random string from RandomStringUtils goes with the number on every
        // tap.
        getPresenter().resendSMS(phoneNumber.getText().toString(), RandomStringUtils.random(16));
    }

    @OnClick(R.id.buttonCheckCode)
    public void checkCode() {
        // Both field values are sent exactly as typed, with no local check for empty input.
        getPresenter().checkCode(phoneNumber.getText().toString(), editSMSCode.getText().toString());
    }

    @OnClick(R.id.textViewCompany)
    public void selectCompany() {
        // The typed phone number goes to the picker. Its answer comes back in onActivityResult
        // under REQUEST_CODE_COMPANY.
        IntentStarter.showSelectCompany(this, REQUEST_CODE_COMPANY, phoneNumber.getText().toString());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick, meaning any result other than RESULT_OK, keeps the earlier companyId
        // and label.
        if (requestCode == REQUEST_CODE_COMPANY && resultCode == Activity.RESULT_OK) {
            companyId = data.getStringExtra(CompanySelectActivityFragment.EXTRA_SELECTED_COMPANY_ID);
            textViewCompany.setText(data.getStringExtra(CompanySelectActivityFragment.EXTRA_SELECTED_COMPANY_NAME));
        }
    }

    /**
     * Reads the card from the first bonded Bluetooth reader.
     */
    @OnClick(R.id.buttonReadCard)
    public void readCardByBluetooth() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        String mac = null;
        // With no adapter, a disabled adapter or no bonded devices, mac stays null and the read is
        // still requested.
        if (adapter != null && adapter.isEnabled()) {
            Iterator<BluetoothDevice> bonded = adapter.getBondedDevices().iterator();
            if (bonded.hasNext()) {
                // Only the first bonded device is used. With several paired devices, which one
                // comes first depends on the set's iteration order.
                mac = bonded.next().getAddress();
            }
        }
        // A new UUID4DB() value is made for every read and passed along with the current location.
        getPresenter().doReadIDCardInfo(mac, "OTG", null, StringUtilsExt.UUID4DB(), location);
    }

    public void readCardByNfc(Intent intent) {
        // Makes the same presenter call as the Bluetooth path, but with no mac and with the NFC
        // intent in place of null.
        getPresenter().doReadIDCardInfo(null, "NFC", intent, StringUtilsExt.UUID4DB(), location);
    }

    @OnClick(R.id.buttonSubmit)
    public void submit() {
        // The number and token come from the code check, not from the phone field. Any step not
        // done yet leaves its value null in the request.
        getPresenter().memberBind(new MemberBindRequest(smsPhoneNumber, smsToken, password.getText().toString(), companyId, cardInfo, location));
    }

    private void showProgress(String content) {
        // Closing first means a new progress dialog replaces any open one instead of leaving it
        // behind.
        dismissDialog();
        // progress(true, 0) makes the dialog show an indeterminate spinner.
        dialog = new MaterialDialog.Builder(getActivity()).content(content).progress(true, 0).show();
    }

    private void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            // Nulled so that a second call does nothing.
            dialog = null;
        }
    }

    @Override
    public void setInResend() {
        showProgress("正在发送信息……");
    }

    @Override
    public void setResendSuccess() {
        // Closes the sending dialog before the toast confirms the send.
        dismissDialog();
        Toast.makeText(getActivity(), "验证码已发送", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void setError(Throwable e) {
        // Replaces any progress dialog with one showing the error's localized message and a single
        // confirm button. The dialog is kept in the field so that onDestroyView can close it.
        dismissDialog();
        dialog = new MaterialDialog.Builder(getActivity())
                .title(R.string.dialog_title)
                .content(e.getLocalizedMessage())
                .positiveText(R.string.dialog_agree)
                .show();
    }

    @Override
    public void setToken(String phoneNumber, String token) {
        // Stored for submit. The toast only confirms that the code was correct.
        smsPhoneNumber = phoneNumber;
        smsToken = token;
        Toast.makeText(getActivity(), "验证码正确", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void setGpsLocation(Location location) {
        this.location = location;
    }

    @Override
    public void setIdCardReadInProgress(boolean inProgress) {
        if (inProgress) {
            showProgress("正在读取身份证……");
        } else {
            dismissDialog();
        }
    }

    @Override
    public void setIDCardReadError(Throwable e) {
        // Card read failures use the same error dialog as every other error.
        setError(e);
    }

    @Override
    public void setIDCardReadSuccess(IdCardCollect cardInfo) {
        // Closes the reading dialog, keeps the card for submit and shows its name and number.
        dismissDialog();
        this.cardInfo = cardInfo;
        textViewCardName.setText(cardInfo.getChineseName());
        textViewCardNumber.setText(cardInfo.getIdentifyCode());
    }

    @Override
    public void setInProgress() {
        showProgress("正在提交……");
    }

    @Override
    public void setSuccessByInfo(MemberBindResponse info) {
        dismissDialog();
        // Passes the bind response, which carries both the profile and the token, to
        // LoginActivity.signIn with this activity.
        LoginActivity.signIn(getActivity(), info);
    }

    @Override
    public void onDestroyView() {
        // Closing the dialog before the views go keeps it from outliving the fragment's window.
        dismissDialog();
        super.onDestroyView();
    }
}
