/*
 * Saves a new company for the member, then reloads the member profile, reporting progress to the
 * attached view. changeCompany marks the view busy and enqueues the save; a successful save calls
 * getMemberInfo, which waits for a one-time location fix, fetches the profile, stores it in
 * MemberInfo and calls setSuccess. A body whose code and status are both null counts as success,
 * any other body becomes an error, and HTTP 404 opens the maintenance screen. Callbacks touch the
 * view only while it is attached. The pending save call is kept so cancelSubmit can cancel it.
 */
package cn.calraria.nanxj.component.userinfo;

import android.content.Context;

import cn.calraria.nanxj.R;
import cn.calraria.nanxj.component.IntentStarter;
import cn.calraria.nanxj.model.MemberInfo;
import cn.calraria.nanxj.model.api.BaseResultUpgrade;
import cn.calraria.nanxj.model.api.MemberProfile;
import cn.calraria.nanxj.model.api.MemberProfileResponse;
import cn.calraria.nanxj.model.api.NanxjAPI;
import cn.calraria.nanxj.model.api.NanxjAPIHolder;
import cn.calraria.nanxj.util.NetUtils;
import cn.calraria.nativelib.baidulocation.BaiduLocationClientManager;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.google.gson.stream.MalformedJsonException;
import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;

import java.net.UnknownHostException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserInfoPresenter extends MvpBasePresenter<UserInfoView> {

    private static final Logger logger = LoggerFactory.getLogger(UserInfoPresenter.class);

    /**
     * Holds the application context rather than the activity, so a presenter outliving its screen
     * does not keep the activity alive.
     */
    private Context context;
    private NanxjAPI api = NanxjAPIHolder.getApi();
    /**
     * The latest save request; each changeCompany replaces it, and cancelSubmit acts on it.
     */
    private Call<BaseResultUpgrade<Void>> changeUserInfo;

    public UserInfoPresenter(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Does nothing when no save was started or the save was already cancelled.
     */
    public void cancelSubmit() {
        if (changeUserInfo != null && !changeUserInfo.isCanceled()) {
            changeUserInfo.cancel();
        }
    }

    public void changeCompany(MemberProfile memberProfile) {
        getView().setInProgress();

        changeUserInfo = api.saveMemberProfile(memberProfile);
        // The callback checks this call, not the field that a later save replaces.
        final Call<BaseResultUpgrade<Void>> save = changeUserInfo;
        changeUserInfo.enqueue(new Callback<BaseResultUpgrade<Void>>() {
            @Override
            public void onResponse(Response<BaseResultUpgrade<Void>> response) {
                if (isViewAttached()) {
                    if (response.isSuccess()) {
                        // A response flagged as replaced sends the user to the maintenance screen
                        // instead of treating the body as a result.
                        if (NetUtils.isResponseReplace(response)) {
                            IntentStarter.showMaintain(context);
                        } else {
                            // Success means both code and status are null; only then is the
                            // profile reloaded, and any other value is shown as the body's error.
                            if (response.body().getCode() == null && response.body().getStatus() == null) {
                                getMemberInfo();
                            } else {
                                logger.error("错误信息：{}", response.body().throwable());
                                getView().setError(response.body().throwable());
                            }
                        }
                    } else {
                        // For a non-success HTTP status, 404 means maintenance; otherwise the
                        // parsed body's error is used if present, else the status message.
                        if (response.code() == 404) {
                            IntentStarter.showMaintain(context);
                        } else {
                            getView().setError(response.body() != null
                                    ? response.body().throwable() : new Throwable(response.message()));
                        }
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // Retrofit reports a cancelled call through onFailure; skipping it avoids an error
                // dialog after the user cancelled, whose cancel listener has already reset the
                // view.
                if (isViewAttached() && !save.isCanceled()) {
                    // An unresolved host is reported as the app's network-connection message
                    // instead of the raw exception.
                    if (t instanceof UnknownHostException) {
                        getView().setError(new Throwable(context.getString(R.string.msg_net_connect_error)));
                    } else {
                        getView().setError(t);
                    }
                }
            }
        });
    }

    /**
     * The location fix is only logged; the profile request starts inside the location callback, so
     * it runs only after a fix arrives and carries no location.
     */
    public void getMemberInfo() {
        BaiduLocationClientManager.getLocationOnce(context, new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                // 打印日志
                logger.debug("定位类型: {}", bdLocation.getLocType());
                logger.debug("经纬度 {}:{}，地址: {}，city: {}", bdLocation.getLongitude(),
                        bdLocation.getLatitude(),
                        bdLocation.getAddrStr(),
                        bdLocation.getCity());

                NanxjAPIHolder.getApi().getMemberProfile()
                        .enqueue(new Callback<BaseResultUpgrade<MemberProfileResponse>>() {
                            @Override
                            public void onResponse(Response<BaseResultUpgrade<MemberProfileResponse>> response) {
                                if (isViewAttached()) {
                                    if (response.isSuccess()) {
                                        if (response.body().getCode() == null && response.body().getStatus() == null) {
                                            MemberProfileResponse memberProfileResponse = response.body().getData();
                                            // Stored before setSuccess because setSuccess reads
                                            // the company name and id back from MemberInfo.
                                            MemberInfo.getInstance().saveMemberInfo(memberProfileResponse);
                                            getView().setSuccess();
                                        } else {
                                            logger.error("错误信息：{}", response.body());
                                            getView().setError(response.body().throwable());
                                        }
                                    } else {
                                        if (response.code() == 404) {
                                            IntentStarter.showMaintain(context);
                                        } else {
                                            getView().setError(response.body() != null
                                                    ? response.body().throwable() : new Throwable(response.message()));
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Throwable t) {
                                if (isViewAttached()) {
                                    // Unparseable JSON is treated as maintenance here, unlike in
                                    // the save callback, where it would surface as an error.
                                    if (t instanceof MalformedJsonException) {
                                        IntentStarter.showMaintain(context);
                                    } else if (t instanceof UnknownHostException) {
                                        getView().setError(new Throwable(context.getString(R.string.msg_net_connect_error)));
                                    } else {
                                        getView().setError(t);
                                    }
                                }
                            }
                        });
            }
        });
    }
}
