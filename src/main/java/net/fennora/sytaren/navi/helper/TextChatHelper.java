package net.fennora.sytaren.navi.helper;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import org.greenrobot.eventbus.EventBus;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import net.fennora.sytaren.common.base.ImDispatcher;
import net.fennora.sytaren.common.eventbus.EventCenter;
import net.fennora.sytaren.common.field.Page;
import net.fennora.sytaren.im.SafeImCallback;
import net.fennora.sytaren.im.bean.IResult;
import net.fennora.sytaren.im.bean.IRoom;
import net.fennora.sytaren.im.bean.ITalkieMessage;
import net.fennora.sytaren.im.bean.IUser;
import net.fennora.sytaren.im.bean.Permission;
import net.fennora.sytaren.navi.database.dao.TextChatDao;
import net.fennora.sytaren.navi.driver.TextChatSafeImpl;
import net.fennora.sytaren.navi.driver.bean.TextChatResult;

/**
 * The group text chat of the current room: keeps the messages in TextChatDao, sends them through
 * ImDispatcher, and tells its listeners (the chat page, the unread badge) what arrives. Database
 * work runs on a worker thread; listeners are called on the main thread.
 */
public class TextChatHelper {

    private static final int EVENT_USER_INFO = 1001;
    /**
     * Created lazily under the class lock in getInstance and never reset. onDestroy clears the
     * state, but the instance and its worker thread stay, so later calls still work.
     */
    private static TextChatHelper instance;

    private final Context context;
    /**
     * Copy-on-write, so a listener may add or remove itself while the main thread iterates.
     */
    private final List<TextChatSafeImpl> listeners = new CopyOnWriteArrayList<>();
    /**
     * A synchronized set; code that iterates it must still hold the set's own lock.
     */
    private final Set<IUser> members = Collections.synchronizedSet(new HashSet<>());
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Handler workHandler;
    /**
     * Volatile, so a write is seen by whichever thread runs the IM callbacks.
     */
    private volatile IRoom cacheRoom;
    private volatile Page page;
    /**
     * Guarded by this object's lock, in registImCallBack and onDestroy.
     */
    private boolean registered;

    private final SafeImCallback imCallback = new SafeImCallback() {
        @Override
        public void onTextResp(IResult result, ITalkieMessage message) {
            onSendResult(result, message);
        }

        @Override
        public void onPicResp(IResult result, ITalkieMessage message) {
            onSendResult(result, message);
        }

        @Override
        public void onMemberTextBcst(ITalkieMessage message) {
            onMemberMessage(message);
        }
    };

    private TextChatHelper(Context context) {
        // Keeps the application context so the singleton holds no activity. The given context is
        // used only when there is no application context.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // A single worker runs all database work in the order it was posted. A put is therefore
        // always done before any later query or update of that message.
        HandlerThread thread = new HandlerThread("TextChatHelper");
        thread.start();
        workHandler = new Handler(thread.getLooper());
    }

    public static synchronized TextChatHelper getInstance(Context context) {
        if (instance == null) {
            instance = new TextChatHelper(context);
        }
        return instance;
    }

    /**
     * Idempotent: a second call does not register the callback twice.
     */
    public synchronized void registImCallBack() {
        if (!registered) {
            ImDispatcher.get().registeImCallback(imCallback);
            registered = true;
        }
    }

    public synchronized void onDestroy() {
        if (registered) {
            ImDispatcher.get().unRegisteImCallback(imCallback);
            registered = false;
        }
        listeners.clear();
        members.clear();
        cacheRoom = null;
        page = null;
    }

    public void addUpdateListener(TextChatSafeImpl listener) {
        // Duplicates are ignored, so each listener hears every event once.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeUpdateListener(TextChatSafeImpl listener) {
        listeners.remove(listener);
    }

    /**
     * The page showing the chat, or null when none does. While a chat page shows, new messages
     * are read at once and not counted as unread.
     */
    public void setPage(Page page) {
        this.page = page;
    }

    public Set<IUser> getMembers() {
        return members;
    }

    public IRoom getCacheRoom() {
        return cacheRoom;
    }

    public void setCacheRoom(IRoom room) {
        this.cacheRoom = room;
    }

    /**
     * Pushes the current room's name and member count to the listeners.
     */
    public void getTalkBackData() {
        IRoom room = ImDispatcher.get().getCurrentRoom();
        if (room == null) {
            return;
        }
        String name = room.getName();
        // Captured before posting, so listeners get this snapshot. For example, 3 online of 8
        // gives "3/8".
        String people = room.getOnlineMember() + "/" + room.getTotalMember();
        mainHandler.post(() -> {
            for (TextChatSafeImpl listener : listeners) {
                listener.onUpdateRoomName(name);
                listener.onUpdateRoomMember(people);
            }
        });
    }

    /**
     * Loads the page of stored messages older than timestamp; first marks the first page.
     */
    public void queryTextChat(String roomId, String userId, long timestamp, boolean first) {
        // The query runs on the worker thread and the list is delivered on the main thread; first
        // is passed through unchanged.
        workHandler.post(() -> {
            TextChatResult result = TextChatDao.getInstance(context).findByRoomId(roomId, userId, timestamp);
            List<ITalkieMessage> list = result.getTotalTextChatList();
            mainHandler.post(() -> {
                for (TextChatSafeImpl listener : listeners) {
                    listener.loadLisView(list, first);
                }
            });
        });
    }

    public void add2Dao(ITalkieMessage message) {
        workHandler.post(() -> TextChatDao.getInstance(context).putTextChat(message));
    }

    public void updateTextChat(ITalkieMessage message) {
        workHandler.post(() -> TextChatDao.getInstance(context).updateTextChat(message));
    }

    public void removeData(ITalkieMessage message) {
        // getUuid() is read when the task runs on the worker, not at the call.
        workHandler.post(() -> TextChatDao.getInstance(context).delteTextChat(message.getUuid().toString()));
    }

    public void destroyRoomData(String roomId, String userId) {
        workHandler.post(() -> TextChatDao.getInstance(context).deleteAll(roomId, userId));
    }

    public void text(ITalkieMessage message) {
        ImDispatcher.get()._text(message);
    }

    public void picture(ITalkieMessage message) {
        ImDispatcher.get()._pic(message);
    }

    /**
     * A member message made here (e.g. "anchor online") shown as if received.
     */
    public void onMemberTextRespCallBack(ITalkieMessage message) {
        mainHandler.post(() -> {
            for (TextChatSafeImpl listener : listeners) {
                listener.onReceiverMemberMessage(message);
            }
        });
    }

    /**
     * Opens the user's info card (EventBus event 1001, as the map's friend helper sends it).
     */
    public void showUserResultDialog(IUser user) {
        // Posted from the main thread, so subscribers that run on the posting thread run there.
        mainHandler.post(() -> EventBus.getDefault().post(new EventCenter<>(EVENT_USER_INFO, user)));
    }

    public void onMicrophoneClick(Page page) {
        // Outside a room a tap does nothing.
        if (ImDispatcher.get().getCurrentRoom() != null) {
            ImDispatcher.get().reqSpeak(0);
        }
    }

    /**
     * A long press asks to speak as owner when the room allows it, else it is a plain request.
     */
    public void onMicrophoneLongClick(Page page) {
        IRoom room = ImDispatcher.get().getCurrentRoom();
        if (room == null) {
            return;
        }
        Permission permission = room.getPermission();
        if (permission != null && permission.allowAdvancedSpeak()) {
            ImDispatcher.get().reqOwnerSpeak(0);
        } else {
            ImDispatcher.get().reqSpeak(0);
        }
    }

    public void onExitChat(String roomId) {
        clearRoomRead(roomId);
    }

    public void clearRoomRead(String roomId) {
        workHandler.post(() -> {
            // The database is cleared first; listeners reset their badges only after the write is
            // done.
            TextChatDao.getInstance(context).clearNotRead(roomId);
            mainHandler.post(() -> {
                for (TextChatSafeImpl listener : listeners) {
                    listener.onClearReadNums();
                }
            });
        });
    }

    public void queryNotRead(String roomId) {
        workHandler.post(() -> {
            int count = TextChatDao.getInstance(context).findNotReadByRoomId(roomId);
            mainHandler.post(() -> {
                for (TextChatSafeImpl listener : listeners) {
                    listener.onRefrashnums(count);
                }
            });
        });
    }

    private void onSendResult(IResult result, ITalkieMessage message) {
        if (message == null) {
            return;
        }
        // A null result counts as a failure: the message is marked not sent.
        message.setProgress(result != null && result.isOk() ? ITalkieMessage.PROGRESS_FINISH : ITalkieMessage.PROGRESS_NOT_SEND);
        // Progress is set before the update is queued, so the stored row and the listeners see the
        // same state.
        updateTextChat(message);
        mainHandler.post(() -> {
            for (TextChatSafeImpl listener : listeners) {
                listener.onReceiverNewMessage(message);
            }
        });
    }

    private void onMemberMessage(ITalkieMessage message) {
        if (message == null) {
            return;
        }
        // Read once, so the stored state and the listener path agree even if the page changes
        // before the posted task runs.
        boolean reading = page != null;
        message.setState(reading ? ITalkieMessage.STATE_READED : ITalkieMessage.STATE_NOT_READED);
        IRoom room = message.getRoom();
        workHandler.post(() -> {
            TextChatDao dao = TextChatDao.getInstance(context);
            dao.putTextChat(message);
            // Counted after the put on the same worker, so an unread new message is included. A
            // room without an id gives 0.
            int unread = room != null && room.getId() != null ? dao.findNotReadByRoomId(room.getId()) : 0;
            mainHandler.post(() -> {
                for (TextChatSafeImpl listener : listeners) {
                    // A reader gets the message itself; otherwise listeners get only the count,
                    // e.g. 4 after the fourth unread message.
                    if (reading) {
                        listener.onReceiverNewMessage(message);
                    } else {
                        listener.onRefrashnums(unread);
                    }
                }
            });
        });
    }
}
