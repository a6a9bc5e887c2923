package com.galrevan.ite.navi.adapter;

import android.content.Context;

import java.util.List;
import java.util.Map;

/**
 * The category grid of the nearby screen (icon above the category name).
 */
public class GridviewNearbyAdapter extends GridviewRoutechooseAdapter {
    public GridviewNearbyAdapter(List<Map<String, Integer>> items, Context context) {
        super(items, context);
    }
}
