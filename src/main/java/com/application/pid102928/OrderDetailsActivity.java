/*
 * Loads one order, chosen by the "oid" and "uid" extras, and shows it. The id, the price with
 * currency, the status and the tracking code go on the info line, and the items appear as name and
 * price rows. A failed reply puts the server's message on the info line instead, and a reply that
 * isn't valid JSON is only logged.
 */
package com.application.pid102928;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.application.pid102928.helpers.Functions;
import com.application.pid102928.models.DetailColor;
import com.application.pid102928.parsers.DColorJSONParser;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/*جزئیات یک سفارش: کالاها، مبلغ، وضعیت و کد رهگیری*/
public class OrderDetailsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prepareScreen(R.layout.activity_list, getString(R.string.track_orders));
        // uid falls back to 0 when the extra is missing.
        requestData(SERVER + Functions.sid + "&t=getOrderDetails&oid=" + getIntent().getStringExtra("oid")
                + "&uid=" + getIntent().getIntExtra("uid", 0));
    }

    @Override
    void processAnswer(boolean success, String type, String values) {
        TextView tv_info = (TextView) findViewById(R.id.tv_info);
        // Made visible before the success check so that both the error text and the order summary
        // show.
        tv_info.setVisibility(View.VISIBLE);
        if (!success) {
            tv_info.setText(values);
            return;
        }
        try {
            JSONObject order = new JSONObject(values);
            // The four fields go on separate lines; getString throws JSONException if any of them
            // is missing, and then no list is set.
            tv_info.setText(order.getString("id") + "\n" + order.getString("price") + " " + Functions.getSiteInfo().get("shopCurrency")
                    + "\n" + order.getString("status") + "\n" + order.getString("track"));
            // Each item is a name (value) and its price (value2).
            List<DetailColor> items = DColorJSONParser.parseFeed(order.getString("items"));
            ((ListView) findViewById(R.id.listview)).setAdapter(new ArrayAdapter<DetailColor>(this, R.layout.item_propertise,
                    items == null ? new ArrayList<DetailColor>() : items) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    // A fresh row is inflated on each call; convertView is not reused.
                    View row = getLayoutInflater().inflate(R.layout.item_propertise, parent, false);
                    ((TextView) row.findViewById(R.id.tv_item_prop_right)).setText(getItem(position).getValue());
                    ((TextView) row.findViewById(R.id.tv_item_prop_left)).setText(getItem(position).getValue2());
                    return row;
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
