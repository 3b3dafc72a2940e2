// ChatServer: a small stand-in for the chat server the app talks to, for running and testing on this machine.
// It keeps everything in memory: accounts per network (loaded at start from stubs/server/accounts.txt), sessions,
// contacts and contact requests, contact groups, presence and status text, mutes, messages per recipient with
// cursors, and uploaded files. It binds the loopback address only.
//
// Run it from the repository root:   java stubs/server/ChatServer.java [port] [accounts file]   (port 8080 by default)
// or in-process from tests:          ChatServer server = ChatServer.start(0); ... server.stop();
//
// Protocol as the client (app.net.Networker, app.net.ChatUploader) speaks it. Every call is an HTTP POST whose body
// is the parameters joined with ':'; the reply is fields joined with ':', result code first (1 = OK). Reply values
// that may hold ':' or '|' are escaped like MiscUtils.encodeEscapes ('%' -> %25, ':' -> %3A, '|' -> %7C).
//   POST /config      <networkId>                          -> 1:<ttl days>:<escaped negotiate URL>, 13:0:none if unknown
//   POST /negotiate   http-2.0:<nid>:<username>:...          -> 1:<host>:<URL-encoded api URL>, 2 protocol, 3 no user
//   POST /api         <op>:<sessionId>:<args...>            -> ops 1..23, see api()
//   GET  /logo.png    ?network=<networkId>                  -> each network's logo: stubs/server/logo.png, a placeholder
// Uploads (XML replies), base URL http://localhost:<port>/ (a path ending in "signin/" is taken on any prefix):
//   GET  /signin/?uid=&nid=          -> <r errcode="1" nonce=".." gettokenurl="http://localhost:<port>/gettoken/"/>
//   GET  /gettoken/?nonce=&authkey=  -> <r errcode="1" token=".." storageurl="http://localhost:<port>/" expiretime=".."/>
//   POST /file/put/?token=&name=&folder=  (raw bytes) -> <r errcode="1" geturl="http://localhost:<port>/file?key=.."/>
//   GET  /file?key=..                -> the stored bytes, 404 if unknown
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

public class ChatServer {

    static final class Account {
        final int id;
        final int networkId;
        final String username, password, firstName, lastName, email;
        boolean disabled;
        int presence;                 // presence code last set by op 9 or 23; reported as 0 while no session is open
        String statusText = "";
        String pushToken;
        long profileVersion;          // version at the last change of what op 5 shows (op 4)
        long contactsVersion;         // version at the last change of the contact set (op 3)
        final Set<Integer> contacts = new TreeSet<>();
        final Set<Integer> requestsFrom = new TreeSet<>();      // users who asked to become this user's contact
        final Map<String, Integer> mutes = new HashMap<>();     // "<targetType>:<subjectId>" -> seconds, -1 = for good
        final List<Msg> inbox = new ArrayList<>();              // messages to and from this user, in id order

        Account(int id, int networkId, String username, String password, String firstName, String lastName, String email) {
            this.id = id;
            this.networkId = networkId;
            this.username = username;
            this.password = password;
            this.firstName = firstName;
            this.lastName = lastName;
            this.email = email;
        }
    }

    record Msg(long id, int fromId, int toId, long unixSeconds, String type, String body) {}

    record Group(int id, int ownerId, String name, Set<Integer> members) {}

    record Login(int userId, String authKey) {}

    record Token(int userId, long expiresMillis) {}

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final DateTimeFormatter UTC_TIME = DateTimeFormatter.ofPattern("yyyyMMddHHmmss").withZone(ZoneOffset.UTC);
    private static final int SYNC_INTERVAL_SECONDS = 3, SYNC_TIMEOUT_SECONDS = 30;

    private final Map<Integer, Account> accounts = new TreeMap<>();
    private final Map<String, Login> sessions = new HashMap<>();
    private final Map<Integer, Group> groups = new TreeMap<>();
    private final Map<String, Integer> nonces = new HashMap<>();
    private final Map<String, Token> tokens = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private int nextUserId = 1001, nextGroupId = 1, nextFileId = 1;
    private long nextMessageId = 1;
    private long version = 1;     // monotonic counter handed out as the op 3/4/6 token

    private HttpServer http;
    private ExecutorService pool;
    private int port;
    private boolean verbose;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        ChatServer server = args.length > 1 ? start(port, Path.of(args[1])) : start(port);
        server.verbose = true;
        System.out.println("Chat server on " + server.baseUrl() + ", config URL " + server.baseUrl() + "config"
                + ", " + server.accounts.size() + " accounts");
    }

    /** Starts a server on 127.0.0.1 (port 0 = any free port) with the accounts of stubs/server/accounts.txt, if found. */
    public static ChatServer start(int port) throws IOException {
        Path file = Path.of("stubs", "server", "accounts.txt");
        return start(port, Files.exists(file) ? file : null);
    }

    /** Starts a server on 127.0.0.1 with the accounts of the given file (null = no accounts). */
    public static ChatServer start(int port, Path accountsFile) throws IOException {
        ChatServer server = new ChatServer();
        if (accountsFile != null) {
            server.load(accountsFile);
        }
        server.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.http.createContext("/", server::handle);
        server.pool = Executors.newCachedThreadPool();
        server.http.setExecutor(server.pool);
        server.http.start();
        server.port = server.http.getAddress().getPort();
        return server;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** http://localhost:&lt;port&gt;/ : the upload sign-in base. */
    public String baseUrl() {
        return "http://localhost:" + port + "/";
    }

    private String negotiateUrl() {
        return baseUrl() + "negotiate";
    }

    /** The URL of ops 1..23 (serverUrl, apiUrl and contactsUrl alike). */
    private String apiUrl() {
        return baseUrl() + "api";
    }

    // ---- state set-up and inspection for tests ----

    /** Adds an account and returns its user id. */
    public synchronized int addAccount(int networkId, String username, String password, String firstName, String lastName, String email) {
        if (find(networkId, username) != null) {
            throw new IllegalArgumentException("account " + username + " exists on network " + networkId);
        }
        Account account = new Account(nextUserId++, networkId, username, password, firstName, lastName, email);
        account.profileVersion = account.contactsVersion = ++version;
        accounts.put(account.id, account);
        return account.id;
    }

    /** The user id of the account, or -1. */
    public synchronized int userId(int networkId, String username) {
        Account account = find(networkId, username);
        return account == null ? -1 : account.id;
    }

    public synchronized void makeContacts(int userId, int otherId) {
        link(accounts.get(userId), accounts.get(otherId));
    }

    public synchronized void addRequest(int fromId, int toId) {
        accounts.get(toId).requestsFrom.add(fromId);
    }

    /** Adds a contact group of the owner and returns its id. */
    public synchronized int addGroup(int ownerId, String name, int... memberIds) {
        Group group = new Group(nextGroupId++, ownerId, name.isBlank() ? "Group" : name, new TreeSet<>());
        Arrays.stream(memberIds).forEach(group.members()::add);
        groups.put(group.id(), group);
        version++;
        return group.id();
    }

    /** Stores a chat message as if fromId had sent it with op 17; returns its message id. */
    public synchronized long sendMessage(int fromId, int toId, String body) {
        return post(accounts.get(fromId), accounts.get(toId), System.currentTimeMillis() / 1000, "chat", body);
    }

    /** The bodies (unescaped) of the messages sent to the user, oldest first. */
    public synchronized List<String> messagesTo(int userId) {
        return accounts.get(userId).inbox.stream().filter(m -> m.toId() == userId).map(Msg::body).collect(Collectors.toList());
    }

    public synchronized boolean isContact(int userId, int otherId) {
        return accounts.get(userId).contacts.contains(otherId);
    }

    public synchronized boolean hasRequest(int fromId, int toId) {
        return accounts.get(toId).requestsFrom.contains(fromId);
    }

    /** Seconds of the mute set with op 18 (-1 = for good), or null when none. */
    public synchronized Integer muteSeconds(int userId, int targetType, int subjectId) {
        return accounts.get(userId).mutes.get(targetType + ":" + subjectId);
    }

    /** The presence code as op 22 reports it (0 while the user has no session). */
    public synchronized int presence(int userId) {
        return presenceOf(accounts.get(userId));
    }

    // ---- HTTP ----

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.length() > 1 && path.endsWith("/")) {
                path = path.substring(0, path.length() - 1);
            }
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            byte[] body = exchange.getRequestBody().readAllBytes();
            String text = new String(body, StandardCharsets.UTF_8);
            if (verbose) {
                System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI()
                        + (path.equals("/file/put") ? " (" + body.length + " bytes)" : " " + text));
            }
            String reply;
            byte[] file = null;
            synchronized (this) {
                switch (path) {
                    case "/config" -> reply = config(text.trim());
                    case "/negotiate" -> reply = negotiate(text.split(":", -1));
                    case "/api" -> reply = api(text.split(":", -1));
                    case "/logo.png" -> {
                        file = Files.readAllBytes(Path.of("stubs", "server", "logo.png"));
                        reply = null;
                    }
                    case "/gettoken" -> reply = getToken(query);
                    case "/file/put" -> reply = putFile(query, body);
                    case "/file" -> {
                        file = files.get(query.getOrDefault("key", ""));
                        reply = null;
                    }
                    default -> reply = path.endsWith("signin") ? signIn(query) : null;
                }
            }
            if (file != null) {
                send(exchange, 200, contentType(query.getOrDefault("key", path)), file);
            } else if (reply != null) {
                send(exchange, 200, reply.startsWith("<") ? "text/xml; charset=utf-8" : "text/html; charset=utf-8",
                        reply.getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
            if (verbose && reply != null) {
                System.out.println("  -> " + reply);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] data) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        exchange.getResponseBody().write(data);
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                query.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    private static String contentType(String key) {
        if (key.endsWith(".jpg") || key.endsWith(".jpeg")) return "image/jpeg";
        if (key.endsWith(".png")) return "image/png";
        if (key.endsWith(".mp4")) return "video/mp4";
        return "application/octet-stream";
    }

    // ---- config, negotiate ----

    private String config(String networkId) {
        int nid = toInt(networkId, -1);
        boolean known = accounts.values().stream().anyMatch(a -> a.networkId == nid);
        // The client parses the ttl and the URL before the code, so all three fields are always there.
        return known ? "1:1:" + escape(negotiateUrl()) : "13:0:none";
    }

    private String negotiate(String[] f) {
        if (!arg(f, 0).equals("http-2.0")) {
            return "2";
        }
        if (find(toInt(arg(f, 1), -1), arg(f, 2)) == null) {
            return "3";
        }
        return "1:localhost:" + URLEncoder.encode(apiUrl(), StandardCharsets.UTF_8);
    }

    // ---- ops 1..23 ----

    private String api(String[] f) {
        int op = toInt(arg(f, 0), -1);
        if (op == 1) {
            return login(f);
        }
        String sessionId = arg(f, 1);
        Login login = sessions.get(sessionId);
        if (login == null) {
            return "15";
        }
        Account me = accounts.get(login.userId());
        switch (op) {
            case 2: // session settings; the URLs are read with URLDecoder
                String api = URLEncoder.encode(apiUrl(), StandardCharsets.UTF_8);
                return "1:" + SYNC_INTERVAL_SECONDS + ":" + SYNC_TIMEOUT_SECONDS + ":" + api + ":" + api + ":" + login.authKey();
            case 3: // contact ids; 3 = the full list, sent again whenever the contact set changed after the token
                long since = toLong(arg(f, 2), 0);
                if (since != 0 && since >= me.contactsVersion) {
                    return "1:" + version;
                }
                return "3:" + version + idList(me.contacts);
            case 4: // contacts whose profile changed after the token
                long changedSince = toLong(arg(f, 2), 0);
                return "1:" + version + idList(me.contacts.stream()
                        .filter(id -> accounts.get(id).profileVersion > changedSince).collect(Collectors.toList()));
            case 5:
                return contactInfo(me, arg(f, 2));
            case 6: // the user's contact groups; each id is then read with op 8
                return "1:" + version + idList(groups.values().stream()
                        .filter(g -> g.ownerId() == me.id).map(Group::id).collect(Collectors.toList()));
            case 8:
                Group group = groups.get(toInt(arg(f, 2), -1));
                if (group == null || group.ownerId() != me.id) {
                    return "17";
                }
                // The client takes the value of the first row as the id and of the last row as the name, split on '='.
                return "1:0:0:id=" + group.id() + "\nname=" + escape(group.name()).replace("=", "%3D").replace("\n", " ");
            case 9: // register device: online, with the given status text
                me.presence = 1;
                me.statusText = rest(f, 3);
                me.profileVersion = ++version;
                return "1";
            case 10: // logout
                sessions.remove(sessionId);
                me.profileVersion = ++version;
                return "1";
            case 11:
                return search(me, rest(f, 2));
            case 12:
                return addContact(me, arg(f, 2));
            case 13:
                return removeContact(me, arg(f, 2));
            case 14: // push token, "14:<sid>:2:<escaped token>"
                me.pushToken = unescape(rest(f, 3));
                return "1";
            case 15: // push token, "15:<sid>:<escaped token>"
                me.pushToken = unescape(rest(f, 2));
                return "1";
            case 16:
                return messages(me, toLong(arg(f, 2), 0));
            case 17: // "17:<sid>:<recipientId>:<unix seconds>:<type>:<escaped body>"
                Account to = accounts.get(toInt(arg(f, 2), -1));
                if (to == null || to.networkId != me.networkId) {
                    return "12";
                }
                String type = arg(f, 4).isEmpty() ? "chat" : arg(f, 4);
                post(me, to, toLong(arg(f, 3), System.currentTimeMillis() / 1000), type, unescape(rest(f, 5)));
                return "1";
            case 18:
                return mute(me, arg(f, 2), arg(f, 3), arg(f, 4));
            case 19: // push check
                return "1";
            case 20:
                // Contacts and the users waiting for this user's answer. The client fetches each id with op 5 and
                // tells them apart by the contactType row there (see contactType()).
                Set<Integer> ids = new TreeSet<>(me.contacts);
                ids.addAll(me.requestsFrom);
                return "1" + idList(ids);
            case 21:
                return respond(me, arg(f, 2), arg(f, 3));
            case 22:
                return presenceList(me);
            case 23: // own presence and status text, "23:<sid>:<presenceCode>:<statusText>"
                int presence = toInt(arg(f, 2), -1);
                if (presence < 0) {
                    return "18";
                }
                me.presence = presence;
                me.statusText = rest(f, 3);
                me.profileVersion = ++version;
                return "1";
            default:
                return "2";
        }
    }

    /** Op 1, "1:http-2.0:<nid>:<username>:<authHash>:<ver>:android:<label>:<attempt>". */
    private String login(String[] f) {
        Account account = find(toInt(arg(f, 2), -1), arg(f, 3));
        if (account == null) {
            return "3";
        }
        String expected = md5Hex(account.username + ":" + md5Hex(account.password).toUpperCase()).toUpperCase();
        if (!expected.equalsIgnoreCase(arg(f, 4))) {
            return "2";
        }
        if (account.disabled) {
            return "7";
        }
        String sessionId = randomHex(16);
        sessions.put(sessionId, new Login(account.id, randomHex(8)));
        account.profileVersion = ++version;
        return "1:" + account.id + ":0:" + sessionId;
    }

    /** Op 5: "1:0:<escaped photo URL>:<info rows>"; rows are key=value lines, values escaped. */
    private String contactInfo(Account me, String idText) {
        Account a = accounts.get(toInt(idText, -1));
        if (a == null || a.networkId != me.networkId) {
            return "12";
        }
        String groupIds = groups.values().stream()
                .filter(g -> g.ownerId() == me.id && g.members().contains(a.id))
                .map(g -> String.valueOf(g.id())).collect(Collectors.joining(","));
        return "1:0::" + rows("userId", a.id, "username", a.username, "firstName", a.firstName, "lastName", a.lastName,
                "email", a.email, "website", "", "workPhone", "", "userPic", "", "mobilePhone", "", "homePhone", "",
                "networkId", a.networkId, "userType", 0, "contactType", contactType(me, a), "groupIDs", groupIds,
                "onlineStatus", presenceOf(a), "statusText", a.statusText, "personalMessage", "");
    }

    /**
     * The contactType row of op 5, seen from the caller: 0 = a contact (or the caller itself), 1 = this user asked
     * to become the caller's contact and waits for op 21, 2 = the caller asked this user and waits, 3 = no relation.
     * Op 20 lists types 0 and 1; the client tells a request from a contact by contactType == 1.
     */
    private int contactType(Account me, Account a) {
        if (a == me || me.contacts.contains(a.id)) return 0;
        if (me.requestsFrom.contains(a.id)) return 1;
        if (a.requestsFrom.contains(me.id)) return 2;
        return 3;
    }

    /** Op 11: six key=value lines per matching account of the caller's network (NameVisitor.parseUsers). */
    private String search(Account me, String query) {
        String q = query.toLowerCase();
        StringJoiner result = new StringJoiner("\n");
        for (Account a : accounts.values()) {
            if (a.networkId == me.networkId && a != me && (a.username.toLowerCase().contains(q)
                    || a.firstName.toLowerCase().contains(q) || a.lastName.toLowerCase().contains(q))) {
                result.add(rows("userId", a.id, "username", a.username, "firstName", a.firstName, "lastName", a.lastName,
                        "userPic", "", "statusText", a.statusText));
            }
        }
        return result.length() == 0 ? "1" : "1:" + result;
    }

    /** Op 12: a contact request to the user; if that user had already asked the caller, both become contacts. */
    private String addContact(Account me, String idText) {
        Account other = accounts.get(toInt(idText, -1));
        if (other == null || other.networkId != me.networkId) {
            return "12";
        }
        if (other == me || me.contacts.contains(other.id)) {
            return "18";
        }
        if (me.requestsFrom.contains(other.id)) {
            link(me, other);
        } else {
            other.requestsFrom.add(me.id);
        }
        return "1";
    }

    /** Op 13: ends the contact both ways, and any request between the two. */
    private String removeContact(Account me, String idText) {
        Account other = accounts.get(toInt(idText, -1));
        if (other == null) {
            return "12";
        }
        boolean wasContact = me.contacts.remove(other.id) | other.contacts.remove(me.id);
        boolean hadRequest = me.requestsFrom.remove(other.id) | other.requestsFrom.remove(me.id);
        if (!wasContact && !hadRequest) {
            return "12";
        }
        me.contactsVersion = other.contactsVersion = ++version;
        return "1";
    }

    /** Op 21, "21:<sid>:<1|0>:<requesterId>". */
    private String respond(Account me, String accept, String requesterText) {
        if (!accept.equals("1") && !accept.equals("0")) {
            return "18";
        }
        Account requester = accounts.get(toInt(requesterText, -1));
        if (requester == null || !me.requestsFrom.remove(requester.id)) {
            return "12";
        }
        if (accept.equals("1")) {
            link(me, requester);
        }
        return "1";
    }

    /** Op 16: the caller's messages, received and sent, after the cursor, at most 50; the new cursor is the last id returned. */
    private String messages(Account me, long cursor) {
        StringBuilder reply = new StringBuilder();
        long last = cursor;
        int count = 0;
        for (Msg m : me.inbox) {
            if (m.id() > cursor && count < 50) {
                reply.append(':').append(m.id()).append('|').append(m.fromId()).append('|').append(m.toId())
                        .append("|0|").append(UTC_TIME.format(Instant.ofEpochSecond(m.unixSeconds())))
                        .append('|').append(m.type()).append('|').append(escape(m.body()));
                last = m.id();
                count++;
            }
        }
        return "1:" + last + reply;
    }

    /** Op 18, "18:<sid>:<targetType 1 = own, 2 = contact>:<subjectId>:<seconds, -1 = for good, 0 = off>". */
    private String mute(Account me, String targetType, String subjectText, String secondsText) {
        int seconds = toInt(secondsText, Integer.MIN_VALUE);
        if (!targetType.equals("1") && !targetType.equals("2") || seconds < -1) {
            return "18";
        }
        Account subject = accounts.get(toInt(subjectText, -1));
        if (subject == null) {
            return "12";
        }
        String key = targetType + ":" + subject.id;
        if (seconds == 0) {
            me.mutes.remove(key);
        } else {
            me.mutes.put(key, seconds);
        }
        return "1";
    }

    /** Op 22: "1:0:<id|presence|escaped status text>:..." for the caller and its contacts. */
    private String presenceList(Account me) {
        StringBuilder reply = new StringBuilder("1:0");
        List<Integer> ids = new ArrayList<>();
        ids.add(me.id);
        ids.addAll(me.contacts);
        for (int id : ids) {
            Account a = accounts.get(id);
            reply.append(':').append(a.id).append('|').append(presenceOf(a));
            if (!a.statusText.isEmpty()) {
                reply.append('|').append(escape(a.statusText));
            }
        }
        return reply.toString();
    }

    // ---- uploads ----

    private String signIn(Map<String, String> query) {
        Account account = accounts.get(toInt(query.get("uid"), -1));
        if (account == null || account.networkId != toInt(query.get("nid"), -1)) {
            return "<r errcode=\"2\"/>";
        }
        String nonce = randomHex(16);
        nonces.put(nonce, account.id);
        return "<r errcode=\"1\" nonce=\"" + nonce + "\" gettokenurl=\"" + baseUrl() + "gettoken/\"/>";
    }

    private String getToken(Map<String, String> query) {
        String nonce = query.getOrDefault("nonce", "");
        Integer userId = nonces.get(nonce);
        if (userId == null) {
            return "<r errcode=\"2\"/>";
        }
        String expected = md5Hex(nonce + ":" + md5Hex(accounts.get(userId).password).toUpperCase()).toUpperCase();
        if (!expected.equalsIgnoreCase(query.getOrDefault("authkey", ""))) {
            return "<r errcode=\"2\"/>";
        }
        String token = randomHex(16);
        long expires = System.currentTimeMillis() + 24 * 3600 * 1000L;
        tokens.put(token, new Token(userId, expires));
        return "<r errcode=\"1\" token=\"" + token + "\" storageurl=\"" + baseUrl() + "\" expiretime=\"" + expires + "\"/>";
    }

    private String putFile(Map<String, String> query, byte[] data) {
        Token token = tokens.get(query.getOrDefault("token", ""));
        if (token == null || token.expiresMillis() < System.currentTimeMillis()) {
            return "<r errcode=\"3\"/>";
        }
        // Digits, a hyphen, hex and the sanitised suffix: nothing the client's attribute search could trip on.
        String suffix = query.getOrDefault("name", "").replaceAll("[^A-Za-z0-9.]", "");
        String key = nextFileId++ + "-" + randomHex(4) + suffix;
        files.put(key, data);
        return "<r errcode=\"1\" geturl=\"" + baseUrl() + "file?key=" + key + "\"/>";
    }

    // ---- helpers ----

    private void load(Path file) throws IOException {
        // One account per line: networkId|username|password|firstName|lastName|email[|disabled]
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            line = line.strip();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] c = line.split("\\|", -1);
            if (c.length < 6) {
                throw new IllegalArgumentException(file + ": not an account line: " + line);
            }
            int id = addAccount(Integer.parseInt(c[0].trim()), c[1], c[2], c[3], c[4], c[5]);
            if (c.length > 6 && c[6].trim().equals("disabled")) {
                accounts.get(id).disabled = true;
            }
        }
    }

    private Account find(int networkId, String username) {
        return accounts.values().stream()
                .filter(a -> a.networkId == networkId && a.username.equals(username)).findFirst().orElse(null);
    }

    private void link(Account a, Account b) {
        a.contacts.add(b.id);
        b.contacts.add(a.id);
        a.requestsFrom.remove(b.id);
        b.requestsFrom.remove(a.id);
        a.contactsVersion = b.contactsVersion = ++version;
    }

    private long post(Account from, Account to, long unixSeconds, String type, String body) {
        Msg message = new Msg(nextMessageId++, from.id, to.id, unixSeconds, type, body);
        to.inbox.add(message);
        if (from != to) {
            from.inbox.add(message);    // the sender's other clients, and its own, get the copy with the server's id
        }
        return message.id();
    }

    private int presenceOf(Account a) {
        boolean online = sessions.values().stream().anyMatch(s -> s.userId() == a.id);
        return online ? a.presence : 0;
    }

    /** key=value lines joined with '\n'; values escaped and kept on one line. */
    private static String rows(Object... keysAndValues) {
        StringJoiner rows = new StringJoiner("\n");
        for (int i = 0; i < keysAndValues.length; i += 2) {
            rows.add(keysAndValues[i] + "=" + escape(String.valueOf(keysAndValues[i + 1])).replace("\n", " ").replace("\r", " "));
        }
        return rows.toString();
    }

    /** ":" + the ids joined with ',', or "" when there are none (the client would read an empty id). */
    private static String idList(Iterable<Integer> ids) {
        StringJoiner list = new StringJoiner(",");
        ids.forEach(id -> list.add(String.valueOf(id)));
        return list.length() == 0 ? "" : ":" + list;
    }

    /** As MiscUtils.encodeEscapes. */
    static String escape(String s) {
        return s.replace("%", "%25").replace(":", "%3A").replace("|", "%7C");
    }

    /** The inverse of escape(); %25 goes last so that an escaped "%3A" comes back as "%3A". */
    static String unescape(String s) {
        return s.replace("%3A", ":").replace("%7C", "|").replace("%25", "%");
    }

    /** As MiscUtils.md5Hex, which hashes the first length() bytes of getBytes(): the same for ASCII text. */
    static String md5Hex(String s) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(s.getBytes(StandardCharsets.UTF_8), 0, s.length());
            return HexFormat.of().formatHex(digest.digest());
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        return HexFormat.of().formatHex(b);
    }

    private static String arg(String[] f, int i) {
        return i < f.length ? f[i] : "";
    }

    /** Fields i.. joined again with ':' (a last parameter the client did not escape may hold ':'). */
    private static String rest(String[] f, int i) {
        return i < f.length ? String.join(":", Arrays.copyOfRange(f, i, f.length)) : "";
    }

    private static int toInt(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static long toLong(String s, long fallback) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }
}
