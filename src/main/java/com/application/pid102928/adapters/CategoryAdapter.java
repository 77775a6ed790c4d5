package com.application.pid102928.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.application.pid102928.models.Category;

import java.util.List;

/*فهرست دسته‌ها؛ هر ردیف نام دسته را نشان می‌دهد*/
public class CategoryAdapter extends ArrayAdapter<Category> {
    public CategoryAdapter(Context context, int resource, List<Category> categories) {
        super(context, resource, categories);
    }
}
