/*
 * Stand-in for the app's own backend, which cannot be had here: a small working server on the JDK's
 * com.sun.net.httpserver, on loopback, serving every endpoint under /front/ that the app calls. Users,
 * tokens, SMS codes, messages, scores, learn times, uploads and partner matches are kept in memory and
 * checked. SMS codes are written to the server's log, not sent. Content (exam types, sections, exercises,
 * mock papers) comes from stubs/server/data/content.json; content packages and their placeholder media
 * are built from it (see Content).
 *
 * Billing and licence stay in force: every item and section answers unpaid, and only a test's own call on
 * markBought may change that; a product key is always refused, and no key is made.
 *
 * Run by itself: java stubserver.StubServer [port] [data dir]   (port 0 = a free one)
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

public class StubServer {

    static final String NO_LOGIN_MSG = "你的账号已在其他设备登录！";
    private static final long CODE_VALID_MS = 15 * 60 * 1000L;

    private final Content content;
    private final File workDir;
    private final SecureRandom random = new SecureRandom();
    private final List<String> log = Collections.synchronizedList(new ArrayList<>());
    private HttpServer http;
    private String baseUrl;

    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, SmsCode> codes = new HashMap<>();
    private final Map<String, Set<String>> bought = new HashMap<>();
    private final Map<String, List<String>> queues = new HashMap<>();
    private final Map<String, Match> matches = new HashMap<>();
    private final List<JsonObject> learnTimes = new ArrayList<>();
    private final List<JsonObject> scores = new ArrayList<>();
    private final List<JsonObject> suggestions = new ArrayList<>();
    private JsonObject version;
    private int nextUserId = 1000;
    private int nextMessageId = 1;

    static final class Account {
        String userId;
        String phone;
        String password;
        String nickName;
        String headIcon = "";
        String token;
        String yunxinAccid;
        String yunxinToken;
        final List<JsonObject> messages = new ArrayList<>();
    }

    private static final class SmsCode {
        final String code;
        final long time;

        SmsCode(String code, long time) {
            this.code = code;
            this.time = time;
        }
    }

    private static final class Match {
        final String partnerId;
        final String role;
        final String partnerRole;

        Match(String partnerId, String role, String partnerRole) {
            this.partnerId = partnerId;
            this.role = role;
            this.partnerRole = partnerRole;
        }
    }

    public StubServer(File dataDir) throws IOException {
        workDir = Files.createTempDirectory("stub-server").toFile();
        content = new Content(dataDir, workDir);
        version = content.version();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        File data = new File(args.length > 1 ? args[1] : "stubs/server/data");
        StubServer server = new StubServer(data);
        server.start(port);
        System.out.println("stub server at " + server.baseUrl());
    }

    /** The default data folder, found from the working directory. */
    public static File defaultDataDir() {
        return new File(System.getProperty("stub.data", "stubs/server/data")).getAbsoluteFile();
    }

    public synchronized void start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/front/", this::handle);
        http.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread thread = new Thread(r, "stub-server");
            thread.setDaemon(true);
            return thread;
        }));
        http.start();
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/front/";
    }

    public void stop() {
        http.stop(0);
    }

    /** The base URL the app's ispeak.server setting takes, ending in /front/. */
    public String baseUrl() {
        return baseUrl;
    }

    /** The server's log: SMS codes and requests. */
    public List<String> log() {
        synchronized (log) {
            return new ArrayList<>(log);
        }
    }

    /** The last SMS code written to the log for a phone. */
    public String lastSmsCode(String phone) {
        List<String> lines = log();
        for (int i = lines.size() - 1; i >= 0; i--) {
            String line = lines.get(i);
            if (line.startsWith("SMS to " + phone + ": ")) {
                return line.substring(line.lastIndexOf(' ') + 1);
            }
        }
        return null;
    }

    /** For tests only: marks an exercise, a mock paper or a section bought for a user. */
    public synchronized void markBought(String userId, String itemId) {
        bought.computeIfAbsent(userId, k -> new HashSet<>()).add(itemId);
    }

    /** For tests only: the newest version the server offers. */
    public synchronized void setLatestVersion(int versionCode, int conpel, String fixBug) {
        version = content.version();
        version.addProperty("versionCode", versionCode);
        version.addProperty("version", "1." + versionCode);
        version.addProperty("conpel", conpel);
        version.addProperty("fixBug", fixBug);
    }

    /** Adds a user directly, as an account made earlier on another device. */
    public synchronized String addUser(String phone, String password, String nickName) {
        return newAccount(phone, password, nickName).userId;
    }

    /** For tests: a message sent to a user now. */
    public synchronized void sendMessage(String userId, String title, String text) {
        addMessage(accounts.get(userId), title, text, System.currentTimeMillis());
    }

    public synchronized List<JsonObject> learnTimes() {
        return new ArrayList<>(learnTimes);
    }

    public synchronized List<JsonObject> scores() {
        return new ArrayList<>(scores);
    }

    public synchronized List<JsonObject> suggestions() {
        return new ArrayList<>(suggestions);
    }

    private void log(String line) {
        log.add(line);
        System.out.println("[stub-server] " + line);
    }

    // ------------------------------------------------------------------ HTTP

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring("/front/".length());
            if (path.startsWith("files/") || path.startsWith("package/")) {
                serveFile(exchange, path);
                return;
            }
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            byte[] body = readAll(exchange.getRequestBody());
            Map<String, List<byte[]>> parts = new HashMap<>();
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/")) {
                parts = parseMultipart(type, body, query);
            } else if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                query.putAll(parseQuery(new String(body, StandardCharsets.UTF_8)));
            }
            log(exchange.getRequestMethod() + " " + path);
            JsonObject reply;
            synchronized (this) {
                reply = dispatch(path, query, parts);
            }
            send(exchange, 200, "application/json;charset=UTF-8", new Gson().toJson(reply).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 200, "application/json;charset=UTF-8",
                    new Gson().toJson(fail("9999", "服务器错误")).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void serveFile(HttpExchange exchange, String path) throws IOException {
        File file = path.startsWith("package/")
                ? content.packageZip(path.substring("package/".length()).replace(".zip", ""))
                : new File(workDir, path);
        if (file == null || !file.isFile() || !file.getCanonicalPath().startsWith(workDir.getCanonicalPath())) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw == null) {
            return query;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            query.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return query;
    }

    /** Text parts join the query; file parts are returned by field name. */
    private static Map<String, List<byte[]>> parseMultipart(String type, byte[] body, Map<String, String> query) {
        Map<String, List<byte[]>> files = new HashMap<>();
        String boundary = "--" + type.substring(type.indexOf("boundary=") + "boundary=".length()).replace("\"", "");
        byte[] marker = boundary.getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, marker, 0);
        while (pos >= 0) {
            int start = pos + marker.length + 2;
            int next = indexOf(body, marker, start);
            if (next < 0 || start >= body.length) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            byte[] data = java.util.Arrays.copyOfRange(body, headerEnd + 4, next - 2);
            String name = headerValue(headers, "name");
            if (headers.contains("filename=")) {
                files.computeIfAbsent(name, k -> new ArrayList<>()).add(data);
            } else if (name != null) {
                query.put(name, new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
        return files;
    }

    private static String headerValue(String headers, String key) {
        int i = headers.indexOf(" " + key + "=\"");
        if (i < 0) {
            i = headers.indexOf(";" + key + "=\"");
        }
        if (i < 0) {
            return null;
        }
        int start = i + key.length() + 3;
        return headers.substring(start, headers.indexOf('"', start));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ------------------------------------------------------------------ replies

    private static JsonObject ok(String msg, JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("success", true);
        reply.addProperty("code", "0000");
        reply.addProperty("msg", msg);
        if (data != null) {
            reply.add("data", data);
        }
        return reply;
    }

    private static JsonObject fail(String code, String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("success", false);
        reply.addProperty("code", code);
        reply.addProperty("msg", msg);
        return reply;
    }

    private JsonObject dispatch(String path, Map<String, String> q, Map<String, List<byte[]>> parts) {
        switch (path) {
            case "toLogin.do":
                return login(q);
            case "register.do":
                return register(q);
            case "putPhoneCode.do":
                return sendCode(q);
            case "updateUserPassword.do":
                return forgetPassword(q);
            case "ad/getPicUrl.do":
                return ok("", content.ads(q.get("type"), baseUrl));
            case "versionsManager/getUpdateVersion.do":
                return ok("", versions());
            default:
                break;
        }
        Account account = accounts.values().stream()
                .filter(a -> a.token != null && a.token.equals(q.get("token"))).findFirst().orElse(null);
        if (account == null) {
            return fail("0001", NO_LOGIN_MSG);
        }
        switch (path) {
            case "logout.do":
                account.token = null;
                return ok("退出成功", null);
            case "findUserInfo.do":
                return ok("", userData(account));
            case "updateUser.do":
                return updateUser(account, q);
            case "sysUpload/uploadImg.do":
                return upload(parts);
            case "suggestion/addUserSuggestion.do":
                JsonObject suggestion = new JsonObject();
                q.forEach(suggestion::addProperty);
                suggestion.addProperty("user_id", account.userId);
                suggestions.add(suggestion);
                return ok("反馈成功", new JsonObject());
            case "appUserMessage/getUserMessagelist.do":
                return messages(account, q);
            case "tExamType/getExamTypelist.do":
                return ok("", content.examTypes());
            case "tExamSection/getExamSectionlist.do":
                return ok("", sections(account, q.get("examTypeId")));
            case "tExamPractise/getExamPractiselist.do":
                return ok("", items(account, q.get("sectionId"), "trainName", "trainOrder"));
            case "tExamImitate/getExamImitatelist.do":
                return ok("", items(account, q.get("sectionId"), "practiseName", "practiseOrder"));
            case "tExamAnswer/addUserScoreResult.do":
                JsonObject score = new JsonObject();
                q.forEach(score::addProperty);
                score.addProperty("user_id", account.userId);
                score.addProperty("files", parts.getOrDefault("file", Collections.emptyList()).size());
                scores.add(score);
                return ok("保存成功", new JsonObject());
            case "learnTotle/addUserLearnTime.do":
                JsonObject learn = new JsonObject();
                q.forEach(learn::addProperty);
                learn.addProperty("user_id", account.userId);
                learnTimes.add(learn);
                return ok("保存成功", new JsonObject());
            case "userMatch/applyMatch.do":
                return applyMatch(account, q);
            case "userMatch/getResult.do":
                return matchResult(account);
            case "userMatch/endMatch.do":
                matches.remove(account.userId);
                return ok("结束匹配", new JsonObject());
            case "userMatch/exitMatch.do":
                queues.values().forEach(queue -> queue.remove(account.userId));
                matches.remove(account.userId);
                return ok("退出匹配", new JsonObject());
            case "tUserCode/use_code.do":
                return fail("E0013", "激活码无效");
            default:
                return fail("404", "没有这个接口");
        }
    }

    /** The newest version, its package a placeholder file served by this server. */
    private JsonArray versions() {
        JsonObject newest = version.deepCopy();
        String path = newest.get("url").getAsString();
        File apk = new File(workDir, path);
        if (!apk.isFile()) {
            apk.getParentFile().mkdirs();
            try {
                Files.write(apk.toPath(), ("placeholder package, version " + newest.get("versionCode")).getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        newest.addProperty("url", baseUrl + path);
        JsonArray versions = new JsonArray();
        versions.add(newest);
        return versions;
    }

    // ------------------------------------------------------------------ account

    private Account newAccount(String phone, String password, String nickName) {
        Account account = new Account();
        account.userId = String.valueOf(nextUserId++);
        account.phone = phone;
        account.password = password;
        account.nickName = nickName;
        account.yunxinAccid = "im" + account.userId;
        account.yunxinToken = randomToken();
        accounts.put(account.userId, account);
        long now = System.currentTimeMillis();
        for (JsonElement welcome : content.messages()) {
            JsonObject message = welcome.getAsJsonObject();
            addMessage(account, message.get("title").getAsString(), message.get("content").getAsString(), now++);
        }
        return account;
    }

    private void addMessage(Account account, String title, String text, long time) {
        JsonObject message = new JsonObject();
        message.addProperty("id", String.valueOf(nextMessageId++));
        message.addProperty("title", title);
        message.addProperty("content", text);
        message.addProperty("createAt", time);
        account.messages.add(message);
    }

    private Account byPhone(String phone) {
        return accounts.values().stream().filter(a -> a.phone.equals(phone)).findFirst().orElse(null);
    }

    private String randomToken() {
        return Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
    }

    private JsonObject userData(Account account) {
        JsonObject data = new JsonObject();
        data.addProperty("token", account.token);
        data.addProperty("userid", account.userId);
        data.addProperty("auHeadIcon", account.headIcon);
        data.addProperty("auMobile", account.phone);
        data.addProperty("auNickName", account.nickName);
        data.addProperty("yunxinAccid", account.yunxinAccid);
        data.addProperty("yunxinToken", account.yunxinToken);
        data.addProperty("cetFour", bought(account, "cetFour") ? 1 : 0);
        data.addProperty("cetSix", bought(account, "cetSix") ? 1 : 0);
        data.addProperty("isPartner", 0);
        return data;
    }

    private boolean bought(Account account, String id) {
        return bought.getOrDefault(account.userId, Collections.emptySet()).contains(id);
    }

    private JsonObject login(Map<String, String> q) {
        Account account = byPhone(String.valueOf(q.get("username")));
        if (account == null || !account.password.equals(q.get("password"))) {
            return fail("1201", "用户名或密码错误");
        }
        account.token = randomToken();
        return ok("登录成功", userData(account));
    }

    private boolean codeMatches(String phone, int linkType, String code) {
        SmsCode sent = codes.get(linkType + ":" + phone);
        return sent != null && sent.code.equals(code) && System.currentTimeMillis() - sent.time < CODE_VALID_MS;
    }

    private JsonObject sendCode(Map<String, String> q) {
        String phone = String.valueOf(q.get("phone"));
        int linkType = Integer.parseInt(q.getOrDefault("linkType", "0"));
        if (!phone.matches("1[3-9][0-9]{9}")) {
            return fail("1002", "手机号格式不正确");
        }
        if (linkType == 0 && byPhone(phone) != null) {
            return fail("1103", "该手机号已注册");
        }
        if (linkType == 2 && byPhone(phone) == null) {
            return fail("1001", "该手机号未注册");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(linkType + ":" + phone, new SmsCode(code, System.currentTimeMillis()));
        log("SMS to " + phone + ": " + code);
        return ok("发送成功", new JsonObject());
    }

    private JsonObject register(Map<String, String> q) {
        String phone = String.valueOf(q.get("phone"));
        if (!phone.matches("1[3-9][0-9]{9}")) {
            return fail("1002", "手机号格式不正确");
        }
        if (byPhone(phone) != null) {
            return fail("1103", "该手机号已注册");
        }
        if (!codeMatches(phone, 0, q.get("code"))) {
            return fail("1108", "验证码错误");
        }
        String password = String.valueOf(q.get("password"));
        if (!password.matches("(?=.*[A-Za-z])(?=.*[0-9])[A-Za-z0-9]{6,16}")) {
            return fail("1203", "密码必须是6-16位数字字母组合");
        }
        codes.remove("0:" + phone);
        Account account = newAccount(phone, password, String.valueOf(q.get("nickname")));
        account.token = randomToken();
        return ok("注册成功", userData(account));
    }

    private JsonObject forgetPassword(Map<String, String> q) {
        String phone = String.valueOf(q.get("phone"));
        Account account = byPhone(phone);
        if (account == null) {
            return fail("1001", "该手机号未注册");
        }
        if (!codeMatches(phone, 2, q.get("code"))) {
            return fail("1502", "验证码错误");
        }
        String password = String.valueOf(q.get("newPassword"));
        if (!password.matches("(?=.*[A-Za-z])(?=.*[0-9])[A-Za-z0-9]{6,16}")) {
            return fail("1203", "密码必须是6-16位数字字母组合");
        }
        codes.remove("2:" + phone);
        account.password = password;
        account.token = null;
        return ok("修改成功", new JsonObject());
    }

    private JsonObject updateUser(Account account, Map<String, String> q) {
        switch (q.getOrDefault("type", "")) {
            case "1": {
                String phone = String.valueOf(q.get("phone"));
                if (!account.password.equals(q.get("password"))) {
                    return fail("1001", "登陆的用户名有误，请重新登陆后再尝试");
                }
                if (byPhone(phone) != null) {
                    return fail("1103", "手机号已存在");
                }
                if (!codeMatches(phone, 0, q.get("code"))) {
                    return fail("1108", "验证码错误");
                }
                codes.remove("0:" + phone);
                account.phone = phone;
                return ok("修改成功", new JsonObject());
            }
            case "2": {
                String nickName = String.valueOf(q.get("nickname")).trim();
                if (nickName.length() < 2 || nickName.length() > 16) {
                    return fail("1402", "昵称为2-16位字符串");
                }
                boolean taken = accounts.values().stream().anyMatch(a -> a != account && nickName.equals(a.nickName));
                if (taken) {
                    return fail("1403", "昵称已经存在");
                }
                account.nickName = nickName;
                return ok("修改成功", new JsonObject());
            }
            case "3": {
                String password = String.valueOf(q.get("newpassword"));
                if (!account.password.equals(q.get("password"))) {
                    return fail("1204", "旧密码输入错误");
                }
                if (password.equals(account.password)) {
                    return fail("1203", "新密不能和原来密码相同");
                }
                if (!password.matches("(?=.*[A-Za-z])(?=.*[0-9])[A-Za-z0-9]{6,16}")) {
                    return fail("1205", "密码必须是6-16位数字字母组合");
                }
                account.password = password;
                return ok("修改成功", new JsonObject());
            }
            case "4": {
                account.headIcon = String.valueOf(q.get("auHeadIcon"));
                JsonObject data = new JsonObject();
                data.addProperty("auHeadIcon", account.headIcon);
                return ok("修改成功", data);
            }
            default:
                return fail("1000", "参数错误");
        }
    }

    private JsonObject upload(Map<String, List<byte[]>> parts) {
        List<byte[]> files = parts.getOrDefault("file", Collections.emptyList());
        if (files.isEmpty()) {
            return fail("1301", "没有上传的文件");
        }
        File dir = new File(workDir, "files/upload");
        dir.mkdirs();
        List<String> names = new ArrayList<>();
        for (byte[] data : files) {
            String name = "upload/" + randomToken() + ".png";
            try {
                Files.write(new File(workDir, "files/" + name).toPath(), data);
            } catch (IOException e) {
                return fail("1302", "保存文件失败");
            }
            names.add(baseUrl + "files/" + name);
        }
        JsonObject data = new JsonObject();
        data.addProperty("fileName", String.join(",", names));
        return ok("上传成功", data);
    }

    private JsonObject messages(Account account, Map<String, String> q) {
        long since = Long.parseLong(q.getOrDefault("lastUpdateTime", "0"));
        List<JsonObject> newer = new ArrayList<>();
        for (JsonObject message : account.messages) {
            if (message.get("createAt").getAsLong() > since) {
                newer.add(message);
            }
        }
        newer.sort((a, b) -> Long.compare(b.get("createAt").getAsLong(), a.get("createAt").getAsLong()));
        JsonArray data = new JsonArray();
        newer.forEach(data::add);
        return ok("", data);
    }

    // ------------------------------------------------------------------ content

    private long lastLearnTime(Account account, String sectionId) {
        long last = 0;
        for (JsonObject learn : learnTimes) {
            String itemSection = content.sectionOf(learn.get("practiseId").getAsString());
            if (account.userId.equals(learn.get("user_id").getAsString()) && sectionId.equals(itemSection)) {
                last = Math.max(last, Long.parseLong(learn.get("learnBeginTime").getAsString()));
            }
        }
        return last;
    }

    private JsonArray sections(Account account, String examTypeId) {
        JsonArray data = new JsonArray();
        for (JsonObject section : content.sections(examTypeId)) {
            JsonObject row = section.deepCopy();
            row.remove("examTypeId");
            row.addProperty("sectionStatus", bought(account, section.get("id").getAsString()) ? 1 : 0);
            row.addProperty("answerLastTime", lastLearnTime(account, section.get("id").getAsString()));
            data.add(row);
        }
        return data;
    }

    private boolean completed(Account account, String itemId) {
        for (JsonObject learn : learnTimes) {
            if (account.userId.equals(learn.get("user_id").getAsString())
                    && itemId.equals(learn.get("practiseId").getAsString())
                    && !"0".equals(learn.get("practiseType").getAsString())) {
                return true;
            }
        }
        return false;
    }

    private JsonArray items(Account account, String sectionId, String nameKey, String orderKey) {
        JsonArray data = new JsonArray();
        for (JsonObject item : content.items(sectionId)) {
            String id = item.get("id").getAsString();
            JsonObject row = new JsonObject();
            row.addProperty("id", id);
            row.addProperty(nameKey, item.get("name").getAsString());
            row.addProperty(orderKey, item.get("order").getAsInt());
            row.addProperty("buyOrNot", bought(account, id) ? 1 : 0);
            row.addProperty("publishUrl", baseUrl + "package/" + id + ".zip");
            row.addProperty("completeOrNot", completed(account, id) ? 1 : 0);
            row.addProperty("publishTime", item.get("publishTime").getAsLong());
            data.add(row);
        }
        return data;
    }

    // ------------------------------------------------------------------ matching

    private JsonObject applyMatch(Account account, Map<String, String> q) {
        String key = q.get("practiseId") + "|" + q.get("combatOrImitate");
        queues.values().forEach(queue -> queue.remove(account.userId));
        matches.remove(account.userId);
        List<String> queue = queues.computeIfAbsent(key, k -> new ArrayList<>());
        if (queue.isEmpty()) {
            queue.add(account.userId);
        } else {
            String first = queue.remove(0);
            matches.put(first, new Match(account.userId, "A", "B"));
            matches.put(account.userId, new Match(first, "B", "A"));
            log("matched " + first + " (A) with " + account.userId + " (B) on " + key);
        }
        return ok("申请匹配成功", new JsonObject());
    }

    private JsonObject matchResult(Account account) {
        Match match = matches.get(account.userId);
        if (match == null) {
            return fail("0002", "暂无匹配");
        }
        Account partner = accounts.get(match.partnerId);
        JsonObject matcher = new JsonObject();
        matcher.addProperty("yunxinToken", partner.yunxinToken);
        matcher.addProperty("ssoId", partner.yunxinAccid);
        matcher.addProperty("auHeadIcon", partner.headIcon);
        matcher.addProperty("auNickName", partner.nickName);
        matcher.addProperty("matchRole", match.partnerRole);
        matcher.addProperty("id", partner.userId);
        JsonObject data = new JsonObject();
        data.addProperty("role", match.role);
        data.add("matcher", matcher);
        return ok("匹配成功", data);
    }
}
