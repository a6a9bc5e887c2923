/*
 * Handles the reply to a game address request outside GameCenterLayer. It logs under
 * GameCenterLayer's tag and reports through MToast and LayerManager, the same helpers the layer
 * uses.
 */
package net.fennora.sytaren.game.layer;

import android.text.TextUtils;

import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.common.httpapi.HttpApiBase;
import net.fennora.sytaren.common.httpapi.response.GameBziReaponse;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listener for a game request: a success opens the game page at the response's gameurl; a failure
 * shows the load-failure toast.
 */
class GameCenterLayerGameResponseListener implements HttpApiBase.JsonHttpResponseListener<GameBziReaponse> {
    @Override
    public void onFailure(Throwable e, String responseString) {
        L.d(GameCenterLayer.TAG, "GameBziManager onFailure" + responseString);

        // A non-empty body must be JSON with an integer code, and each code branch shows the same
        // failure toast. A body that fails to parse or lacks code is only printed, with no toast.
        if (!TextUtils.isEmpty(responseString)) {
            try {
                JSONObject jsonObject = new JSONObject(responseString);
                Integer code = jsonObject.getInt("code");
                if (code != null && code == 3038) {
                    MToast.show(R.string.game_load_failure);
                } else if (code != null && code == 3039) {
                    MToast.show(R.string.game_load_failure);
                } else {
                    MToast.show(R.string.game_load_failure);
                }
            } catch (JSONException ee) {
                ee.printStackTrace();
            }
        } else {
            // With no body, the throwable's message is logged before the toast.
            L.e(GameCenterLayer.TAG, e.getMessage());
            MToast.show(R.string.game_load_failure);
        }
    }

    @Override
    public void onSuccess(GameBziReaponse result, String jsonString) {
        // result is dereferenced at once, so it must be non-null here; the address from getGameurl
        // is passed on as received, without checks.
        L.d(GameCenterLayer.TAG, "GameBziManager onSuccess" + result.getAccount());
        String gameurl = result.getGameurl();
        L.d(GameCenterLayer.TAG, "GameBziManager gameurl" +gameurl);
        MirrorGamePage layer = new MirrorGamePage();
        layer.setGameUrl(gameurl);
        LayerManager.get().add(layer);
    }
}
