/*
 * Stand-in for the servers the app talks to, which do not exist here: the parents' server
 * (http://203.0.113.10:9090/parentsServer, also written 203.0.113.1), the SMS-code service
 * (http://203.0.113.4:8082/api/common/usr/...) and the help page (/parents/parentsServer.html).
 * Plain JDK HttpServer on 127.0.0.1; the app reaches it as its HTTP proxy (http.proxyHost/http.proxyPort),
 * so requests arrive in absolute form and are routed by path only. Data live in memory, seeded from
 * parents.txt, children.txt and the PNG files beside this class.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Answers requests under one lock: handle and the accessors that read the maps are synchronized on
 * the instance, so route and the seed data are never used by two threads at once. start builds at
 * most one instance per JVM, on the port from the http.proxyPort system property (38090 when
 * unset). Its constructor calls reset to fill the maps from the seed files, including banner
 * images named bander1.png, bander2.png and so on up to the first missing number. route merges
 * query and form parameters and looks up the parent keyed by the phone parameter. For most paths
 * it fills a map that goes out as JSON, with a code field carrying the outcome; the image,
 * homework and help pages and unknown paths write their own response and return early. Image links
 * are built from the request's Host header, so they lead back to the host the client addressed,
 * and ranks count only strictly higher scores in the same grade (and class), so scores 90, 90 and
 * 80 rank 1, 1 and 3.
 */
public class ParentsServer implements HttpHandler {

    private static final String JSON = "application/json; charset=utf-8";
    private static final String HTML = "text/html; charset=utf-8";
    private static ParentsServer instance;

    private static class Parent {
        String phone, password, nickname, avatar;
    }

    private static class Child {
        String parentPhone, id, name, cls, grade;
        double score;
        String scoreText;
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Random random = new Random();
    private final int port;
    private final Map<String, Parent> parents = new LinkedHashMap<String, Parent>();
    private final List<Child> children = new ArrayList<Child>();
    private final Map<String, byte[]> images = new HashMap<String, byte[]>();
    private final List<String> banners = new ArrayList<String>();
    private final Map<String, String> codes = new HashMap<String, String>();
    private final Map<String, List<Map<String, Object>>> questions = new HashMap<String, List<Map<String, Object>>>();
    private final List<String> friendRequests = new ArrayList<String>();

    private ParentsServer(int port) {
        this.port = port;
        reset();
    }

    /** Starts the stand-in once per JVM; later calls return the running instance. */
    public static synchronized ParentsServer start() {
        if (instance != null) {
            return instance;
        }
        final ParentsServer s = new ParentsServer(Integer.getInteger("http.proxyPort", 38090));
        final HttpServer server;
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", s.port), 0);
        } catch (IOException e) {
            throw new RuntimeException("server stand-in cannot listen on 127.0.0.1:" + s.port, e);
        }
        server.createContext("/", s);
        server.setExecutor(Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "parents-server");
                t.setDaemon(true);
                return t;
            }
        }));
        // started from a daemon thread so that the server's dispatcher thread is a daemon too
        Thread starter = new Thread(new Runnable() {
            @Override
            public void run() {
                server.start();
            }
        });
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        instance = s;
        return s;
    }

    /** Reloads the seed data and forgets SMS codes, security questions and friend requests. */
    public synchronized void reset() {
        parents.clear();
        children.clear();
        images.clear();
        banners.clear();
        codes.clear();
        questions.clear();
        friendRequests.clear();
        for (String[] f : readLines("parents.txt")) {
            Parent p = new Parent();
            p.phone = f[0];
            p.password = f[1];
            p.nickname = f[2];
            p.avatar = f.length > 3 ? f[3] : "";
            parents.put(p.phone, p);
            if (p.avatar.length() > 0) {
                images.put(p.avatar, readBytes(p.avatar));
            }
        }
        for (String[] f : readLines("children.txt")) {
            Child c = new Child();
            c.parentPhone = f[0];
            c.id = f[1];
            c.name = f[2];
            c.cls = f[3];
            c.grade = f[4];
            c.scoreText = f[5];
            c.score = Double.parseDouble(f[5]);
            children.add(c);
        }
        for (int i = 1; ; i++) {
            String name = "bander" + i + ".png";
            byte[] png = readBytes(name);
            if (png == null) {
                break;
            }
            images.put(name, png);
            banners.add(name);
        }
    }

    public synchronized String passwordOf(String phone) {
        Parent p = parents.get(phone);
        return p == null ? null : p.password;
    }

    /** The last SMS code sent to that phone, or null. */
    public synchronized String lastCode(String phone) {
        return codes.get(phone);
    }

    /** Friend requests as "from->to". */
    public synchronized List<String> friendRequests() {
        return new ArrayList<String>(friendRequests);
    }

    /** The security questions as JSON ([{"id":..,"answer":..}x3]), null when unset. */
    public synchronized String questionsOf(String phone) {
        List<Map<String, Object>> q = questions.get(phone);
        return q == null ? null : gson.toJson(q);
    }

    public int port() {
        return port;
    }

    @Override
    public synchronized void handle(HttpExchange ex) throws IOException {
        try {
            route(ex);
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", "server error: " + e);
        } finally {
            ex.close();
        }
    }

    private void route(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> p = params(ex);
        String host = ex.getRequestHeaders().getFirst("Host");
        if (host == null) {
            host = "127.0.0.1:" + port;
        }
        String base = "http://" + host + "/parentsServer/image/";
        String phone = p.get("phone");
        Parent parent = phone == null ? null : parents.get(phone);
        Map<String, Object> a = new LinkedHashMap<String, Object>();

        if (path.equals("/parentsServer/parent/parentAction_login.action")) {
            boolean ok = parent != null && parent.password.equals(p.get("passwd"));
            a.put("code", ok ? 1 : -2);
        } else if (path.equals("/parentsServer/parent/parentAction_regiest.action")) {
            String nick = p.get("nickname");
            boolean taken = phone == null || parent != null;
            for (Parent other : parents.values()) {
                if (nick != null && nick.equals(other.nickname)) {
                    taken = true;
                }
            }
            if (!taken) {
                Parent np = new Parent();
                np.phone = phone;
                np.password = p.get("passwd");
                np.nickname = nick;
                np.avatar = "";
                parents.put(phone, np);
            }
            a.put("code", taken ? -1 : 1);
        } else if (path.equals("/parentsServer/parent/parentAction_forgetPasswd.action")) {
            if (parent != null) {
                parent.password = p.get("newpasswd");
            }
            a.put("code", parent != null ? 1 : -1);
        } else if (path.equals("/parentsServer/parent/parentAction_resetPasswd.action")) {
            String old = p.get("passwd");
            if (parent == null) {
                a.put("code", -2);
            } else if (old != null && !old.equals(parent.password)) {
                a.put("code", -6);
            } else {
                parent.password = p.get("newpasswd");
                a.put("code", 1);
            }
        } else if (path.equals("/parentsServer/parent/parentAction_getPasswordQuestion.action")) {
            if (phone == null || phone.length() == 0) {
                a.put("code", -2);
            } else if (parent == null) {
                a.put("code", -1);
            } else if (questions.get(phone) == null) {
                a.put("code", 2);
            } else {
                a.put("code", 1);
                a.put("data", questions.get(phone));
            }
        } else if (path.equals("/parentsServer/parent/parentAction_setPasswordQuestion.action")) {
            List<Map<String, Object>> q = parseQuestions(p.get("question"));
            if (parent == null || q == null) {
                a.put("code", -2);
            } else {
                questions.put(phone, q);
                a.put("code", 1);
            }
        } else if (path.equals("/parentsServer/parent/parentAction_validatePassword.action")) {
            if (parent != null) {
                parent.password = p.get("passwd");
            }
            a.put("code", parent != null ? 1 : -1);
        } else if (path.equals("/parentsServer/parent/parentAction_findParent.action")) {
            if (parent == null) {
                a.put("code", -1);
            } else {
                a.put("code", 1);
                a.put("phone", parent.phone);
                a.put("nickname", parent.nickname);
                a.put("head_img", parent.avatar.length() > 0 ? base + parent.avatar : "");
            }
        } else if (path.equals("/parentsServer/parentFriend/parentFriendAction_addFriendMessage.action")) {
            String friend = p.get("friendPhone");
            boolean known = friend != null && parents.containsKey(friend);
            if (known) {
                friendRequests.add(phone + "->" + friend);
            }
            a.put("code", known ? 1 : -1);
        } else if (path.equals("/parentsServer/user/userAction_childrenRunk.action")) {
            List<Map<String, String>> list = new ArrayList<Map<String, String>>();
            for (Child c : children) {
                if (c.parentPhone.equals(phone)) {
                    Map<String, String> m = new LinkedHashMap<String, String>();
                    m.put("childrenId", c.id);
                    m.put("childrenName", c.name);
                    m.put("score", c.scoreText);
                    m.put("classRunkNum", String.valueOf(rank(c, true)));
                    m.put("gradeRunkNum", String.valueOf(rank(c, false)));
                    list.add(m);
                }
            }
            a.put("code", 1);
            a.put("list", list);
        } else if (path.equals("/parentsServer/user/userAction_getSlideshow.action")) {
            List<String> list = new ArrayList<String>();
            for (String b : banners) {
                list.add(base + b);
            }
            a.put("code", 1);
            a.put("list", list);
        } else if (path.startsWith("/parentsServer/image/")) {
            byte[] png = images.get(path.substring("/parentsServer/image/".length()));
            if (png == null) {
                notFound(ex);
            } else {
                send(ex, 200, "image/png", png);
            }
            return;
        } else if (path.equals("/parentsServer/homework.html")) {
            Child c = null;
            for (Child each : children) {
                if (each.id.equals(p.get("childrenId"))) {
                    c = each;
                }
            }
            if (c == null) {
                notFound(ex);
            } else {
                send(ex, 200, HTML, "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + c.name
                        + "的作业</title></head><body><h1>" + c.name + "</h1><p>" + c.grade + c.cls
                        + "</p><p>成绩：" + c.scoreText + "</p><p>班级排名：第" + rank(c, true)
                        + "名</p><p>年级排名：第" + rank(c, false) + "名</p></body></html>");
            }
            return;
        } else if (path.equals("/api/common/usr/getIdentifyCode")) {
            String code = String.format("%06d", random.nextInt(1000000));
            codes.put(phone, code);
            System.out.println("SMS " + phone + " " + code);
            a.put("code", 0);
            a.put("msg", "验证码已发送");
        } else if (path.equals("/api/common/usr/identifyCodeBack")) {
            String sent = codes.get(phone);
            boolean ok = sent != null && sent.equals(p.get("identifyCode"));
            a.put("code", ok ? 0 : 1);
            a.put("msg", ok ? "验证成功" : "验证码错误");
        } else if (path.equals("/parents/parentsServer.html")) {
            send(ex, 200, HTML, "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>帮助</title></head><body>"
                    + "<h1>家长端帮助</h1><p>登录：用注册的手机号和密码登录。</p>"
                    + "<p>忘记密码：可以通过短信验证码或密保问题找回。</p>"
                    + "<p>我的孩子：查看孩子的成绩、班级排名和年级排名。</p></body></html>");
            return;
        } else {
            notFound(ex);
            return;
        }
        send(ex, 200, JSON, gson.toJson(a));
    }

    /** 1 + the number of children in the same grade (and, for the class rank, the same class) with a higher score. */
    private int rank(Child c, boolean sameClass) {
        int r = 1;
        for (Child o : children) {
            if (o.grade.equals(c.grade) && (!sameClass || o.cls.equals(c.cls)) && o.score > c.score) {
                r++;
            }
        }
        return r;
    }

    /** [{"answer":..,"id":..}x3] as FunctionUtils.getJsonData makes it; null unless exactly three entries. */
    private List<Map<String, Object>> parseQuestions(String json) {
        if (json == null) {
            return null;
        }
        try {
            JsonElement e = JsonParser.parseString(json);
            if (!e.isJsonArray() || e.getAsJsonArray().size() != 3) {
                return null;
            }
            JsonArray arr = e.getAsJsonArray();
            List<Map<String, Object>> q = new ArrayList<Map<String, Object>>();
            for (JsonElement item : arr) {
                JsonObject o = item.getAsJsonObject();
                Map<String, Object> m = new LinkedHashMap<String, Object>();
                m.put("id", o.get("id").getAsInt());
                m.put("answer", o.get("answer").getAsString());
                q.add(m);
            }
            return q;
        } catch (RuntimeException ex) {
            return null;
        }
    }

    /** Query string and form-encoded body, merged (body wins). */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> m = new HashMap<String, String>();
        parseForm(ex.getRequestURI().getRawQuery(), m);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null || type.contains("x-www-form-urlencoded")) {
            parseForm(new String(readAll(ex.getRequestBody()), "UTF-8"), m);
        }
        return m;
    }

    private static void parseForm(String s, Map<String, String> m) throws IOException {
        if (s == null || s.length() == 0) {
            return;
        }
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            if (k.length() > 0) {
                m.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            }
        }
    }

    private static void notFound(HttpExchange ex) throws IOException {
        send(ex, 404, "text/plain; charset=utf-8", "404 Not Found: " + ex.getRequestURI().getPath());
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        send(ex, status, type, body.getBytes("UTF-8"));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        int n;
        while ((n = in.read(b)) > 0) {
            buf.write(b, 0, n);
        }
        in.close();
        return buf.toByteArray();
    }

    /** A resource beside this class, or null when there is none. */
    private static byte[] readBytes(String name) {
        InputStream in = ParentsServer.class.getResourceAsStream(name);
        if (in == null) {
            return null;
        }
        try {
            return readAll(in);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** The non-empty, non-comment lines of a seed file, split at '|'. */
    private static List<String[]> readLines(String name) {
        List<String[]> rows = new ArrayList<String[]>();
        InputStream in = ParentsServer.class.getResourceAsStream(name);
        if (in == null) {
            throw new IllegalStateException("seed file missing: " + name);
        }
        try {
            BufferedReader r = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            for (String line; (line = r.readLine()) != null; ) {
                line = line.trim();
                if (line.length() > 0 && !line.startsWith("#")) {
                    rows.add(line.split("\\|", -1));
                }
            }
            r.close();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return rows;
    }
}
