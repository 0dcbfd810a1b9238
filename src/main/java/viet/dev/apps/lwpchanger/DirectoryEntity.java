/*
 * Builds a tree of photo folders: each node keeps lists of child folders and child photos plus
 * counts that callers fill in while scanning. Children are appended in the order they are added,
 * and counts only ever accumulate or are overwritten. The accessors return the live lists, so
 * changes a caller makes to them change this node.
 */
package viet.dev.apps.lwpchanger;

import java.io.File;
import java.util.ArrayList;

/**
 * A folder in the tree of photo folders found on storage. photoCount counts the photos of the
 * whole subtree, totalCount only the folder's own photos. The tree's top may be a folder with no
 * file of its own that holds one child per storage volume.
 */
public class DirectoryEntity extends FileEntity {
    /**
     * Declared as FileEntity lists even though addChildDirectory only accepts DirectoryEntity.
     */
    private final ArrayList<FileEntity> childDirectories = new ArrayList<>();

    private final ArrayList<FileEntity> childPhotos = new ArrayList<>();

    private int photoCount;

    private int totalCount;

    private boolean root;

    public DirectoryEntity() {
        // This node has no file and no name, so absolutePath() gives an empty string for it.
        super(null, null);
    }

    public DirectoryEntity(File file, String name) {
        super(file, name);
    }

    public DirectoryEntity(String absolutePath, String name) {
        super(new File(absolutePath), name);
    }

    public String absolutePath() {
        // A null file gives an empty path instead of a NullPointerException.
        return file == null ? "" : file.getAbsolutePath();
    }

    public void addChildDirectory(DirectoryEntity directory) {
        childDirectories.add(directory);
    }

    public void addChildPhoto(FileEntity photo) {
        childPhotos.add(photo);
    }

    public ArrayList<FileEntity> childDirectories() {
        return childDirectories;
    }

    public ArrayList<FileEntity> childPhotos() {
        return childPhotos;
    }

    public void addPhotoCount(int count) {
        // This adds rather than sets, so reporting the same subtree twice counts its photos twice.
        photoCount += count;
    }

    public int photoCount() {
        return photoCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    /**
     * True when the folder or one of its subfolders holds a photo.
     */
    public boolean hasContent() {
        return photoCount > 0;
    }

    /**
     * Marks the folder as the primary storage volume.
     */
    public void markRoot(boolean root) {
        this.root = root;
    }

    /**
     * True when there is nothing to order: at most one subfolder and at most one photo.
     */
    public boolean isSorted() {
        // Example: two photos and no subfolder gives false; one photo and one subfolder gives
        // true.
        return childDirectories.size() <= 1 && childPhotos.size() <= 1;
    }
}
