/*
 * Gson fills the non-transient fields from the backend's ROM list. The transient ones carry the
 * download's live state, set by the app and never serialized or read from JSON. Only versionName,
 * url, tag and the live fields have setters; icon, prompt, size and versionCode stay as parsed.
 */
package cn.telvavia.app.model;

/**
 * A ROM the backend offers (versionName is also its local file name), with the state of its
 * download on this phone.
 */
public class DeviceRomBean {
    private String versionName;
    private String url;
    private String tag;
    private String icon;
    private String prompt;
    private int size;
    private String versionCode;
    /** The ROM's file is on this phone; the app sets it as a field. */
    public transient boolean local;
    /**
     * Because transient fields are skipped by Gson, a freshly parsed bean keeps these
     * initializers: not paused, not cancelled, progress 0.
     */
    private transient Boolean pause = false;
    private transient Boolean cancel = false;
    private transient int progress;
    private transient String speed;
    private transient Long taskId;

    public String getVersionName() { return versionName; }
    public void setVersionName(String versionName) { this.versionName = versionName; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getTag() { return tag; }
    public void setTag(String tag) { this.tag = tag; }
    public String getIcon() { return icon; }
    public String getPrompt() { return prompt; }
    public int getSize() { return size; }
    public String getVersionCode() { return versionCode; }
    public boolean isLocal() { return local; }
    public void setLocal(boolean local) { this.local = local; }
    public Boolean getPause() { return pause; }
    public void setPause(Boolean pause) { this.pause = pause; }
    public Boolean getCancel() { return cancel; }
    public void setCancel(Boolean cancel) { this.cancel = cancel; }
    public int getProgress() { return progress; }
    public void setProgress(int progress) { this.progress = progress; }
    public String getSpeed() { return speed; }
    public void setSpeed(String speed) { this.speed = speed; }
    public Long getTaskId() { return taskId; }
    public void setTaskId(Long taskId) { this.taskId = taskId; }
}
