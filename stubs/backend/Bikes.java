// Replacement back end, bike server part (:8082) and wallet (:60037): stations, rent, return, orders, fees, balance.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import static backend.BackEnd.bikeErr;
import static backend.BackEnd.bikeOk;
import static backend.BackEnd.obj;

class Bikes {
    static final String LOGIN = "登陆异常，请重新登陆", WALLET_KEY = "AES_KEY_PLACEHOLDER";

    static class Station {
        String id, name, address;
        double lng, lat;
        boolean moped;
        String[] piles;
        final Set<Integer> faulty = new HashSet<>();
        final List<String> mopeds = new ArrayList<>();
        final Set<String> lowBattery = new HashSet<>();
        int capacity;

        int bikes() {
            if (moped) return mopeds.size();
            int n = 0;
            for (String b : piles) if (b != null) n++;
            return n;
        }
    }

    static class Order {
        String id, userId, bikeId, operationId;
        int bikeType, status = 1, rentStatus = 1;
        Station from, to;
        long rentTime, restoreTime;
        double money, distance;
    }

    private final BackEnd be;
    private final Map<String, Station> stations = new LinkedHashMap<>();
    private final List<Order> orders = new ArrayList<>();

    Bikes(BackEnd be) {
        this.be = be;
        JsonObject d = BackEnd.data("bikes").getAsJsonObject();
        for (String kind : new String[]{"bikeStations", "mopedStations"}) {
            for (JsonElement e : d.getAsJsonArray(kind)) {
                JsonObject o = e.getAsJsonObject();
                Station s = new Station();
                s.id = o.get("id").getAsString();
                s.name = o.get("name").getAsString();
                s.address = o.get("address").getAsString();
                s.lng = o.get("lng").getAsDouble();
                s.lat = o.get("lat").getAsDouble();
                s.moped = kind.equals("mopedStations");
                if (s.moped) {
                    s.capacity = o.get("capacity").getAsInt();
                    for (JsonElement m : o.getAsJsonArray("mopeds")) s.mopeds.add(m.getAsString());
                    for (JsonElement m : o.getAsJsonArray("lowBattery")) s.lowBattery.add(m.getAsString());
                } else {
                    s.piles = new String[o.get("piles").getAsInt()];
                    for (int i = 0; i < o.get("bikes").getAsInt(); i++) s.piles[i] = s.id + String.format("%04d", i + 1);
                    for (JsonElement m : o.getAsJsonArray("faultyPiles")) s.faulty.add(m.getAsInt());
                }
                stations.put(s.id, s);
            }
        }
    }

    /** The fee in yuan for a ride of this many minutes (first hour free, capped at 30). */
    static double fee(int min) {
        if (min >= 60 * 27 + 40) return 30;
        if (min >= 60 * 24) return 23 + Math.ceil((min - (60 * 24 - 1)) / 60.0) * 3;
        if (min >= 60 * 4) return 3 + Math.ceil((min - 60 * 4 + 1) / 60.0);
        if (min >= 60) return Math.ceil((min - 60 + 1) / 30.0) * 0.5;
        return 0;
    }

    /** The rider, from the Basic header (bike calls send no user id). */
    private Users.User rider(BackEnd.Req r) {
        return BackEnd.basic(r.auth) == null ? null : be.users.user(r);
    }

    private static boolean room(Station s) {
        return s.moped ? s.mopeds.size() < s.capacity : s.bikes() < s.piles.length;
    }

    /** The station of this kind with room nearest to the point (the given one first, if it has room). */
    private Station nearest(boolean moped, double lng, double lat, Station first) {
        if (first != null && room(first)) return first;
        Station best = null;
        for (Station s : stations.values()) {
            if (s.moped == moped && room(s) && (best == null
                    || BackEnd.metres(lng, lat, s.lng, s.lat) < BackEnd.metres(lng, lat, best.lng, best.lat))) {
                best = s;
            }
        }
        return best;
    }

    private List<Order> ordersOf(String userId) {
        List<Order> out = new ArrayList<>();
        for (int i = orders.size() - 1; i >= 0; i--) if (orders.get(i).userId.equals(userId)) out.add(orders.get(i));
        return out;
    }

    private Order open(String userId) {
        for (Order o : ordersOf(userId)) if (o.rentStatus == 1) return o;
        return null;
    }

    private Order unpaid(String userId) {
        for (Order o : ordersOf(userId)) if (o.status == 2) return o;
        return null;
    }

    private Order order(String userId, String orderId) {
        for (Order o : ordersOf(userId)) if (o.id.equals(orderId)) return o;
        return null;
    }

    BackEnd.Reply handle(BackEnd.Req r) {
        String p = r.path;
        if (p.equals("/api/station/nearby.ashx") || p.equals("/api/station/nearbyunpile.ashx")) {
            double[] at = BackEnd.lngLat(r.p("gps"));
            if (at == null) return bikeErr("参数错误");
            int range = Users.parse(r.p("range"), 1000);
            TreeMap<Double, Station> near = new TreeMap<>();
            for (Station s : stations.values()) {
                double d = BackEnd.metres(at[0], at[1], s.lng, s.lat);
                if (s.moped == p.endsWith("unpile.ashx") && d <= range) near.put(d + s.id.hashCode() * 1e-9, s);
            }
            List<Object> out = new ArrayList<>();
            for (Map.Entry<Double, Station> e : near.entrySet()) out.add(station(e.getValue(), e.getKey(), false));
            return bikeOk(out);
        }
        if (p.equals("/api/station/search.ashx")) {
            List<Object> out = new ArrayList<>();
            for (Station s : stations.values()) {
                if (!s.moped && !r.p("keyword").isEmpty() && (s.name.contains(r.p("keyword")) || s.address.contains(r.p("keyword")))) {
                    out.add(station(s, 0, true));
                }
            }
            return bikeOk(out);
        }
        Users.User u = rider(r);
        if (u == null) return bikeErr(LOGIN);
        switch (p) {
            case "/api/biz/checkstatus.ashx": {
                Order open = open(u.id), last = ordersOf(u.id).isEmpty() ? null : ordersOf(u.id).get(0);
                String status = open != null ? "1004" : unpaid(u.id) != null ? "1005" : "1003";
                return bikeOk(obj("status", status, "bikeType", open != null ? open.bikeType : last != null ? last.bikeType : 0,
                        "operationId", open != null && open.operationId != null ? open.operationId : ""));
            }
            case "/api/biz/rent.ashx":
                return rent(u, r.p("qrcode"), false);
            case "/api/biz/rentunpile.ashx":
                return rent(u, r.p("qrcode"), true);
            case "/api/biz/rentconfirm.ashx":
            case "/api/biz/rentsuccess.ashx": {
                Order o = open(u.id);
                if (o == null) return bikeErr("当前没有进行中的订单");
                return bikeOk(obj("orderId", o.id, "bikeId", o.bikeId, "bikeType", o.bikeType));
            }
            case "/api/biz/restoreconfirm.ashx":
                return restore(u, r.p("orderId"));
            case "/api/biz/restoresuccess.ashx": {
                if (!r.p("orderId").isEmpty()) return restore(u, r.p("orderId"));
                Order last = null;
                for (Order o : ordersOf(u.id)) if (last == null && o.rentStatus == 2) last = o;
                if (last == null) return bikeErr("当前没有已结束的订单");
                double track = 0;
                double[] prev = null;
                for (String pt : r.text().split(";")) {
                    double[] at = BackEnd.lngLat(pt);
                    if (at == null) continue;
                    if (prev != null) track += BackEnd.metres(prev[0], prev[1], at[0], at[1]);
                    prev = at;
                }
                if (track > 0) last.distance = track;
                return bikeOk(obj("money", last.money, "orderId", last.id, "rentStatus", last.rentStatus));
            }
            case "/api/biz/returnbike.ashx": {
                Order o = open(u.id);
                if (o == null || o.bikeType != 2) return bikeErr("当前没有进行中的助力车订单");
                if (!o.operationId.equals(r.p("operationId"))) return bikeErr("操作编号无效");
                double lat = Double.parseDouble(r.p("lat").isEmpty() ? "0" : r.p("lat"));
                double lng = Double.parseDouble(r.p("lng").isEmpty() ? "0" : r.p("lng"));
                Station best = nearest(true, lng, lat, null);
                if (best == null) return bikeErr("附近站点已满，请稍后重试");
                close(o, best, true);
                return bikeOk(obj("orderId", o.id, "bikeId", o.bikeId, "stationName", best.name));
            }
            case "/api/order/charge.ashx": {
                Order o = order(u.id, r.p("orderId"));
                if (o == null) return bikeErr("订单不存在");
                if (o.status == 2) {
                    int cents = (int) Math.round(o.money * 100);
                    if (u.localPurse < cents) return bikeOk(obj("status", 3, "orderId", o.id, "money", o.money));
                    u.localPurse -= cents;
                    o.status = 3;
                }
                return bikeOk(obj("status", o.status == 1 ? 1 : 2, "orderId", o.id, "money", o.money));
            }
            case "/api/order/newlist.ashx":
            case "/api/order/list.ashx": {
                List<Order> mine = ordersOf(u.id);
                int size = Math.max(1, Users.parse(r.p("pageSize"), 24)), from = (Math.max(1, Users.parse(r.p("pageIndex"), 1)) - 1) * size;
                List<Object> out = new ArrayList<>();
                for (int i = from; i < mine.size() && i < from + size; i++) out.add(bean(mine.get(i)));
                return bikeOk(out);
            }
            case "/api/order/summary.ashx":
                return bikeOk(summary(u));
            default:
                return null;
        }
    }

    private Map<String, Object> station(Station s, double distance, boolean latFirst) {
        int bikes = s.bikes(), total = s.moped ? s.capacity : s.piles.length;
        return obj("id", s.id, "name", s.name, "address", s.address,
                "gps", latFirst ? s.lat + "," + s.lng : s.lng + "," + s.lat, "gpsType", 1,
                "updateTime", be.format(be.now(), "yyyy-MM-dd HH:mm:ss"), "totalCount", total, "status", 1,
                "rentCount", bikes, "restoreCount", total - bikes, "distance", Math.round(distance));
    }

    private BackEnd.Reply rent(Users.User u, String qrcode, boolean moped) {
        Matcher m = Pattern.compile("(\\d{6,})\\D*$").matcher(qrcode == null ? "" : qrcode);
        Station s = m.find() ? stations.get(m.group(1).substring(0, 4)) : null;
        if (s == null || s.moped != moped) return bikeErr("参数错误");
        if (open(u.id) != null) return bikeOk(obj("requestStatus", 1004, "bizStatus", 1004));
        if (unpaid(u.id) != null) return bikeOk(obj("requestStatus", 1005, "bizStatus", 1005));
        Order o = new Order();
        String code = m.group(1);
        if (moped) {
            if (!s.mopeds.contains(code)) return bikeOk(obj("requestStatus", 2006, "bizStatus", 0));
            if (s.lowBattery.contains(code)) return bikeOk(obj("requestStatus", 6010, "bizStatus", 0));
            s.mopeds.remove(code);
            o.bikeId = code;
            o.bikeType = 2;
            o.operationId = "OP" + be.randomHex(12);
        } else {
            int pile = Integer.parseInt(code.substring(4));
            if (pile < 1 || pile > s.piles.length) return bikeOk(obj("requestStatus", 2006, "bizStatus", 0));
            if (s.piles[pile - 1] == null) return bikeOk(obj("requestStatus", 2002, "bizStatus", 0));
            o.bikeId = s.piles[pile - 1];
            if (s.faulty.contains(pile)) {
                o.rentStatus = 5;
                o.status = 0;
            } else {
                s.piles[pile - 1] = null;
            }
        }
        o.id = be.format(be.now(), "yyyyMMddHHmmss") + String.format("%04d", orders.size() + 1);
        o.userId = u.id;
        o.from = s;
        o.rentTime = be.now();
        orders.add(o);
        if (o.rentStatus == 5) {
            o.to = s;
            o.restoreTime = o.rentTime;
            be.push(u.phone, "异常租车", obj("bikeId", o.bikeId, "siteName", s.name, "type", "0"));
        } else {
            be.push(u.phone, "租车成功", obj("bikeId", o.bikeId, "rentSiteName", s.name,
                    "rentTime", String.valueOf(o.rentTime), "type", String.valueOf(o.bikeType)));
        }
        return bikeOk(obj("requestStatus", moped ? 4000 : 0, "bizStatus", 1004, "bikeId", o.bikeId));
    }

    /** The rider ends the ride from the app: the vehicle goes back to its station (or the nearest with room). */
    private BackEnd.Reply restore(Users.User u, String orderId) {
        Order o = orderId.isEmpty() ? open(u.id) : order(u.id, orderId);
        if (o == null) return bikeErr("订单不存在");
        if (o.rentStatus == 1) {
            Station best = nearest(o.bikeType == 2, o.from.lng, o.from.lat, o.from);
            if (best == null) return bikeOk(obj("rentStatus", 1, "money", 0, "orderId", o.id));
            close(o, best, false);
        }
        return bikeOk(obj("rentStatus", o.rentStatus, "money", o.money, "orderId", o.id));
    }

    /** The rider of this phone docks the bike of the open ride at a free pile of the station. */
    String dock(String phone, String stationId) {
        Users.User u = be.users.byPhone(phone);
        Order o = u == null ? null : open(u.id);
        Station s = stations.get(stationId);
        if (o == null || o.bikeType == 2 || s == null || s.moped || !room(s)) return null;
        close(o, s, true);
        return o.id;
    }

    private void close(Order o, Station s, boolean push) {
        if (s.moped) {
            s.mopeds.add(o.bikeId);
        } else {
            for (int i = 0; i < s.piles.length; i++) {
                if (s.piles[i] == null) {
                    s.piles[i] = o.bikeId;
                    break;
                }
            }
        }
        o.to = s;
        o.restoreTime = be.now();
        o.money = fee((int) Math.floor((o.restoreTime - o.rentTime) / 60000.0));
        o.distance = BackEnd.metres(o.from.lng, o.from.lat, s.lng, s.lat);
        o.rentStatus = 2;
        o.status = o.money > 0 ? 2 : 0;
        Users.User u = be.users.get(o.userId);
        if (u != null) {
            be.users.message(u, "Bicycle", "骑行结束", "车辆" + o.bikeId + "已于" + be.format(o.restoreTime, "HH:mm")
                    + "归还至" + s.name + "，费用" + o.money + "元。", o.restoreTime);
        }
        if (push) {
            be.push(u == null ? null : u.phone, "还车成功", obj("bikeId", o.bikeId, "hireDate", String.valueOf(o.rentTime),
                    "restoreDate", String.valueOf(o.restoreTime), "money", String.valueOf(Math.round(o.money * 100)),
                    "rentSiteName", o.from.name, "restoreSiteName", s.name, "type", String.valueOf(o.bikeType)));
        }
    }

    private Map<String, Object> bean(Order o) {
        return obj("orderId", o.id, "status", o.status, "rentStatus", o.rentStatus, "rentAction", action(o.from, o.rentTime),
                "restoreAction", action(o.to, o.restoreTime), "bikeId", o.bikeId, "bikeType", o.bikeType,
                "distance", (int) Math.round(o.distance), "money", o.money, "locus", new ArrayList<>());
    }

    private Map<String, Object> action(Station s, long time) {
        return obj("actionTime", time == 0 ? "" : be.format(time, "yyyy-MM-dd HH:mm:ss"), "stationId", s == null ? "" : s.id,
                "stationName", s == null ? "" : s.name, "parkNum", 0, "gps", s == null ? "" : s.lng + "," + s.lat);
    }

    private Map<String, Object> score(double metres) {
        double km = metres / 1000;
        return obj("distance", round(km), "carbon", round(km * 0.21), "kcal", round(km * 35), "rejectionMeat", round(km * 35 / 7.7));
    }

    private static double round(double d) {
        return Math.round(d * 100) / 100.0;
    }

    private Map<String, Object> summary(Users.User u) {
        Map<String, Double> days = new HashMap<>(), totals = new HashMap<>();
        for (Order o : orders) {
            if (o.rentStatus != 2) continue;
            Double t = totals.get(o.userId);
            totals.put(o.userId, (t == null ? 0 : t) + o.distance);
            if (!o.userId.equals(u.id)) continue;
            String day = be.format(o.restoreTime, "yyyy-MM-dd");
            Double d = days.get(day);
            days.put(day, (d == null ? 0 : d) + o.distance);
        }
        double sum = 0, max = 0;
        for (double d : days.values()) {
            sum += d;
            max = Math.max(max, d);
        }
        int rank = 1;
        for (double t : totals.values()) if (t > sum) rank++;
        Double today = days.get(be.format(be.now(), "yyyy-MM-dd")), prev = days.get(be.format(be.now() - Users.DAY, "yyyy-MM-dd"));
        return obj("todayScore", score(today == null ? 0 : today), "prevDayScore", score(prev == null ? 0 : prev),
                "sumScore", score(sum), "maxScore", score(max), "sumDay", days.size(), "myRanking", rank);
    }

    // ---- wallet: base64(AES/ECB/PKCS5(json)) + md5hex(base64), both ways ----

    /** The app's wallet key string as its utils.ByteArray gives it: UTF-8 bytes cut or zero-padded to 16. */
    private static final byte[] KEY = Arrays.copyOf(WALLET_KEY.getBytes(StandardCharsets.UTF_8), 16);

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] aes(int mode, byte[] key, byte[] data) throws Exception {
        Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
        c.init(mode, new SecretKeySpec(key, "AES"));
        return c.doFinal(data);
    }

    BackEnd.Reply wallet(BackEnd.Req r) {
        String body = r.text().trim();
        JsonObject req = null;
        if (body.length() > 32 && md5(body.substring(0, body.length() - 32)).equals(body.substring(body.length() - 32))) {
            try {
                byte[] enc = Base64.getMimeDecoder().decode(body.substring(0, body.length() - 32));
                req = new com.google.gson.JsonParser().parse(new String(aes(Cipher.DECRYPT_MODE, KEY, enc),
                        StandardCharsets.UTF_8)).getAsJsonObject();
            } catch (Exception ignored) {
                // not the app's message form: answered as a failed check below
            }
        }
        Map<String, Object> answer;
        Users.User u = req == null || !req.has("phoneNumber") ? null : be.users.byPhone(req.get("phoneNumber").getAsString());
        if (req == null) {
            answer = obj("stateWord", 1001, "msg", "报文校验失败");
        } else if (u == null) {
            answer = obj("stateWord", 2007, "msg", "该手机号未开通钱包");
        } else {
            answer = obj("stateWord", 0, "msg", BackEnd.GSON.toJson(obj("commonPurse", u.commonPurse, "localPurse", u.localPurse)));
        }
        try {
            String out = Base64.getEncoder().encodeToString(aes(Cipher.ENCRYPT_MODE, KEY,
                    BackEnd.GSON.toJson(answer).getBytes(StandardCharsets.UTF_8)));
            return BackEnd.text("text/plain;charset=utf-8", out + md5(out));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
