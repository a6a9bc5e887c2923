package net.fennora.sytaren.common.httpapi.response;

/**
 * Reply of a friend request, acceptance or refusal; it carries nothing the app reads.
 */
public class AddFriendResponse {
}
