package com.umeng.umverify.view;

import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in: the verify page's look, kept as the settings it was given. */
public class UMAuthUIConfig {
    /**
     * Settings are only recorded as text, keyed by setter name, and nothing draws them, while the
     * SDK styles its sign-in page with them.
     */
    public final Map<String, String> settings = new LinkedHashMap<>();

    public static class Builder {
        private final UMAuthUIConfig config = new UMAuthUIConfig();

        public Builder setAppPrivacyOne(String name, String url) {
            config.settings.put("setAppPrivacyOne", String.valueOf(name) + "," + String.valueOf(url));
            return this;
        }

        public Builder setAppPrivacyTwo(String name, String url) {
            config.settings.put("setAppPrivacyTwo", String.valueOf(name) + "," + String.valueOf(url));
            return this;
        }

        public Builder setAppPrivacyColor(int base, int color) {
            config.settings.put("setAppPrivacyColor", String.valueOf(base) + "," + String.valueOf(color));
            return this;
        }

        public Builder setSwitchAccHidden(boolean hidden) {
            config.settings.put("setSwitchAccHidden", String.valueOf(hidden));
            return this;
        }

        public Builder setLogBtnToastHidden(boolean hidden) {
            config.settings.put("setLogBtnToastHidden", String.valueOf(hidden));
            return this;
        }

        public Builder setStatusBarColor(int color) {
            config.settings.put("setStatusBarColor", String.valueOf(color));
            return this;
        }

        public Builder setStatusBarUIFlag(int flag) {
            config.settings.put("setStatusBarUIFlag", String.valueOf(flag));
            return this;
        }

        public Builder setLightColor(boolean light) {
            config.settings.put("setLightColor", String.valueOf(light));
            return this;
        }

        public Builder setWebNavTextSizeDp(int size) {
            config.settings.put("setWebNavTextSizeDp", String.valueOf(size));
            return this;
        }

        public Builder setAuthPageActIn(String in, String out) {
            config.settings.put("setAuthPageActIn", String.valueOf(in) + "," + String.valueOf(out));
            return this;
        }

        public Builder setAuthPageActOut(String in, String out) {
            config.settings.put("setAuthPageActOut", String.valueOf(in) + "," + String.valueOf(out));
            return this;
        }

        public Builder setVendorPrivacyPrefix(String prefix) {
            config.settings.put("setVendorPrivacyPrefix", String.valueOf(prefix));
            return this;
        }

        public Builder setVendorPrivacySuffix(String suffix) {
            config.settings.put("setVendorPrivacySuffix", String.valueOf(suffix));
            return this;
        }

        public Builder setLogBtnBackgroundPath(String path) {
            config.settings.put("setLogBtnBackgroundPath", String.valueOf(path));
            return this;
        }

        public Builder setNavHidden(boolean hidden) {
            config.settings.put("setNavHidden", String.valueOf(hidden));
            return this;
        }

        public Builder setNavReturnImgPath(String path) {
            config.settings.put("setNavReturnImgPath", String.valueOf(path));
            return this;
        }

        public Builder setPageBackgroundPath(String path) {
            config.settings.put("setPageBackgroundPath", String.valueOf(path));
            return this;
        }

        public Builder setScreenOrientation(int orientation) {
            config.settings.put("setScreenOrientation", String.valueOf(orientation));
            return this;
        }

        public Builder setLogoImgDrawable(android.graphics.drawable.Drawable drawable) {
            // Only the drawable's text form is kept, so no logo is shown.
            config.settings.put("setLogoImgDrawable", String.valueOf(drawable));
            return this;
        }

        public UMAuthUIConfig create() {
            return config;
        }
    }
}
