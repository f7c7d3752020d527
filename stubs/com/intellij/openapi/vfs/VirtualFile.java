// Stand-in for the IntelliJ platform's VirtualFile: a real file or folder (java.io.File).
package com.intellij.openapi.vfs;

import java.io.File;

/**
 * Wraps any java.io.File, existing or not, unlike the platform's abstract VirtualFile, which the
 * file system hands out; two are equal when their absolute Files are equal.
 */
public class VirtualFile {
    private final File file;

    public VirtualFile(File file) { this.file = file.getAbsoluteFile(); }

    public File toFile() { return file; }
    public String getPath() { return file.getPath().replace(File.separatorChar, '/'); }
    public String getName() { return file.getName(); }
    public boolean isDirectory() { return file.isDirectory(); }
    public boolean exists() { return file.exists(); }
    public long getLength() { return file.length(); }

    /** Last modified, in nanoseconds (0 when missing). */
    public long getTimeStamp() {
        try {
            return java.nio.file.Files.getLastModifiedTime(file.toPath()).to(java.util.concurrent.TimeUnit.NANOSECONDS);
        } catch (java.io.IOException e) {
            return 0;
        }
    }

    public VirtualFile getParent() { return file.getParentFile() == null ? null : new VirtualFile(file.getParentFile()); }

    public String getExtension() {
        int dot = getName().lastIndexOf('.');
        return dot < 0 ? null : getName().substring(dot + 1);
    }

    public String getNameWithoutExtension() {
        int dot = getName().lastIndexOf('.');
        return dot < 0 ? getName() : getName().substring(0, dot);
    }

    @Override public boolean equals(Object o) { return o instanceof VirtualFile && ((VirtualFile) o).file.equals(file); }
    @Override public int hashCode() { return file.hashCode(); }
    @Override public String toString() { return getPath(); }
}
