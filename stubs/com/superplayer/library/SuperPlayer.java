// Stand-in for the video player view the app names (com.superplayer.library.SuperPlayer), written
// from the app's calls. No video is decoded or drawn: the view keeps the url and the playing
// position, which a 1-second tick advances over a nominal length of 60 s; play() calls the
// prepared listener, and reaching the end (by the ticks, or by moving the seek bar to its end)
// calls the onComplete Runnable once. Its layout (res/layout/view_super_player.xml) holds the
// title, the two buttons the screen looks up (view_jky_play_iv_setting, view_jky_player_iv_share),
// play/pause, the seek bar (view_super_player_seek) and the time.
package com.superplayer.library;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dorrivik.jiajiamicroclass.R;

import java.util.Locale;

public class SuperPlayer extends RelativeLayout {

    public interface OnPreparedListener {
        void onPrepared();
    }

    public interface OnInfoListener {
        void onInfo(int what, int extra);
    }

    public interface OnErrorListener {
        void onError(int what, int extra);
    }

    public interface OnNetChangeListener {
        void onWifi();

        void onMobile();

        void onDisConnect();

        void onNoAvailable();
    }

    /** Nominal length of every video: nothing here can read a real one. */
    private static final int DURATION_MS = 60 * 1000;
    private static final int TICK_MS = 1000;
    /** The what codes of android.media.MediaPlayer's info and error callbacks. */
    private static final int MEDIA_INFO_VIDEO_RENDERING_START = 3;
    private static final int MEDIA_ERROR_UNKNOWN = 1;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TextView titleView;
    private final TextView timeView;
    private final SeekBar seekBar;
    private final ImageView playButton;

    private String url;
    private int position;
    private boolean playing;
    private long nextTickAt;
    private boolean pausedByUser;
    private boolean completed;
    private boolean showingPosition;
    private String scaleType = "fitXY";
    private int portraitWidth;
    private int portraitHeight;

    private OnPreparedListener onPreparedListener;
    private Runnable onCompleteRunnable;
    private OnInfoListener onInfoListener;
    private OnErrorListener onErrorListener;
    private OnNetChangeListener onNetChangeListener;
    private BroadcastReceiver netReceiver;
    private boolean hadNetwork;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!playing) {
                return;
            }
            moveTo(position + TICK_MS);
            if (playing) {
                // Due times are kept on the clock, so late runs do not add up.
                nextTickAt += TICK_MS;
                handler.postAtTime(this, nextTickAt);
            }
        }
    };

    public SuperPlayer(Context context) {
        this(context, null);
    }

    public SuperPlayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SuperPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.BLACK);
        LayoutInflater.from(context).inflate(R.layout.view_super_player, this, true);
        titleView = findViewById(R.id.view_super_player_title);
        timeView = findViewById(R.id.view_super_player_time);
        seekBar = findViewById(R.id.view_super_player_seek);
        playButton = findViewById(R.id.view_super_player_play);

        seekBar.setMax(DURATION_MS / 1000);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (showingPosition) {
                    return;
                }
                // A seek: the user dragged the bar (or it was set from outside).
                if (url == null) {
                    showPosition();
                } else {
                    moveTo(progress * 1000);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playing) {
                    pausedByUser = true;
                    pause();
                } else if (url != null) {
                    if (position >= DURATION_MS) {
                        position = 0;
                        completed = false;
                    }
                    pausedByUser = false;
                    startTicking();
                }
            }
        });
        showPosition();
    }

    public void play(String url) {
        play(url, 0);
    }

    /** Plays from positionMs (a position outside the video starts it from the beginning). */
    public void play(String url, int positionMs) {
        stopTicking();
        if (TextUtils.isEmpty(url)) {
            if (onErrorListener != null) {
                onErrorListener.onError(MEDIA_ERROR_UNKNOWN, 0);
            }
            return;
        }
        this.url = url;
        completed = false;
        pausedByUser = false;
        position = positionMs > 0 && positionMs < DURATION_MS ? positionMs : 0;
        showPosition();
        if (onPreparedListener != null) {
            onPreparedListener.onPrepared();
        }
        if (onInfoListener != null) {
            onInfoListener.onInfo(MEDIA_INFO_VIDEO_RENDERING_START, 0);
        }
        startTicking();
    }

    public void pause() {
        stopTicking();
    }

    /** The playing position in ms. */
    public int getCurrentPosition() {
        return position;
    }

    public SuperPlayer setTitle(CharSequence title) {
        titleView.setText(title);
        return this;
    }

    public void onPause() {
        stopTicking();
    }

    /** Goes on playing an unfinished video, unless the user paused it. */
    public void onResume() {
        if (url != null && !playing && !pausedByUser && position < DURATION_MS) {
            startTicking();
        }
    }

    public void onDestroy() {
        stopTicking();
        setNetChangeListener(false);
    }

    /** Full screen in landscape; back to the size of setPlayerWH in portrait. */
    public void onConfigurationChanged(Configuration newConfig) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null) {
            return;
        }
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else if (portraitWidth > 0 && portraitHeight > 0) {
            params.width = portraitWidth;
            params.height = portraitHeight;
        }
        setLayoutParams(params);
    }

    /** In landscape (full screen) back turns the screen to portrait and is used up here. */
    public boolean onBackPressed() {
        Activity activity = findActivity();
        if (activity != null && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return true;
        }
        return false;
    }

    /** Watches the network (true) or stops watching it (false); changes go to the OnNetChangeListener. */
    public SuperPlayer setNetChangeListener(boolean watch) {
        Context app = getContext().getApplicationContext() != null ? getContext().getApplicationContext() : getContext();
        if (watch && netReceiver == null) {
            netReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    reportNetwork();
                }
            };
            app.registerReceiver(netReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        } else if (!watch && netReceiver != null) {
            app.unregisterReceiver(netReceiver);
            netReceiver = null;
        }
        return this;
    }

    public SuperPlayer setOnNetChangeListener(OnNetChangeListener listener) {
        this.onNetChangeListener = listener;
        return this;
    }

    public SuperPlayer onPrepared(OnPreparedListener listener) {
        this.onPreparedListener = listener;
        return this;
    }

    public SuperPlayer onComplete(Runnable runnable) {
        this.onCompleteRunnable = runnable;
        return this;
    }

    public SuperPlayer onInfo(OnInfoListener listener) {
        this.onInfoListener = listener;
        return this;
    }

    public SuperPlayer onError(OnErrorListener listener) {
        this.onErrorListener = listener;
        return this;
    }

    /** Kept only: there is no picture to scale. */
    public SuperPlayer setScaleType(String scaleType) {
        this.scaleType = scaleType;
        return this;
    }

    /** The player's size in portrait; applied now unless in landscape, and again on turning back. */
    public SuperPlayer setPlayerWH(int width, int height) {
        portraitWidth = width;
        portraitHeight = height;
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null && getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            params.width = width;
            params.height = height;
            setLayoutParams(params);
        }
        return this;
    }

    private void startTicking() {
        playing = true;
        handler.removeCallbacks(tick);
        nextTickAt = SystemClock.uptimeMillis() + TICK_MS;
        handler.postAtTime(tick, nextTickAt);
        playButton.setImageResource(android.R.drawable.ic_media_pause);
    }

    private void stopTicking() {
        playing = false;
        handler.removeCallbacks(tick);
        playButton.setImageResource(android.R.drawable.ic_media_play);
    }

    private void moveTo(int positionMs) {
        position = Math.max(0, Math.min(DURATION_MS, positionMs));
        showPosition();
        if (position >= DURATION_MS) {
            stopTicking();
            if (!completed) {
                completed = true;
                if (onCompleteRunnable != null) {
                    onCompleteRunnable.run();
                }
            }
        }
    }

    private void showPosition() {
        showingPosition = true;
        seekBar.setProgress(position / 1000);
        showingPosition = false;
        timeView.setText(time(url == null ? 0 : position) + "/" + time(url == null ? 0 : DURATION_MS));
    }

    private static String time(int ms) {
        int seconds = ms / 1000;
        return String.format(Locale.ROOT, "%02d:%02d", seconds / 60, seconds % 60);
    }

    private void reportNetwork() {
        if (onNetChangeListener == null) {
            return;
        }
        NetworkInfo info = null;
        try {
            ConnectivityManager manager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            info = manager == null ? null : manager.getActiveNetworkInfo();
        } catch (SecurityException e) {
            // no ACCESS_NETWORK_STATE: taken as no network
        }
        if (info == null || !info.isConnected()) {
            if (hadNetwork) {
                onNetChangeListener.onDisConnect();
            } else {
                onNetChangeListener.onNoAvailable();
            }
            hadNetwork = false;
        } else {
            hadNetwork = true;
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                onNetChangeListener.onWifi();
            } else {
                onNetChangeListener.onMobile();
            }
        }
    }

    private Activity findActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
