/*
 * Mutable record of one photo, filled by one of two constructors: either the File and name, or the
 * name and list position. The modification time is read lazily from the File and cached in its
 * field.
 */
package viet.dev.apps.lwpchanger;

import java.io.File;

/**
 * One photo file found on storage: its name, its position in the folder listing (pos), and its
 * size and modification time once read.
 */
public class FileEntity {
    public File file;

    public String name;

    public int pos;

    public long size;

    public long lastModified;

    public FileEntity(File file, String name) {
        this.file = file;
        this.name = name;
    }

    /**
     * Leaves file null, so lastModified() can only return a value stored directly in the field.
     */
    public FileEntity(String name, int pos) {
        this.name = name;
        this.pos = pos;
    }

    public File file() {
        return file;
    }

    public String name() {
        return name;
    }

    /**
     * Read from the file the first time it is asked for, unless already set.
     */
    public long lastModified() {
        // Zero means not read yet, so a File reporting 0, as java.io.File does for a missing file,
        // is asked again on every call; with no File the stored value is returned as is.
        if (lastModified == 0L && file != null) {
            lastModified = file.lastModified();
        }
        return lastModified;
    }

    /**
     * The date the entry is sorted by: its modification time.
     */
    public Long date() {
        return lastModified();
    }
}
