package converter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Stores the contactsIds list as JSON text, e.g. [3,5]; null stays null both ways.
 */
public class IdListConverter {

    public String encode(List<Long> ids) {
        return ids == null ? null : new Gson().toJson(ids);
    }

    public List<Long> decode(String text) {
        return text == null ? null : new Gson().<List<Long>>fromJson(text, new TypeToken<List<Long>>(){}.getType());
    }
}
