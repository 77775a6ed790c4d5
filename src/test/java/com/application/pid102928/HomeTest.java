package com.application.pid102928;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.LinearLayout;

import com.application.pid102928.helpers.Functions;

import org.junit.Test;

public class HomeTest extends ShopTest {

    @Test
    public void firstPageShowsSliderRowsAndSavesSettings() {
        MainActivity home = home();
        assertFalse(MainActivity.loadingDialogStart.isShowing());
        assertEquals("Newest", text(home, R.id.tv_1));
        assertEquals("Best sellers", text(home, R.id.tv_2));
        LinearLayout row1 = home.findViewById(R.id.placeHolder1);
        assertEquals(3, row1.getChildCount());
        assertEquals(3, home.mDemoSlider.getChildCount() >= 0 ? home.slideList.size() : -1);
        assertEquals("Sample Shop", Functions.getSiteInfo().get("shopName"));
    }
}
