/*
 * Switches the system wallpaper to the app's transparent live wallpaper and later puts the user's
 * previous wallpaper back. Before switching, apply captures the current state into a JSON
 * snapshot. That state is a live component, a static image copied to a private file with its
 * SHA-256, or the default. It then sets the transparent component and waits until that engine
 * reports a posted frame. Disabling reads and validates the snapshot, then restores by component,
 * by streaming the saved image, or by clearing. It then polls until the system wallpaper ID stops
 * changing. Blocking steps call the caller's Deadline, and checks fail with an IOException whose
 * message is a short reason code.
 */
package com.galtator.evralin.rom.wallpaper;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.util.AtomicFile;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.UUID;

import org.json.JSONObject;

// 快照文件经 AtomicFile 原子写入；过大或校验失败的快照按错误处理，不进入系统壁纸状态。
final class GuestWallpaperStore {
	private final WallpaperManager manager;
	private final GuestWallpaperApi api;
	private final ComponentName transparent;
	/**
	 * Both files live in the app's files dir and are written through AtomicFile, so snapshotExists
	 * and deleteAtomicChecked also look for a .bak sibling of each path.
	 */
	private final File snapshotFile;
	private final File imageFile;
	/**
	 * The 64 MiB (67,108,864 byte) cap applies both when copying the image out of the system and
	 * when rehashing it; going past it throws before the rest of the stream is read.
	 */
	private static final long MAX_IMAGE_BYTES = 64L * 1024 * 1024;
	/**
	 * Called between steps and inside every polling loop; throwing from it is the only way those
	 * loops end without reaching their condition.
	 */
	interface Deadline { void check() throws IOException; }

	/**
	 * Result of one apply call: the component now set (empty for a static or default wallpaper), a
	 * restoredType tag, and the snapshot id involved (empty when nothing was changed).
	 */
	static final class Outcome {
		final String component;
		final String restoredType;
		final String snapshotId;
		Outcome(String component, String restoredType, String snapshotId) {
			this.component = component;
			this.restoredType = restoredType;
			this.snapshotId = snapshotId;
		}
	}

	GuestWallpaperStore(Context context) {
		manager = WallpaperManager.getInstance(context);
		api = new GuestWallpaperApi(context, manager);
		transparent = new ComponentName(context, TransparentWallpaperService.class);
		snapshotFile = new File(context.getFilesDir(), "host-wallpaper-snapshot.json");
		imageFile = new File(context.getFilesDir(), "host-wallpaper-original.bin");
	}

	/**
	 * When enabling while the transparent component is already set, it only re-verifies the
	 * snapshot and readiness. Otherwise it reuses a snapshot whose systemId and component still
	 * match, or captures a new one. It rechecks the wallpaper before switching. Disabling restores
	 * only while the transparent component is current.
	 */
	Outcome apply(boolean enabled, Deadline deadline) throws Exception {
		api.requireSupported();
		deadline.check();
		ComponentName current = currentComponent();
		if (enabled) {
			if (transparent.equals(current)) {
				// Being active with no snapshot means the original cannot be restored, so it fails
				// rather than reporting success.
				require(snapshotExists(), "active_without_snapshot");
				JSONObject active = readSnapshot();
				// 静态快照需确认保存的原图未损坏。
				if ("static".equals(active.getString("type"))) {
					require(active.getString("sha256").equals(hashImage(deadline)), "snapshot_image_corrupt");
				}
				awaitTransparentReady(deadline);
				return new Outcome(transparent.flattenToString(), "already_enabled", active.getString("snapshotId"));
			}
			JSONObject snapshot;
			if (snapshotExists()) {
				snapshot = readSnapshot();
				// Example: snapshot systemId 17 with getWallpaperId now returning 18 means the
				// wallpaper was changed since capture, so the snapshot is stale.
				boolean snapshotMatchesCurrent = snapshot.getInt("systemId") == manager.getWallpaperId(
					WallpaperManager.FLAG_SYSTEM
				) && componentString(current).equals(snapshot.getString("component"));
				if (!snapshotMatchesCurrent) {
					// 旧快照已不能代表当前系统壁纸；丢弃并在当前状态重新捕获。
					clearSnapshotChecked();
					snapshot = capture(current, deadline);
					writeJson(snapshotFile, snapshot);
				}
			} else {
				snapshot = capture(current, deadline);
				writeJson(snapshotFile, snapshot);
			}
			deadline.check();
			// Rechecks after the possibly slow capture; if the wallpaper changed while the image
			// was being copied, the snapshot would describe the wrong wallpaper, so switching is
			// refused.
			boolean stillSame = componentString(currentComponent()).equals(snapshot.getString("component"))
				&& manager.getWallpaperId(WallpaperManager.FLAG_SYSTEM) == snapshot.getInt("systemId");
			require(stillSame, "wallpaper_changed_during_snapshot");
			// Clearing readiness before setting the component stops a frame posted by an earlier
			// engine from satisfying awaitTransparentReady.
			TransparentWallpaperService.resetFrameReadiness();
			setComponent(transparent, WallpaperManager.FLAG_SYSTEM);
			awaitTransparentReady(deadline);
			return new Outcome(transparent.flattenToString(), "", snapshot.getString("snapshotId"));
		}
		if (!transparent.equals(current)) {
			// The transparent wallpaper is no longer current, so something else replaced it;
			// nothing is restored and the snapshot is left on disk.
			return new Outcome(componentString(current), "user_wallpaper_preserved", "");
		}
		require(snapshotExists(), "active_without_snapshot");
		JSONObject snapshot = readSnapshot();
		String type = snapshot.getString("type");
		if ("live".equals(type)) {
			ComponentName original = ComponentName.unflattenFromString(
				snapshot.getString("component")
			);
			require(original != null && !transparent.equals(original), "invalid_original_component");
			deadline.check();
			// API 35 上按快照一并恢复锁屏标志；其他版本只恢复系统壁纸。
			int flags = Build.VERSION.SDK_INT == 35 ? restoreFlags(snapshot) : WallpaperManager.FLAG_SYSTEM;
			setComponent(original, flags);
			// Waits for the component to match, then for the system wallpaper ID to stay unchanged
			// across several polls.
			awaitComponent(original, deadline);
			awaitComponentSettled(original, deadline);
		} else if ("static".equals(type)) {
			require(snapshot.getString("sha256").equals(hashImage(deadline)), "snapshot_image_corrupt");
			// Captured snapshots always set fallbackCropped, so crop is null here and the image is
			// set without a crop rectangle.
			Rect crop = cropFrom(snapshot);
			int flags = restoreFlags(snapshot);
			deadline.check();
			int newId;
			try (InputStream input = new AtomicFile(imageFile).openRead()) {
				// 按快照记录的裁剪与备份设置恢复原图。
				newId = manager.setStream(input, crop, snapshot.getBoolean("allowBackup"), flags);
			}
			// setStream returns the new wallpaper ID; zero or below is treated as the system
			// refusing the image.
			require(newId > 0, "static_restore_rejected");
			// A static wallpaper has no WallpaperInfo, so null is the expected component; both
			// sides compare as empty strings.
			awaitComponent(null, deadline);
			awaitComponentSettled(null, deadline);
			// Confirms the settled wallpaper is the one just set and not a later change.
			require(manager.getWallpaperId(WallpaperManager.FLAG_SYSTEM) == newId, "static_restore_id_mismatch");
			try (ParcelFileDescriptor descriptor = manager.getWallpaperFile(WallpaperManager.FLAG_SYSTEM)) {
				require(descriptor != null && descriptor.getStatSize() > 0, "static_restore_image_missing");
			}
			if ((flags & WallpaperManager.FLAG_LOCK) != 0) {
				// A negative lock ID is read as the lock screen sharing the system wallpaper,
				// which is what including FLAG_LOCK was meant to achieve.
				require(manager.getWallpaperId(WallpaperManager.FLAG_LOCK) < 0, "shared_lock_restore_failed");
			}
		} else if ("default".equals(type)) {
			deadline.check();
			int flags = restoreFlags(snapshot);
			if (Build.VERSION.SDK_INT == 35) {
				// API 35 上一次清理所有标志；其他版本分别清理系统与锁屏。
				api.clear(flags);
			} else {
				api.clear(WallpaperManager.FLAG_SYSTEM);
				if ((flags & WallpaperManager.FLAG_LOCK) != 0) {
					deadline.check();
					api.clear(WallpaperManager.FLAG_LOCK);
				}
			}
			awaitComponent(null, deadline);
			awaitComponentSettled(null, deadline);
		} else {
			throw new IOException("invalid_snapshot_type");
		}
		deadline.check();
		// Example: a captured static snapshot yields restoredType static_cropped_fallback; live
		// and default snapshots yield their bare type.
		return new Outcome(
			componentString(currentComponent()),
			type + (snapshot.optBoolean("fallbackCropped") ? "_cropped_fallback" : ""),
			snapshot.getString("snapshotId")
		);
	}

	/**
	 * Records both wallpaper IDs and the component. A live wallpaper stops there; otherwise a
	 * missing system wallpaper file gives type default, and an existing one is copied and hashed
	 * into imageFile as type static.
	 */
	private JSONObject capture(ComponentName current, Deadline deadline) throws Exception {
		JSONObject snapshot = new JSONObject();
		snapshot.put("version", 1);
		snapshot.put("snapshotId", UUID.randomUUID().toString());
		snapshot.put("component", componentString(current));
		snapshot.put("systemId", manager.getWallpaperId(WallpaperManager.FLAG_SYSTEM));
		int lockId = manager.getWallpaperId(WallpaperManager.FLAG_LOCK);
		snapshot.put("lockId", lockId);
		// A lock ID of zero or more is taken as a separate lock-screen wallpaper; a negative ID
		// means the lock screen shows the system one.
		snapshot.put("hadSeparateLock", lockId >= 0);
		if (current != null) {
			// 动态壁纸只记录组件，恢复时重新设置该组件。
			snapshot.put("type", "live");
			return snapshot;
		}
		snapshot.put("allowBackup", api.allowBackup());
		try (ParcelFileDescriptor descriptor = manager.getWallpaperFile(WallpaperManager.FLAG_SYSTEM)) {
			if (descriptor == null) {
				snapshot.put("type", "default");
			} else {
				try (
					InputStream stream = new ParcelFileDescriptor.AutoCloseInputStream(descriptor)
				) {
					String sha256 = copyImage(stream, deadline);
					snapshot.put("sha256", sha256);
				}
				snapshot.put("type", "static");
				// No crop is recorded, so this flag makes restore pass a null crop and tags the
				// result as a fallback.
				snapshot.put("fallbackCropped", true);
			}
		}
		return snapshot;
	}

	/**
	 * Adds FLAG_LOCK only when the original had no separate lock wallpaper and the lock screen is
	 * still unseparated or carries the snapshot's system ID. Example: hadSeparateLock false with
	 * lock ID -1 gives FLAG_SYSTEM | FLAG_LOCK. With hadSeparateLock true, it gives FLAG_SYSTEM
	 * alone and leaves the lock wallpaper untouched.
	 */
	private int restoreFlags(JSONObject snapshot) throws Exception {
		int lockId = manager.getWallpaperId(WallpaperManager.FLAG_LOCK);
		boolean originalShared = !snapshot.getBoolean("hadSeparateLock")
			&& (lockId < 0 || lockId == snapshot.getInt("systemId"));
		return WallpaperManager.FLAG_SYSTEM | (originalShared ? WallpaperManager.FLAG_LOCK : 0);
	}

	/**
	 * Returns null (no crop) for fallback snapshots or an all-zero rectangle; any other rectangle
	 * must start at non-negative coordinates and have positive width and height.
	 */
	private static Rect cropFrom(JSONObject snapshot) throws Exception {
		if (snapshot.optBoolean("fallbackCropped")) return null;
		Rect crop = new Rect(
			snapshot.getInt("cropLeft"),
			snapshot.getInt("cropTop"),
			snapshot.getInt("cropRight"),
			snapshot.getInt("cropBottom")
		);
		if (crop.equals(new Rect())) return null;
		require(crop.left >= 0 && crop.top >= 0 && !crop.isEmpty(), "invalid_snapshot_crop");
		return crop;
	}

	private ComponentName currentComponent() {
		WallpaperInfo info = manager.getWallpaperInfo();
		return info == null ? null : info.getComponent();
	}

	private void setComponent(ComponentName component, int flags) throws Exception {
		api.setComponent(component, flags);
	}

	/**
	 * Polls every 50 ms with no upper bound of its own; a null expected matches when no live
	 * wallpaper is set.
	 */
	private void awaitComponent(ComponentName expected, Deadline deadline) throws Exception {
		while (true) {
			// 按组件字符串比较；超时由 deadline 终止。
			deadline.check();
			if (componentString(expected).equals(componentString(currentComponent()))) return;
			SystemClock.sleep(50);
		}
	}

	private void awaitComponentSettled(ComponentName expected, Deadline deadline)
		throws Exception {
		// MIN_VALUE seeds lastId so the first read never counts toward stability.
		int lastId = Integer.MIN_VALUE;
		int stable = 0;
		// 组件匹配且系统壁纸 ID 连续三次不变才视为稳定。
		while (true) {
			deadline.check();
			int id = manager.getWallpaperId(WallpaperManager.FLAG_SYSTEM);
			boolean settled = componentString(expected)
				.equals(componentString(currentComponent()))
				&& id == lastId;
			// Any mismatch resets the count, so success needs four reads with three 100 ms sleeps,
			// about 300 ms at least.
			stable = settled ? stable + 1 : 0;
			if (stable >= 3) return;
			lastId = id;
			SystemClock.sleep(100);
		}
	}

	/**
	 * After the component matches, it waits on the service's static flag, which only the active
	 * non-preview engine sets after posting a cleared frame.
	 */
	private void awaitTransparentReady(Deadline deadline) throws Exception {
		awaitComponent(transparent, deadline);
		while (true) {
			deadline.check();
			// 须等当前透明 engine 提交过透明帧。
			if (transparent.equals(currentComponent()) && TransparentWallpaperService.hasActiveTransparentFrame()) {
				return;
			}
			SystemClock.sleep(50);
		}
	}

	private boolean snapshotExists() {
		// The backup file also counts, since AtomicFile.openRead can recover the content from it.
		return snapshotFile.exists() || new File(snapshotFile.getPath() + ".bak").exists();
	}

	/**
	 * Reads at most 65,536 bytes, then checks the version, a canonical UUID id, a known type and
	 * each type's required fields. Calls whose results are dropped are there to throw
	 * JSONException for a missing or mistyped field.
	 */
	private JSONObject readSnapshot() throws Exception {
		try (InputStream input = new AtomicFile(snapshotFile).openRead()) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int read;
			while ((read = input.read(buffer)) != -1) {
				require(bytes.size() + read <= 65536, "snapshot_too_large");
				bytes.write(buffer, 0, read);
			}
			JSONObject snapshot = new JSONObject(
				new String(bytes.toByteArray(), StandardCharsets.UTF_8)
			);
			require(snapshot.getInt("version") == 1, "unsupported_snapshot_version");
			// Round-tripping through UUID accepts only the lowercase canonical form; an uppercase
			// but parsable id fails.
			require(
				UUID.fromString(snapshot.getString("snapshotId")).toString().equals(
					snapshot.getString("snapshotId")
				),
				"invalid_snapshot_id"
			);
			String type = snapshot.getString("type");
			require(
				"live".equals(type) || "static".equals(type) || "default".equals(type),
				"invalid_snapshot_type"
			);
			snapshot.getInt("systemId");
			snapshot.getBoolean("hadSeparateLock");
			// 只信任结构完整且可恢复的快照；旧版本或损坏内容按恢复失败处理，避免把临时壁纸误作原图。
			if ("live".equals(type)) {
				ComponentName original = ComponentName.unflattenFromString(
					snapshot.getString("component")
				);
				require(
					original != null && !transparent.equals(original),
					"invalid_original_component"
				);
			} else if ("static".equals(type)) {
				// Called only to validate, so a bad crop fails here instead of midway through a
				// restore.
				cropFrom(snapshot);
				require(snapshot.getString("sha256").matches("[0-9a-f]{64}"), "invalid_snapshot_hash");
				snapshot.getBoolean("allowBackup");
			}
			return snapshot;
		}
	}

	/**
	 * Writes to imageFile through AtomicFile while hashing, so the saved file and the returned hex
	 * digest cover the same bytes. On any failure, including the size and empty checks, the
	 * partial write is abandoned through failWrite.
	 */
	private String copyImage(InputStream input, Deadline deadline) throws Exception {
		AtomicFile target = new AtomicFile(imageFile);
		FileOutputStream output = null;
		try {
			output = target.startWrite();
			MessageDigest digest = MessageDigest.getInstance("SHA-256");
			byte[] buffer = new byte[32768];
			long total = 0;
			int read;
			while ((read = input.read(buffer)) != -1) {
				deadline.check();
				total += read;
				// 读流时即限制图片大小。
				require(total <= MAX_IMAGE_BYTES, "wallpaper_image_too_large");
				output.write(buffer, 0, read);
				digest.update(buffer, 0, read);
			}
			require(total > 0, "wallpaper_image_empty");
			target.finishWrite(output);
			return hex(digest.digest());
		} catch (Exception failure) {
			if (output != null) target.failWrite(output);
			throw failure;
		}
	}

	/**
	 * Recomputes the stored image's digest for comparison with the snapshot's sha256 field.
	 */
	private String hashImage(Deadline deadline) throws Exception {
		MessageDigest digest = MessageDigest.getInstance("SHA-256");
		try (InputStream input = new AtomicFile(imageFile).openRead()) {
			byte[] buffer = new byte[32768];
			int read;
			long total = 0;
			while ((read = input.read(buffer)) != -1) {
				deadline.check();
				total += read;
				// 持久化快照本身不可信；与写入端分别限制大小。
				require(total <= MAX_IMAGE_BYTES, "snapshot_image_too_large");
				digest.update(buffer, 0, read);
			}
			require(total > 0, "snapshot_image_empty");
		}
		return hex(digest.digest());
	}

	/**
	 * Each byte becomes two lowercase digits, high nibble first; the masks handle negative bytes,
	 * so -1 gives ff and 10 gives 0a, matching the [0-9a-f]{64} check.
	 */
	private static String hex(byte[] bytes) {
		StringBuilder builder = new StringBuilder(bytes.length * 2);
		for (byte value : bytes) {
			// 用固定十六进制编码，避免本地区与语言环境影响快照内容。
			builder.append(Character.forDigit((value >> 4) & 0xF, 16));
			builder.append(Character.forDigit(value & 0xF, 16));
		}
		return builder.toString();
	}

	/**
	 * Class-level synchronization serialises writers in this process; the old file is replaced
	 * only when finishWrite completes.
	 */
	static synchronized void writeJson(File file, JSONObject value) throws IOException {
		AtomicFile atomic = new AtomicFile(file);
		FileOutputStream output = null;
		try {
			output = atomic.startWrite();
			output.write(value.toString().getBytes(StandardCharsets.UTF_8));
			atomic.finishWrite(output);
		} catch (IOException | RuntimeException failure) {
			if (output != null) atomic.failWrite(output);
			throw failure;
		}
	}

	/**
	 * The image is deleted first; if its check fails, the snapshot file stays and the error
	 * propagates.
	 */
	void clearSnapshotChecked() throws IOException {
		deleteAtomicChecked(imageFile);
		deleteAtomicChecked(snapshotFile);
	}

	private static void deleteAtomicChecked(File base) throws IOException {
		// 删除后须确认主文件和备份文件均不存在。
		new AtomicFile(base).delete();
		require(!exists(base) && !exists(new File(base.getPath() + ".bak")), "snapshot_cleanup_failed:" + base.getName());
	}

	private static boolean exists(File file) throws IOException {
		return file.exists();
	}

	/**
	 * The empty string stands for "no live wallpaper" in snapshots and in every component
	 * comparison.
	 */
	private static String componentString(ComponentName component) {
		return component == null ? "" : component.flattenToString();
	}

	/**
	 * Turns a failed check into an IOException carrying the reason code that the controller
	 * reports as the error.
	 */
	private static void require(boolean condition, String reason) throws IOException {
		if (!condition) throw new IOException(reason);
	}
}
