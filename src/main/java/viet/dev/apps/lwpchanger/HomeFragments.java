/*
 * Hands out the default page by building AlbumFragments' GalleryFragment with a null argument.
 */
package viet.dev.apps.lwpchanger;

import androidx.fragment.app.Fragment;

/**
 * The page for a new folder album: the device's photo folders, one of which becomes the album.
 */
public class HomeFragments {

    public static Fragment createDefault() {
        return AlbumFragments.GalleryFragment.newInstance(null);
    }
}
