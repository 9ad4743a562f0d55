package com.galtator.evralin.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.os.Build;

import com.galtator.evralin.ArgsParcel;
import com.galtator.evralin.rom.ExRomClient;
import com.galtator.evralin.rom.ExTelneMex;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class MediaControllerHandler {
    private static Map<String, MediaControllerHandler> mMediaControllerHandlerMap;
    private static MediaSessionManager.OnActiveSessionsChangedListener mOnActiveSessionsChangedListener;


    private boolean mIsPlay;
    private String mTitle = "";
    private String mArtistName = "";
    private String mAlbumName = "";
    private String mAlbumArt = "";//缩略图
    private long mPosition;//当前进度
    private long mDuration;//总时长
    private MediaController mMediaController;
    private MediaController mLastMediaController;
    private static ExecutorService mExecutorService = Executors.newSingleThreadExecutor();
    private static String mCacheDir;

    /**
     * Tracks active media sessions only when the system property "sdk.media.session.event" is "1"
     * (the default when unset), and registers the session listener at most once per process.
     */
    public static void addOnActiveSessionsChangedListener(Context context) {
        if (!isEnableCallbackMediaSession()) {
            return;
        }
        // Cached before any callback runs, because album art is written to this directory on the
        // executor thread.
        mCacheDir = context.getCacheDir().getAbsolutePath();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            MediaSessionManager mediaSessionManager = (MediaSessionManager) context.getSystemService(Context.MEDIA_SESSION_SERVICE);
            // A second call is a no-op while a listener is registered, so sessions are never
            // reported twice.
            if (mOnActiveSessionsChangedListener == null) {
                mOnActiveSessionsChangedListener = new MediaSessionManager.OnActiveSessionsChangedListener() {
                    @Override
                    public void onActiveSessionsChanged(List<MediaController> controllers) {
                        try {
                            Map<String, MediaControllerHandler> newMap = new HashMap<>();
                            // Handlers are keyed by package name. Handlers still in the old map
                            // after the loop belong to sessions that went away.
                            Map<String, MediaControllerHandler> lastMap = mMediaControllerHandlerMap;
                            MediaControllerHandler handler;
                            for (MediaController controller : controllers) {
                                // Removing the entry marks the handler as reused, so only stale
                                // handlers are left in lastMap to unregister.
                                handler = lastMap != null ? lastMap.remove(controller.getPackageName()) : null;
                                if (handler == null) {
                                    handler = new MediaControllerHandler(controller);
                                } else {
                                    handler.setNewMediaController(controller);
                                }
                                // If two controllers share a package, the later one replaces the
                                // earlier handler in the map, and the earlier one is never
                                // unregistered.
                                newMap.put(controller.getPackageName(), handler);
                            }
                            if (lastMap != null && lastMap.size() > 0) {
                                for (Map.Entry<String, MediaControllerHandler> entry : lastMap.entrySet()) {
                                    entry.getValue().unregisterCallback();
                                }
                            }
                            // The map is swapped in whole after it is built, so readers see either
                            // the old set or the new one.
                            mMediaControllerHandlerMap = newMap;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                mediaSessionManager.addOnActiveSessionsChangedListener(mOnActiveSessionsChangedListener, null);
            }
        }
    }

    public static void removeOnActiveSessionsChangedListener(Context context) {
        if (!isEnableCallbackMediaSession()) {
            return;
        }
        // The listener is cleared so a later add call can register a new one; map entries are
        // unregistered but left in place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && mOnActiveSessionsChangedListener != null) {
            MediaSessionManager mediaSessionManager = (MediaSessionManager) context.getSystemService(Context.MEDIA_SESSION_SERVICE);
            mediaSessionManager.removeOnActiveSessionsChangedListener(mOnActiveSessionsChangedListener);
            mOnActiveSessionsChangedListener = null;
            if (mMediaControllerHandlerMap != null && mMediaControllerHandlerMap.size() > 0) {
                for (Map.Entry<String, MediaControllerHandler> entry : mMediaControllerHandlerMap.entrySet()) {
                    entry.getValue().unregisterCallback();
                }
            }
        }
    }

    private MediaControllerHandler(MediaController mediaController) {
        mMediaController = mediaController;
        mediaController.registerCallback(mSessionCallback);
    }

    /**
     * Keeps the previous controller registered as well, so events from a session that was just
     * replaced still arrive. Only the controller from two swaps back is unregistered.
     */
    private void setNewMediaController(MediaController mediaController) {
        // Same instance: it is already registered, and registering again would deliver each event
        // twice.
        if (mediaController != mMediaController) {
            if (mLastMediaController != null && mLastMediaController != mediaController) {
                mLastMediaController.unregisterCallback(mSessionCallback);
            }
            mLastMediaController = mMediaController;
            mMediaController = mediaController;
            mediaController.registerCallback(mSessionCallback);
        }
    }

    /**
     * Detaches the shared callback from both the current and the previous controller.
     */
    public void unregisterCallback() {
        mMediaController.unregisterCallback(mSessionCallback);
        if (mLastMediaController != null) {
            mLastMediaController.unregisterCallback(mSessionCallback);
        }
    }

    private MediaController.Callback mSessionCallback = new MediaController.Callback() {

        @Override
        public void onPlaybackStateChanged(PlaybackState state) {
            if (state == null)
                return;

            // Any state other than STATE_PLAYING, such as buffering or paused, is sent as not
            // playing.
            boolean isPlay = state.getState() == PlaybackState.STATE_PLAYING;
            mPosition = state.getPosition();
            mIsPlay = isPlay;
            sendToEngine(true);
        }

        @Override
        public void onMetadataChanged(final MediaMetadata metadata) {
            if (metadata == null)
                return;
            // Bitmap compression and file writing run on the single shared executor, so they stay
            // off the callback thread and run one after another across all handlers.
            mExecutorService.execute(new Runnable() {
                @Override
                public void run() {
                    String title = metadata.getString(MediaMetadata.METADATA_KEY_TITLE);
                    String artistName = metadata.getString(MediaMetadata.METADATA_KEY_ARTIST);
                    String albumName = metadata.getString(MediaMetadata.METADATA_KEY_ALBUM);
                    // Reset first, so a track without art never reports the previous track's image
                    // path.
                    mAlbumArt = "";
                    // Art is taken from the first key that has a bitmap: display icon, then album
                    // art, then art.
                    Bitmap albumArt = metadata.getBitmap(MediaMetadata.METADATA_KEY_DISPLAY_ICON);
                    if (albumArt == null) {
                        albumArt = metadata.getBitmap(MediaMetadata.METADATA_KEY_ALBUM_ART);
                    }

                    if (albumArt == null) {
                        albumArt = metadata.getBitmap(MediaMetadata.METADATA_KEY_ART);
                    }

                    if (albumArt != null) {
                        // Every handler writes the same file name, so a newer track overwrites the
                        // older image, even one from another package.
                        saveBitmap(albumArt, "mediaCache.png");
                    }
                    // Same key string as MediaMetadata.METADATA_KEY_DURATION. Returns 0 when it is
                    // missing.
                    mDuration = metadata.getLong("android.media.metadata.DURATION");

                    mTitle = title;
                    mArtistName = artistName;
                    mAlbumName = albumName;
                    sendToEngine(false);
                }

                private void saveBitmap(Bitmap bp, String name) {
                    BufferedOutputStream bos = null;
                    try {
                        File f = new File(mCacheDir, name);
                        if (!f.getParentFile().exists()) {
                            f.getParentFile().mkdirs();
                        }
                        bos = new BufferedOutputStream(new FileOutputStream(f));
                        // PNG is lossless, so the quality value 90 has no effect.
                        bp.compress(Bitmap.CompressFormat.PNG, 90, bos);
                        // The path is set only after compress, so a failed open leaves mAlbumArt
                        // empty.
                        mAlbumArt = f.getAbsolutePath();
                        // The bitmap came from the metadata object, and it cannot be used again
                        // after recycle.
                        bp.recycle();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } finally {
                        CloseUtils.close(bos);
                    }
                }
            });
        }
    };


    /**
     * send to engine
     *
     * @param isStateChanged true 暂停|播放 时间更新
     *                       false 媒体播放信息更新
     */
    private void sendToEngine(boolean isStateChanged) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("package_name", mMediaController.getPackageName());
            jsonObject.put("isPlay", mIsPlay);
            jsonObject.put("title", mTitle);
            jsonObject.put("artistName", mArtistName);
            jsonObject.put("albumName", mAlbumName);
            jsonObject.put("position", mPosition);
            jsonObject.put("duration", mDuration);
            jsonObject.put("display_icon", mAlbumArt);
            jsonObject.put("isStateChanged", isStateChanged);
            // Every message carries a full snapshot, so the receiver can rebuild its state from
            // any single message.
            ArgsParcel argsParcel = new ArgsParcel(6, jsonObject.toString());
            ExRomClient.getInstance().sendMsgToEngine(20, argsParcel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private static boolean isEnableCallbackMediaSession() {
        String property = ExTelneMex.getSystemProperty("sdk.media.session.event", "1");
        return "1".equals(property);
    }

}
