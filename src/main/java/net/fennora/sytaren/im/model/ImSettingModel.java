/*
 * List-update helpers for an IM settings member list, plus a cached shake animation and a
 * friend-failure toast. The relationship helpers find the first ItemType.TYPE_USER entry whose id
 * matches the given user and set its Relationship in place. They return the same list object, so
 * callers can hand it straight back. getKickUserResult removes the matching entry instead, and
 * getInviteUsersResponse replaces the list's content with the room's members.
 */
package net.fennora.sytaren.im.model;

import android.text.TextUtils;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

import java.util.Iterator;
import java.util.List;

import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.im.bean.IRoom;
import net.fennora.sytaren.im.bean.IUser;
import net.fennora.sytaren.im.constants.ItemType;
import net.fennora.sytaren.im.constants.Relationship;
import net.fennora.sytaren.navi.utils.MapUtil;

public class ImSettingModel extends ImBaseModel {
    /**
     * Built lazily by getDeleteShakeAnimator and then reused, so every caller shares this one
     * instance.
     */
    private Animation deleteShakeAnimation;

    /**
     * memberList must not be null. Only the first match is set to FRIEND, and items that are not
     * TYPE_USER are skipped even when their id matches.
     */
    public List<IUser> getAgreeResponse(List<IUser> memberList, IUser agreeUser) {
        for (IUser user : memberList) {
            if (user.getItemType() == ItemType.TYPE_USER && user.getId().equals(agreeUser.getId())) {
                user.setRelationship(Relationship.FRIEND);
                break;
            }
        }
        return memberList;
    }

    /**
     * Same search as getAgreeResponse, but it resets the match to Relationship.NONE; with no match
     * the list comes back unchanged.
     */
    public List<IUser> getDeleteResponse(List<IUser> memberList, IUser refuseUser) {
        for (IUser user : memberList) {
            if (user.getItemType() == ItemType.TYPE_USER && user.getId().equals(refuseUser.getId())) {
                user.setRelationship(Relationship.NONE);
                break;
            }
        }
        return memberList;
    }

    public Animation getDeleteShakeAnimator() {
        if (null == deleteShakeAnimation) {
            // Rotates between -2 and 2 degrees; with no pivot given, it turns around the view's
            // top-left corner.
            deleteShakeAnimation = new RotateAnimation(-2, 2);
            deleteShakeAnimation.setDuration(100);
            // Infinite repeats in REVERSE mode make it swing from -2 to 2 and back every 200 ms
            // until cancelled.
            deleteShakeAnimation.setRepeatCount(Animation.INFINITE);
            deleteShakeAnimation.setRepeatMode(Animation.REVERSE);
        }
        return deleteShakeAnimation;
    }

    public List<IUser> getInviteUsersResponse(List<IUser> memberList, IRoom room) {
        // Clears and refills the caller's list in place, so other references to that list see the
        // new members.
        memberList.clear();
        memberList.addAll(room.getAllMember());
        return memberList;
    }

    /**
     * Unlike the other helpers, this accepts a null or empty list and returns it as is. The id
     * match ignores item type, and only the first match is removed, through the iterator so the
     * loop stays valid.
     */
    public List<IUser> getKickUserResult(List<IUser> memberList, String kickUserId) {
        if (memberList != null && !memberList.isEmpty()) {
            for (Iterator<IUser> iterator = memberList.iterator(); iterator.hasNext(); ) {
                IUser user = iterator.next();
                if (user.getId().equals(kickUserId)) {
                    iterator.remove();
                    break;
                }
            }
        }
        return memberList;
    }

    public List<IUser> getRefuseResponse(List<IUser> memberList, IUser refuseUser) {
        for (IUser user : memberList) {
            if (user.getItemType() == ItemType.TYPE_USER && user.getId().equals(refuseUser.getId())) {
                user.setRelationship(Relationship.NONE);
                break;
            }
        }
        return memberList;
    }

    /**
     * Same search as the other relationship helpers; the match is marked REQUESTING.
     */
    public List<IUser> getRequestAddResponse(List<IUser> memberList, IUser requestUser) {
        for (IUser user : memberList) {
            if (user.getItemType() == ItemType.TYPE_USER && user.getId().equals(requestUser.getId())) {
                user.setRelationship(Relationship.REQUESTING);
                break;
            }
        }
        return memberList;
    }

    public void toastFriendFailure(String json) {
        // MapUtil derives the message from the json; a null or empty message shows nothing.
        String failureMessage = MapUtil.getFriendListFailureMessage(MainApplication.getInstance(), json);
        if (TextUtils.isEmpty(failureMessage)) {
            return;
        }
        toastHintText(failureMessage);
    }

}
