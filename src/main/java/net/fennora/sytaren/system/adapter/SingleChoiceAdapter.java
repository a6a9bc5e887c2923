/*
 * Backs a ListView of radio rows: each option string fills one row, and the row whose index equals
 * the stored selection is drawn checked.
 */
package net.fennora.sytaren.system.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import net.fennora.sytaren.system.R;

/**
 * ListView 单选列表的适配器，内部维护了当前项的选择状态
 */
public class SingleChoiceAdapter extends BaseAdapter {
    private final Context context; //上下文进行View 创建状态
    private final String[] options; //列表Option数组
    private int selectedPosition; //当前Position的选择状态

    public SingleChoiceAdapter(Context context, String[] options, int selectedPosition) {
        this.context = context;
        this.options = options;
        this.selectedPosition = selectedPosition;
    }

    /**
     * Only stores the index, and rows pick it up on their next getView, so the caller must trigger
     * a refresh such as notifyDataSetChanged. An index outside the options range leaves every row
     * unchecked.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    @Override
    public int getCount() {
        return options.length;
    }

    @Override
    public Object getItem(int position) {
        return options[position];
    }

    @Override
    public long getItemId(int position) {
        // The array index doubles as the item id.
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates and caches the two child views only for a new row. Recycled rows reuse the
        // holder kept in the tag, so the text and checked state must be reset on every call, as
        // below.
        if (convertView == null) {
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.view_ec_custom_single_choice, parent, false);
            holder = new ViewHolder();
            holder.radioBtn = convertView.findViewById(R.id.radio_btn);
            holder.tvText = convertView.findViewById(android.R.id.text1);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        //用于进行是否Select状态的效果刷新
        holder.tvText.setText(options[position]);
        holder.radioBtn.setChecked(position == selectedPosition);

        return convertView;
    }

    ///缓存子View以优化列表查找性能
    static class ViewHolder {
        RadioButton radioBtn;
        TextView tvText;
    }
}
