/*
 * Drives the main collection screen. It shows today's cached and reported counts, a left drawer of
 * account and settings actions, and modal dialogs for upload progress and results, and it hands
 * data work to CollectListPresenter. Results from the presenter arrive through the overridden
 * CollectListView methods. On each resume it refreshes counts through init and queries the update
 * endpoint. Account unbinding and cancellation call NanxjAPI directly; on success they wipe both
 * local databases, overwrite the saved token and return to login.
 */
package cn.calraria.nanxj.component.collectlist;

import android.content.DialogInterface;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.calraria.nanxj.R;
import cn.calraria.nanxj.base.BaseMvpViewStateFragment;
import cn.calraria.nanxj.component.IntentStarter;
import cn.calraria.nanxj.component.checkupdate.AutoUpdateFragment;
import cn.calraria.nanxj.component.report.select.ReportSelectDialog;
import cn.calraria.nanxj.db.ExpressDBOperation;
import cn.calraria.nanxj.db.IdcardDBOperation;
import cn.calraria.nanxj.model.AccessTokenPref;
import cn.calraria.nanxj.model.MachineInfo;
import cn.calraria.nanxj.model.MemberInfo;
import cn.calraria.nanxj.model.SettingPref;
import cn.calraria.nanxj.model.api.AppUpdateInfoRequest;
import cn.calraria.nanxj.model.api.AppUpdateInfoResponse;
import cn.calraria.nanxj.model.api.BaseResultUpgrade;
import cn.calraria.nanxj.model.api.Location;
import cn.calraria.nanxj.model.api.NanxjAPI;
import cn.calraria.nanxj.model.api.NanxjAPIHolder;
import cn.calraria.nanxj.model.api.UserCancelRequest;
import cn.calraria.nanxj.model.api.UserUnbindRequest;
import cn.calraria.nanxj.recevier.NetStateReceiver;
import cn.calraria.nanxj.util.NetUtils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.stream.MalformedJsonException;
import com.hannesdorfmann.mosby.mvp.viewstate.ViewState;

import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Callback;
import retrofit2.Response;

/**
 * This is a Mosby view-state fragment: the framework obtains the presenter from createPresenter
 * and calls onNewViewStateInstance when no saved view state exists.
 */
public class CollectListActivityFragment extends BaseMvpViewStateFragment<CollectListView, CollectListPresenter> implements CollectListView {
    private static final Logger logger = LoggerFactory.getLogger(CollectListActivityFragment.class);

    private static final int REQUEST_CODE_SCAN_CODE = 2019;
    private static final int REQUEST_CODE_REPORT_CODE = 2020;

    @Bind(R.id.menuCheckExpressNumber) LinearLayout menuCheckExpressNumber;
    @Bind(R.id.menuTop) RelativeLayout menuTop;

    // action menu button
    @Bind(R.id.menuChangePassword) LinearLayout menuChangePassword;

    // upload set
    @Bind(R.id.menuUploadSet) LinearLayout menuUploadSet;
    @Bind(R.id.menuUpload) LinearLayout menuUpload;
    @Bind(R.id.menuUploadState) ImageView menuUploadState;

    @Bind(R.id.left_drawer) LinearLayout leftDrawer;
    @Bind(R.id.drawer_layout) DrawerLayout drawerLayout;

    // header view
    @Bind(R.id.cachedTextView) TextView cachedTextView;
    @Bind(R.id.uploadedTextView) TextView uploadedTextView;
    /**
     * Holds the most recent progress or message dialog. Most handlers dismiss and replace it,
     * setProgressTip edits it in place, and onDestroyView dismisses it so it does not outlive the
     * view.
     */
    MaterialDialog dialog;

    // menu button
    @Bind(R.id.menuClear) LinearLayout menuClear;
    @Bind(R.id.menuCheckupdate) LinearLayout menuCheckUpdate;
    @Bind(R.id.menuUnbind) LinearLayout menuUnbind;
    @Bind(R.id.menuCancel) LinearLayout menuCancel;

    @Bind(R.id.homeCompany) TextView homeCompany;
    @Bind(R.id.homeTime) TextView homeTime;
    @Bind(R.id.menuName) TextView menuName;
    @Bind(R.id.menuCompany) TextView menuCompany;
    // avatar
    @Bind(R.id.menuPhoto) ImageView menuPhoto;

    // add express box number
    @Bind(R.id.homeAddLinear) LinearLayout homeAddLinear;
    // app version
    @Bind(R.id.tvAppVersion) TextView tvAppVersion;

    /**
     * Taken from NanxjAPIHolder when the fragment instance is created, then reused for every
     * request below.
     */
    private NanxjAPI api = NanxjAPIHolder.getApi();

    private ExpressDBOperation dbOperation;

    private IdcardDBOperation idcardDBOperation;

    /**
     * Filled by setGpsLocation after onNewViewStateInstance asks the presenter for a location.
     * unbind and usercancel send whatever this holds when the user confirms, which is null until a
     * location has arrived.
     */
    private Location location;

    /**
     * Today's count of cached records, refreshed by setCount. unbind refuses to proceed while it
     * is non-zero, so unuploaded records are not deleted by an unbind.
     */
    private int cacheCount = 0;

    /**
     * Created and registered in onStart and unregistered in onStop, so it receives connectivity
     * broadcasts only while the fragment is started.
     */
    private NetStateReceiver netStateReceiver;


    @Override
    public ViewState createViewState() {
        return new CollectListViewState();
    }



    @Override
    public void onDestroyView() {
        // Unbinding sets the view fields to null. Dismissing the dialog afterwards keeps it from
        // staying attached to a window the fragment no longer shows.
        super.onDestroyView();
        ButterKnife.unbind(this);
        if(dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void onNewViewStateInstance() {
        // Runs only when Mosby has no restored view state, so the location request fires on fresh
        // creation and not when state is restored.
        getPresenter().doGetLocation();
    }

    @Override
    public CollectListPresenter createPresenter() {
        return new CollectListPresenter(getActivity());
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_collect_list, container, false);
        // Must run before any @Bind field is used; it fills the fields and attaches the click
        // handlers.
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Runs after onCreateView, so the bound upload views exist for changeUploadButton. The two
        // database helpers are created here, before onResume calls init and setCount later reads
        // dbOperation.
        super.onViewCreated(view, savedInstanceState);

        tvAppVersion.setText("2.1.0.8.release");

        changeUploadButton(SettingPref.readUploadSet(getActivity()));
        dbOperation = new ExpressDBOperation(getActivity());
        idcardDBOperation = new IdcardDBOperation(getActivity());
    }

    @Override
    public void setInProgress() {

        // Replaces any current dialog with an indeterminate progress dialog. Its neutral button
        // asks the presenter to cancel the upload in flight, and setProgressTip changes its text
        // while it shows.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        dialog = new MaterialDialog.Builder(getActivity())
                .content("正在提交")
                .progress(true, 0)
                .neutralText("取消")
                .onNeutral(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        getPresenter().cancelSendCollect();
                    }
                })
                .show();
    }

    @Override
    public void setError(Throwable e) {
        // Shows the throwable's localized message in place of any current dialog. Cancelling with
        // back or an outside touch runs reset, which dismisses the dialog and clears the field.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        dialog = new MaterialDialog.Builder(getActivity())
                .title(R.string.dialog_title)
                .content(e.getLocalizedMessage())
                .positiveText(R.string.dialog_agree)
                .cancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        reset();
                    }
                }).show();
    }

    @Override
    public void setSuccess() {
        // init runs first, so the counts refresh while the confirmation dialog is showing.
        init();  // 重置卡片信息
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        dialog = new MaterialDialog.Builder(getActivity())
                .title(R.string.dialog_title)
                .content("信息已提交")
                .positiveText(R.string.dialog_agree)
                .cancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        reset();
                    }
                }).show();
    }

    @Override
    public void reset() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void submit() {

    }

    @OnClick(R.id.homeAddLinear)
    public void toAdd() {
        // Opens the express collection screen through IntentStarter. The counts refresh on return
        // because onResume calls init.
        IntentStarter.showExpressCollect(getActivity());

    }

    // show personInfo
    @OnClick({R.id.menuCompany, R.id.menuPhoto, R.id.menuName, R.id.tvMe})
    public void showPersonInfo() {
        // Reached from the avatar, the name, the company label and tvMe.
        IntentStarter.showUserInfo(getActivity());
    }

    @OnClick(R.id.menuUploadSet)
    public void uploadSet() {
        // Flips the stored upload setting and reads it back before redrawing, so the drawer
        // reflects what was actually saved. For example, a stored false becomes true, the icon
        // switches to on and the upload entry becomes visible.
        SettingPref.saveUploadSet(getActivity(), !SettingPref.readUploadSet(getActivity()));
        changeUploadButton(SettingPref.readUploadSet(getActivity()));
    }

    @OnClick({R.id.menuCheckExpressNumber, R.id.tvScan})
    public void checkExpressNumber() {
        // Reached from both the drawer entry and the main-screen scan view.
        IntentStarter.showScan(getActivity());
    }

    @OnClick(R.id.tvReport)
    public void expressReport() {
        // Builds a new ReportSelectDialog on each click.
        new ReportSelectDialog(getActivity()).show();
    }


    /**
     * true shows the on icon and makes menuUpload visible. false shows the off icon and sets
     * menuUpload to GONE, so it also takes no space in the drawer.
     */
    public void changeUploadButton(boolean flag) {
        if (flag) {
            menuUploadState.setImageResource(R.drawable.icon_drawer_on);
            menuUpload.setVisibility(View.VISIBLE);
        } else {
            menuUploadState.setImageResource(R.drawable.icon_drawer_off);
            menuUpload.setVisibility(View.GONE);
        }
    }

    // user logout
    @OnClick({R.id.menuLogout, R.id.tvQuit})
    public void logout() {

        // Asks for confirmation. On confirm it overwrites the saved access token, calls
        // NanxjAPIHolder.createApi, opens login and finishes the host activity; declining only
        // dismisses. Unlike unbind, this path keeps both local databases.
        dialog = new MaterialDialog.Builder(getActivity())
                .title(R.string.dialog_title)
                .content("确认退出登陆？")
                .positiveText(R.string.dialog_sure)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                        AccessTokenPref.save(getActivity(), "");
                        NanxjAPIHolder.createApi(getActivity());
                        IntentStarter.showLogin(getActivity());
                        getActivity().finish();
                    }
                })
                .negativeText(R.string.dialog_disagree)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        reset();
                    }
                })
                .show();

    }

    // 解除绑定user
    @OnClick({R.id.menuUnbind, R.id.tvUnbind})
    public void unbind() {

        // 如果有未上报缓存
        if(cacheCount != 0) {
            // A non-zero cacheCount means some of today's records are still cached locally. The
            // request is refused with a prompt, because a successful unbind would delete those
            // records.
            new MaterialDialog.Builder(this.getActivity())
                    .title("提示")
                    .content("请先上传缓存数据，再执行解绑操作")
                    .positiveText("确定")
                    .cancelable(true)
                    .show();
            return;
        }

        dialog = new MaterialDialog.Builder(getActivity())
                .title(R.string.dialog_title)
                .content("确认解除绑定？")
                .positiveText(R.string.dialog_sure)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                        // Sends the location field as it stands at confirmation time.
                        UserUnbindRequest userUnbindRequest = new UserUnbindRequest("2.1.0", location);
                        api.unbind(userUnbindRequest).enqueue(new Callback<BaseResultUpgrade<Void>>() {
                            @Override
                            public void onResponse(Response<BaseResultUpgrade<Void>> response) {
                                // The response can arrive after the view is gone; returning early
                                // avoids touching a detached fragment whose view fields are null.
                                if (!getPresenter().isViewAttached()) return;

                                if(response.isSuccess()) {

                                    // The checks run in order. First comes a maintenance reply
                                    // detected by NetUtils.isResponseReplace. Next, a non-null
                                    // code or status in the body is treated as a server error: it
                                    // is logged and the failure prompt is shown. Only when both
                                    // checks pass is the call treated as success.
                                    if(NetUtils.isResponseReplace(response)) {  // 停机维护
                                        IntentStarter.showMaintain(getActivity());

                                    } else if (response.body().getCode() != null || response.body().getStatus() != null) {
                                        logger.error("错误信息：{}", response.body().throwable());
                                        unbindFail();

                                    } else { //正常

                                        // Both local databases are cleared before the token is
                                        // overwritten, so nothing cached remains for the next
                                        // login on this device.
                                        dbOperation.delete();
                                        idcardDBOperation.delete();

                                        AccessTokenPref.save(getActivity(), "");
                                        NanxjAPIHolder.createApi(getActivity());
                                        IntentStarter.showLogin(getActivity());
                                        getActivity().finish();
                                    }

                                } else {

                                    // An unsuccessful HTTP response with code 404 is also treated
                                    // as maintenance; any other status shows the unbind failure
                                    // prompt.
                                    if (response.code() == 404) {  //停机维护
                                        IntentStarter.showMaintain(getActivity());

                                    } else {    //失败
                                        unbindFail();
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Throwable t) {
                                if (!getPresenter().isViewAttached()) return;

                                // Transport errors of any kind end in the same failure prompt.
                                unbindFail();
                            }
                        });

                    }
                })
                .negativeText(R.string.dialog_disagree)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        reset();
                    }
                })
                .show();

    }

    // 注销user（删除本地缓存）
    @OnClick({R.id.menuCancel})
    public void usercancel() {

        // Same request-and-response flow as unbind, but it calls the cancel endpoint, has no
        // cached-data guard, and shows its own failure prompt.
        dialog = new MaterialDialog.Builder(getActivity())
                .title(R.string.dialog_title)
                .content("确认注销？")
                .positiveText(R.string.dialog_sure)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                        UserCancelRequest userCancelRequest = new UserCancelRequest("2.1.0", location);
                        api.cancel(userCancelRequest).enqueue(new Callback<BaseResultUpgrade<Void>>() {
                            @Override
                            public void onResponse(Response<BaseResultUpgrade<Void>> response) {
                                if (!getPresenter().isViewAttached()) return;

                                if(response.isSuccess()) {

                                    // Same decision order as unbind: maintenance, then a body code
                                    // or status as error, then success, which clears both
                                    // databases and returns to login.
                                    if(NetUtils.isResponseReplace(response)) {  // 停机维护
                                        IntentStarter.showMaintain(getActivity());

                                    } else if (response.body().getCode() != null || response.body().getStatus() != null) {
                                        logger.error("错误信息：{}", response.body().throwable());
                                        usercancelFail();

                                    } else { //正常

                                        dbOperation.delete();
                                        idcardDBOperation.delete();

                                        AccessTokenPref.save(getActivity(), "");
                                        NanxjAPIHolder.createApi(getActivity());
                                        IntentStarter.showLogin(getActivity());
                                        getActivity().finish();
                                    }

                                } else {

                                    if (response.code() == 404) {  //停机维护
                                        IntentStarter.showMaintain(getActivity());

                                    } else {    //失败
                                        usercancelFail();
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Throwable t) {
                                if (!getPresenter().isViewAttached()) return;

                                usercancelFail();
                            }
                        });

                    }
                })
                .negativeText(R.string.dialog_disagree)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        reset();
                    }
                })
                .show();

    }

    // 关于
    @OnClick(R.id.menuAbout)
    public void showAbout() {
        IntentStarter.showAbout(getActivity());
    }

    // show menu
    @OnClick({R.id.menuButton, R.id.menuButtonll})
    public void menuButton() {
        // Toggles the left drawer based on whether it is open right now.
        if(drawerLayout.isDrawerOpen(Gravity.LEFT)) {
            drawerLayout.closeDrawer(Gravity.LEFT);
        } else {
            drawerLayout.openDrawer(Gravity.LEFT);
        }
    }

    /**
     * Refreshes the counts and header texts each time the screen returns to the foreground, then
     * checks for updates silently: a prompt appears only when a newer build is reported.
     */
    @Override
    public void onResume() {
        super.onResume();
        init();

        MemberInfo memberInfo = MemberInfo.getInstance();

        this.menuName.setText(memberInfo.getName());
        // The date is formatted with a Chinese year-month-day pattern in the default locale on
        // every resume.
        this.homeTime.setText(new SimpleDateFormat("yyyy年MM月dd日").format(new Date()));
        this.homeCompany.setText(memberInfo.getCompanyName() != null ? memberInfo.getCompanyName() : "");
        this.menuCompany.setText(memberInfo.getCompanyName() != null ? memberInfo.getCompanyName() : "");

        AppUpdateInfoRequest appUpdateInfoRequest = new AppUpdateInfoRequest(new MachineInfo(getActivity(), null), getActivity());

        // The platform argument is fixed to "android"; the request carries this device's
        // MachineInfo.
        api.checkUpdate("android", appUpdateInfoRequest).enqueue(new Callback<BaseResultUpgrade<AppUpdateInfoResponse>>() {
            @Override
            public void onResponse(Response<BaseResultUpgrade<AppUpdateInfoResponse>> response) {
                if (!getPresenter().isViewAttached()) return;

                if (response.isSuccess()) {

                    // A non-null code or status in the body means the server rejected the request;
                    // the error is logged and the failure prompt is shown.
                    if (response.body().getCode() != null || response.body().getStatus() != null) {
                        logger.error("错误信息：{}", response.body().throwable());
                        checkUpdateFail();

                    } else {    // 正确

                        final AppUpdateInfoResponse appUpdateInfoResponse = response.body().getData();

                        // A null buildNum, or one of 8 or less, leaves the user undisturbed. A
                        // value such as 9 opens the dialog. The dialog is not cancelable, so back
                        // and outside touches do not close it.
                        if (appUpdateInfoResponse.getBuildNum() != null && appUpdateInfoResponse.getBuildNum() > 8) {
                            new MaterialDialog.Builder(getActivity())
                                    .title("发现新版本")
                                    .content(appUpdateInfoResponse.getChangeLog())
                                    .positiveText("更新")
                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                           // Starts AutoUpdateFragment as a dialog with the uri
                                           // returned by the server and the app name as its title
                                           // argument.
                                           AutoUpdateFragment.startAsDialog(getActivity(), appUpdateInfoResponse.getUri(), getString(R.string.app_name));
                                        }
                                    })
                                    .cancelable(false)
                                    .show();
                        }
                    }

                } else {
                    // An unsuccessful HTTP response with code 404 is treated as maintenance; any
                    // other status shows the failure prompt.
                    if (response.code() == 404) {  //停机维护
                        IntentStarter.showMaintain(getActivity());

                    } else {
                        checkUpdateFail();
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                if (!getPresenter().isViewAttached()) return;

                // Unparseable JSON is treated as maintenance. An unknown host is ignored, so
                // resuming without a network shows no update error. Any other failure shows the
                // prompt.
                if (t instanceof MalformedJsonException) {
                    IntentStarter.showMaintain(getActivity());
                } else if (t instanceof UnknownHostException) {
                    // network stop
                } else {
                    checkUpdateFail();
                }
            }
        });

    }

    public void init() {
       // Called from onResume and setSuccess to ask the presenter for fresh upload figures.
       getPresenter().getUploadInfo(0);
    }

    @OnClick(R.id.menuUpload)
    public void uploadInfo() {
       // Starts the presenter's upload of collected info.
       getPresenter().doSendCollectInfo();
    }

    @Override
    public void setProgressTip(String msg) {
        // Only updates an existing dialog; when none is showing, the message is dropped.
        if (dialog != null) {
            dialog.setContent(msg);
        }
    }


    @OnClick(R.id.menuClear)
    public void clearDB() {
        // Dismisses any current dialog before asking for confirmation.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        dialog = new MaterialDialog.Builder(getActivity())
                .title("清理缓存")
                .content("确认清除已采集的缓存信息？")
                .positiveText("确认")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Only the express database is cleared here; the id card database is
                        // untouched. The count labels are not refreshed by this handler.
                        if(dbOperation.delete()) {
                            Toast.makeText(getActivity(), "已清除所有缓存", Toast.LENGTH_SHORT).show();
                        }else {
                            Toast.makeText(getActivity(), "清理失败", Toast.LENGTH_SHORT).show();
                        }

                    }
                })
                .neutralText("取消")
                .onNeutral(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        reset();
                    }
                })
                .show();
    }

    @OnClick({R.id.menuChangePassword, R.id.ivSetting})
    public void changePassword() {
        IntentStarter.showChangePassword(getActivity());
    }

    @OnClick(R.id.menuCheckupdate)
    public void checkUpdate() {

        // Manual version of the resume check. It also tells the user when no newer build exists,
        // and any unsuccessful HTTP status goes straight to the failure prompt.
        AppUpdateInfoRequest appUpdateInfoRequest = new AppUpdateInfoRequest(new MachineInfo(getActivity(), null), getActivity());

        api.checkUpdate("android", appUpdateInfoRequest).enqueue(new Callback<BaseResultUpgrade<AppUpdateInfoResponse>>() {
            @Override
            public void onResponse(Response<BaseResultUpgrade<AppUpdateInfoResponse>> response) {
                if (!getPresenter().isViewAttached()) return;

                if(response.isSuccess()) {

                    if(response.body().getCode() != null || response.body().getStatus() != null) {
                        logger.error("错误信息：{}", response.body().throwable());
                        checkUpdateFail();

                    } else {    // 正确

                        final AppUpdateInfoResponse appUpdateInfoResponse = response.body().getData();

                        // Uses the same build threshold as the resume check.
                        if(appUpdateInfoResponse.getBuildNum() != null && appUpdateInfoResponse.getBuildNum() > 8) {
                            new MaterialDialog.Builder(getActivity())
                                    .title("发现新版本")
                                    .content(appUpdateInfoResponse.getChangeLog())
                                    .positiveText("更新")
                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            AutoUpdateFragment.startAsDialog(getActivity(), appUpdateInfoResponse.getUri(), getString(R.string.app_name));

                                        }
                                    })
                                    .cancelable(false)
                                    .show();

                        } else if(response.code() == 404) {
                            IntentStarter.showMaintain(getActivity());
                        } else {
                            // Shown when buildNum is null or not above 8.
                            new MaterialDialog.Builder(getActivity())
                                    .title("提示")
                                    .content("暂无更新")
                                    .positiveText("确定")
                                    .cancelable(true)
                                    .show();
                        }
                    }

                } else {
                    // Unlike the resume check, an unsuccessful status here never leads to the
                    // maintenance screen.
                    checkUpdateFail();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                if (!getPresenter().isViewAttached()) return;

                // Only malformed JSON is treated as maintenance; an unknown host is reported as a
                // failure here, unlike on resume.
                if (t instanceof MalformedJsonException) {    // 停机维护
                    IntentStarter.showMaintain(getActivity());

                } else {
                    checkUpdateFail();
                }
            }
        });

    }

    private void checkUpdateFail() {
        // This and the two helpers below each show a cancelable one-button notice without touching
        // the dialog field, so the notice can appear over an existing dialog.
        new MaterialDialog.Builder(getActivity())
                .title("提示")
                .content("检查更新失败")
                .positiveText("确定")
                .cancelable(true)
                .show();
    }

    private void unbindFail() {
        new MaterialDialog.Builder(getActivity())
                .title("提示")
                .content("解除绑定失败")
                .positiveText("确定")
                .cancelable(true)
                .show();
    }

    private void usercancelFail() {
        new MaterialDialog.Builder(getActivity())
                .title("提示")
                .content("注销失败")
                .positiveText("确定")
                .cancelable(true)
                .show();
    }

    @Override
    public void setCount(Integer statNum) {
        // Counts today's cached records by passing today's date as an eight-digit integer parsed
        // from yyyyMMdd, that is year*10000 + month*100 + day.
        int todayCount = dbOperation.countToday(Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(new Date())));
        // The stored count feeds the unbind guard; statNum, the reported count passed in, is only
        // displayed.
        cacheCount = todayCount;
        cachedTextView.setText(""+todayCount);
        uploadedTextView.setText(""+statNum);  // 今日已上报
    }

    @Override
    public void setNothingUpload() {
        // Shown when there is nothing cached to submit, replacing any current dialog; cancelling
        // it runs reset.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        dialog = new MaterialDialog.Builder(getActivity())
                .title(R.string.dialog_title)
                .content("没有缓存数据可以提交")
                .positiveText(R.string.dialog_agree)
                .cancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        reset();
                    }
                }).show();
    }

    @Override
    public void setGpsLocation(Location loc) {
        // Stores the location for the later unbind and cancellation requests.
        this.location = loc;
    }

    // show help
    @OnClick(R.id.ivProblem)
    public void showHelp() {
        // Opens an in-app web page with the given title; showProcess below does the same for a
        // second page.
        IntentStarter.showWeb(getActivity(), "常见问题", "http://www.portal.example:7000/html/help/index.html");
    }

    // show Process
    @OnClick(R.id.btnProcess)
    public void showProcess() {
        IntentStarter.showWeb(getActivity(), "新手指引", "http://www.portal.example:7000/html/process/index.html");
    }

    // show blackman
    @OnClick(R.id.txt_blackman)
    public void goBlackman() {
        // Opens the screen reached through IntentStarter.showBlackman.
        IntentStarter.showBlackman(getActivity());
    }

    @Override
    public void onStart() {
        // The receiver is rebuilt and registered on every start. Its disable callback reports lost
        // connectivity through setError, which replaces any dialog currently showing. The enable
        // callback does nothing.
        netStateReceiver = NetStateReceiver.newInstance(new NetStateReceiver.NetStateChangeCallback() {
            @Override
            public void enable() {}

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
        // Unregisters the receiver registered in onStart. The two calls must stay paired, because
        // unregisterReceiver throws for a receiver that is not registered.
        getActivity().unregisterReceiver(netStateReceiver);
        super.onStop();
    }
}
