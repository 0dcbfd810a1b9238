// Stand-in for a piece of the Play services ads SDK: a listener for events raised by an ad's view.
package viet.dev.apps.lwpchanger;

import java.util.Map;

public interface ClickEventListener {
    void onEvent(Object view, Map clickSignals);
}
