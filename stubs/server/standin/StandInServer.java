// Stand-in for every remote host the app talks to (config-file host, app store page, dispatch/GPS
// server, taxi-position host, ...): one JDK HttpServer program on 127.0.0.1, state seeded from a JSON file.
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StandInServer {
    private static final List<HttpServer> servers = new ArrayList<>();
    private static ExecutorService executor;
    /** Where each request is noted (the README's start prints them); null: nowhere. */
    static PrintStream log;

    private StandInServer() {
    }

    /**
     * Reads the seed data and listens on 127.0.0.1 port 80, 443 (TLS, see Tls) and on the
     * dispatch/GPS port(s) named by the served config files (8088). Every port serves every
     * route. Requests are handled one at a time, so the API classes need no locking.
     */
    public static synchronized void start(String dataFile) throws IOException {
        stop();
        JsonObject data;
        try (Reader in = new InputStreamReader(Files.newInputStream(Paths.get(dataFile)), StandardCharsets.UTF_8)) {
            data = new JsonParser().parse(in).getAsJsonObject();
        }

        Http.Router router = new Http.Router();
        ConfigStoreApi configStore = new ConfigStoreApi(data);
        configStore.register(router);
        new DispatchApi(data).register(router);
        new CustomerApi(data).register(router);
        new MapApis(data).register(router);
        // Other API families register here, each reading its own part of the data file.

        Set<Integer> ports = new TreeSet<>(configStore.dispatchPorts());
        ports.add(80);
        ports.add(443);
        executor = Executors.newSingleThreadExecutor();
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        try {
            for (int port : ports) {
                InetSocketAddress address = new InetSocketAddress(loopback, port);
                HttpServer server = port == 443 ? HttpsServer.create(address, 0) : HttpServer.create(address, 0);
                if (server instanceof HttpsServer) {
                    ((HttpsServer) server).setHttpsConfigurator(Tls.configurator());
                }
                server.createContext("/", router);
                server.setExecutor(executor);
                server.start();
                servers.add(server);
            }
        } catch (IOException e) {
            stop();
            throw e;
        }
    }

    /** Closes every port and ends the request thread; safe to call when not started. */
    public static synchronized void stop() {
        for (HttpServer server : servers) {
            server.stop(0);
        }
        servers.clear();
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }

    public static void main(String[] args) throws IOException {
        String dataFile = args.length > 0 ? args[0] : "stubs/standin-data.json";
        start(dataFile);
        System.out.println("stand-in server up on 127.0.0.1, data " + dataFile);
    }
}
