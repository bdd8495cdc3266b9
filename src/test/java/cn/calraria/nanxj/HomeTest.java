/*
 * Tests the index screen's menu with a fresh member per test: uploading cached parcels, unbinding,
 * cancelling the account and checking for updates. Parcels are added through the collect screen by
 * record, or written straight into the local databases; text, confirm and record are shared with
 * ExpressCollectTest.
 */
package cn.calraria.nanxj;

import static cn.calraria.nanxj.AppTestHelper.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import cn.calraria.nanxj.component.login.LoginActivity;
import cn.calraria.nanxj.db.ExpressDBOperation;
import cn.calraria.nanxj.db.IdcardDBOperation;
import cn.calraria.nanxj.model.AccessTokenPref;
import cn.calraria.nanxj.model.idcardapi.IdCardCollect;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Presses the positive button of the latest dialog, which must be a MaterialDialog.
     */
    static void confirm() {
        ((MaterialDialog) dialog()).getActionButton(DialogAction.POSITIVE).performClick();
    }

    /** Records a parcel on the collect screen that the home's add button opens. */
    static void record(Activity index, String expressNumber) {
        click(index, R.id.homeAddLinear);
        Activity collect = next(index);
        type(collect, R.id.expressNumber, expressNumber);
        type(collect, R.id.name, "寄件人");
        type(collect, R.id.identifyCode, "320102198001011111");
        click(collect, R.id.buttonSave);
        // Saving finishes the collect screen; waiting for that keeps the next step from racing the
        // save.
        idleUntil(collect::isFinishing);
        // Brings the index back to the front, as after the collect screen closes, before its
        // counts are read.
        resume(index);
    }

    @Test
    public void cachedParcelsAreUploaded() throws Exception {
        Activity index = memberAtIndex("13900000501");
        // Toggles uploading off, so both parcels stay cached.
        click(index, R.id.menuUploadSet);
        record(index, "SF0501A");
        record(index, "SF0501B");
        idleUntil(() -> text(index, R.id.cachedTextView).equals("2"));
        click(index, R.id.menuUpload);
        // The submit dialog comes first, then the counts move from cached to uploaded.
        idleUntil(() -> dialogContent().equals("信息已提交"));
        idleUntil(() -> text(index, R.id.uploadedTextView).equals("2"));
        assertEquals("0", text(index, R.id.cachedTextView));
    }

    @Test
    public void unbindIsRefusedWhileParcelsAreCached() throws Exception {
        Activity index = memberAtIndex("13900000502");
        click(index, R.id.menuUploadSet);
        record(index, "SF0502A");
        idleUntil(() -> text(index, R.id.cachedTextView).equals("1"));
        // One cached parcel is enough to refuse the unbind.
        click(index, R.id.menuUnbind);
        assertEquals("请先上传缓存数据，再执行解绑操作", dialogContent());
    }

    @Test
    public void unbindClearsBothCachesAndSignsOut() throws Exception {
        Activity index = memberAtIndex("13900000503");
        // Written straight into the local databases, so the unbind has something to clear.
        new ExpressDBOperation(index).insert("SF0503OLD", "old-card", 20200101);
        new IdcardDBOperation(index).insert(new IdCardCollect("old-card", "1", "甲", null, null, null, null, null, null, null, null, null));
        click(index, R.id.menuUnbind);
        confirm();
        assertEquals(LoginActivity.class, next(index).getClass());
        assertTrue(new ExpressDBOperation(index).list().isEmpty());
        assertNull(new IdcardDBOperation(index).read("old-card"));
        // The stored access token reads back empty.
        assertEquals("", AccessTokenPref.read(index));
    }

    @Test
    public void refusedCancelKeepsCachesThenCancelSignsOut() throws Exception {
        Activity index = memberAtIndex("13900000507");
        new ExpressDBOperation(index).insert("SF0507OLD", "old-card", 20200101);
        // HTTP 200 but a BAD_REQUEST status in the body: the app must still treat the cancel as
        // failed.
        answer("/users/cancel", "POST", 200, "{\"status\":\"BAD_REQUEST\",\"message\":\"注销被拒绝\"}");
        try {
            click(index, R.id.menuCancel);
            confirm();
            idleUntil(() -> dialogContent().equals("注销失败"));
            assertFalse(new ExpressDBOperation(index).list().isEmpty());
            assertFalse(AccessTokenPref.read(index).isEmpty());
        } finally {
            // Removed before the second try, which then reaches the server's own cancel handling.
            server.server.removeContext("/users/cancel");
        }
        click(index, R.id.menuCancel);
        confirm();
        assertEquals(LoginActivity.class, next(index).getClass());
        assertTrue(new ExpressDBOperation(index).list().isEmpty());
        // The real cancel deletes the member on the server as well.
        assertFalse(server.members.containsKey("13900000507"));
    }

    @Test
    public void uploadWithNothingCachedSaysSo() throws Exception {
        Activity index = memberAtIndex("13900000504");
        click(index, R.id.menuUpload);
        // Read right after the click without waiting, so this dialog is shown with no network
        // round trip.
        assertEquals("没有缓存数据可以提交", dialogContent());
    }

    @Test
    public void manualCheckWithoutUpdateSaysSo() throws Exception {
        Activity index = memberAtIndex("13900000505");
        click(index, R.id.menuCheckupdate);
        // dialog() is checked first, since dialogContent fails while no dialog exists.
        idleUntil(() -> dialog() != null && dialogContent().equals("暂无更新"));
    }

    @Test
    public void updateIsDownloadedAndHandedToInstaller() throws Exception {
        Activity index = memberAtIndex("13900000506");
        // A build number above the server's usual 8 makes the check report an update.
        server.latestBuildNum = 9;
        try {
            click(index, R.id.menuCheckupdate);
            idleUntil(() -> dialog() != null && ((MaterialDialog) dialog()).getTitleView().getText().toString().equals("发现新版本"));
            confirm();
            // The installer is started from the application, so the application's queue is
            // watched, not the activity's.
            idleUntil(() -> shadowOf(app()).peekNextStartedActivity() != null);
            Intent install = shadowOf(app()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
        } finally {
            // Restored in finally because the server is shared with later tests.
            server.latestBuildNum = 8;
        }
    }
}
