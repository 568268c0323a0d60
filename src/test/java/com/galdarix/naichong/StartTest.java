package com.galdarix.naichong;

import android.view.View;

import com.galdarix.naichong.activity.home.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends ShopRun {
    /** The app starts on the recommended tab and shows the feed that the server holds (its first: 布偶猫 蓝双色). */
    @Test
    public void startsOnRecommendedFeed() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View feed = main.findViewById(R.id.vp_main);
        // The feed arrives from the server after setup, so idle until its first entry shows before
        // checking the tabs and the feed.
        idleUntil("the recommended feed", () -> texts(feed).contains("布偶猫 蓝双色"));
        assertTrue(texts(main.findViewById(R.id.tl_main)).contains("推荐"));
        assertTrue(texts(feed).contains("NC1001"));
    }
}
