package com.application.pid102928;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/** The app's start (README): launches MainActivity against the stand-in, prints the home page and saves target/home.png
 * once the slides and the tiles show their pictures. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShowHome extends ShopTest {

    @Test
    public void show() throws Exception {
        MainActivity home = home();
        System.out.println("== " + text(home, R.id.tv_title_head) + ", " + home.slideList.size() + " slides");
        int[][] rows = {{R.id.tv_1, R.id.placeHolder1}, {R.id.tv_2, R.id.placeHolder2}, {R.id.tv_3, R.id.placeHolder3}};
        for (int[] row : rows) {
            LinearLayout tiles = home.findViewById(row[1]);
            System.out.println("== " + text(home, row[0]));
            for (int i = tiles.getChildCount() - 1; i >= 0; i--)
                System.out.println("   " + ((TextView) tiles.getChildAt(i).findViewById(R.id.tv_proName)).getText()
                        + ": " + ((TextView) tiles.getChildAt(i).findViewById(R.id.proPrice)).getText());
        }
        View screen = home.getWindow().getDecorView();
        for (int i = 0; i < 200 && !pictured(screen); i++) {  // Picasso fetches them on its own threads
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));  // the pictures fade in, the scroll bars out
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream png = new FileOutputStream("target/home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
    }

    /** Whether every slide and tile picture in the view has arrived: Picasso shows an arrived one in its own drawable. */
    private static boolean pictured(View view) {
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (!pictured(((ViewGroup) view).getChildAt(i)))
                    return false;
            return true;
        }
        return view.getId() != R.id.productImg && view.getId() != com.daimajia.slider.library.R.id.daimajia_slider_image
                || ((ImageView) view).getDrawable() != null
                && ((ImageView) view).getDrawable().getClass().getSimpleName().equals("PicassoDrawable");
    }
}
