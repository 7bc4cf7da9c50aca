/*
 * Plays one video URI taken from the launching intent full-screen, with a media controller, a
 * loading overlay and a button that switches between portrait and landscape. The playback position
 * is kept in mStartPos through the lifecycle: onStop records it and releases the view,
 * onSaveInstanceState stores it, onCreate reads it back, and onStart sets the URI and seeks to it.
 * When the network is up but is not Wi-Fi and the alert setting is on, onStart, and a
 * network-change message sent to the handler, show a prompt instead. The prompt's buttons either
 * start or resume playback or close the activity. Reaching the end of the video also finishes the
 * activity.
 */
package com.solririo.pioneer.video;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.solririo.pioneer.BaseActivity;
import com.solririo.pioneer.Config;
import com.solririo.pioneer.Constant;
import com.solririo.pioneer.R;
import com.solririo.pioneer.util.CommonTool;
import com.solririo.pioneer.util.HardWare;
import com.solririo.pioneer.util.IntentUtil;
import com.solririo.pioneer.util.dLog;
import com.solririo.pioneer.view.CommonDialog;

@SuppressLint("HandlerLeak")
public class VideoActivity extends BaseActivity {
    /**
     * Code passed to resultFinish on each failure path: a missing URI, or the mobile-data prompt
     * being refused or cancelled.
     */
    public static final int RESULT_FAILED = -7;

    static final String TAG = "VideoActivity";
    /**
     * Static, so every instance of this activity shares one URI; parseIntent sets it and onDestroy
     * clears it.
     */
    private static Uri mUri;

    private VideoView mVideoView;
    private String mDisplayName;
    private BatteryReceiver mBatteryReceiver;
    /**
     * Flipped on every manageReceivers call: onCreate sets it to true, and the next call, from
     * onStop, clears it again.
     */
    private boolean mReceiverRegistered = false;
    private HeadsetPlugReceiver mHeadsetPlugReceiver;
    private UserPresentReceiver mUserPresentReceiver;
    /**
     * Position handed to seekTo, in the units getCurrentPosition returns; it starts at 0 unless
     * onCreate finds a saved value.
     */
    private int mStartPos;
    private View mVideoLoadingLayout;
    private static ScreenOnOffReceiver mScreenOnOffReceiver;

    ImageView toFullScreen;

    Handler handler;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dLog.d(TAG, "onCreate");
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (!HardWare.isNetworkAvailable(this)) {
            CommonTool.ToastShort(this, "网络链接异常");
        }
        handler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                // Pauses and asks again only when a network-change message arrives while on mobile
                // data with the alert enabled; any other case leaves playback running.
                case Constant.MSG_NetworkChanged:
                    if (HardWare.isNetworkAvailable(VideoActivity.this)
                            && !HardWare.isWifiAvailable(VideoActivity.this)
                            && Config.isWifiAlert(VideoActivity.this)) {
                        mVideoView.pause();
                        showWifiAlertDialog();
                    }
                default:
                    break;
                }
            }
        };
        // Registered under the Video tag so network-change messages can reach this activity;
        // onDestroy removes the same tag.
        CommonTool.RegisterHandler(handler, Constant.ActTag.Video);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // Runs before loadView, so a missing URI calls finish, but because finish does not return
        // from onCreate, the rest of onCreate still runs.
        parseIntent(getIntent());

        // restore the playback position after recreation
        if (savedInstanceState != null) {
            mStartPos = savedInstanceState.getInt("startPosition", 0);
        }

        loadView(R.layout.activity_video);

        manageReceivers();
    }

    public void onStart() {
        dLog.d(TAG, "onStart, mStartPos=" + mStartPos);
        super.onStart();
        // A new controller is built on every onStart and titled with the intent's displayName
        // extra, which may be null.
        MediaController mediaCtrl = new MediaController(this);
        mediaCtrl.setTitle(mDisplayName);
        mVideoView.setMediaController(mediaCtrl);
        // On mobile data with the alert enabled, no URI is set here; the prompt's continue button
        // sets it and seeks instead.
        if (HardWare.isNetworkAvailable(this)
                && !HardWare.isWifiAvailable(this)
                && Config.isWifiAlert(this)) {
            showWifiAlertDialog();
        } else {
            mVideoView.setVideoURI(mUri);
            mVideoView.seekTo(mStartPos);
        }
    }

    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only pauses; the position is not saved until onStop.
        mVideoView.pause();
    }

    public void onStop() {
        dLog.d(TAG, "onStop");
        super.onStop();
        manageReceivers();
        int currentPos = mVideoView.getCurrentPosition();
        // A released or not-yet-prepared view can report 0, so only a positive value replaces the
        // stored one. For example, stopping at 45000 stores 45000, and the next onStart seeks
        // there.
        if (currentPos > 0) {
            mStartPos = currentPos;
        }
        // Playback is stopped and its URI dropped on every onStop, so onStart, or the mobile-data
        // prompt, sets the URI and seeks again on each restart.
        mVideoView.release();
    }

    @Override
    public void onDestroy() {
        dLog.d(TAG, "onDestroy");
        super.onDestroy();
        CommonTool.UnRegisterHandler(Constant.ActTag.Video);
        mVideoView.release();
        // Clearing the shared static URI also affects any other live instance of this activity.
        mUri = null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        dLog.d(TAG, "onConfigurationChanged, newConfig=" + newConfig);

        if (toFullScreen != null && newConfig != null) {
            // Posted to the button's queue, so the icon changes after the current configuration
            // pass; landscape shows the back-to-portrait icon.
            toFullScreen.post(new Runnable() {
                @Override
                public void run() {
                    if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        toFullScreen.setImageResource(R.drawable.toportrait);
                    } else {
                        toFullScreen.setImageResource(R.drawable.tofull);

                    }
                }
            });

        }
    }

    protected void onSaveInstanceState(Bundle outState) {
        dLog.d(TAG, "onSaveInstanceState");
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY",
                "WORKAROUND_FOR_BUG_19917_VALUE");
        // Saved after onStop on newer systems, when the stopped view reports 0.
        int currentPos = mVideoView.getCurrentPosition();
        // For example, if this runs after onStop and the view reports 0, the 45000 stored by
        // onStop is saved instead.
        outState.putInt("startPosition", currentPos > 0 ? currentPos : mStartPos);
        super.onSaveInstanceState(outState);
    }

    private void loadView(int id) {
        setContentView(id);
        getWindow().setBackgroundDrawable(null);
        mVideoView = (VideoView) findViewById(R.id.videoview);
        mVideoLoadingLayout = findViewById(R.id.video_loading);
        toFullScreen = (ImageView) findViewById(R.id.tofullscreen);
        // The starting icon follows the requested orientation, not the orientation the screen has
        // at the moment.
        int wOrientation = getRequestedOrientation();
        if (wOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            toFullScreen.setImageResource(R.drawable.toportrait);
        } else {
            toFullScreen.setImageResource(R.drawable.tofull);
        }

        toFullScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int wOrientation = getRequestedOrientation();
                // Each tap requests the other orientation and swaps the icon to match, so the icon
                // always shows the orientation a tap will switch to.
                if (wOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    toFullScreen.setImageResource(R.drawable.tofull);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    toFullScreen.setImageResource(R.drawable.toportrait);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            }
        });
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The info listener that hides the overlay is only set for a fresh start; when resuming
        // from a saved position, only the seek-complete and error listeners hide it.
        if (mStartPos <= 0) {
            mVideoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    mVideoLoadingLayout.setVisibility(View.GONE);
                    return true;
                }

            });
        }
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                finish();
            }
        });

        // Hides the overlay and returns false, which reports the error as not handled.
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                mVideoLoadingLayout.setVisibility(View.GONE);
                return false;
            }
        });

        // The overlay shows when a seek starts and is hidden by the seek-complete listener below.
        mVideoView.setOnSeekListener(new VideoView.OnSeekListener() {
            @Override
            public void onSeek() {
                mVideoLoadingLayout.setVisibility(View.VISIBLE);
            }
        });
        mVideoView.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                mVideoLoadingLayout.setVisibility(View.GONE);
            }
        });
    }

    private void parseIntent(Intent intent) {
        Uri dat = IntentUtil.getIntentUri(intent);
        if (dat == null) {
            resultFinish(RESULT_FAILED);
            return;
        }
        mUri = dat;
        mDisplayName = intent.getStringExtra("displayName");
    }

    /**
     * Toggles on each call rather than registering: when the flag is clear it only sets it, and
     * when the flag is set it unregisters each non-null receiver and then clears it.
     */
    private void manageReceivers() {
        if (!mReceiverRegistered) {
            mReceiverRegistered = true;

        } else {
            // unregisterReceiver throws IllegalArgumentException for a receiver that was never
            // registered; catching it here still lets the flag be cleared.
            try {
                if (null != mScreenOnOffReceiver)
                    unregisterReceiver(mScreenOnOffReceiver);

                if (null != mUserPresentReceiver)
                    unregisterReceiver(mUserPresentReceiver);

                if (null != mHeadsetPlugReceiver)
                    unregisterReceiver(mHeadsetPlugReceiver);

                if (null != mBatteryReceiver)
                    unregisterReceiver(mBatteryReceiver);

            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            mReceiverRegistered = false;
        }
    }

    private void resultFinish(int resultCode) {
        finish();
    }

    private boolean isTopActivity() {
        return IntentUtil.isTopActivity(getApplicationContext(),
                getClass().getName());
    }

    private class BatteryReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            int level = intent.getIntExtra("level", 0);
            int scale = intent.getIntExtra("scale", 100);
            int oldBat = 0;
            // The guard avoids dividing by zero. For example, level 45 with scale 50 gives 100 *
            // 45 / 50 = 90.
            if (scale > 0) {
                oldBat = 100 * level / scale;
            }
        }
    }

    private class ScreenOnOffReceiver extends BroadcastReceiver {
        private boolean screenOn = true;

        @Override
        public void onReceive(Context context, Intent intent) {
            // Tracks the screen state from the broadcast action; any other action leaves screenOn
            // unchanged.
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                screenOn = false;
            } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                screenOn = true;
            }
        }
    }

    private class UserPresentReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            isTopActivity();
        }
    }

    public class HeadsetPlugReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // Only checks whether the state extra is present, not its value.
                boolean isPlugIn = intent.hasExtra("state");
            }
        }
    }

    /**
     * Guarded against null because mVideoLoadingLayout is only assigned in loadView.
     */
    private void setVideoLoadingLayoutVisibility(int visibility) {
        if (mVideoLoadingLayout != null) {
            mVideoLoadingLayout.setVisibility(visibility);
        }
    }

    public void showWifiAlertDialog() {
        CommonDialog builder = new CommonDialog(this);
        builder.setContent("非Wifi模式，确认播放吗?");
        builder.setPositiveButton("继续播放", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A checked box means "don't remind again", so the stored alert flag is its
                // inverse; both buttons save it, but cancelling with back saves nothing.
                Config.setWifiAlert(v.getContext(), !builder.checkBox.isChecked());
                builder.dismiss();
                setVideoLoadingLayoutVisibility(View.VISIBLE);
                // After onStop has released the view, the URI is null and has to be set and seeked
                // again; after a pause from a network change, start resumes playback instead.
                if (mVideoView.getVideoURI() == null) {
                    mVideoView.setVideoURI(mUri);
                    mVideoView.seekTo(mStartPos);
                } else {
                    mVideoView.start();
                }
            }
        }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Config.setWifiAlert(v.getContext(), !builder.checkBox.isChecked());
                builder.dismiss();
                resultFinish(RESULT_FAILED);
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                resultFinish(RESULT_FAILED);
            }
        });
        builder.checkBox.setText("不再提醒(可在设置中开启)");
        builder.checkBox.setVisibility(View.VISIBLE);
        // The box opens checked when alerts are already off.
        builder.checkBox.setChecked(!Config.isWifiAlert(this));
        builder.show();
    }
}
