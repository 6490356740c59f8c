// Stand-in for the Audience Network media-view listener (ads can't run here): the callbacks
// this app implements. The house ad has no video, so they are never called.
package com.facebook.ads;

public interface MediaViewListener {

    void onVolumeChange(MediaView mediaView, float volume);

    void onPause(MediaView mediaView);

    void onPlay(MediaView mediaView);

    void onFullscreenBackground(MediaView mediaView);

    void onFullscreenForeground(MediaView mediaView);

    void onExitFullscreen(MediaView mediaView);

    void onEnterFullscreen(MediaView mediaView);

    void onComplete(MediaView mediaView);
}
