package cn.calraria.nanxj;

import static cn.calraria.nanxj.AppTestHelper.*;
import static org.junit.Assert.*;

import android.app.Activity;

import cn.calraria.nanxj.component.welcome.WelcomeActivity;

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
        assertTrue(texts(welcome), texts(welcome).contains("2.1.0.8.release"));
    }
}
