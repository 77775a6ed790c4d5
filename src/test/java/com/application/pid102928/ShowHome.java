package com.application.pid102928;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/** The app's start (README): launches MainActivity against the stand-in, prints the home page and saves target/home.png. */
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
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream png = new FileOutputStream("target/home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
    }
}
