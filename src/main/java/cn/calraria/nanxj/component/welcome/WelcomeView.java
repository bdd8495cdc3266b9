/*
 * The four outcomes of the startup screen: a loaded profile, the guide, an error, or a reset.
 */
package cn.calraria.nanxj.component.welcome;

import cn.calraria.nanxj.model.api.MemberProfileResponse;

import com.hannesdorfmann.mosby.mvp.MvpView;

public interface WelcomeView extends MvpView {
    void showSuccess(MemberProfileResponse body);

    void showGuide();

    void setError(Throwable e);

    void reset();
}
