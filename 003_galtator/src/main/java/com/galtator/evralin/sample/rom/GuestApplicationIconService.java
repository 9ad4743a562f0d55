/*
 * Serves the JSON "appIcon" operation: it validates the request envelope and identity fields,
 * confirms the package's APK path and revision, checks the icon resource tree against its budget,
 * and renders the icon to a 96x96 PNG. The identity is checked again after rendering, so a package
 * that changes during the work produces an error and no image. Any exception becomes a response
 * with "ok" false and a fixed code and message. The response is capped at 64 KiB of characters.
 */
package com.galtator.evralin.sample.rom;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/** Extracts and renders at most one verified guest application icon. */
public final class GuestApplicationIconService {

    private final Context context;

    public GuestApplicationIconService(Context context) {
        this.context = context;
    }

    /**
     * A cheap routing test on the "op" field alone; the full validation happens in request.
     */
    public static boolean accepts(String requestJson) {
        if (requestJson == null || requestJson.length() > 64 * 1024) {
            return false;
        }
        try {
            return "appIcon".equals(new JSONObject(requestJson).opt("op"));
        } catch (JSONException ignored) {
            return false;
        }
    }

    public String request(String requestJson) {
        JSONObject response = new JSONObject();
        try {
            // Filled in first, so the error response also carries the version and operation.
            response.put("v", 1).put("op", "appIcon").put("ok", false);
            if (requestJson == null || requestJson.length() > 64 * 1024) {
                throw new IOException("Invalid icon request length");
            }
            JSONTokener tokener = new JSONTokener(requestJson);
            Object parsed = tokener.nextValue();
            // nextClean returns 0 only at the end of input, so a request with anything but
            // whitespace after the single object, such as "{...} x", is rejected.
            if (!(parsed instanceof JSONObject) || tokener.nextClean() != 0) {
                throw new IOException("Invalid icon request envelope");
            }
            JSONObject request = (JSONObject) parsed;
            // integer accepts only Integer or Long values, and v must be 1 and userId -1.
            if (!integer(request.get("v"), 1) || !"appIcon".equals(request.get("op"))
                    || !integer(request.get("userId"), -1)) {
                throw new IOException("Unsupported icon request protocol or user");
            }
            String packageName = string(request, "packageName");
            String apkPath = string(request, "apkPath");
            String claimedRevision = string(request, "revision");
            // The package name must be dot-separated identifiers. The APK path must be absolute,
            // end in ".apk", and contain no NUL or backslash. The revision must be 64 lowercase
            // hex characters, the form that GuestApplicationIconRevision produces.
            if (packageName.length() > 255
                    || !packageName.matches("[A-Za-z][A-Za-z0-9_]*(\\.[A-Za-z][A-Za-z0-9_]*)*")
                    || apkPath.length() > 4096 || !apkPath.startsWith("/")
                    || !apkPath.endsWith(".apk") || apkPath.indexOf(0) >= 0
                    || apkPath.indexOf('\\') >= 0
                    || !claimedRevision.matches("[a-f0-9]{64}")) {
                throw new IOException("Invalid icon identity");
            }
            // Blocks "." and ".." segments; the empty segments from a leading slash or "//" are
            // allowed.
            for (String segment : apkPath.split("/")) {
                if (segment.equals(".") || segment.equals("..")) {
                    throw new IOException("Invalid icon APK source");
                }
            }
            // The identity is echoed before any work is done and stays in the error response,
            // since the catch block removes only png and noIcon.
            response.put("packageName", packageName).put("apkPath", apkPath)
                    .put("revision", claimedRevision).put("userId", -1);

            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo application = verifiedInfo(
                    packageName, apkPath, claimedRevision);
            // An icon id of 0 gives noIcon true with a null png, and no resources are loaded.
            boolean noIcon = application.icon == 0;
            byte[] png = null;
            if (!noIcon) {
                Resources resources = packageManager.getResourcesForApplication(application);
                // The budget check runs before getDrawable, so the drawable is only inflated once
                // its tree has passed.
                GuestApplicationIconBudget.verify(resources, application.icon);
                Drawable drawable = resources.getDrawable(application.icon);
                png = renderIcon(drawable);
            }
            // Its result is discarded; it only throws if the APK path or revision changed while
            // the icon was rendered.
            verifiedInfo(packageName, apkPath, claimedRevision);

            response.put("noIcon", noIcon)
                    .put("png", png == null ? JSONObject.NULL
                            : Base64.encodeToString(png, Base64.NO_WRAP))
                    .put("ok", true);
            String encoded = response.toString();
            if (encoded.length() > 64 * 1024) {
                throw new IOException("Icon response exceeds the transport limit");
            }
            return encoded;
        } catch (Exception exception) {
            // Any partial icon fields are dropped, so a failed reply never carries an image.
            Log.w("exvmosR", "Guest application icon query failed", exception);
            response.remove("png");
            response.remove("noIcon");
            try {
                return response.put("ok", false)
                        .put("code", "ICON_QUERY_FAILED")
                        .put("message", "Guest application icon query failed").toString();
            } catch (JSONException encodingFailure) {
                throw new IllegalStateException(
                        "Failed to encode icon query error", encodingFailure);
            }
        }
    }

    /**
     * Re-checks the package's APK source and revision; called before and after
     * the guest's resources are accessed.
     */
    private ApplicationInfo verifiedInfo(
            String packageName, String apkPath, String claimedRevision) throws Exception {
        // Throws NameNotFoundException when the package is not installed; request catches it as a
        // failure.
        ApplicationInfo application =
                context.getPackageManager().getApplicationInfo(packageName, 0);
        if (!apkPath.equals(application.sourceDir)
                || !claimedRevision.equals(
                        GuestApplicationIconRevision.read(context, application, -1))) {
            throw new IOException("Application icon source or revision changed");
        }
        return application;
    }

    /**
     * Draws the drawable into a 96x96 ARGB bitmap, scaled to fit with its aspect ratio kept and
     * centered. For example, intrinsic 192x96 gives a scale of 0.5, a 96x48 target, and bounds
     * 0,24,96,72. A non-positive intrinsic size fills the whole square.
     */
    static byte[] renderIcon(Drawable drawable) throws IOException {
        if (drawable == null) {
            throw new IOException("Declared application icon could not be decoded");
        }
        final int size = 96;
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        // setBounds changes the drawable, so its old bounds are saved here and put back in
        // finally.
        Rect previous = new Rect(drawable.getBounds());
        try {
            int width = drawable.getIntrinsicWidth();
            int height = drawable.getIntrinsicHeight();
            if (width <= 0 || height <= 0) {
                width = size;
                height = size;
            }
            double scale = Math.min(size / (double) width, size / (double) height);
            int targetWidth = Math.max(1, (int) Math.round(width * scale));
            int targetHeight = Math.max(1, (int) Math.round(height * scale));
            int left = (size - targetWidth) / 2;
            int top = (size - targetHeight) / 2;
            drawable.setBounds(left, top, left + targetWidth, top + targetHeight);
            drawable.draw(new Canvas(bitmap));
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, output)) {
                throw new IOException("Unable to encode icon PNG");
            }
            byte[] encoded = output.toByteArray();
            // A 40960-byte PNG becomes 54616 Base64 characters, which leaves room under the 64 KiB
            // response limit.
            if (encoded.length == 0 || encoded.length > 40 * 1024) {
                throw new IOException("Icon PNG exceeds byte budget");
            }
            return encoded;
        } finally {
            drawable.setBounds(previous);
            bitmap.recycle();
        }
    }

    /**
     * get throws JSONException when the key is missing; a value that is present but not a String
     * is rejected here.
     */
    private static String string(JSONObject object, String name)
            throws JSONException, IOException {
        Object value = object.get(name);
        if (!(value instanceof String)) {
            throw new IOException("Invalid icon request string");
        }
        return (String) value;
    }

    private static boolean integer(Object value, long expected) {
        return (value instanceof Integer || value instanceof Long)
                && ((Number) value).longValue() == expected;
    }
}
