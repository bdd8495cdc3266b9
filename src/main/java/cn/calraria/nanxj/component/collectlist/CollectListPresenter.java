/*
 * Presenter for the index. It asks once for a location, shows it and reuses it in every upload,
 * asks the server for the upload count, and drains the local parcel cache. doSendCollectInfo loads
 * all cached rows, then sendCollect posts them one at a time, deleting each from the cache only
 * after the server accepts it and starting the next from that callback. A failure stops the chain
 * with an error on the view; maintenance replies open the notice instead.
 */
package cn.calraria.nanxj.component.collectlist;

import android.content.Context;

import cn.calraria.nanxj.R;
import cn.calraria.nanxj.component.IntentStarter;
import cn.calraria.nanxj.db.ExpressDBOperation;
import cn.calraria.nanxj.db.IdcardDBOperation;
import cn.calraria.nanxj.model.api.BaseResultUpgrade;
import cn.calraria.nanxj.model.api.CollectRequest;
import cn.calraria.nanxj.model.api.Location;
import cn.calraria.nanxj.model.api.NanxjAPI;
import cn.calraria.nanxj.model.api.NanxjAPIHolder;
import cn.calraria.nanxj.model.api.UploadStatResponse;
import cn.calraria.nanxj.util.NetUtils;
import cn.calraria.nativelib.baidulocation.BaiduLocationClientManager;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.google.gson.stream.MalformedJsonException;
import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;

import java.net.UnknownHostException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Callback;
import retrofit2.Response;

/**
 * Today's counts, the location, and the upload of the cached parcels one after another.
 */
public class CollectListPresenter extends MvpBasePresenter<CollectListView> {
    private static final Logger logger = LoggerFactory.getLogger(CollectListPresenter.class);

    /**
     * An application context, so the presenter holds no activity.
     */
    private Context context;
    private NanxjAPI api = NanxjAPIHolder.getApi();
    private ExpressDBOperation dbOperation;
    private IdcardDBOperation idcardDBOperation;
    /**
     * Null until the first fix arrives; an upload started before then sends a null location.
     */
    private Location location;
    /**
     * Set by cancelSendCollect; the upload stops once the parcel in flight is answered.
     */
    private boolean sendCancelled;

    public CollectListPresenter(Context context) {
        this.context = context.getApplicationContext();
        dbOperation = new ExpressDBOperation(this.context);
        idcardDBOperation = new IdcardDBOperation(this.context);
    }

    public void doGetLocation() {
        BaiduLocationClientManager.getLocationOnce(context, new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                logger.debug("定位类型: {}", bdLocation.getLocType());
                // Stored before the attach check, so later uploads use it even if no view was
                // attached when it came.
                location = Location.of(bdLocation);
                if (isViewAttached()) {
                    getView().setGpsLocation(location);
                }
            }
        });
    }

    /**
     * Asks for the number of parcels uploaded in the stat period; on any failure the count is
     * shown without it.
     */
    public void getUploadInfo(int statType) {
        api.getCollectStat(statType).enqueue(new Callback<BaseResultUpgrade<UploadStatResponse>>() {
            @Override
            public void onResponse(Response<BaseResultUpgrade<UploadStatResponse>> response) {
                if (isViewAttached()) {
                    // The same success rule as ApiCallback: HTTP success with both code and status
                    // null.
                    if (response.isSuccess() && response.body().getCode() == null && response.body().getStatus() == null) {
                        getView().setCount(response.body().getData().getStatNum());
                    } else {
                        // Passes null rather than keeping a stale number.
                        getView().setCount(null);
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                if (isViewAttached()) {
                    getView().setCount(null);
                }
            }
        });
    }

    public void doSendCollectInfo() {
        // Each row is a String array: index 0 the express number, index 1 the key passed to
        // idcardDBOperation.read.
        List<String[]> cached = dbOperation.list();
        if (cached.isEmpty()) {
            getView().setNothingUpload();
            return;
        }
        // Cleared here, so a cancel from an earlier upload does not stop this one.
        sendCancelled = false;
        getView().setInProgress();
        // The list is read once; rows cached during the upload wait for the next run.
        sendCollect(cached, 0);
    }

    public void cancelSendCollect() {
        sendCancelled = true;
    }

    /**
     * Sends the parcel at index and, once it is accepted and left the cache, the next one.
     */
    private void sendCollect(final List<String[]> cached, final int index) {
        // A detached view ends the chain quietly; parcels already sent are gone from the cache and
        // the rest stay for a later run.
        if (!isViewAttached()) {
            return;
        }
        if (index == cached.size()) {
            getView().setSuccess();
            return;
        }
        // Checked only before a new request, so a cancel takes effect after the reply for the
        // parcel in flight; the count is refreshed because some parcels may already have gone.
        if (sendCancelled) {
            getView().reset();
            getUploadInfo(0);
            return;
        }
        // For example, the second of five parcels shows 2/5.
        getView().setProgressTip((index + 1) + "/" + cached.size());
        final String expressNumber = cached.get(index)[0];
        CollectRequest request = new CollectRequest(expressNumber, idcardDBOperation.read(cached.get(index)[1]), location);
        api.collect(request).enqueue(new Callback<BaseResultUpgrade<Void>>() {
            @Override
            public void onResponse(Response<BaseResultUpgrade<Void>> response) {
                if (isViewAttached()) {
                    if (response.isSuccess()) {
                        if (NetUtils.isResponseReplace(response)) {
                            IntentStarter.showMaintain(context);
                        } else if (response.body().getCode() == null && response.body().getStatus() == null) {
                            // Deleted before moving on, so a later failure leaves only unsent
                            // parcels in the cache and a retry never resends accepted ones.
                            dbOperation.delete(expressNumber);
                            // Each step starts from the previous callback, not a loop, so requests
                            // never overlap and the stack does not grow.
                            sendCollect(cached, index + 1);
                        } else {
                            // Any error branch stops the chain without deleting, so the failed
                            // parcel and all after it stay cached.
                            logger.error("错误信息：{}", response.body().throwable());
                            getView().setError(response.body().throwable());
                        }
                    } else if (response.code() == 404) {
                        IntentStarter.showMaintain(context);
                    } else {
                        getView().setError(new Throwable(response.message()));
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                if (isViewAttached()) {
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
}
