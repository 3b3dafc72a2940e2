package app.chat.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public abstract class LongToStringMapJson {

	public static String toJson(Map<Long, String> stringsValues)
	    {
	    	return new Gson().toJson(stringsValues);
	    }


	    /**
	     * The result is not checked, so the key and value types are not verified here.
	     */
	    public static Map<Long, String> fromJsonStringMap(String jsonStr)
	    {
	        Type jsonMapType = new TypeToken<HashMap<Long,String>>(){}.getType();
	        return new Gson().fromJson(jsonStr, jsonMapType);
	    }

    
}
