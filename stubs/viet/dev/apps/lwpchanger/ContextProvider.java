// Stand-in for a piece of Dagger-generated Play services code: the provider of the Context.
package viet.dev.apps.lwpchanger;

import android.content.Context;

public interface ContextProvider extends ProviderFactory {
    Context getContext();
}
