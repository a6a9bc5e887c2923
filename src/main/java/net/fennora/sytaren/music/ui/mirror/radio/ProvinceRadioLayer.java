/*
 * Shows a grid of entries, each with a code and a name parsed from a fixed JSON array, and opens a
 * RadioLayer for the chosen one. A choice arrives either as a tap through the adapter's click
 * callback or as a voice word. onCreate wires the adapter, while onResume and the split-mirror
 * start and stop callbacks re-run adjuestLayer to size the grid once layout is done.
 * regTxzWordsArray is shared state: regDomianAndName or getMvwWords fill it and getIndex reads it,
 * so a spoken name becomes a position in that same JSON array. Voice selection opens a layer only
 * in landscape, after adjuestLayer has run.
 */
package net.fennora.sytaren.music.ui.mirror.radio;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.trinea.android.common.util.StringUtils;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.music.R;
import net.fennora.sytaren.music.manager.MusicPlayingManager;
import net.fennora.sytaren.music.model.QQMusicHomeModel;
import net.fennora.sytaren.music.ui.mirror.MusicChildLayer;
import net.fennora.sytaren.speech.IProcessInterceptor;
import net.fennora.sytaren.speech.engine.EngineManager;
import net.fennora.sytaren.speech.inter.IVoiceController;
import net.fennora.sytaren.speech.txz.TxzProcessInterceptor;
import net.fennora.sytaren.speech.txz.TxzShowingObject;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.OrientationManager;
import net.fennora.sytaren.utils.ScreenUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own adapter item listener, so a tapped cell and a matched voice word both end in
 * click.
 */
public class ProvinceRadioLayer extends MusicChildLayer implements ProvinceLayerAdapter.OnItemClickListener {
    private RecyclerView recyclerView;
    private LinearLayoutManager linearLayoutManager;
    private GridLayoutManager gridLayoutManager;
    private ProvinceLayerAdapter provinceLayerAdapter;
    private ConstraintLayout root_view;
    /**
     * Holds the spoken-word list; its order matches the JSON array, so an index into it is also an
     * index into that array. It is null until regDomianAndName or getMvwWords has run.
     */
    private String[] regTxzWordsArray;
    /**
     * Kept so the next layout pass can remove it; otherwise spacing would stack on each call.
     */
    private RecyclerView.ItemDecoration mItemDecoration;

    @Override
    public String TAG() {
        return "ProvinceRadioLayer";
    }

    @Override
    public void onCreate(View view) {
        super.onCreate(view);
        root_view = view.findViewById(R.id.root_view);
        recyclerView = view.findViewById(R.id.layer_xmly_main_recycle_view);
        provinceLayerAdapter = new ProvinceLayerAdapter(getContext());
        // Taps on a cell come back to click through this listener.
        provinceLayerAdapter.setListener(this);
        recyclerView.setAdapter(provinceLayerAdapter);

    }


    @Override
    public int getLayoutId() {
        // The layer's layout file depends on orientation, checked each time the layout id is asked
        // for.
        if (OrientationManager.get().isLand(getContext())) {
            return R.layout.layer_radio_province_x;
        } else {
            return R.layout.layer_radio_province_y;
        }

    }

    private void adjuestLayer() {
        // Posted so the code reads the root width after the view has been measured.
        root_view.post(new Runnable() {
            @Override
            public void run() {
                int width = root_view.getWidth();
                int screenWidth = MusicPlayingManager.get().getMirrorContainWidth();
                // A width of 0 (not yet laid out) or the full container width is replaced by an
                // estimate. With the mini bar shown, the bar takes 35% of the width, capped at 300
                // dp. For example, at 1 px per dp and a width of 1000, 350 is at least 300, so
                // width becomes 700 - 16 = 684.
                if (width == 0 || width == screenWidth) {
                    if (MusicPlayingManager.get().isShowMiniBar()) {
                        double tempWidth = screenWidth * 0.35;
                        if (tempWidth >= ScreenUtils.dp2px(getContext(), 300)) {
                            width = screenWidth - ScreenUtils.dp2px(getContext(), 300);
                        } else {
                            width = (int) (screenWidth - tempWidth);
                        }
                        width = width - ScreenUtils.dp2px(getContext(), 16);
                    } else {
                        width = MusicPlayingManager.get().getMirrorContainWidth();
                    }
                }
                int itemWidth = ScreenUtils.dp2px(getContext(), 128);
                int margin = ScreenUtils.dp2px(getContext(), 10);
                int size = itemWidth + margin;
                // Each column needs 128 dp plus a 10 dp gap, after 20 dp of padding. For the 684
                // example: (684 - 20) / 138 = 4 columns, and the centering margin is (684 - 512 -
                // 30) / 2 = 71. Math.max keeps at least one column on narrow widths.
                int spanCount = Math.max(1, (width - ScreenUtils.dp2px(getContext(), 20)) / size);
                // center the grid: split the space left after items and gaps between both sides
                int more = (width - itemWidth * spanCount - (spanCount - 1) * margin) / 2;
                L.d(TAG(), "spanCount:" + spanCount + "   margin:" + more + "   size:" + size + "   width:" + width);
                // Only a non-Activity context gets the computed columns, margins and spacing; an
                // Activity context gets a plain 3-column grid.
                if (!(getContext() instanceof Activity)) {
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) recyclerView.getLayoutParams();
                    layoutParams.setMarginStart(more);
                    layoutParams.setMarginEnd(more);
                    recyclerView.setLayoutParams(layoutParams);
                    if (mItemDecoration != null) {
                        recyclerView.removeItemDecoration(mItemDecoration);
                        mItemDecoration = null;
                    }
                    mItemDecoration = new QQMusicHomeModel.SpacesItemDecoration(spanCount, margin);
                    recyclerView.addItemDecoration(mItemDecoration);
                    // The field is typed LinearLayoutManager but holds a GridLayoutManager.
                    // openRadioLayer checks that this field is non-null.
                    linearLayoutManager = new GridLayoutManager(getContext(), spanCount);
                    recyclerView.setLayoutManager(linearLayoutManager);
                } else {
                    linearLayoutManager = new GridLayoutManager(getContext(), 3);
                    recyclerView.setLayoutManager(linearLayoutManager);
                }

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        adjuestLayer();
        // Voice words are registered on each resume, but only with the Txz engine.
        if (EngineManager.isTxz()) {
            regDomianAndName();
        }

    }

    /**
     * Linear search by exact text; returns -1 when there is no match or when regTxzWordsArray is
     * still null.
     */
    private int getIndex(String name) {
        if (regTxzWordsArray != null) {
            for (int i = 0; i < regTxzWordsArray.length; i++) {
                if (TextUtils.equals(name, regTxzWordsArray[i])) {
                    return i;
                }
            }
        }

        return -1;
    }

    private void openRadioLayer(int position) {
        // Rejects the -1 that getIndex returns for an unknown name.
        if (position < 0) {
            return;
        }
        // In portrait, or before adjuestLayer has set a layout manager, a valid position does
        // nothing.
        if (OrientationManager.get().isLand(getContext())) {
            if (linearLayoutManager != null) {
                try {
                    // The array is parsed again on every call. An index past its end makes
                    // getJSONObject throw a JSONException, which is caught and logged, so nothing
                    // opens.
                    JSONArray jsonArray = new JSONArray("[{\"id\":1,\"code\":110000,\"name\":\"北京\"},{\"id\":2,\"code\":120000,\"name\":\"天津\"},{\"id\":5,\"code\":130000,\"name\":\"河北\"},{\"id\":6,\"code\":140000,\"name\":\"山西\"},{\"id\":32,\"code\":150000,\"name\":\"内蒙古\"},{\"id\":8,\"code\":210000,\"name\":\"辽宁\"},{\"id\":9,\"code\":220000,\"name\":\"吉林\"},{\"id\":10,\"code\":230000,\"name\":\"黑龙江\"},{\"id\":3,\"code\":310000,\"name\":\"上海\"},{\"id\":11,\"code\":320000,\"name\":\"江苏\"},{\"id\":12,\"code\":330000,\"name\":\"浙江\"},{\"id\":13,\"code\":340000,\"name\":\"安徽\"},{\"id\":14,\"code\":350000,\"name\":\"福建\"},{\"id\":15,\"code\":360000,\"name\":\"江西\"},{\"id\":16,\"code\":370000,\"name\":\"山东\"},{\"id\":17,\"code\":410000,\"name\":\"河南\"},{\"id\":18,\"code\":420000,\"name\":\"湖北\"},{\"id\":19,\"code\":430000,\"name\":\"湖南\"},{\"id\":20,\"code\":440000,\"name\":\"广东\"},{\"id\":28,\"code\":450000,\"name\":\"广西\"},{\"id\":24,\"code\":460000,\"name\":\"海南\"},{\"id\":4,\"code\":500000,\"name\":\"重庆\"},{\"id\":22,\"code\":510000,\"name\":\"四川\"},{\"id\":23,\"code\":520000,\"name\":\"贵州\"},{\"id\":25,\"code\":530000,\"name\":\"云南\"},{\"id\":29,\"code\":540000,\"name\":\"西藏\"},{\"id\":27,\"code\":610000,\"name\":\"陕西\"},{\"id\":21,\"code\":620000,\"name\":\"甘肃\"},{\"id\":26,\"code\":630000,\"name\":\"青海\"},{\"id\":30,\"code\":640000,\"name\":\"宁夏\"},{\"id\":31,\"code\":650000,\"name\":\"新疆\"}]");
                    JSONObject jsonObject = jsonArray.getJSONObject(position);
                    String name = String.valueOf(jsonObject.get("name"));
                    // Passes the code (for example 110000) and the name on, just as a tap would.
                    click(String.valueOf(jsonObject.get("code")), name);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Builds the words registered with the engine: each name after StringUtils.screenSign, with
     * names longer than 8 characters cut to their first 5.
     */
    private String[] listToArray() {
        try {
            JSONArray jsonArray = new JSONArray("[{\"id\":1,\"code\":110000,\"name\":\"北京\"},{\"id\":2,\"code\":120000,\"name\":\"天津\"},{\"id\":5,\"code\":130000,\"name\":\"河北\"},{\"id\":6,\"code\":140000,\"name\":\"山西\"},{\"id\":32,\"code\":150000,\"name\":\"内蒙古\"},{\"id\":8,\"code\":210000,\"name\":\"辽宁\"},{\"id\":9,\"code\":220000,\"name\":\"吉林\"},{\"id\":10,\"code\":230000,\"name\":\"黑龙江\"},{\"id\":3,\"code\":310000,\"name\":\"上海\"},{\"id\":11,\"code\":320000,\"name\":\"江苏\"},{\"id\":12,\"code\":330000,\"name\":\"浙江\"},{\"id\":13,\"code\":340000,\"name\":\"安徽\"},{\"id\":14,\"code\":350000,\"name\":\"福建\"},{\"id\":15,\"code\":360000,\"name\":\"江西\"},{\"id\":16,\"code\":370000,\"name\":\"山东\"},{\"id\":17,\"code\":410000,\"name\":\"河南\"},{\"id\":18,\"code\":420000,\"name\":\"湖北\"},{\"id\":19,\"code\":430000,\"name\":\"湖南\"},{\"id\":20,\"code\":440000,\"name\":\"广东\"},{\"id\":28,\"code\":450000,\"name\":\"广西\"},{\"id\":24,\"code\":460000,\"name\":\"海南\"},{\"id\":4,\"code\":500000,\"name\":\"重庆\"},{\"id\":22,\"code\":510000,\"name\":\"四川\"},{\"id\":23,\"code\":520000,\"name\":\"贵州\"},{\"id\":25,\"code\":530000,\"name\":\"云南\"},{\"id\":29,\"code\":540000,\"name\":\"西藏\"},{\"id\":27,\"code\":610000,\"name\":\"陕西\"},{\"id\":21,\"code\":620000,\"name\":\"甘肃\"},{\"id\":26,\"code\":630000,\"name\":\"青海\"},{\"id\":30,\"code\":640000,\"name\":\"宁夏\"},{\"id\":31,\"code\":650000,\"name\":\"新疆\"}]");
            String[] names = new String[jsonArray.length()];
            for (int i = 0; i < jsonArray.length(); i++) {
                String jsonObject = jsonArray.getJSONObject(i).get("name") + "";
                jsonObject = StringUtils.screenSign(jsonObject);
                if (jsonObject.length() > 8) {
                    names[i] = jsonObject.substring(0, 5);
                } else {
                    names[i] = jsonObject;
                }
            }
            return names;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Returns null if the JSON fails to parse; regDomianAndName then stores and registers that
        // null.
        return null;

    }

    /**
     * Same names as listToArray, but every name of 8 characters or fewer gets the "台" suffix
     * appended. It also overwrites regTxzWordsArray, so getIndex then matches the suffixed forms.
     */
    private List<String> listToArrayProvince() {
        try {
            JSONArray jsonArray = new JSONArray("[{\"id\":1,\"code\":110000,\"name\":\"北京\"},{\"id\":2,\"code\":120000,\"name\":\"天津\"},{\"id\":5,\"code\":130000,\"name\":\"河北\"},{\"id\":6,\"code\":140000,\"name\":\"山西\"},{\"id\":32,\"code\":150000,\"name\":\"内蒙古\"},{\"id\":8,\"code\":210000,\"name\":\"辽宁\"},{\"id\":9,\"code\":220000,\"name\":\"吉林\"},{\"id\":10,\"code\":230000,\"name\":\"黑龙江\"},{\"id\":3,\"code\":310000,\"name\":\"上海\"},{\"id\":11,\"code\":320000,\"name\":\"江苏\"},{\"id\":12,\"code\":330000,\"name\":\"浙江\"},{\"id\":13,\"code\":340000,\"name\":\"安徽\"},{\"id\":14,\"code\":350000,\"name\":\"福建\"},{\"id\":15,\"code\":360000,\"name\":\"江西\"},{\"id\":16,\"code\":370000,\"name\":\"山东\"},{\"id\":17,\"code\":410000,\"name\":\"河南\"},{\"id\":18,\"code\":420000,\"name\":\"湖北\"},{\"id\":19,\"code\":430000,\"name\":\"湖南\"},{\"id\":20,\"code\":440000,\"name\":\"广东\"},{\"id\":28,\"code\":450000,\"name\":\"广西\"},{\"id\":24,\"code\":460000,\"name\":\"海南\"},{\"id\":4,\"code\":500000,\"name\":\"重庆\"},{\"id\":22,\"code\":510000,\"name\":\"四川\"},{\"id\":23,\"code\":520000,\"name\":\"贵州\"},{\"id\":25,\"code\":530000,\"name\":\"云南\"},{\"id\":29,\"code\":540000,\"name\":\"西藏\"},{\"id\":27,\"code\":610000,\"name\":\"陕西\"},{\"id\":21,\"code\":620000,\"name\":\"甘肃\"},{\"id\":26,\"code\":630000,\"name\":\"青海\"},{\"id\":30,\"code\":640000,\"name\":\"宁夏\"},{\"id\":31,\"code\":650000,\"name\":\"新疆\"}]");
            List<String> names = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                String jsonObject = jsonArray.getJSONObject(i).get("name") + "";
                jsonObject = StringUtils.screenSign(jsonObject);
                if (jsonObject.length() > 8) {
                    names.add(jsonObject.substring(0, 5));
                } else {
                    jsonObject += "台";
                    names.add(jsonObject);
                }
            }
            // Copied into the shared array in the same order, so positions still line up with the
            // JSON array.
            regTxzWordsArray = new String[names.size()];
            names.toArray(regTxzWordsArray);
            return names;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;

    }

    private void regDomianAndName() {
        L.d(TAG(), "regDomianAndName()");
        // Replaces any suffixed list that getMvwWords stored with the plain names, so engine
        // results carry these names.
        regTxzWordsArray = listToArray();
        // The "audio_channel" key is the same biz type that getBizTypes reports.
        EngineManager.getSettings().regAudioChannel("audio_channel", regTxzWordsArray);
    }


    @Override
    public void click(String provinceCode, String provinceName) {
        // With no layer manager the choice is silently dropped.
        if (getFragmentLayerManager() != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("LIST_POSITION", 1);
            bundle.putString("PROVINCE_CODE", provinceCode);
            // Title is the name followed by the localized radio unit string.
            bundle.putString("PROVINCE_NAME", String.format("%s%s", provinceName, getContext().getString(R.string.unit_radio)));
            // Pushes a new RadioLayer on each call, including repeated picks of the same entry.
            getFragmentLayerManager().add(new RadioLayer(), bundle);
        }
    }


    @Override
    public String[] getBizTypes() {
        return new String[]{"audio_channel"};
    }

    @Override
    public String getStatFriendlyName() {
        return TAG();
    }

    @Override
    public boolean mvwSuccess(String word, IProcessInterceptor processInterceptor) {
        L.e(TAG(), "text == " + word);
        // A back command closes the mirror layer first, before any name lookup.
        if (IVoiceController.BACK.matcher(word).matches()) {
            LayerManager.get().pressMirrorBack();
            return true;
        } else {
            if (processInterceptor instanceof TxzProcessInterceptor) {
                TxzShowingObject showingObject = ((TxzProcessInterceptor) processInterceptor).getObject();
                try {
                    // A Txz result carries the recognized name in its "name" field, which is
                    // mapped through getIndex. An unknown name still returns true after
                    // openRadioLayer ignores -1.
                    if (showingObject.getObject() != null) {
                        JsonObject result = showingObject.getObject();
                        if (result.has("name")) {
                            openRadioLayer(getIndex(result.get("name").getAsString()));
                            return true;
                        }
                    }
                } catch (Exception e) {
                    // Any failure while reading the result is only logged; control falls through
                    // to the parent handler.
                    L.e(TAG(), "exception = " + e);
                }
                // Txz results without a usable name are passed to the parent's handling.
                return super.mvwSuccess(word, processInterceptor);
            } else {
                // Other engines deliver the raw word, which must equal an entry of
                // regTxzWordsArray exactly.
                int postion = getIndex(word);
                if (postion != -1) {
                    openRadioLayer(postion);
                    return true;
                }
                // false tells the caller the word was not handled here.
                return false;
            }
        }
    }

    @Override
    public void onThemeChanged(Theme theme) {
        if (provinceLayerAdapter != null) {
            // Rebinding every item lets each cell pick up the new theme's colors.
            provinceLayerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public List<String> getMvwWords() {
        // Rebuilds the word list on each call, which also resets regTxzWordsArray as a side
        // effect.
        return listToArrayProvince();
    }

    @Override
    public void onSplitMirrorStart() {
        super.onSplitMirrorStart();
        // The available width changes when the mirror splits or unsplits, so columns and margins
        // are recomputed.
        adjuestLayer();
    }

    @Override
    public void onSplitMirrorStop() {
        super.onSplitMirrorStop();
        adjuestLayer();
    }
}
