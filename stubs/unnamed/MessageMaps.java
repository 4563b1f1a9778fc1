// Stand-in for the messaging plugin's message-to-map helper: the message id, the sender and the other fields as data.
package unnamed;

import java.util.HashMap;

public final class MessageMaps {
    public static HashMap toMap(PushMessage message) {
        HashMap map = new HashMap();
        HashMap data = new HashMap();
        for (String key : message.bundle.keySet()) {
            Object value = message.bundle.get(key);
            if (key.equals("google.message_id")) {
                map.put("messageId", value);
            } else if (key.equals("from")) {
                map.put("senderId", value);
            } else {
                data.put(key, value);
            }
        }
        map.put("data", data);
        return map;
    }
}
