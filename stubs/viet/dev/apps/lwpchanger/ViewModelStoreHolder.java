// Stand-in for a piece of androidx: the view-model store owner, the real androidx.lifecycle.ViewModelStoreOwner.
package viet.dev.apps.lwpchanger;

import androidx.lifecycle.ViewModelStoreOwner;

public interface ViewModelStoreHolder extends ViewModelStoreOwner {
}
