package com.galtator.evralin.utils.shell;

/*
    0   Success
    1   General errors, such as "divide by zero" and other impermissible operations
    2   Misuse of shell builtins (according to Bash documentation)
    126 Command invoked cannot execute (Permission problem or command is not an executable)
    127 "command not found" (Possible problem with $PATH or a typo)
    128 Invalid argument to exit
    128+n Fatal error signal "n" (kill -9 $PPID of script $? returns 137 (128 + 9))
    130 Script terminated by Control-C
    255\* Exit status out of range (exit takes only integer args in the range 0 - 255)
*/
 public interface ShellExitCode {

    /**
     * Negative codes are set by this program, never by a shell, which exits in 0 to 255.
     */
    int SHELL_DIED = -2;
    int SHELL_EXEC_FAILED = -3;
    int SHELL_WRONG_UID = -4;
    int SHELL_NOT_FOUND = -5;

    /**
     * Sits apart from the shell range so a watchdog kill cannot be mistaken for a real exit
     * status.
     */
    int WATCHDOG_EXIT = -1;
    int SUCCESS = 0;
    int COMMAND_NOT_EXECUTABLE = 126;
    int COMMAND_NOT_FOUND = 127;
    int TERMINATED = 130; // When user press Ctrl+C.
}
