package viet.dev.apps.lwpchanger;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks an event bus handler. The bus (de.greenrobot.event.EventBus 2.4.0) finds handlers by
 * their names (onEvent, onEventMainThread, onEventBackgroundThread, onEventAsync), so the mark
 * only documents them.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Subscribe {
}
