/*
 * Wraps the views of the motor mall fragment layout in typed, non-null fields, so fragment code
 * reaches each widget without its own lookups or casts. Callers start with one of the inflate
 * overloads, which build the view tree and hand its root to bind, or they call bind directly on a
 * tree that already exists. bind finds every required child by ID in a fixed order, turns the
 * included dealer section into its own binding, and passes everything to the private constructor.
 * If any ID is missing, bind stops at the first gap and throws, naming that ID, and no binding
 * object is created.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.pelsano.baselib.customview.CustomLinearLayout;
import com.pelsano.ranyoumotorcycle.R;
import com.pelsano.ranyoumotorcycle.widget.DynamicImageView;

/**
 * Instances are immutable once built: every field is final and is set exactly once by the
 * constructor, so a binding stays tied to the view tree it was made from.
 */
public final class FragmentMotorMallBinding implements ViewBinding {
    /**
     * Kept private and exposed only through getRoot, so callers get the root through the
     * ViewBinding contract rather than by field access.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView fgMotorMallAppointment;

    @NonNull
    public final RecyclerView fgMotorMallArticleRecycler;

    @NonNull
    public final TextView fgMotorMallArticleTitle;

    @NonNull
    public final RelativeLayout fgMotorMallBannerRl;

    @NonNull
    public final TextView fgMotorMallBook;

    @NonNull
    public final LinearLayout fgMotorMallBookLl;

    @NonNull
    public final LinearLayout fgMotorMallBookRl;

    @NonNull
    public final RecyclerView fgMotorMallBrand;

    @NonNull
    public final LinearLayout fgMotorMallBuyLl;

    @NonNull
    public final WebView fgMotorMallBuyWeb;

    @NonNull
    public final CustomLinearLayout fgMotorMallCustomerServiceLl;

    /**
     * This is a nested binding, not a View; its own fields reach the widgets inside the included
     * dealer section.
     */
    @NonNull
    public final ChildCarDealerBinding fgMotorMallDealer;

    @NonNull
    public final ImageView fgMotorMallDown;

    @NonNull
    public final TextView fgMotorMallExperienceLl;

    @NonNull
    public final TextView fgMotorMallFinanceText;

    @NonNull
    public final RelativeLayout fgMotorMallFunctionRl;

    @NonNull
    public final LinearLayout fgMotorMallFunctionRlChild;

    /**
     * Typed as the app's own DynamicImageView, so bind fails with a ClassCastException rather than
     * a null check if the layout puts a different view class under this ID.
     */
    @NonNull
    public final DynamicImageView fgMotorMallGalleryImage;

    @NonNull
    public final RelativeLayout fgMotorMallGalleryLl;

    @NonNull
    public final TextView fgMotorMallGalleryTitle;

    @NonNull
    public final RecyclerView fgMotorMallModel;

    @NonNull
    public final TextView fgMotorMallModelAll;

    @NonNull
    public final TextView fgMotorMallModelDesc1;

    @NonNull
    public final TextView fgMotorMallModelDesc2;

    @NonNull
    public final LinearLayout fgMotorMallModelDescLl1;

    @NonNull
    public final LinearLayout fgMotorMallModelDescLl2;

    @NonNull
    public final NestedScrollView fgMotorMallScroll;

    @NonNull
    public final ViewPager2 fgMotorMallVp;

    @NonNull
    public final ImageView imageMotorBg;

    /**
     * Refers to the same object as rootView, because bind casts the root instead of searching for
     * it.
     */
    @NonNull
    public final LinearLayout llParent;

    @NonNull
    public final TextView textMotorMore;

    /**
     * Private, so bind is the only way to build an instance and every argument has already passed
     * its null check there.
     */
    private FragmentMotorMallBinding(@NonNull LinearLayout rootView,
            @NonNull TextView fgMotorMallAppointment, @NonNull RecyclerView fgMotorMallArticleRecycler,
            @NonNull TextView fgMotorMallArticleTitle, @NonNull RelativeLayout fgMotorMallBannerRl,
            @NonNull TextView fgMotorMallBook, @NonNull LinearLayout fgMotorMallBookLl,
            @NonNull LinearLayout fgMotorMallBookRl, @NonNull RecyclerView fgMotorMallBrand,
            @NonNull LinearLayout fgMotorMallBuyLl, @NonNull WebView fgMotorMallBuyWeb,
            @NonNull CustomLinearLayout fgMotorMallCustomerServiceLl,
            @NonNull ChildCarDealerBinding fgMotorMallDealer, @NonNull ImageView fgMotorMallDown,
            @NonNull TextView fgMotorMallExperienceLl, @NonNull TextView fgMotorMallFinanceText,
            @NonNull RelativeLayout fgMotorMallFunctionRl, @NonNull LinearLayout fgMotorMallFunctionRlChild,
            @NonNull DynamicImageView fgMotorMallGalleryImage,
            @NonNull RelativeLayout fgMotorMallGalleryLl, @NonNull TextView fgMotorMallGalleryTitle,
            @NonNull RecyclerView fgMotorMallModel, @NonNull TextView fgMotorMallModelAll,
            @NonNull TextView fgMotorMallModelDesc1, @NonNull TextView fgMotorMallModelDesc2,
            @NonNull LinearLayout fgMotorMallModelDescLl1, @NonNull LinearLayout fgMotorMallModelDescLl2,
            @NonNull NestedScrollView fgMotorMallScroll, @NonNull ViewPager2 fgMotorMallVp,
            @NonNull ImageView imageMotorBg, @NonNull LinearLayout llParent,
            @NonNull TextView textMotorMore) {
        // The constructor only stores the arguments; the views are not checked or changed again
        // here.
        this.rootView = rootView;
        this.fgMotorMallAppointment = fgMotorMallAppointment;
        this.fgMotorMallArticleRecycler = fgMotorMallArticleRecycler;
        this.fgMotorMallArticleTitle = fgMotorMallArticleTitle;
        this.fgMotorMallBannerRl = fgMotorMallBannerRl;
        this.fgMotorMallBook = fgMotorMallBook;
        this.fgMotorMallBookLl = fgMotorMallBookLl;
        this.fgMotorMallBookRl = fgMotorMallBookRl;
        this.fgMotorMallBrand = fgMotorMallBrand;
        this.fgMotorMallBuyLl = fgMotorMallBuyLl;
        this.fgMotorMallBuyWeb = fgMotorMallBuyWeb;
        this.fgMotorMallCustomerServiceLl = fgMotorMallCustomerServiceLl;
        this.fgMotorMallDealer = fgMotorMallDealer;
        this.fgMotorMallDown = fgMotorMallDown;
        this.fgMotorMallExperienceLl = fgMotorMallExperienceLl;
        this.fgMotorMallFinanceText = fgMotorMallFinanceText;
        this.fgMotorMallFunctionRl = fgMotorMallFunctionRl;
        this.fgMotorMallFunctionRlChild = fgMotorMallFunctionRlChild;
        this.fgMotorMallGalleryImage = fgMotorMallGalleryImage;
        this.fgMotorMallGalleryLl = fgMotorMallGalleryLl;
        this.fgMotorMallGalleryTitle = fgMotorMallGalleryTitle;
        this.fgMotorMallModel = fgMotorMallModel;
        this.fgMotorMallModelAll = fgMotorMallModelAll;
        this.fgMotorMallModelDesc1 = fgMotorMallModelDesc1;
        this.fgMotorMallModelDesc2 = fgMotorMallModelDesc2;
        this.fgMotorMallModelDescLl1 = fgMotorMallModelDescLl1;
        this.fgMotorMallModelDescLl2 = fgMotorMallModelDescLl2;
        this.fgMotorMallScroll = fgMotorMallScroll;
        this.fgMotorMallVp = fgMotorMallVp;
        this.imageMotorBg = imageMotorBg;
        this.llParent = llParent;
        this.textMotorMore = textMotorMore;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        // Returns the same LinearLayout that bind received, and the same object held in llParent.
        return rootView;
    }

    /**
     * Shortcut for a standalone tree: with no parent and no attach, the root's layout params from
     * the XML are not resolved against any container.
     */
    @NonNull
    public static FragmentMotorMallBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * When attachToParent is true, parent must not be null, since the null parent is passed
     * straight to addView; with false, parent is used only for inflation.
     */
    @NonNull
    public static FragmentMotorMallBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Always passes false and attaches by hand below. Layout params are still built from the
        // parent when it is given, and the root View itself is what gets bound, not the parent
        // returned by an attaching inflate.
        View root = inflater.inflate(R.layout.fragment_motor_mall, parent, false);
        if (attachToParent) {
            // The view is added only after inflation completes, so the tree is already fully built
            // before it joins the parent.
            parent.addView(root);
        }
        // Bind errors surface after an attach, so on a missing ID the root may already sit in the
        // parent when the exception is thrown.
        return bind(root);
    }

    /**
     * Works on any view tree whose root is a LinearLayout holding all the required IDs. For
     * example, a tree that lacks fg_motor_mall_book fails after the first four lookups succeed,
     * and the exception names that ID.
     */
    @NonNull
    public static FragmentMotorMallBinding bind(@NonNull View rootView) {
        // Updated before each lookup, so after a break it still holds the ID that could not be
        // found; the error message below depends on this ordering.
        int id;
        // A labeled block gives a single failure exit: any break jumps past the return straight to
        // the error path, so the constructor is never reached with a null view.
        missingId: {
            id = R.id.fg_motor_mall_appointment;
            // ViewBindings.findChildViewById searches the root's children, not the root itself.
            // Its generic return type is cast at this assignment, so a view of the wrong class
            // under this ID throws a ClassCastException here instead of returning null.
            TextView fgMotorMallAppointment = ViewBindings.findChildViewById(rootView, id);
            if (fgMotorMallAppointment == null) {
                break missingId;
            }

            id = R.id.fg_motor_mall_article_recycler;
            RecyclerView fgMotorMallArticleRecycler = ViewBindings.findChildViewById(rootView, id);
            if (fgMotorMallArticleRecycler == null) {
                break missingId;
            }

            id = R.id.fg_motor_mall_article_title;
            TextView fgMotorMallArticleTitle = ViewBindings.findChildViewById(rootView, id);
            if (fgMotorMallArticleTitle == null) {
                break missingId;
            }

            id = R.id.fg_motor_mall_banner_rl;
            RelativeLayout fgMotorMallBannerRl = ViewBindings.findChildViewById(rootView, id);
            if (fgMotorMallBannerRl == null) {
                break missingId;
            }

            id = R.id.fg_motor_mall_book;
            TextView fgMotorMallBook = ViewBindings.findChildViewById(rootView, id);
            if (fgMotorMallBook == null) {
                break missingId;
            }

            id = R.id.fg_motor_mall_book_ll;
            LinearLayout fgMotorMallBookLl = ViewBindings.findChildViewById(rootView, id);
            if (fgMotorMallBookLl == null) {
                break missingId;
            }

            id = R.id.fg_motor_mall_book_rl;
            LinearLayout fgMotorMallBookRl = ViewBindings.findChildViewById(rootView, id);
            if (fgMotorMallBookRl == null) {
                break missingId;
            }

            // The checks run in declaration order, so when several IDs are missing only the first
            // one in this sequence is reported.
            id = R.id.fg_motor_mall_brand;
            RecyclerView fgMotorMallBrand = ViewBindings.findChildViewById(rootView, id);
            if (fgMotorMallBrand == null) {
                break missingId;
            }

            id = R.id.fg_motor_mall_buy_ll;
            LinearLayout fgMotorMallBuyLl = ViewBindings.findChildViewById(rootView, id);
            if (fgMotorMallBuyLl == null) {
                break missingId;
            }

            id = R.id.fg_motor_mall_buy_web;
            WebView fgMotorMallBuyWeb = ViewBindings.findChildViewById(rootView, id);
            if (fgMotorMallBuyWeb == null) {
                break missingId;
            }

            id = R.id.fg_motor_mall_customer_service_ll;
            CustomLinearLayout fgMotorMallCustomerServiceLl = ViewBindings.findChildViewById(rootView, id);
            if (fgMotorMallCustomerServiceLl == null) {
                break missingId;
            }

            id = R.id.fg_motor_mall_dealer;
            // Looked up as a plain View because this ID marks the root of an included layout
            // rather than a single widget.
            View fgMotorMallDealer = ViewBindings.findChildViewById(rootView, id);
            if (fgMotorMallDealer == null) {
                break missingId;
            }
            // The included section gets its own typed binding before the remaining lookups run,
            // and that binding is what the constructor stores.
            ChildCarDealerBinding binding_fgMotorMallDealer = ChildCarDealerBinding.bind(fgMotorMallDealer);

            id = R.id.fg_motor_mall_down;
            ImageView fgMotorMallDown = ViewBindings.findChildViewById(rootView, id);
            if (fgMotorMallDown == null) {
                break missingId;
            }

            id = R.id.fg_motor_mall_experience_ll;
            TextView fgMotorMallExperienceLl = ViewBindings.findChildViewById(rootView, id);
            if (fgMotorMallExperienceLl == null) {
                break missingId;
            }

            id = R.id.fg_motor_mall_finance_text;
            TextView fgMotorMallFinanceText = ViewBindings.findChildViewById(rootView, id);
            if (fgMotorMallFinanceText == null) {
                break missingId;
            }

            id = R.id.fg_motor_mall_function_rl;
            RelativeLayout fgMotorMallFunctionRl = ViewBindings.findChildViewById(rootView, id);
            if (fgMotorMallFunctionRl == null) {
                break missingId;
            }

            id = R.id.fg_motor_mall_function_rl_child;
            LinearLayout fgMotorMallFunctionRlChild = ViewBindings.findChildViewById(rootView, id);
            if (fgMotorMallFunctionRlChild == null) {
                break missingId;
            }

            // Assigning the result to a DynamicImageView variable is what enforces the class of
            // this view.
            id = R.id.fg_motor_mall_gallery_image;
            DynamicImageView fgMotorMallGalleryImage = ViewBindings.findChildViewById(rootView, id);
            if (fgMotorMallGalleryImage == null) {
                break missingId;
            }

            id = R.id.fg_motor_mall_gallery_ll;
            RelativeLayout fgMotorMallGalleryLl = ViewBindings.findChildViewById(rootView, id);
            if (fgMotorMallGalleryLl == null) {
                break missingId;
            }

            id = R.id.fg_motor_mall_gallery_title;
            TextView fgMotorMallGalleryTitle = ViewBindings.findChildViewById(rootView, id);
            if (fgMotorMallGalleryTitle == null) {
                break missingId;
            }

            id = R.id.fg_motor_mall_model;
            RecyclerView fgMotorMallModel = ViewBindings.findChildViewById(rootView, id);
            if (fgMotorMallModel == null) {
                break missingId;
            }

            id = R.id.fg_motor_mall_model_all;
            TextView fgMotorMallModelAll = ViewBindings.findChildViewById(rootView, id);
            if (fgMotorMallModelAll == null) {
                break missingId;
            }

            id = R.id.fg_motor_mall_model_desc1;
            TextView fgMotorMallModelDesc1 = ViewBindings.findChildViewById(rootView, id);
            if (fgMotorMallModelDesc1 == null) {
                break missingId;
            }

            id = R.id.fg_motor_mall_model_desc2;
            TextView fgMotorMallModelDesc2 = ViewBindings.findChildViewById(rootView, id);
            if (fgMotorMallModelDesc2 == null) {
                break missingId;
            }

            id = R.id.fg_motor_mall_model_desc_ll1;
            LinearLayout fgMotorMallModelDescLl1 = ViewBindings.findChildViewById(rootView, id);
            if (fgMotorMallModelDescLl1 == null) {
                break missingId;
            }

            id = R.id.fg_motor_mall_model_desc_ll2;
            LinearLayout fgMotorMallModelDescLl2 = ViewBindings.findChildViewById(rootView, id);
            if (fgMotorMallModelDescLl2 == null) {
                break missingId;
            }

            id = R.id.fg_motor_mall_scroll;
            NestedScrollView fgMotorMallScroll = ViewBindings.findChildViewById(rootView, id);
            if (fgMotorMallScroll == null) {
                break missingId;
            }

            // The pager is bound as is; its adapter and pages must be set up by the caller after
            // binding.
            id = R.id.fg_motor_mall_vp;
            ViewPager2 fgMotorMallVp = ViewBindings.findChildViewById(rootView, id);
            if (fgMotorMallVp == null) {
                break missingId;
            }

            id = R.id.image_motor_bg;
            ImageView imageMotorBg = ViewBindings.findChildViewById(rootView, id);
            if (imageMotorBg == null) {
                break missingId;
            }

            // The root is cast rather than looked up, since a child search would never match the
            // root's own ID. A root that is not a LinearLayout throws a ClassCastException here,
            // after all the earlier lookups have run.
            LinearLayout llParent = (LinearLayout) rootView;

            // This is the last required child; once it is found, every constructor argument is
            // known to be non-null.
            id = R.id.text_motor_more;
            TextView textMotorMore = ViewBindings.findChildViewById(rootView, id);
            if (textMotorMore == null) {
                break missingId;
            }

            // The root is cast a second time for the rootView parameter, so rootView and llParent
            // end up as the same object.
            return new FragmentMotorMallBinding((LinearLayout) rootView, fgMotorMallAppointment,
                    fgMotorMallArticleRecycler, fgMotorMallArticleTitle, fgMotorMallBannerRl,
                    fgMotorMallBook, fgMotorMallBookLl, fgMotorMallBookRl, fgMotorMallBrand,
                    fgMotorMallBuyLl, fgMotorMallBuyWeb, fgMotorMallCustomerServiceLl,
                    binding_fgMotorMallDealer, fgMotorMallDown, fgMotorMallExperienceLl,
                    fgMotorMallFinanceText, fgMotorMallFunctionRl, fgMotorMallFunctionRlChild,
                    fgMotorMallGalleryImage, fgMotorMallGalleryLl, fgMotorMallGalleryTitle,
                    fgMotorMallModel, fgMotorMallModelAll, fgMotorMallModelDesc1,
                    fgMotorMallModelDesc2, fgMotorMallModelDescLl1, fgMotorMallModelDescLl2,
                    fgMotorMallScroll, fgMotorMallVp, imageMotorBg, llParent, textMotorMore);
        }
        // Reached only through a break, so id is the failing ID. getResourceName turns it into a
        // readable "package:id/entry" name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        // A NullPointerException here means the layout and this binding disagree, for example when
        // a view has been removed or its ID renamed in the XML.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
