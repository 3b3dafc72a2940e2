package app.chat.model;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public abstract class LongToStringMapJson {

	public static String toJson(Map<Long, String> stringsValues)
	    {
	    	return new R2.d_2().q(stringsValues);
	    }


	    /**
	     * The result is cast unchecked, so the key and value types are not verified here.
	     */
	    public static Map<Long, String> fromJsonStringMap(String jsonStr)
	    {
	        Type jsonMapType = new Y2.a_2<HashMap<Long,String>>(){}.d();
	        R2.d_2 gson = new R2.d_2();
	        return  (Map<Long, String>) gson.i(jsonStr, jsonMapType);
	    }

    
}
