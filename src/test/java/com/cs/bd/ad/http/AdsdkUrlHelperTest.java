package com.cs.bd.ad.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContextWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The shipped cfg_commerce_is_new_url selects the plain URLs. */
@RunWith(RobolectricTestRunner.class)
public class AdsdkUrlHelperTest {

    @Test
    public void newUrlSetIsUsed() {
        Application app = RuntimeEnvironment.getApplication();
        ContextWrapper wrapped = new ContextWrapper(new ContextWrapper(app));
        // Even two wrappers deep, getHostContext reaches the application's base context.
        assertSame(app.getBaseContext(), ServerAdCfg.getHostContext(wrapped));
        assertTrue(ServerAdCfg.isNew(wrapped));
        // The time URL, the config prefix and the host all come from the new URL set.
        assertEquals("https://advtimedown.adhost.example/adv_time/getTime", AdsdkUrlHelper.getTimeUrl(app));
        assertEquals("cfg?funid=", AdsdkUrlHelper.getUrlPrefix(app));
        assertEquals("https://conf.confhost.example/", AdsdkUrlHelper.getAdinHost(app));
    }
}
