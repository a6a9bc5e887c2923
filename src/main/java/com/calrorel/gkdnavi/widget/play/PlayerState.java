/*
 * Playback states passed to InfoListener; RtspPlayer emits play_start, play_end and play_error.
 */
package com.calrorel.gkdnavi.widget.play;

public enum PlayerState {
    buffering_start,
    buffering_end,
    play_start,
    play_end,

    play_error
}
