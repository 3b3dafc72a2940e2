package app.chat.model;

import java.lang.reflect.Type;
import java.util.ArrayList;

public abstract class AlertStyleListJson {

    public static String toJson(ArrayList<AlertStyle> styleValues)
    {
        return new R2.d_2().q(styleValues);
    }

    /**
     * The result is cast unchecked, so element types are not verified here.
     */
    public static ArrayList<AlertStyle> fromJsonAlertStyleList(String jsonStr)
    {
        Type jsonMapType = new Y2.a_2<ArrayList<AlertStyle>>(){}.d();
        R2.d_2 gson = new R2.d_2();
        return (ArrayList<AlertStyle>) gson.i(jsonStr, jsonMapType);
    }
}
