/*
 * Shows a fixed set of entries, held as a JSON string, as a grid of images with titles and a
 * themed shade, and reports taps to a listener. getItemCount and onBindViewHolder each parse the
 * string on every call: the count is the array length, and each bind reads the object at its
 * position. An entry's code selects a drawable resource named "icon_" plus that code, and its name
 * followed by the unit_radio string becomes the title. Taps on the item or its title pass the code
 * and name to the OnItemClickListener given through setListener, if one is set.
 */
package net.fennora.sytaren.music.ui.mirror.radio;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.music.R;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.OrientationManager;
import net.fennora.sytaren.utils.ScreenUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProvinceLayerAdapter extends RecyclerView.Adapter<ProvinceLayerAdapter.ViewHolder> {

    private Context mContext;

    public ProvinceLayerAdapter(Context context) {
        mContext = context;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView mImageView;
        private TextView mTitle;
        private ImageView mShape;

        ViewHolder(View itemView) {
            super(itemView);
            mImageView = itemView.findViewById(R.id.iv_cover);
            mTitle = itemView.findViewById(R.id.tv_title);
            mShape = itemView.findViewById(R.id.iv_shape);
        }
    }

    @Override
    public int getItemCount() {
        // A parse failure is only logged and the count stays 0, so nothing is shown; for the
        // current string the count is 31.
        int count = 0;
        try {
            JSONArray jsonArray = new JSONArray(provinceCode);
            count = jsonArray.length();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Click handlers read mListener at tap time rather than bind time, so a listener set after
     * binding still gets taps, and setting null stops delivery.
     */
    public void setListener(OnItemClickListener listener) {
        mListener = listener;
    }

    /**
     * Array of objects with id, code and name; the array order is the display order, and only code
     * and name are read.
     */
    private String provinceCode = "[{\"id\":1,\"code\":110000,\"name\":\"北京\"},{\"id\":2,\"code\":120000,\"name\":\"天津\"},{\"id\":5,\"code\":130000,\"name\":\"河北\"},{\"id\":6,\"code\":140000,\"name\":\"山西\"},{\"id\":32,\"code\":150000,\"name\":\"内蒙古\"},{\"id\":8,\"code\":210000,\"name\":\"辽宁\"},{\"id\":9,\"code\":220000,\"name\":\"吉林\"},{\"id\":10,\"code\":230000,\"name\":\"黑龙江\"},{\"id\":3,\"code\":310000,\"name\":\"上海\"},{\"id\":11,\"code\":320000,\"name\":\"江苏\"},{\"id\":12,\"code\":330000,\"name\":\"浙江\"},{\"id\":13,\"code\":340000,\"name\":\"安徽\"},{\"id\":14,\"code\":350000,\"name\":\"福建\"},{\"id\":15,\"code\":360000,\"name\":\"江西\"},{\"id\":16,\"code\":370000,\"name\":\"山东\"},{\"id\":17,\"code\":410000,\"name\":\"河南\"},{\"id\":18,\"code\":420000,\"name\":\"湖北\"},{\"id\":19,\"code\":430000,\"name\":\"湖南\"},{\"id\":20,\"code\":440000,\"name\":\"广东\"},{\"id\":28,\"code\":450000,\"name\":\"广西\"},{\"id\":24,\"code\":460000,\"name\":\"海南\"},{\"id\":4,\"code\":500000,\"name\":\"重庆\"},{\"id\":22,\"code\":510000,\"name\":\"四川\"},{\"id\":23,\"code\":520000,\"name\":\"贵州\"},{\"id\":25,\"code\":530000,\"name\":\"云南\"},{\"id\":29,\"code\":540000,\"name\":\"西藏\"},{\"id\":27,\"code\":610000,\"name\":\"陕西\"},{\"id\":21,\"code\":620000,\"name\":\"甘肃\"},{\"id\":26,\"code\":630000,\"name\":\"青海\"},{\"id\":30,\"code\":640000,\"name\":\"宁夏\"},{\"id\":31,\"code\":650000,\"name\":\"新疆\"}]";

    public OnItemClickListener mListener;

    /**
     * Created on the first bind from that holder's context and reused for later binds.
     */
    private RequestOptions options;

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        Context context = holder.itemView.getContext();
        if (options == null) {
            options = RequestOptions
                    .bitmapTransform(new RoundedCorners(ScreenUtils.dp2px(context, 12)));
        }
        try {
            JSONArray jsonArray = new JSONArray(provinceCode);
            JSONObject jsonObject = jsonArray.getJSONObject(position);
            final String provinceName = String.valueOf(jsonObject.get("name"));
            // This local shadows the field of the same name, so from here on provinceCode is the
            // entry's code as text, e.g. "110000" for the first entry, not the whole JSON string.
            final String provinceCode = String.valueOf(jsonObject.get("code"));
            // For the first entry this looks up the drawable icon_110000; getIdentifier returns 0
            // when no resource has that name.
            int resId = context.getResources().getIdentifier("icon_" + provinceCode, "drawable", context.getPackageName());
            Glide.with(context)
                    .load(resId)
                    .apply(options)
                    .into(holder.mImageView);
            // The title is the name followed directly by the unit_radio string, with no separator.
            holder.mTitle.setText(provinceName + context.getString(R.string.unit_radio));
            holder.itemView.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // The field is copied to a local so the null check and the call use the same
                    // reference.
                    OnItemClickListener listener = mListener;
                    if (listener != null) {
                        listener.click(provinceCode, provinceName);
                    }
                }
            });
            holder.mTitle.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    OnItemClickListener listener = mListener;
                    if (listener != null) {
                        listener.click(provinceCode, provinceName);
                    }
                }
            });
        } catch (JSONException e) {
            // A failure to read the entry is only logged, and binding continues with the theme
            // steps below.
            e.printStackTrace();
        }
        // Runs on every bind, outside the try. The theme comes from the adapter's context, and the
        // shade drawable is resolved with the item view's context.
        holder.mTitle.setTextColor(ThemeManager.get().getTheme(mContext).color(R.color.c_t12));
        holder.mShape.setImageDrawable(ThemeManager.get().getTheme(mContext).drawable(holder.itemView.getContext(), R.drawable.theme_shape_cover_shade));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Here the layout choice asks OrientationManager about the parent's context: landscape
        // gets the land layout and anything else gets the port one.
        if (OrientationManager.get().isLand(parent.getContext())) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.common_grid_layout_mirror_land, parent, false);
            return new ProvinceLayerAdapter.ViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.common_grid_layout_mirror_port, parent, false);
            return new ProvinceLayerAdapter.ViewHolder(view);
        }
    }

    /**
     * Receives the entry's code and name, both turned into strings with String.valueOf from the
     * JSON values.
     */
    public interface OnItemClickListener {
        void click(String code, String name);
    }
}
