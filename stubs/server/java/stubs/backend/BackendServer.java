/*
 * Serves the app's form requests from JSON seed data and in-memory maps. handle() strips the
 * leading slash from the path and sends img/ paths to image(); for any other path it merges the
 * query and the form body into one parameter map (body values replace query values with the same
 * key) and lets answer() pick a case by path. A String answer goes out as text/plain and any other
 * answer as JSON. A null answer becomes a 404. A Refused becomes either a status -1 reply with
 * HTTP 200 or its own HTTP code, and any other runtime exception becomes a 500. The constructor
 * fills ${root} in the seed with the bound loopback address, numbers the seed comments and adds
 * each one to its entry's comment count. user/login stores a random token in sessions, and user()
 * resolves that token for later calls.
 */
package stubs.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the app's backend, which can't be had: a loopback HTTP server that answers every
 * endpoint of unnamed.ApiService that the app calls here, plus the user-intro URL. Articles, entries,
 * seed comments, messages and the latest version come from seed.json beside this class; users,
 * codes, tokens, comments, likes, favourites, read state, feedback and counts live in memory.
 * Wrapped answers are {status, message, data} (status 0 ok, -1 error); ip/detail,
 * information/detail and user/getUserIntro answer with the bean itself or an HTTP error.
 * Sent codes are printed to the log instead of being delivered by SMS. The seed's images are
 * plain placeholder PNGs in img/ beside it, served as img/NAME.
 * Start it alone with {@code main(port)}; tests use {@link #start(int)} and {@link #stop()}.
 */
public class BackendServer {
    public static final int PAGE_SIZE = 10;

    public final HttpServer http;
    public final String root;
    public final JSONArray information;
    public final JSONArray entries;
    public final JSONArray messages;
    public final JSONObject version;
    public final List<JSONObject> comments = new ArrayList<>();
    public final List<JSONObject> feedback = new ArrayList<>();
    public final Map<String, JSONObject> users = new HashMap<>();
    public final Map<String, JSONObject> sessions = new HashMap<>();
    public final Map<String, String> codes = new HashMap<>();
    public final Map<Integer, Set<Integer>> favourites = new HashMap<>();
    public final Map<Integer, Set<Integer>> readMessages = new HashMap<>();
    public final Map<Integer, Set<Integer>> likes = new HashMap<>();
    public final SecureRandom random = new SecureRandom();

    /** A refused request: status -1 in a wrapped answer, else the HTTP code. */
    public static class Refused extends RuntimeException {
        public final int httpCode;

        public Refused(int httpCode, String message) {
            super(message);
            this.httpCode = httpCode;
        }
    }

    public BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        root = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        JSONObject seed = JSON.parseObject(readSeed().replace("${root}", root));
        information = seed.getJSONArray("information");
        entries = seed.getJSONArray("entries");
        messages = seed.getJSONArray("messages");
        version = seed.getJSONObject("version");
        for (Object o : seed.getJSONArray("comments")) {
            JSONObject comment = (JSONObject) o;
            comment.put("id", comments.size() + 1);
            comments.add(0, comment);
            JSONObject entry = find(entries, comment.getIntValue("cid"));
            entry.put("comment", entry.getIntValue("comment") + 1);
        }
        http.createContext("/", this::handle);
    }

    /** Starts a server on 127.0.0.1; port 0 picks a free one. */
    public static BackendServer start(int port) throws IOException {
        BackendServer server = new BackendServer(port);
        server.http.start();
        return server;
    }

    /** The API root to set as the system property manyu.api.root. */
    public String getRoot() {
        return root;
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        log("listening; run the app with -Dmanyu.api.root=" + server.getRoot());
    }

    public static void log(String line) {
        System.out.println("[backend] " + line);
    }

    public static String readSeed() throws IOException {
        try (InputStream in = BackendServer.class.getResourceAsStream("seed.json")) {
            return read(in);
        }
    }

    public static String read(InputStream in) throws IOException {
        return new String(bytes(in), StandardCharsets.UTF_8);
    }

    public static byte[] bytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** img/NAME: the image file NAME in img/ beside seed.json, or 404. */
    public void image(HttpExchange exchange, String path) throws IOException {
        try (InputStream in = path.matches("img/[\\w-]+\\.png") ? BackendServer.class.getResourceAsStream(path) : null) {
            byte[] body = in == null ? new byte[0] : bytes(in);
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            exchange.sendResponseHeaders(in == null ? 404 : 200, in == null ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        }
    }

    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        if (path.startsWith("img/")) {
            image(exchange, path);
            return;
        }
        boolean wrapped = !path.equals("ip/detail") && !path.equals("information/detail")
                && !path.equals("user/getUserIntro");
        int code = 200;
        Object answer;
        try {
            Map<String, String> p = params(exchange.getRequestURI().getRawQuery());
            p.putAll(params(read(exchange.getRequestBody())));
            answer = answer(path, p);
            if (answer == null) {
                code = 404;
                answer = "No such endpoint: " + path;
            }
        } catch (Refused e) {
            code = wrapped ? 200 : e.httpCode;
            answer = wrapped ? reply(-1, e.getMessage(), null) : e.getMessage();
        } catch (RuntimeException e) {
            e.printStackTrace();
            code = 500;
            answer = String.valueOf(e);
        }
        byte[] body = (answer instanceof String ? (String) answer : JSON.toJSONString(answer))
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type",
                (answer instanceof String ? "text/plain" : "application/json") + "; charset=utf-8");
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public Object answer(String path, Map<String, String> p) {
        switch (path) {
            case "user/sendCode": {
                String username = phone(p, "username");
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(username, code);
                log("verification code for " + username + ": " + code);
                JSONObject data = new JSONObject();
                data.put("code", code);
                return reply(0, "The verification code has been sent", data);
            }
            case "user/register": {
                String username = phone(p, "username");
                if (users.containsKey(username)) {
                    throw new Refused(400, "This phone number is already registered");
                }
                checkCode(username, p.get("code"));
                String password = required(p, "password", "Please enter a password");
                codes.remove(username);
                JSONObject user = new JSONObject();
                user.put("id", users.size() + 1);
                user.put("uid", "U" + (users.size() + 1));
                user.put("username", username);
                user.put("phone", username);
                user.put("nickname", "User" + username.substring(Math.max(0, username.length() - 4)));
                user.put("city", "");
                user.put("company", "");
                user.put("position", "");
                user.put("headUrl", "");
                setPassword(user, password);
                users.put(username, user);
                return reply(0, "Registration successful", null);
            }
            case "user/login": {
                JSONObject user = users.get(p.get("username"));
                if (user == null || !hash(user.getString("salt"), p.get("password")).equals(user.getString("hash"))) {
                    throw new Refused(400, "Wrong account or password");
                }
                String token = UUID.randomUUID().toString().replace("-", "");
                sessions.put(token, user);
                JSONObject data = view(user);
                data.put("login_token", token);
                data.put("loginstate", 1);
                return reply(0, "Login successful", data);
            }
            case "user/token":
                // WeChat sign-in: WeChat's code can't be checked here, so nobody is signed in.
                throw new Refused(400, "WeChat sign-in is not available");
            case "user/getUserIntro":
                return view(user(p, true));
            case "user/resetPassword": {
                JSONObject user = users.get(p.get("username"));
                if (user == null) {
                    throw new Refused(400, "This account is not registered");
                }
                if (!codes.containsKey(user.getString("username"))) {
                    throw new Refused(400, "Please get a verification code first");
                }
                setPassword(user, newPassword(p));
                codes.remove(user.getString("username"));
                return reply(0, "The password has been reset", null);
            }
            case "user/changePassword": {
                JSONObject user = user(p, true);
                if (!hash(user.getString("salt"), p.get("old_password")).equals(user.getString("hash"))) {
                    throw new Refused(400, "The old password is wrong");
                }
                setPassword(user, newPassword(p));
                return reply(0, "The password has been changed", null);
            }
            case "user/bindPhone": {
                JSONObject user = user(p, true);
                String phone = phone(p, "phone");
                for (JSONObject other : users.values()) {
                    if (other != user && phone.equals(other.getString("phone"))) {
                        throw new Refused(400, "This phone number is already bound to another account");
                    }
                }
                checkCode(phone, p.get("code"));
                codes.remove(phone);
                user.put("phone", phone);
                return reply(0, "The phone number has been bound", view(user));
            }
            case "user/unbindPhone": {
                JSONObject user = user(p, true);
                if (user.getString("phone").isEmpty()) {
                    throw new Refused(400, "No phone number is bound");
                }
                user.put("phone", "");
                return reply(0, "The phone number has been unbound", view(user));
            }
            case "information/list": {
                List<Object> banner = new ArrayList<>();
                for (Object o : information) {
                    if (((JSONObject) o).getBooleanValue("banner")) {
                        JSONObject article = copy((JSONObject) o);
                        article.remove("createtime");
                        banner.add(article);
                    }
                }
                JSONObject data = new JSONObject();
                if (number(p, "page") == 1) data.put("banner", banner);
                data.put("information", page(information, p));
                return reply(0, "", data);
            }
            case "information/detail": {
                JSONObject article = find(information, number(p, "id"));
                if (article == null) {
                    throw new Refused(404, "No such article");
                }
                article.put("click", article.getIntValue("click") + 1);
                return article;
            }
            case "ip/list": {
                int type = number(p, "type");
                List<Object> banner = new ArrayList<>();
                List<Object> top = new ArrayList<>();
                List<Object> rest = new ArrayList<>();
                for (Object o : entries) {
                    JSONObject entry = (JSONObject) o;
                    if (entry.getIntValue("type") != type) continue;
                    if (entry.getBooleanValue("banner")) {
                        JSONObject item = view(entry, null);
                        item.remove("themes");
                        banner.add(item);
                    }
                    (entry.getBooleanValue("top") ? top : rest).add(view(entry, null));
                }
                JSONObject data = new JSONObject();
                if (number(p, "page") == 1) {
                    data.put("banner", banner);
                    data.put("cartoontop", top);
                }
                data.put("cartoon", page(rest, p));
                return reply(0, "", data);
            }
            case "ip/detail": {
                JSONObject user = user(p, false);
                JSONObject entry = entry(p);
                entry.put("click", entry.getIntValue("click") + 1);
                return view(entry, user);
            }
            case "search/default": {
                List<Object> list = new ArrayList<>(searchable(number(p, "type")));
                list.sort((a, b) -> ((JSONObject) b).getIntValue("click") - ((JSONObject) a).getIntValue("click"));
                return reply(0, "", list.subList(0, Math.min(PAGE_SIZE, list.size())));
            }
            case "search/keyword": {
                String keyword = p.containsKey("title") ? p.get("title").toLowerCase() : "";
                List<Object> found = new ArrayList<>();
                for (Object o : searchable(number(p, "type"))) {
                    if (((JSONObject) o).getString("title").toLowerCase().contains(keyword)) {
                        found.add(o);
                    }
                }
                return reply(0, "", page(found, p));
            }
            case "share/report": {
                user(p, false);
                int type = number(p, "type");
                JSONObject item = find(type == 0 ? information : entries, number(p, "id"));
                if ((type != 0 && type != 1) || item == null) {
                    throw new Refused(400, "No such entry");
                }
                item.put("transpond", item.getIntValue("transpond") + 1);
                return reply(0, "", item.getIntValue("transpond"));
            }
            case "collect/add":
            case "collect/cancel": {
                JSONObject user = user(p, true);
                JSONObject entry = entry(p);
                if (entry.getIntValue("type") != number(p, "type")) {
                    throw new Refused(400, "No such entry");
                }
                Set<Integer> collected = setOf(favourites, user.getIntValue("id"));
                boolean add = path.equals("collect/add");
                if (add ? !collected.add(entry.getIntValue("id")) : !collected.remove(entry.getIntValue("id"))) {
                    throw new Refused(400, add ? "Already in your favourites" : "Not in your favourites");
                }
                entry.put("collection", entry.getIntValue("collection") + (add ? 1 : -1));
                return reply(0, add ? "Added to your favourites" : "Removed from your favourites",
                        entry.getIntValue("collection"));
            }
            case "collect/list": {
                JSONObject user = user(p, true);
                int type = number(p, "type");
                List<Object> list = new ArrayList<>();
                for (int id : setOf(favourites, user.getIntValue("id"))) {
                    JSONObject entry = find(entries, id);
                    if (entry.getIntValue("type") == type) {
                        list.add(0, view(entry, user));
                    }
                }
                return reply(0, "", page(list, p));
            }
            case "comment/list": {
                JSONObject user = user(p, false);
                int cid = number(p, "cid");
                List<Object> list = new ArrayList<>();
                for (JSONObject comment : comments) {
                    if (comment.getIntValue("cid") == cid) {
                        JSONObject item = copy(comment);
                        item.put("islikes", user != null
                                && setOf(likes, comment.getIntValue("id")).contains(user.getIntValue("id")));
                        list.add(item);
                    }
                }
                return reply(0, "", page(list, p));
            }
            case "comment/add": {
                JSONObject user = user(p, true);
                String details = required(p, "details", "Please write a comment");
                JSONObject entry = find(entries, number(p, "cid"));
                if (entry == null) {
                    throw new Refused(400, "No such entry");
                }
                JSONObject comment = new JSONObject();
                comment.put("id", comments.size() + 1);
                comment.put("cid", entry.getIntValue("id"));
                comment.put("details", details);
                comment.put("likes", 0);
                comment.put("createdtime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
                comment.put("nickname", user.getString("nickname"));
                comment.put("head_url", user.getString("headUrl"));
                comments.add(0, comment);
                entry.put("comment", entry.getIntValue("comment") + 1);
                return reply(0, "Comment sent", comment);
            }
            case "comment/like": {
                JSONObject user = user(p, true);
                JSONObject comment = null;
                int id = number(p, "id");
                for (JSONObject c : comments) {
                    if (c.getIntValue("id") == id) comment = c;
                }
                if (comment == null) {
                    throw new Refused(400, "No such comment");
                }
                Set<Integer> likers = setOf(likes, id);
                boolean like = number(p, "type") == 0;
                if (like ? !likers.add(user.getIntValue("id")) : !likers.remove(user.getIntValue("id"))) {
                    throw new Refused(400, like ? "You already like this comment" : "You have not liked this comment");
                }
                comment.put("likes", comment.getIntValue("likes") + (like ? 1 : -1));
                JSONObject data = new JSONObject();
                data.put("id", id);
                data.put("likes", comment.getIntValue("likes"));
                return reply(0, "", data);
            }
            case "message/list": {
                JSONObject user = user(p, true);
                Set<Integer> read = setOf(readMessages, user.getIntValue("id"));
                List<Object> unread = new ArrayList<>();
                for (Object o : messages) {
                    if (!read.contains(((JSONObject) o).getIntValue("id"))) unread.add(0, o);
                }
                // ApiManager.fetchMessages reads page 1 alone: it holds every unread message.
                return reply(0, "", number(p, "page") == 1 ? unread : Collections.emptyList());
            }
            case "message/read": {
                JSONObject user = user(p, true);
                Set<Integer> read = setOf(readMessages, user.getIntValue("id"));
                for (String id : required(p, "ids", "No message chosen").split(",")) {
                    try {
                        read.add(Integer.parseInt(id.trim()));
                    } catch (NumberFormatException e) {
                        throw new Refused(400, "Invalid message id " + id);
                    }
                }
                return reply(0, "Marked as read", null);
            }
            case "feedback/contact": {
                JSONObject user = user(p, true);
                JSONObject form = new JSONObject();
                form.put("uid", user.getIntValue("id"));
                form.put("username", required(p, "username", "Please enter your name"));
                form.put("phone", phone(p, "phone"));
                if (p.get("email") == null || !p.get("email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                    throw new Refused(400, "Please enter a valid e-mail address");
                }
                form.put("email", p.get("email"));
                form.put("details", required(p, "details", "Please write your message"));
                form.put("ipType", p.get("ipType"));
                feedback.add(form);
                log("contact form: " + form);
                return reply(0, "Thank you, we will contact you soon", null);
            }
            case "app/version": {
                boolean newer = version.getIntValue("version") > number(p, "version");
                return reply(0, newer ? "A new version is available" : "This is the latest version",
                        newer ? version : null);
            }
            default:
                return null;
        }
    }

    public static JSONObject reply(int status, String message, Object data) {
        JSONObject reply = new JSONObject();
        reply.put("status", status);
        reply.put("message", message);
        reply.put("data", data);
        return reply;
    }

    /** The session's user; a sent token must be valid, and a required one must be sent. */
    public JSONObject user(Map<String, String> p, boolean required) {
        String token = p.get("token");
        if ((token == null || token.isEmpty()) && !required) {
            return null;
        }
        JSONObject user = token == null ? null : sessions.get(token);
        if (user == null) {
            throw new Refused(401, "Please log in first");
        }
        return user;
    }

    /** A user as the app's UserBean reads it, without the password hash. */
    public static JSONObject view(JSONObject user) {
        JSONObject view = copy(user);
        view.remove("hash");
        return view;
    }

    /** An entry as the app's IPBean reads it, for the given user (or nobody). */
    public JSONObject view(JSONObject entry, JSONObject user) {
        JSONObject view = copy(entry);
        view.put("bannertype", entry.getIntValue("type") == 0 ? 2 : 3);
        view.put("collect", String.valueOf(entry.getIntValue("collection")));
        view.put("isCollect", user != null
                && setOf(favourites, user.getIntValue("id")).contains(entry.getIntValue("id")));
        return view;
    }

    public JSONObject entry(Map<String, String> p) {
        JSONObject entry = find(entries, number(p, "id"));
        if (entry == null) {
            throw new Refused(404, "No such entry");
        }
        return entry;
    }

    /** Type 0 searches the articles, type 1 the entries of both kinds. */
    public List<Object> searchable(int type) {
        if (type == 0) return information;
        if (type == 1) {
            List<Object> list = new ArrayList<>();
            for (Object o : entries) {
                list.add(view((JSONObject) o, null));
            }
            return list;
        }
        throw new Refused(400, "Invalid type");
    }

    public void checkCode(String phone, String code) {
        if (code == null || !code.equals(codes.get(phone))) {
            throw new Refused(400, "The verification code is wrong");
        }
    }

    public String newPassword(Map<String, String> p) {
        String password = required(p, "password", "Please enter a password");
        if (!password.equals(p.get("confirm_password"))) {
            throw new Refused(400, "The two passwords do not match");
        }
        return password;
    }

    public void setPassword(JSONObject user, String password) {
        byte[] salt = new byte[8];
        random.nextBytes(salt);
        user.put("salt", hex(salt));
        user.put("hash", hash(user.getString("salt"), password));
    }

    public static String hash(String salt, String password) {
        try {
            return hex(MessageDigest.getInstance("SHA-256")
                    .digest((salt + password).getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String hex(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            builder.append(String.format("%02x", b));
        }
        return builder.toString();
    }

    public static String required(Map<String, String> p, String key, String message) {
        String value = p.get(key);
        if (value == null || value.trim().isEmpty()) {
            throw new Refused(400, message);
        }
        return value;
    }

    /** A mobile number: the screens mask its digits 3 to 7, so nothing shorter is taken. */
    public static String phone(Map<String, String> p, String key) {
        String phone = required(p, key, "Please enter your phone number");
        if (!phone.matches("\\+?\\d{10,15}")) {
            throw new Refused(400, "Please enter a valid phone number");
        }
        return phone;
    }

    public static int number(Map<String, String> p, String key) {
        try {
            return Integer.parseInt(p.get(key));
        } catch (NumberFormatException e) {
            throw new Refused(400, "Invalid " + key);
        }
    }

    /** The asked page (from 1) of PAGE_SIZE items; a page past the end is empty. */
    public static List<Object> page(List<Object> all, Map<String, String> p) {
        int from = (number(p, "page") - 1) * PAGE_SIZE;
        if (from < 0 || from >= all.size()) {
            return Collections.emptyList();
        }
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE_SIZE)));
    }

    public static JSONObject find(List<Object> list, int id) {
        for (Object o : list) {
            if (((JSONObject) o).getIntValue("id") == id) return (JSONObject) o;
        }
        return null;
    }

    public static JSONObject copy(JSONObject object) {
        return new JSONObject(new LinkedHashMap<>(object));
    }

    public static Set<Integer> setOf(Map<Integer, Set<Integer>> map, int key) {
        Set<Integer> set = map.get(key);
        if (set == null) {
            set = new LinkedHashSet<>();
            map.put(key, set);
        }
        return set;
    }

    public static Map<String, String> params(String encoded) throws UnsupportedEncodingException {
        Map<String, String> params = new HashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return params;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return params;
    }
}
