package net.fennora.sytaren.common.httpapi.response;

/**
 * Reply of accepting or refusing a friend request; it carries nothing the app reads. It is an
 * AddFriendResponse, as some callers read every friend reply as one.
 */
public class PassFriendResponse extends AddFriendResponse {
}
