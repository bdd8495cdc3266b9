/*
 * Covers the launch screen's branches: version shown, stored token accepted or refused, no token,
 * an offered update, a failed update check and denied permissions. Most tests call server() and
 * grantAndLocate() before starting the screen; a test that overrides an endpoint with answer()
 * removes that context in finally so later tests get the usual handler.
 */
package cn.calraria.nanxj;

import static cn.calraria.nanxj.AppTestHelper.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import cn.calraria.nanxj.component.collectlist.CollectListActivity;
import cn.calraria.nanxj.component.login.LoginActivity;
import cn.calraria.nanxj.component.menu.MaintainActivity;
import cn.calraria.nanxj.component.welcome.WelcomeActivity;
import cn.calraria.nanxj.model.AccessTokenPref;
import cn.calraria.nanxj.model.MemberInfo;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.internal.MDButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {

    @Test
    public void launcherShowsWelcomeWithVersion() throws Exception {
        server();
        grantAndLocate();
        Activity welcome = start(WelcomeActivity.class);
        // The first argument prints the screen's texts when the check fails.
        assertTrue(texts(welcome), texts(welcome).contains("2.1.0.8.release"));
    }

    @Test
    public void storedTokenReachesIndex() throws Exception {
        // bindMember's return value is saved as the access token before launch, so the screen
        // starts with a token.
        AccessTokenPref.save(app(), bindMember("13900000001", "pw", "1"));
        grantAndLocate();
        Activity welcome = start(WelcomeActivity.class);
        Activity index = next(welcome);
        assertEquals(CollectListActivity.class, index.getClass());
        // The screen must finish after handing over, and the profile loaded with the token must
        // have filled MemberInfo's company, which the index then shows.
        assertTrue(welcome.isFinishing());
        assertEquals("玄武中心网点", MemberInfo.getInstance().getCompanyName());
        assertTrue(texts(index), texts(index).contains("玄武中心网点"));
    }

    @Test
    public void rejectedTokenGoesToLogin() throws Exception {
        // A 401 on the profile request stands for a refused token.
        answer("/users/profile", "GET", 401, null);
        try {
            AccessTokenPref.save(app(), "expired");
            grantAndLocate();
            assertEquals(LoginActivity.class, next(start(WelcomeActivity.class)).getClass());
        } finally {
            server.server.removeContext("/users/profile");
        }
    }

    @Test
    public void noTokenGoesToLogin() throws Exception {
        server();
        grantAndLocate();
        assertEquals(LoginActivity.class, next(start(WelcomeActivity.class)).getClass());
    }

    @Test
    public void newerBuildOffersUpdate() throws Exception {
        // Raising the offered build makes the update dialog appear; finally puts back 8 so the
        // other tests run with it.
        server().latestBuildNum = 9;
        try {
            grantAndLocate();
            Activity welcome = start(WelcomeActivity.class);
            // The dialog appears only after the update check answers, so the test waits until one
            // is showing.
            idleUntil(() -> dialog() != null && dialog().isShowing());
            assertEquals("发现新版本", ((MaterialDialog) dialog()).getTitleView().getText().toString());
            // A dialog lays out only the buttons that have a text.
            MDButton later = ((MaterialDialog) dialog()).getActionButton(DialogAction.NEGATIVE);
            assertFalse(later.getText().toString().trim().isEmpty());
            later.performClick();
            assertEquals(LoginActivity.class, next(welcome).getClass());
        } finally {
            server.latestBuildNum = 8;
        }
    }

    @Test
    public void failedUpdateCheckShowsMaintenance() throws Exception {
        // A 500 from the update check leads to maintenance instead of login.
        answer("/apps/update/android", "POST", 500, null);
        try {
            grantAndLocate();
            assertEquals(MaintainActivity.class, next(start(WelcomeActivity.class)).getClass());
        } finally {
            server.server.removeContext("/apps/update/android");
        }
    }

    @Test
    public void deniedPermissionsShowSettingsDialog() throws Exception {
        Activity welcome = start(WelcomeActivity.class);
        // Without grantAndLocate the screen asks for permissions, and the test answers that
        // request, by its own code, with all four denied.
        int requestCode = shadowOf(welcome).getLastRequestedPermission().requestCode;
        String[] permissions = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED,
                PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        welcome.onRequestPermissionsResult(requestCode, permissions, denied);
        assertEquals("被禁权限开启", ((MaterialDialog) dialog()).getTitleView().getText().toString());
    }
}
