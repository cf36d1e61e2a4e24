package com.bralelin.RelationshipHarmonizer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.bralelin.RelationshipHarmonizer.activities.MainActivity;
import com.bralelin.RelationshipHarmonizer.activities.SplashScreenNew;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void starts() throws Exception {
        SplashScreenNew splash = Robolectric.buildActivity(SplashScreenNew.class).setup().get();
        ShadowLooper.idleMainLooper(2100, java.util.concurrent.TimeUnit.MILLISECONDS);
        for (int i = 0; i < 50; i++) { Thread.sleep(100); shadowOf(Looper.getMainLooper()).idle(); Intent n = shadowOf(splash).peekNextStartedActivity(); if (n != null) break; }
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull(next);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Login", MainActivity.tvActionbarText.getText().toString());
    }
}
