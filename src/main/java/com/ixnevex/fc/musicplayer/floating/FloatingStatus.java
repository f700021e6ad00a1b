package com.ixnevex.fc.musicplayer.floating;

/** What a floating view keeps from one screen to the next (see AbsFloatingView.saveStatus). */
public interface FloatingStatus {
}
