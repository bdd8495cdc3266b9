/*
 * The registration screen as the presenter sees it. There is one method for each progress, result
 * or error of the SMS resend, the code check, the location, the card read and the bind.
 */
package cn.calraria.nanxj.component.register;

import cn.calraria.nanxj.model.api.Location;
import cn.calraria.nanxj.model.api.MemberBindResponse;
import cn.calraria.nanxj.model.idcardapi.IdCardCollect;

import com.hannesdorfmann.mosby.mvp.MvpView;

public interface RegisterView extends MvpView {
    void setInResend();

    void setResendSuccess();

    void setError(Throwable e);

    void setToken(String phoneNumber, String token);

    void setGpsLocation(Location location);

    void setIdCardReadInProgress(boolean inProgress);

    void setIDCardReadError(Throwable e);

    void setIDCardReadSuccess(IdCardCollect cardInfo);

    void setInProgress();

    void setSuccessByInfo(MemberBindResponse info);
}
