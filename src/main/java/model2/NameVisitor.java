package model2;

import android.text.TextUtils;

import app.chat.model.Contact;
import app.util.MiscUtils;

import java.util.ArrayList;
import java.util.List;

public class NameVisitor extends MessageBase {
    List users;

    public List getUsers() {
        return this.users;
    }

    // Every six "key=value" lines make one entry; the fifth value is unescaped.
    public void parseUsers(String data) {
        // users is replaced on every call, so empty input leaves an empty list. data must not be
        // null because replace runs before the emptiness check.
        this.users = new ArrayList();
        String[] values = new String[6];
        // Collapses single blank lines so they do not shift fields. This is one pass, so three
        // newlines in a row still leave an empty line that is read as a field.
        String normalized = data.replace("\n\n", "\n");
        int lineIndex = 0;
        if (!TextUtils.isEmpty(normalized)) {
            String[] lines = normalized.split("\n");
            int length = lines.length;
            int field = 0;
            while (true) {
                if (lineIndex >= length) {
                    break;
                }
                String line = lines[lineIndex];
                // Keeps the text after the first '='. A line with no '=' is used whole.
                String value = line.substring(line.indexOf("=") + 1);
                if (field == 4) {
                    values[field] = MiscUtils.decodeEscapes(value);
                } else {
                    values[field] = value;
                }
                int nextField = field + 1;
                // values is reused across entries. Lines left over after the last full group of
                // six never become a Contact.
                if (nextField == values.length) {
                    // The first value must parse as a long, or NumberFormatException aborts the
                    // parse.
                    this.users.add(new Contact(Long.parseLong(values[0]), values[1], values[2], values[3], values[4], values[5], ""));
                    field = 0;
                } else {
                    field = nextField;
                }
                lineIndex++;
            }
        }
    }

    public void setUsers(List users) {
        this.users = users;
    }
}
