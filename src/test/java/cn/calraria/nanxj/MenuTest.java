/*
 * Checks the index screen's entries and the tools they open: each entry starts its screen, the
 * drawer opens, and express check, report, blacklist search and password change reach the server
 * and show its answers. Every test starts from a member's index through memberAtIndex, opens a
 * tool with open(), waits with idleUntil on a text, dialog or toast, and may then read the
 * server's recorded state.
 */
package cn.calraria.nanxj;

import static cn.calraria.nanxj.AppTestHelper.*;
import static cn.calraria.nanxj.HomeTest.record;
import static cn.calraria.nanxj.HomeTest.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.widget.EditText;

import cn.calraria.nanxj.component.IntentStarter;
import cn.calraria.nanxj.component.menu.AboutActivity;
import cn.calraria.nanxj.component.menu.BlackmanActivity;
import cn.calraria.nanxj.component.menu.ChangePasswordActivity;
import cn.calraria.nanxj.component.menu.MaintainActivity;
import cn.calraria.nanxj.component.menu.ScanActivity;
import cn.calraria.nanxj.component.menu.WebActivity;
import cn.calraria.nanxj.component.report.select.ReportSelectDialog;
import cn.calraria.nanxj.component.userinfo.UserInfoActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    /**
     * Clicks the entry with this id and returns the activity that next() reports as started from
     * the index.
     */
    private static Activity open(Activity index, int id) {
        click(index, id);
        return next(index);
    }

    @Test
    public void everyHomeEntryOpensItsScreen() throws Exception {
        Activity index = memberAtIndex("13900000701");
        // ids and screens are parallel arrays, so ids[i] must open screens[i]; entries that share
        // a screen repeat its class, and a new entry goes into both arrays at the same index.
        int[] ids = {R.id.menuCheckExpressNumber, R.id.tvScan, R.id.txt_blackman, R.id.menuChangePassword, R.id.ivSetting,
                R.id.menuAbout, R.id.ivProblem, R.id.btnProcess, R.id.tvMe, R.id.menuCompany, R.id.menuPhoto, R.id.menuName};
        Class<?>[] screens = {ScanActivity.class, ScanActivity.class, BlackmanActivity.class, ChangePasswordActivity.class, ChangePasswordActivity.class,
                AboutActivity.class, WebActivity.class, WebActivity.class, UserInfoActivity.class, UserInfoActivity.class, UserInfoActivity.class, UserInfoActivity.class};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(screens[i], open(index, ids[i]).getClass());
        }
        // The report entry opens a dialog, not a screen, so it is checked outside the loop.
        click(index, R.id.tvReport);
        assertTrue(dialog() instanceof ReportSelectDialog);
        click(index, R.id.menuButton);
        DrawerLayout drawer = (DrawerLayout) index.findViewById(R.id.drawer_layout);
        // The drawer slides open by animation, which DrawerLayout advances from computeScroll
        // during drawing, so each round draws the decor view into a 480 by 800 bitmap and moves
        // the main looper on 100 ms until the left drawer reports open.
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        idleUntil(() -> {
            index.getWindow().getDecorView().draw(canvas);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return drawer.isDrawerOpen(Gravity.LEFT);
        });
        assertTrue(texts(open(index, R.id.menuAbout)).contains("版本 2.1.0.8"));
        assertTrue(texts(open(index, R.id.ivProblem)).contains("常见问题"));
        // No activity launches the maintenance screen here, so the start is read from the
        // application's shadow.
        IntentStarter.showMaintain(app());
        assertEquals(MaintainActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void checkShowsWhetherAndWhenCollected() throws Exception {
        Activity index = memberAtIndex("13900000702");
        record(index, "SF0702");
        Activity scan = open(index, R.id.tvScan);
        type(scan, R.id.expressNumber, "SF0702");
        click(scan, R.id.buttonCheck);
        // The collect time comes from the server's clock, so only the leading 20 of its year is
        // checked.
        idleUntil(() -> text(scan, R.id.textViewResult).startsWith("已采集，采集时间：20"));
        type(scan, R.id.expressNumber, "SF0702NONE");
        click(scan, R.id.buttonCheck);
        idleUntil(() -> text(scan, R.id.textViewResult).equals("未采集"));
    }

    @Test
    public void reportIsSent() throws Exception {
        Activity index = memberAtIndex("13900000703");
        click(index, R.id.tvReport);
        Dialog report = dialog();
        ((EditText) report.findViewById(R.id.expressNumber)).setText("SF0703");
        ((EditText) report.findViewById(R.id.content)).setText("疑似违禁品");
        report.findViewById(R.id.buttonSubmit).performClick();
        // Success shows only as a toast, and the test never picks a report type, so the type the
        // server received must come from the dialog itself.
        idleUntil(() -> "举报已提交".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("违禁物品", server.reports.get(server.reports.size() - 1).get("reportType").getAsString());
    }

    @Test
    public void blacklistSearchShowsHitOrMiss() throws Exception {
        Activity blackman = open(memberAtIndex("13900000704"), R.id.txt_blackman);
        type(blackman, R.id.identifyCode, "320102199001011234");
        click(blackman, R.id.buttonSearch);
        idleUntil(() -> text(blackman, R.id.textViewResult).equals("命中黑名单：多次寄递违禁物品"));
        type(blackman, R.id.identifyCode, "320102199001019999");
        click(blackman, R.id.buttonSearch);
        idleUntil(() -> text(blackman, R.id.textViewResult).equals("未命中黑名单"));
    }

    @Test
    public void passwordChangeChecksTheOldPassword() throws Exception {
        Activity change = open(memberAtIndex("13900000705"), R.id.menuChangePassword);
        type(change, R.id.oldPassword, "wrong");
        type(change, R.id.newPassword, "pw2");
        click(change, R.id.buttonSubmit);
        // dialog() is checked for null first because no dialog may be showing before the reply
        // arrives.
        idleUntil(() -> dialog() != null && dialogContent().equals("原密码错误"));
        // The new password field keeps its text, so only the old one is retyped before submitting
        // again.
        type(change, R.id.oldPassword, "pw");
        click(change, R.id.buttonSubmit);
        idleUntil(change::isFinishing);
        assertEquals("pw2", server.members.get("13900000705").get("password").getAsString());
    }
}
