/*
 * Walks the app from its launcher screen: start the backend and grant permissions, then bring up
 * each activity in turn, print its visible texts and any showing dialog, and follow the next
 * activity it starts. The walk ends when an activity starts none within three seconds, and then
 * the server is stopped.
 */
package cn.calraria.nanxj;

import static cn.calraria.nanxj.AppTestHelper.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import cn.calraria.nanxj.component.welcome.WelcomeActivity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start, as the host starts it: the backend stand-in, then the launcher activity with the
 * four permissions granted and location on; prints each screen it reaches until the app settles.
 * Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        server();
        grantAndLocate();
        Activity activity = AppTestHelper.start(WelcomeActivity.class);
        while (activity != null) {
            final Activity current = activity;
            // end is fixed per screen so the lambda can read it; after three seconds with no
            // started activity the loop prints this screen and stops.
            long end = System.currentTimeMillis() + 3000;
            idleUntil(() -> shadowOf(current).peekNextStartedActivity() != null || System.currentTimeMillis() > end);
            print(current);
            Intent next = shadowOf(current).peekNextStartedActivity();
            // next consumes the peeked intent and brings the new activity up.
            activity = next == null ? null : next(current);
        }
        server.stop();
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName() + ": " + texts(activity).trim());
        Dialog dialog = dialog();
        // dialog() is the latest dialog made anywhere, so the showing check keeps out an earlier
        // one that is already closed.
        if (dialog instanceof MaterialDialog && dialog.isShowing()) {
            MaterialDialog md = (MaterialDialog) dialog;
            System.out.println("   dialog: " + md.getTitleView().getText() + " | "
                    + (md.getContentView() == null ? "" : md.getContentView().getText()) + " | "
                    + md.getActionButton(DialogAction.POSITIVE).getText() + " "
                    + md.getActionButton(DialogAction.NEGATIVE).getText());
        }
    }
}
