/*
 * Holds four lists of ClientSettingsItem name/int pairs (freq, upload_num, switch, constants);
 * CheckUpdateResponse keeps one of these as its client_settings.
 */
package net.fennora.sytaren.common.httpapi.response;

import java.util.ArrayList;

public class ClientSettings {
    private ArrayList<ClientSettingsItem> freq;
    private ArrayList<ClientSettingsItem> upload_num;
    /**
     * Named with a leading underscore because switch is a reserved Java word; its accessors are
     * getSwitch and setSwitch.
     */
    private ArrayList<ClientSettingsItem> _switch;
    private ArrayList<ClientSettingsItem> constants;

    /**
     * Each getter returns the stored list itself, or null if its setter was never called; finding
     * an item by name means scanning the list, since no map is kept.
     */
    public ArrayList<ClientSettingsItem> getConstants() {
        return constants;
    }

    public ArrayList<ClientSettingsItem> getFreq() {
        return freq;
    }

    public ArrayList<ClientSettingsItem> getSwitch() {
        return _switch;
    }

    public ArrayList<ClientSettingsItem> getUpload_num() {
        return upload_num;
    }

    public void setConstants(ArrayList<ClientSettingsItem> constants) {
        this.constants = constants;
    }

    public void setFreq(ArrayList<ClientSettingsItem> freq) {
        this.freq = freq;
    }

    public void setSwitch(ArrayList<ClientSettingsItem> _switch) {
        this._switch = _switch;
    }

    public void setUpload_num(ArrayList<ClientSettingsItem> upload_num) {
        this.upload_num = upload_num;
    }

    @Override
    public String toString() {
        return "ClientSettings{" +
                "freq=" + freq +
                ", upload_num=" + upload_num +
                ", _switch=" + _switch +
                '}';
    }

    /**
     * One entry of a settings list, holding a name string and an int value; value is 0 until
     * setValue is called.
     */
    public static class ClientSettingsItem {
        private String name;
        private int value;

        public String getName() {
            return name;
        }

        public int getValue() {
            return value;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setValue(int value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return "ClientSettingsItem{" +
                    "name='" + name + '\'' +
                    ", value=" + value +
                    '}';
        }
    }
}
