package com.galtator.evralin.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import com.galtator.evralin.ExConstants;

/**
 * 音量监听
 */
public class VolumeObserver {


    private static final String ACTION_VOLUME_CHANGED = "android.media.VOLUME_CHANGED_ACTION";
    private static final String STREAM_MUTE_CHANGED_ACTION = "android.media.STREAM_MUTE_CHANGED_ACTION";
    private static final String EXTRA_VOLUME_STREAM_TYPE = "android.media.EXTRA_VOLUME_STREAM_TYPE";
    private Context mContext;
    private VolumeReceiver mVolumeReceiver;
    private AudioManager mAudioManager;


    private OnVolumeMuteListener mOnVolumeMuteListener;

    public VolumeObserver(Context context) {
        mContext = context;
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
    }

    // 开启静音监听
    public void startListeningMuteChange() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_VOLUME_CHANGED);
        intentFilter.addAction(STREAM_MUTE_CHANGED_ACTION);
        mVolumeReceiver = new VolumeReceiver(this);
        // Each call makes a new receiver; calling start twice without stop leaves the first one
        // registered and unreachable.
        mContext.registerReceiver(mVolumeReceiver, intentFilter);
    }

    // 停止静音监听
    public void stopListeningMuteChange() {
        if (mVolumeReceiver != null) {
            mContext.unregisterReceiver(mVolumeReceiver);
            mVolumeReceiver = null;
        }
        // Clearing the listener here means a later start needs setOnVolumeMuteListener again
        // before callbacks arrive.
        mOnVolumeMuteListener = null;
    }

    public void setOnVolumeMuteListener(OnVolumeMuteListener onVolumeMuteListener) {

        mOnVolumeMuteListener = onVolumeMuteListener;

    }

    private int getStreamVolume(int type) {

        return mAudioManager.getStreamVolume(type);
    }

    private boolean isStreamMute(int type) {

        return mAudioManager.isStreamMute(type);

    }

    /** Muted if any of the listed stream types is muted. */
    private boolean isAnyStreamMute() {
        return isStreamMute(1) || isStreamMute(2) || isStreamMute(3) || isStreamMute(5)
                || isStreamMute(7) || isStreamMute(8) || isStreamMute(9);
    }

    private static class VolumeReceiver extends BroadcastReceiver {

        private VolumeObserver mVolumeObserver;
        private boolean mLastMute = false;

        public VolumeReceiver(VolumeObserver volumeObserver) {
            mVolumeObserver = volumeObserver;
            // Seeds the last state as muted if any of the listed stream types is muted, so the
            // first broadcast only fires when the state differs.
            mLastMute = mVolumeObserver.isAnyStreamMute();
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (mVolumeObserver != null
                    && mVolumeObserver.mOnVolumeMuteListener != null) {
                boolean currentMute = mVolumeObserver.isAnyStreamMute();
                // Only a change from the last seen state is reported, so repeated volume
                // broadcasts with the same mute state fire no callback.
                if (mLastMute != currentMute) {

                    if (ExConstants.DEBUG_LOG) LogUtil.d("exvmosR", "mLastMute " + mLastMute + " compared with currentMute " + currentMute);

                    mLastMute = currentMute;
                    mVolumeObserver.mOnVolumeMuteListener.onMuteChange(currentMute);
                }
            }
        }


        private boolean isReceiveVolumeMute(Intent intent, int streamType) {
            return intent.getAction() != null &&
                    intent.getAction().equals(STREAM_MUTE_CHANGED_ACTION)
                    && intent.getIntExtra(EXTRA_VOLUME_STREAM_TYPE, -1) == streamType;
        }

        private boolean isReceiveVolumeChange(Intent intent, int streamType) {
            return intent.getAction() != null &&
                    intent.getAction().equals(ACTION_VOLUME_CHANGED)
                    && intent.getIntExtra(EXTRA_VOLUME_STREAM_TYPE, -1) == streamType;

        }

    }

    public interface OnVolumeMuteListener {

        /**
         * 静音回调
         *
         * @param mute 是否静音
         */
        void onMuteChange(boolean mute);
    }
}
