/*
 * Shows the cart stored on the device, rebuilt in onResume so that changes made on other screens
 * appear on return. Each row lists the product name with its chosen color and custom option, and
 * shows its unitPrice. The info line shows the sum of those prices with the shop currency, and an
 * empty cart shows the no-item text.
 */
package com.application.pid102928;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.application.pid102928.helpers.DBHelper;
import com.application.pid102928.helpers.Functions;

import java.text.NumberFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/*سبد خرید: کالاها با گزینه‌های انتخاب شده، قیمت و جمع*/
public class CartActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prepareScreen(R.layout.activity_list, getString(R.string.cart));
    }

    @Override
    public void onResume() {
        super.onResume();
        final NumberFormat format = NumberFormat.getNumberInstance(Locale.US);
        final String currency = " " + Functions.getSiteInfo().get("shopCurrency");
        List<HashMap<String, String>> items = new DBHelper(this).getCart();
        // Adds one unitPrice per row; for example, rows priced 12000 and 0 (freePrice) give
        // "12,000" with Locale.US grouping.
        int total = 0;
        for (HashMap<String, String> item : items)
            total += unitPrice(item);
        TextView tv_info = (TextView) findViewById(R.id.tv_info);
        tv_info.setVisibility(View.VISIBLE);
        tv_info.setText(getString(R.string.total) + ": " + format.format(total) + currency);
        findViewById(R.id.tv_no_item).setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        ((ListView) findViewById(R.id.listview)).setAdapter(new ArrayAdapter<HashMap<String, String>>(this, R.layout.item_propertise, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = getLayoutInflater().inflate(R.layout.item_propertise, parent, false);
                HashMap<String, String> item = getItem(position);
                String options = item.get("name");
                // Color is listed only when color_id is set and not "0"; for example, color_id "3"
                // with color_value "Red" adds a line with the color label and Red under the name.
                if (!item.get("color_id").isEmpty() && !item.get("color_id").equals("0"))
                    options += "\n" + getString(R.string.color) + ": " + item.get("color_value");
                // The option's label comes from custom_cn and its chosen value from custom_value.
                if (!item.get("custom_cn").isEmpty())
                    options += "\n" + item.get("custom_cn") + ": " + item.get("custom_value");
                ((TextView) row.findViewById(R.id.tv_item_prop_right)).setText(options);
                ((TextView) row.findViewById(R.id.tv_item_prop_left)).setText(format.format(unitPrice(item)) + currency);
                return row;
            }
        });
    }

    // A free product costs nothing; a discounted one (off above 0) costs its off price.
    static int unitPrice(HashMap<String, String> item) {
        int off = Integer.parseInt(item.get("off"));
        // For example, off "4500" with price "5000" gives 4500, while off "0" gives 5000.
        return item.get("price_type").equals("freePrice") ? 0 : off > 0 ? off : Integer.parseInt(item.get("price"));
    }

    /**
     * CartActivity sends no request of its own; the empty body only satisfies the abstract method.
     */
    @Override
    void processAnswer(boolean success, String type, String values) {
    }
}
