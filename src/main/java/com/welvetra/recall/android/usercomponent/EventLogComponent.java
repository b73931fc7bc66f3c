package com.welvetra.recall.android.usercomponent;

import com.welvetra.recall.android.utils.Analytics;

import java.util.Map;

/**
 * Registered under "IEventLogComponent"; events go the same way as Analytics.reportEvent.
 */
public class EventLogComponent implements IEventLogComponent {
    @Override
    public void logEvent(String eventName, Map<String, Object> properties) {
        // properties may be null. Analytics then sends the event without parameters.
        Analytics.reportEvent(eventName, properties);
    }
}
