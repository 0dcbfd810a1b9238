package viet.dev.apps.lwpchanger;

/**
 * A recommended pack: its id and the data version the app holds for it.
 */
public class RcmAlbum {
    public int id;

    public int dataVersion;

    public int getDataVersion() {
        return dataVersion;
    }
}
