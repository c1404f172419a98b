// Stand-in for the config-file host (resource.taxi-config.example) and the app store page
// (play.google.com) that SplashScreen and app.GetLatestVersion read.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class ConfigStoreApi {
    private static final String CONFIG_FILE = "dieu_hanh_thang_long_config.json.jpg";

    /** Company id (the folder in the config URL) -> its config values. */
    private final JsonObject configs;
    /** Package name -> latest versionName. */
    private final JsonObject store;

    ConfigStoreApi(JsonObject data) {
        configs = data.getAsJsonObject("configs");
        store = data.getAsJsonObject("store");
    }

    /** The dispatch/GPS ports the served configs point at. */
    List<Integer> dispatchPorts() {
        List<Integer> ports = new ArrayList<>();
        for (Map.Entry<String, JsonElement> e : configs.entrySet()) {
            ports.add(e.getValue().getAsJsonObject().get("port").getAsInt());
        }
        return ports;
    }

    void register(Http.Router router) {
        router.on("GET", "/images/*", this::configFile);
        router.on("GET", "/store/apps/details", this::storePage);
    }

    /** GET /images/{companyId}/dieu_hanh_thang_long_config.json.jpg */
    private void configFile(Http.Request r) throws Exception {
        String[] parts = r.rest.split("/");
        JsonElement c = parts.length == 2 && parts[1].equals(CONFIG_FILE) ? configs.get(parts[0]) : null;
        if (c == null) {
            r.send(404, "text/plain", "no such file");
            return;
        }
        JsonObject src = c.getAsJsonObject();
        JsonObject mapService = new JsonObject();
        mapService.add("service_type", src.get("service_type"));
        mapService.add("key_google", src.get("key_google"));
        mapService.add("key_vietbando", src.get("key_vietbando"));
        JsonObject host = new JsonObject();
        host.add("host", src.get("host"));
        host.add("port", src.get("port"));
        JsonObject out = new JsonObject();
        out.add("map_service", mapService);
        out.add("host_dieu_hanh", host);
        r.json(out);
    }

    /** GET /store/apps/details?id=pkg: a page holding the latest versionName. */
    private void storePage(Http.Request r) throws Exception {
        String pkg = r.query("id");
        JsonElement version = pkg == null ? null : store.get(pkg);
        if (version == null) {
            r.send(404, "text/html; charset=utf-8", "<html><body>Not found</body></html>");
            return;
        }
        r.send(200, "text/html; charset=utf-8", "<html><head><title>" + pkg + "</title></head><body>"
                + "<div itemprop=\"softwareVersion\">" + version.getAsString() + "</div></body></html>");
    }
}
