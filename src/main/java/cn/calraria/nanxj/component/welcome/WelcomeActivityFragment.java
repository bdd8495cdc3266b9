/*
 * Runs the app's launch screen: it gets the runtime permissions, makes sure GPS is on, sets up the
 * API client, checks for an app update, then asks WelcomePresenter to load the member profile. The
 * flow is a chain of callbacks: onViewCreated or onRequestPermissionsResult calls
 * initAfterGranted, then afterOpenGps, checkUpdate and doGetMemberProfile. The presenter answers
 * through showSuccess, showGuide or setError, and the first two leave this activity. The api field
 * links afterOpenGps to doGetMemberProfile, so the update check must run after the client is
 * created.
 */
package cn.calraria.nanxj.component.welcome;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v13.app.FragmentCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;

import cn.calraria.nanxj.R;
import cn.calraria.nanxj.base.BaseMvpFragment;
import cn.calraria.nanxj.component.IntentStarter;
import cn.calraria.nanxj.component.checkupdate.AutoUpdateFragment;
import cn.calraria.nanxj.model.AccessTokenPref;
import cn.calraria.nanxj.model.MachineInfo;
import cn.calraria.nanxj.model.MemberInfo;
import cn.calraria.nanxj.model.api.AccessToken;
import cn.calraria.nanxj.model.api.AppUpdateInfoRequest;
import cn.calraria.nanxj.model.api.AppUpdateInfoResponse;
import cn.calraria.nanxj.model.api.BaseResultUpgrade;
import cn.calraria.nanxj.model.api.MemberProfileResponse;
import cn.calraria.nanxj.model.api.NanxjAPI;
import cn.calraria.nanxj.model.api.NanxjAPIHolder;
import cn.calraria.nanxj.recevier.NetStateReceiver;
import cn.calraria.nanxj.util.GPSUtils;
import cn.calraria.nanxj.util.PermissionUtil;
import cn.calraria.nanxj.util.StoregeUtils;
import cn.calraria.nanxj.util.StringUtilsExt;
import cn.calraria.nativelib.baidulocation.BaiduLocationClientManager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.stream.MalformedJsonException;
import com.transitionseverywhere.Scene;
import com.transitionseverywhere.TransitionManager;
import com.wang.avi.AVLoadingIndicatorView;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Callback;
import retrofit2.Response;

/**
 * 启动页面。
 */
public class WelcomeActivityFragment extends BaseMvpFragment<WelcomeView, WelcomePresenter> implements WelcomeView, FragmentCompat.OnRequestPermissionsResultCallback {
    private static final Logger logger = LoggerFactory.getLogger(WelcomeActivityFragment.class);
    /**
     * Request code for the location settings screen. onActivityResult matches it and runs the GPS
     * check again.
     */
    private static final int REQUEST_CODE_OPEN_GSP = 1;
    /**
     * Used for the combined request of all four permissions, not only coarse location.
     * onRequestPermissionsResult matches it.
     */
    private static final int PERMISSION_REQUEST_COARSE_LOCATION = 100;

    @Bind(R.id.avloadingIndicatorView)
    AVLoadingIndicatorView avloadingIndicatorView;
    @Bind(R.id.textViewAppBeta)
    TextView textViewAppBeta;

    /**
     * Built in onCreateView from containerScence inside mSceneRoot, and entered in onViewCreated.
     */
    Scene scenceDefault;
    Scene scenceRegisterMember;
    private ViewGroup mSceneRoot;

    /**
     * A new receiver is created on each onStart and unregistered in onStop.
     */
    private NetStateReceiver netStateReceiver;


    /**
     * Null until afterOpenGps sets it. doGetMemberProfile passes it to the presenter.
     */
    private NanxjAPI api = null;

    public WelcomeActivityFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_welcome, container, false);
        // The scene root and content must come from this inflated view before onViewCreated calls
        // TransitionManager.go.
        mSceneRoot = (ViewGroup) view.findViewById(R.id.layoutSceneRoot);
        View sd = view.findViewById(R.id.containerScence);
        scenceDefault = new Scene(mSceneRoot, sd);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Sets the version label from a hard-coded string, not from package info.
        textViewAppBeta.setText("2.1.0.8.release");
        // Only when all four are granted does startup continue at once. If any is missing, all
        // four are requested together and the flow resumes in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            initAfterGranted();
        } else {
            requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE}, PERMISSION_REQUEST_COARSE_LOCATION);
        }

        // Runs whatever the permission outcome, so the scene shows while a permission prompt is
        // pending.
        TransitionManager.go(scenceDefault);
    }

    /**
     * 获取定位权限后的处理
     */
    private void initAfterGranted() {
        // The GPS dialog cannot be dismissed, so the settings button is the only way on. The
        // result returns in onActivityResult, which calls this again, so the dialog reappears
        // until GPS is open.
        if (!GPSUtils.isOpen(getContext())) {
            new MaterialDialog.Builder(getActivity())
                    .title("GPS提示")
                    .content("请打开gps开关，提供精确定位！")
                    .positiveText("设置")
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivityForResult(intent, REQUEST_CODE_OPEN_GSP);
                        }
                    })
                    .cancelable(false)
                    .show();
        } else {
            afterOpenGps();
        }
    }

    private void afterOpenGps() {
        // The emulator flag is set before any location use. The API client is created before
        // checkUpdate, which reads it back from NanxjAPIHolder.
        BaiduLocationClientManager.setEmlator(isEmulator(getContext()));
        String token = AccessTokenPref.read(getContext());
        // Each call writes a newly generated UUID4DB value under this name.
        StoregeUtils.createPublicFileWithContent("jdasst_device_id", StringUtilsExt.UUID4DB());
        // An empty stored token creates the API without an AccessToken.
        NanxjAPIHolder.createApi(getContext(), token.equals("") ? null : new AccessToken(token, ""), false);
        api = NanxjAPIHolder.getApi();
        checkUpdate();
    }

    /**
     * Returns true when the device ID equals the fixed value below, or when Build.MODEL is "sdk"
     * or "google_sdk". Any exception, such as a SecurityException when READ_PHONE_STATE is
     * missing, gives false.
     */
    public static boolean isEmulator(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId();
            if (imei != null && imei.equals("000000000000000")) {
                return true;
            }
            return (Build.MODEL.equals("sdk")) || (Build.MODEL.equals("google_sdk"));
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 检查app更新
     */
    private void checkUpdate() {
        // The update request carries this activity's MachineInfo.
        AppUpdateInfoRequest appUpdateInfoRequest = new AppUpdateInfoRequest(new MachineInfo(getActivity(), null), getActivity());
        NanxjAPIHolder.getApi().checkUpdate("android", appUpdateInfoRequest).enqueue(new Callback<BaseResultUpgrade<AppUpdateInfoResponse>>() {
            @Override
            public void onResponse(final Response<BaseResultUpgrade<AppUpdateInfoResponse>> response) {
                // The callback can arrive after the view has detached. The guard then skips all
                // handling, including navigation.
                if (getPresenter().isViewAttached()) {
                    if (response.isSuccess()) {
                        // Null code and null status mean success. If either is set, the error is
                        // logged and startup still goes on to the profile.
                        if (response.body().getCode() == null && response.body().getStatus() == null) {
                            final AppUpdateInfoResponse info = response.body().getData();
                            // A build number of 9 shows the update dialog. A value of 8 or null
                            // goes straight to the profile.
                            if (info.getBuildNum() != null && info.getBuildNum() > 8) {
                                new MaterialDialog.Builder(getActivity())
                                        .title("发现新版本")
                                        .content(info.getChangeLog())
                                        .positiveText("更新")
                                        .negativeText(R.string.dialog_disagree)
                                        .cancelListener(new DialogInterface.OnCancelListener() {
                                            @Override
                                            public void onCancel(DialogInterface dialog) {
                                                doGetMemberProfile();
                                            }
                                        })
                                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                // Choosing update opens the download dialog and does
                                                // not continue to the profile. Only the negative
                                                // choice or a cancel does.
                                                AutoUpdateFragment.startAsDialog(getActivity(), info.getUri(), getString(R.string.app_name));
                                            }
                                        })
                                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                doGetMemberProfile();
                                            }
                                        })
                                        .cancelable(false)
                                        .show();
                            } else {
                                doGetMemberProfile();
                            }
                        } else {
                            logger.error("错误信息：{}", response.body().throwable());
                            doGetMemberProfile();
                        }
                    } else {
                        // An unsuccessful HTTP response opens the maintenance screen instead of
                        // loading the profile.
                        IntentStarter.showMaintain(getActivity());
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                if (getPresenter().isViewAttached()) {
                    // A body that cannot be parsed as JSON opens the maintenance screen. Any other
                    // failure, such as a network error, still goes on to the profile.
                    if (t instanceof MalformedJsonException) {
                        IntentStarter.showMaintain(getActivity());
                    } else {
                        doGetMemberProfile();
                    }
                }
            }
        });
    }

    /**
     * Posts to the UI thread so the presenter and the view calls it makes run there. It relies on
     * api having been set by afterOpenGps.
     */
    public void doGetMemberProfile() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getPresenter().doGetMemberProfile(api);
            }
        });
    }

    @Override
    public WelcomePresenter createPresenter() {
        return new WelcomePresenter(getActivity());
    }

    @Override
    public void showSuccess(MemberProfileResponse body) {
        // A null body skips saving but still opens the index screen.
        if (body != null) {
            MemberInfo.getInstance().saveMemberInfo(body);
        }
        IntentStarter.showIndex(getActivity(), false);
        // Finishing removes the launch screen, so Back does not return to it.
        getActivity().finish();
    }

    @Override
    public void showGuide() {
        // Reached when there is no stored token or the profile load fails.
        IntentStarter.showLogin(getActivity());

        getActivity().finish();
    }

    @Override
    public void setError(Throwable e) {
        // Shows the throwable's localized message. The dialog does not stop the flow; the
        // presenter calls showGuide right after setError.
        new MaterialDialog.Builder(getActivity())
                .title("启动遇到错误")
                .content(e.getLocalizedMessage())
                .positiveText(R.string.dialog_agree)
                .show();
    }

    @Override
    public void reset() {

    }

    @Override
    public void onStart() {
        // enable does nothing, and disable shows the network error dialog. CONNECTIVITY_ACTION is
        // a sticky broadcast, so registering may deliver the current state at once.
        netStateReceiver = NetStateReceiver.newInstance(new NetStateReceiver.NetStateChangeCallback() {
            @Override
            public void enable() {

            }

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
        // Pairs with the registration in onStart. Unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        getActivity().unregisterReceiver(netStateReceiver);
        super.onStop();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST_COARSE_LOCATION) {
            // When PermissionUtil.verifyPermissions accepts the results, startup resumes.
            if (PermissionUtil.verifyPermissions(grantResults)) {
                initAfterGranted();
            } else {
                // When none of the four should show a rationale, the system will not prompt again,
                // so the dialog sends the user to the app's details settings. Otherwise it
                // explains the need and requests again.
                if (!shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION) && !shouldShowRequestPermissionRationale(Manifest.permission.CAMERA) && !shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE) && !shouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE)) {
                    new MaterialDialog.Builder(getActivity())
                            .title("被禁权限开启")
                            .content("用于获取定位、拍照、存储、手机状态功能")
                            .positiveText("设置")
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    // The fragment may have lost its activity by the time the
                                    // button is pressed.
                                    if (getActivity() != null) {
                                        Intent intent = new Intent();
                                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                                        intent.setData(uri);
                                        startActivity(intent);
                                    }
                                }
                            })
                            .cancelable(false)
                            .show();
                } else {
                    new MaterialDialog.Builder(getActivity())
                            .title("权限说明")
                            .content("用于获取定位、拍照、存储、手机状态功能")
                            .positiveText("开启")
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    // Uses the same array and request code as onViewCreated, so
                                    // the result comes back to this method.
                                    requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE}, PERMISSION_REQUEST_COARSE_LOCATION);
                                }
                            })
                            .cancelable(false)
                            .show();
                }
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code is ignored and the GPS state is read again. Returning from settings
        // without enabling GPS brings the dialog back.
        if (requestCode == REQUEST_CODE_OPEN_GSP) {
            initAfterGranted();
        }
    }
}
