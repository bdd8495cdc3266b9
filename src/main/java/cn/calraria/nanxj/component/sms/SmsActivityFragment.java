/*
 * Runs the SMS verification screen: the user enters a phone number, asks for a code to be texted,
 * then submits the code to get a token that goes back to the calling activity. Clicks go to
 * SmsPresenter, which calls back into the SmsView methods here. Each callback records a state in
 * SmsViewState and shows or dismisses the one MaterialDialog held in dialog. After a successful
 * resend, a 60-second TimerCount hides the resend button and shows the seconds left. A
 * connectivity receiver registered between onStart and onStop turns a lost connection into an
 * error dialog.
 */
package cn.calraria.nanxj.component.sms;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.calraria.nanxj.R;
import cn.calraria.nanxj.base.BaseMvpViewStateFragment;
import cn.calraria.nanxj.recevier.NetStateReceiver;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.hannesdorfmann.mosby.mvp.viewstate.ViewState;

import org.apache.commons.lang3.RandomStringUtils;

public class SmsActivityFragment extends BaseMvpViewStateFragment<SmsView, SmsPresenter>
        implements SmsView {

    @Bind(R.id.phoneNumber)
    EditText phoneNumber;
    @Bind(R.id.editSMSCode)
    EditText editSMSCode;
    @Bind(R.id.buttonResend)
    LinearLayout buttonResend;
    @Bind(R.id.buttonSubmit)
    Button buttonSubmit;
    @Bind(R.id.buttonResendText)
    TextView buttonResendText;
    @Bind(R.id.textTimeCount)
    TextView textTimeCount;
    /**
     * The progress or error dialog currently shown. It is set to null once dismissed, so reset,
     * setError and onDestroyView can each close it without dismissing it twice.
     */
    MaterialDialog dialog;
    /**
     * 计时
     */
    TimerCount timerCount = new TimerCount(60000, 1000);
    /**
     * A new receiver is created in each onStart and unregistered in onStop, so each registration
     * is paired with one unregistration.
     */
    private NetStateReceiver netStateReceiver;

    @Override
    public SmsPresenter createPresenter() {
        return new SmsPresenter(getActivity());
    }

    @Override
    public ViewState createViewState() {
        return new SmsViewState();
    }

    @Override
    public void onNewViewStateInstance() {
        // A fresh view state starts with the countdown hidden, leaving only the resend button
        // visible.
        textTimeCount.setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sms, container, false);
        // Binding fills the @Bind fields, which stay valid until ButterKnife.unbind runs in
        // onDestroyView.
        ButterKnife.bind(this, view);

        return view;
    }

    /**
     * 重发短信
     */
    @OnClick(R.id.buttonResend)
    public void resendSMS() {
        // Sends 16 random characters from RandomStringUtils as the token for this request, so each
        // resend uses a different value.
        getPresenter().resendSMS(phoneNumber.getText().toString(), RandomStringUtils.random(16));
    }

    @Override
    public void setInProgress() {
        SmsViewState smsViewState = (SmsViewState) getViewState();
        smsViewState.setShowLoading();

        // Cancelling this dialog, for example with Back, aborts the pending verify call through
        // cancelSubmit and then returns the screen to its initial state.
        dialog = new MaterialDialog.Builder(getActivity())
                .content("正在提交……")
                .progress(true, 0)
                .cancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        getPresenter().cancelSubmit();
                        reset();
                    }
                })
                .show();

    }

    @Override
    public void setError(Throwable e) {
        SmsViewState smsViewState = (SmsViewState) getViewState();
        smsViewState.setShowError(e.getLocalizedMessage());

        // Closes any progress dialog first, so the error dialog replaces it instead of stacking on
        // top of it.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }

        // Any button press or a cancel on the error dialog leads to reset, which clears the state
        // and dismisses this dialog.
        dialog = new MaterialDialog.Builder(getActivity())
                .title(R.string.dialog_title)
                .content(e.getLocalizedMessage())
                .positiveText(R.string.dialog_agree)
                .cancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        reset();
                    }
                })
                .onAny(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        reset();
                    }
                })
                .show();
    }

    @Override
    public void setSuccess() {

    }

    @Override
    public void reset() {
        // Returns the view state to its initial value; this runs after errors, after cancels and
        // after a successful resend.
        SmsViewState smsViewState = (SmsViewState) getViewState();
        smsViewState.setShowInit();

        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    @OnClick(R.id.buttonSubmit)
    public void submit() {
        // Checks locally before any network call. An empty number is reported before an empty
        // code, and either case only shows an error dialog.
        if (TextUtils.isEmpty(phoneNumber.getText())) {
            setError(new Throwable("手机号码不能为空"));
        } else if (TextUtils.isEmpty(editSMSCode.getText())) {
            setError(new Throwable("验证码不能为空"));
        } else
            getPresenter().checkCode(phoneNumber.getText().toString(), editSMSCode.getText().toString());
    }

    @Override
    public void setResendSuccess() {
        // Closes the sending dialog, then starts the 60-second countdown that keeps the resend
        // button hidden.
        reset();
        timerCount.start();
    }

    @Override
    public void setInResend() {
        SmsViewState smsViewState = (SmsViewState) getViewState();
        smsViewState.setShowLoading();

        dialog = new MaterialDialog.Builder(getActivity())
                .content("正在发送信息……")
                .progress(true, 0)
                .cancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        getPresenter().cancelResend();
                        reset();
                    }
                })
                .show();
    }

    @Override
    public void setToken(String phoneNumber, String token) {
        // Hands the token and number back under the extras keys token and phoneNumber with
        // RESULT_OK, then closes the host activity.
        Intent intent = new Intent();
        intent.putExtra("token", token);
        intent.putExtra("phoneNumber", phoneNumber);

        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
        // Cancelling the timer stops later ticks from touching views that unbind has just cleared.
        timerCount.cancel();

        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void onStart() {
        // Only a lost connection is acted on; it raises the same error dialog as other failures,
        // which replaces any progress dialog.
        netStateReceiver = NetStateReceiver.newInstance(new NetStateReceiver.NetStateChangeCallback() {
            @Override
            public void enable() {

            }

            @Override
            public void disable() {
                setError(new Throwable(getString(R.string.msg_net_connect_error)));
            }
        });
        IntentFilter netFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        getActivity().registerReceiver(netStateReceiver, netFilter);

        super.onStart();
    }

    @Override
    public void onStop() {
        // Must match the registration in onStart, because Android throws if a receiver that is not
        // registered is unregistered.
        getActivity().unregisterReceiver(netStateReceiver);
        super.onStop();
    }

    /**
     * Counts down from the total it is given and ticks once per interval; the field uses 60000 ms
     * and 1000 ms.
     */
    private class TimerCount extends CountDownTimer {
        public TimerCount(long millisInFuture, long countDownInterval) {
            //参数依次为总时长,和计时的时间间隔
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            //计时过程显示
            buttonResend.setClickable(false);//防止重复点击
            textTimeCount.setVisibility(View.VISIBLE);
            // Integer division truncates, so 45600 ms left shows as 45s.
            textTimeCount.setText(millisUntilFinished / 1000 + "s");
            buttonResend.setVisibility(View.GONE);
        }

        @Override
        public void onFinish() {
            //计时完毕时触发
            buttonResend.setClickable(true);
            // Brings back the resend button in place of the countdown text.
            textTimeCount.setVisibility(View.GONE);
            buttonResend.setVisibility(View.VISIBLE);
        }
    }
}
