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
 * Listener for a game request; every success path and the 3038/3039 error codes end in throw null,
 * which raises a NullPointerException.
 */
class GameCenterLayerGameResponseListener implements HttpApiBase.JsonHttpResponseListener<GameBziReaponse> {
    @Override
    public void onFailure(Throwable e, String responseString) {
        L.d(GameCenterLayer.TAG, "GameBziManager onFailure" + responseString);

        if (!TextUtils.isEmpty(responseString)) {
            try {
                JSONObject jsonObject = new JSONObject(responseString);
                // getInt throws JSONException when "code" is missing, and that branch only prints
                // the trace with no toast.
                Integer code = jsonObject.getInt("code");
                if (code != null && code == 3038) {
                    throw null;
                } else if (code != null && code == 3039) {
                    throw null;
                } else {
                    MToast.show(R.string.game_load_failure);
                }
            } catch (JSONException ee) {
                ee.printStackTrace();
            }
        } else {
            L.e(GameCenterLayer.TAG, e.getMessage());
            MToast.show(R.string.game_load_failure);
        }
    }

    @Override
    public void onSuccess(GameBziReaponse result, String jsonString) {
        L.d(GameCenterLayer.TAG, "GameBziManager onSuccess" + result.getAccount());
        int uid = result.getGame_user_id();
        // A non-empty account with a non-zero game user id throws before the page is added.
        if (!TextUtils.isEmpty(result.getAccount()) && uid != 0) {
            throw null;
        }
        String gameurl = result.getGameurl();
        L.d(GameCenterLayer.TAG, "GameBziManager gameurl" +gameurl);
        MirrorGamePage layer = new MirrorGamePage();
        layer.setGameUrl(gameurl);
        LayerManager.get().add(layer);
        throw null;
    }
}
