/*
 * Backs a friends screen. It loads the friend list over HTTP, merges pending requests with
 * existing friends through MyFriendModel, and reports empty, failed or filled results to the view.
 * showImUserDialog opens one TalkieUserDialog for a user, whose actions send agree, reject or
 * delete requests or hand push-to-group and private chat off to the view. Success paths that touch
 * the view are wrapped in activity.runOnUiThread. Failure toasts and logging go through the model.
 */
package net.fennora.sytaren.im.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import java.util.List;

import net.fennora.sytaren.common.base.BaseActivity;
import net.fennora.sytaren.common.dialog.VirtualDialogFactory;
import net.fennora.sytaren.common.httpapi.HttpApiBase;
import net.fennora.sytaren.common.httpapi.api.FriendList;
import net.fennora.sytaren.common.httpapi.api.PassFriend;
import net.fennora.sytaren.common.httpapi.api.RefuseFriend;
import net.fennora.sytaren.common.httpapi.api.RemoveFriend;
import net.fennora.sytaren.common.httpapi.model.FriendUser;
import net.fennora.sytaren.common.httpapi.request.PassFriendRequest;
import net.fennora.sytaren.common.httpapi.request.RefuseFriendRequest;
import net.fennora.sytaren.common.httpapi.request.RemoveFriendRequest;
import net.fennora.sytaren.common.httpapi.response.FriendListResponse;
import net.fennora.sytaren.common.httpapi.response.PassFriendResponse;
import net.fennora.sytaren.common.httpapi.response.RemoveFriendResponse;
import net.fennora.sytaren.im.model.MyFriendModel;
import net.fennora.sytaren.im.view.i.IMyFriendView;
import net.fennora.sytaren.navi.dialog.TalkieUserDialog;
import net.fennora.sytaren.navi.utils.MapUtil;
import net.fennora.sytaren.utils.Accounts;
import net.fennora.sytaren.utils.GeneralUtil;
import net.fennora.sytaren.utils.NetUtils;

public class MyFriendPresenter {

    private BaseActivity activity;
    private MyFriendModel model;
    private IMyFriendView view;

    private TalkieUserDialog userDialog;

    public MyFriendPresenter(Context context, IMyFriendView view) {
        // The context must be a BaseActivity, or this cast throws ClassCastException.
        this.activity = (BaseActivity) context;
        this.view = view;
        this.model = new MyFriendModel();
    }

    public List<FriendUser> getAgreeResponse(List<FriendUser> friends, FriendUser model) {
        return this.model.getAgreeResponse(friends, model);
    }

    public List<FriendUser> getRejectResponse(List<FriendUser> friends, FriendUser targetModel) {
        return this.model.getRejectResponse(friends, targetModel);
    }

    public void onViewDestroy() {

    }


    /**
     * Delegates to MapUtil for a circular Glide image, passing setPlaceAsNull through unchanged.
     */
    public void setFriendUserIcon(Fragment fragment, ImageView view, String url, boolean setPlaceAsNull) {
        MapUtil.glideDisplayCircleIcon(fragment, url, view, setPlaceAsNull);
    }

    public void loadFriendList() {
        // When offline, no request is made and the view gets onLoadDataFailure directly.
        if (NetUtils.isOpenNetWork(activity)) {
            FriendList friendList = new FriendList();
            friendList.setOnJsonHttpResponseListener(new HttpApiBase.JsonHttpResponseListener<FriendListResponse>() {
                @Override
                public void onSuccess(final FriendListResponse response, String headers) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (response != null) {
                                // hasMessage is reported before the emptiness check, so the
                                // indicator is updated even when the list ends up empty.
                                List<FriendUser> friends = model.getFriendList(response.getPending(), response.getFriends());
                                view.onHasMessage(model.hasMessage(friends));
                                if (!friends.isEmpty()) {
                                    view.onLoadDataSuccess(friends);
                                    return;
                                }
                            }
                            // Reached when the response is null or the merged list is empty.
                            view.onLoadDataNull();
                        }
                    });

                }

                @Override
                public void onFailure(Throwable e, String errorResponse) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            view.onLoadDataFailure();
                        }
                    });

                }
            });
            friendList.post();
            view.onStartLoading();
        } else {
            view.onLoadDataFailure();
        }
    }

    public void showImUserDialog(final FriendUser user) {
        // Only one dialog is kept: a previous one is dismissed before a new one is created.
        if (userDialog != null) {
            userDialog.dismiss();
            userDialog = null;
        }
        userDialog = VirtualDialogFactory.createMapDialog(TalkieUserDialog.class);
        // If the factory returns null, no dialog or actions are available.
        if (userDialog != null) {
            userDialog.setOnActionListener(new TalkieUserDialog.OnActionListener() {
                @Override
                public void onAgreeClick() {
                    if (GeneralUtil.isNetworkConnectToast(activity)) {
                        PassFriendRequest requestModel = new PassFriendRequest();
                        // Pass and remove requests carry the user id in f_user_id, while refuse
                        // uses to_user_id.
                        requestModel.setF_user_id(user.getId());
                        final PassFriend passFriend = new PassFriend();
                        passFriend.setBody(requestModel);
                        passFriend.setOnJsonHttpResponseListener(new HttpApiBase.JsonHttpResponseListener<PassFriendResponse>() {
                            @Override
                            public void onSuccess(PassFriendResponse response, String headers) {
                                // The success is logged through the model before the view is
                                // updated on the UI thread.
                                model.responseSuccess("MyFriendPresenter", passFriend, headers);
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        view.onAgreeSuccess(user);
                                    }
                                });
                            }

                            @Override
                            public void onFailure(Throwable e, String errorResponse) {
                                // On failure the view is not notified; only the model logs and
                                // shows a toast built from errorResponse.
                                model.responseFailure("MyFriendPresenter", passFriend, errorResponse);
                                model.toastFriendFailure(errorResponse);
                            }
                        });
                        passFriend.post();
                    }
                }

                @Override
                public void onRejectClick() {
                    if (GeneralUtil.isNetworkConnectToast(activity)) {
                        RefuseFriendRequest requestModel = new RefuseFriendRequest();
                        requestModel.setTo_user_id(user.getId());
                        final RefuseFriend refuseFriend = new RefuseFriend();
                        refuseFriend.setBody(requestModel);
                        // Refusal reuses PassFriendResponse as its response type.
                        refuseFriend.setOnJsonHttpResponseListener(new HttpApiBase.JsonHttpResponseListener<PassFriendResponse>() {
                            @Override
                            public void onSuccess(PassFriendResponse response, String headers) {
                                model.responseSuccess("MyFriendPresenter", refuseFriend, headers);
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        view.onRejectSuccess(user);
                                    }
                                });
                            }

                            @Override
                            public void onFailure(Throwable e, String errorResponse) {
                                model.responseFailure("MyFriendPresenter", refuseFriend, errorResponse);
                                model.toastFriendFailure(errorResponse);
                            }
                        });
                        refuseFriend.post();
                    }
                }

                @Override
                public void onDeleteClick() {
                    if (GeneralUtil.isNetworkConnectToast(activity)) {
                        RemoveFriendRequest friendRequest = new RemoveFriendRequest();
                        friendRequest.setF_user_id(user.getId());
                        final RemoveFriend removeFriend = new RemoveFriend();
                        removeFriend.setBody(friendRequest);
                        removeFriend.setOnJsonHttpResponseListener(new HttpApiBase.JsonHttpResponseListener<RemoveFriendResponse>() {
                            @Override
                            public void onSuccess(RemoveFriendResponse response, String headers) {
                                model.responseSuccess("MyFriendPresenter", removeFriend, headers);
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        view.onDeleteSuccess(user);
                                    }
                                });
                            }

                            @Override
                            public void onFailure(Throwable e, String errorResponse) {
                                model.responseFailure("MyFriendPresenter", removeFriend, errorResponse);
                                model.toastFriendFailure(errorResponse);
                            }
                        });
                        removeFriend.post();
                    }
                }

                @Override
                public void onPushGroupClick() {
                    if (GeneralUtil.isNetworkConnectToast(activity)) {
                        // Push-to-group needs the signed-in user's id. When it is empty, nothing
                        // happens.
                        String userId = Accounts.getUserId(activity);
                        if (!TextUtils.isEmpty(userId)) {
                            view.onPushGroup(userId, user.getId());
                        }
                    }
                }

                @Override
                public void onSendPrivateChatClick() {
                    // A private chat is opened with a one-element array holding this user's id.
                    if (GeneralUtil.isNetworkConnectToast(activity))
                        view.onSendPrivateChat(new String[]{user.getId()});
                }
            });
            userDialog.show();
        }
    }

    public boolean hasMessage(List<FriendUser> friends) {
        return model.hasMessage(friends);
    }
}
