// Stand-in for a piece of the Play services ads SDK: the connection to the image service: one request at a time, its stream delivered through resultFuture.
package viet.dev.apps.lwpchanger;

import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.internal.ads.zzbtn;

import java.io.InputStream;

public final class ImageServiceConnection {
    public final Object lock = new Object();
    public boolean connecting;
    public zzbtn request;
    public final BaseGmsClient<?> client;
    public final PendingResult<InputStream> resultFuture = new PendingResult<>();

    public ImageServiceConnection(BaseGmsClient<?> client) {
        this.client = client;
    }

    public void onResultReady() {
        client.disconnect();
    }
}
