package app.chat.model;

import java.lang.reflect.Type;
import java.util.ArrayList;

public abstract class LongListJson {

    public static String toJson(ArrayList<Long> longValues)
    {
        return new R2.d_2().q(longValues);
    }

    /**
     * The result is cast unchecked, so element types are not verified here.
     */
    public static ArrayList<Long> fromJsonLongList(String jsonStr)
    {
        Type jsonListType = new Y2.a_2<ArrayList<Long>>(){}.d();
        R2.d_2 gson = new R2.d_2();
        return (ArrayList<Long>) gson.i(jsonStr, jsonListType);
    }
}
