/*
 * Stand-in for com.jniwrapper.win32.shell.ShellFolder of JNIWrapper (WinPack), which neither
 * Maven Central nor Debian serves. It is a stand-in, written from its caller
 * (001 cache/ConfigStore, on Windows only): a Windows shell folder, taken from the
 * environment variable that names it instead of from the shell.
 */
package com.jniwrapper.win32.shell;

import java.io.File;

public class ShellFolder {
    /** The folder for application data shared by all users (%ProgramData%). */
    public static final ShellFolder COMMON_APPDATA = new ShellFolder("ProgramData");

    private final String variable;

    private ShellFolder(String variable) {
        this.variable = variable;
    }

    /** The folder's absolute path, or null where the environment does not name it. */
    public String getAbsolutePath() {
        String path = System.getenv(variable);
        return path == null ? null : new File(path).getAbsolutePath();
    }
}
