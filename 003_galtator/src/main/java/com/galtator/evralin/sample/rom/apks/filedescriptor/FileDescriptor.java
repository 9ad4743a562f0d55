/*
 * Minimal file abstraction: a name, a length and a way to open an input stream.
 */
package com.galtator.evralin.sample.rom.apks.filedescriptor;

import java.io.InputStream;

public interface FileDescriptor {

    public String name() throws Exception ;

    public long length() throws Exception;

    public InputStream open() throws Exception;

}
