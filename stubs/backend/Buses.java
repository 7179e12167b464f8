// Replacement back end, bus server part (:25961) and place search: stations, lines, simulated buses, transfer plans.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import static backend.BackEnd.err;
import static backend.BackEnd.obj;
import static backend.BackEnd.ok;

class Buses {
    /** Minutes a bus takes from one stop to the next; walking speed in metres per minute. */
    static final double STOP_MIN = 2, WALK = 80;

    static class Sta {
        long id;
        String name;
        double lng, lat;
    }

    static class Line {
        long id;
        String name, first, last;
        int headway;
        Dir[] dirs;
    }

    static class Dir {
        long lid;
        Line line;
        Sta[] stops;
        Dir opposite;
    }

    private final BackEnd be;
    private final Map<Long, Sta> stations = new LinkedHashMap<>();
    private final List<Line> lines = new ArrayList<>();
    private final List<Dir> dirs = new ArrayList<>();
    private final List<JsonObject> places = new ArrayList<>();

    Buses(BackEnd be) {
        this.be = be;
        JsonObject d = BackEnd.data("bus").getAsJsonObject();
        for (JsonElement e : d.getAsJsonArray("stations")) {
            JsonObject o = e.getAsJsonObject();
            Sta s = new Sta();
            s.id = o.get("id").getAsLong();
            s.name = o.get("name").getAsString();
            s.lng = o.get("lng").getAsDouble();
            s.lat = o.get("lat").getAsDouble();
            stations.put(s.id, s);
        }
        for (JsonElement e : d.getAsJsonArray("lines")) {
            JsonObject o = e.getAsJsonObject();
            Line l = new Line();
            l.id = o.get("id").getAsLong();
            l.name = o.get("name").getAsString();
            l.first = o.get("first").getAsString();
            l.last = o.get("last").getAsString();
            l.headway = o.get("headway").getAsInt();
            int n = o.getAsJsonArray("stops").size();
            l.dirs = new Dir[o.has("oneway") ? 1 : 2];
            for (int k = 0; k < l.dirs.length; k++) {
                Dir dir = l.dirs[k] = new Dir();
                dir.lid = l.id * 10 + k + 1;
                dir.line = l;
                dir.stops = new Sta[n];
                for (int i = 0; i < n; i++) {
                    dir.stops[k == 0 ? i : n - 1 - i] = stations.get(o.getAsJsonArray("stops").get(i).getAsLong());
                }
                dirs.add(dir);
            }
            l.dirs[0].opposite = l.dirs[l.dirs.length - 1];
            l.dirs[l.dirs.length - 1].opposite = l.dirs[0];
            lines.add(l);
        }
        for (JsonElement e : BackEnd.data("places").getAsJsonArray()) places.add(e.getAsJsonObject());
    }

    // ---- the simulated buses ----

    private static int minutes(String hm) {
        return Integer.parseInt(hm.substring(0, 2)) * 60 + Integer.parseInt(hm.substring(3, 5));
    }

    /** Positions (stop index, fractional) of the buses running in this direction now; local time of the city. */
    private List<Double> buses(Dir d) {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai"));
        c.setTimeInMillis(be.now());
        double now = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE) + c.get(Calendar.SECOND) / 60.0;
        double run = (d.stops.length - 1) * STOP_MIN;
        List<Double> out = new ArrayList<>();
        for (int dep = minutes(d.line.first); dep <= minutes(d.line.last); dep += d.line.headway) {
            if (dep <= now && now <= dep + run) out.add((now - dep) / STOP_MIN);
        }
        return out;
    }

    /** Stops until the nearest bus reaches stop i (0 = there or arriving), -1 if none is on the way. */
    private int latest(Dir d, int i) {
        int best = -1;
        for (double pos : buses(d)) {
            int n = i - (int) Math.floor(pos);
            if (n >= 0 && (best < 0 || n < best)) best = n;
        }
        return best;
    }

    private static int index(Dir d, long staId) {
        for (int i = 0; i < d.stops.length; i++) if (d.stops[i].id == staId) return i;
        return -1;
    }

    private Dir dir(long lid) {
        for (Dir d : dirs) if (d.lid == lid) return d;
        return null;
    }

    private static List<Object> pos(Sta s) {
        List<Object> p = new ArrayList<>();
        p.add(s.lng);
        p.add(s.lat);
        return p;
    }

    private static long parseLong(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private List<Line> linesAt(Sta s) {
        List<Line> out = new ArrayList<>();
        for (Line l : lines) if (index(l.dirs[0], s.id) >= 0) out.add(l);
        return out;
    }

    // ---- requests ----

    BackEnd.Reply handle(BackEnd.Req r) {
        double[] at = BackEnd.lngLat(r.p("pos"));
        switch (r.path) {
            case "/bus/extend/station.json": {
                if (at == null) return err("B0001", "位置参数错误");
                final double[] here = at;
                List<Sta> near = new ArrayList<>();
                for (Sta s : stations.values()) {
                    if (BackEnd.metres(at[0], at[1], s.lng, s.lat) <= Users.parse(r.p("range"), 1000)) near.add(s);
                }
                Collections.sort(near, new Comparator<Sta>() {
                    @Override
                    public int compare(Sta a, Sta b) {
                        return Double.compare(BackEnd.metres(here[0], here[1], a.lng, a.lat), BackEnd.metres(here[0], here[1], b.lng, b.lat));
                    }
                });
                List<Object> out = new ArrayList<>();
                for (Sta s : near.subList(0, Math.min(near.size(), Math.max(1, Users.parse(r.p("limit"), 100))))) {
                    out.add(obj("id", s.id, "name", s.name, "distance",
                            Math.round(BackEnd.metres(at[0], at[1], s.lng, s.lat)) / 1000.0, "pos", pos(s)));
                }
                return ok(out);
            }
            case "/bus/station.json": {
                Sta s = stations.get(parseLong(r.p("id")));
                if (s == null) return err("B0002", "站点不存在");
                List<Object> out = new ArrayList<>();
                for (Line l : linesAt(s)) {
                    List<Object> dire = new ArrayList<>();
                    for (Dir d : l.dirs) {
                        int i = index(d, s.id);
                        if (i < d.stops.length - 1) {
                            dire.add(obj("lid", d.lid, "to", d.stops[d.stops.length - 1].name, "latest", latest(d, i)));
                        }
                    }
                    out.add(obj("id", l.id, "name", l.name, "dire", dire));
                }
                return ok(obj("sta", obj("id", s.id, "name", s.name, "type", "bus", "pos", pos(s)), "line", out));
            }
            case "/bus/latestio.json": {
                Dir d = dir(parseLong(r.p("lid")));
                if (d == null) return err("B0003", "线路不存在");
                List<Object> sta = new ArrayList<>();
                Sta req = d.stops[0];
                for (Sta s : d.stops) {
                    sta.add(obj("id", s.id, "name", s.name, "pos", pos(s)));
                    if (at != null && BackEnd.metres(at[0], at[1], s.lng, s.lat) < BackEnd.metres(at[0], at[1], req.lng, req.lat)) req = s;
                }
                List<Object> status = new ArrayList<>();
                for (double p : buses(d)) {
                    int i = (int) Math.floor(p);
                    Sta a = d.stops[i], b = d.stops[Math.min(i + 1, d.stops.length - 1)];
                    double f = p - i, lng = a.lng + (b.lng - a.lng) * f, lat = a.lat + (b.lat - a.lat) * f;
                    List<Object> vpos = new ArrayList<>();
                    vpos.add(lat);
                    vpos.add(lng);
                    List<Object> vehicles = new ArrayList<>();
                    vehicles.add(obj("dis", Math.round(BackEnd.metres(lng, lat, b.lng, b.lat)), "pos", vpos));
                    status.add(obj("sno", i + 1, "stop", f < 0.1 ? 1 : 0, "vehicles", vehicles));
                }
                return ok(obj("line_home", obj("sta", sta, "line", obj("first_time", d.line.first, "last_time", d.line.last,
                        "name", d.line.name, "to", d.stops[d.stops.length - 1].name)),
                        "opposite_dire", obj("lid", d.opposite.lid), "req_sta_id", req.id, "status", status));
            }
            case "/bus/search/station.json": {
                List<Object> out = new ArrayList<>();
                for (Sta s : stations.values()) {
                    if (!r.p("query").isEmpty() && s.name.contains(r.p("query"))) out.add(obj("id", s.id, "name", s.name, "pos", pos(s)));
                }
                return ok(obj("stas", out));
            }
            case "/bus/search/line.json": {
                List<Object> out = new ArrayList<>(), ends = new ArrayList<>();
                for (Line l : lines) {
                    if (r.p("query").isEmpty() || !l.name.toLowerCase().contains(r.p("query").toLowerCase())) continue;
                    List<Object> dire = new ArrayList<>();
                    for (Dir d : l.dirs) {
                        Sta end = d.stops[d.stops.length - 1];
                        dire.add(obj("id", d.lid, "to_id", end.id, "first_time", l.first, "last_time", l.last));
                        ends.add(obj("id", end.id, "name", end.name));
                    }
                    out.add(obj("id", l.id, "name", l.name, "dire", dire));
                }
                return ok(obj("line", out, "extend", obj("station", ends)));
            }
            case "/bus/search/switch2.json":
                return transfer(r);
            default:
                return null;
        }
    }

    // ---- transfer plans: a direct line, or one change, between the stations nearest to the two ends ----

    /** Station id → walking metres: the stations of that name, else the nearest ones to the point. */
    private Map<Long, Double> ends(String name, String gps) {
        Map<Long, Double> out = new LinkedHashMap<>();
        if (!name.isEmpty()) {
            for (Sta s : stations.values()) if (s.name.equals(name)) out.put(s.id, 0.0);
            return out;
        }
        double[] at = BackEnd.lngLat(gps);
        if (at == null) return out;
        List<double[]> all = new ArrayList<>();
        for (Sta s : stations.values()) all.add(new double[]{BackEnd.metres(at[0], at[1], s.lng, s.lat), s.id});
        Collections.sort(all, new Comparator<double[]>() {
            @Override
            public int compare(double[] a, double[] b) {
                return Double.compare(a[0], b[0]);
            }
        });
        for (double[] a : all) if (a[0] <= 1000 && out.size() < 3 || out.isEmpty() && a[0] <= 3000) out.put((long) a[1], a[0]);
        return out;
    }

    private static class Plan {
        double score;
        final List<Object[]> s1 = new ArrayList<>(), s2 = new ArrayList<>();
    }

    private Map<String, Object> section(Object[] leg) {
        Dir d = (Dir) leg[0];
        int on = (Integer) leg[1], off = (Integer) leg[2];
        return obj("lid", d.lid, "on_id", d.stops[on].id, "off_id", d.stops[off].id, "latest", latest(d, on), "interval", off - on);
    }

    private BackEnd.Reply transfer(BackEnd.Req r) {
        Map<Long, Double> from = ends(r.p("fname"), r.p("fgps")), to = ends(r.p("tname"), r.p("tgps"));
        Map<String, Plan> plans = new LinkedHashMap<>();
        for (Dir d : dirs) {
            for (int i = 0; i < d.stops.length; i++) {
                Double walk1 = from.get(d.stops[i].id);
                if (walk1 == null) continue;
                boolean reaches = false;
                for (int k = i + 1; k < d.stops.length; k++) reaches |= to.containsKey(d.stops[k].id);
                for (int k = i + 1; k < d.stops.length; k++) {
                    Double walk2 = to.get(d.stops[k].id);
                    if (walk2 != null) add(plans, "D" + d.lid, (k - i) * STOP_MIN + (walk1 + walk2) / WALK, new Object[]{d, i, k}, null);
                    if (reaches || from.containsKey(d.stops[k].id)) continue;
                    for (Dir d2 : dirs) {
                        int p = index(d2, d.stops[k].id);
                        if (d2.line == d.line || p < 0) continue;
                        for (int q = p + 1; q < d2.stops.length; q++) {
                            Double walk3 = to.get(d2.stops[q].id);
                            if (walk3 != null) {
                                add(plans, "T" + d.lid + "-" + d2.lid, (k - i + q - p) * STOP_MIN + 6 + (walk1 + walk3) / WALK,
                                        new Object[]{d, i, k}, new Object[]{d2, p, q});
                            }
                        }
                    }
                }
            }
        }
        Map<String, Plan> merged = new LinkedHashMap<>();
        for (Plan pl : plans.values()) {
            Object[] leg = pl.s1.get(0);
            String key = pl.s2.isEmpty() ? ((Dir) leg[0]).stops[(Integer) leg[1]].id + "-" + ((Dir) leg[0]).stops[(Integer) leg[2]].id : "T" + merged.size();
            Plan same = merged.get(key);
            if (same == null) {
                merged.put(key, pl);
            } else {
                same.s1.add(leg);
                same.score = Math.min(same.score, pl.score);
            }
        }
        List<Plan> list = new ArrayList<>(merged.values());
        Collections.sort(list, new Comparator<Plan>() {
            @Override
            public int compare(Plan a, Plan b) {
                return Double.compare(a.score, b.score);
            }
        });
        List<Object> solution = new ArrayList<>();
        Map<Long, Object> usedSta = new LinkedHashMap<>(), usedLine = new LinkedHashMap<>();
        long wanted = parseLong(r.p("id"));
        for (int n = 0; n < list.size() && n < 5; n++) {
            if (wanted > 0 && wanted != n + 1) continue;
            Plan pl = list.get(n);
            List<Object> s1 = new ArrayList<>(), s2 = new ArrayList<>();
            for (List<Object[]> legs : new List[]{pl.s1, pl.s2}) {
                for (Object[] leg : legs) {
                    Dir d = (Dir) leg[0];
                    (legs == pl.s1 ? s1 : s2).add(section(leg));
                    for (int i : new int[]{(Integer) leg[1], (Integer) leg[2]}) {
                        usedSta.put(d.stops[i].id, obj("id", d.stops[i].id, "name", d.stops[i].name, "pos", pos(d.stops[i])));
                    }
                    usedLine.put(d.lid, obj("id", d.lid, "name", d.line.name, "to", d.stops[d.stops.length - 1].name));
                }
            }
            solution.add(obj("id", n + 1, "type", s2.isEmpty() ? 1 : 2, "section1", s1, "section2", s2.isEmpty() ? null : s2));
        }
        if (solution.isEmpty()) return err("B0004", "暂无换乘方案");
        Map<?, ?> first = (Map<?, ?>) solution.get(0);
        List<?> last = (List<?>) (first.get("section2") != null ? first.get("section2") : first.get("section1"));
        return ok(obj("solution_count", solution.size(),
                "fromstaid", ((Map<?, ?>) ((List<?>) first.get("section1")).get(0)).get("on_id"),
                "fromgps", r.p("fname").isEmpty() ? lngLatList(r.p("fgps")) : null,
                "tostaid", ((Map<?, ?>) last.get(0)).get("off_id"),
                "togps", r.p("tname").isEmpty() ? lngLatList(r.p("tgps")) : null,
                "solution", solution,
                "extend", obj("station", new ArrayList<>(usedSta.values()), "line", new ArrayList<>(usedLine.values()))));
    }

    private static List<Object> lngLatList(String gps) {
        double[] at = BackEnd.lngLat(gps);
        List<Object> out = new ArrayList<>();
        if (at != null) {
            out.add(at[0]);
            out.add(at[1]);
        }
        return out;
    }

    /** Keeps the best plan per key (a direct line, or a pair of lines). */
    private void add(Map<String, Plan> plans, String key, double score, Object[] leg1, Object[] leg2) {
        Plan p = plans.get(key);
        if (p != null && p.score <= score) return;
        p = new Plan();
        p.score = score;
        p.s1.add(leg1);
        if (leg2 != null) p.s2.add(leg2);
        plans.put(key, p);
    }

    // ---- place search for the map stand-in ----

    BackEnd.Reply places(BackEnd.Req r) {
        String q = r.p("query"), region = r.p("region").replace("市", "");
        List<Object> out = new ArrayList<>();
        if (q.isEmpty() || !region.isEmpty() && !"漳州".contains(region)) return BackEnd.json(obj("results", out));
        for (int i = 0; i < places.size(); i++) {
            JsonObject p = places.get(i);
            if (p.get("name").getAsString().contains(q) || p.get("address").getAsString().contains(q)) {
                out.add(obj("name", p.get("name").getAsString(), "address", p.get("address").getAsString(), "city", "漳州市",
                        "district", p.get("district").getAsString(), "uid", "place" + (i + 1),
                        "lat", p.get("lat").getAsDouble(), "lng", p.get("lng").getAsDouble()));
            }
        }
        for (Sta s : stations.values()) {
            if (!s.name.contains(q)) continue;
            StringBuilder via = new StringBuilder();
            for (Line l : linesAt(s)) via.append(via.length() == 0 ? "" : ";").append(l.name);
            out.add(obj("name", s.name + "(公交站)", "address", via.toString(), "city", "漳州市",
                    "district", s.lng > 117.668 ? "龙文区" : "芗城区", "uid", "bus" + s.id, "lat", s.lat, "lng", s.lng));
        }
        return BackEnd.json(obj("results", out));
    }
}
