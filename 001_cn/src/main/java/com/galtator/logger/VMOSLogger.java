/*
 * Routes formatted log messages through a replaceable static Config to a list of Logger sinks.
 * Every level method funnels into println, which formats the message with the Config's Formatter
 * and hands the text to each sink. A master switch gates output, but sinks whose ignoreDisabled
 * returns true still receive messages while it is off. setup swaps in a whole new Config and
 * ignores null.
 */
package com.galtator.logger;

import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class VMOSLogger {

    /**
     * Starts disabled with only the logcat sink, so nothing prints until a Config with the switch
     * on is installed.
     */
    private static Config config = new Config(false);

    public static class Config {

        private String tag = "zeus";

        private boolean enabled;

        /**
         * Each Config begins with Logger.LOGCAT here. setLoggers replaces the list and addLogger
         * appends to it. Duplicates are kept, so a sink added twice prints twice.
         */
        private final List<Logger> loggers = new ArrayList<>();

        private Formatter formatter = Formatter.DEFAULT;

        public Config(boolean enabled) {
            this.enabled = enabled;
            loggers.add(Logger.LOGCAT);
        }

        public Config setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public Config setTag(String tag) {
            this.tag = tag;
            return this;
        }

        /**
         * A null list leaves the Config with no sinks, which makes isCanPrintln return false.
         */
        public Config setLoggers(List<Logger> list) {
            loggers.clear();
            if (list != null) {
                loggers.addAll(list);
            }
            return this;
        }

        public Config addLogger(Logger... loggers) {
            if (loggers != null) {
                this.loggers.addAll(Arrays.asList(loggers));
            }
            return this;
        }

        /**
         * Setting null makes println drop every message, even for sinks that ignore the switch.
         */
        public Config setFormatter(Formatter formatter) {
            this.formatter = formatter;
            return this;
        }

    }

    public static void setup(Config config) {
        if (config != null) {
            VMOSLogger.config = config;
        }
    }

    public static boolean isEnabled() {
        return config.enabled;
    }

    /**
     * True when enabled with at least one sink, or when disabled but some sink ignores the switch.
     */
    public static boolean isCanPrintln() {
        if (config.enabled) {
            return !config.loggers.isEmpty();
        }
        for (Logger logger : config.loggers) {
            if (logger.ignoreDisabled()) {
                return true;
            }
        }
        return false;
    }

    public static List<Logger> getLoggers() {
        // Returns the Config's own list, so changes made through it alter which sinks receive
        // output.
        return config.loggers;
    }

    public static Logger getLogger(Class<Logger> loggerClass) {
        for (Logger logger : config.loggers) {
            if (logger.getClass() == loggerClass) {
                return logger;
            }
        }
        return null;
    }

    public static void println(int priority, String tag, String format, Object... args) {
        if (config.formatter == null) {
            return;
        }
        if (config.enabled) {
            // Formats once per call and passes the same string to every sink.
            String message = config.formatter.formatMessageString(format, args);
            for (Logger logger : config.loggers) {
                logger.println(priority, tag, message);
            }
        } else {
            // When disabled, only loggers that ignore the switch print; the message is formatted lazily
            String message = null;
            for (Logger logger : config.loggers) {
                if (logger.ignoreDisabled()) {
                    if (message == null) {
                        message = config.formatter.formatMessageString(format, args);
                    }
                    logger.println(priority, tag, message);
                }
            }
        }
    }

    public static void v(String format, Object... args) {
        vt(config.tag, format, args);
    }

    public static void vt(String tag, String format, Object... args) {
        println(Log.VERBOSE, tag, format, args);
    }

    public static void d(String format, Object... args) {
        dt(config.tag, format, args);
    }

    public static void dt(String tag, String format, Object... args) {
        println(Log.DEBUG, tag, format, args);
    }

    public static void i(String format, Object... args) {
        it(config.tag, format, args);
    }

    public static void it(String tag, String format, Object... args) {
        println(Log.INFO, tag, format, args);
    }

    public static void w(String format, Object... args) {
        wt(config.tag, format, args);
    }

    /**
     * Passes the throwable as the only argument with an empty format, so the default formatter
     * yields a newline followed by the stack trace.
     */
    public static void w(Throwable throwable) {
        w("", throwable);
    }

    public static void wt(String tag, String format, Object... args) {
        println(Log.WARN, tag, format, args);
    }

    public static void e(Throwable throwable) {
        e("", throwable);
    }

    public static void e(String format, Object... args) {
        et(config.tag, format, args);
    }

    public static void et(String tag, String format, Object... args) {
        println(Log.ERROR, tag, format, args);
    }

    public interface Logger {

        /**
         * Forwards to android.util.Log and respects the switch, so it stays silent while logging
         * is disabled.
         */
        Logger LOGCAT = new Logger() {

            @Override
            public void println(int priority, String tag, String msg) {
                Log.println(priority, tag, msg);
            }

            @Override
            public boolean ignoreDisabled() {
                return false;
            }
        };

        /**
         * Returning true lets this sink receive messages even when the Config is disabled.
         */
        boolean ignoreDisabled();

        void println(int priority, String tag, String msg);
    }

    public interface Formatter {

        /**
         * A trailing Throwable is removed from the format arguments and its stack trace is
         * appended after a newline. For example, "x=%d" with (5, ex) gives "x=5", a newline, then
         * the trace. With no arguments the format is returned as is, so a lone '%' is not parsed.
         */
        Formatter DEFAULT = (format, args) -> {
            if (args.length > 0) {
                Object o = args[args.length - 1];
                if (o instanceof Throwable) {
                    return String.format(format, Arrays.copyOf(args, args.length - 1)) + "\n" + Log.getStackTraceString((Throwable) o);
                }
                format = String.format(format, args);
            }
            return format;
        };

        String formatMessageString(String format, Object... args);
    }

}
