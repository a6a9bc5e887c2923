/*
 * Shows a list of purchasable goods, one card per entry, with a text block describing the item and
 * a buy button. Tapping buy passes the entry's id to CustomChargeManger.pay with the fixed extra
 * arguments 0 and null.
 */
package net.fennora.sytaren.system.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.fennora.sytaren.common.httpapi.response.WxGoodsResult;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.system.R;
import net.fennora.sytaren.system.pay.CustomChargeManger;

public class PersonalPayAdapter extends RecyclerView.Adapter<PersonalPayAdapter.ViewHolder> {
    private List<WxGoodsResult.ListBean> mList;
    private Context mContext;
    private LayoutInflater mInflater;
    public PersonalPayAdapter(List<WxGoodsResult.ListBean> list, Context context) {
        mList = list;
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.item_personal_pay, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // Matches getItemCount, which reports 0 rows for a null or empty list.
        if (mList != null && mList.size() > 0) {
            WxGoodsResult.ListBean bean = mList.get(position);
            // Each line is a label followed by a field: id, function name, description, validity
            // period and price.
            String desc = "商品ID：" + bean.getId() +
                    "\n功能名称：" + bean.getFunction_name() +
                    "\n功能描述" + bean.getDescription() +
                    "\n购买有效期：" + bean.getValidity_date() +
                    "\n商品价格：" + bean.getPrice();
            holder.tvDesc.setText(desc);
            holder.btnBuy.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // The list is read again at tap time, using the position captured at bind
                    // time, so the id comes from whatever entry sits at that index when tapped.
                    toWeiXinPay(mList.get(position).getId());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        if (mList != null && mList.size() > 0) {
            return mList.size();
        }
        return 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvDesc ;
        Button btnBuy ;

        public ViewHolder(View itemView) {
            super(itemView);
            tvDesc = itemView.findViewById(R.id.tv_desc);
            btnBuy = itemView.findViewById(R.id.btn_buy);
        }
    }
    /**
     * Starts payment for the given goods id in the adapter's context.
     */
    private void toWeiXinPay(String id){
        CustomChargeManger.getInstance().pay(mContext, id, 0, null);
    }
}
