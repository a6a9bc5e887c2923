package net.fennora.sytaren.im.mirror;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import net.fennora.sytaren.common.base.ImDispatcher;
import net.fennora.sytaren.common.base.mirror.BaseLayer;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.utils.CToast;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.im.SafeImCallback;
import net.fennora.sytaren.im.bean.IResult;
import net.fennora.sytaren.im.bean.IRoom;
import net.fennora.sytaren.im.model.ImBaseModel;

/**
 * Create a talkie room or join one by its number, on the head unit's screen. A created room goes
 * on to MirrorTalkieCreatedLayer with its number; a joined room closes this layer.
 */
public class MirrorTalkieCreateOrJoinGroupLayer extends BaseLayer {
    private EditText numberEdit;

    /**
     * Registered in onCreate and unregistered in onDestroy, so a closed layer does not act on
     * later answers. Each handler first dismisses the shared progress dialog that the button or
     * join opened.
     */
    private final SafeImCallback imCallback = new SafeImCallback() {
        @Override
        public void onCreateRoom(IResult result, IRoom room) {
            ImBaseModel.dismissProgressDialog();
            // A created room must have a non-empty id, because that id is passed on as "roomId".
            // Any other outcome, including a null result, ends in the toast.
            if (result != null && result.isOk() && room != null && !TextUtils.isEmpty(room.getId())) {
                Bundle bundle = new Bundle();
                bundle.putString("roomId", room.getId());
                LayerManager.get().replace(new MirrorTalkieCreatedLayer(), bundle);
            } else {
                ImBaseModel.toastResult(result, true);
            }
        }

        @Override
        public void onSelfOnline(IResult result, IRoom room, int type) {
            ImBaseModel.dismissProgressDialog();
            if (result != null && result.isOk()) {
                // Finishes only while this layer is on top, so a join answer that arrives after
                // another layer was opened over it leaves the stack alone.
                if (LayerManager.get().getTop() == MirrorTalkieCreateOrJoinGroupLayer.this) {
                    finish();
                }
            } else {
                ImBaseModel.toastResult(result, true);
            }
        }
    };

    @Override
    public String TAG() {
        return "MirrorTalkieCreateOrJoinGroupLayer";
    }

    @Override
    public int getLayoutId() {
        return R.layout.layer_talkie_create_or_join_mirror;
    }

    @Override
    public void onCreate(View v) {
        super.onCreate(v);
        numberEdit = v.findViewById(R.id.et_number);
        // The typed number is trimmed, so an entry of only spaces counts as empty in join.
        v.findViewById(R.id.tv_join).setOnClickListener(view -> join(numberEdit.getText().toString().trim()));
        v.findViewById(R.id.tv_create).setOnClickListener(view -> {
            ImBaseModel.showProgressDialog("");
            // An empty name leaves naming to the server, as Create sends it.
            ImDispatcher.get().createRoom("");
        });
        ImDispatcher.get().registeImCallback(imCallback);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ImDispatcher.get().unRegisteImCallback(imCallback);
    }

    /** Joins the room; an empty number or the current room are refused here. */
    boolean join(String roomId) {
        if (TextUtils.isEmpty(roomId)) {
            CToast.show(R.string.im_input_room_id_null_hint);
            return false;
        }
        // Joining the room that is already current is refused before any request, so no progress
        // dialog is opened.
        IRoom current = ImDispatcher.get().getCurrentRoom();
        if (current != null && roomId.equals(current.getId())) {
            CToast.show(R.string.im_add_room_warning);
            return false;
        }
        // The dialog stays up until onSelfOnline dismisses it.
        ImBaseModel.showProgressDialog(R.string.im_joining_room);
        ImDispatcher.get().joinRoom(roomId);
        return true;
    }
}
