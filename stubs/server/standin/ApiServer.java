// Stand-in for the app's remote API (JSON over HTTP under api/): small, in memory, seeded from stubs/server/seed.json.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Every answer is computed from the in-memory state (loaded afresh from the seed at each start)
 * and the request: {"resultCode", "msg", "data": [...], "total" (paged lists)}. Routes are the
 * exact paths the app posts to; the state is guarded by this object's monitor.
 */
public final class ApiServer {
    private static final String SEED = "stubs/server/seed.json";
    private static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");
    private static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    private static final String JSON = "application/json; charset=utf-8";
    private static final String ANY_TYPE = "不限"; // item 0 of R.array.professions: no filter
    /** Paths answered without a session. */
    private static final Set<String> OPEN = Set.of("api/lawyer/Login", "api/lawyer/Register",
            "api/base/registCode", "api/base/getValiCode", "api/base/upPsw");
    private static final String[] TABLES = {"cfPower", "professions", "lawyers", "users", "comments",
            "visits", "questions", "questionReplies", "cases", "leaveMsgs", "leaveMsgReplies",
            "adminMsgs", "adminMsgReplies"};

    private interface Route { JSONObject answer(Req q) throws JSONException; }

    /** One request: its form fields (text parts of a multipart body too), its file part and session. */
    private static final class Req {
        final Map<String, String> p = new HashMap<>();
        byte[] file;
        String sid, setCookie;

        String s(String key) { String v = p.get(key); return v == null ? "" : v.trim(); }

        boolean blank(String... keys) {
            for (String k : keys) if (s(k).isEmpty()) return true;
            return false;
        }

        /** The number, the fallback when absent, or -1 when it is no number. */
        int num(String key, int fallback) {
            if (s(key).isEmpty()) return fallback;
            try { return Integer.parseInt(s(key)); } catch (NumberFormatException e) { return -1; }
        }
    }

    private final Map<String, List<JSONObject>> db = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();      // relative path -> bytes
    private final Map<String, String> sessions = new HashMap<>();   // SESSIONID -> lawyerId, until Logout
    private final Map<String, String> current = new HashMap<>();    // lawyerId -> its one live SESSIONID
    private final Map<String, String> inbox = new HashMap<>();      // mobile -> last code "sent by SMS"
    private final Map<String, String> resetTags = new HashMap<>();  // loginName -> tag from getValiCode
    private final Map<String, Route> routes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer http;
    private final ExecutorService pool;
    private int lastId, uploads;

    private ApiServer(int port) throws IOException, JSONException {
        load();
        routes();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in API");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::serve);
        http.start();
    }

    public static ApiServer start(int port) {
        try {
            return new ApiServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (JSONException e) {
            throw new IllegalStateException("bad seed " + SEED, e);
        }
    }

    public int port() { return http.getAddress().getPort(); }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The stand-in's phone inbox: the last code sent to that mobile, or null. */
    public synchronized String smsTo(String mobile) { return inbox.get(mobile); }

    public static void main(String[] args) throws InterruptedException {
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, UTF_8));
        ApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stand-in API listening on http://127.0.0.1:" + server.port() + "/");
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- state

    private void load() throws IOException, JSONException {
        String text = Files.readString(Path.of(SEED), UTF_8).replaceFirst("^(\\s*//[^\n]*\n)+", "");
        JSONObject seed = new JSONObject(text);
        for (String table : TABLES) {
            List<JSONObject> rows = new ArrayList<>();
            JSONArray array = seed.getJSONArray(table);
            for (int i = 0; i < array.length(); i++) {
                JSONObject row = array.getJSONObject(i);
                if (row.has("addTime")) row.put("addTime", seconds(row.getString("addTime")));
                for (Iterator<String> keys = row.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    if (key.endsWith("Id") && row.get(key) instanceof Integer) { // new rows get ids above all of these
                        lastId = Math.max(lastId, row.getInt(key));
                    }
                }
                rows.add(row);
            }
            db.put(table, rows);
        }
        JSONObject seedFiles = seed.optJSONObject("files");
        if (seedFiles != null) {
            for (Iterator<String> keys = seedFiles.keys(); keys.hasNext(); ) {
                String path = keys.next();
                files.put(path, Base64.getDecoder().decode(seedFiles.getString(path)));
            }
        }
    }

    private static long seconds(String minute) {
        return LocalDateTime.parse(minute, MINUTE).atZone(ZONE).toEpochSecond();
    }

    private static long now() { return Instant.now().getEpochSecond(); }

    private static String nowMinute() { return LocalDateTime.now(ZONE).format(MINUTE); }

    private List<JSONObject> rows(String table) { return db.get(table); }

    /** The row whose key has this value (ids compare as text), or null. */
    private JSONObject find(String table, String key, String value) {
        for (JSONObject row : rows(table)) if (!value.isEmpty() && value.equals(row.optString(key))) return row;
        return null;
    }

    private List<JSONObject> where(String table, String key, String value) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject row : rows(table)) if (value.equals(row.optString(key))) found.add(row);
        return found;
    }

    private JSONObject add(String table, JSONObject row) {
        rows(table).add(row);
        return row;
    }

    private String token() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) hex.append(String.format("%02x", b));
        return hex.toString();
    }

    /**
     * No text message leaves the machine: the random code, zero-padded to six digits (42 becomes
     * "000042"), is kept in inbox for smsTo and the register check and printed to standard output.
     * A real SMS service would deliver it to the phone.
     */
    private String sendSms(String mobile) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        inbox.put(mobile, code);
        System.out.println("[SMS to " + mobile + "] 验证码 " + code);
        return code;
    }

    // ---------------------------------------------------------------- answers and views

    private static JSONObject answer(int code, String msg) throws JSONException {
        return new JSONObject().put("resultCode", code).put("msg", msg).put("data", new JSONArray());
    }

    private static JSONObject ok(JSONObject... items) throws JSONException {
        JSONObject a = answer(1, "ok");
        for (JSONObject item : items) a.getJSONArray("data").put(item);
        return a;
    }

    /** Page `index` (from 1) of `size` views, newest first (addTime, then id); total = all of them. */
    private static JSONObject page(Req q, List<JSONObject> views, String idKey) throws JSONException {
        int index = q.num("index", 1), size = q.num("size", 8);
        if (index < 1 || size < 1) return answer(0, "参数错误");
        views.sort(Comparator.comparingLong((JSONObject v) -> v.optLong("addTime"))
                .thenComparingLong(v -> v.optLong(idKey)).reversed());
        JSONObject a = ok();
        for (long i = (long) (index - 1) * size; i < Math.min(views.size(), (long) index * size); i++) {
            a.getJSONArray("data").put(views.get((int) i));
        }
        return a.put("total", views.size());
    }

    private static JSONObject pick(JSONObject row, String... keys) throws JSONException {
        JSONObject v = new JSONObject();
        for (String k : keys) v.put(k, row.has(k) ? row.get(k) : "");
        return v;
    }

    private JSONObject user(JSONObject row) {
        JSONObject u = find("users", "userId", row.optString("userId"));
        return u == null ? new JSONObject() : u;
    }

    private JSONObject lawyerInfo(JSONObject l) throws JSONException {
        String id = l.optString("lawyerId");
        JSONObject v = pick(l, "infoId", "lawyerId", "lawyerName", "lawyerFoto", "sex", "age", "workTime",
                "lawOffice", "introduction", "licenseImage1", "licenseImage2", "licenseImage3", "licenseImage4",
                "longitude", "latitude", "specialtyInfo", "cfId", "province", "city", "address", "bank",
                "bankAccountNumber");
        v.put("mobilePhone", l.optString("mobile"))
                .put("consultation", where("questionReplies", "lawyerId", id).size())
                .put("caseNum", where("cases", "lawyerId", id).size())
                .put("commentNum", where("comments", "lawyerId", id).size());
        JSONArray fees = new JSONArray();
        for (JSONObject fee : rows("cfPower")) fees.put(pick(fee, "cfId", "cfName"));
        return v.put("cfPower", fees);
    }

    private JSONObject comment(JSONObject c) throws JSONException {
        JSONObject u = user(c);
        return pick(c, "addTime", "commentId", "content", "lawyerId", "replyAddTime", "replyContent", "userId")
                .put("status", c.optString("replyContent").isEmpty() ? "0" : "1")
                .put("userFoto", u.optString("userFoto")).put("userName", u.optString("userName"));
    }

    private static JSONObject caseView(JSONObject c) throws JSONException {
        return pick(c, "addTime", "caseFile", "caseId", "caseName", "caseTypeId", "lawyerId", "caseContent");
    }

    private static JSONObject question(JSONObject q) throws JSONException {
        return pick(q, "addTime", "content", "questionId", "questionName", "questionTypeId", "userId");
    }

    private JSONObject questionReply(JSONObject r) throws JSONException {
        JSONObject l = find("lawyers", "lawyerId", r.optString("lawyerId"));
        return pick(r, "addTime", "content", "lawyerId", "questionId", "replyId")
                .put("lawyerName", l == null ? "" : l.optString("lawyerName"))
                .put("lawyerFoto", l == null ? "" : l.optString("lawyerFoto"));
    }

    private JSONObject visit(JSONObject h) throws JSONException {
        JSONObject u = user(h);
        return pick(h, "addTime", "historyId", "lawyerId", "userId")
                .put("sex", u.optString("sex")).put("userFoto", u.optString("userFoto"))
                .put("userName", u.optString("userName"));
    }

    /** A message thread as listed: its opening (oldest) message gives content and addTime. */
    private JSONObject thread(JSONObject t) throws JSONException {
        JSONObject first = null;
        for (JSONObject m : where("leaveMsgReplies", "msgId", t.optString("msgId"))) {
            if (first == null || m.optLong("addTime") < first.optLong("addTime")) first = m;
        }
        JSONObject u = user(t);
        return pick(t, "msgId", "userId", "lawyerId")
                .put("content", first == null ? "" : first.optString("content"))
                .put("addTime", first == null ? 0 : first.optLong("addTime"))
                .put("userName", u.optString("userName")).put("userFoto", u.optString("userFoto"));
    }

    // ---------------------------------------------------------------- routes

    private void routes() {
        routes.put("api/lawyer/Login", this::login);
        routes.put("api/lawyer/Logout", this::logout);
        routes.put("api/lawyer/Register", this::register);
        routes.put("api/base/registCode", this::registCode);
        routes.put("api/base/getValiCode", this::getValiCode);
        routes.put("api/base/upPsw", this::upPsw);
        routes.put("api/lawyer/SearchLawyerInfo", this::searchLawyerInfo);
        routes.put("api/lawyer/UpdateBasicInfo", this::updateBasicInfo);
        routes.put("api/lawyer/UpdateDetailInfo", this::updateDetailInfo);
        routes.put("api/lawyer/UpdateFoto", this::updateFoto);
        routes.put("api/lawyer/UpdateLicense", this::updateLicense);
        routes.put("api/user/SearchUserInfo", this::searchUserInfo);
        routes.put("api/user/SearchLawyerComment", this::searchLawyerComment);
        routes.put("api/lawyer/SearchCommentInfo", this::searchCommentInfo);
        routes.put("api/lawyer/AddCommentReply", this::addCommentReply);
        routes.put("api/user/SearchLawyersCase", this::searchLawyersCase);
        routes.put("api/lawyer/SearchCase", this::searchCase);
        routes.put("api/lawyer/DeleteLawyersCase", this::deleteLawyersCase);
        routes.put("api/lawyer/SearchQuestion", this::searchQuestion);
        routes.put("api/user/SearchQuestionDetail", this::searchQuestionDetail);
        routes.put("api/user/SearchQuestionReply", this::searchQuestionReply);
        routes.put("api/lawyer/AddQuestionReply", this::addQuestionReply);
        routes.put("api/lawyer/SearchRecordHistory", this::searchRecordHistory);
        routes.put("api/lawyer/SearchLeaveMsg", this::searchLeaveMsg);
        routes.put("api/lawyer/SearchLeaveMsgDetail", this::searchLeaveMsgDetail);
        routes.put("api/lawyer/AddLeaveMsgReply", this::addLeaveMsgReply);
        routes.put("api/lawyer/DeleteLeaveMsg", this::deleteLeaveMsg);
        routes.put("api/lawyer/SearchAdminMsg", this::searchAdminMsg);
        routes.put("api/lawyer/AddAdminMsg", this::addAdminMsg);
        routes.put("api/lawyer/SearchAdminMsgReply", this::searchAdminMsgReply);
        routes.put("api/lawyer/AddAdminMsgReply", this::addAdminMsgReply);
    }

    /** null when the call may go on; otherwise the refusal (-1 no session, 99 replaced by a later Login). */
    private JSONObject gate(String path, Req q) throws JSONException {
        if (OPEN.contains(path)) return null;
        String lawyer = q.sid == null ? null : sessions.get(q.sid);
        if (lawyer == null) return answer(-1, "请先登录");
        if (!q.sid.equals(current.get(lawyer))) return answer(99, "您的账号在异地登录");
        return null;
    }

    // --- accounts

    private JSONObject login(Req q) throws JSONException {
        if (q.blank("loginName", "password")) return answer(0, "请输入用户名和密码");
        JSONObject l = find("lawyers", "loginName", q.s("loginName"));
        if (l == null || !q.s("password").equals(l.optString("password"))) return answer(2, "用户名或密码错误");
        String sid = token(), id = l.optString("lawyerId");
        sessions.put(sid, id); // the session it replaces stays known, so that it answers 99
        current.put(id, sid);
        q.setCookie = "SESSIONID=" + sid + "; Path=/";
        return ok(pick(l, "lawyerId", "lawyerName", "mobile", "status", "lawyerFoto", "loginName").put("tag", "lawyer"));
    }

    private JSONObject logout(Req q) throws JSONException {
        String lawyer = sessions.remove(q.sid);
        current.remove(lawyer, q.sid);
        return answer(1, "ok");
    }

    private JSONObject register(Req q) throws JSONException {
        if (q.blank("loginName", "password", "mobile", "lawOffice", "longitude", "latitude", "province", "city", "address")) {
            return answer(0, "请填写完整的注册信息");
        }
        if (find("lawyers", "loginName", q.s("loginName")) != null) return answer(2, "用户名已存在");
        if (find("lawyers", "mobile", q.s("mobile")) != null) return answer(3, "手机号已被注册");
        if (!q.s("code").equals(inbox.get(q.s("mobile")))) return answer(4, "验证码错误");
        double lng = number(q.s("longitude")), lat = number(q.s("latitude"));
        if (Double.isNaN(lng) || Double.isNaN(lat)) return answer(0, "位置信息有误");
        JSONObject l = pick(new JSONObject(), "lawyerName", "lawyerFoto", "sex", "age", "workTime", "introduction",
                "licenseImage1", "licenseImage2", "licenseImage3", "licenseImage4", "specialtyInfo", "bank",
                "bankAccountNumber");
        add("lawyers", l.put("lawyerId", ++lastId).put("infoId", ++lastId).put("status", "0").put("cfId", 0)
                .put("loginName", q.s("loginName")).put("password", q.s("password")).put("mobile", q.s("mobile"))
                .put("lawOffice", q.s("lawOffice")).put("longitude", lng).put("latitude", lat)
                .put("province", q.s("province")).put("city", q.s("city")).put("address", q.s("address")));
        return answer(1, "ok");
    }

    private static double number(String s) {
        try {
            double d = Double.parseDouble(s);
            return Double.isFinite(d) ? d : Double.NaN;
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    private JSONObject registCode(Req q) throws JSONException {
        if (q.blank("mobile")) return answer(0, "请输入手机号");
        sendSms(q.s("mobile"));
        return answer(1, "ok");
    }

    private JSONObject getValiCode(Req q) throws JSONException {
        if (q.blank("uname", "mobile")) return answer(500, "参数错误");
        JSONObject l = find("lawyers", "loginName", q.s("uname"));
        if (l == null || !q.s("mobile").equals(l.optString("mobile"))) return answer(2, "用户名与手机号不匹配");
        String tag = token();
        resetTags.put(q.s("uname"), tag);
        return ok(new JSONObject().put("code", sendSms(q.s("mobile"))).put("tag", tag).put("time", now()));
    }

    private JSONObject upPsw(Req q) throws JSONException {
        if (q.blank("uname", "psw", "tag")) return answer(500, "参数错误");
        JSONObject l = find("lawyers", "loginName", q.s("uname"));
        if (l == null || !q.s("tag").equals(resetTags.get(q.s("uname")))) return answer(400, "验证信息已失效");
        l.put("password", q.s("psw"));
        resetTags.remove(q.s("uname"));
        return answer(1, "ok");
    }

    // --- profile

    private JSONObject searchLawyerInfo(Req q) throws JSONException {
        JSONObject l = find("lawyers", "lawyerId", q.s("lawyerId"));
        return l == null ? answer(0, "律师不存在") : ok(lawyerInfo(l));
    }

    private JSONObject updateBasicInfo(Req q) throws JSONException {
        if (q.blank("lawyerId", "lawyerName", "mobilePhone")) return answer(0, "姓名和手机号不能为空");
        JSONObject l = find("lawyers", "lawyerId", q.s("lawyerId"));
        if (l == null) return answer(0, "律师不存在");
        JSONObject holder = find("lawyers", "mobile", q.s("mobilePhone"));
        if (holder != null && holder != l) return answer(3, "手机号已被注册");
        l.put("lawyerName", q.s("lawyerName")).put("mobile", q.s("mobilePhone"));
        if (q.s("sex").equals("0") || q.s("sex").equals("1")) l.put("sex", q.s("sex"));
        if (find("cfPower", "cfId", q.s("cfId")) != null) l.put("cfId", Integer.parseInt(q.s("cfId")));
        for (String k : new String[] {"workTime", "lawOffice", "province", "city", "address"}) {
            if (!q.s(k).isEmpty()) l.put(k, q.s(k));
        }
        for (String k : new String[] {"longitude", "latitude"}) { // "0" or garbage: position unchanged
            double d = number(q.s(k));
            if (!Double.isNaN(d) && d != 0) l.put(k, d);
        }
        return answer(1, "ok");
    }

    private JSONObject updateDetailInfo(Req q) throws JSONException {
        JSONObject l = find("lawyers", "lawyerId", q.s("lawyerId"));
        if (l == null) return answer(0, "律师不存在");
        for (String k : new String[] {"specialtyInfo", "bank", "bankAccountNumber", "introduction"}) {
            if (q.p.containsKey(k)) l.put(k, k.equals("introduction") ? q.p.get(k) : q.s(k)); // keeps the indent
        }
        return answer(1, "ok");
    }

    private JSONObject updateFoto(Req q) throws JSONException {
        JSONObject l = find("lawyers", "lawyerId", q.s("lawyerId"));
        if (l == null || q.file == null) return answer(0, "上传失败");
        l.put("lawyerFoto", store(l, q.file));
        return answer(1, "ok");
    }

    private JSONObject updateLicense(Req q) throws JSONException {
        JSONObject l = find("lawyers", "lawyerId", q.s("lawyerId"));
        String image = q.s("imageId");
        if (l == null || q.file == null || !image.matches("[1-4]")) return answer(0, "上传失败");
        l.put("licenseImage" + image, store(l, q.file));
        return answer(1, "ok");
    }

    private String store(JSONObject lawyer, byte[] bytes) {
        String path = "upload/" + lawyer.optString("lawyerId") + "/" + ++uploads + ".jpg";
        files.put(path, bytes);
        return path;
    }

    private JSONObject searchUserInfo(Req q) throws JSONException {
        JSONObject u = find("users", "userId", q.s("userId"));
        if (u == null) return answer(0, "用户不存在");
        return ok(pick(u, "age", "email", "infoId", "mobile1", "mobile2", "mobile3", "mobile4", "position", "sex",
                "userFoto", "userName"));
    }

    /** A list owned by a lawyer: 0 when the lawyer is unknown. */
    private JSONObject lawyersPage(Req q, String table, String idKey, ViewOf view) throws JSONException {
        if (find("lawyers", "lawyerId", q.s("lawyerId")) == null) return answer(0, "律师不存在");
        List<JSONObject> views = new ArrayList<>();
        for (JSONObject row : where(table, "lawyerId", q.s("lawyerId"))) views.add(view.of(row));
        return page(q, views, idKey);
    }

    private interface ViewOf { JSONObject of(JSONObject row) throws JSONException; }

    // --- comments

    private JSONObject searchLawyerComment(Req q) throws JSONException {
        return lawyersPage(q, "comments", "commentId", this::comment);
    }

    private JSONObject searchCommentInfo(Req q) throws JSONException {
        JSONObject c = find("comments", "commentId", q.s("commentId"));
        return c == null ? answer(0, "评论不存在") : ok(comment(c));
    }

    private JSONObject addCommentReply(Req q) throws JSONException {
        if (q.blank("lawyerId", "commentId", "content")) return answer(0, "请输入回复内容");
        JSONObject c = find("comments", "commentId", q.s("commentId"));
        if (c == null || !q.s("lawyerId").equals(c.optString("lawyerId"))) return answer(0, "评论不存在");
        if (!c.optString("replyContent").isEmpty()) return answer(2, "已回复");
        c.put("replyContent", q.s("content")).put("replyAddTime", nowMinute());
        return answer(1, "ok");
    }

    // --- cases

    private JSONObject searchLawyersCase(Req q) throws JSONException {
        return lawyersPage(q, "cases", "caseId", ApiServer::caseView);
    }

    private JSONObject searchCase(Req q) throws JSONException {
        JSONObject c = find("cases", "caseId", q.s("caseId"));
        if (c == null) return answer(0, "案例不存在");
        return ok(caseView(c)).put("total", where("cases", "lawyerId", c.optString("lawyerId")).size());
    }

    private JSONObject deleteLawyersCase(Req q) throws JSONException {
        JSONObject c = find("cases", "caseId", q.s("caseId"));
        if (c == null) return answer(0, "案例不存在");
        rows("cases").remove(c);
        return answer(1, "ok");
    }

    // --- questions

    private JSONObject searchQuestion(Req q) throws JSONException {
        if (q.blank("questionType")) return answer(0, "请选择问题类型");
        JSONObject type = find("professions", "name", q.s("questionType"));
        boolean any = q.s("questionType").equals(ANY_TYPE);
        List<JSONObject> views = new ArrayList<>();
        for (JSONObject question : rows("questions")) {
            if (any || type != null && type.optString("questionTypeId").equals(question.optString("questionTypeId"))) {
                views.add(question(question));
            }
        }
        return page(q, views, "questionId");
    }

    private JSONObject searchQuestionDetail(Req q) throws JSONException {
        JSONObject question = find("questions", "questionId", q.s("questionId"));
        if (question == null) return answer(0, "问题不存在");
        return ok(question(question).put("userName", user(question).optString("userName")));
    }

    private JSONObject searchQuestionReply(Req q) throws JSONException {
        if (find("questions", "questionId", q.s("questionId")) == null) return answer(0, "问题不存在");
        List<JSONObject> views = new ArrayList<>();
        for (JSONObject r : where("questionReplies", "questionId", q.s("questionId"))) views.add(questionReply(r));
        return page(q, views, "replyId");
    }

    private JSONObject addQuestionReply(Req q) throws JSONException {
        if (q.blank("lawyerId", "questionId", "content")) return answer(0, "请输入回复内容");
        JSONObject l = find("lawyers", "lawyerId", q.s("lawyerId"));
        JSONObject question = find("questions", "questionId", q.s("questionId"));
        if (l == null || question == null) return answer(0, "问题不存在");
        add("questionReplies", new JSONObject().put("replyId", ++lastId).put("questionId", question.get("questionId"))
                .put("lawyerId", l.get("lawyerId")).put("addTime", now()).put("content", q.s("content")));
        return answer(1, "ok");
    }

    // --- visits

    private JSONObject searchRecordHistory(Req q) throws JSONException {
        return lawyersPage(q, "visits", "historyId", this::visit);
    }

    // --- messages from users

    private JSONObject searchLeaveMsg(Req q) throws JSONException {
        return lawyersPage(q, "leaveMsgs", "msgId", this::thread);
    }

    private JSONObject searchLeaveMsgDetail(Req q) throws JSONException {
        if (find("leaveMsgs", "msgId", q.s("msgId")) == null) return answer(0, "留言不存在");
        List<JSONObject> views = new ArrayList<>();
        for (JSONObject m : where("leaveMsgReplies", "msgId", q.s("msgId"))) {
            views.add(pick(m, "replyId", "msgId", "content", "addTime", "sendType"));
        }
        return page(q, views, "replyId");
    }

    private JSONObject addLeaveMsgReply(Req q) throws JSONException {
        if (q.blank("msgId", "content")) return answer(0, "请输入留言内容");
        JSONObject t = find("leaveMsgs", "msgId", q.s("msgId"));
        if (t == null) return answer(0, "留言不存在");
        add("leaveMsgReplies", new JSONObject().put("replyId", ++lastId).put("msgId", t.get("msgId"))
                .put("sendType", 2).put("addTime", now()).put("content", q.s("content")));
        return answer(1, "ok");
    }

    private JSONObject deleteLeaveMsg(Req q) throws JSONException {
        JSONObject t = find("leaveMsgs", "msgId", q.s("msgId"));
        if (t == null) return answer(0, "留言不存在");
        rows("leaveMsgs").remove(t);
        rows("leaveMsgReplies").removeAll(where("leaveMsgReplies", "msgId", q.s("msgId")));
        return answer(1, "ok");
    }

    // --- customer service

    private JSONObject searchAdminMsg(Req q) throws JSONException {
        return lawyersPage(q, "adminMsgs", "queId",
                m -> pick(m, "queId", "lawyerId", "title", "content", "addTime"));
    }

    private JSONObject addAdminMsg(Req q) throws JSONException {
        if (q.blank("lawyerId", "title", "content")) return answer(0, "请输入标题和内容");
        JSONObject l = find("lawyers", "lawyerId", q.s("lawyerId"));
        if (l == null) return answer(0, "律师不存在");
        add("adminMsgs", new JSONObject().put("queId", ++lastId).put("lawyerId", l.get("lawyerId"))
                .put("addTime", now()).put("title", q.s("title")).put("content", q.s("content")));
        return answer(1, "ok");
    }

    private JSONObject searchAdminMsgReply(Req q) throws JSONException {
        if (find("adminMsgs", "queId", q.s("queId")) == null) return answer(0, "问题不存在");
        List<JSONObject> views = new ArrayList<>();
        for (JSONObject m : where("adminMsgReplies", "queId", q.s("queId"))) {
            views.add(pick(m, "msgId", "queId", "sendType", "content", "admin", "addTime"));
        }
        return page(q, views, "msgId");
    }

    private JSONObject addAdminMsgReply(Req q) throws JSONException {
        if (q.blank("queId", "content")) return answer(0, "请输入回复内容");
        JSONObject t = find("adminMsgs", "queId", q.s("queId"));
        if (t == null) return answer(0, "问题不存在");
        add("adminMsgReplies", new JSONObject().put("msgId", ++lastId).put("queId", t.get("queId"))
                .put("sendType", 2).put("admin", "").put("addTime", now()).put("content", q.s("content")));
        return answer(1, "ok");
    }

    // ---------------------------------------------------------------- HTTP

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            if (path.startsWith("upload/")) {
                byte[] bytes;
                synchronized (this) { bytes = files.get(path); }
                if (bytes == null) send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(UTF_8));
                else send(ex, 200, imageType(bytes), bytes);
                return;
            }
            Route route = routes.get(path);
            if (route == null) {
                send(ex, 404, "text/plain; charset=utf-8", ("no such path: /" + path).getBytes(UTF_8));
                return;
            }
            Req q = request(ex);
            JSONObject answer;
            synchronized (this) {
                answer = gate(path, q);
                if (answer == null) answer = route.answer(q);
            }
            if (q.setCookie != null) ex.getResponseHeaders().add("Set-Cookie", q.setCookie);
            send(ex, 200, JSON, answer.toString().getBytes(UTF_8));
        } catch (IllegalArgumentException e) { // malformed form encoding
            send(ex, 400, "text/plain; charset=utf-8", String.valueOf(e.getMessage()).getBytes(UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) { out.write(body); }
        }
    }

    private static String imageType(byte[] b) {
        if (b.length > 3 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') return "image/png";
        if (b.length > 2 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8) return "image/jpeg";
        if (b.length > 2 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F') return "image/gif";
        return "application/octet-stream";
    }

    /** Fields from the query and the body (url-encoded or multipart), and the SESSIONID cookie. */
    private static Req request(HttpExchange ex) throws IOException {
        Req q = new Req();
        form(ex.getRequestURI().getRawQuery(), q);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
            String boundary = param(type, "boundary");
            if (boundary != null) multipart(body, boundary, q);
        } else {
            form(new String(body, UTF_8), q);
        }
        for (String header : ex.getRequestHeaders().getOrDefault("Cookie", List.of())) {
            for (String cookie : header.split(";")) {
                if (cookie.trim().startsWith("SESSIONID=")) q.sid = cookie.trim().substring("SESSIONID=".length());
            }
        }
        return q;
    }

    private static void form(String text, Req q) {
        if (text == null) return;
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            q.p.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), UTF_8));
        }
    }

    /** A parameter of a header value like `form-data; name="a"; filename="b.jpg"`, unquoted; or null. */
    private static String param(String header, String name) {
        for (String part : header.split(";")) {
            int eq = part.indexOf('=');
            if (eq > 0 && part.substring(0, eq).trim().equalsIgnoreCase(name)) {
                return part.substring(eq + 1).trim().replaceAll("^\"|\"$", "");
            }
        }
        return null;
    }

    /**
     * Binary-safe multipart/form-data: parts lie between "--boundary" lines (CRLF or LF); the part
     * with a filename is the file, whatever its field name; the other parts are text fields.
     */
    private static void multipart(byte[] body, String boundary, Req q) {
        byte[] b = new byte[body.length + 1]; // a leading LF lets the first delimiter match like the others
        b[0] = '\n';
        System.arraycopy(body, 0, b, 1, body.length);
        byte[] delimiter = ("\n--" + boundary).getBytes(ISO_8859_1);
        int at = indexOf(b, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length;
            if (start + 1 < b.length && b[start] == '-' && b[start + 1] == '-') break; // closing delimiter
            while (start < b.length && b[start] != '\n') start++;
            int next = indexOf(b, delimiter, ++start);
            if (next < 0) break;
            int end = next > start && b[next - 1] == '\r' ? next - 1 : next;
            part(b, start, end, q);
            at = next;
        }
    }

    private static void part(byte[] b, int start, int end, Req q) {
        int split = indexOf(b, "\r\n\r\n".getBytes(ISO_8859_1), start), gap = 4;
        int lf = indexOf(b, "\n\n".getBytes(ISO_8859_1), start);
        if (split < 0 || split > end || lf >= 0 && lf < split) { split = lf; gap = 2; }
        if (split < 0 || split > end) return;
        String name = null, filename = null;
        for (String line : new String(b, start, split - start, UTF_8).split("\r?\n")) {
            if (line.toLowerCase().startsWith("content-disposition:")) {
                name = param(line, "name");
                filename = param(line, "filename");
            }
        }
        int from = Math.min(split + gap, end);
        if (filename != null) {
            if (q.file == null && end > from) q.file = Arrays.copyOfRange(b, from, end);
        } else if (name != null) {
            q.p.put(name, new String(b, from, end - from, UTF_8));
        }
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }
}
