/*
 * Loads the three JSON files once in the constructor and starts listening before start() returns,
 * so baseUrl() works at once and edits to the files need a restart. handle() decodes the
 * url-encoded body, parses Params (an empty object if absent) and passes r to answer(), which
 * switches on it. List replies go through page(), ten items per page, with Result 0 and Info on an
 * empty page. Pictures get an absolute ContentPic and an IsCollect flag from the caller's set,
 * which collectMessage adds to for State 0 and removes from otherwise.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Small working replacement for the app's backend, which can't be had here. It runs in-process on
 * 127.0.0.1 and answers the POSTs that HttpUtil sends (form fields r = route, Params = JSON) on
 * /emoji/index.php, /message/index.php and /app/index.php, computing each answer from the data
 * files in stubs/data. Any GET is answered with the file of that name from stubs/data/files.
 * Anything else is 404. Collected pictures are kept per UserID while the server runs.
 */
public final class StubServer implements HttpHandler {
    private static final int PAGE_SIZE = 10;
    private static final File DATA = new File("stubs/data");

    private final HttpServer server;
    private final JsonObject emoji, message, apps;
    private final Map<String, Set<String>> collected = new HashMap<>();

    private StubServer(int port) throws IOException {
        emoji = read("emoji.json");
        message = read("message.json");
        apps = read("apps.json");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
        server.start();
    }

    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private static JsonObject read(String name) throws IOException {
        try (Reader reader = new InputStreamReader(Files.newInputStream(new File(DATA, name).toPath()), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        byte[] body;
        String type = "application/json; charset=utf-8";
        int status = 200;
        String path = exchange.getRequestURI().getPath();
        if ("POST".equals(exchange.getRequestMethod()) && path.matches("/(emoji|message|app)/index\\.php")) {
            Map<String, String> form = new HashMap<>();
            String raw = new String(readAll(exchange), StandardCharsets.UTF_8);
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
            String params = form.get("Params");
            JsonObject p = params == null ? new JsonObject() : JsonParser.parseString(params).getAsJsonObject();
            body = answer(String.valueOf(form.get("r")), p).toString().getBytes(StandardCharsets.UTF_8);
        } else {
            File file = new File(new File(DATA, "files"), path.substring(path.lastIndexOf('/') + 1));
            if (file.isFile()) {
                body = Files.readAllBytes(file.toPath());
                type = path.endsWith(".gif") ? "image/gif" : path.endsWith(".png") ? "image/png" : "text/plain";
            } else {
                status = 404;
                body = "not found".getBytes(StandardCharsets.UTF_8);
            }
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = exchange.getRequestBody().read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static String str(JsonObject p, String key) {
        JsonElement e = p.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private JsonObject answer(String route, JsonObject p) {
        String user = str(p, "UserID");
        boolean msg = "bm".equals(str(p, "BookWord"));
        switch (route) {
            case "knowledge/requestHomeKnowledge": {
                JsonObject o = result(1);
                o.addProperty("appdownUrl", baseUrl() + "/" + emoji.get("appdownUrl").getAsString());
                JsonArray recommend = new JsonArray();
                for (JsonElement id : emoji.getAsJsonArray("recommend")) {
                    recommend.add(picture(find(emoji.getAsJsonArray("pictures"), id.getAsString()), user));
                }
                o.add("Jrtj_datas", recommend);
                o.add("Jgz_datas", first(pictures("1", user), 8));
                o.add("Xnal_datas", first(pictures("8", user), 8));
                return o;
            }
            case "knowledge/requestCategoryByID": {
                JsonArray sections = new JsonArray();
                for (JsonElement c : emoji.getAsJsonArray("categories")) {
                    JsonObject category = c.getAsJsonObject();
                    if (str(category, "Parent").equals(str(p, "CategoryID"))) {
                        JsonObject section = new JsonObject();
                        section.addProperty("ID", str(category, "ID"));
                        section.addProperty("Name", str(category, "Name"));
                        section.add("ChildDatas", pictures(str(category, "ID"), user));
                        sections.add(section);
                    }
                }
                return page(sections, p);
            }
            case "knowledge/requestKnowledge":
                if (msg) {
                    return page(messages(str(p, "CategoryID"), str(p, "KeyWord")), p);
                }
                return page(pictures(str(p, "CategoryID"), user), p);
            case "knowledge/searchKnowledge": {
                JsonArray found = new JsonArray();
                for (JsonElement e : pictures("", user)) {
                    if (str(e.getAsJsonObject(), "Title").contains(str(p, "KeyWord"))) {
                        found.add(e);
                    }
                }
                return page(found, p);
            }
            case "collectMessage/collectMessageFind": {
                JsonArray found = new JsonArray();
                for (JsonElement e : pictures("", user)) {
                    if ("1".equals(str(e.getAsJsonObject(), "IsCollect"))) {
                        found.add(e);
                    }
                }
                return page(found, p);
            }
            case "collectMessage/collectMessage": {
                if (find(emoji.getAsJsonArray("pictures"), str(p, "MsgID")) == null) {
                    return info("没有这条内容");
                }
                Set<String> mine = collected.get(user);
                if (mine == null) {
                    mine = new HashSet<>();
                    collected.put(user, mine);
                }
                if ("0".equals(str(p, "State"))) {
                    mine.add(str(p, "MsgID"));
                } else {
                    mine.remove(str(p, "MsgID"));
                }
                return result(1);
            }
            case "category/requestGCategory": {
                JsonArray categories = new JsonArray();
                for (JsonElement c : message.getAsJsonArray("gifCategories")) {
                    JsonObject category = c.getAsJsonObject().deepCopy();
                    category.addProperty("Count", String.valueOf(gifs(str(category, "ID")).size()));
                    categories.add(category);
                }
                JsonObject o = result(1);
                o.add("Datas", categories);
                return o;
            }
            case "knowledge/requestGKnowledge":
                return page(gifs(str(p, "CategoryID")), p);
            case "category/requestCategory": {
                JsonArray channels = new JsonArray();
                for (JsonElement c : message.getAsJsonArray("channels")) {
                    JsonObject channel = c.getAsJsonObject().deepCopy();
                    if (str(channel, "ParentID").equals(str(p, "ParentID"))) {
                        channel.addProperty("Count", String.valueOf(messages(str(channel, "ID"), "").size()));
                        channels.add(channel);
                    }
                }
                return page(channels, p);
            }
            case "main/RequestApp": {
                JsonArray list = new JsonArray();
                for (JsonElement a : apps.getAsJsonArray("apps")) {
                    JsonObject app = a.getAsJsonObject().deepCopy();
                    app.addProperty("Url", baseUrl() + "/" + str(app, "Url"));
                    list.add(app);
                }
                return page(list, p);
            }
            default:
                return info("未知的请求: " + route);
        }
    }

    private static JsonObject result(int result) {
        JsonObject o = new JsonObject();
        o.addProperty("Result", result);
        return o;
    }

    private static JsonObject info(String text) {
        JsonObject o = result(0);
        o.addProperty("Info", text);
        return o;
    }

    /** PageNum 从 1 开始，每页 10 条；Total 为页数 */
    private static JsonObject page(JsonArray all, JsonObject p) {
        int pageNum = p.has("PageNum") ? p.get("PageNum").getAsInt() : 1;
        JsonArray datas = new JsonArray();
        for (int i = (pageNum - 1) * PAGE_SIZE; i >= 0 && i < all.size() && i < pageNum * PAGE_SIZE; i++) {
            datas.add(all.get(i));
        }
        JsonObject o = result(datas.size() > 0 ? 1 : 0);
        o.addProperty("Total", (all.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        o.add("Datas", datas);
        if (datas.size() == 0) {
            o.addProperty("Info", "没有数据");
        }
        return o;
    }

    private static JsonArray first(JsonArray all, int count) {
        JsonArray part = new JsonArray();
        for (int i = 0; i < all.size() && i < count; i++) {
            part.add(all.get(i));
        }
        return part;
    }

    private static JsonObject find(JsonArray items, String id) {
        for (JsonElement e : items) {
            if (str(e.getAsJsonObject(), "ID").equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** 分类下的图片，包括其子分类的；category 为空时为全部图片 */
    private JsonArray pictures(String category, String user) {
        JsonArray list = new JsonArray();
        for (JsonElement e : emoji.getAsJsonArray("pictures")) {
            JsonObject picture = e.getAsJsonObject();
            JsonObject owner = find(emoji.getAsJsonArray("categories"), str(picture, "CategoryID"));
            if (category.isEmpty() || category.equals(str(picture, "CategoryID")) || category.equals(str(owner, "Parent"))) {
                list.add(picture(picture, user));
            }
        }
        return list;
    }

    private JsonObject picture(JsonObject picture, String user) {
        JsonObject o = picture.deepCopy();
        o.addProperty("ContentPic", baseUrl() + "/files/" + str(picture, "ContentPic"));
        Set<String> mine = collected.get(user);
        o.addProperty("IsCollect", mine != null && mine.contains(str(picture, "ID")) ? "1" : "0");
        return o;
    }

    /** 频道下的短信；category 为 "bm" 时在全部短信中按关键字搜索 */
    private JsonArray messages(String category, String keyWord) {
        JsonArray list = new JsonArray();
        for (JsonElement e : message.getAsJsonArray("messages")) {
            JsonObject m = e.getAsJsonObject();
            if (("bm".equals(category) || category.equals(str(m, "CategoryID"))) && str(m, "Title").contains(keyWord)) {
                list.add(m);
            }
        }
        return list;
    }

    private JsonArray gifs(String category) {
        JsonArray list = new JsonArray();
        for (JsonElement e : message.getAsJsonArray("gifs")) {
            JsonObject gif = e.getAsJsonObject();
            if (category.equals(str(gif, "CategoryID"))) {
                JsonObject o = gif.deepCopy();
                o.addProperty("ContentPic", "files/" + str(gif, "ContentPic"));
                list.add(o);
            }
        }
        return list;
    }
}
