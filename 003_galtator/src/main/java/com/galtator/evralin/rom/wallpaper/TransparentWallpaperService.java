/*
 * Provides the transparent live wallpaper and tells GuestWallpaperStore whether it is actually
 * showing. A static pair under FRAME_LOCK names the current non-preview engine and whether it has
 * posted a frame. resetFrameReadiness clears the pair before a switch and onCreate claims it. Only
 * a successful clearSurface by that same engine sets it true. Surface events clear the surface to
 * alpha 0, and a failed draw is retried on the main looper every 200 ms within an 8 s window.
 */
package com.galtator.evralin.rom.wallpaper;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.SurfaceHolder;

/**
 * 只绘制全透明帧的壁纸服务。
 */
public final class TransparentWallpaperService extends WallpaperService {
	private static final String TAG = "TransparentWallpaper";
	// 保护 activeEngine 与 activeFrameSubmitted 的一致性。
	private static final Object FRAME_LOCK = new Object();
	private static Object activeEngine;
	private static boolean activeFrameSubmitted;

	/**
	 * True only once the engine currently claiming the state has posted a cleared frame since its
	 * surface was last created or changed.
	 */
	static boolean hasActiveTransparentFrame() {
		synchronized (FRAME_LOCK) {
			return activeEngine != null && activeFrameSubmitted;
		}
	}

	static void resetFrameReadiness() {
		synchronized (FRAME_LOCK) {
			activeEngine = null;
			activeFrameSubmitted = false;
		}
	}

	@Override
	public Engine onCreateEngine() {
		return new TransparentEngine();
	}

	private final class TransparentEngine extends Engine {
		private static final long DRAW_RETRY_DELAY_MS = 200;
		private static final long DRAW_RETRY_WINDOW_MS = 8_000;
		/**
		 * Retries are posted to the main looper, the same thread this engine's callbacks use for
		 * the draw state fields.
		 */
		private final Handler drawHandler = new Handler(Looper.getMainLooper());
		private boolean surfaceReady;
		private boolean retryAllowed = true;
		private boolean destroyed;
		/**
		 * Used only for the running count in the log.
		 */
		private int postedFrames;
		private long retryDeadline;
		private final Runnable retryDraw = new Runnable() {
			@Override public void run() {
				// lockCanvas 可能暂时失败；在截止时间内有限重试。
				if (canRetry() && SystemClock.uptimeMillis() < retryDeadline
					&& !clearSurface(getSurfaceHolder(), "retry")) {
					scheduleRetry();
				}
			}
		};

		@Override
		public void onCreate(SurfaceHolder holder) {
			super.onCreate(holder);
			holder.setFormat(PixelFormat.TRANSLUCENT);
			setTouchEventsEnabled(false);
			setOffsetNotificationsEnabled(false);
			// Preview engines never claim the state, so a preview frame cannot signal readiness.
			if (!isPreview()) {
				synchronized (FRAME_LOCK) {
					activeEngine = this;
					activeFrameSubmitted = false;
				}
			}
		}

		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
			super.onSurfaceCreated(holder);
			surfaceReady = true;
			// Readiness drops until a frame is posted on the new surface.
			updateFrameReadiness(false);
			// surface 创建后立即清为透明。
			beginDraw(holder, "created");
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			super.onSurfaceChanged(holder, format, width, height);
			surfaceReady = true;
			updateFrameReadiness(false);
			// 尺寸或格式变化后重新清到 alpha 0。
			beginDraw(holder, "changed:" + width + "x" + height + ":format=" + format);
		}

		@Override
		public void onSurfaceRedrawNeeded(SurfaceHolder holder) {
			super.onSurfaceRedrawNeeded(holder);
			beginDraw(holder, "redraw");
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			super.onVisibilityChanged(visible);
			// Hiding stops retries; becoming visible starts a fresh draw and a new retry window.
			retryAllowed = visible;
			if (visible) beginDraw(getSurfaceHolder(), "visible");
			else drawHandler.removeCallbacks(retryDraw);
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			surfaceReady = false;
			drawHandler.removeCallbacks(retryDraw);
			updateFrameReadiness(false);
			super.onSurfaceDestroyed(holder);
		}

		@Override
		public void onDestroy() {
			destroyed = true;
			surfaceReady = false;
			drawHandler.removeCallbacks(retryDraw);
			synchronized (FRAME_LOCK) {
				// Clears the state only if this engine still owns it, so tearing down an older
				// engine keeps a newer engine's readiness.
				if (activeEngine == this) {
					activeEngine = null;
					activeFrameSubmitted = false;
				}
			}
			super.onDestroy();
		}

		private void updateFrameReadiness(boolean submitted) {
			synchronized (FRAME_LOCK) {
				if (activeEngine == this) activeFrameSubmitted = submitted;
			}
		}

		private boolean canRetry() {
			synchronized (FRAME_LOCK) {
				// Besides surface state, retries stop once another engine has claimed the active
				// slot.
				return !destroyed && surfaceReady && retryAllowed && !isPreview() && activeEngine == this;
			}
		}

		private void beginDraw(SurfaceHolder holder, String reason) {
			// 替换旧 callback 同时刷新截止时间；同步成功时不留下任何延迟任务。
			drawHandler.removeCallbacks(retryDraw);
			// Example: a draw failing at uptime T retries every 200 ms; scheduleRetry stops
			// posting once the next attempt would land at or past T + 8000.
			retryDeadline = SystemClock.uptimeMillis() + DRAW_RETRY_WINDOW_MS;
			if (!clearSurface(holder, reason)) scheduleRetry();
		}

		private void scheduleRetry() {
			drawHandler.removeCallbacks(retryDraw);
			if (canRetry() && SystemClock.uptimeMillis() + DRAW_RETRY_DELAY_MS < retryDeadline) {
				drawHandler.postDelayed(retryDraw, DRAW_RETRY_DELAY_MS);
			}
		}

		private boolean clearSurface(SurfaceHolder holder, String reason) {
			// engine 已销毁或 surface 不可用时不绘制。
			if (destroyed || !surfaceReady
				|| !holder.getSurface().isValid() || holder.getSurfaceFrame().isEmpty()) return false;
			boolean posted = false;
			Canvas canvas = null;
			try {
				canvas = holder.lockCanvas();
				if (canvas != null) {
					// CLEAR mode overwrites every pixel with alpha 0 regardless of what was there,
					// giving a fully transparent frame on the TRANSLUCENT surface.
					canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
					posted = true;
				} else {
					// 未取得画布时不标记就绪，交由重试处理。
					Log.w(TAG, "Canvas unavailable: " + reason);
				}
			} catch (RuntimeException failure) {
				// 单次绘制失败只记录日志，不中断 service 回调。
				Log.w(TAG, "Transparent frame drawing failed: " + reason, failure);
			} finally {
				if (canvas != null) {
					try {
						holder.unlockCanvasAndPost(canvas);
					} catch (RuntimeException failure) {
						// If posting fails, the frame was not shown, so readiness is not claimed
						// and the caller schedules a retry.
						posted = false;
						Log.w(TAG, "Transparent frame submission failed: " + reason, failure);
					}
				}
			}
			if (posted) {
				// 透明帧已提交，标记当前 engine 就绪。
				updateFrameReadiness(true);
				Log.i(TAG, "Transparent frame posted: count=" + (++postedFrames) + " reason=" + reason);
			}
			return posted;
		}
	}
}
