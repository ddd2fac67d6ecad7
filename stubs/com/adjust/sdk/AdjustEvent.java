// Stand-in for the Adjust attribution SDK's event (see Adjust.java).
package com.adjust.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

public class AdjustEvent
{
    final String eventToken;
    final Map<String, String> callbackParameters = new LinkedHashMap<String, String>();

    public AdjustEvent(String eventToken)
    {
        this.eventToken = eventToken;
    }

    public void addCallbackParameter(String key, String value)
    {
        // Null or empty keys and values are stored here, whereas the Adjust SDK rejects them.
        callbackParameters.put(key, value);
    }
}
