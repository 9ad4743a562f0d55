/*
 * Parses a JSON request and runs one GuestWallpaperStore.apply under a process-wide lock with an
 * 8.5 s deadline. The result comes back as a JSON string. Failures are caught and reported in that
 * string with success false, the error text, the store method where it failed, and elapsed
 * milliseconds.
 */
package com.galtator.evralin.rom.wallpaper;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import java.io.IOException;

import org.json.JSONObject;

/**
 * 同步执行壁纸事务并返回结构化 JSON 结果，失败时包含错误类别、阶段与耗时。
 *
 * <p>壁纸是系统级全局状态，且恢复依赖快照读改；本类串行化事务。
 */
public final class HostWallpaperController {
	/**
	 * The budget starts after the request is parsed; the Deadline lambda below enforces it.
	 */
	private static final long OPERATION_TIMEOUT_MS = 8_500;
	private static final Object OPERATION_LOCK = new Object();

	private HostWallpaperController() {}

	public static String apply(Context context, String requestJson) {
		JSONObject result = new JSONObject();
		// 串行化请求，避免并发修改系统壁纸与快照。
		synchronized (OPERATION_LOCK) {
			long started = SystemClock.elapsedRealtime();
			boolean enabled = false;
			try {
				// A null request becomes an empty string, which JSONObject rejects, so it is
				// reported as a failure at stage request.
				JSONObject request = new JSONObject(requestJson == null ? "" : requestJson);
				// 请求必须显式给出 enabled，不以默认值代替。
				if (!request.has("enabled")) throw new IOException("missing_enabled");
				enabled = request.getBoolean("enabled");
				long deadline = SystemClock.elapsedRealtime() + OPERATION_TIMEOUT_MS;
				GuestWallpaperStore.Outcome outcome = new GuestWallpaperStore(context).apply(
					enabled,
					() -> {
						// Also aborts on interruption, because the store's polling uses
						// SystemClock.sleep, which does not throw when interrupted.
						if (SystemClock.elapsedRealtime() >= deadline || Thread.currentThread().isInterrupted()) {
							throw new IOException("operation_timeout");
						}
					}
				);
				result.put("success", true);
				result.put("enabled", enabled);
				result.put("component", outcome.component);
				result.put("restoredType", outcome.restoredType);
				result.put("snapshotId", outcome.snapshotId);
				result.put("error", "");
			} catch (Exception failure) {
				long elapsed = SystemClock.elapsedRealtime() - started;
				// 结果中不带完整堆栈，只保留出错的阶段名。
				String stage = "request";
				// The first matching frame is the innermost store method that threw, e.g.
				// awaitComponent on a timeout; failures before entering the store keep stage
				// request.
				for (StackTraceElement frame : failure.getStackTrace()) {
					if (GuestWallpaperStore.class.getName().equals(frame.getClassName())) {
						stage = frame.getMethodName();
						break;
					}
				}
				Log.e("HostWallpaper", "Wallpaper transaction failed: enabled=" + enabled + " stage=" + stage
					+ " elapsedMs=" + elapsed + " tid=" + android.os.Process.myTid(), failure);
				// A fresh object ensures no fields from a partly built success result leak into
				// the failure.
				result = new JSONObject();
				try {
					result.put("success", false);
					result.put("enabled", enabled);
					result.put("component", "");
					result.put("restoredType", "");
					result.put("snapshotId", "");
					result.put("error", failure.getClass().getSimpleName() + ":" + failure.getMessage());
					result.put("errorStage", stage);
					result.put("elapsedMs", elapsed);
				} catch (Exception ignored) {
					return "{\"success\":false,\"enabled\":false,\"error\":\"result_encode_failed\"}";
				}
			}
			return result.toString();
		}
	}
}
