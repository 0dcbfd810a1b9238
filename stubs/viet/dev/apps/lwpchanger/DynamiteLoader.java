// Stand-in for a piece of the Play services ads SDK: loads a module's implementation class by name and converts the binder it makes.
package viet.dev.apps.lwpchanger;

import android.content.Context;
import android.os.IBinder;

import java.util.function.Function;

public final class DynamiteLoader {
    public static Object load(Context context, String className, Function<IBinder, ?> converter)
            throws DynamiteLoadException {
        try {
            Object module = context.getClassLoader().loadClass(className).getDeclaredConstructor().newInstance();
            return converter.apply((IBinder) module);
        } catch (ReflectiveOperationException | ClassCastException e) {
            throw new DynamiteLoadException(e);
        }
    }
}
