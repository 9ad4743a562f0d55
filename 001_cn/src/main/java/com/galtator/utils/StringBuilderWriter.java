/*
 * A Writer that appends everything written to a single StringBuilder, either its own or one the
 * caller supplies, so text produced through Writer-based APIs can be read back with toString or
 * getBuilder.
 */
package com.galtator.utils;

import java.io.Serializable;
import java.io.Writer;

public class StringBuilderWriter extends Writer implements Serializable {

    private final StringBuilder builder;

    public StringBuilderWriter() {
        this.builder = new StringBuilder();
    }

    public StringBuilderWriter(int capacity) {
        this.builder = new StringBuilder(capacity);
    }

    /**
     * A null builder is replaced by a new empty one, so the field is never null.
     */
    public StringBuilderWriter(StringBuilder builder) {
        this.builder = builder != null ? builder : new StringBuilder();
    }

    public Writer append(char value) {
        this.builder.append(value);
        return this;
    }

    public Writer append(CharSequence value) {
        this.builder.append(value);
        return this;
    }

    public Writer append(CharSequence value, int start, int end) {
        this.builder.append(value, start, end);
        return this;
    }

    /**
     * close and flush do nothing, so the writer can still be written to and read after close.
     */
    public void close() {
    }

    public void flush() {
    }

    /**
     * A null string is ignored here, whereas append(null) reaches StringBuilder.append and adds
     * "null".
     */
    public void write(String value) {
        if (value != null) {
            this.builder.append(value);
        }

    }

    public void write(char[] value, int offset, int length) {
        if (value != null) {
            this.builder.append(value, offset, length);
        }

    }

    /**
     * Returns the live builder, not a copy, so later writes show through it.
     */
    public StringBuilder getBuilder() {
        return this.builder;
    }

    public String toString() {
        return this.builder.toString();
    }
}
