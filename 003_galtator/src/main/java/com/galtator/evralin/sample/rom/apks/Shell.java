/*
 * Models a shell command as a list of arguments and pairs it with what running it produced. A
 * command is made either from one whole line, left for the shell to split, or from separate
 * arguments through Builder. A Result then carries that command, its exit code and its two output
 * streams.
 */
package com.galtator.evralin.sample.rom.apks;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A shell command as its arguments, and the result of running one.
 */
public class Shell {

    public static class Command {
        /**
         * Holds one element for a whole command line, or one element per argument when the command
         * came from Builder.
         */
        private final List<String> mArgs = new ArrayList<>();

        /** One command line; the shell that runs it splits it. */
        public Command(String command) {
            mArgs.add(command);
        }

        /**
         * Copies the builder's list into this command's own list, so the command keeps its own
         * copy of the arguments.
         */
        private Command(List<String> args) {
            mArgs.addAll(args);
        }

        public String[] toStringArray() {
            return mArgs.toArray(new String[0]);
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            for (String arg : mArgs) {
                if (sb.length() > 0) sb.append(' ');
                sb.append(arg);
            }
            return sb.toString();
        }

        public static class Builder {
            private final List<String> mArgs = new ArrayList<>();

            public Builder(String... args) {
                mArgs.addAll(Arrays.asList(args));
            }

            public Command build() {
                return new Command(mArgs);
            }
        }
    }

    /**
     * Immutable once built; out and err are stored exactly as the caller passes them.
     */
    public static class Result {
        public final Command cmd;
        public final int exitCode;
        public final String out;
        public final String err;

        public Result(Command cmd, int exitCode, String out, String err) {
            this.cmd = cmd;
            this.exitCode = exitCode;
            this.out = out;
            this.err = err;
        }
    }
}
