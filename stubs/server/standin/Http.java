// Stand-in server plumbing: path routing, query/body reading and JSON/text replies over the
// JDK HttpServer, shared by every API family of the stand-in.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

final class Http {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private Http() {
    }

    interface Handler {
        void handle(Request r) throws Exception;
    }

    /** One request: its path, decoded query, body, headers; and the ways to answer it. */
    static final class Request {
        final HttpExchange ex;
        final String path;
        /** Part of the path after a prefix route ("" for an exact route). */
        String rest = "";
        private final Map<String, String> query = new HashMap<>();
        private String body;

        Request(HttpExchange ex) {
            this.ex = ex;
            this.path = ex.getRequestURI().getPath();
            String raw = ex.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String pair : raw.split("&")) {
                    int eq = pair.indexOf('=');
                    String k = eq < 0 ? pair : pair.substring(0, eq);
                    String v = eq < 0 ? "" : pair.substring(eq + 1);
                    query.put(decode(k), decode(v));
                }
            }
        }

        String query(String name) {
            return query.get(name);
        }

        String header(String name) {
            return ex.getRequestHeaders().getFirst(name);
        }

        String body() throws IOException {
            if (body == null) {
                InputStream in = ex.getRequestBody();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                body = new String(out.toByteArray(), StandardCharsets.UTF_8);
            }
            return body;
        }

        /** The body parsed as JSON (JsonNull when empty). */
        JsonElement json() throws IOException {
            return new JsonParser().parse(body());
        }

        void send(int code, String contentType, String text) throws IOException {
            byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", contentType);
            ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
            OutputStream out = ex.getResponseBody();
            out.write(bytes);
            out.close();
        }

        void json(int code, Object value) throws IOException {
            send(code, "application/json; charset=utf-8", GSON.toJson(value));
        }

        void json(Object value) throws IOException {
            json(200, value);
        }
    }

    /** Routes by method and path: exact paths, or prefixes registered with a trailing "*". */
    static final class Router implements HttpHandler {
        private final Map<String, Handler> routes = new LinkedHashMap<>();

        void on(String method, String path, Handler h) {
            routes.put(method + " " + path, h);
        }

        @Override
        public void handle(HttpExchange ex) throws IOException {
            Request r = new Request(ex);
            String key = ex.getRequestMethod() + " " + r.path;
            if (StandInServer.log != null) {
                StandInServer.log.println("stand-in: " + key + " (Host: " + ex.getRequestHeaders().getFirst("Host") + ")");
            }
            try {
                Handler h = routes.get(key);
                if (h == null) {
                    for (Map.Entry<String, Handler> e : routes.entrySet()) {
                        String k = e.getKey();
                        if (k.endsWith("*") && key.startsWith(k.substring(0, k.length() - 1))) {
                            r.rest = key.substring(k.length() - 1);
                            h = e.getValue();
                            break;
                        }
                    }
                }
                if (h == null) {
                    r.send(404, "text/plain; charset=utf-8", "Not found: " + key);
                } else {
                    h.handle(r);
                }
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    r.send(500, "text/plain; charset=utf-8", String.valueOf(e));
                } catch (IOException alreadyAnswered) {
                    // the handler had started its answer
                }
            } finally {
                ex.close();
            }
        }
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** {"status": status, "message": message}, the message left out when null. */
    static JsonObject result(int status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        if (message != null) {
            o.addProperty("message", message);
        }
        return o;
    }

    static JsonObject bodyObject(Request r) throws Exception {
        JsonElement e = r.json();
        return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
