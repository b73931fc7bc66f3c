package com.welvetra.recall.android.usercomponent;

import com.welvetra.recall.android.IComponent;

import java.util.Map;

/**
 * Event logging for modules that reach it through ComponentManager.
 */
public interface IEventLogComponent extends IComponent {
    /**
     * properties may be null for an event that has no parameters.
     */
    void logEvent(String eventName, Map<String, Object> properties);
}
