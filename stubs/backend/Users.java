// Replacement back end, user server part (:8888): login, real name, licence, messages, news, feedback, pages.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static backend.BackEnd.BASE;
import static backend.BackEnd.err;
import static backend.BackEnd.esc;
import static backend.BackEnd.html;
import static backend.BackEnd.obj;
import static backend.BackEnd.ok;

class Users {
    static final long MINUTE = 60 * 1000L, DAY = 24 * 60 * MINUTE;
    /** Time a real-name or licence application waits for review, and a feedback for its reply. */
    static final long REVIEW_MS = 10 * MINUTE, REPLY_MS = 30 * MINUTE, CODE_MS = 10 * MINUTE;

    static class User {
        String id, phone, code, userType = "Personal";
        String realStatus = "NotRealName", name = "", idNumber = "", failReason = "";
        long waitUntil, reviewAt;
        String carStatus, carFail = "", archiveNo = "";
        long carReviewAt;
        int localPurse = 2000, commonPurse = 0;
        final List<Map<String, Object>> messages = new ArrayList<>();
        final List<String[]> contacts = new ArrayList<>();
        final List<Map<String, Object>> tickets = new ArrayList<>();
        final List<Map<String, Object>> refunds = new ArrayList<>();
    }

    static class Feedback {
        String id, userId, serviceType, description, content, bicycleNumber, reply = "";
        String[] pictureIds;
        long insTime, replyTime;
    }

    private final BackEnd be;
    private final Map<String, User> byId = new HashMap<>();
    private final Map<String, String> idByPhone = new HashMap<>();
    private final Map<String, Object[]> signs = new HashMap<>();
    private final Map<String, Object[]> sms = new HashMap<>();
    private final Map<String, BackEnd.Part> pictures = new HashMap<>();
    private final List<Feedback> feedbacks = new ArrayList<>();
    private final Map<String, Map<String, Object>> messages = new HashMap<>();
    private final JsonObject app = BackEnd.data("app").getAsJsonObject();
    private int serial = 100;

    Users(BackEnd be) {
        this.be = be;
    }

    String lastSmsCode(String phone) {
        Object[] s = sms.get(phone);
        return s == null ? null : (String) s[0];
    }

    User byPhone(String phone) {
        String id = idByPhone.get(phone);
        return id == null ? null : refresh(byId.get(id));
    }

    User get(String id) {
        User u = byId.get(id);
        return u == null ? null : refresh(u);
    }

    /** The caller: the userId parameter, else the Basic header (its code must match). */
    User user(BackEnd.Req r) {
        User u = byId.get(r.p("userId"));
        if (u == null) {
            String[] b = BackEnd.basic(r.auth);
            u = b == null ? null : byId.get(b[0]);
            if (u != null && !b[1].equals(u.code)) u = null;
        }
        return u == null ? null : refresh(u);
    }

    void message(User u, String type, String title, String content, long time) {
        String id = "M" + (++serial);
        Map<String, Object> m = obj("createTime", be.format(time, "yyyyMMddHHmmss"), "messageId", id, "type", type,
                "sortIndex", u.messages.size() + 1, "url", BASE + "/static/message.html?id=" + id, "title", title,
                "userId", u.id, "content", content);
        u.messages.add(m);
        messages.put(id, m);
    }

    /** Applies the reviews and replies whose time has come. */
    private User refresh(User u) {
        long now = be.now();
        if (u.realStatus.equals("InRealName") && now >= u.reviewAt) {
            if (validId(u.idNumber)) {
                u.realStatus = "RealName";
                message(u, "Other", "实名认证已通过", "您的实名认证已审核通过，可使用全部服务。", u.reviewAt);
            } else {
                u.realStatus = "RealNameFail";
                u.failReason = "身份证号码校验未通过，请核对后重新提交";
                message(u, "Other", "实名认证未通过", u.failReason, u.reviewAt);
            }
        }
        if ("InAuth".equals(u.carStatus) && now >= u.carReviewAt) {
            if (!u.realStatus.equals("RealName")) u.carFail = "请先完成实名认证";
            else if (!u.archiveNo.matches("\\d{12}")) u.carFail = "档案编号应为12位数字";
            else u.carFail = "";
            u.carStatus = u.carFail.isEmpty() ? "AuthSuccess" : "NotAuth";
            message(u, "Other", u.carFail.isEmpty() ? "驾驶证认证已通过" : "驾驶证认证未通过",
                    u.carFail.isEmpty() ? "您的驾驶证认证已通过，可使用共享汽车。" : u.carFail, u.carReviewAt);
        }
        for (Feedback f : feedbacks) {
            if (f.userId.equals(u.id) && f.replyTime == 0 && now >= f.insTime + REPLY_MS) {
                f.replyTime = f.insTime + REPLY_MS;
                f.reply = f.serviceType.equals("PublicBicycle")
                        ? "您反馈的自行车" + f.bicycleNumber + (f.content.isEmpty() ? "" : "（" + labels(f.content) + "）")
                        + "已安排维护人员检修，感谢您的反馈。"
                        : "您反馈的问题已收到并处理：" + f.description + "。感谢您的支持。";
                message(u, f.serviceType.equals("PublicBicycle") ? "Bicycle" : "Other", "您的反馈已处理", f.reply, f.replyTime);
            }
        }
        return u;
    }

    static boolean validId(String id) {
        if (id.matches("\\d{15}")) return true;
        if (!id.matches("\\d{17}[\\dXx]")) return false;
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * w[i];
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }

    private static String labels(String codes) {
        String[][] names = {{"LostKey", "钥匙丢失"}, {"CannotOpenLock", "无法开锁"}, {"TyreBroken", "轮胎损坏"},
                {"CushionLoose", "座垫松动"}, {"BrakeFailure", "刹车失灵"}, {"PedalScrewMissing", "脚踏螺丝缺失"},
                {"BearingAbnormalSound", "轴承异响"}, {"BellNotRing", "车铃不响"}};
        List<String> out = new ArrayList<>();
        for (String c : codes.split(",")) {
            for (String[] n : names) if (n[0].equals(c.trim())) out.add(n[1]);
        }
        return String.join("、", out);
    }

    private boolean sendSms(String phone) {
        String code = String.format("%06d", be.random.nextInt(1000000));
        sms.put(phone, new Object[]{code, be.now() + CODE_MS});
        // The login code is only printed to standard output and no text message reaches the phone,
        // unlike a real user server, which delivers it by SMS, so the code has to be read from
        // this console or through lastSmsCode.
        System.out.println("SMS to " + phone + ": 您的验证码是" + code + "，10分钟内有效。");
        return true;
    }

    private boolean smsMatches(String phone, String code) {
        Object[] s = sms.get(phone);
        return s != null && s[0].equals(code) && be.now() <= (Long) s[1];
    }

    private String tipMsg(User u) {
        return u.realStatus.equals("WaitRealName")
                ? "请于" + be.format(u.waitUntil, "yyyy-MM-dd") + "之前上传身份证照片，逾期账户将被冻结" : "";
    }

    private Map<String, Object> realName(User u) {
        boolean frozen = u.realStatus.equals("WaitRealName") && be.now() > u.waitUntil;
        return obj("userStatus", u.realStatus, "freeze", frozen ? "1" : "0", "name", u.name, "IDNumber", u.idNumber,
                "auditFailReason", u.failReason, "tipMsg", tipMsg(u),
                "realNameEndTime", u.waitUntil == 0 ? "" : be.format(u.waitUntil, "yyyy-MM-dd"));
    }

    /** The pictures of a comma list of ids, or null if one is unknown. */
    private List<String> pictureIds(String list) {
        List<String> ids = new ArrayList<>();
        for (String id : list.split(",")) {
            if (id.trim().isEmpty()) continue;
            if (!pictures.containsKey(id.trim())) return null;
            ids.add(id.trim());
        }
        return ids;
    }

    BackEnd.Reply handle(BackEnd.Req r) {
        String p = r.path;
        if (p.startsWith("/manage/picture/") && !p.equals("/manage/picture/upload")) {
            BackEnd.Part f = pictures.get(r.rawPath.substring(16).replace(".jpg", ""));
            return f == null ? null : new BackEnd.Reply(f.type == null ? "image/jpeg" : f.type, f.bytes);
        }
        if (p.startsWith("/download/") && p.endsWith(".apk")) {
            // No build of the app or of the wallet plugin is published here: an empty archive (an update of the
            // app is turned down by its signature check).
            return new BackEnd.Reply("application/vnd.android.package-archive", new byte[]{'P', 'K', 5, 6,
                    0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0});
        }
        if (p.startsWith("/static/") || p.startsWith("/wechat/") || p.startsWith("/advertisingmanagement/")
                || p.equals("/") || p.equals("/book")) {
            return page(r);
        }
        if (p.equals("/api/getcodeverify")) {
            String code = r.p("code").toLowerCase();
            if (code.isEmpty()) return err("A0001", "图片验证码为空");
            String sign = be.randomHex(32);
            signs.put(sign, new Object[]{code, be.now() + CODE_MS});
            return ok(obj("sign", sign));
        }
        if (p.equals("/api/sendnewlogincode") || p.equals("/api/sendlogincode")) {
            if (!r.p("phone").matches("1\\d{10}")) return err("A0002", "请填写正确的手机号");
            Object[] s = signs.get(r.p("sign"));
            if (s == null || be.now() > (Long) s[1] || !s[0].equals(r.p("code").toLowerCase())) {
                return err("A0003", "图片验证码失效");
            }
            sendSms(r.p("phone"));
            return ok(obj("phone", r.p("phone")));
        }
        if (p.equals("/api/sendchangecode")) {
            if (!r.p("phone").matches("1\\d{10}")) return err("A0002", "请填写正确的手机号");
            if (idByPhone.containsKey(r.p("phone"))) return err("A0016", "该手机号已被注册");
            sendSms(r.p("phone"));
            return ok(obj("phone", r.p("phone")));
        }
        if (p.equals("/api/codelogin")) {
            String phone = r.p("phone");
            if (!smsMatches(phone, r.p("code"))) return err("A0004", "验证码错误或已失效");
            sms.remove(phone);
            User u = byPhone(phone);
            if (u == null) {
                u = new User();
                u.id = String.valueOf(10000 + byId.size() + 1);
                u.phone = phone;
                byId.put(u.id, u);
                idByPhone.put(phone, u.id);
                message(u, "Other", "欢迎使用畅运", "欢迎使用畅运出行，完成实名认证后即可租用公共自行车和助力车。", be.now());
            }
            u.code = be.randomHex(32);
            return ok(obj("userId", u.id, "code", u.code, "userType", u.userType, "setPayPassword", "0"));
        }
        if (p.equals("/api/checkuserlogin")) {
            if (r.p("userId").isEmpty()) return err("A0001", "用户编号为空");
            User u = byId.get(r.p("userId"));
            if (u == null || u.code == null || !u.code.equals(r.p("code"))) return err("A0009", "您的登录信息已失效，请重新登录");
            return ok(obj("userId", u.id));
        }
        if (p.equals("/api/changephone")) {
            User u = byPhone(r.p("oldPhone"));
            String phone = r.p("newPhone");
            if (u == null) return err("A0009", "您的登录信息已失效，请重新登录");
            if (idByPhone.containsKey(phone)) return err("A0016", "该手机号已被注册");
            if (!smsMatches(phone, r.p("code"))) return err("A0004", "验证码错误或已失效");
            sms.remove(phone);
            idByPhone.remove(u.phone);
            idByPhone.put(phone, u.id);
            u.phone = phone;
            return ok(obj("status", 1, "msg", "修改成功", "userId", u.id, "userType", u.userType));
        }
        if (p.equals("/api/getnews")) return ok(news(r.p("type")));
        if (p.equals("/api/latestversion")) return ok(app.get("versions"));
        if (p.equals("/manage/picture/upload")) {
            BackEnd.Part f = r.files.get("file");
            if (f == null || f.bytes.length == 0) return err("A0013", "未收到图片");
            String id = "P" + (++serial);
            pictures.put(id, f);
            return ok(obj("pictureId", id, "pictureType", r.p("pictureType"), "url", BASE + "/manage/picture/" + id + ".jpg"));
        }
        User u = user(r);
        if (p.equals("/api/savefeedback")) return saveFeedback(r, u);
        if (p.equals("/api/getfeedbackdetail")) {
            for (Feedback f : feedbacks) {
                if (f.id.equals(r.p("feedbackId"))) {
                    refresh(byId.get(f.userId));
                    List<Object> one = new ArrayList<>();
                    one.add(feedback(f));
                    return ok(one);
                }
            }
            return err("A0017", "反馈不存在");
        }
        if (u == null) {
            return (" queryrealnameresult querysharedcarauth realname completerealname uploaddriverlicense noticesharecar getfeedback"
                    + " getmessage savefreeorder getfreeorder ").contains(" " + p.substring(p.lastIndexOf('/') + 1) + " ")
                    ? err("A0009", "您的登录信息已失效，请重新登录") : null;
        }
        switch (p) {
            case "/api/queryrealnameresult":
                return ok(realName(u));
            case "/api/querysharedcarauth":
                if (u.carStatus == null) return err("A0023", "您尚未提交驾驶证认证");
                return ok(obj("authStatus", u.carStatus, "authFailSeason", u.carFail));
            case "/api/realname": {
                if (u.realStatus.equals("InRealName")) return err("A0011", "实名认证正在审核中");
                if (u.realStatus.equals("RealName")) return err("A0015", "您已通过实名认证");
                if (r.p("name").isEmpty() || r.p("IDNumber").isEmpty()) return err("A0012", "姓名和身份证号不能为空");
                u.name = r.p("name");
                u.idNumber = r.p("IDNumber");
                u.failReason = "";
                List<String> pics = pictureIds(r.p("pictureIds"));
                if (pics != null && pics.size() >= 3) {
                    u.realStatus = "InRealName";
                    u.reviewAt = be.now() + REVIEW_MS;
                } else {
                    u.realStatus = "WaitRealName";
                    u.waitUntil = be.now() + 7 * DAY;
                }
                return ok(obj("userStatus", u.realStatus, "tipMsg", tipMsg(u),
                        "realNameEndTime", u.waitUntil == 0 ? "" : be.format(u.waitUntil, "yyyy-MM-dd")));
            }
            case "/api/completerealname": {
                if (u.realStatus.equals("InRealName")) return err("A0011", "实名认证正在审核中");
                if (u.realStatus.equals("RealName")) return err("A0015", "您已通过实名认证");
                if (u.idNumber.isEmpty()) return err("A0012", "请先提交姓名和身份证号");
                List<String> pics = pictureIds(r.p("pictureIds"));
                if (pics == null || pics.size() < 3) return err("A0014", "请上传身份证正面、反面和手持照片");
                u.realStatus = "InRealName";
                u.reviewAt = be.now() + REVIEW_MS;
                return ok(obj("userStatus", u.realStatus));
            }
            case "/api/uploaddriverlicense": {
                List<String> pics = pictureIds(r.p("pictureIds"));
                if (pics == null || pics.size() < 2) return err("A0014", "请上传驾驶证正面和反面照片");
                if (!r.p("receiveTime").matches("\\d{4}-\\d{2}-\\d{2}") || r.p("archiveNo").isEmpty()) {
                    return err("A0012", "请填写初次领证日期和档案编号");
                }
                u.archiveNo = r.p("archiveNo");
                u.carStatus = "InAuth";
                u.carFail = "";
                u.carReviewAt = be.now() + REVIEW_MS;
                return ok(obj("authStatus", u.carStatus));
            }
            case "/api/noticesharecar":
                System.out.println("shared-car operator told: user " + u.id + " sent " + r.p("pictureType") + " pictures");
                return ok(obj("userId", u.id));
            case "/api/getfeedback": {
                List<Object> out = new ArrayList<>();
                for (int i = feedbacks.size() - 1; i >= 0; i--) {
                    if (feedbacks.get(i).userId.equals(u.id) && out.size() < Math.max(1, parse(r.p("limit"), 16))) {
                        out.add(feedback(feedbacks.get(i)));
                    }
                }
                return ok(out);
            }
            case "/api/getmessage": {
                List<Map<String, Object>> out = new ArrayList<>(u.messages);
                Collections.reverse(out);
                return ok(out);
            }
            case "/api/savefreeorder": {
                if (r.p("name").isEmpty() || r.p("card").length() < 16 || r.p("bank").isEmpty()) {
                    return err("A0012", "退款信息不完整");
                }
                String id = r.p("orderId").isEmpty() ? "T" + be.format(be.now(), "yyyyMMddHHmmss") : r.p("orderId");
                u.refunds.add(obj("orderId", id, "createTime", be.now(), "name", r.p("name"), "card", r.p("card")));
                return ok(obj("orderId", id));
            }
            case "/api/getfreeorder": {
                List<Object> out = new ArrayList<>();
                int size = Math.max(1, parse(r.p("pageSize"), 10)), from = (Math.max(1, parse(r.p("limit"), 1)) - 1) * size;
                for (int i = u.refunds.size() - 1 - from; i >= 0 && out.size() < size; i--) {
                    Map<String, Object> f = u.refunds.get(i);
                    long t = (Long) f.get("createTime"), age = be.now() - t;
                    int status = age < DAY ? 0 : age < 3 * DAY ? 1 : u.name.isEmpty() || u.name.equals(f.get("name")) ? 2 : 3;
                    out.add(obj("orderId", f.get("orderId"), "createTime", be.format(t, "yyyy-MM-dd HH:mm:ss"),
                            "refundStatus", status));
                }
                return ok(out);
            }
            default:
                return null;
        }
    }

    static int parse(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    private BackEnd.Reply saveFeedback(BackEnd.Req r, User u) {
        String type = r.p("serviceType"), number = r.p("bicycleNumber");
        String fail = u == null ? "您的登录信息已失效，请重新登录"
                : type.equals("PublicBicycle") && !number.matches("\\d{8}") ? "请输入正确的自行车编号"
                : type.equals("PublicBicycle") && r.p("feedbackContent").isEmpty() && r.p("description").isEmpty() ? "请选择或描述故障"
                : !type.equals("PublicBicycle") && r.p("description").isEmpty() ? "请描述您遇到的问题" : null;
        List<String> pics = pictureIds(r.p("pictureIds"));
        if (fail == null && pics == null) fail = "图片不存在";
        if (fail != null) return BackEnd.json(obj("status", 0, "errCode", "A0012", "errMsg", fail));
        Feedback f = new Feedback();
        f.id = "F" + (++serial);
        f.userId = u.id;
        f.serviceType = type.isEmpty() ? "Other" : type;
        f.description = r.p("description");
        f.content = r.p("feedbackContent");
        f.bicycleNumber = number;
        f.pictureIds = pics.toArray(new String[0]);
        f.insTime = be.now();
        feedbacks.add(f);
        return BackEnd.json(obj("status", 1, "result", obj("feedbackId", f.id)));
    }

    private Map<String, Object> feedback(Feedback f) {
        List<String> urls = new ArrayList<>();
        for (String id : f.pictureIds) urls.add(BASE + "/manage/picture/" + id + ".jpg");
        return obj("feedbackId", f.id, "serviceType", f.serviceType, "bicycleNumber", f.bicycleNumber,
                "description", f.description, "feedbackContent", f.content,
                "feedbackStatus", f.replyTime == 0 ? "InTheProcessing" : "Processed",
                "insTime", be.format(f.insTime, "yyyy-MM-dd HH:mm:ss"), "replyContent", f.reply,
                "replyTime", f.replyTime == 0 ? "" : be.format(f.replyTime, "yyyy-MM-dd HH:mm:ss"), "pictureUrls", urls);
    }

    private List<Object> news(String type) {
        List<Object> out = new ArrayList<>();
        for (JsonElement e : app.getAsJsonArray("news")) {
            JsonObject n = e.getAsJsonObject();
            String t = n.get("type").getAsString();
            if (type.equals("All") || type.equals(t)) {
                out.add(obj("id", n.get("id").getAsString(), "create_time", n.get("create_time").getAsString(),
                        "title", n.get("title").getAsString(), "type", t,
                        "url", BASE + "/static/news/" + n.get("id").getAsString() + ".html"));
            }
        }
        return out;
    }

    // ---- web pages ----

    private BackEnd.Reply page(BackEnd.Req r) {
        String p = r.path;
        if (p.startsWith("/static/wechat/html/")) {
            JsonObject pg = app.getAsJsonObject("pages").getAsJsonObject(p.substring(20).replace(".html", "").toLowerCase());
            if (pg == null) return null;
            StringBuilder sb = new StringBuilder("<h1>" + esc(pg.get("title").getAsString()) + "</h1>");
            for (JsonElement e : pg.getAsJsonArray("paragraphs")) sb.append("<p>").append(esc(e.getAsString())).append("</p>");
            sb.append("<button onclick=\"if(window.hello)hello.showAndroid()\">我知道了</button>");
            return html(pg.get("title").getAsString(), sb.toString());
        }
        if (p.startsWith("/static/news/")) {
            for (JsonElement e : app.getAsJsonArray("news")) {
                JsonObject n = e.getAsJsonObject();
                if (p.equals("/static/news/" + n.get("id").getAsString().toLowerCase() + ".html")) {
                    return html(n.get("title").getAsString(), "<h1>" + esc(n.get("title").getAsString()) + "</h1><p><small>"
                            + esc(n.get("create_time").getAsString()) + "</small></p><p>" + esc(n.get("content").getAsString()) + "</p>");
                }
            }
            return null;
        }
        if (p.equals("/static/message.html")) {
            Map<String, Object> m = messages.get(r.p("id"));
            return m == null ? null : html((String) m.get("title"), "<h1>" + esc((String) m.get("title")) + "</h1><p>"
                    + esc((String) m.get("content")) + "</p>");
        }
        if (p.equals("/advertisingmanagement/advertisement/getad")) {
            StringBuilder sb = new StringBuilder("<div id=\"ad\" style=\"width:100%;aspect-ratio:" + parse(r.p("width"), 640)
                    + "/" + parse(r.p("height"), 260) + ";background:#2f9e6e;color:#fff;display:flex;align-items:center;"
                    + "justify-content:center;font-size:22px\"></div><script>var ads=[");
            for (Object o : news("All")) {
                Map<?, ?> n = (Map<?, ?>) o;
                sb.append(BackEnd.GSON.toJson(obj("t", n.get("title"), "u", n.get("url")))).append(',');
            }
            sb.append("],i=0,ad=document.getElementById('ad');function show(){if(ads.length)ad.textContent=ads[i%ads.length].t}")
                    .append("ad.onclick=function(){if(window.jsObj&&ads.length)jsObj.HtmlcallJava(ads[i%ads.length].u)};")
                    .append("show();setInterval(function(){i++;show()},4000);</script>");
            return html("广告", sb.toString().replace("margin:12px", "margin:0"));
        }
        if (p.startsWith("/wechat/ticketforjdt/")) return contacts(r);
        if (p.equals("/wechat/ticket/orderforjdt/list")) return ticketOrders(byId.get(r.p("userId")));
        if (p.equals("/") || p.equals("/book")) return tickets(r);
        return null;
    }

    /** Frequent contacts (passengers for coach tickets): the list, a form to add one, and the way back to the app. */
    private BackEnd.Reply contacts(BackEnd.Req r) {
        User u = byId.get(r.p("userId"));
        if (u == null) return html("常用联系人", "<p>请先登录</p>");
        if (r.path.endsWith("/savecontact") && !r.p("name").isEmpty() && Users.validId(r.p("idcard"))) {
            u.contacts.add(new String[]{r.p("name"), r.p("idcard"), r.p("phone")});
        }
        StringBuilder sb = new StringBuilder("<ul>");
        for (String[] c : u.contacts) sb.append("<li>").append(esc(c[0])).append(" ").append(esc(c[2])).append("</li>");
        sb.append("</ul><form action=\"saveContact\" method=\"post\"><input type=\"hidden\" name=\"userId\" value=\"")
                .append(u.id).append("\">姓名<input name=\"name\">身份证<input name=\"idcard\">手机<input name=\"phone\">")
                .append("<button>添加联系人</button></form><button onclick=\"hello.backToPersonalCenter()\">返回</button>");
        return html("常用联系人", sb.toString());
    }

    /** The coach-ticket site (tickets.example): books a route for one of the user's contacts. */
    private BackEnd.Reply tickets(BackEnd.Req r) {
        User u = byPhone(r.p("phonenum"));
        if (u == null) return html("汽车票", "<p>请先登录</p>");
        JsonArray routes = app.getAsJsonArray("coachRoutes");
        int ri = parse(r.p("route"), -1), ci = parse(r.p("contact"), -1);
        if (ri >= 0 && ri < routes.size() && ci >= 0 && ci < u.contacts.size()) {
            JsonObject ro = routes.get(ri).getAsJsonObject();
            u.tickets.add(obj("orderId", "C" + be.format(be.now(), "yyyyMMddHHmmss") + (++serial), "route",
                    ro.get("from").getAsString() + "→" + ro.get("to").getAsString() + " " + ro.get("time").getAsString(),
                    "passenger", u.contacts.get(ci)[0], "price", ro.get("price").getAsDouble()));
            return ticketOrders(u);
        }
        StringBuilder sb = new StringBuilder("<form action=\"book\" method=\"post\"><input type=\"hidden\" name=\"phonenum\" value=\""
                + esc(u.phone) + "\"><select name=\"route\">");
        for (int i = 0; i < routes.size(); i++) {
            JsonObject ro = routes.get(i).getAsJsonObject();
            sb.append("<option value=\"").append(i).append("\">").append(esc(ro.get("to").getAsString())).append(" ")
                    .append(ro.get("time").getAsString()).append("</option>");
        }
        sb.append("</select><select name=\"contact\">");
        for (int i = 0; i < u.contacts.size(); i++) {
            sb.append("<option value=\"").append(i).append("\">").append(esc(u.contacts.get(i)[0])).append("</option>");
        }
        return html("汽车票", sb.append("</select><button>预订</button></form>").toString());
    }

    /** The user's coach-ticket orders, each with a button that pays through the app's WeChat bridge. */
    private BackEnd.Reply ticketOrders(User u) {
        if (u == null) return html("我的车票", "<p>请先登录</p>");
        StringBuilder sb = new StringBuilder();
        for (Map<String, Object> t : u.tickets) {
            String pay = BackEnd.GSON.toJson(obj("packageValue", "Sign=WXPay", "noncestr", be.randomHex(16),
                    "timestamp", String.valueOf(be.now() / 1000), "orderId", t.get("orderId")));
            sb.append("<p>").append(esc((String) t.get("route"))).append(" ").append(esc((String) t.get("passenger")))
                    .append(" ¥").append(t.get("price")).append(" <button onclick='pay.wechatPay(")
                    .append(BackEnd.GSON.toJson(pay)).append(")'>微信支付</button></p>");
        }
        return html("我的车票", sb.toString());
    }
}
