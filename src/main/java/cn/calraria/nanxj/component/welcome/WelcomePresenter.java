/*
 * Loads the signed-in member's profile for the launch screen and reports the outcome to
 * WelcomeView. Without a stored token it sends the view to the login guide at once. Otherwise it
 * waits for one location fix, which it only logs, and then requests the profile. Each callback
 * checks that the view is still attached before calling it.
 */
package cn.calraria.nanxj.component.welcome;

import android.content.Context;

import cn.calraria.nanxj.R;
import cn.calraria.nanxj.model.AccessTokenPref;
import cn.calraria.nanxj.model.api.BaseResultUpgrade;
import cn.calraria.nanxj.model.api.MemberProfileResponse;
import cn.calraria.nanxj.model.api.NanxjAPI;
import cn.calraria.nativelib.baidulocation.BaiduLocationClientManager;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;

import java.net.UnknownHostException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Callback;
import retrofit2.Response;

public class WelcomePresenter extends MvpBasePresenter<WelcomeView> {
    private static final Logger logger = LoggerFactory.getLogger(WelcomePresenter.class);

    /**
     * Comes from the fragment's activity. It is used to read the token, get the location and look
     * up strings.
     */
    private Context context;

    public WelcomePresenter(Context context) {
        this.context = context;
    }

    public void doGetMemberProfile(final NanxjAPI api) {
        // If the view has detached, nothing is done.
        if (isViewAttached()) {
            String token = AccessTokenPref.read(context);
            // A missing or empty token goes to the guide without any location or network call.
            if(token == null || token.equals("")) {
                getView().showGuide();
                return;
            }
            // The profile request starts only after one location fix arrives. The fix is logged
            // but not sent.
            BaiduLocationClientManager.getLocationOnce(context, new BDLocationListener() {
                @Override
                public void onReceiveLocation(BDLocation bdLocation) {
                    logger.debug("定位类型: {}", bdLocation.getLocType());
                    logger.debug("经纬度 {}:{}，地址: {}，city: {}", bdLocation.getLongitude(), bdLocation.getLatitude(), bdLocation.getAddrStr(), bdLocation.getCity());
                    api.getMemberProfile().enqueue(new Callback<BaseResultUpgrade<MemberProfileResponse>>() {
                        @Override
                        public void onResponse(Response<BaseResultUpgrade<MemberProfileResponse>> response) {
                            if (isViewAttached()) {
                                if (response.isSuccess()) {
                                    // Null code and null status mean success. Any other result is
                                    // logged and goes to the guide.
                                    if (response.body().getCode() == null && response.body().getStatus() == null) {
                                        getView().showSuccess(response.body().getData());
                                    } else {
                                        logger.error("错误信息：{}", response.body().throwable());
                                        getView().showGuide();
                                    }
                                } else {
                                    // An HTTP error, such as a rejected token, goes to the login
                                    // guide too.
                                    getView().showGuide();
                                }
                            }
                        }

                        @Override
                        public void onFailure(Throwable t) {
                            if (isViewAttached()) {
                                // An unknown host is reported with the network error message. Any
                                // other failure passes its own throwable. Both then go to the
                                // guide, so the login screen opens after the error dialog.
                                if(t instanceof UnknownHostException) {
                                    getView().setError(new Throwable(context.getString(R.string.msg_net_connect_error)));
                                }else {
                                    getView().setError(t);
                                }
                                getView().showGuide();
                            }
                        }
                    });
                }
            });
        }
    }

}
