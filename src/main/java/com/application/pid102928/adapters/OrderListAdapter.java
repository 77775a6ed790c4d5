/*
 * Adapter for the order list: each row shows an order's id, price and status in the given layout.
 */
package com.application.pid102928.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.application.pid102928.R;
import com.application.pid102928.models.OrderList;

import java.util.List;

/*فهرست سفارش‌ها: شماره، مبلغ و وضعیت*/
public class OrderListAdapter extends ArrayAdapter<OrderList> {
    /**
     * ArrayAdapter's own copy is private, so getView keeps this one to inflate new rows.
     */
    int resource;

    public OrderListAdapter(Context context, int resource, List<OrderList> orders) {
        super(context, resource, orders);
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when the list offers one; all three texts are rewritten, so no old
        // order's values remain.
        View row = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(resource, parent, false);
        OrderList order = getItem(position);
        ((TextView) row.findViewById(R.id.tv_order_id)).setText(order.getId());
        ((TextView) row.findViewById(R.id.tv_order_price)).setText(order.getPrice());
        ((TextView) row.findViewById(R.id.tv_order_status)).setText(order.getStatus());
        return row;
    }
}
