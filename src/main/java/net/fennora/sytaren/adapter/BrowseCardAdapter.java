/*
 * Shows one RecyclerView row per BrowseCard: its bitmap icon on an oval in a theme colour, and its
 * label in a theme text colour. A click on a row finds the card from the holder's current binding
 * position and stores the card's url in the WebviewContainManager singleton. It then opens a
 * WebViewLayer through LayerManager unless one is already on top, and notifies the registered
 * listeners. It also records an analytics action and sends an A2DP acquire command through
 * PXCService. Binding and clicks read the same cards field, so setDatas changes what later clicks
 * resolve to.
 */
package net.fennora.sytaren.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.fennora.sytaren.MobclickAgent;
import net.fennora.sytaren.WebviewContainManager;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.field.NewMotion;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.inter.OnWebViewLifeCycleListener;
import net.fennora.sytaren.layer.WebViewLayer;
import net.fennora.sytaren.music.MusicPlayerStatusManager;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.L;

public class BrowseCardAdapter extends RecyclerView.Adapter<BrowseCardAdapter.BrowseCardHolder> {

    /**
     * A click indexes into whichever list this field holds at the moment of the click, not the
     * list that was current when the row was bound.
     */
    private List<BrowseCard> cards;

    public BrowseCardAdapter(List<BrowseCard> list) {
        cards = list;
    }

    public static class BrowseCard {
        public Bitmap resIcon;
        public String resText;
        public String url;
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    @Override
    public void onBindViewHolder(BrowseCardHolder holder, int position) {
        // Theme colours are read again on every bind, so rows rebound after a theme switch pick up
        // the new colours.
        BrowseCard card = cards.get(position);
        holder.icon.setImageBitmap(card.resIcon);
        holder.text.setText(card.resText);
        holder.text.setTextColor(ThemeManager.get().getTheme(holder.text.getContext()).color(R.color.c_t12));
        // A fresh oval drawable is built on each bind, so no two rows share one background object.
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(ThemeManager.get().getTheme(holder.text.getContext()).color(R.color.c_b6));
        shape.setShape(GradientDrawable.OVAL);
        holder.iconBackground.setBackground(shape);
    }

    @Override
    public BrowseCardHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches row views itself.
        return new BrowseCardHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_browse_card, parent, false)
        );
    }

    /**
     * Only replaces the reference. The RecyclerView is not notified here, so visible rows redraw
     * only after a notify call made elsewhere.
     */
    public void setDatas(List<BrowseCard> list) {
        cards = list;
    }

    protected class BrowseCardHolder extends RecyclerView.ViewHolder {
        ViewGroup iconBackground;
        ImageView icon;
        TextView text;

        BrowseCardHolder(View itemView) {
            super(itemView);
            iconBackground = itemView.findViewById(R.id.cl_icon_bg);
            icon = itemView.findViewById(R.id.iv_icon);
            text = itemView.findViewById(R.id.tv_text);

            itemView.setOnClickListener(view -> {
                // NO_POSITION comes back while the row is being removed or its data change is not
                // yet laid out. Indexing cards with it would throw.
                if (getBindingAdapterPosition() == RecyclerView.NO_POSITION) return;
                BrowseCard card = cards.get(getBindingAdapterPosition());
                Bundle bundle = new Bundle();
                // The url is stored before the layer check, so a WebViewLayer already on top still
                // gets the new url through the manager.
                WebviewContainManager.getInstance().setUrl(card.url);
                bundle.putString("url", card.url);
                if(!(LayerManager.get().getTop() instanceof WebViewLayer)){
                    LayerManager.get().add(new WebViewLayer(),bundle);
                }else{
                    L.d("BrowseCardAdapter","TOP LAYER IS WEBVIEWLAYER");
                }

                   // Lifecycle listeners hear about the click only when a card-click listener is
                   // registered. That listener is then called with false after them.
                   if(WebviewContainManager.getInstance().getOnCardClickListener() != null){

                       List<OnWebViewLifeCycleListener> listenerList = WebviewContainManager.getInstance().getOnWebViewLifeCycleListener();

                       for (OnWebViewLifeCycleListener listener: listenerList) {

                           listener.onCardClick();

                       }

                       WebviewContainManager.getInstance().getOnCardClickListener().onClickBrowseCard(false);
                   }
                   // The analytics action and the A2DP command run on every valid click, even when
                   // no new layer was added.
                   MobclickAgent.onAction(NewMotion.BROWSE_OPEN_APP, card.url);
                PXCService.getInstance(MainApplication.getInstance())
                        .getPXCForCar().sendAcquireBtA2dpCommand("start browse web",
                        MusicPlayerStatusManager.isOriginalPlaying());
            });
        }
    }
}
