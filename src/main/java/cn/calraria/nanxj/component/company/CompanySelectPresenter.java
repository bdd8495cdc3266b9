/*
 * Fetches company and division lists asynchronously from the shared API client and hands each
 * result to the attached view. A response counts as success only when the HTTP call succeeds and
 * the body carries neither a code nor a status. Other failures become showError calls, except that
 * a 404 or unparseable JSON opens the maintenance screen through IntentStarter. Both request
 * methods share this handling, but only company loads call showContent afterwards.
 */
package cn.calraria.nanxj.component.company;

import android.content.Context;

import cn.calraria.nanxj.R;
import cn.calraria.nanxj.component.IntentStarter;
import cn.calraria.nanxj.model.api.BaseResultUpgrade;
import cn.calraria.nanxj.model.api.Company;
import cn.calraria.nanxj.model.api.Division;
import cn.calraria.nanxj.model.api.NanxjAPI;
import cn.calraria.nanxj.model.api.NanxjAPIHolder;

import com.google.gson.stream.MalformedJsonException;
import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;

import java.net.UnknownHostException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Callback;
import retrofit2.Response;

/**
 * 企业列表查找
 */
public class CompanySelectPresenter extends MvpBasePresenter<CompanySelectView> {
    private static final Logger logger = LoggerFactory.getLogger(CompanySelectPresenter.class);
    /**
     * One client obtained from NanxjAPIHolder serves both kinds of request.
     */
    private NanxjAPI api = NanxjAPIHolder.getApi();
    private Context context;

    public CompanySelectPresenter(Context context) {
        // Holding the application context rather than the activity means callbacks that arrive
        // late never reference a finished activity; it is only used to open the maintenance screen
        // and to read strings.
        this.context = context.getApplicationContext();
    }

    /**
     * 请求企业列表
     * @param phoneNumber 电话号码
     * @param pullToRefresh 是否刷新
     */
    public void loadCompanys(String dcode, String keyword, String phoneNumber, final boolean pullToRefresh) {
        // enqueue returns at once, and the result arrives later in one of the two callbacks below.
        api.getCompanysList(dcode, keyword, phoneNumber, null, 100000).
                enqueue(new Callback<BaseResultUpgrade<List<Company>>>() {
            @Override
            public void onResponse(Response<BaseResultUpgrade<List<Company>>> response) {
                // The view may detach before the reply arrives; then the result is dropped without
                // touching the UI.
                if (isViewAttached()) {
                    if (response.isSuccess()) {
                        // A successful HTTP reply can still carry a server-side error, signalled
                        // by a non-null code or status; the body then supplies the throwable to
                        // show.
                        if(response.body().getCode() == null && response.body().getStatus() == null ) {
                            getView().setData(response.body().getData());
                            // This ends the loading state started by searchCompany or by the
                            // initial load.
                            getView().showContent();
                        } else {
                            logger.error("错误信息：{}", response.body().throwable());
                            getView().showError(response.body().throwable(), pullToRefresh);
                        }
                    } else {
                        // A 404 is treated as the service being down for maintenance rather than
                        // as an ordinary error.
                        if(response.code() == 404) {
                            IntentStarter.showMaintain(context);
                        }else {
                            // 非成功响应没有 body
                            getView().showError(new Throwable(response.message()), pullToRefresh);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                if(isViewAttached()) {
                    // Unparseable JSON also means maintenance, and an unknown host becomes the
                    // localized network-error message instead of the raw exception text.
                    if(t instanceof MalformedJsonException) {
                        IntentStarter.showMaintain(context);
                    }else if(t instanceof UnknownHostException) {
                        getView().showError(new Throwable(context.getString(R.string.msg_net_connect_error)), pullToRefresh);
                    }else {
                        getView().showError(t, pullToRefresh);
                    }
                }
            }
        });
    }

    /**
     * 请求部门列表
     * @param phoneNumber 电话号码
     * @param pullToRefresh 是否刷新
     */
    public void loadDivisions(String keyword, String phoneNumber, final boolean pullToRefresh) {
        // Uses the same success test and error routing as loadCompanys, but success only delivers
        // the list, because the divisions feed a drop-down inside content that is already showing.
        api.getDivisionList(keyword, phoneNumber, null, 100000).
                enqueue(new Callback<BaseResultUpgrade<List<Division>>>() {
                    @Override
                    public void onResponse(Response<BaseResultUpgrade<List<Division>>> response) {
                        if (isViewAttached()) {
                            if (response.isSuccess()) {
                                if(response.body().getCode() == null && response.body().getStatus() == null ) {
                                    getView().setDivisionData(response.body().getData());

                                } else {
                                    logger.error("错误信息：{}", response.body().throwable());
                                    getView().showError(response.body().throwable(), pullToRefresh);
                                }
                            } else {
                                if(response.code() == 404) {
                                    IntentStarter.showMaintain(context);
                                }else {
                                    // 非成功响应没有 body
                                    getView().showError(new Throwable(response.message()), pullToRefresh);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        if(isViewAttached()) {
                            if(t instanceof MalformedJsonException) {
                                IntentStarter.showMaintain(context);
                            }else if(t instanceof UnknownHostException) {
                                getView().showError(new Throwable(context.getString(R.string.msg_net_connect_error)), pullToRefresh);
                            }else {
                                getView().showError(t, pullToRefresh);
                            }
                        }
                    }
                });
    }

}
