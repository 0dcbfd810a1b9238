/*
 * Plain holder of one downloaded recommendation's type, id and name.
 */
package viet.dev.apps.lwpchanger;

/**
 * One downloaded recommendation, as RcmDownloader counts it.
 */
public class RcmEntry {
    public int type;
    public int id;
    public String name;
}
