/*
 * Produces a subclass's bytes lazily through createBytes and holds them only through a
 * WeakReference, so after collection the next getBytes call rebuilds them. Synchronizing on this
 * stops two callers building at once. EMPTY_REF is the shared empty reference every instance
 * starts with.
 */
package viet.dev.apps.lwpchanger;

import java.lang.ref.WeakReference;

public abstract class CachedBytes extends BaseByteArray {
    public static final WeakReference EMPTY_REF = new WeakReference<>(null);
    public WeakReference cachedBytes = CachedBytes.EMPTY_REF;

    public CachedBytes(byte[] bArr) {
        super(bArr);
    }

    public abstract byte[] createBytes();

    @Override
    public final byte[] getBytes() {
        byte[] bArr;
        synchronized (this) {
            bArr = (byte[]) this.cachedBytes.get();
            if (bArr == null) {
                bArr = createBytes();
                this.cachedBytes = new WeakReference<>(bArr);
            }
        }
        return bArr;
    }
}
