package converter;

import app.chat.model.LongListJson;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores the contactsIds list as JSON text, e.g. [3,5]; null stays null both ways.
 */
public class IdListConverter {

    public String encode(List<Long> ids) {
        return ids == null ? null : LongListJson.toJson(new ArrayList<>(ids));
    }

    public List<Long> decode(String text) {
        return text == null ? null : LongListJson.fromJsonLongList(text);
    }
}
