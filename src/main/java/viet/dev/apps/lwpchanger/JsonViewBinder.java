/*
 * Interface for applying a JSON state to a view, reading one back, and reporting through Callback
 * whether applying succeeded.
 */
package viet.dev.apps.lwpchanger;

import android.view.View;

import org.json.JSONObject;

public interface JsonViewBinder{
    void applyState(View v, JSONObject state, Callback callback, boolean animate,boolean applyMove);

    JSONObject captureState(View v);

    interface Callback {
        void onComplete(View view, JsonViewBinder binder, JSONObject succState, boolean success);

    }
}
