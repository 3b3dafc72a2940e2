package app.chat.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public abstract class LongToLongMapJson {

    public static String toJson(Map<Long, Long> mapValues) {
        return new Gson().toJson(mapValues);
    }

    /**
     * The result is not checked, so key and value types are not verified here.
     */
    public static Map<Long, Long> fromJsonLongMap(String jsonStr) {
        Type jsonMapType = new TypeToken<HashMap<Long, Long>>() {}.getType();
        return new Gson().fromJson(jsonStr, jsonMapType);
    }
}
