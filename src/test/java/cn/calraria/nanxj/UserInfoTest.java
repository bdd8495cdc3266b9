/*
 * Tests changing a member's company from the user info screen: the change is saved and shown, an
 * unchanged pick is not sent, and server errors on the save or on the reload are shown.
 * pickCompany is the shared path, which reaches the screen from the index, confirms the change
 * dialog and feeds a result back instead of running the picker.
 */
package cn.calraria.nanxj;

import static cn.calraria.nanxj.AppTestHelper.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import cn.calraria.nanxj.component.company.CompanySelectActivity;
import cn.calraria.nanxj.component.company.CompanySelectActivityFragment;
import cn.calraria.nanxj.component.userinfo.UserInfoActivity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserInfoTest {

    /** Opens the user info from the index and picks the company with this id in the picker. */
    private static Activity pickCompany(String phone, String companyId, String companyName) throws Exception {
        Activity info = next(withClick(memberAtIndex(phone), R.id.tvMe));
        assertEquals(UserInfoActivity.class, info.getClass());
        // The positive action of the dialog from the more button must start the company picker for
        // result.
        click(info, R.id.toolbarMore);
        ((MaterialDialog) dialog()).getActionButton(DialogAction.POSITIVE).performClick();
        Intent picker = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(CompanySelectActivity.class.getName(), picker.getComponent().getClassName());
        // The picker never runs; this intent, with the id and name extras, stands for the user's
        // choice.
        Intent picked = new Intent().putExtra(CompanySelectActivityFragment.EXTRA_SELECTED_COMPANY_ID, companyId)
                .putExtra(CompanySelectActivityFragment.EXTRA_SELECTED_COMPANY_NAME, companyName);
        shadowOf(info).receiveResult(picker, Activity.RESULT_OK, picked);
        return info;
    }

    /**
     * Returns the same activity so the click and next() fit in one expression.
     */
    private static Activity withClick(Activity activity, int id) {
        click(activity, id);
        return activity;
    }

    @Test
    public void companyChangeIsSavedAndShown() throws Exception {
        Activity info = pickCompany("13900000401", "2", "玄武北门网点");
        TextView company = (TextView) info.findViewById(R.id.textViewCompany);
        idleUntil(() -> company.getText().toString().equals("玄武北门网点"));
        assertEquals("2", server.members.get("13900000401").getAsJsonObject("company").get("companyId").getAsString());
    }

    @Test
    public void sameCompanyIsNotSent() throws Exception {
        pickCompany("13900000402", "1", "玄武中心网点");
        // The toast is read right after the result, with no wait, since no request is sent.
        assertEquals("网点未做变更", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void serverErrorsOnSaveAndReloadAreShown() throws Exception {
        // Each round fails one method of the profile endpoint with its own member, and clears the
        // started activities so the next round's next() finds only its own screens.
        for (String failing : new String[]{"POST", "GET"}) {
            answer("/users/profile", failing, 500, null);
            try {
                pickCompany(failing.equals("POST") ? "13900000403" : "13900000404", "2", "玄武北门网点");
                idleUntil(() -> dialogContent().equals("Internal Server Error"));
            } finally {
                server.server.removeContext("/users/profile");
            }
            shadowOf(app()).clearNextStartedActivities();
        }
    }
}
