/*
 * Bridges edit-box events from the mirror search screen into its driver. A list item click
 * resolves the address binder at that position and hands its address to the driver. The edit-done
 * action starts the driver's search with the same EditText. Text and shade changes toggle the
 * driver's results container, its input tips view and the adapter's contents. The driver and
 * EditText are fixed at construction and read through the driver's own fields.
 */
package net.fennora.sytaren.navi.layer.driver;

import android.view.View;
import android.widget.EditText;

import java.util.List;

import net.fennora.sytaren.common.base.BaseActivity;
import net.fennora.sytaren.navi.layer.adapter.MirrorSearchBinder;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.utils.BacKMirrorTools;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.L;

class MirrorSearchDriverSearchInput extends BacKMirrorTools.EditFinishCallBack {
    final MirrorSearchDriver driver;
    final EditText editText;

    MirrorSearchDriverSearchInput(MirrorSearchDriver driver, EditText editText) {
        super();
        this.driver = driver;
        this.editText = editText;
    }

    @Override // net.fennora.sytaren.utils.BacKMirrorTools.EditFinishCallBack
    public Void onItemClick(int position) {
        L.d(this.driver.TAG(), "onItemClick()");
        List<MirrorSearchBinder> viewBinders = this.driver.adapter.getViewBinders();
        if (viewBinders == null) {
            return null;
        }
        // Guards the index: an empty list or a position at or past the binder count does nothing,
        // so a click on a stale position after the list shrinks cannot throw.
        if (viewBinders.size() > 0 && viewBinders.size() > position) {
            // Every binder at a clicked position is cast to SearchAddressBinder, so the adapter
            // must hold only that type here or this throws ClassCastException.
            MirrorSearchDriver.SearchAddressBinder searchAddressBinder = (MirrorSearchDriver.SearchAddressBinder) viewBinders.get(position);
            if (searchAddressBinder != null && searchAddressBinder.getAddress() != null) {
                MirrorSearchDriver.onAddressClick(this.driver, searchAddressBinder.getAddress());
            }
        }
        return null;
    }

    @Override // net.fennora.sytaren.utils.BacKMirrorTools.EditFinishCallBack
    public Void onLoadMore() {
        return null;
    }

    @Override // net.fennora.sytaren.utils.BacKMirrorTools.EditFinishCallBack
    public void onTextChanged(String text) {
        // Only null or empty text acts. It hides the results, and it brings the input tips back
        // only when the car side lacks its own input. Non-empty changes leave the views as they
        // are.
        if (text == null || text.length() <= 0) {
            this.driver.searchContainer.setVisibility(View.GONE);
            if (!PXCService.getInstance(this.driver.getContext()).getPXCForCar().supportCarInput()) {
                this.driver.inputTipsView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override // net.fennora.sytaren.utils.BacKMirrorTools.EditFinishCallBack
    public void onEditDown() {
        L.d(this.driver.TAG(), "onEditDown() ->");
        this.driver.clickSearch(this.editText);
    }

    @Override // net.fennora.sytaren.utils.BacKMirrorTools.EditFinishCallBack
    public boolean getShadeState() {
        return false;
    }

    @Override // net.fennora.sytaren.utils.BacKMirrorTools.EditFinishCallBack
    public void setShadeState(boolean showShade) {
        // The tips stay hidden unless all three hold: car input is not supported, Config.isLHU()
        // is false, and the context is not a BaseActivity.
        boolean hideTips = true;
        if (!PXCService.getInstance(this.driver.getContext()).getPXCForCar().supportCarInput() && !Config.isLHU()) {
            if (!(this.driver.getContext() instanceof BaseActivity)) {
                hideTips = false;
            }
        }
        if (hideTips) {
            this.driver.inputTipsView.setVisibility(View.GONE);
            return;
        }
        this.driver.inputTipsView.setVisibility(showShade ? View.VISIBLE : View.GONE);
        // Showing the shade also empties the result list and redraws it, so old results do not
        // stay under the tips.
        if (showShade) {
            this.driver.adapter.getViewBinders().clear();
            this.driver.adapter.notifyDataSetChanged();
        }
    }
}
