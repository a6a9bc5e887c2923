package net.fennora.sytaren.common.httpapi.response;

/**
 * Reply of a friend removal; it carries nothing the app reads. It is an AddFriendResponse, as
 * some callers read every friend reply as one.
 */
public class RemoveFriendResponse extends AddFriendResponse {
}
