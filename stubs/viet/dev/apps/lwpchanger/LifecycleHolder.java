// Stand-in for a piece of androidx: the lifecycle owner, the real androidx.lifecycle.LifecycleOwner.
package viet.dev.apps.lwpchanger;

import androidx.lifecycle.LifecycleOwner;

public interface LifecycleHolder extends LifecycleOwner {
}
