package net.fennora.sytaren.im.protocol.socket.response;

import net.fennora.sytaren.im.bean.IResult;
import net.fennora.sytaren.im.protocol.socket.response.parent.ResponseEmitterListener;
import net.fennora.sytaren.im.protocol.socket.response.parent.SocketResponseCallback;
import net.fennora.sytaren.im.utils.IMUtil;

import org.json.JSONObject;

/**
 * Reply of changing the room's destination; location, name and district sent come back. ("changeDestinationResp")
 */
public class ChangeDestinationResp extends ResponseEmitterListener {
    /**
     * Set by the request before sending. onResponse does not read the reply JSON, so these values
     * are what gets reported back.
     */
    private String roomId;
    private String location;
    private String name;
    private String district;

    public ChangeDestinationResp(SocketResponseCallback action) {
        super(action);
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    @Override
    public String getResponseEvent() {
        return "changeDestinationResp";
    }

    @Override
    protected void onResponse(IResult result, JSONObject json) {
        // Passed in the order location, name, district, into the callback's lon, lat and
        // destinationAddress slots.
        mAction.onChangeDestinationResp(result, roomId, location, name, district);
    }

    @Override
    public void onSocketNoConnect(IResult result) {
        // With no socket the same values go out, so only the result tells the two cases apart.
        mAction.onChangeDestinationResp(result, roomId, location, name, district);
    }
}
