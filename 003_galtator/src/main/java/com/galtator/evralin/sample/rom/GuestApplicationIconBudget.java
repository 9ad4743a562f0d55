/*
 * Preflights one icon resource tree and throws IOException as soon as any limit is passed, so that
 * Resources only inflates it afterwards. verify makes a fresh instance, so the counters for bytes,
 * nodes, references, coordinates, path characters and pixels add up across one whole walk. inspect
 * sorts each resource by its TypedValue type: it follows references, accepts colors and small
 * scalars, and reads raster files through readBounded, the raster header check and a bounds-only
 * decode. XML files go to inspectXml, which calls back into inspect for referenced resources, or
 * into geometryValue for attributes that affect bounds.
 */
package com.galtator.evralin.sample.rom;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.BitmapFactory;
import android.util.TypedValue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Enforces a bounded, side-effect-free size budget before Resources may inflate
 * PNG, WebP, JPEG, or vector resources.
 */
final class GuestApplicationIconBudget {

    /**
     * Every attribute in an icon XML file must be in this namespace, or inspectXml fails.
     */
    private static final String ANDROID = "http://schemas.android.com/apk/res/android";

    /**
     * Used twice: as the longest ancestor chain of resource references, and as the deepest XML
     * element nesting.
     */
    private static final int MAX_RESOURCE_DEPTH = 8;
    /**
     * Shared by inspect and geometryValue, so it caps every reference followed anywhere in the
     * tree, not only those in one chain.
     */
    private static final int MAX_RESOURCE_REFERENCES = 16;

    /**
     * Caps each raster file and also the running byte total of every resource read in the walk.
     */
    private static final int MAX_RESOURCE_BYTES = 2 * 1024 * 1024;

    private static final int MAX_XML_BYTES = 64 * 1024;
    private static final int MAX_XML_NODES = 128;
    private static final int MAX_XML_ATTRIBUTES = 20;
    private static final int MAX_SOURCE_LENGTH = 256;
    private static final int MAX_ATTRIBUTE_VALUE_LENGTH = 4096;

    private static final int MAX_VECTOR_PATH_LENGTH = 16 * 1024;
    private static final int MAX_VECTOR_PATH_COORDINATES = 4096;
    /**
     * Matches one signed decimal with an optional fraction and exponent, such as "-1.5e3", ".5" or
     * "12.".
     */
    private static final String CALL_CHAIN_REGEX =
            "[-+]?(?:\\d+(?:\\.\\d*)?|\\.\\d+)(?:[eE][-+]?\\d+)?";
    /**
     * Used with find() to count coordinates in pathData, and with matches() to require that a
     * whole attribute value is one number.
     */
    private static final Pattern NUMBER = Pattern.compile(CALL_CHAIN_REGEX);

    /**
     * These counters are per instance, and verify makes a new instance per call, so they hold
     * totals for exactly one tree.
     */
    private int bytes;
    private int nodes;
    private int references;
    private int coordinates;
    private int pathCharacters;

    /**
     * Preflights one resource tree.
     *
     * @throws IOException if the tree could trigger excessive bitmap work
     */
    static void verify(Resources resources, int iconResourceId) throws IOException {
        // The empty chain means the root has no ancestors yet.
        new GuestApplicationIconBudget().inspect(
                resources, iconResourceId, new HashSet<Integer>());
    }

    private void inspect(Resources resources, int resourceId, Set<Integer> chain)
            throws IOException {
        // Fails on id 0, on an id already among its own ancestors (a cycle), on a chain of 8 or
        // more, and on the 17th reference counted in the walk.
        if (resourceId == 0 || chain.contains(resourceId)
                || chain.size() >= MAX_RESOURCE_DEPTH || ++references > MAX_RESOURCE_REFERENCES) {
            fail("Icon resource reference budget exceeded");
        }
        // The copy gives each branch its own ancestors, so two siblings that name the same
        // resource are not taken for a cycle; both still count toward the reference limit.
        Set<Integer> nextChain = new HashSet<>(chain);
        nextChain.add(resourceId);

        TypedValue value = new TypedValue();
        // resolveRefs is false, so each hop of an alias comes back as TYPE_REFERENCE and passes
        // through the checks above again.
        resources.getValue(resourceId, value, false);
        if (value.type == TypedValue.TYPE_REFERENCE) {
            inspect(resources, value.data, nextChain);
            return;
        }
        if (value.type >= TypedValue.TYPE_FIRST_COLOR_INT
                && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            return;
        }
        if (value.type == TypedValue.TYPE_DIMENSION
                || value.type == TypedValue.TYPE_FLOAT
                || value.type == TypedValue.TYPE_INT_DEC) {
            // A dimension is decoded to its plain number, so 24dp gives 24.0 and passes, while an
            // integer of 2000 fails the 1024 limit below.
            double scalar = value.type == TypedValue.TYPE_DIMENSION
                    ? TypedValue.complexToFloat(value.data)
                    : value.type == TypedValue.TYPE_FLOAT ? value.getFloat() : value.data;
            if (Double.isNaN(scalar) || Double.isInfinite(scalar) || Math.abs(scalar) > 1024.0) {
                fail("Icon scalar resource exceeds budget");
            }
            return;
        }

        // Lower-cased so extension checks ignore case; a value with no string becomes "" and then
        // fails as an unsupported type below.
        String source = value.string == null ? "" : value.string.toString().toLowerCase(Locale.ROOT);
        if (source.length() > MAX_SOURCE_LENGTH) {
            fail("Icon resource path exceeds budget");
        }
        if (source.endsWith(".xml")) {
            // The bytes are read only to enforce the XML size limit and the shared byte total; the
            // parser then reads the compiled file again.
            readBounded(resources, resourceId, MAX_XML_BYTES);
            inspectXml(resources, resourceId, nextChain);
            return;
        }
        if (!source.matches(".*\\.(png|webp|jpg|jpeg)$")) {
            fail("Unsupported icon resource type");
        }

        // The raster bytes count toward the shared byte total, so several large images can pass
        // one by one yet fail together.
        byte[] raster = readBounded(resources, resourceId, MAX_RESOURCE_BYTES);
        // Checks the container layout before BitmapFactory sees the data.
        GuestApplicationIconRasterHeader.verify(raster);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes only the header bounds, so no pixel memory is taken here.
        options.inJustDecodeBounds = true;
        options.inScaled = false;
        BitmapFactory.decodeByteArray(raster, 0, raster.length, options);
        // BitmapFactory reports -1 for width and height when it cannot decode, so undecodable data
        // fails here too.
        if (options.outWidth < 1 || options.outHeight < 1
                || options.outWidth > 1024
                || options.outHeight > 1024) {
            fail("Icon raster dimensions exceed budget");
        }
        // Predicts the scaling Resources will apply: a 160 dpi resource on a 480 dpi display gives
        // 3.0, so a 400x400 image becomes 1200x1200 and fails. A resource density of 0 is taken as
        // 160, and DENSITY_NONE means no scaling.
        double density = value.density == TypedValue.DENSITY_NONE ? 1.0
                : Math.max(1, resources.getDisplayMetrics().densityDpi)
                / (value.density == 0 ? 160.0 : (double) value.density);
        // Math.max(1.0, density) gives no credit for downscaling, so an image is never judged
        // smaller than its file size.
        long width = (long) Math.ceil(options.outWidth * Math.max(1.0, density));
        long height = (long) Math.ceil(options.outHeight * Math.max(1.0, density));
        long pixels = width * height;
        if (width > 1024L || height > 1024L || pixels > 1024L * 1024L) {
            fail("Scaled icon raster exceeds budget");
        }
        // Caps the total pixels of every raster in the tree at 2M, the size of two 1024x1024
        // images.
        if ((this.pixels += pixels) > 2L * 1024L * 1024L) {
            fail("Icon raster tree exceeds pixel budget");
        }
    }

    /**
     * Running pixel total for the tree, added to after each raster passes its own checks.
     */
    private long pixels;

    /**
     * Reads in 4096-byte chunks and fails as soon as the per-call limit or the shared total is
     * passed, so no more than one chunk beyond the limit is ever buffered.
     */
    private byte[] readBounded(Resources resources, int resourceId, int limit)
            throws IOException {
        try (InputStream input = resources.openRawResource(resourceId);
             ByteArrayOutputStream output = new ByteArrayOutputStream()) {
            byte[] buffer = new byte[4096];
            int total = 0;
            for (int read = input.read(buffer); read != -1; read = input.read(buffer)) {
                total += read;
                if ((bytes += read) > MAX_RESOURCE_BYTES || total > limit) {
                    fail("Icon resource byte budget exceeded");
                }
                output.write(buffer, 0, read);
            }
            return output.toByteArray();
        }
    }

    /**
     * Streams the compiled XML and checks only start tags: each one counts toward the shared node
     * limit, the depth and attribute limits, and an allowlist of element names, and then each
     * attribute is checked.
     */
    private void inspectXml(Resources resources, int resourceId, Set<Integer> chain)
            throws IOException {
        XmlResourceParser parser = resources.getXml(resourceId);
        try {
            for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                if (++nodes > MAX_XML_NODES || parser.getDepth() > MAX_RESOURCE_DEPTH
                        || parser.getAttributeCount() > MAX_XML_ATTRIBUTES) {
                    fail("Icon XML tree exceeds budget");
                }
                String element = parser.getName();
                if (!element.matches("vector|group|path|clip-path|adaptive-icon|background|"
                        + "foreground|monochrome|inset|bitmap|shape|solid|stroke|corners|size|"
                        + "padding|gradient|layer-list|item|selector")) {
                    fail("Unsupported icon XML element");
                }
                for (int index = 0; index < parser.getAttributeCount(); index++) {
                    String value = parser.getAttributeValue(index);
                    String name = parser.getAttributeName(index);
                    // Rejects attributes outside the android namespace, null values, values over
                    // 4096 characters, and theme attributes beginning with "?", since the latter
                    // resolve against a theme and cannot be checked here.
                    if (!ANDROID.equals(parser.getAttributeNamespace(index)) || value == null
                            || value.length() > MAX_ATTRIBUTE_VALUE_LENGTH
                            || value.startsWith("?")) {
                        fail("Unsupported icon XML attribute or theme reference");
                    }
                    // With a null value, only the rule against width and height on item elements
                    // applies at this point.
                    GuestApplicationIconGeometry.verify(element, name, null);
                    // Gives 0 when the attribute is not a resource reference, so literal values
                    // fall through to the checks below.
                    int reference = parser.getAttributeResourceValue(index, 0);
                    if (reference != 0) {
                        String type = resources.getResourceTypeName(reference);
                        if (!type.matches("drawable|mipmap|color|dimen|fraction|integer|id")) {
                            fail("Unsupported icon XML resource reference");
                        }
                        // Attributes that affect bounds are resolved to a number and
                        // range-checked; other references are walked through inspect with this
                        // file's chain, so a file that refers to itself is caught as a cycle.
                        if (GuestApplicationIconGeometry.affectsBounds(name)) {
                            GuestApplicationIconGeometry.verify(
                                    element, name, geometryValue(resources, reference, chain));
                        } else if (!type.equals("id")) {
                            inspect(resources, reference, chain);
                        }
                        continue;
                    }
                    // pathData is limited by its total characters across the tree, by a character
                    // allowlist of path commands and number symbols, and by the count and size of
                    // its numbers.
                    if ("pathData".equals(name)) {
                        if ((pathCharacters += value.length()) > MAX_VECTOR_PATH_LENGTH
                                || !value.matches("[MmZzLlHhVvCcSsQqTtAa0-9eE+.,\\-\\s]+")) {
                            fail("Icon vector path exceeds budget");
                        }
                        java.util.regex.Matcher matcher = NUMBER.matcher(value);
                        while (matcher.find()) {
                            // Each match is valid Java double syntax, so parseDouble does not
                            // throw here.
                            double coordinate = Double.parseDouble(matcher.group());
                            if (++coordinates > MAX_VECTOR_PATH_COORDINATES
                                    || Double.isNaN(coordinate)
                                    || Double.isInfinite(coordinate)
                                    || Math.abs(coordinate) > 4096.0) {
                                fail("Icon vector coordinates exceed budget");
                            }
                        }
                        continue;
                    }
                    // One unit suffix is removed first, so "24dp" is checked as 24. A color such
                    // as "#ff000000" does not match, which is fine for color attributes but fails
                    // below for a bounds attribute.
                    java.util.regex.Matcher scalar = NUMBER.matcher(
                            value.replaceFirst("(?:dp|dip|px|sp|%)$", ""));
                    if (scalar.matches()) {
                        double magnitude = Double.parseDouble(scalar.group());
                        GuestApplicationIconGeometry.verify(element, name, magnitude);
                        // Any scalar over 4096 fails, and scaleX or scaleY over 16 fails too,
                        // since scaling multiplies every coordinate.
                        if (Double.isNaN(magnitude) || Double.isInfinite(magnitude)
                                || Math.abs(magnitude) > 4096.0
                                || ((name.equals("scaleX") || name.equals("scaleY"))
                                && Math.abs(magnitude) > 16.0)) {
                            fail("Icon XML scalar exceeds budget");
                        }
                    } else if (GuestApplicationIconGeometry.affectsBounds(name)) {
                        fail("Unsupported drawable geometry value");
                    }
                }
            }
        } catch (XmlPullParserException exception) {
            // Wraps parse errors so that callers only ever see IOException from this class.
            throw new IOException("Invalid icon resource XML", exception);
        } finally {
            parser.close();
        }
    }

    /**
     * Follows a chain of references in a loop until it reaches a scalar. The loop stops, and the
     * method fails, when an id repeats or the shared reference limit is passed. A fraction is
     * resolved against a base of 1, so 50% gives 0.5.
     */
    private double geometryValue(Resources resources, int resourceId, Set<Integer> chain)
            throws IOException {
        Set<Integer> nextChain = new HashSet<>(chain);
        while (nextChain.add(resourceId) && ++references <= MAX_RESOURCE_REFERENCES) {
            TypedValue value = new TypedValue();
            resources.getValue(resourceId, value, false);
            if (value.type == TypedValue.TYPE_REFERENCE) {
                resourceId = value.data;
                continue;
            }
            if (value.type != TypedValue.TYPE_DIMENSION
                    && value.type != TypedValue.TYPE_FRACTION
                    && value.type != TypedValue.TYPE_FLOAT
                    && value.type != TypedValue.TYPE_INT_DEC) {
                throw new IOException(
                        "Drawable geometry must resolve to a scalar dimension or fraction");
            }
            double number = value.type == TypedValue.TYPE_DIMENSION
                    ? TypedValue.complexToFloat(value.data)
                    : value.type == TypedValue.TYPE_FRACTION
                    ? TypedValue.complexToFraction(value.data, 1.0f, 1.0f)
                    : value.type == TypedValue.TYPE_FLOAT ? value.getFloat()
                    : value.data;
            if (Double.isNaN(number) || Double.isInfinite(number) || Math.abs(number) > 4096.0) {
                fail("Drawable geometry exceeds scalar budget");
            }
            return number;
        }
        fail("Icon geometry reference budget exceeded");
        // fail always throws; this return is only there so the method compiles.
        return Double.NaN;
    }

    private static void fail(String message) throws IOException {
        throw new IOException(message);
    }
}
