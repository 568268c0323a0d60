package com.galdarix.naichong;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.galdarix.naichong.activity.home.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start: the shop server stand-in, the setting pointing at it, then MainActivity until the feed has loaded;
 * writes target/screen.png and prints the texts on screen. Run: mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class Launch extends ShopRun {
    @Test
    public void launch() throws Exception {
        System.out.println("shop server stand-in at " + server.baseUrl());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View feed = main.findViewById(R.id.vp_main);
        // Either a price ending in 元 or the empty-feed text 暂无 ends the wait, so a shop with no
        // items also counts as loaded.
        idleUntil("the feed", () -> texts(feed).stream().anyMatch(t -> t.endsWith("元") || t.contains("暂无")));
        View root = main.getWindow().getDecorView();
        // The bitmap takes the decor view's size after setup, which follows the w360dp-h640dp
        // qualifier. NATIVE graphics mode is what makes draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and target/ must already exist.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("target/screen.png; on screen:");
        for (String text : texts(root)) {
            System.out.println("  " + text);
        }
    }
}
