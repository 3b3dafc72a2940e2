package app.chat.model;

/**
 * A row of the UserGroup table: a contact group of one user. Ordered by name, then id, so the
 * catch-all header "-1" with an empty name sorts first.
 */
public class SectionHeader implements Comparable<SectionHeader> {

    private String id;
    private String name;
    private long userId;

    public SectionHeader(String id, String name, long userId) {
        this.id = id;
        this.name = name;
        this.userId = userId;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public long getUserId() {
        return userId;
    }

    @Override
    public int compareTo(SectionHeader other) {
        int byName = String.valueOf(name).compareToIgnoreCase(String.valueOf(other.name));
        return byName != 0 ? byName : String.valueOf(id).compareTo(String.valueOf(other.id));
    }
}
