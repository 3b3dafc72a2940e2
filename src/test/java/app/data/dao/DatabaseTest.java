/*
 * Checks that each DAO of the Room database stores a value and gives it back unchanged: messages
 * with their maps and lists, contacts, the own profile, group headers, timestamps, paging and
 * unread counts. setUp swaps the architecture-components task executor for one that runs every
 * task at once on the calling thread and calls that thread the main one, then builds the database.
 * tearDown closes the database and gives the executor back its default. Each test writes through
 * one DAO and reads back through the same or another, and the private helpers build the rows and
 * reduce results to plain lists or maps for comparison.
 */
package app.data.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.arch.core.executor.ArchTaskExecutor;
import androidx.arch.core.executor.TaskExecutor;
import androidx.lifecycle.LiveData;
import androidx.room.Room;

import app.chat.model.AlertStyle;
import app.chat.model.Contact;
import app.chat.model.Message;
import app.chat.model.SectionHeader;
import app.chat.model.SimpleContact;
import app.chat.model.TimeStamps;

import com.meldalix.android.db.MeldalixDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The Room layer through the real MeldalixDatabase_Impl, built the way the application builds it.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    /**
     * Built again in setUp for each test and closed in tearDown, so no test shares an open
     * connection with another.
     */
    private MeldalixDatabase db;

    @Before
    public void setUp() {
        // LiveData queries run their work on this thread, so a value is there once observed.
        ArchTaskExecutor.getInstance().setDelegate(new TaskExecutor() {
            @Override
            public void executeOnDiskIO(Runnable runnable) {
                runnable.run();
            }

            @Override
            public void postToMainThread(Runnable runnable) {
                runnable.run();
            }

            // LiveData.observeForever checks this and throws off the main thread, so returning
            // true lets observe() attach from the test thread.
            @Override
            public boolean isMainThread() {
                return true;
            }
        });
        // allowMainThreadQueries is required because isMainThread now reports true, and Room would
        // otherwise reject every synchronous DAO call. fallbackToDestructiveMigration drops and
        // recreates the tables when an existing file has another schema version, instead of
        // failing the build.
        db = Room.databaseBuilder(RuntimeEnvironment.getApplication(), MeldalixDatabase.class, "meldalix.db")
                .allowMainThreadQueries()
                .fallbackToDestructiveMigration()
                .build();
    }

    @After
    public void tearDown() {
        db.close();
        // A null delegate makes ArchTaskExecutor go back to its default executor, so the inline
        // one does not carry into later tests.
        ArchTaskExecutor.getInstance().setDelegate(null);
    }

    @Test
    public void messageWithItsMapsAndListsRoundTrips() {
        Message message = message("1:2", "hello", 10L, 0);
        message.attributes.put(5L, "Ann");
        message.recipientIds.add(7L);
        message.readTimes.put(9L, 100L);
        message.setStyles(new ArrayList<>(Arrays.asList(AlertStyle.SUCCESS, AlertStyle.INFO)));
        message.fileName = "a.png";
        message.setContactName("Ann Lee");
        db.itemDao().insertItem(message);

        List stored = db.itemDao().findItemsByKey("1:2");
        assertEquals(1, stored.size());
        Message back = (Message) stored.get(0);
        // message() sets no id, so a non-zero id shows that the insert generated one and that it
        // came back on the row.
        assertNotEquals(0L, back.getMessageId());
        assertEquals("hello", back.getBody());
        assertEquals(Map.of(5L, "Ann"), back.attributes);
        assertEquals(Arrays.asList(7L), back.recipientIds);
        assertEquals(Map.of(9L, 100L), back.readTimes);
        assertEquals(Arrays.asList(AlertStyle.SUCCESS, AlertStyle.INFO), back.getStyles());
        assertEquals("a.png", back.fileName);
        assertEquals("Ann Lee", back.getContactName());
        // The generated id also finds the row through the lookup by database id.
        assertEquals(back.getMessageId(), db.itemDao().findItemByDbId(back.getMessageId()).getMessageId());
    }

    @Test
    public void contactAndSimpleContactRoundTripThroughTheirTables() {
        Contact contact = contact(new Contact());
        db.contactDao().insertUser(contact);
        Contact back = db.contactDao().findUser("1", "7");
        assertEquals("ann", back.getUsername());
        assertEquals(Arrays.asList(3L, 5L), back.getContactsIds());
        assertEquals("2,4", back.getGroupIds());
        assertEquals("away", back.getStatusMessage());
        assertEquals(30, back.getState());
        assertEquals(1000L, back.getStateTime());
        assertEquals("http://host/a.png", back.getAvatarUrl());
        // Both the row count and the lookup above match on the logged-in user id 1 that contact()
        // sets.
        assertEquals(1, db.contactDao().getUsers(1L, 0).size());

        contact.setStatus(2);
        db.contactDao().updateUser(contact);
        assertEquals(2, db.contactDao().findUser("1", "7").getStatus());
        db.contactDao().deleteUser(contact);
        assertNull(db.contactDao().findUser("1", "7"));
        // deleteUser removes the row completely, so the count for user 1 falls to zero.
        assertEquals(0, db.contactDao().countUsers(1L));

        // The same fields go into a SimpleContact. The cast is needed because contact() returns
        // its argument typed as Contact.
        SimpleContact own = (SimpleContact) contact(new SimpleContact());
        db.userDao().insertGroup(own);
        assertEquals("ann", db.userDao().getGroup("7").getUsername());
        own.setStatusMessage("busy");
        db.userDao().updateGroup(own);
        assertEquals("busy", db.userDao().getGroup("7").getStatusMessage());
        // The own profile lives in MyUser, not in the contact list.
        assertNull(db.contactDao().findUser("1", "7"));
    }

    @Test
    public void groupListAndTimeStampsRoundTrip() {
        db.userGroupDao().insertAll(Arrays.asList(new SectionHeader("2", "Family", 7L),
                new SectionHeader("4", "Work", 7L), new SectionHeader("9", "Other", 8L)));
        List<SectionHeader> groups = observe(db.userGroupDao().findLiveByUserId(7L));
        assertEquals(2, groups.size());
        // Comparing as an id-to-name map makes the check independent of the order in which the
        // query returns rows.
        assertEquals(new HashMap<>(Map.of("2", "Family", "4", "Work")), names(groups));
        db.userGroupDao().deleteByUserId(7L);
        assertTrue(observe(db.userGroupDao().findLiveByUserId(7L)).isEmpty());
        // The delete for user 7 leaves user 8's single header in place.
        assertEquals(1, observe(db.userGroupDao().findLiveByUserId(8L)).size());

        TimeStamps stamps = new TimeStamps();
        stamps.setUserId("7");
        stamps.setMessagesTimestamp("123");
        db.timeStampsDao().insertTimeStamps(stamps);
        TimeStamps back = db.timeStampsDao().getTimeStamps("7");
        assertNotEquals(0, back.getId());
        assertEquals("123", back.getMessagesTimestamp());
        back.setMessagesTimestamp("456");
        // The read-back object keeps its id, so this second insert replaces the row instead of
        // adding one. The id stays the same and the timestamp becomes "456".
        db.timeStampsDao().insertTimeStamps(back);
        assertEquals(back.getId(), db.timeStampsDao().getTimeStamps("7").getId());
        assertEquals("456", db.timeStampsDao().getTimeStamps("7").getMessagesTimestamp());
    }

    @Test
    public void pageQueryReturnsTheRightPage() {
        for (long time = 1; time <= 5; time++) {
            db.itemDao().insertItem(message("1:2", "m" + time, time, 1));
        }
        db.itemDao().insertItem(message("1:3", "other", 6L, 1));

        // Callers pass the page size first, then the offset: newest first, skipping one.
        assertEquals(Arrays.asList("m4", "m3", "m2"), bodies(db.itemDao().findItemsPage(3, 1, "1:2", 0L)));
        // The last argument drops the older rows: with 3, only times 4 and 5 are left, newest
        // first, so the result is m5 then m4 with a page size of 50 and no offset.
        assertEquals(Arrays.asList("m5", "m4"), bodies(db.itemDao().findItemsPage(50, 0, "1:2", 3L)));
    }

    @Test
    public void markingChatReadAndUnreadCountAgree() {
        for (long time = 1; time <= 3; time++) {
            db.itemDao().insertItem(message("1:2", "m" + time, time, 0));
        }
        db.itemDao().insertItem(message("1:3", "other", 4L, 0));
        assertEquals(3, db.itemDao().countUnreadItems("1:2"));

        db.itemDao().markItemsRead("1:2");
        assertEquals(0, db.itemDao().countUnreadItems("1:2"));
        assertEquals(1, db.itemDao().countUnreadItems("1:3"));
        // Marking a chat read changes only the unread count, and its three rows stay stored.
        assertEquals(3, db.itemDao().findItemsByKey("1:2").size());
    }

    /**
     * Sets only the chat key, body, creation time and version, and leaves every other field at the
     * value a new Message has.
     */
    private static Message message(String chatKey, String body, long createdTime, int version) {
        Message message = new Message();
        message.setUniqueKey(chatKey);
        message.setBody(body);
        message.setCreatedTime(createdTime);
        message.setVersion(version);
        return message;
    }

    /**
     * Takes the instance rather than creating one, so a Contact and a SimpleContact get the same
     * fields. It returns the same object.
     */
    private static Contact contact(Contact contact) {
        contact.setId(7L);
        contact.setLoggedUsId(1L);
        contact.setUsername("ann");
        contact.setContactsIds(Arrays.asList(3L, 5L));
        contact.setGroupIds("2,4");
        contact.setStatusMessage("away");
        contact.setState(30);
        contact.setStateTime(1000L);
        contact.setAvatarUrl("http://host/a.png");
        return contact;
    }

    /**
     * A Room LiveData query runs only while it has an active observer. The empty observer starts
     * it, and the inline executor makes the value ready before getValue.
     */
    private static List observe(LiveData liveData) {
        liveData.observeForever(value -> { });
        return (List) liveData.getValue();
    }

    /**
     * If two headers share an id, the later one's name wins.
     */
    private static Map<String, String> names(List<SectionHeader> groups) {
        Map<String, String> names = new HashMap<>();
        for (SectionHeader group : groups) {
            names.put(group.getId(), group.getName());
        }
        return names;
    }

    /**
     * Every element must be a Message, or the cast throws a ClassCastException.
     */
    private static List<String> bodies(List messages) {
        List<String> bodies = new ArrayList<>();
        for (Object message : messages) {
            bodies.add(((Message) message).getBody());
        }
        return bodies;
    }
}
