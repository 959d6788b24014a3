package com.elsavia.tagent;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Counts events per key until a flush saves them. The key is "ev_ac=<id>`" followed by the
 * event's other fields as "name=value`", in name order.
 */
class EventCache {
    HashMap<String, Integer> events = new HashMap<>();

    void add(String id, HashMap<String, String> map) {
        TreeMap<String, String> fields = new TreeMap<>();
        if (map != null) {
            fields.putAll(map);
        }
        // An ev_ac entry in the map is dropped so the id argument always leads the key.
        fields.remove("ev_ac");
        // For id "login" and map {b=2, a=1} the key is "ev_ac=login`a=1`b=2`"; the TreeMap fixes
        // the order.
        StringBuilder key = new StringBuilder("ev_ac=").append(id).append('`');
        for (Map.Entry<String, String> field : fields.entrySet()) {
            key.append(field.getKey()).append('=').append(field.getValue()).append('`');
        }
        Integer count = events.get(key.toString());
        events.put(key.toString(), count == null ? 1 : count + 1);
    }

    HashMap<String, Integer> getEvents() {
        return events;
    }

    /**
     * Sum of all counts, not the number of distinct keys.
     */
    int getCount() {
        int count = 0;
        for (int value : events.values()) {
            count += value;
        }
        return count;
    }
}
