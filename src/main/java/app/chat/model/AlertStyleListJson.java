package app.chat.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public abstract class AlertStyleListJson {

    public static String toJson(ArrayList<AlertStyle> styleValues)
    {
        return new Gson().toJson(styleValues);
    }

    /**
     * The result is not checked, so element types are not verified here.
     */
    public static ArrayList<AlertStyle> fromJsonAlertStyleList(String jsonStr)
    {
        Type jsonListType = new TypeToken<ArrayList<AlertStyle>>(){}.getType();
        return new Gson().fromJson(jsonStr, jsonListType);
    }
}
