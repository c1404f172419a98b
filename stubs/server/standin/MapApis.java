// Stand-in for the map services the address picker calls: VietBanDo's PartnerPortalService
// (developers.vietbando.com: AutoSuggestSearch, WhatHere, GeoCoding) and Google's web Places
// autocomplete and geocode (maps.googleapis.com, maps.google.com), over the data file's "maps" part.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

final class MapApis {
    private static final String VBD = "/V2/service/PartnerPortalService.svc/rest/";
    /** A point farther than this from every place has no address. */
    private static final double NEAR_METRES = 1000;
    private static final int MAX_SUGGESTIONS = 5;

    static final class Place {
        String number, street, ward, district, city;
        double lat, lng;

        String address() {
            return (number == null ? "" : number + " ") + street + ", " + ward + ", " + district + ", " + city;
        }
    }

    static final class Seed {
        String vietbandoKey, googleKey;
        List<Place> places;
    }

    private final Seed s;

    MapApis(JsonObject data) {
        s = Http.GSON.fromJson(data.get("maps"), Seed.class);
    }

    void register(Http.Router router) {
        router.on("POST", VBD + "AutoSuggestSearch", this::vbdSuggest);
        router.on("POST", VBD + "WhatHere", this::vbdWhatHere);
        router.on("POST", VBD + "GeoCoding", this::vbdGeoCoding);
        router.on("GET", "/maps/api/place/autocomplete/json", this::googleAutocomplete);
        router.on("GET", "/maps/api/geocode/json", this::googleGeocode);
    }

    // ---- VietBanDo: header RegisterKey, JSON body, answer {IsSuccess, ...}

    /** {"Keyword"} -> List: the addresses holding the keyword (accents and case ignored). */
    private void vbdSuggest(Http.Request r) throws Exception {
        if (vbdRefused(r)) {
            return;
        }
        JsonArray list = new JsonArray();
        for (Place p : matching(str(r, "Keyword"))) {
            list.add(p.address());
        }
        JsonObject out = vbd(true);
        out.add("List", list);
        r.json(out);
    }

    /** {"Latitude","Longitude"} -> Value {Number, Street, Ward, District} of the nearest place. */
    private void vbdWhatHere(Http.Request r) throws Exception {
        if (vbdRefused(r)) {
            return;
        }
        JsonObject b = body(r);
        Place p = b.has("Latitude") && b.has("Longitude")
                ? nearest(b.get("Latitude").getAsDouble(), b.get("Longitude").getAsDouble()) : null;
        if (p == null) {
            r.json(vbd(false));
            return;
        }
        JsonObject value = new JsonObject();
        value.addProperty("Number", p.number);
        value.addProperty("Street", p.street);
        value.addProperty("Ward", p.ward);
        value.addProperty("District", p.district);
        JsonObject out = vbd(true);
        out.add("Value", value);
        r.json(out);
    }

    /** {"Keyword"} -> List of {Latitude, Longitude, Address} of the matching places. */
    private void vbdGeoCoding(Http.Request r) throws Exception {
        if (vbdRefused(r)) {
            return;
        }
        JsonArray list = new JsonArray();
        for (Place p : matching(str(r, "Keyword"))) {
            JsonObject o = new JsonObject();
            o.addProperty("Latitude", p.lat);
            o.addProperty("Longitude", p.lng);
            o.addProperty("Address", p.address());
            list.add(o);
        }
        JsonObject out = vbd(list.size() > 0);
        out.add("List", list);
        r.json(out);
    }

    private boolean vbdRefused(Http.Request r) throws Exception {
        if (s.vietbandoKey.equals(r.header("RegisterKey"))) {
            return false;
        }
        JsonObject out = vbd(false);
        out.addProperty("Message", "RegisterKey không hợp lệ");
        r.json(out);
        return true;
    }

    private static JsonObject vbd(boolean success) {
        JsonObject o = new JsonObject();
        o.addProperty("IsSuccess", success);
        return o;
    }

    // ---- Google web services: query parameters, answer {status, ...}

    /** input, key, optional location "lat,lng": predictions[].description, nearest first. */
    private void googleAutocomplete(Http.Request r) throws Exception {
        JsonObject out = new JsonObject();
        JsonArray predictions = new JsonArray();
        out.add("predictions", predictions);
        if (!s.googleKey.equals(r.query("key"))) {
            out.addProperty("status", "REQUEST_DENIED");
            out.addProperty("error_message", "The provided API key is invalid.");
            r.json(out);
            return;
        }
        if (r.query("input") == null || r.query("input").isEmpty()) {
            out.addProperty("status", "INVALID_REQUEST");
            r.json(out);
            return;
        }
        List<Place> found = matching(r.query("input"));
        double[] bias = latLng(r.query("location"));
        if (bias != null) {
            found.sort((a, b) -> Double.compare(metres(a, bias[0], bias[1]), metres(b, bias[0], bias[1])));
        }
        for (Place p : found) {
            // Each prediction holds only description, unlike Google's Places autocomplete, whose
            // predictions also carry fields such as place_id and structured_formatting.
            JsonObject o = new JsonObject();
            o.addProperty("description", p.address());
            predictions.add(o);
        }
        out.addProperty("status", found.isEmpty() ? "ZERO_RESULTS" : "OK");
        r.json(out);
    }

    /**
     * latlng "lat,lng" (the nearest place) or address (the first place holding it) ->
     * results[0].formatted_address and geometry of that place.
     */
    private void googleGeocode(Http.Request r) throws Exception {
        // The key parameter is never checked here, unlike Google's Geocoding API, which answers
        // REQUEST_DENIED to a request without a valid key. Each result also carries only
        // formatted_address and geometry.location, where the real service adds fields such as
        // address_components, place_id and types.
        JsonObject out = new JsonObject();
        JsonArray results = new JsonArray();
        out.add("results", results);
        double[] at = latLng(r.query("latlng"));
        List<Place> named = matching(r.query("address"));
        Place p = at != null ? nearest(at[0], at[1]) : named.isEmpty() ? null : named.get(0);
        if (p != null) {
            JsonObject location = new JsonObject();
            location.addProperty("lat", p.lat);
            location.addProperty("lng", p.lng);
            JsonObject geometry = new JsonObject();
            geometry.add("location", location);
            JsonObject o = new JsonObject();
            o.addProperty("formatted_address", p.address());
            o.add("geometry", geometry);
            results.add(o);
        }
        out.addProperty("status", at == null && r.query("address") == null ? "INVALID_REQUEST" : p == null ? "ZERO_RESULTS" : "OK");
        r.json(out);
    }

    // ---- the address list

    private List<Place> matching(String keyword) {
        List<Place> out = new ArrayList<>();
        String k = keyword == null ? "" : plain(keyword.trim());
        for (Place p : s.places) {
            if (!k.isEmpty() && out.size() < MAX_SUGGESTIONS && plain(p.address()).contains(k)) {
                out.add(p);
            }
        }
        return out;
    }

    private Place nearest(double lat, double lng) {
        Place best = null;
        for (Place p : s.places) {
            if (metres(p, lat, lng) <= NEAR_METRES && (best == null || metres(p, lat, lng) < metres(best, lat, lng))) {
                best = p;
            }
        }
        return best;
    }

    /** Lower case without Vietnamese accents ("Đường Hàng Bài" -> "duong hang bai"). */
    private static String plain(String text) {
        String decomposed = Normalizer.normalize(text.toLowerCase(Locale.ROOT), Normalizer.Form.NFD);
        return decomposed.replaceAll("\\p{M}", "").replace('đ', 'd');
    }

    private static double metres(Place p, double lat, double lng) {
        double dLat = Math.toRadians(p.lat - lat);
        double dLng = Math.toRadians(p.lng - lng) * Math.cos(Math.toRadians((p.lat + lat) / 2));
        return 6371000 * Math.sqrt(dLat * dLat + dLng * dLng);
    }

    private static double[] latLng(String text) {
        String[] parts = text == null ? new String[0] : text.split(",");
        try {
            return parts.length == 2 ? new double[]{Double.parseDouble(parts[0]), Double.parseDouble(parts[1])} : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static JsonObject body(Http.Request r) throws Exception {
        JsonElement e = r.json();
        return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    private static String str(Http.Request r, String name) throws Exception {
        JsonElement e = body(r).get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
