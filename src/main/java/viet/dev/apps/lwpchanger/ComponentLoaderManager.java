/*
 * Abstract loader manager whose only factory, forOwner, builds a ComponentLoaderManagerImpl from
 * an owner that is both a LifecycleOwner and a ViewModelStoreOwner, passing along its
 * ViewModelStore.
 */
package viet.dev.apps.lwpchanger;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelStoreOwner;

import java.io.FileDescriptor;
import java.io.PrintWriter;

public abstract class ComponentLoaderManager {
    @Deprecated
    public abstract void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args);

    public abstract void destroy();

    public static <T extends LifecycleOwner & ViewModelStoreOwner> ComponentLoaderManager forOwner(T owner) {
        return new ComponentLoaderManagerImpl(owner, owner.getViewModelStore());
    }
}
