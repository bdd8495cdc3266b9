/*
 * Adds three callbacks to the base submit view: resend progress, resend success and the token from
 * a code check.
 */
package cn.calraria.nanxj.component.sms;

import cn.calraria.nanxj.base.BaseSubmitView;

public interface SmsView extends BaseSubmitView {
    void setResendSuccess();

    void setInResend();

    void setToken(String phoneNumber, String token);
}
