/*
 * Builds one row per FuncItem and picks its layout from the item's type. One type gets the team
 * layout, whose in-team group is hidden. Every other type gets the plain layout. Both layouts get
 * an icon, a title and a description from the item. getView ignores the convertView it is given
 * and inflates a new row on every call, so no row view is reused.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.galrevan.ite.R;

import model.FuncItem;
import app.util.ArrayUtils;

import java.util.List;

public class FuncAdapter extends BaseAdapter {
    public Context context;
    public List<FuncItem> items;

    public FuncAdapter(Context context, List<FuncItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so an id stays tied to an item only while the list order
        // is unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The type goes through ArrayUtils.toZeroBased and is compared with 1. Any other result
        // takes the plain layout.
        if (ArrayUtils.toZeroBased(items.get(position).type) == 1) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_func_team, null, false);
            ImageView funcIcon = (ImageView) convertView.findViewById(R.id.funcIV);
            TextView titleView = (TextView) convertView.findViewById(R.id.titleTV);
            TextView describeView = (TextView) convertView.findViewById(R.id.describeTV);
            // iconRes is set as the ImageView's background rather than its image, so it must be a
            // valid drawable resource id.
            funcIcon.setBackgroundResource(items.get(position).iconRes);
            titleView.setText(items.get(position).title);
            describeView.setText(items.get(position).describe);
            //视图的实现
            Group inTeamGroup = (Group) convertView.findViewById(R.id.inTeamGroup);
            ConstraintLayout micLayout = (ConstraintLayout) convertView.findViewById(R.id.micLayout);
            ImageView micIcon = (ImageView) convertView.findViewById(R.id.micIV);
            // Hiding a Group hides every view it references, so a team row never shows the in-team
            // views.
            inTeamGroup.setVisibility(View.GONE);
        }
        else {
            // Any other type uses the plain layout and the same three fields.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_func, null, false);
            ImageView funcIcon = (ImageView) convertView.findViewById(R.id.funcIV);
            TextView titleView = (TextView) convertView.findViewById(R.id.titleTV);
            TextView describeView = (TextView) convertView.findViewById(R.id.describeTV);
            funcIcon.setBackgroundResource(items.get(position).iconRes);
            titleView.setText(items.get(position).title);
            describeView.setText(items.get(position).describe);
        }
        return convertView;
    }
}
