/*
 * Sends game registration, login and fishing requests through the inherited post. The constructor
 * looks up the device IP once and fills a map from game id to platform id. register and login use
 * both the IP and the map to build their bodies, while fishing uses neither. Each call replaces
 * the body with setBody just before post, so one instance always sends the body set last.
 */
package net.fennora.sytaren.common.httpapi.api;

import android.util.SparseArray;

import java.net.SocketException;

import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.httpapi.HttpApiBase;
import net.fennora.sytaren.common.httpapi.request.GameBziRequest;
import net.fennora.sytaren.common.httpapi.response.GameBziReaponse;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.NetUtils;

public class GameBziManager extends HttpApiBase<GameBziRequest , GameBziReaponse> {
    public static final int PLAT_ID_HAPPY_FISHING = 1002; //happy fishing

    public static final int GAME_ID_HAPPY_FISHING = 818;

    public static final int PLAT_ID_FIGHT_LLOAD = 1078;

    public static final int GAME_ID_FIGHT_LLOAD = 911;

    public static final String API = "game";

    /**
     * Keyed by game id, valued by platform id: 911 maps to 1078 and 818 maps to 1002.
     * SparseArray.get returns null for any game id not in the map.
     */
    SparseArray<Integer> platIds = new SparseArray<>();

    /**
     * Stays null when getIpAddress throws SocketException, and in that case null is what register
     * and login pass to Ip.
     */
    private String ipAddress = null;

    public GameBziManager(){
        try {
            ipAddress = NetUtils.getIpAddress(MainApplication.getInstance());
        } catch (SocketException e) {
            e.printStackTrace();
        }
        platIds.clear();
        platIds.put(GAME_ID_FIGHT_LLOAD, PLAT_ID_FIGHT_LLOAD);
        platIds.put(GAME_ID_HAPPY_FISHING, PLAT_ID_HAPPY_FISHING);
    }

    @Override
    public String getApiName() {
        return API;
    }

    @Override
    public Class<GameBziReaponse> getClazz() {
        return GameBziReaponse.class;
    }

    public void fishing() {
        GameBziRequest body = new GameBziRequest.Builder().buildFishing();
        L.d("HttpApiBase" ,  "GameBziManager fishing body= " + body.toString());
        setBody(body);
        post();
    }

    public void register(int game_id) {

        // For game 818 this sends platform 1002 together with the address captured at
        // construction, not a fresh lookup.
        GameBziRequest body = new GameBziRequest.Builder().Game_id(game_id).Plat_id(platIds.get(game_id)).Ip(ipAddress).buildRegister();
        L.d("HttpApiBase" ,  "GameBziManager register body= " + body.toString());
        setBody(body);
        post();
    }

    public void login(int game_id){
        GameBziRequest body = new GameBziRequest.Builder().Game_id(game_id).Plat_id(platIds.get(game_id)).Ip(ipAddress).buildLogin();
        L.d("HttpApiBase" ,  "GameBziManager login body= " + body.toString());
        setBody(body);
        post();
    }
}
