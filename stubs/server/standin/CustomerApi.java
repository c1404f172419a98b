// Stand-in for the GPS server's customer endpoints ("/auth/...", "/user/profile", "/book/...",
// "/driver/getavata", "/AVATAR/<phone>.jpg"; header companyId and the customer "token"), over the
// in-memory customer state seeded from the data file's "customer" part.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import javax.imageio.ImageIO;

final class CustomerApi {
    private static final TimeZone VN = TimeZone.getTimeZone("GMT+7");

    static final class Wallet {
        String maCode;
        int type, gioiHanGhiNo;
        long openingBalance;
    }

    /** A wallet movement minutesAgo before the server started; money is signed. */
    static final class Transaction {
        int minutesAgo, types, bookId;
        String actions, handleUser;
        long money;
    }

    static final class Address {
        int id, loaiDiaChi;
        double lat, lng;
        String diaChi, name;
    }

    static final class Customer {
        String phone, pwd, name, email, token;
        boolean active;
        Wallet wallet;
        List<Transaction> transactions;
        List<Address> addresses;
    }

    /** limit = expiry, "yyyy-MM-dd'T'HH:mm:ss". */
    static final class SccCard {
        String code, idCode, limit;
        double money;
    }

    static final class Person {
        String phone, name;
    }

    static final class Seed {
        String companyId, activationCode;
        List<Customer> customers;
        JsonArray tickets;
        List<SccCard> sccCards;
        List<Person> drivers;
        JsonArray routes;
    }

    interface Authed {
        void handle(Http.Request r, Customer c) throws Exception;
    }

    private final Seed s;
    private final Map<String, Customer> tokens = new HashMap<>();
    private final Map<String, byte[]> avatars = new HashMap<>();
    private final long startMillis = System.currentTimeMillis();
    private int nextAddressId = 1;

    CustomerApi(JsonObject data) {
        s = Http.GSON.fromJson(data.get("customer"), Seed.class);
        for (Customer c : s.customers) {
            if (c.token != null) {
                tokens.put(c.token, c);
            }
            for (Address a : c.addresses) {
                a.id = nextAddressId++;
            }
        }
    }

    void register(Http.Router router) {
        router.on("POST", "/auth/signup", company(this::signup));
        router.on("POST", "/auth/active", company(this::active));
        router.on("POST", "/auth/resendactive", company(this::resendActive));
        router.on("POST", "/auth/loginver1", company(this::login));
        router.on("POST", "/user/profile", authed(this::profile));
        router.on("POST", "/auth/uploadAvatar", authed(this::uploadAvatar));
        router.on("GET", "/AVATAR/*", this::avatar);
        router.on("GET", "/driver/getavata", company(this::driverAvatar));
        router.on("GET", "/book/getmyticket", authed(this::myTickets));
        router.on("GET", "/book/laybanggiatuyen", company(this::routePrices));
        router.on("GET", "/auth/vitaikhoan", authed(this::wallet));
        router.on("GET", "/auth/laythongtingiaodich", authed(this::transactions));
        router.on("POST", "/book/checkqrcode", authed(this::checkQrCode));
        router.on("GET", "/auth/getdiachi", authed(this::addresses));
        router.on("GET", "/auth/xoadiachi", authed(this::deleteAddress));
        router.on("POST", "/auth/themdiachi", authed(this::addAddress));
    }

    /** Refuses (HTTP 400) a request whose companyId (header or query) is not this company's. */
    private Http.Handler company(Http.Handler h) {
        return r -> {
            String id = r.header("companyId") != null ? r.header("companyId") : r.query("companyId");
            if (!s.companyId.equals(id)) {
                r.json(400, Http.result(0, "Sai mã công ty"));
            } else {
                h.handle(r);
            }
        };
    }

    /** Also refuses (HTTP 401) a "token" that no login gave. */
    private Http.Handler authed(Authed h) {
        return company(r -> {
            String token = r.header("token");
            Customer c = token == null ? null : tokens.get(token);
            if (c == null) {
                r.json(401, Http.result(0, "Phiên đăng nhập không hợp lệ"));
            } else {
                h.handle(r, c);
            }
        });
    }

    // ---- account

    private void signup(Http.Request r) throws Exception {
        JsonObject b = Http.bodyObject(r);
        String phone = Http.str(b, "phone");
        if (phone == null || phone.isEmpty() || Http.str(b, "pwd") == null || Http.str(b, "pwd").length() < 6) {
            r.json(Http.result(0, "Thông tin đăng ký không hợp lệ"));
        } else if (customer(phone) != null) {
            r.json(Http.result(0, "Tài khoản đã tồn tại"));
        } else {
            Customer c = new Customer();
            c.phone = phone;
            c.pwd = Http.str(b, "pwd");
            c.name = Http.str(b, "name");
            c.email = "";
            c.transactions = new ArrayList<>();
            c.addresses = new ArrayList<>();
            c.wallet = new Wallet();
            c.wallet.maCode = String.format("KH%04d", s.customers.size() + 1);
            s.customers.add(c);
            r.json(Http.result(1, "Đăng ký thành công, mã kích hoạt đã được gửi tới " + phone));
        }
    }

    /** The activation code "sent by SMS" is the data file's activationCode. */
    private void active(Http.Request r) throws Exception {
        Customer c = customer(r.query("phone"));
        if (c == null) {
            r.json(Http.result(0, "Tài khoản không tồn tại"));
        } else if (c.active) {
            r.json(Http.result(0, "Tài khoản đã được kích hoạt"));
        } else if (!s.activationCode.equals(r.query("code"))) {
            r.json(Http.result(0, "Mã kích hoạt không đúng"));
        } else {
            c.active = true;
            r.json(Http.result(1, "Kích hoạt thành công"));
        }
    }

    private void resendActive(Http.Request r) throws Exception {
        Customer c = customer(r.query("phone"));
        if (c == null) {
            r.json(Http.result(0, "Tài khoản không tồn tại"));
        } else if (c.active) {
            r.json(Http.result(0, "Tài khoản đã được kích hoạt"));
        } else {
            r.json(Http.result(1, "Đã gửi lại mã kích hoạt tới " + c.phone));
        }
    }

    private void login(Http.Request r) throws Exception {
        JsonObject b = Http.bodyObject(r);
        Customer c = customer(Http.str(b, "phone"));
        if (c == null || !c.pwd.equals(Http.str(b, "pwd"))) {
            r.json(Http.result(0, "Sai số điện thoại hoặc mật khẩu"));
        } else if (!c.active) {
            r.json(Http.result(0, "Tài khoản chưa được kích hoạt"));
        } else {
            c.token = UUID.randomUUID().toString();
            tokens.put(c.token, c);
            JsonObject data = new JsonObject();
            data.addProperty("name", c.name);
            data.addProperty("email", c.email);
            data.addProperty("phone", c.phone);
            JsonObject out = Http.result(1, "Đăng nhập thành công");
            out.addProperty("token", c.token);
            out.add("data", data);
            r.json(out);
        }
    }

    private void profile(Http.Request r, Customer c) throws Exception {
        String name = r.query("name");
        String email = r.query("email");
        String pwd = r.query("password");
        if (pwd != null && !pwd.isEmpty() && pwd.length() < 6) {
            r.json(Http.result(0, "Mật khẩu phải có ít nhất 6 ký tự"));
            return;
        }
        if (name != null && !name.isEmpty()) {
            c.name = name;
        }
        if (email != null) {
            c.email = email;
        }
        if (pwd != null && !pwd.isEmpty()) {
            c.pwd = pwd;
        }
        r.json(Http.result(1, "Cập nhật thành công"));
    }

    // ---- images

    /** Multipart part "images" becomes the customer's avatar; the answer "0" means success. */
    private void uploadAvatar(Http.Request r, Customer c) throws Exception {
        String type = r.header("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        byte[] image = at < 0 ? null : part(readAll(r.ex.getRequestBody()), type.substring(at + 9).replace("\"", ""), "images");
        if (image == null || image.length == 0) {
            r.send(400, "text/plain; charset=utf-8", "1");
        } else {
            avatars.put(c.phone, image);
            r.send(200, "text/plain; charset=utf-8", "0");
        }
    }

    /** GET /AVATAR/{phone}.jpg: the uploaded avatar, or a drawn one for a customer without. */
    private void avatar(Http.Request r) throws Exception {
        String phone = r.rest.endsWith(".jpg") ? r.rest.substring(0, r.rest.length() - 4) : r.rest;
        byte[] image = avatars.get(phone);
        if (image == null && customer(phone) != null) {
            image = drawAvatar(phone);
        }
        sendImage(r, image);
    }

    private void driverAvatar(Http.Request r) throws Exception {
        String phone = r.query("id");
        boolean known = false;
        for (Person d : s.drivers) {
            known |= d.phone.equals(phone);
        }
        sendImage(r, known ? drawAvatar(phone) : null);
    }

    // ---- promotions, fixed-route prices

    /** The tickets meant for this customer (a ticket without "phones" is for everyone). */
    private void myTickets(Http.Request r, Customer c) throws Exception {
        JsonArray out = new JsonArray();
        for (JsonElement e : s.tickets) {
            JsonObject t = e.getAsJsonObject().deepCopy();
            JsonArray phones = t.has("phones") ? t.remove("phones").getAsJsonArray() : null;
            boolean mine = phones == null || phones.size() == 0;
            for (int i = 0; phones != null && i < phones.size(); i++) {
                mine |= phones.get(i).getAsString().equals(c.phone);
            }
            if (mine) {
                out.add(t);
            }
        }
        r.json(out);
    }

    /** Datas = the routes whose car type is "model" (ALLBGT = all) and seat count "soghe" (0 = all). */
    private void routePrices(Http.Request r) throws Exception {
        String model = r.query("model") == null ? "ALLBGT" : r.query("model");
        int seats = r.query("soghe") == null || r.query("soghe").isEmpty() ? 0 : Integer.parseInt(r.query("soghe"));
        JsonArray datas = new JsonArray();
        for (JsonElement e : s.routes) {
            JsonObject route = e.getAsJsonObject();
            if ((model.equals("ALLBGT") || model.equals(route.get("LoaiXe").getAsString()))
                    && (seats == 0 || seats == route.get("SoGhe").getAsInt())) {
                datas.add(route);
            }
        }
        JsonObject out = Http.result(1, null);
        out.add("Datas", datas);
        r.json(out);
    }

    // ---- wallet

    private void wallet(Http.Request r, Customer c) throws Exception {
        long balance = c.wallet.openingBalance;
        for (Transaction t : c.transactions) {
            balance += t.money;
        }
        JsonObject out = Http.result(1, "");
        out.addProperty("SoTien", Math.max(balance, 0));
        out.addProperty("Type", c.wallet.type);
        out.addProperty("MaCode", c.wallet.maCode);
        out.addProperty("GioiHanGhiNo", c.wallet.gioiHanGhiNo);
        out.addProperty("SoTienDaNo", balance < 0 ? -balance : 0);
        r.json(out);
    }

    /**
     * The movements from "begin" to "end" (GMT+7; "yyyy-M-d" = start of that day, or with
     * " H:m:s"; an overflowing day rolls into the next month), each with the balance after it.
     */
    private void transactions(Http.Request r, Customer c) throws Exception {
        Long begin = parseDay(r.query("begin"));
        Long end = parseDay(r.query("end"));
        if (begin == null || end == null) {
            r.json(400, Http.result(0, "Sai khoảng thời gian"));
            return;
        }
        List<Transaction> sorted = new ArrayList<>(c.transactions);
        sorted.sort((a, b) -> Integer.compare(b.minutesAgo, a.minutesAgo));
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        iso.setTimeZone(VN);
        long balance = c.wallet.openingBalance;
        JsonArray out = new JsonArray();
        int id = 1;
        for (Transaction t : sorted) {
            balance += t.money;
            long time = startMillis - t.minutesAgo * 60000L;
            if (time >= begin && time <= end) {
                JsonObject o = new JsonObject();
                o.addProperty("Id", id);
                o.addProperty("Account", c.phone);
                o.addProperty("CompanyId", s.companyId);
                o.addProperty("TimeUpdate", iso.format(new Date(time)));
                o.addProperty("Types", t.types);
                o.addProperty("Actions", t.actions);
                o.addProperty("BookId", t.bookId);
                o.addProperty("HandleUser", t.handleUser);
                o.addProperty("Money", t.money);
                o.addProperty("SoduHienTai", balance);
                out.add(o);
            }
            id++;
        }
        r.json(out);
    }

    /** An SCC card's balance and expiry, found by the "code" of its QR payload; message "" = usable. */
    private void checkQrCode(Http.Request r, Customer c) throws Exception {
        String code = Http.str(Http.bodyObject(r), "code");
        String now = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date());
        for (SccCard card : s.sccCards) {
            if (card.code.equals(code)) {
                JsonObject out = Http.result(1, card.limit.compareTo(now) < 0 ? "Thẻ đã hết hạn sử dụng" : "");
                out.addProperty("Id", card.idCode);
                out.addProperty("money", card.money);
                out.addProperty("limit", card.limit);
                r.json(out);
                return;
            }
        }
        r.json(Http.result(0, "Thẻ không hợp lệ"));
    }

    // ---- saved places

    private void addresses(Http.Request r, Customer c) throws Exception {
        r.json(c.addresses);
    }

    private void deleteAddress(Http.Request r, Customer c) throws Exception {
        String id = r.query("id");
        boolean removed = c.addresses.removeIf(a -> String.valueOf(a.id).equals(id));
        r.json(removed ? Http.result(1, "Đã xoá địa chỉ") : Http.result(0, "Không tìm thấy địa chỉ"));
    }

    /** A new home (1) or work (2) place replaces the old one of its type. */
    private void addAddress(Http.Request r, Customer c) throws Exception {
        Address a = Http.GSON.fromJson(Http.bodyObject(r), Address.class);
        if (a.loaiDiaChi < 1 || a.loaiDiaChi > 3 || a.diaChi == null) {
            r.json(Http.result(0, "Địa chỉ không hợp lệ"));
            return;
        }
        if (a.loaiDiaChi != 3) {
            c.addresses.removeIf(old -> old.loaiDiaChi == a.loaiDiaChi);
        }
        a.id = nextAddressId++;
        c.addresses.add(a);
        r.json(Http.result(1, "Đã lưu địa chỉ"));
    }

    // ---- helpers

    private Customer customer(String phone) {
        for (Customer c : s.customers) {
            if (c.phone.equals(phone)) {
                return c;
            }
        }
        return null;
    }

    private static Long parseDay(String text) {
        if (text == null) {
            return null;
        }
        for (String f : new String[]{"yyyy-M-d H:m:s", "yyyy-M-d"}) {
            SimpleDateFormat df = new SimpleDateFormat(f);
            df.setTimeZone(VN);
            df.setLenient(false);
            try {
                return df.parse(text).getTime();
            } catch (ParseException ignored) {
                // try the next form
            }
        }
        return null;
    }

    /** A 96 px JPEG: a disc on a background, both coloured after the phone number. */
    private static byte[] drawAvatar(String phone) throws IOException {
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        Color base = new Color(Math.abs(phone.hashCode()) % 0xFFFFFF);
        g.setColor(base);
        g.fillRect(0, 0, 96, 96);
        g.setColor(base.brighter().brighter());
        g.fillOval(24, 12, 48, 48);
        g.fillOval(12, 64, 72, 64);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "jpg", out);
        return out.toByteArray();
    }

    private static void sendImage(Http.Request r, byte[] image) throws IOException {
        if (image == null) {
            r.send(404, "text/plain; charset=utf-8", "no image");
            return;
        }
        r.ex.getResponseHeaders().set("Content-Type", "image/jpeg");
        r.ex.sendResponseHeaders(200, image.length);
        OutputStream out = r.ex.getResponseBody();
        out.write(image);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** The content of the multipart/form-data part named "name", or null. */
    private static byte[] part(byte[] body, String boundary, String name) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headerEnd = {'\r', '\n', '\r', '\n'};
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headers = start + delimiter.length;
            int content = indexOf(body, headerEnd, headers);
            if (content < 0) {
                return null;
            }
            String head = new String(body, headers, content - headers, StandardCharsets.ISO_8859_1);
            int next = indexOf(body, delimiter, content + 4);
            if (next < 0) {
                return null;
            }
            if (head.contains("name=\"" + name + "\"")) {
                return Arrays.copyOfRange(body, content + 4, next - 2);
            }
            start = next;
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

}
