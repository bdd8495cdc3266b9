/*
 * Retrofit callback for the app's BaseResultUpgrade envelope: subclasses supply onSuccess for the
 * unwrapped data and may override onError, while onResponse and onFailure sort every reply into
 * success, the maintenance screen or onError. Replies that arrive once the activity is finishing
 * are dropped.
 */
package cn.calraria.nanxj.component;

import android.app.Activity;

import cn.calraria.nanxj.R;
import cn.calraria.nanxj.model.api.BaseResultUpgrade;
import cn.calraria.nanxj.util.NetUtils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.stream.MalformedJsonException;

import java.net.UnknownHostException;

import retrofit2.Callback;
import retrofit2.Response;

/**
 * A call from a screen without a presenter, answered as the presenters answer theirs: success
 * needs both code and status null; 404, a replaced reply and malformed JSON open the maintenance
 * notice; every other failure shows the error dialog.
 */
public abstract class ApiCallback<T> implements Callback<BaseResultUpgrade<T>> {
    /**
     * Used for the error dialog and the maintenance intent, and reachable from subclasses inside
     * onSuccess.
     */
    protected final Activity activity;

    public ApiCallback(Activity activity) {
        this.activity = activity;
    }

    protected abstract void onSuccess(T data);

    /**
     * The default shows a one-button dialog with the throwable's localized message; override it to
     * handle errors differently.
     */
    protected void onError(Throwable e) {
        new MaterialDialog.Builder(activity)
                .title(R.string.dialog_title)
                .content(e.getLocalizedMessage())
                .positiveText(R.string.dialog_agree)
                .show();
    }

    @Override
    public void onResponse(Response<BaseResultUpgrade<T>> response) {
        // A reply landing while the screen closes does nothing, so no dialog is built on a
        // finishing activity.
        if (activity.isFinishing()) {
            return;
        }
        if (response.isSuccess()) {
            if (NetUtils.isResponseReplace(response)) {
                IntentStarter.showMaintain(activity);
            } else if (response.body().getCode() == null && response.body().getStatus() == null) {
                onSuccess(response.body().getData());
            } else {
                onError(response.body().throwable());
            }
        } else if (response.code() == 404) {
            IntentStarter.showMaintain(activity);
        } else {
            onError(new Throwable(response.message()));
        }
    }

    @Override
    public void onFailure(Throwable t) {
        if (activity.isFinishing()) {
            return;
        }
        if (t instanceof MalformedJsonException) {
            IntentStarter.showMaintain(activity);
        } else if (t instanceof UnknownHostException) {
            onError(new Throwable(activity.getString(R.string.msg_net_connect_error)));
        } else {
            onError(t);
        }
    }
}
