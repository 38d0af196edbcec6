/*
 * Stand-in for the YouTube Android Player API's YouTubePlayerView: a plain view whose player
 * keeps the cued video, the playing and the fullscreen state, and reports each change to the
 * listeners that the app sets. It plays nothing.
 */
package com.google.android.youtube.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

    private final Player mPlayer = new Player();

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Hands the player to the listener on the main thread, as the real view does once ready. */
    public void initialize(String developerKey, final YouTubePlayer.OnInitializedListener listener) {
        // The developer key is never checked here, so this always reports success; the real view
        // can end in onInitializationFailure, for example when the YouTube service is missing.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationSuccess(YouTubePlayerView.this, mPlayer, false);
            }
        });
    }

    public Player getPlayer() {
        return mPlayer;
    }

    public static class Player implements YouTubePlayer {
        private String mVideoId;
        private boolean mPlaying, mFullscreen;
        private OnFullscreenListener mFullscreenListener;
        private PlaybackEventListener mPlaybackListener;

        @Override
        public void cueVideo(String videoId) {
            Log.i("YouTubePlayer", "cueVideo " + videoId);
            mVideoId = videoId;
            mPlaying = false;
        }

        @Override
        public void play() {
            if (mVideoId == null || mPlaying) return;
            Log.i("YouTubePlayer", "play " + mVideoId);
            mPlaying = true;
            if (mPlaybackListener != null) mPlaybackListener.onPlaying();
        }

        @Override
        public void pause() {
            if (!mPlaying) return;
            Log.i("YouTubePlayer", "pause " + mVideoId);
            mPlaying = false;
            if (mPlaybackListener != null) mPlaybackListener.onPaused();
        }

        @Override
        public void setFullscreen(boolean fullscreen) {
            if (mFullscreen == fullscreen) return;
            Log.i("YouTubePlayer", "fullscreen " + fullscreen);
            mFullscreen = fullscreen;
            if (mFullscreenListener != null) mFullscreenListener.onFullscreen(fullscreen);
        }

        @Override
        public void setOnFullscreenListener(OnFullscreenListener listener) {
            mFullscreenListener = listener;
        }

        @Override
        public void setPlaybackEventListener(PlaybackEventListener listener) {
            mPlaybackListener = listener;
        }

        public String getCuedVideoId() {
            return mVideoId;
        }

        public boolean isPlaying() {
            return mPlaying;
        }

        public boolean isFullscreen() {
            return mFullscreen;
        }
    }
}
