/*
 * Plain holder filled in one read pass; callers add to both public lists directly, and nothing
 * here sorts or copies them.
 */
package viet.dev.apps.lwpchanger;

import java.util.ArrayList;

/**
 * The lock-screen albums read in one pass: folder albums (custom) and albums of chosen photos.
 * Both lists start empty, never null.
 */
public class AlbumLoadResult {
    public ArrayList<AlbumSettings> customAlbums = new ArrayList<>();

    public ArrayList<AlbumSettings> albums = new ArrayList<>();
}
