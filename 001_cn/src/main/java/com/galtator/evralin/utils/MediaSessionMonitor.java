package com.galtator.evralin.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;

import com.galtator.evralin.ArgsParcel;
import com.galtator.evralin.rom.ExTelneMex;
import com.galtator.evralin.rom.ExRomClient;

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

/**
 * vmos 媒体会话监视者
 */
public class MediaSessionMonitor
{
    /**
     * 播放状态监视
     */
    private MediaController.Callback callback = new MediaController.Callback() {

        /**
         * 播放状态变化
         *
         * @param playState 播放状态
         */
        @Override
        public void onPlaybackStateChanged(PlaybackState playState) {
            if (playState == null)
                return;
            // Only STATE_PLAYING counts as playing. Buffering and paused both report false.
            boolean playing = playState.getState() == PlaybackState.STATE_PLAYING;
            // This is the position at the time of the state snapshot. It is not moved forward to
            // the current time.
            position = playState.getPosition();
            MediaSessionMonitor.this.playing = playing;
            // Sent with isStateChanged true. It runs on the controller callback thread, not on the
            // executor.
            sendMediaInfo(true);
        }

        /**
         * 媒体元数据变化
         *
         * @param metaData 媒体元数据
         */
        @Override
        public void onMetadataChanged(final MediaMetadata metaData) {
            if (metaData == null)
                return;
            // Bitmap encoding runs off the callback thread. Because the executor has one thread,
            // metadata updates from all packages are handled one at a time, in arrival order.
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // 获取标题，艺术家，专辑
                    String title = metaData.getString(MediaMetadata.METADATA_KEY_TITLE);
                    String artistName = metaData.getString(MediaMetadata.METADATA_KEY_ARTIST);
                    String albumName = metaData.getString(MediaMetadata.METADATA_KEY_ALBUM);
                    // Reset first, so a track without artwork never reports the previous track's
                    // icon path.
                    displayIconPath = "";
                    // 获取展示图标
                    Bitmap bitmap = metaData.getBitmap(MediaMetadata.METADATA_KEY_DISPLAY_ICON);
                    // Tries the display icon, then album art, then art. The first non-null one
                    // wins.
                    if (bitmap == null)
                        bitmap = metaData.getBitmap(MediaMetadata.METADATA_KEY_ALBUM_ART);
                    if (bitmap == null)
                        bitmap = metaData.getBitmap(MediaMetadata.METADATA_KEY_ART);
                    // Every package writes the same file name, so the path always points to the
                    // most recently saved artwork.
                    if (bitmap != null)
                        saveBitmap(bitmap, "mediaCache.png");
                    // 获取时长
                    duration = metaData.getLong(MediaMetadata.METADATA_KEY_DURATION);
                    MediaSessionMonitor.this.title = title;
                    MediaSessionMonitor.this.artistName = artistName;
                    MediaSessionMonitor.this.albumName = albumName;
                    sendMediaInfo(false);
                }

                /**
                 * 保存位图
                 *
                 * @param bitmap 图片
                 * @param keyword 文件名
                 */
                private void saveBitmap(Bitmap bitmap, String keyword) {
                    BufferedOutputStream bos = null;
                    try {
                        String saveName = keyword;
                        File cacheFile = new File(cacheDir, saveName);
                        // Recreates the cache directory if it was removed.
                        if (!cacheFile.getParentFile().exists())
                            cacheFile.getParentFile().mkdirs();
                        bos = new BufferedOutputStream(new FileOutputStream(cacheFile));
                        // PNG is lossless, so the quality value 90 has no effect.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 90, bos);
                        // The path is set only after a successful open. If the open fails, the
                        // path stays empty.
                        displayIconPath = cacheFile.getAbsolutePath();
                        // The bitmap taken from the metadata is recycled here and must not be
                        // drawn afterwards.
                        bitmap.recycle();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } finally {
                        CloseUtils.close(bos);
                    }
                }
            });
        }
    };
    private String title = "";
    private String artistName = "";
    private String albumName = "";
    private static String cacheDir;
    private long position;
    private long duration;
    private boolean playing;
    private MediaController controller;
    private MediaController previousController;
    /**
     * One worker thread shared by every monitor instance.
     */
    private static ExecutorService executor = Executors.newSingleThreadExecutor();
    private String displayIconPath = "";
    /**
     * Static, so at most one listener is registered per process through this class.
     */
    private static MediaSessionManager.OnActiveSessionsChangedListener sessionsListener;
    /**
     * package name -> monitor.
     */
    private static Map<String, MediaSessionMonitor> sessionsByPackage;

    /***
     * 添加激活会话改变监听器
     *
     * @param context 上下文
     */
    public static void addOnActiveSessionsChangedListener(
            Context context) {
        // 是否能启用
        if (!isEnabled())
            return;
        // Must be set before any metadata callback, because saveBitmap writes under this
        // directory.
        cacheDir = context.getCacheDir().getAbsolutePath();
        // 安卓版本大于等于21
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            // 媒体会话管理器
            final MediaSessionManager exportMediaSessionManager = (MediaSessionManager) context.getSystemService(Context.MEDIA_SESSION_SERVICE);
            // This guard stops a repeated call from registering a second listener.
            if (sessionsListener == null)
                // 添加激活会话改变监听器
                exportMediaSessionManager.addOnActiveSessionsChangedListener(
                        sessionsListener = new MediaSessionManager.OnActiveSessionsChangedListener() {
                            @Override
                            public void onActiveSessionsChanged(List<MediaController> controllers) {
                                try {
                                    // The map is rebuilt on every change. Monitors are reused by
                                    // taking them out of the old map, so whatever is left there
                                    // afterwards belongs to packages whose sessions ended.
                                    Map<String, MediaSessionMonitor> byPackage = new HashMap<>();
                                    // 各包session
                                    Map<String, MediaSessionMonitor> sessions = sessionsByPackage;
                                    // 遍历各会话控制器
                                    for (MediaController controller : controllers) {
                                        // Keyed by package name. Two active sessions from one
                                        // package share one monitor, and the later controller in
                                        // the list becomes the current one.
                                        MediaSessionMonitor sessionMonitor = sessions != null
                                                ? sessions.remove(controller.getPackageName()) : null;
                                        if (sessionMonitor == null)
                                            sessionMonitor = byPackage.get(controller.getPackageName());
                                        if (sessionMonitor == null)
                                            // 创建媒体会话监视器
                                            sessionMonitor = new MediaSessionMonitor(controller);
                                        else
                                            // 切换会话控制器
                                            sessionMonitor.switchController(controller);
                                        // 保存媒体会话监视器
                                        byPackage.put(controller.getPackageName(), sessionMonitor);
                                    }
                                    //取消注册回调
                                    if (sessions != null
                                            && sessions.size() > 0) {
                                        // Only the leftover monitors are unregistered. Reused
                                        // monitors keep their callbacks.
                                        for (Map.Entry<String, MediaSessionMonitor> entry : sessions
                                                .entrySet()) {
                                            entry.getValue().unregisterCallback();
                                        }
                                    }
                                    // Swapped in only after the loop finishes. An exception leaves
                                    // the previous map in place.
                                    sessionsByPackage = byPackage;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                         // handler
                        }, null);
        }
    }

    /**
     * 删除激活会话改变监听器
     *
     * @param context 上下文
     */
    public static void removeOnActiveSessionsChangedListener(
            Context context) {
        // 是否能使用
        if (!isEnabled())
            return;
        // 安卓版本大于等于21 且 激活会话改变监听器不为空
        if (android.os.Build.VERSION.SDK_INT >= 21 && sessionsListener != null) {
            MediaSessionManager manager = (MediaSessionManager) context.getSystemService(Context.MEDIA_SESSION_SERVICE);
            // 删除激活会话改变监听器
            manager.removeOnActiveSessionsChangedListener(sessionsListener);
            // 激活会话改变监听器置空
            sessionsListener = null;
            // 各包session监视器
            Map<String, MediaSessionMonitor> sessions = sessionsByPackage;
            // 取消注册遍历回调
            if (sessions != null
                    && sessions.size() > 0) {
                // Monitors stay in the map after their callbacks are removed.
                for (Map.Entry<String, MediaSessionMonitor> entry : sessionsByPackage
                        .entrySet()) {
                    entry.getValue().unregisterCallback();
                }
            }
        }
    }

    /***
     * 媒体会话监视器
     *
     * @param controller 会话控制器
     */
    private MediaSessionMonitor(MediaController controller) {
        // 保存会话控制器
        this.controller = controller;
        // 会话控制器注册回调
        this.controller.registerCallback(callback);
    }

    /**
     * 切换控制器
     *
     * @param controller 会话控制器
     */
    private void switchController(MediaController controller) {
        // 传入会话控制器与 类中会话控制器不相同
        if (controller != this.controller) {
            // 上会话控制器注销回调
            if (previousController != null
                    && previousController != controller)
                previousController
                        .unregisterCallback(callback);
            // 保存前一个会话控制器
            previousController = this.controller;
            // 当前会话控制器
            this.controller = controller;
            // 注册播放状态回调
            this.controller
                    .registerCallback(callback);
        }
    }

    /**
     * 取消注册此回调
     */
    public void unregisterCallback() {
        // 媒体控制器注销会话
        controller.unregisterCallback(callback);
        // 前一个媒体控制器
        if (previousController != null) {
            // The previous controller may still hold the callback, so it is unregistered as well.
            previousController.unregisterCallback(callback);
        }
    }

    /**
     * 发送媒体信息
     *
     * @param paramBoolean 是否为播放状态改变
     */
    private void sendMediaInfo(boolean paramBoolean) {
        try {
            JSONObject localJSONObject = new JSONObject();
            // 包名
            localJSONObject.put("package_name", controller.getPackageName());
            // 是否播放
            localJSONObject.put("isPlay", playing);
            // 标题
            localJSONObject.put("title", title);
            // 艺术家姓名
            localJSONObject.put("artistName", artistName);
            // 专辑名
            localJSONObject.put("albumName", albumName);
            // 位置
            localJSONObject.put("position", position);
            // 时长
            localJSONObject.put("duration", duration);
            // 展示图标路径
            localJSONObject.put("display_icon", displayIconPath);
            // 状态是否改变
            localJSONObject.put("isStateChanged", paramBoolean);
            ArgsParcel parcel = new ArgsParcel(6, localJSONObject.toString());
            // Any failure while building or sending is only printed.
            ExRomClient.getInstance().sendMsgToEngine(20, parcel);
        } catch (Exception ep) {
            ep.printStackTrace();
        }
    }

    /**
     * Enabled unless the property holds something other than "1". A missing property counts as
     * enabled.
     */
    private static boolean isEnabled() {
        return "1".equals(ExTelneMex.getSystemProperty(
                "sdk.media.session.event", "1"));
    }
}
