// Stand-in for a piece of Play services common: certificate bytes held in an object.
package viet.dev.apps.lwpchanger;

public class BaseByteArray {
    public final byte[] bytes;

    public BaseByteArray(byte[] bytes) {
        this.bytes = bytes;
    }

    public byte[] getBytes() {
        return bytes;
    }
}
