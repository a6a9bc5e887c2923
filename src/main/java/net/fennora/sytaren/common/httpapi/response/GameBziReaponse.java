package net.fennora.sytaren.common.httpapi.response;

/**
 * The game addresses, and the rider's game account.
 */
public class GameBziReaponse {
    private String fishing_game_url;

    public String getFishing_game_url() {
        return fishing_game_url;
    }

    public void setFishing_game_url(String fishing_game_url) {
        this.fishing_game_url = fishing_game_url;
    }

    /**
     * A reply without these keys leaves account and gameurl null and game_user_id 0, so a real id
     * of 0 looks the same as a missing one.
     */
    private String account;
    private int game_user_id;
    private String gameurl;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public int getGame_user_id() {
        return game_user_id;
    }

    public void setGame_user_id(int game_user_id) {
        this.game_user_id = game_user_id;
    }

    public String getGameurl() {
        return gameurl;
    }

    public void setGameurl(String gameurl) {
        this.gameurl = gameurl;
    }
}
