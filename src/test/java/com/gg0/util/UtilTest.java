package com.gg0.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Vibrator;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowVibrator;

/** The device helpers Unity calls, on UnityPlayer.currentActivity. */
@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    private Activity activity;

    @Before
    public void setUp() {
        // setup() drives the activity through create, start and resume, so it can start other
        // activities.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Util works on this activity, not on a context it is given.
        UnityPlayer.currentActivity = activity;
    }

    @Test
    public void vibratorVibratesForTheGivenTime() {
        Util.vibrator(250);
        ShadowVibrator vibrator = shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE));
        assertTrue(vibrator.isVibrating());
        assertEquals(250, vibrator.getMilliseconds());
    }

    @Test
    public void screenSizeIsTheRealDisplaySize() {
        // Clears the cached size so it is measured again on this display.
        Util.inited = false;
        // 320 × 470 is Robolectric's default screen.
        assertEquals(320, Util.getScreenWidth());
        assertEquals(470, Util.getScreenHeight());
    }

    @Test
    public void emailStartsOnlyWhenSomethingResolvesIt() {
        // No app handles mailto yet, so nothing may be started.
        Util.sendEmail("a@b.c", "subject", "body");
        assertNull(shadowOf(activity).getNextStartedActivity());

        ComponentName mail = new ComponentName("com.example.mail", "com.example.mail.Compose");
        ShadowPackageManager pm = shadowOf(activity.getPackageManager());
        // Registers a mail activity with a SENDTO/mailto filter so the intent now resolves.
        pm.addActivityIfNotPresent(mail);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SENDTO);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("mailto");
        pm.addIntentFilterForActivity(mail, filter);

        Util.sendEmailWithCommonInfo("a@b.c", "subject", "body");
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sent.getAction());
        assertEquals("mailto:", sent.getDataString());
        assertArrayEquals(new String[] {"a@b.c"}, sent.getStringArrayExtra(Intent.EXTRA_EMAIL));
        String text = sent.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("My problem/suggestion is:"));
        assertTrue(text, text.contains("\nOSVer=35\n"));
        assertTrue(text, text.endsWith("\nbody"));
    }
}
