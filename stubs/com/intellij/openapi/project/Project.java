// Stand-in for the IntelliJ platform's Project: one project folder on disk, with its message bus and services.
package com.intellij.openapi.project;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.messages.MessageBus;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

public class Project {
    private static final List<Project> OPEN = new CopyOnWriteArrayList<>();
    private final File base;
    private final MessageBus messageBus = new MessageBus();
    private final Map<Class<?>, Object> services = new ConcurrentHashMap<>();

    public Project(File folder) throws IOException {
        base = folder.getCanonicalFile();
        OPEN.add(this);
    }

    public String getName() { return base.getName(); }
    public String getBasePath() { return getBaseDir().getPath(); }
    public VirtualFile getBaseDir() { return new VirtualFile(base); }
    public MessageBus getMessageBus() { return messageBus; }

    /** The project opened last, or null. */
    public static Project last() { return OPEN.isEmpty() ? null : OPEN.get(OPEN.size() - 1); }

    /** The project whose folder holds the file (else the last one). */
    public static Project of(VirtualFile file) {
        for (Project p : OPEN)
            if (file.getPath().startsWith(p.getBasePath() + "/")) return p;
        return last();
    }

    /** The project's one instance of a service, made on first use. */
    @SuppressWarnings("unchecked")
    public <T> T service(Class<T> type, Function<Project, T> make) {
        return (T) services.computeIfAbsent(type, k -> make.apply(this));
    }

    /** What the IDE shows, one line on standard output. */
    public static void show(String line) { System.out.println("[IDE] " + line); }

    /** The file's path under the project folder, folders ending in '/'. */
    public String relative(VirtualFile f) {
        String p = f.getPath().startsWith(getBasePath() + "/") ? f.getPath().substring(getBasePath().length() + 1) : f.getPath();
        return f.isDirectory() ? p + "/" : p;
    }

    @Override public String toString() { return "Project " + getName(); }
}
