/*
 * Holds the two ImageViews and two TextViews of the mall article item layout, together with its
 * LinearLayout root. Either inflate method inflates the layout and passes the root to bind, and
 * bind can also be called on a root inflated elsewhere. bind checks the header, icon, name and
 * title views in that order. It constructs an instance only once all four are found, and otherwise
 * throws naming the first one missing.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.ranyoumotorcycle.R;

/**
 * ItemMotorMallArticleBinding for item_motor_mall_article.xml
 */
public final class ItemMotorMallArticleBinding implements ViewBinding {
    @NonNull private final LinearLayout rootView;

    @NonNull public final ImageView itemMotorMallArticleHeader;
    @NonNull public final ImageView itemMotorMallArticleIcon;
    @NonNull public final TextView itemMotorMallArticleName;
    @NonNull public final TextView itemMotorMallArticleTitle;

    /**
     * Private, so bind is the only path that creates an instance, which keeps every field
     * non-null.
     */
    private ItemMotorMallArticleBinding(
            @NonNull LinearLayout rootView,
            @NonNull ImageView itemMotorMallArticleHeader,
            @NonNull ImageView itemMotorMallArticleIcon,
            @NonNull TextView itemMotorMallArticleName,
            @NonNull TextView itemMotorMallArticleTitle) {
        this.rootView = rootView;
        this.itemMotorMallArticleHeader = itemMotorMallArticleHeader;
        this.itemMotorMallArticleIcon = itemMotorMallArticleIcon;
        this.itemMotorMallArticleName = itemMotorMallArticleName;
        this.itemMotorMallArticleTitle = itemMotorMallArticleTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemMotorMallArticleBinding inflate(@NonNull LayoutInflater inflater) {
        // Equivalent to inflating without a parent and without attaching.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemMotorMallArticleBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToParent is not forwarded to the inflater; parent only shapes the root's layout
        // params, and the addView below does the attaching.
        View root = inflater.inflate(R.layout.item_motor_mall_article, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemMotorMallArticleBinding bind(@NonNull View rootView) {
        // id is updated before each lookup, so on failure it names the view being sought; if the
        // header and icon are found but the name TextView is not, the message reports
        // item_motor_mall_article_name.
        int id = R.id.item_motor_mall_article_header;
        ImageView itemMotorMallArticleHeader = ViewBindings.findChildViewById(rootView, R.id.item_motor_mall_article_header);
        if (itemMotorMallArticleHeader != null) {
            id = R.id.item_motor_mall_article_icon;
            ImageView itemMotorMallArticleIcon = ViewBindings.findChildViewById(rootView, R.id.item_motor_mall_article_icon);
            if (itemMotorMallArticleIcon != null) {
                id = R.id.item_motor_mall_article_name;
                TextView itemMotorMallArticleName = ViewBindings.findChildViewById(rootView, R.id.item_motor_mall_article_name);
                if (itemMotorMallArticleName != null) {
                    id = R.id.item_motor_mall_article_title;
                    TextView itemMotorMallArticleTitle = ViewBindings.findChildViewById(rootView, R.id.item_motor_mall_article_title);
                    if (itemMotorMallArticleTitle != null) {
                        // The cast to LinearLayout throws ClassCastException if the root has
                        // another type.
                        return new ItemMotorMallArticleBinding(
                                (LinearLayout) rootView,
                                itemMotorMallArticleHeader,
                                itemMotorMallArticleIcon,
                                itemMotorMallArticleName,
                                itemMotorMallArticleTitle);
                    }
                }
            }
        }
        // getResourceName expands the id into a package:type/entry name for the message.
        throw new NullPointerException("Missing required view with ID: "
                .concat(rootView.getResources().getResourceName(id)));
    }
}
