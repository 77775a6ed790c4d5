/*
 * Lists products from the server, either for one category (the "cid" extra) or for a name search
 * (the "search" extra), with the "cname" extra as the title. Each card shows the name, the price
 * and stock text from Functions.setPriceStockType, a thumbnail loaded with Picasso and a
 * free-shipping label. Each card carries the product id as its tag, so openProductPage can open
 * SingleItemActivity.
 */
package com.application.pid102928;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.application.pid102928.helpers.Functions;
import com.application.pid102928.models.Product;
import com.application.pid102928.parsers.ProductJSONParser;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.List;

/*کالاهای یک دسته، یا کالاهایی که نامشان واژه‌های جستجو را دارد*/
public class ProductsListActivity extends BaseActivity {

    List<Product> productList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prepareScreen(R.layout.activity_list, getIntent().getStringExtra("cname"));
        String search = getIntent().getStringExtra("search");
        // A search extra wins over cid, and with neither extra cid 0 is sent; for example, the
        // search "red shoe" sends "&q=red%20shoe".
        requestData(SERVER + Functions.sid + "&t=products"
                + (search == null ? "&cid=" + getIntent().getIntExtra("cid", 0) : "&q=" + Uri.encode(search)));
    }

    @Override
    void processAnswer(boolean success, String type, String values) {
        if (!success) {
            showErrorDialog(values);
            return;
        }
        try {
            // A reply that isn't a JSON array is only logged and leaves productList and the list
            // as they were.
            productList = ProductJSONParser.parseFeed(new JSONArray(values));
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        findViewById(R.id.tv_no_item).setVisibility(productList.isEmpty() ? View.VISIBLE : View.GONE);
        ((ListView) findViewById(R.id.listview)).setAdapter(new ArrayAdapter<Product>(this, R.layout.carousel, productList) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = getLayoutInflater().inflate(R.layout.carousel, parent, false);
                Product product = getItem(position);
                ((TextView) view.findViewById(R.id.tv_proName)).setText(product.getName());
                functions.setPriceStockType(product, (TextView) view.findViewById(R.id.proPrice), (TextView) view.findViewById(R.id.proOff));
                // openProductPage reads this tag back with an int cast, so it must stay an
                // Integer.
                view.setTag(product.getProduct_id());
                // Spaces in the file name become %20, so "blue shirt.jpg" becomes
                // "blue%20shirt.jpg"; the placeholder shows while the image loads, and no_image
                // shows on failure.
                Picasso.with(ProductsListActivity.this).load(functions.getShopURL() + "/images/products/thumb/" + product.getPhoto().replaceAll(" ", "%20"))
                        .placeholder(R.drawable.photoloading).error(R.drawable.no_image).into((ImageView) view.findViewById(R.id.productImg));
                // Shown only when shipping_free is exactly 1.
                if (product.getShipping_free() == 1)
                    view.findViewById(R.id.tv_featured).setVisibility(View.VISIBLE);
                return view;
            }
        });
    }

    /*کارت کالا (android:onClick در carousel)*/
    public void openProductPage(View view) {
        Intent intent = new Intent(this, SingleItemActivity.class);
        intent.putExtra("Pid", (int) view.getTag());
        startActivity(intent);
    }
}
