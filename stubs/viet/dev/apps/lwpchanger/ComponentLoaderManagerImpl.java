// Stand-in for a piece of androidx loader: LoaderManagerImpl; ComponentLoaderManager starts no loaders, so there are none to dump or destroy.
package viet.dev.apps.lwpchanger;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelStore;

import java.io.FileDescriptor;
import java.io.PrintWriter;

public final class ComponentLoaderManagerImpl extends ComponentLoaderManager {
    public final LifecycleOwner owner;
    public final ViewModelStore viewModelStore;

    public ComponentLoaderManagerImpl(LifecycleOwner owner, ViewModelStore viewModelStore) {
        this.owner = owner;
        this.viewModelStore = viewModelStore;
    }

    @Deprecated
    @Override
    public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        writer.print(prefix);
        writer.println("ComponentLoaderManager{owner=" + owner + ", no loaders}");
    }

    @Override
    public void destroy() {
    }
}
