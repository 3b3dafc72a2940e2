package app.chat.model;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public abstract class LongToLongMapJson {

    public static String toJson(Map<Long, Long> mapValues) {
        return new R2.d_2().q(mapValues);
    }

    /**
     * The result is cast unchecked, so key and value types are not verified here.
     */
    public static Map<Long, Long> fromJsonLongMap(String jsonStr) {
        Type jsonMapType = new Y2.a_2<HashMap<Long, Long>>() {}.d();
        R2.d_2 gson = new R2.d_2();
        return (Map<Long, Long>) gson.i(jsonStr, jsonMapType);
    }
}
