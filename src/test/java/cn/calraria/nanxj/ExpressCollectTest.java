/*
 * Checks parcel saving: with the default upload setting a parcel goes straight to the server,
 * after toggling the setting a parcel is cached, and a form missing the sender's name and id is
 * refused.
 */
package cn.calraria.nanxj;

import static cn.calraria.nanxj.AppTestHelper.*;
import static cn.calraria.nanxj.HomeTest.record;
import static cn.calraria.nanxj.HomeTest.text;
import static org.junit.Assert.*;

import android.app.Activity;

import cn.calraria.nanxj.component.menu.ExpressCollectActivity;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ExpressCollectTest {

    @Test
    public void parcelIsCachedOrSentByTheUploadSetting() throws Exception {
        Activity index = memberAtIndex("13900000601");
        record(index, "SF0601SENT");
        // The last parcel the server got is the one just recorded, carrying the typed sender id.
        JsonObject sent = server.parcels.get(server.parcels.size() - 1);
        assertEquals("SF0601SENT", sent.get("expressNumber").getAsString());
        assertEquals("320102198001011111", sent.getAsJsonObject("idCard").get("identifyCode").getAsString());
        idleUntil(() -> text(index, R.id.uploadedTextView).equals("1"));

        click(index, R.id.menuUploadSet);
        // A cached parcel raises the cached count only; the uploaded count stays at 1.
        record(index, "SF0601CACHED");
        idleUntil(() -> text(index, R.id.cachedTextView).equals("1"));
        assertEquals("1", text(index, R.id.uploadedTextView));
    }

    @Test
    public void emptyFieldsAreRefused() throws Exception {
        // Opened directly, with no member signed in.
        Activity collect = start(ExpressCollectActivity.class);
        type(collect, R.id.expressNumber, "SF0602");
        click(collect, R.id.buttonSave);
        assertEquals("快递单号、寄件人姓名和身份证号不能为空", ShadowToast.getTextOfLatestToast());
        // When refused, the screen stays open.
        assertFalse(collect.isFinishing());
    }
}
