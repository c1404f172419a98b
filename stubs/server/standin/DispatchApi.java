// Stand-in for the dispatch server (the "api/..." endpoints of ApiDataService, header "token") and the
// taxi-position host API.HOST_BAN_DO (/manager/company/gettaxibydhkey), over one in-memory state.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class DispatchApi {
    private static final String TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";
    // Trip states, named by the finish types of ChiTietCuoc
    private static final String TIEP_NHAN = "Tiếp nhận";
    private static final String CHUYEN_DH = "Chuyển ĐH";
    private static final String HOAN_TAT = "Hoàn tất";
    private static final String DHV_HUY = "ĐHV hủy";

    static final class Operator {
        String username, password, displayName, keyDh;
    }

    static final class QueueType {
        String name, text;
    }

    static final class Zone {
        int id;
        String name;
    }

    /**
     * queue = queue type code while rank > 0; lagSeconds >= 60 = tablet silent (lost GSM);
     * tabletUpdate, when set, is the map host's tablet time as it is sent.
     */
    static final class Driver {
        String taxiId, tenTaiXe, phone, bienSo, loaiXe, keyDh, areaName, queue, tabletUpdate;
        int soCho, rank, lagSeconds;
        boolean login, busy;
        double lat, lng;
    }

    /** state is one of the finish types above ("... hủy" for a cancelled trip). */
    static final class Trip {
        long idCuoc, callId, soTien, time;
        int minutesAgo;
        String keyDh, taxi, vung, dhVien, state, phone, customerName, note;
        double lat, lng;
    }

    static final class Seed {
        List<Operator> operators;
        List<QueueType> queueTypes;
        List<Zone> zones;
        List<Driver> drivers;
        List<Trip> trips;
    }

    interface Authed {
        void handle(Http.Request r, Operator op) throws Exception;
    }

    private final Seed s;
    private final Map<String, Operator> tokens = new HashMap<>();
    private final long startMillis = System.currentTimeMillis();
    private long nextIdCuoc = 1;
    private long nextCallId = 1;

    DispatchApi(JsonObject data) {
        s = Http.GSON.fromJson(data.get("dispatch"), Seed.class);
        for (Trip t : s.trips) {
            t.time = startMillis - t.minutesAgo * 60000L;
            nextIdCuoc = Math.max(nextIdCuoc, t.idCuoc + 1);
            nextCallId = Math.max(nextCallId, t.callId + 1);
        }
    }

    void register(Http.Router router) {
        router.on("POST", "/api/Auth/Login", this::login);
        router.on("GET", "/api/Auth/GetInfo", authed(this::getInfo));
        router.on("GET", "/api/Auth/ChangePass", authed(this::changePass));
        router.on("GET", "/api/TaiXe/GetTaiXeTaxiVer2", authed(this::getTaiXe));
        router.on("GET", "/api/VungDieuXe/GetAllLoaiVungDieuXe", authed(this::getQueueTypes));
        router.on("GET", "/api/VungXepTai/GetAllVungXepTai", authed(this::getZones));
        router.on("POST", "/api/VungXepTai/XepTaiChiDinhChoTaiXeVer2", authed(this::xepTai));
        router.on("POST", "/api/VungXepTai/HuyXepTai", authed(this::huyXepTai));
        router.on("POST", "/api/TelephoneSession/TaoVaDieuCuoc", authed(this::dieuXe));
        router.on("GET", "/api/TelephoneSession/GetOnlineSession", authed(this::onlineSessions));
        router.on("PUT", "/api/TelephoneSession/FinishSession/*", authed(this::finishSession));
        router.on("GET", "/api/BaoCaoThongKe/ThongKeChiTietCuocGoi", authed(this::thongKe));
        router.on("GET", "/api/TaxiKhongDvi/GetKeyDh", authed(this::getKeyDh));
        router.on("GET", "/manager/company/gettaxibydhkey", this::taxiByKey);
    }

    /** Refuses (HTTP 401) a request whose "token" header is not one that Login gave. */
    private Http.Handler authed(Authed h) {
        return r -> {
            String token = r.header("token");
            Operator op = token == null ? null : tokens.get(token);
            if (op == null) {
                r.json(401, Http.result(0, "Phiên đăng nhập không hợp lệ"));
            } else {
                h.handle(r, op);
            }
        };
    }

    private void login(Http.Request r) throws Exception {
        JsonObject b = Http.bodyObject(r);
        String user = Http.str(b, "username");
        String pass = Http.str(b, "password");
        for (Operator op : s.operators) {
            if (op.username.equals(user) && op.password.equals(pass)) {
                String token = UUID.randomUUID().toString();
                tokens.put(token, op);
                JsonObject out = Http.result(1, "Đăng nhập thành công");
                out.addProperty("token", token);
                r.json(out);
                return;
            }
        }
        r.json(Http.result(0, "Sai tên đăng nhập hoặc mật khẩu"));
    }

    private void getInfo(Http.Request r, Operator op) throws Exception {
        JsonObject out = new JsonObject();
        out.addProperty("username", op.username);
        out.addProperty("displayName", op.displayName);
        r.json(out);
    }

    private void changePass(Http.Request r, Operator op) throws Exception {
        String oldPass = r.query("matKhauCu");
        String newPass = r.query("matKhauMoi");
        if (!op.password.equals(oldPass)) {
            r.json(Http.result(0, "Mật khẩu cũ không đúng"));
        } else if (newPass == null || newPass.isEmpty()) {
            r.json(Http.result(0, "Mật khẩu mới không hợp lệ"));
        } else {
            op.password = newPass;
            r.json(Http.result(1, "Đổi mật khẩu thành công"));
        }
    }

    private void getTaiXe(Http.Request r, Operator op) throws Exception {
        long now = System.currentTimeMillis();
        JsonArray list = new JsonArray();
        for (Driver d : drivers(op.keyDh)) {
            JsonObject o = new JsonObject();
            o.addProperty("taxiId", d.taxiId);
            o.addProperty("tenTaiXe", d.tenTaiXe);
            o.addProperty("phone", d.phone);
            o.addProperty("bienSo", d.bienSo);
            o.addProperty("loaiXe", d.loaiXe);
            o.addProperty("soCho", d.soCho);
            o.addProperty("khuVucHoatDong", d.rank > 0 ? d.queue : null);
            o.addProperty("rank", d.rank);
            o.addProperty("trangThai", !d.login ? "Xe nghỉ" : d.busy ? "Xe có khách" : d.rank > 0 ? "Xe xếp tài" : "Xe rỗi");
            o.addProperty("isLogin", d.login);
            o.addProperty("isBusy", d.busy);
            o.addProperty("areaName", d.areaName);
            o.addProperty("tabletUpdate", format(updateTime(d, now)));
            o.addProperty("deviceUpdate", format(updateTime(d, now)));
            list.add(o);
        }
        JsonObject out = Http.result(1, null);
        out.add("mListTaiXe", list);
        r.json(out);
    }

    private void getQueueTypes(Http.Request r, Operator op) throws Exception {
        JsonObject out = Http.result(1, null);
        out.add("data", Http.GSON.toJsonTree(s.queueTypes));
        r.json(out);
    }

    private void getZones(Http.Request r, Operator op) throws Exception {
        JsonObject out = Http.result(1, null);
        out.add("listVungXepTai", Http.GSON.toJsonTree(s.zones));
        r.json(out);
    }

    /** ?loaiVungDieuXe=type, body XepTaiRequest: the taxi joins that queue at zero-based viTri. */
    private void xepTai(Http.Request r, Operator op) throws Exception {
        String type = r.query("loaiVungDieuXe");
        JsonObject b = Http.bodyObject(r);
        Driver d = driver(op.keyDh, Http.str(b, "soTai"));
        if (queueType(type) == null) {
            r.json(Http.result(0, "Loại vùng xếp tài không hợp lệ"));
        } else if (d == null) {
            r.json(Http.result(0, "Không tìm thấy xe " + Http.str(b, "soTai")));
        } else if (!d.login || d.busy) {
            r.json(Http.result(0, "Xe " + d.taxiId + " không thể xếp tài lúc này"));
        } else {
            leaveQueue(d);
            List<Driver> q = queue(op.keyDh, type);
            int at = b.has("viTri") ? b.get("viTri").getAsInt() : q.size();
            q.add(Math.max(0, Math.min(at, q.size())), d);
            d.queue = type;
            renumber(q);
            int idVung = b.has("idVung") ? b.get("idVung").getAsInt() : 0;
            for (Zone z : s.zones) {
                if (z.id == idVung) {
                    d.areaName = z.name;
                }
            }
            r.json(Http.result(1, "Xếp tài thành công"));
        }
    }

    /** ?lyDo=reason, body ["taxiId", ...]: those taxis leave their queue. */
    private void huyXepTai(Http.Request r, Operator op) throws Exception {
        int removed = 0;
        JsonElement body = r.json();
        for (JsonElement e : body.isJsonArray() ? body.getAsJsonArray() : new JsonArray()) {
            Driver d = driver(op.keyDh, e.getAsString());
            if (d != null && d.rank > 0) {
                leaveQueue(d);
                removed++;
            }
        }
        r.json(removed > 0 ? Http.result(1, "Hủy xếp tài thành công") : Http.result(0, "Xe không ở trong hàng xếp tài"));
    }

    /**
     * Body DieuXe: the named taxi (xeNhanDiem), else the free logged-in taxi that fits the seat
     * count and queue type (queued ones by rank first, then the nearest). idCuoc 0 = none fits.
     */
    private void dieuXe(Http.Request r, Operator op) throws Exception {
        JsonObject b = Http.bodyObject(r);
        Trip t = new Trip();
        t.keyDh = op.keyDh;
        t.vung = Http.str(b, "vungDieuXe");
        if (t.vung != null && t.vung.isEmpty()) {
            t.vung = null;
        }
        t.phone = Http.str(b, "phone");
        t.customerName = Http.str(b, "customerName");
        t.note = Http.str(b, "note");
        t.dhVien = op.displayName;
        t.time = System.currentTimeMillis();
        JsonObject start = b.has("addressStart") ? b.getAsJsonObject("addressStart") : new JsonObject();
        t.lat = start.has("lat") ? start.get("lat").getAsDouble() : 0;
        t.lng = start.has("lng") ? start.get("lng").getAsDouble() : 0;
        int soCho = 0;
        if (b.has("yeuCauXe") && b.getAsJsonArray("yeuCauXe").size() > 0) {
            JsonObject yc = b.getAsJsonArray("yeuCauXe").get(0).getAsJsonObject();
            soCho = yc.has("soCho") ? yc.get("soCho").getAsInt() : 0;
        }

        String named = Http.str(b, "xeNhanDiem");
        Driver pick = null;
        if (named != null && !named.isEmpty()) {
            Driver d = driver(op.keyDh, named);
            if (d != null && d.login && !d.busy) {
                pick = d;
            }
        } else {
            for (Driver d : drivers(op.keyDh)) {
                boolean fits = d.login && !d.busy && (soCho <= 0 || d.soCho == soCho)
                        && (t.vung == null || (t.vung.equals(d.queue) && d.rank > 0));
                if (fits && (pick == null || closerInLine(d, pick, t))) {
                    pick = d;
                }
            }
        }

        t.state = TIEP_NHAN;
        if (pick != null) {
            t.idCuoc = nextIdCuoc++;
            t.callId = nextCallId++;
            t.taxi = pick.taxiId;
            t.state = CHUYEN_DH;
            leaveQueue(pick);
            pick.busy = true;
            s.trips.add(t);
        }
        JsonArray list = new JsonArray();
        list.add(dieuXeJson(t));
        JsonObject out = Http.result(pick != null ? 1 : 0, pick != null ? "Điều xe thành công" : "Không có xe phù hợp");
        out.add("listDieuXe", list);
        r.json(out);
    }

    /** The operator's trips that are not completed, newest first. */
    private void onlineSessions(Http.Request r, Operator op) throws Exception {
        JsonArray list = new JsonArray();
        for (int i = s.trips.size() - 1; i >= 0; i--) {
            Trip t = s.trips.get(i);
            if (t.keyDh.equals(op.keyDh) && !t.state.equals(HOAN_TAT)) {
                list.add(dieuXeJson(t));
            }
        }
        JsonObject out = Http.result(1, null);
        out.add("listDieuXe", list);
        r.json(out);
    }

    /** PUT FinishSession/{callId}?state=2&note=reason cancels a trip that is still running. */
    private void finishSession(Http.Request r, Operator op) throws Exception {
        Trip t = null;
        for (Trip x : s.trips) {
            if (x.keyDh.equals(op.keyDh) && String.valueOf(x.callId).equals(r.rest)) {
                t = x;
            }
        }
        if (t == null) {
            r.json(Http.result(0, "Không tìm thấy cuốc"));
        } else if (!"2".equals(r.query("state"))) {
            r.json(Http.result(0, "Trạng thái không được hỗ trợ"));
        } else if (!t.state.equals(TIEP_NHAN) && !t.state.equals(CHUYEN_DH)) {
            r.json(Http.result(0, "Cuốc đã kết thúc"));
        } else {
            t.state = DHV_HUY;
            if (r.query("note") != null) {
                t.note = r.query("note");
            }
            Driver d = driver(op.keyDh, t.taxi);
            if (d != null && !hasRunningTrip(d.taxiId)) {
                d.busy = false;
            }
            r.json(Http.result(1, "Hủy cuốc thành công"));
        }
    }

    /** ?start=&end= (yyyy-MM-dd'T'HH:mm:ss, or a date for the whole day) &lamda=taxiId (optional). */
    private void thongKe(Http.Request r, Operator op) throws Exception {
        Long from = parseTime(r.query("start"), false);
        Long to = parseTime(r.query("end"), true);
        if (from == null || to == null) {
            r.json(400, Http.result(0, "Thời gian không hợp lệ"));
            return;
        }
        String taxi = r.query("lamda");
        JsonArray list = new JsonArray();
        for (int i = s.trips.size() - 1; i >= 0; i--) {
            Trip t = s.trips.get(i);
            if (t.keyDh.equals(op.keyDh) && t.time >= from && t.time <= to
                    && (taxi == null || taxi.isEmpty() || taxi.equals(t.taxi))) {
                JsonObject o = new JsonObject();
                o.addProperty("id", t.callId);
                o.addProperty("idCuoc", t.idCuoc);
                o.addProperty("dieuHanhVien", t.dhVien);
                o.addProperty("tienTaiXeSua", t.soTien);
                o.addProperty("callTime", format(t.time));
                o.addProperty("finishType", t.state);
                o.addProperty("loaiVungXepTai", t.vung);
                if (t.taxi != null) {
                    o.addProperty(t.state.equals(CHUYEN_DH) ? "xeDenDiem" : t.state.equals(HOAN_TAT) ? "xeDon" : "xeDangDiem", t.taxi);
                }
                list.add(o);
            }
        }
        JsonObject out = Http.result(1, null);
        out.add("listChiTietCuoc", list);
        r.json(out);
    }

    private void getKeyDh(Http.Request r, Operator op) throws Exception {
        JsonObject out = Http.result(1, null);
        out.addProperty("keyDh", op.keyDh);
        r.json(out);
    }

    /**
     * GET /manager/company/gettaxibydhkey?key=: the taxis of that key. Reporting taxis that are not
     * waiting in a queue drive slowly round their seed point (one lap in 10 minutes).
     */
    private void taxiByKey(Http.Request r) throws Exception {
        long now = System.currentTimeMillis();
        String key = r.query("key");
        JsonArray list = new JsonArray();
        int i = 0;
        for (Driver d : drivers(key == null ? "" : key)) {
            double lat = d.lat;
            double lng = d.lng;
            if (d.login && d.lagSeconds < 60 && d.rank == 0) {
                double a = 2 * Math.PI * (now - startMillis) / 600000.0 + i;
                lat += 0.002 * Math.sin(a);
                lng += 0.002 * Math.cos(a);
            }
            i++;
            JsonObject point = new JsonObject();
            point.addProperty("lat", Math.round(lat * 1e6) / 1e6);
            point.addProperty("lng", Math.round(lng * 1e6) / 1e6);
            JsonObject driver = new JsonObject();
            driver.addProperty("hoTen", d.tenTaiXe);
            driver.addProperty("soDienThoai", d.phone);
            if (d.rank > 0) {
                JsonObject zone = new JsonObject();
                zone.addProperty("name", d.queue);
                driver.add("khuVucHoatDong", zone);
            }
            JsonObject o = new JsonObject();
            o.addProperty("taxiId", d.taxiId);
            o.addProperty("bs", d.bienSo);
            o.addProperty("model", d.loaiXe);
            o.add("point", point);
            o.addProperty("busy", d.busy);
            o.addProperty("rank", d.rank);
            o.addProperty("status", d.rank > 0 ? 2 : d.login && !d.busy ? 1 : 0);
            o.addProperty("tabletUpdate", d.tabletUpdate != null ? d.tabletUpdate : format(updateTime(d, now)));
            o.addProperty("timeUpdate", format(updateTime(d, now)));
            o.add("driverInfo", driver);
            list.add(o);
        }
        r.json(list);
    }

    // ---- state helpers

    private List<Driver> drivers(String keyDh) {
        List<Driver> out = new ArrayList<>();
        for (Driver d : s.drivers) {
            if (d.keyDh.equals(keyDh)) {
                out.add(d);
            }
        }
        return out;
    }

    private Driver driver(String keyDh, String taxiId) {
        for (Driver d : drivers(keyDh)) {
            if (d.taxiId.equals(taxiId)) {
                return d;
            }
        }
        return null;
    }

    private QueueType queueType(String name) {
        for (QueueType q : s.queueTypes) {
            if (q.name.equals(name)) {
                return q;
            }
        }
        return null;
    }

    /** The taxis waiting in one queue, in turn order. */
    private List<Driver> queue(String keyDh, String type) {
        List<Driver> q = new ArrayList<>();
        for (Driver d : drivers(keyDh)) {
            if (d.rank > 0 && type.equals(d.queue)) {
                q.add(d);
            }
        }
        q.sort((a, b) -> Integer.compare(a.rank, b.rank));
        return q;
    }

    private static void renumber(List<Driver> q) {
        for (int i = 0; i < q.size(); i++) {
            q.get(i).rank = i + 1;
        }
    }

    /** Takes the taxi out of its queue; the ones behind it move up. */
    private void leaveQueue(Driver d) {
        if (d.rank > 0) {
            String type = d.queue;
            d.rank = 0;
            d.queue = null;
            renumber(queue(d.keyDh, type));
        }
    }

    private boolean hasRunningTrip(String taxiId) {
        for (Trip t : s.trips) {
            if (taxiId.equals(t.taxi) && (t.state.equals(TIEP_NHAN) || t.state.equals(CHUYEN_DH))) {
                return true;
            }
        }
        return false;
    }

    /** Queued before not queued, lower rank first, then nearer to the pick-up point. */
    private static boolean closerInLine(Driver d, Driver best, Trip t) {
        int rd = d.rank > 0 ? d.rank : Integer.MAX_VALUE;
        int rb = best.rank > 0 ? best.rank : Integer.MAX_VALUE;
        if (rd != rb) {
            return rd < rb;
        }
        return Math.hypot(d.lat - t.lat, d.lng - t.lng) < Math.hypot(best.lat - t.lat, best.lng - t.lng);
    }

    /** Time of the last tablet/GPS report: recent while reporting, frozen once silent. */
    private long updateTime(Driver d, long now) {
        return (d.lagSeconds < 60 ? now : startMillis) - d.lagSeconds * 1000L;
    }

    /** A trip as DieuXe: finish 1 with telephoneType 25 dispatching, 26 taxi accepted, 20 cancelled. */
    private JsonObject dieuXeJson(Trip t) {
        boolean running = t.state.equals(TIEP_NHAN) || t.state.equals(CHUYEN_DH);
        JsonObject o = new JsonObject();
        o.addProperty("idCuoc", t.idCuoc);
        o.addProperty("callId", t.callId);
        o.addProperty("xeNhanDiem", t.taxi);
        if (t.state.equals(HOAN_TAT)) {
            o.addProperty("xeDon", t.taxi);
        }
        o.addProperty("phone", t.phone);
        o.addProperty("customerName", t.customerName);
        o.addProperty("note", t.note);
        o.addProperty("vungDieuXe", t.vung);
        o.addProperty("finish", t.state.equals(HOAN_TAT) ? 2 : 1);
        o.addProperty("telephoneType", t.state.equals(TIEP_NHAN) ? 25 : running || t.state.equals(HOAN_TAT) ? 26 : 20);
        o.addProperty("dhVien", t.dhVien);
        o.addProperty("soTien", t.soTien);
        o.addProperty("timeCall", format(t.time));
        return o;
    }

    // ---- small JSON/time helpers


    private static String format(long millis) {
        return new SimpleDateFormat(TIME_FORMAT).format(new Date(millis));
    }

    /** Empty = open end; a date alone covers the whole day; null = not understood. */
    private static Long parseTime(String text, boolean end) {
        if (text == null || text.isEmpty()) {
            return end ? Long.MAX_VALUE : Long.MIN_VALUE;
        }
        for (String f : new String[]{TIME_FORMAT, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd", "dd/MM/yyyy"}) {
            SimpleDateFormat df = new SimpleDateFormat(f);
            df.setLenient(false);
            ParsePosition pos = new ParsePosition(0);
            Date d = df.parse(text, pos);
            if (d != null && pos.getIndex() == text.length()) {
                return d.getTime() + (end && f.length() == 10 ? 86399999L : 0);
            }
        }
        return null;
    }
}
