// Stand-in for a piece of the Play services ads SDK: the ad view holder, with its click listener and event delegate.
package viet.dev.apps.lwpchanger;

public class AdContainer {
    private final ClickListener clickListener;
    private final EventDelegate eventDelegate;

    public AdContainer(ClickListener clickListener, EventDelegate eventDelegate) {
        this.clickListener = clickListener;
        this.eventDelegate = eventDelegate;
    }

    public static ClickListener getAdClickListener(AdContainer container) {
        return container.clickListener;
    }

    public static EventDelegate getEventDelegate(AdContainer container) {
        return container.eventDelegate;
    }

    public interface ClickListener {
        void onAdClicked();
    }

    public interface EventDelegate {
        void zzr();

        void zzs();
    }
}
