/*
 * A StateMatcher over the Boolean state tracker that the registry returns for the given context
 * and runner; it matches requests whose requirements report themselves as required.
 */
package viet.dev.apps.lwpchanger;

import android.content.Context;

public class LoaderRequest extends StateMatcher<Boolean> {
    public LoaderRequest(Context context, TaskRunner charLetter) {
        super(TrackerRegistry.get(context, charLetter).getStateTracker());
    }

    @Override
    public boolean matchesRequest(RequestSpec r) {
        return r.requirements.isRequired();
    }

    @Override
    public boolean isNotEmpty(Boolean r) {
        // Inverts the tracked value, so false counts as not empty.
        return !r;
    }
}
