/*
 * Presents a room text chat by linking a TextChatView with the shared TextChatHelper and
 * ImDispatcher. init registers an IM callback and a helper update listener and starts a background
 * thread, and onDestroy undoes all three. On first load, a successful member-list or self-user
 * reply refreshes the helper's members and cached room, then starts a recent-history query; older
 * pages come through onLoadMore and reach the view via loadLisView. Outgoing messages are stored,
 * shown and sent as text (type 0) or picture (type 101). unseenCount and unloadedImageCount count
 * messages that arrive while the list is off the bottom and pictures not yet loaded. Picked images
 * are read on the background thread, compressed on an io thread when needed, and sent from the
 * main thread.
 */
package net.fennora.sytaren.navi.driver;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.fennora.sytaren.common.base.ImDispatcher;
import net.fennora.sytaren.common.field.Page;
import net.fennora.sytaren.common.utils.CToast;
import net.fennora.sytaren.im.SafeImCallback;
import net.fennora.sytaren.im.bean.IResult;
import net.fennora.sytaren.im.bean.IRoom;
import net.fennora.sytaren.im.bean.ITalkieMessage;
import net.fennora.sytaren.im.bean.IUser;
import net.fennora.sytaren.im.bean.Pagination;
import net.fennora.sytaren.navi.driver.view.TextChatView;
import net.fennora.sytaren.navi.helper.TextChatHelper;
import net.fennora.sytaren.navi.helper.bean.ImMessage;
import net.fennora.sytaren.navi.utils.TextChatUtils;
import net.fennora.sytaren.utils.BitmapCompressUtils;
import net.fennora.sytaren.utils.L;

public class TextChatPresent extends TextChatSafeImpl {

    private TextChatView view;
    private Context context;
    /**
     * Bound to handlerThread's looper in init, so it is null until init runs.
     */
    private Handler handler;
    private HandlerThread handlerThread;
    private SafeImCallback imCallback;
    /**
     * firstLoad stays true until a first member-list or self-user reply is handled.
     * awaitingUserInfo is set by showUserInfo so that only a requested user-info reply opens the
     * user dialog.
     */
    private boolean firstLoad = true, awaitingUserInfo = false;
    /**
     * unseenCount goes up for each message added while the list is not at the bottom and is reset
     * by moveTobottom. unloadedImageCount goes up for each type-101 message and down in
     * onLoadImage.
     */
    private int unseenCount = 0,unloadedImageCount = 0;

    public TextChatPresent(Context context, TextChatView view) {
        // The callback is built before the fields are assigned, but it captures the constructor
        // parameters context and view, so it does not depend on that order.
        this.imCallback = new SafeImCallback() {
            @Override
            public void onRoomUserListResp(IResult result, List<IUser> users, Pagination pagination) {
                view.dismissDialog();
                if (result.isOk()) {
                    if (users != null) {
                        TextChatHelper mTextChatHelper = TextChatHelper.getInstance(context);
                        Set<IUser> members = mTextChatHelper.getMembers();
                        // The helper's own member set is cleared and refilled in place, so
                        // sendTextChatContent later uses this list.
                        members.clear();
                        members.addAll(users);

                        IRoom room = ImDispatcher.get().getCurrentRoom();
                        if (room != null) {
                            mTextChatHelper.setCacheRoom(room.clone());
                            IUser managedUser = room.getSelf();
                            // The room's self is swapped for the equal instance from the fresh
                            // list, so it carries the list's latest data.
                            for (IUser user : members) {
                                if (user != null && user.equals(managedUser)) {
                                    room.setSelf(user);
                                }
                            }
                            if (firstLoad) {
                                queryRecentHistory();
                            }
                        }
                        // Cleared after any non-null list, even when there is no current room and
                        // no history was queried.
                        firstLoad = false;
                    }
                }
            }

            @Override
            public void onUserInfoResp(IResult result, IUser user) {
                view.dismissDialog();
                if (result.isOk()) {
                    if (user != null) {
                        if (firstLoad) {
                            IRoom room = ImDispatcher.get().getCurrentRoom();
                            TextChatHelper mTextChatHelper = TextChatHelper.getInstance(context);
                            Set<IUser> members = mTextChatHelper.getMembers();
                            // do/while(false) lets the break skip the update when there is no
                            // room, and firstLoad is still cleared after it; a reply about
                            // another user leaves firstLoad set.
                            do {
                                if (room == null) break;
                                if (!user.equals(room.getSelf())) {
                                    // Only a reply the user asked for through showUserInfo opens
                                    // the dialog. An unrequested reply about someone else is
                                    // dropped.
                                    if (awaitingUserInfo) {
                                        showUserResult(user);
                                        awaitingUserInfo = false;
                                    }
                                    return;
                                }
                                room.setSelf(user);
                                // The old entry is removed before adding because Set.add leaves an
                                // existing equal element in place, which would keep the stale user
                                // object.
                                members.remove(user);
                                members.add(user);
                                mTextChatHelper.setCacheRoom(room.clone());
                                queryRecentHistory();
                            } while (false);
                            firstLoad = false;
                        } else {
                            if (awaitingUserInfo) {
                                showUserResult(user);
                                awaitingUserInfo = false;
                            }

                        }
                    }
                }
            }
        };
        this.context = context;
        this.view = view;
    }

    public void init() {
        // The thread must be started before getLooper, and the handler must exist before
        // compressSelectPicture posts to it.
        handlerThread = new HandlerThread("textchat");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        // The callback is registered before getTalkBackData so replies to that request reach
        // onRoomUserListResp and onUserInfoResp.
        ImDispatcher.get().registeImCallback(imCallback);

        TextChatHelper mTextChatHelper = TextChatHelper.getInstance(context);
        mTextChatHelper.addUpdateListener(this);
        mTextChatHelper.setPage(Page.MAP_TEXTCHAT);
        mTextChatHelper.getTalkBackData();
    }

    private void queryRecentHistory() {
        IRoom room = ImDispatcher.get().getCurrentRoom();
        if (room != null) {
            IUser user = room.getSelf();
            if (user != null) {
                // The first query starts from the current time with flag true. onLoadMore passes a
                // caller-given timestamp with false.
                long timestamp = System.currentTimeMillis();
                String userId = user.getId();
                IRoom mRoom = ImDispatcher.get().getCurrentRoom();
                if (mRoom != null && mRoom.getId() != null) {
                    TextChatHelper.getInstance(context).queryTextChat(mRoom.getId(), userId, timestamp, true);
                }
            }
        }
    }

    @Override
    public void loadLisView(List<ITalkieMessage> info, boolean isFullUpdate) {
        view.dismissDialog();
        view.notifyContent(info, isFullUpdate);
    }

    public void onLoadMore(long timestamp) {
        IRoom room = ImDispatcher.get().getCurrentRoom();
        if (room != null) {
            IUser user = room.getSelf();
            if (user != null) {
                String userId = user.getId();
                IRoom mRoom = ImDispatcher.get().getCurrentRoom();
                if (mRoom != null && mRoom.getId() != null) {
                    TextChatHelper.getInstance(context).queryTextChat(mRoom.getId(), userId, timestamp, false);
                }
            }
        }
    }

    public int getNotSeeCount() {
        return unseenCount;
    }

    public void moveTobottom() {
        unseenCount = 0;
    }

    public void retryTextChatContent(ITalkieMessage msg) {
        if (view != null) {
            // The message is reset to progress 1 with a new timestamp and stored again before it
            // is resent, so the view shows it as a fresh attempt.
            msg.setProgress(1);
            msg.setTimestamp(System.currentTimeMillis());
            String croutonId = UUID.randomUUID().toString();
            TextChatHelper mTextChatHelper = TextChatHelper.getInstance(context);
            mTextChatHelper.updateTextChat(msg);
            view.retryContent(msg,croutonId);
        }

        try {
            IRoom room = ImDispatcher.get().getCurrentRoom();
            if (room != null) {
                L.p("TextChatPresent","重新开始发送消息" + msg.getData() +"房间为" + room.getName());
            }

            // Only types 0 and 101 are resent. Any other type is stored and shown again but not
            // sent.
            if (msg.getType() == 0) {
                TextChatHelper mTextChatHelper = TextChatHelper.getInstance(context);
                mTextChatHelper.text(msg);
            } else {
                if (101 == msg.getType()) {
                    TextChatHelper mTextChatHelper = TextChatHelper.getInstance(context);
                    mTextChatHelper.picture(msg);
                }
            }
        } catch (Exception e) {
            L.e("TextChatPresent", e);
            // On a send exception, the view entry keyed by the message uuid is updated with 0.
            view.updateListData(msg.getUuid().toString(), 0);
            return;
        }
    }

    public void sendTextChatContent(ITalkieMessage info) {
        // A message without a room or user is ignored entirely, so it is neither stored nor sent.
        if (info != null && info.getRoom() != null && info.getUser() != null) {
            if (view != null) {
                TextChatHelper mTextChatHelper = TextChatHelper.getInstance(context);
                // The sender data is refreshed from the current member set before the message is
                // saved to the DAO.
                TextChatUtils.updateTextChatData(info, mTextChatHelper.getMembers());

                mTextChatHelper.add2Dao(info);
                // For example, sending while scrolled up with one unseen message already counted
                // makes getNotSeeCount return 2.
                if (!view.isBottom()) {
                    unseenCount++;
                }
                if (info.getType() == 101){
                    unloadedImageCount++;
                }
                view.notifyContent(info);
            }

            // The send goes ahead even when there is no view to show the message.
            if (info.getType() == 0) {
                TextChatHelper mTextChatHelper = TextChatHelper.getInstance(context);
                mTextChatHelper.text(info);
            } else {
                if (101 == info.getType()) {
                    TextChatHelper mTextChatHelper = TextChatHelper.getInstance(context);
                    mTextChatHelper.picture(info);
                }
            }
        }
    }

    public void onTextRespCallBack(ITalkieMessage info) {
        IRoom room = ImDispatcher.get().getCurrentRoom();
        if (room != null) {
            L.p("TextChatPresent","接受到新的消息" + info.getData() +"房间为" + room.getName());
        }

        if (view != null) {
            view.updateList(info);
        }
    }

    @Override
    public void onUpdateRoomMessage(ImMessage msg) {
        if (view != null) {
            view.onUpdateRoomMessage(msg);
        }
    }

    @Override
    public void onUpdateRoomMember(String msg) {
        if (view != null) {
            view.onUpdateRoomMember(msg);
        }
    }

    @Override
    public void onUpdateRoomName(String msg) {
        if (view != null) {
            view.onUpdateRoomName(msg);
        }
    }

    @Override
    public void onReceiverNewMessage(ITalkieMessage info) {
        // Both receive paths count unseen messages and images the same way. New messages go to the
        // view through updateList and member messages through notifyContent.
        if (!view.isBottom()) {
            unseenCount++;
        }
        if (info.getType() == 101){
            unloadedImageCount++;
        }
        onTextRespCallBack(info);
    }

    @Override
    public void onReceiverMemberMessage(ITalkieMessage info) {
        if (!view.isBottom()) {
            unseenCount++;
        }
        if (info.getType() == 101){
            unloadedImageCount++;
        }
        onMemberTextRespCallBack(info);
    }

    public int getNotLoadImage() {
        L.d("TextChatPresent","image count = " +unloadedImageCount);
        return unloadedImageCount;
    }

    public void onLoadImage() {
        // Each call undoes one count made when a picture message was sent or received.
        unloadedImageCount--;
        L.d("TextChatPresent","image count = " +unloadedImageCount);
    }

    public void onMemberTextRespCallBack(ITalkieMessage info) {
        IRoom room = ImDispatcher.get().getCurrentRoom();
        if (room != null) {
            L.p("TextChatPresent","接受到新的消息" + info.getData() +"房间为" + room.getName());
        }

        if (view != null) {
            view.notifyContent(info);
        }
    }

    public void deleteOne(ITalkieMessage msg) {
        TextChatHelper.getInstance(context).removeData(msg);
    }

    public void deleteAll(String deleteId, String userId) {
        TextChatHelper.getInstance(context).destroyRoomData(deleteId, userId);
    }

    public void showUserInfo(String userId) {
        IRoom room = ImDispatcher.get().getCurrentRoom();
        do {
            // With no current room, no request is made and awaitingUserInfo stays unchanged.
            if (room == null) break;
            awaitingUserInfo = true;
            ImDispatcher.get().userInfo(userId, room.getId());
        } while (false);
    }

    private void showUserResult(IUser userInfo) {
        view.dismissDialog();
        TextChatHelper.getInstance(context).showUserResultDialog(userInfo);
    }

    public void anchorOnline(ImMessage msg) {
        ITalkieMessage info = TextChatUtils.getAnchorOnlineMessage(msg);
        // The anchor-online notice is sent to the helper's member path, and any failure there is
        // logged and swallowed.
        try {
            TextChatHelper.getInstance(context).onMemberTextRespCallBack(info);
        } catch (Throwable e) {
            L.e("TextChatPresent", e);
        }
    }

    public void onDriverMicrophoneClick(Page page) {
        TextChatHelper.getInstance(context).onMicrophoneClick(page);
    }

    public void onDriverMicrophoneLongClick(Page page) {
        TextChatHelper.getInstance(context).onMicrophoneLongClick(page);
    }

    /**
     * Needs init to have run, since it uses handlerThread and handler without a null check. Tasks
     * posted but not yet run are dropped.
     */
    public void onDestroy() {
        handlerThread.quitSafely();
        handler.removeCallbacksAndMessages(null);
        // Unregistered through the field before it is nulled at the end, so the same callback
        // instance is removed.
        ImDispatcher.get().unRegisteImCallback(imCallback);

        TextChatHelper mTextChatHelper = TextChatHelper.getInstance(context);
        mTextChatHelper.removeUpdateListener(this);
        mTextChatHelper.setPage(null);
        IRoom room = ImDispatcher.get().getCurrentRoom();
        if (room != null && room.getId() != null) {
            // Tells the helper that chat for the current room has been left, if a room with an id
            // exists.
            TextChatHelper.getInstance(context).onExitChat(room.getId());
        }
        imCallback = null;
    }

    public void onResultPicture(File file) {
        // Reached on the main thread from both picture paths. A zero-length file gives a toast and
        // is not sent.
        view.dismissDialog();
        long length = file.length();
        do {
            if (length > 0) {
                ITalkieMessage mtd = TextChatUtils.getITalkieMessageAccordingContent(file);
                sendTextChatContent(mtd);
                break;
            }
            L.e("TextChatPresent", "skip upload zero file ");
            CToast.show("文件长度为零!");
        } while (false);
    }

    public void compressSelectPicture(Uri mFileName) {
        // 在后台线程中读取并处理所选图片
        handler.post(() -> {
            File mSrcPath = BitmapCompressUtils.getResourceFile(context, mFileName);
            dealWithPicture(mSrcPath);
        });
    }

    public void dealWithPicture(File mSrcPath) {
        if (mSrcPath != null) {
            L.p("TextChatPresent", "call()->>: 原图路径 file:" + mSrcPath);
            File mDestPath = BitmapCompressUtils.getCompressFile(context, mSrcPath);
            L.p("TextChatPresent", "call()->>: 压缩图片路径 file:" + mDestPath);
            if (mDestPath == null) return;
            // 300 * 1024 = 307200 bytes. A target file of 250 KB is sent as is, while an empty,
            // missing or 400 KB file goes to compressPicture.
            boolean isCompressed = mDestPath.exists() && mDestPath.length() > 0 && mDestPath.length() <= 300 * 1024;
            do {
                if (isCompressed) {
                    // dealWithPicture runs on the background thread, so the result is moved to the
                    // main thread before it reaches the view.
                    AndroidSchedulers.mainThread().scheduleDirect(() -> onResultPicture(mDestPath));
                    break;
                }
                compressPicture(mSrcPath, mDestPath);
            } while (false);
        } else {
            CToast.show("文件打开失败.");
        }
    }

    private void compressPicture(File mSrcPath, File mDestPath) {
        // The compressing notice is shown on the view before the work starts on an io thread.
        view.sendMsg(3, "压缩中...");
        // The compressed file is emitted once and delivered on the main thread to onResultPicture,
        // which still rejects a zero-length result.
        Observable.<File>create(emitter -> {
            BitmapCompressUtils.compress(context, mSrcPath, mDestPath);
            L.d("TextChatPresent","compress size:" +mDestPath.length());
            emitter.onNext(mDestPath);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<File>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(File o) {
                        onResultPicture(o);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

}
