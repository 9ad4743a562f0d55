package com.galtator.evralin.protocol;

import java.io.FileDescriptor;
import java.util.List;

/**
 * One frame read off a session socket, parsed: a request (type 0) or a reply (type 1) with the
 * code, serial and payload that the session's processor hands on.
 */
public class ParsedTransfor {
    public int type;
    public int response;
    public int request;
    public String serial;
    public int error;
    public Object data;
    public int mediaType;
    public int installState;
    public int romId;
    public String likeCondition;
    public List<FileDescriptor> exterList;

    public ParsedTransfor(int type, int response, int request, String serial, int error, Object data,
                          int mediaType, int installState) {
        this.type = type;
        this.response = response;
        this.request = request;
        this.serial = serial;
        this.error = error;
        this.data = data;
        this.mediaType = mediaType;
        this.installState = installState;
    }

    @Override
    public String toString() {
        return "ParsedTransfor{type=" + type + ", response=" + response + ", request=" + request
                + ", serial='" + serial + "', error=" + error + ", data=" + data + ", mediaType="
                + mediaType + ", installState=" + installState + ", romId=" + romId
                + ", likeCondition='" + likeCondition + "'}";
    }
}
