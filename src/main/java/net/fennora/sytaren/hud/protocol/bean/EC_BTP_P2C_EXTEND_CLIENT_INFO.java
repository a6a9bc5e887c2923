package net.fennora.sytaren.hud.protocol.bean;

import java.util.ArrayList;
import java.util.List;

/** The phone's name and IPv4 interfaces, sent to a HUD that asks for them (command 0x54). */
public class EC_BTP_P2C_EXTEND_CLIENT_INFO {
    private String phoneName;
    /**
     * Never null: it starts empty, and the setter replaces null with an empty list.
     */
    private List<ClientNetInfo> clientNetInfos = new ArrayList<>();

    public String getPhoneName() {
        return phoneName;
    }

    public void setPhoneName(String phoneName) {
        this.phoneName = phoneName;
    }

    public List<ClientNetInfo> getClientNetInfos() {
        // Returns the list itself, so changes by the caller alter this object.
        return clientNetInfos;
    }

    public void setClientNetInfos(List<ClientNetInfo> clientNetInfos) {
        // A list that is passed in is kept as given, not copied.
        this.clientNetInfos = clientNetInfos == null ? new ArrayList<>() : clientNetInfos;
    }

    public static class ClientNetInfo {
        private String name;
        private String addressIpV4;
        private String mask;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAddressIpV4() {
            return addressIpV4;
        }

        public void setAddressIpV4(String addressIpV4) {
            this.addressIpV4 = addressIpV4;
        }

        public String getMask() {
            return mask;
        }

        public void setMask(String mask) {
            this.mask = mask;
        }
    }
}
