/*
 * Request that pairs an action name with a private Data object holding a game id, a platform id
 * and an IP string. Because Data is private, outside code cannot build one, so the nested Builder
 * is the way in. Callers set game_id, plat_id and ip through its chained methods and then call
 * buildLogin, buildRegister or buildFishing. Each of these creates a new request with its action
 * name already set.
 */
package net.fennora.sytaren.common.httpapi.request;

public class GameBziRequest extends BaseRequest{

    /**
     * The action names are private, so only code inside this class, such as the Builder, assigns
     * them.
     */
    private static final String LOGIN = "login";
    private static final String REGISTER = "register";
    private static final String ACTION_FISHING = "fishing";

    private String action_name;
    private Data data;

    public String getAction_name() {
        return action_name;
    }

    public Data getData() {
        return data;
    }

    public void setAction_name(String action_name) {
        this.action_name = action_name;
    }

    public void setData(Data data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "GameBziRequest{" +
                "action_name='" + action_name + '\'' +
                ", data=" + data +
                '}';
    }

    /**
     * Private to this class, so code outside it cannot name the type returned by getData or create
     * one to pass to setData.
     */
    private static class Data {
        @Override
        public String toString() {
            return "Data{" +
                    "game_id=" + game_id +
                    ", plat_id=" + plat_id +
                    ", ip='" + ip + '\'' +
                    '}';
        }

        private int game_id;
        private int plat_id;
        private String ip;

        public int getGame_id() {
            return game_id;
        }

        public String getIp() {
            return ip;
        }

        public int getPlat_id() {
            return plat_id;
        }

        public void setGame_id(int game_id) {
            this.game_id = game_id;
        }

        public void setIp(String ip) {
            this.ip = ip;
        }

        public void setPlat_id(int plat_id) {
            this.plat_id = plat_id;
        }
    }


    /**
     * Unset ints stay 0 and an unset ip stays null, and these defaults go straight into Data. A
     * builder can be reused: each build copies its current values into a new Data, so later calls
     * do not change requests already built.
     */
    public static class Builder{
        private int game_id;
        private int plat_id;
        private String ip;

        public Builder Game_id(int game_id) {
            this.game_id = game_id;
            return this;
        }

        public Builder Ip(String ip) {
            this.ip = ip;
            return this;
        }

        public Builder Plat_id(int plat_id) {
            this.plat_id = plat_id;
            return this;
        }

        public GameBziRequest buildLogin(){
            Data data = new Data();
            data.setGame_id(game_id);
            data.setPlat_id(plat_id);
            data.setIp(ip);
            GameBziRequest request = new GameBziRequest();
            request.action_name = LOGIN;
            request.setData(data);
            return request;
        }

        public GameBziRequest buildRegister(){
            Data data = new Data();
            data.setGame_id(game_id);
            data.setPlat_id(plat_id);
            data.setIp(ip);
            GameBziRequest request = new GameBziRequest();
            request.action_name = REGISTER;
            request.setData(data);
            return request;
        }

        /**
         * Builder values are ignored here and no Data is attached, so getData on the result
         * returns null.
         */
        public GameBziRequest buildFishing(){
            GameBziRequest request = new GameBziRequest();
            request.action_name = ACTION_FISHING;
            return request;
        }
    }
}
