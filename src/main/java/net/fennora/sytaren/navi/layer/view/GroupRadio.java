/*
 * Linear layout that records the id of one checked checkable child in checkedId and switches it as
 * children are clicked or chosen from code. A hierarchy-change listener gives every checkable
 * direct child an id if it lacks one and installs the shared CheckedStateTracker as its click
 * listener. A click on a child other than the recorded one unchecks the previous child, records
 * the new id and tells the group listener; setChecked does the same from code and also checks the
 * new child. addView adopts a child that arrives already checked, and isUpdating keeps the tracker
 * out while an old child is being unchecked.
 */
package net.fennora.sytaren.navi.layer.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.LinearLayout;

import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.navi.R;

public class GroupRadio extends LinearLayout {
    /**
     * NO_ID means no child is recorded as checked.
     */
    private int checkedId = View.NO_ID;

    /**
     * True while the group unchecks the previous child; CheckedStateTracker ignores calls made
     * during that time.
     */
    private boolean isUpdating = false;
    private OnChildCheckedChangeListener childCheckListener;
    private OnCheckedChangeListener checkedChangeListener;

    public GroupRadio(Context context) {
        this(context, null);
    }

    public GroupRadio(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GroupRadio);
        // Orientation comes from android:orientation and defaults to vertical.
        setOrientation(a.getInt(R.styleable.GroupRadio_android_orientation, VERTICAL));
        a.recycle();

        childCheckListener = new CheckedStateTracker();
        PassThroughHierarchyChangeListener listener = new PassThroughHierarchyChangeListener();
        // This listener is what assigns ids to checkable children and routes their clicks to the
        // tracker.
        super.setOnHierarchyChangeListener(listener);
    }

    /**
     * Writes the recorded id only: no child is unchecked and no listener is told.
     */
    static void setCheckedIdInternal(GroupRadio group, int checkedId) {
        group.checkedId = checkedId;
    }

    private void setChildChecked(int id, boolean checked) {
        // findViewById searches deeper descendants too; a missing id or a view that is not
        // Checkable is skipped.
        View child = findViewById(id);
        if (child instanceof Checkable) {
            ((Checkable) child).setChecked(checked);
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // A child that arrives already checked takes over: the old child is unchecked and the new
        // id recorded, without calling the group listener. The id is read before super.addView, so
        // a child with no id records NO_ID, because the hierarchy listener assigns a generated id
        // only afterwards.
        if (child instanceof Checkable && ((Checkable) child).isChecked()) {
            isUpdating = true;
            int oldChecked = checkedId;
            // -1 is the value of View.NO_ID.
            if (oldChecked != -1) {
                setChildChecked(oldChecked, false);
            }
            isUpdating = false;
            checkedId = child.getId();
        }
        super.addView(child, index, params);
    }

    @Override
    public CharSequence getAccessibilityClassName() {
        return GroupRadio.class.getName();
    }

    /**
     * Linear scan of direct children by the id passed in, not the recorded one; returns null when
     * none matches.
     */
    public View getCheckedChild(int checkedId) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (checkedId == child.getId()) {
                return child;
            }
        }

        return null;
    }

    public int getCheckedId() {
        return checkedId;
    }

    public void setChecked(int checkedId) {
        // Example: with 5 recorded, setChecked(7) unchecks child 5, checks child 7 and reports 7,
        // while a second setChecked(7) returns here silently. NO_ID passes this check, so it
        // clears the selection and still reports NO_ID.
        if (checkedId != View.NO_ID && checkedId == this.checkedId) {
            return;
        }

        int oldChecked = this.checkedId;
        if (oldChecked != View.NO_ID) {
            setChildChecked(oldChecked, false);
        }

        if (checkedId != View.NO_ID) {
            View child = findViewById(checkedId);
            if (child instanceof Checkable) {
                ((Checkable) child).setChecked(true);
            }
        }

        // The id is recorded even when no checkable view carries it.
        this.checkedId = checkedId;
        if (checkedChangeListener != null) {
            checkedChangeListener.onCheckedChanged(this, checkedId);
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        checkedChangeListener = listener;
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(GroupRadio radioGroup, int checkedId);
    }

    private abstract class OnChildCheckedChangeListener extends OnSingleClickListener {
        @Override
        public final void onSingleClick(View child) {
            // Only clicks on a child other than the recorded one count; clicking the checked
            // child leaves it checked, as a radio button does.
            if (child instanceof Checkable && child.getId() != checkedId) {
                onCheckedChanged(child, true);
            }
        }

        public abstract void onCheckedChanged(View child, boolean checked);
    }

    private class PassThroughHierarchyChangeListener
            implements OnHierarchyChangeListener {

        @Override
        public void onChildViewAdded(View parent, View child) {
            // Only checkable direct children are handled; a generated id lets them be recorded and
            // found again later.
            if (parent == GroupRadio.this && child instanceof Checkable) {
                if (child.getId() == View.NO_ID) {
                    child.setId(View.generateViewId());
                }
                // Every such child shares the one tracker instance.
                child.setOnClickListener(childCheckListener);
            }
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {
            if (parent == GroupRadio.this && child instanceof Checkable) {
                // Only the click listener is removed; checkedId keeps the removed child's id.
                child.setOnClickListener(null);
            }
        }
    }

    private class CheckedStateTracker extends OnChildCheckedChangeListener {
        @Override
        public void onCheckedChanged(View child, boolean checked) {
            // Skips reentrant calls while the previous child is being unchecked.
            if (isUpdating) {
                return;
            }

            isUpdating = true;

            int oldChecked = checkedId;
            if (oldChecked != View.NO_ID) {
                View oldCheckedChild = findViewById(oldChecked);
                if (oldCheckedChild instanceof Checkable) {
                    ((Checkable) oldCheckedChild).setChecked(false);
                }
            }
            isUpdating = false;

            // The clicked child is not set checked here; only its id is recorded before the group
            // listener is told.
            int id = child.getId();
            setCheckedIdInternal(GroupRadio.this, id);
            if (checkedChangeListener != null) {
                checkedChangeListener.onCheckedChanged(GroupRadio.this, checkedId);
            }
        }
    }
}
