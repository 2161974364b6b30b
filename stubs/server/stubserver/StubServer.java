package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's REST server (stubs/README.md): loopback only, state in memory for its run.
 * Every request must carry SIG = hex MD5 of NATIVE_KEY + decoded query + body (as RestClient signs);
 * the user is the one whose registerID is in REGISTERID; every reply body, errors included, is
 * Base64 of AES/ECB/PKCS5 under the key derived from the random KEY header sent with it.
 * Not signed and not encrypted, as the app fetches them with plain URLs: photos/* and ringtone.php.
 */
public final class StubServer {
    /** The stand-in signing key; stubs/native/native.c returns the same text to RestClient.getNativeKey(). */
    public static final String NATIVE_KEY = "stand-in-signing-key";
    /** The spam rule (see spamList): a number is spam once this many users have blocked it. */
    static final int SPAM_REPORTS = 2;
    static final int PAGE_SIZE = 10;
    /** Pending outgoing contact requests a user may have; one more is refused with 410. */
    static final int REQUEST_LIMIT = 5;
    static final Set<String> OPEN = new HashSet<>(Arrays.asList("register-new.php", "faq.php", "countries.php"));

    interface Endpoint {
        Object handle(Req r) throws Exception;
    }

    /** An error reply: HTTP status N with the (encrypted) body {"statusCode":N}. */
    static final class Failure extends Exception {
        final int status;

        Failure(int status) {
            super("HTTP " + status);
            this.status = status;
        }
    }

    public static final class User {
        public long id, number, invitedBy;
        public String registerID, deviceId = "", name = "", email = "", work = "", website = "", countryCode = "",
                countryName = "", location = "", facebook = "", google = "", linkedin = "", twitter = "",
                thumb = "", cover = "", pushToken = "", language = "";
        public boolean noAds;
        public int photoVersion;
        public final Map<Long, String> filters = new LinkedHashMap<>();
        public final Map<Long, String> suggested = new LinkedHashMap<>();
        public final Set<Integer> ringtones = new HashSet<>();
        public final List<Entry> phoneBook = new ArrayList<>();
        public final List<Map<String, Object>> notifications = new ArrayList<>();
    }

    /** One row of an uploaded phone book. */
    public static final class Entry {
        public long id, number;
        public String name;
        public User owner;
    }

    /** A contact request: from asks to for the number of name. */
    public static final class Request {
        public long id, number, time;
        public String name;
        public User from, to;
        public boolean toUser;
        public int approved;
    }

    final class Req {
        final HttpExchange ex;
        final byte[] body;
        final String text;
        final Map<String, List<String>> params = new HashMap<>();
        final Map<String, byte[]> parts = new HashMap<>();
        User user;

        Req(HttpExchange ex) throws IOException {
            this.ex = ex;
            body = readAll(ex.getRequestBody());
            text = new String(body, StandardCharsets.UTF_8);
            addParams(ex.getRequestURI().getRawQuery());
            String type = header("Content-Type");
            if (type.startsWith("application/x-www-form-urlencoded")) addParams(text);
            if (type.startsWith("multipart/")) parseParts(type.substring(type.indexOf("boundary=") + 9));
        }

        String header(String name) {
            String v = ex.getRequestHeaders().getFirst(name);
            return v == null ? "" : v;
        }

        List<String> all(String name) {
            List<String> v = params.get(name);
            return v == null ? Collections.<String>emptyList() : v;
        }

        String param(String name) {
            List<String> v = all(name);
            return v.isEmpty() ? "" : v.get(0);
        }

        long number(String name) {
            return num(param(name));
        }

        int integer(String name) {
            try {
                return Integer.parseInt(param(name).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        JsonObject json() {
            JsonElement e = new JsonParser().parse(text);
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        }

        String base() {
            return "http://" + header("Host") + "/";
        }

        private void addParams(String raw) throws IOException {
            if (raw == null || raw.isEmpty()) return;
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                List<String> list = params.get(k);
                if (list == null) params.put(k, list = new ArrayList<>());
                list.add(v);
            }
        }

        private void parseParts(String boundary) {
            byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delim, 0);
            while (pos >= 0 && pos + delim.length + 2 <= body.length && body[pos + delim.length] != '-') {
                int start = pos + delim.length + 2;
                int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                int next = headEnd < 0 ? -1 : indexOf(body, delim, headEnd + 4);
                if (next < 0) return;
                Matcher m = Pattern.compile("name=\"([^\"]*)\"").matcher(new String(body, start, headEnd - start, StandardCharsets.UTF_8));
                if (m.find()) parts.put(m.group(1), Arrays.copyOfRange(body, headEnd + 4, next - 2));
                pos = next;
            }
        }
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer http;
    private final JsonObject seed;
    private final Map<String, Endpoint> endpoints = new HashMap<>();

    public final Map<String, User> users = new LinkedHashMap<>();
    public final List<Request> requests = new ArrayList<>();
    public final Map<String, User> invitations = new HashMap<>();
    public final Map<String, byte[]> photos = new HashMap<>();
    public final Map<Integer, Integer> plays = new HashMap<>();
    public final List<Map<String, Object>> feedback = new ArrayList<>();
    public final List<Map<String, Object>> durations = new ArrayList<>();
    public final List<Map<String, Object>> closedAccounts = new ArrayList<>();
    private long lastId;

    private StubServer(int port) throws IOException {
        try (Reader in = Files.newBufferedReader(Paths.get(System.getProperty("stubserver.seed", "stubs/server/seed.json")), StandardCharsets.UTF_8)) {
            seed = new JsonParser().parse(in).getAsJsonObject();
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/", this::dispatch);
        routes();
    }

    /** Starts a server on 127.0.0.1:port (0 = any free port). */
    public static StubServer start(int port) throws IOException {
        StubServer server = new StubServer(port);
        server.http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        System.out.println("Stand-in server on http://127.0.0.1:" + server.port() + "/");
    }

    // ---------------------------------------------------------------------------------- endpoints

    private void on(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    private void routes() {
        on("register-new.php", r -> {
            JsonObject q = r.json();
            User u = new User();
            u.id = ++lastId;
            u.registerID = token();
            u.deviceId = str(q, "device_id");
            u.name = str(q, "name").trim();
            u.facebook = str(q, "facebook_id");
            u.countryCode = str(q, "country_code").toUpperCase(Locale.ROOT);
            u.countryName = new Locale("", u.countryCode).getDisplayCountry(Locale.ENGLISH);
            u.location = (str(q, "location_city") + ", " + str(q, "location_country")).replaceAll("^, |, $", "");
            u.pushToken = str(q, "push_token");
            u.language = str(q, "language");
            User inviter = invitations.get(str(q, "invitation"));
            u.invitedBy = inviter == null ? 0 : inviter.id;
            users.put(u.registerID, u);
            return registerResult(u);
        });
        // The stand-in has no Account Kit server: the access token is read as the verified number (E.164).
        on("verification-complete.v2.php", r -> {
            long number = r.number("token");
            if (number == 0) throw new Failure(400);
            for (User other : users.values()) if (other.number == number) other.number = 0;
            r.user.number = number;
            return registerResult(r.user);
        });
        on("verification-check.php", r -> basic(owner(r.number("number")) != null, ""));
        on("edit.php", r -> {
            for (Map.Entry<String, JsonElement> e : r.json().entrySet()) {
                String v = e.getValue().isJsonNull() ? "" : e.getValue().getAsString();
                switch (e.getKey()) {
                    case "name": r.user.name = v.trim(); break;
                    case "email": r.user.email = v; break;
                    case "work": r.user.work = v; break;
                    case "website": r.user.website = v; break;
                    case "facebook_id": r.user.facebook = v; break;
                    case "google_id": r.user.google = v; break;
                    case "linkedin_url": r.user.linkedin = v; break;
                    case "twitter_id": r.user.twitter = v; break;
                    case "language": r.user.language = v; break;
                    case "push_token": r.user.pushToken = v; break;
                    case "no_ads": r.user.noAds = !v.isEmpty() && !v.equals("0") && !v.equals("false"); break;
                    default: throw new Failure(400);
                }
            }
            return basic(true, "");
        });
        on("upload-photo.php", r -> {
            byte[] picture = r.parts.get("picture");
            if (picture != null) {
                String name = r.user.id + "-" + (++r.user.photoVersion) + ".jpg";
                photos.put(name, picture);
                r.user.cover = r.base() + "photos/" + name;
                r.user.thumb = r.user.cover + "?size=thumb";
            } else if (!r.param("facebook_id").isEmpty()) {
                r.user.facebook = r.param("facebook_id"); // no Facebook here to fetch its picture from
            } else {
                throw new Failure(400);
            }
            Map<String, Object> m = basic(true, "");
            m.put("cover", r.user.cover);
            m.put("thumb", r.user.thumb);
            return m;
        });
        on("remove-photo.php", r -> {
            r.user.thumb = r.user.cover = "";
            return basic(true, "");
        });
        on("close-account.php", r -> {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("user", r.user.id);
            m.put("reason_type", r.integer("reason_type"));
            m.put("reason", r.param("reason"));
            m.put("prefs", r.param("prefs"));
            closedAccounts.add(m);
            users.remove(r.user.registerID);
            for (Iterator<Request> it = requests.iterator(); it.hasNext(); ) {
                Request q = it.next();
                if (q.from == r.user || q.to == r.user) it.remove();
            }
            return basic(true, "");
        });
        on("duration.php", r -> {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("user", r.user.id);
            m.put("number", r.number("number"));
            m.put("duration", r.number("duration"));
            durations.add(m);
            return basic(true, "");
        });
        on("check-ads.php", r -> {
            JsonObject s = seed.getAsJsonObject("settings");
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("premiumPrice", s.get("premiumPrice").getAsInt());
            m.put("ads", s.get("ads").getAsBoolean() && !r.user.noAds);
            m.put("red_bg", s.get("red_bg").getAsBoolean());
            m.put("old", compareVersions(r.header("VERSION"), s.get("current_version").getAsString()) < 0);
            m.put("old_notice", s.get("old_notice").getAsString());
            return m;
        });
        // Billing is not rebuilt: no subscription is ever active and no purchase is ever valid.
        on("endpoints/premium/validate.php", r -> basic(false, "No active subscription"));
        on("endpoints/premium/purchase.php", r -> {
            throw new Failure(402);
        });

        // caller lookup
        on("search.php", r -> {
            long number = r.number("q");
            Map<String, Object> card = lookup(number);
            Map<String, Object> m = basic(card != null, card != null ? "" : "not found");
            m.put("source", owner(number) != null ? "user" : !popularNames(number).isEmpty() ? "phonebook" : "");
            if (card == null) {
                card = new LinkedHashMap<>();
                card.put("number", number);
                card.put("name", "");
            }
            m.put("data", card);
            return m;
        });
        on("bulk.v2.php", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (String n : r.all("numbers[]")) out.add(lookup(num(n)));
            return out;
        });
        on("search-name.php", r -> {
            String q = r.param("q").trim().toLowerCase(Locale.ROOT);
            List<Map<String, Object>> out = new ArrayList<>();
            Set<Long> seen = new HashSet<>();
            for (User u : users.values())
                if (!q.isEmpty() && u != r.user && u.number != 0 && u.name.toLowerCase(Locale.ROOT).contains(q) && seen.add(u.number))
                    out.add(searchUser(u.id, u.name, u.number, u.thumb, u.cover, true));
            for (User o : users.values())
                for (Entry e : o.phoneBook)
                    if (!q.isEmpty() && o != r.user && e.name.toLowerCase(Locale.ROOT).contains(q) && seen.add(e.number))
                        out.add(searchUser(e.id, e.name, e.number, "", "", false));
            return out.size() > 20 ? new ArrayList<>(out.subList(0, 20)) : out;
        });
        on("contact.php", r -> {
            r.user.phoneBook.clear();
            JsonElement book = r.json().get("phonebook");
            if (book != null && book.isJsonArray()) for (JsonElement e : book.getAsJsonArray()) {
                Entry entry = new Entry();
                entry.id = ++lastId;
                entry.owner = r.user;
                entry.name = str(e.getAsJsonObject(), "name").trim();
                entry.number = num(str(e.getAsJsonObject(), "number"));
                if (entry.number != 0 && !entry.name.isEmpty()) r.user.phoneBook.add(entry);
            }
            return basic(true, "");
        });
        on("endpoints/contact/suggest.php", r -> {
            String name = r.param("name").trim();
            if (r.integer("type") == 2) name = name.split("\\s+")[0];
            if (name.isEmpty() || r.number("number") == 0) throw new Failure(400);
            r.user.suggested.put(r.number("number"), name);
            return basic(true, "");
        });

        // filters and spam
        on("filters.php", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map.Entry<Long, String> f : r.user.filters.entrySet()) out.add(basicNumber(f.getValue(), f.getKey()));
            return out;
        });
        on("add-filter.php", r -> {
            if (r.number("number") == 0) throw new Failure(400);
            r.user.filters.put(r.number("number"), r.param("name"));
            return basic(true, "");
        });
        on("remove-filter.php", r -> basic(r.user.filters.remove(r.number("number")) != null, ""));
        on("spammers.php", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map.Entry<Long, String> s : spamList().entrySet()) out.add(basicNumber(s.getValue(), s.getKey()));
            return out;
        });

        // notifications, invitations and contact requests
        on("notifications.php", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> n : r.user.notifications) if ((Long) n.get("id") > r.number("lastID")) out.add(n);
            return out;
        });
        on("save-invitations.php", r -> {
            for (String id : r.all("invitations[]")) invitations.put(id, r.user);
            return basic(true, "");
        });
        on("get-invitations.php", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (User u : users.values()) if (u.invitedBy == r.user.id) out.add(userCard(u, u.number));
            return out;
        });
        on("endpoints/request/send.php", r -> {
            Request q = new Request();
            q.toUser = Boolean.parseBoolean(r.param("user"));
            for (User u : users.values()) {
                if (q.toUser && u.id == r.number("id") && u.number != 0) {
                    q.to = u;
                    q.number = u.number;
                    q.name = u.name;
                }
                for (Entry e : u.phoneBook) if (!q.toUser && e.id == r.number("id")) {
                    q.to = u;
                    q.number = e.number;
                    q.name = e.name;
                }
            }
            if (q.to == null || q.to == r.user) throw new Failure(404);
            int pending = 0;
            for (Request o : requests) if (o.from == r.user) {
                if (o.number == q.number) throw new Failure(409);
                if (o.approved == 0) pending++;
            }
            if (pending >= REQUEST_LIMIT) throw new Failure(410);
            q.id = ++lastId;
            q.from = r.user;
            q.time = System.currentTimeMillis();
            requests.add(q);
            notice(q.to, "New request", r.user.name + " asks for the number of " + q.name);
            return basic(true, "");
        });
        on("endpoints/request/all.php", r -> {
            List<Map<String, Object>> in = new ArrayList<>(), out = new ArrayList<>();
            for (Request q : requests) {
                if (q.to == r.user && q.approved == 0) in.add(contact(q, q.from.number, q.from.name, q.from.thumb));
                if (q.from == r.user) out.add(contact(q, q.approved == 1 ? q.number : 0, q.name, q.toUser ? q.to.thumb : ""));
            }
            out.sort((a, b) -> (Integer) b.get("approved") - (Integer) a.get("approved"));
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("incomings", in);
            m.put("outgoings", out);
            return m;
        });
        on("requests.php", r -> {
            List<Map<String, Object>> in = new ArrayList<>();
            for (Request q : requests) if (q.to == r.user && q.id > r.number("lastID")) in.add(contact(q, q.from.number, q.from.name, q.from.thumb));
            return in;
        });
        on("endpoints/request/approve.php", r -> {
            Request q = request(r.number("id"));
            if (q == null || q.to != r.user) throw new Failure(404);
            q.approved = 1;
            notice(q.from, "Request approved", r.user.name + " shared the number of " + q.name);
            return basic(true, "");
        });
        on("endpoints/request/cancel.php", r -> {
            Request q = request(r.number("id"));
            if (q == null || (q.to != r.user && q.from != r.user)) throw new Failure(404);
            requests.remove(q);
            if (q.to == r.user) notice(q.from, "Request declined", r.user.name + " declined your request for " + q.name);
            return basic(true, "");
        });

        // ringtones, FAQ, countries (seed.json) and feedback
        on("endpoints/ringtones/index.php", r -> {
            List<Map<String, Object>> categories = new ArrayList<>();
            for (JsonElement c : seed.getAsJsonArray("categories")) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", c.getAsJsonObject().get("id").getAsInt());
                m.put("name", str(c.getAsJsonObject(), "name"));
                m.put("count", ringtones((Integer) m.get("id"), "", false).size());
                categories.add(m);
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("categories", categories);
            m.put("populars", page(ringtones(0, "", true), 0, r.user));
            m.put("recents", page(ringtones(0, "", false), 0, r.user));
            return m;
        });
        on("endpoints/ringtones/populars.php", r -> page(ringtones(r.integer("category"), "", true), r.integer("page"), r.user));
        on("endpoints/ringtones/recents.php", r -> page(ringtones(r.integer("category"), "", false), r.integer("page"), r.user));
        on("endpoints/ringtones/category.php", r -> page(ringtones(r.integer("category"), "", false), r.integer("page"), r.user));
        on("endpoints/ringtones/search.php", r -> {
            List<JsonObject> found = ringtones(r.integer("category"), r.param("query").trim().toLowerCase(Locale.ROOT), false);
            return page(found, 0, r.user, found.size());
        });
        on("endpoints/ringtones/purchase-new.php", r -> {
            JsonObject t = ringtone(r.integer("ringtone"));
            if (t == null) throw new Failure(404);
            if (!t.get("free").getAsBoolean()) throw new Failure(411);
            r.user.ringtones.add(t.get("id").getAsInt());
            plays.merge(t.get("id").getAsInt(), 1, Integer::sum);
            return basic(true, "");
        });
        on("endpoints/faq.php", r -> seed.getAsJsonArray("faq"));
        on("countries.php", r -> seed.getAsJsonArray("countries"));
        on("send-feedback.php", r -> {
            byte[] screenshot = r.parts.get("screenshot");
            Map<String, Object> last = feedback.isEmpty() ? null : feedback.get(feedback.size() - 1);
            if (screenshot == null || last == null || !last.get("user").equals(r.user.id) || last.containsKey("screenshot")) {
                if (screenshot == null && r.param("text").trim().isEmpty()) throw new Failure(400);
                feedback.add(last = new LinkedHashMap<>());
                last.put("user", r.user.id);
                last.put("text", r.param("text"));
                last.put("prefs", r.param("prefs"));
            }
            if (screenshot != null) last.put("screenshot", screenshot);
            return basic(true, "");
        });
    }

    // ------------------------------------------------------------------------------------ rules

    /** The verified user who holds a number, or null. */
    public User owner(long number) {
        for (User u : users.values()) if (number != 0 && u.number == number) return u;
        return null;
    }

    /**
     * The spam list, its one rule: a number blocked (add-filter.php) by at least SPAM_REPORTS users,
     * named by the name most of them gave it.
     */
    public Map<Long, String> spamList() {
        Map<Long, List<String>> reports = new LinkedHashMap<>();
        for (User u : users.values())
            for (Map.Entry<Long, String> f : u.filters.entrySet()) {
                if (!reports.containsKey(f.getKey())) reports.put(f.getKey(), new ArrayList<String>());
                reports.get(f.getKey()).add(f.getValue());
            }
        Map<Long, String> spam = new LinkedHashMap<>();
        for (Map.Entry<Long, List<String>> e : reports.entrySet()) {
            List<String> names = byFrequency(e.getValue());
            if (e.getValue().size() >= SPAM_REPORTS) spam.put(e.getKey(), names.isEmpty() ? "" : names.get(0));
        }
        return spam;
    }

    /** The names given to a number in the uploaded phone books and name suggestions, most frequent first. */
    List<String> popularNames(long number) {
        List<String> names = new ArrayList<>();
        for (User u : users.values()) {
            for (Entry e : u.phoneBook) if (e.number == number) names.add(e.name);
            if (u.suggested.containsKey(number)) names.add(u.suggested.get(number));
        }
        List<String> sorted = byFrequency(names);
        return sorted.size() > 5 ? new ArrayList<>(sorted.subList(0, 5)) : sorted;
    }

    /** What is known of a number (UserData): the verified user's profile, else the most given name; null when nothing. */
    public Map<String, Object> lookup(long number) {
        User u = owner(number);
        if (u != null) return userCard(u, number);
        List<String> names = popularNames(number);
        boolean spam = spamList().containsKey(number);
        if (names.isEmpty() && !spam) return null;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("number", number);
        m.put("name", names.isEmpty() ? "" : names.get(0));
        m.put("popularNames", names);
        m.put("user", false);
        m.put("pro", false);
        m.put("spam", spam);
        return m;
    }

    Map<String, Object> userCard(User u, long number) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("number", number);
        m.put("name", u.name);
        m.put("popularNames", popularNames(number));
        for (String k : new String[]{"email", "work", "website", "countryCode", "countryName", "location", "facebook", "twitter", "google", "linkedin", "cover", "thumb"})
            m.put(k, field(u, k));
        m.put("user", true);
        m.put("pro", false);
        m.put("spam", spamList().containsKey(number));
        return m;
    }

    Map<String, Object> registerResult(User u) {
        Map<String, Object> session = new LinkedHashMap<>();
        session.put("number", u.number);
        for (String k : new String[]{"name", "email", "work", "website", "countryCode", "countryName", "facebook", "google", "linkedin", "twitter", "location", "thumb", "cover", "pushToken"})
            session.put(k, field(u, k));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("registerID", u.registerID);
        m.put("user", session);
        return m;
    }

    Map<String, Object> searchUser(long id, String name, long number, String thumb, String picture, boolean user) {
        String n = "+" + number;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("name", name);
        m.put("number", n.length() > 7 ? n.substring(0, 5) + n.substring(5, n.length() - 2).replaceAll(".", "*") + n.substring(n.length() - 2) : n);
        m.put("thumb", thumb);
        m.put("picture", picture);
        m.put("id", id);
        m.put("user", user);
        m.put("pro", false);
        return m;
    }

    Map<String, Object> contact(Request q, long number, String name, String picture) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("number", number);
        m.put("approved", q.approved);
        m.put("id", q.id);
        m.put("name", name);
        m.put("picture", picture);
        m.put("time", q.time);
        return m;
    }

    Request request(long id) {
        for (Request q : requests) if (q.id == id) return q;
        return null;
    }

    void notice(User to, String title, String text) {
        Map<String, Object> n = new LinkedHashMap<>();
        n.put("id", ++lastId);
        n.put("title", title);
        n.put("text", text);
        n.put("link", "");
        n.put("createdTime", System.currentTimeMillis() / 1000L);
        to.notifications.add(n);
    }

    /** Seed ringtones of a category (0 = all) whose title or category name holds query, by popularity or newest first. */
    List<JsonObject> ringtones(int category, String query, boolean popular) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("ringtones")) {
            JsonObject t = e.getAsJsonObject();
            String text = (str(t, "title") + " " + categoryName(t.get("category").getAsInt())).toLowerCase(Locale.ROOT);
            if ((category <= 0 || t.get("category").getAsInt() == category) && text.contains(query)) out.add(t);
        }
        if (popular) out.sort((a, b) -> plays.getOrDefault(b.get("id").getAsInt(), 0) - plays.getOrDefault(a.get("id").getAsInt(), 0));
        else out.sort((a, b) -> str(b, "added").compareTo(str(a, "added")));
        return out;
    }

    List<Map<String, Object>> page(List<JsonObject> list, int page, User u) {
        return page(list, page, u, PAGE_SIZE);
    }

    List<Map<String, Object>> page(List<JsonObject> list, int page, User u, int size) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (int i = Math.max(page, 0) * size; i < list.size() && i < (Math.max(page, 0) + 1) * size; i++) {
            JsonObject t = list.get(i);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", t.get("id").getAsInt());
            m.put("title", str(t, "title"));
            m.put("category", categoryName(t.get("category").getAsInt()));
            m.put("purchased", u.ringtones.contains(t.get("id").getAsInt()));
            m.put("free", t.get("free").getAsBoolean());
            m.put("credit", t.get("credit").getAsInt());
            m.put("uri", "");
            out.add(m);
        }
        return out;
    }

    JsonObject ringtone(int id) {
        for (JsonElement e : seed.getAsJsonArray("ringtones")) if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        return null;
    }

    String categoryName(int id) {
        for (JsonElement c : seed.getAsJsonArray("categories")) if (c.getAsJsonObject().get("id").getAsInt() == id) return str(c.getAsJsonObject(), "name");
        return "";
    }

    // ------------------------------------------------------------------------------------- HTTP

    private void dispatch(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        try {
            Req r = new Req(ex);
            if (path.startsWith("photos/")) {
                byte[] photo = photos.get(path.substring(7));
                raw(ex, photo == null ? 404 : 200, "image/jpeg", photo);
                return;
            }
            if (path.equals("endpoints/ringtones/ringtone.php")) {
                JsonObject t = ringtone(r.integer("id"));
                if (t != null) plays.merge(t.get("id").getAsInt(), 1, Integer::sum);
                raw(ex, t == null ? 404 : 200, "audio/wav", t == null ? null : tone(t.get("hz").getAsInt()));
                return;
            }
            Endpoint endpoint = endpoints.get(path);
            if (endpoint == null) throw new Failure(404);
            String query = ex.getRequestURI().getQuery();
            if (!md5hex(NATIVE_KEY + (query == null ? "" : query) + r.text).equals(r.header("SIG"))) throw new Failure(403);
            r.user = users.get(r.header("REGISTERID"));
            if (r.user == null && !OPEN.contains(path)) throw new Failure(401);
            send(ex, 200, endpoint.handle(r));
        } catch (Failure f) {
            send(ex, f.status, Collections.singletonMap("statusCode", f.status));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, Collections.singletonMap("statusCode", 500));
        }
    }

    private void send(HttpExchange ex, int status, Object reply) throws IOException {
        String key = token();
        byte[] out;
        try {
            out = encrypt(gson.toJson(reply), key).getBytes(StandardCharsets.UTF_8);
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        ex.getResponseHeaders().set("KEY", key);
        raw(ex, status, "application/json", out);
    }

    private static void raw(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data == null ? -1 : data.length);
        if (data != null) ex.getResponseBody().write(data);
        ex.close();
    }

    /** Base64 of AES/ECB/PKCS5 of json, under the first 16 characters of Base64(hex MD5 of key) (as RestClient decrypts). */
    static String encrypt(String json, String key) throws GeneralSecurityException {
        String aesKey = Base64.getEncoder().encodeToString(md5hex(key).getBytes(StandardCharsets.UTF_8)).substring(0, 16);
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(aesKey.getBytes(StandardCharsets.UTF_8), "AES"));
        return Base64.getEncoder().encodeToString(cipher.doFinal(json.getBytes(StandardCharsets.UTF_8)));
    }

    /** Lower-case hex MD5 of the UTF-8 bytes of text (DisplayUtils.bytesToHex is lower case). */
    static String md5hex(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A 1.5 s ringing tone at hz (0.4 s on, 0.1 s off) as a 8 kHz 16-bit mono WAV file. */
    static byte[] tone(int hz) {
        int rate = 8000, n = rate * 3 / 2;
        ByteBuffer b = ByteBuffer.allocate(44 + n * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + n * 2).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII));
        b.putInt(16).putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16);
        b.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(n * 2);
        for (int i = 0; i < n; i++) b.putShort((short) (i % (rate / 2) < rate * 2 / 5 ? 8000 * Math.sin(2 * Math.PI * hz * i / rate) : 0));
        return b.array();
    }

    // ---------------------------------------------------------------------------------- helpers

    private String token() {
        return new java.math.BigInteger(64, random).toString(16);
    }

    static Map<String, Object> basic(boolean status, String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", status);
        m.put("message", message);
        return m;
    }

    static Map<String, Object> basicNumber(String name, long number) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("name", name == null ? "" : name);
        m.put("number", number);
        return m;
    }

    /** E.164 digits (without "+") of a number as sent by the app; 0 when there are none. */
    static long num(String s) {
        String digits = s == null ? "" : s.replaceAll("[^0-9]", "");
        try {
            return digits.isEmpty() ? 0 : Long.parseLong(digits);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static String field(User u, String name) {
        try {
            return (String) User.class.getDeclaredField(name).get(u);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(name);
        }
    }

    static List<String> byFrequency(List<String> names) {
        final Map<String, Integer> counts = new LinkedHashMap<>();
        for (String n : names) if (n != null && !n.trim().isEmpty()) counts.merge(n.trim(), 1, Integer::sum);
        List<String> sorted = new ArrayList<>(counts.keySet());
        sorted.sort((a, b) -> counts.get(b) - counts.get(a));
        return sorted;
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Long.compare(i < x.length ? num(x[i]) : 0, i < y.length ? num(y[i]) : 0);
            if (d != 0) return d;
        }
        return 0;
    }

    static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
