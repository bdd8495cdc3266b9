/*
 * Runs the two network steps of SMS verification for an SmsView: sending a code to a phone number,
 * then checking the entered code to get a token. Each step first switches the view into a loading
 * state. It then stores its Retrofit call in a field, so the view's cancel handlers can abort it,
 * and enqueues the call. The callbacks do nothing once the view is detached. They treat a body
 * whose code and status are both null as success, send 404 responses to the maintain screen, and
 * turn other results into setError calls.
 */
package cn.calraria.nanxj.component.sms;

import android.content.Context;
import android.text.TextUtils;

import cn.calraria.nanxj.R;
import cn.calraria.nanxj.component.IntentStarter;
import cn.calraria.nanxj.model.api.BaseResultUpgrade;
import cn.calraria.nanxj.model.api.NanxjAPI;
import cn.calraria.nanxj.model.api.NanxjAPIHolder;
import cn.calraria.nanxj.model.api.SmsVerifyTokenResponse;
import cn.calraria.nanxj.util.NetUtils;

import com.google.gson.stream.MalformedJsonException;
import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;

import java.net.UnknownHostException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SmsPresenter extends MvpBasePresenter<SmsView> {
    private final static Logger logger = LoggerFactory.getLogger(SmsPresenter.class);

    private Context context;

    private NanxjAPI api = NanxjAPIHolder.getApi();

    //用于取消操作
    private Call<BaseResultUpgrade<Void>> callResend;
    private Call<BaseResultUpgrade<SmsVerifyTokenResponse>> callNext;


    public SmsPresenter(Context context) {
        // Keeps the application context rather than the activity, since the callbacks can run
        // after the screen that created the presenter is gone.
        this.context = context.getApplicationContext();
    }

    public void cancelResend() {
        // Does nothing if no resend has started or if it was already cancelled.
        if (callResend != null && !callResend.isCanceled()) callResend.cancel();
    }

    public void cancelSubmit() {
        if (callNext != null && !callNext.isCanceled()) callNext.cancel();
    }

    public void resendSMS(String phoneNumber, String utoken) {
        getView().setInResend();
        // setInResend runs before this check, so an empty number still replaces the sending dialog
        // with an error dialog.
        if (TextUtils.isEmpty(phoneNumber)) {
            getView().setError(new Throwable("手机号不能为空"));
        } else {
            callResend = api.sendSmsMessage(phoneNumber, utoken);
            // The callback checks this call, not the field that a later resend replaces.
            final Call<BaseResultUpgrade<Void>> resend = callResend;
            callResend.enqueue(new Callback<BaseResultUpgrade<Void>>() {
                @Override
                public void onResponse(Response<BaseResultUpgrade<Void>> response) {
                    if (isViewAttached()) {
                        if (response.isSuccess()) {
                            // A response that NetUtils.isResponseReplace flags opens the maintain
                            // screen instead of being read as a result.
                            if (NetUtils.isResponseReplace(response))
                                IntentStarter.showMaintain(context);
                            else if (response.body().getCode() == null && response.body().getStatus() == null) {
                                getView().setResendSuccess();
                            } else {
                                logger.error("错误信息：{}", response.body().throwable());
                                getView().setError(response.body().throwable());
                            }
                        } else {
                            // A failed HTTP status uses the error from the body when one was
                            // parsed, and otherwise the status message.
                            if (response.code() == 404) {
                                IntentStarter.showMaintain(context);
                            } else
                                getView().setError(response.body() != null
                                        ? response.body().throwable() : new Throwable(response.message()));
                        }
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    if (isViewAttached()) {
                        // A cancel made through cancelResend also arrives here, and this check
                        // keeps it from showing an error for a cancel the user chose.
                        if (!resend.isCanceled()) {
                            // An unknown host is reported with the shared connection-error text
                            // instead of the raw exception.
                            if (t instanceof UnknownHostException)
                                getView().setError(new Throwable(context.getString(R.string.msg_net_connect_error)));
                            else
                                getView().setError(t);
                        }
                    }
                }
            });
        }
    }

    public void checkCode(String phoneNumber, String smsCode) {
        getView().setInProgress();

        // Replaces any earlier verify call in callNext, so cancelSubmit only reaches the newest
        // one.
        callNext = api.verifySmsCode(phoneNumber, smsCode);
        final Call<BaseResultUpgrade<SmsVerifyTokenResponse>> check = callNext;
        callNext.enqueue(new Callback<BaseResultUpgrade<SmsVerifyTokenResponse>>() {
            @Override
            public void onResponse(Response<BaseResultUpgrade<SmsVerifyTokenResponse>> response) {
                if (isViewAttached()) {
                    if (response.isSuccess()) {
                        if (response.body().getCode() == null && response.body().getStatus() == null) {
                            // The token goes back with the number that was submitted, not with one
                            // read from the response.
                            getView().setToken(phoneNumber, response.body().getData().getToken());
                        } else {
                            logger.error("错误信息：{}", response.body().throwable());
                            getView().setError(response.body().throwable());
                        }
                    } else {
                        if (response.code() == 404) {
                            IntentStarter.showMaintain(context);
                        } else
                            getView().setError(response.body() != null
                                    ? response.body().throwable() : new Throwable(response.message()));
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                if (isViewAttached()) {
                    // Malformed JSON is checked before the cancel state and opens the maintain
                    // screen instead of an error dialog.
                    if (t instanceof MalformedJsonException) {
                        IntentStarter.showMaintain(context);
                    } else if (!check.isCanceled()) {
                        if (t instanceof UnknownHostException)
                            getView().setError(new Throwable(context.getString(R.string.msg_net_connect_error)));
                        else
                            getView().setError(t);
                    }
                }
            }
        });

    }
}
