package com.vallenex.android.interfaces;

/** Full details of a playable video. */
public interface VideoDetails extends Playable {
}
