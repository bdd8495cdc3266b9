/*
 * Builds the intent for each of the app's screens, so extra keys and flags live in one class. Each
 * method starts its target at once from the given activity, or from a fragment where the result
 * must come back to it. The EXTRA_ constants are the keys the receiving screens read back.
 */
package cn.calraria.nanxj.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import cn.calraria.nanxj.component.collectlist.CollectListActivity;
import cn.calraria.nanxj.component.company.CompanySelectActivity;
import cn.calraria.nanxj.component.login.LoginActivity;
import cn.calraria.nanxj.component.menu.AboutActivity;
import cn.calraria.nanxj.component.menu.BlackmanActivity;
import cn.calraria.nanxj.component.menu.ChangePasswordActivity;
import cn.calraria.nanxj.component.menu.ExpressCollectActivity;
import cn.calraria.nanxj.component.menu.MaintainActivity;
import cn.calraria.nanxj.component.menu.ScanActivity;
import cn.calraria.nanxj.component.menu.WebActivity;
import cn.calraria.nanxj.component.register.RegisterActivity;
import cn.calraria.nanxj.component.sms.SmsActivity;
import cn.calraria.nanxj.component.userinfo.UserInfoActivity;

/**
 * Opens the app's screens.
 */
public class IntentStarter {
    /**
     * Read by CompanySelectActivity to build its fragment.
     */
    public static final String EXTRA_PHONE_NUMBER = "phoneNumber";
    /**
     * Title and URL for WebActivity, both set by showWeb.
     */
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_URL = "url";

    /**
     * Also from an application context, so the notice opens in a new task.
     */
    public static void showMaintain(Context context) {
        // NEW_TASK is required when starting from a non-activity context; presenters pass their
        // application context here.
        context.startActivity(new Intent(context, MaintainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static void showIndex(Activity activity, boolean clearTask) {
        Intent intent = new Intent(activity, CollectListActivity.class);
        // With clearTask true the index becomes the only screen of a fresh task, so back leaves
        // the app instead of returning to the screen that opened it.
        if (clearTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        activity.startActivity(intent);
    }

    public static void showLogin(Activity activity) {
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }

    public static void showRegister(Activity activity) {
        activity.startActivity(new Intent(activity, RegisterActivity.class));
    }

    /**
     * The SMS check answers with the extras phoneNumber and token.
     */
    public static void showSms(Activity activity, int requestCode) {
        // The result goes to the activity's onActivityResult under the given request code.
        activity.startActivityForResult(new Intent(activity, SmsActivity.class), requestCode);
    }

    public static void showSelectCompany(Fragment fragment, int requestCode, String phoneNumber) {
        // The fragment must be attached, since its activity is the intent's context.
        Intent intent = new Intent(fragment.getActivity(), CompanySelectActivity.class);
        intent.putExtra(EXTRA_PHONE_NUMBER, phoneNumber);
        // Started from the fragment, so the result is delivered to the fragment's
        // onActivityResult.
        fragment.startActivityForResult(intent, requestCode);
    }

    public static void showChangePassword(Activity activity) {
        activity.startActivity(new Intent(activity, ChangePasswordActivity.class));
    }

    public static void showUserInfo(Activity activity) {
        activity.startActivity(new Intent(activity, UserInfoActivity.class));
    }

    public static void showExpressCollect(Activity activity) {
        activity.startActivity(new Intent(activity, ExpressCollectActivity.class));
    }

    public static void showScan(Activity activity) {
        activity.startActivity(new Intent(activity, ScanActivity.class));
    }

    public static void showAbout(Activity activity) {
        activity.startActivity(new Intent(activity, AboutActivity.class));
    }

    public static void showBlackman(Activity activity) {
        activity.startActivity(new Intent(activity, BlackmanActivity.class));
    }

    public static void showWeb(Activity activity, String title, String url) {
        Intent intent = new Intent(activity, WebActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_URL, url);
        activity.startActivity(intent);
    }
}
