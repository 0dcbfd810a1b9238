// Stand-in for a piece of Play services measurement: the flag registry whose list the flag suppliers read.
package viet.dev.apps.lwpchanger;

import java.util.ArrayList;
import java.util.List;

public final class DefaultConfig {
    public static final List values = new ArrayList();

    private DefaultConfig() {}
}
