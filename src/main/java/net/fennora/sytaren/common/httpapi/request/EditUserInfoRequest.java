package net.fennora.sytaren.common.httpapi.request;

import java.util.List;
import net.fennora.sytaren.common.httpapi.request.ActionsEntity;

/**
 * Edit of the user profile: the action, the edited fields and their data.
 */
public class EditUserInfoRequest extends BaseRequest {
    private String action;
    /**
     * The fields being edited; data carries their values.
     */
    private List<ActionsEntity> actions;
    /**
     * A plain string, so structured values must be serialised by the caller before setting.
     */
    private String data;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public List<ActionsEntity> getActions() {
        return actions;
    }

    public void setActions(List<ActionsEntity> actions) {
        this.actions = actions;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
