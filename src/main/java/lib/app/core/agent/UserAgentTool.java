/*
 * Keeps one shared, process-wide map of string tags, filled through setTag.
 */
package lib.app.core.agent;

import java.util.HashMap;
import java.util.Map;

public class UserAgentTool {

    public static final Map<String, String> TAGS = new HashMap<>();

    public static void setTag(String key, String value) {
        // A repeated key overwrites its earlier value.
        TAGS.put(key, value);
    }
}
