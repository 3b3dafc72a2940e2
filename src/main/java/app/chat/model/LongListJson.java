package app.chat.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public abstract class LongListJson {

    public static String toJson(ArrayList<Long> longValues)
    {
        return new Gson().toJson(longValues);
    }

    /**
     * The result is not checked, so element types are not verified here.
     */
    public static ArrayList<Long> fromJsonLongList(String jsonStr)
    {
        Type jsonListType = new TypeToken<ArrayList<Long>>(){}.getType();
        return new Gson().fromJson(jsonStr, jsonListType);
    }
}
