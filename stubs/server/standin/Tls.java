// Stand-in for the TLS certificate of the Google hosts on port 443 (maps.googleapis.com,
// maps.google.com): a self-signed one made once per JVM with the JDK's keytool; this JVM's HTTPS
// clients (SSLContext default, HttpsURLConnection, the default trust store) are made to trust it.
package standin;

import com.sun.net.httpserver.HttpsConfigurator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Builds one TLS context per JVM from a freshly generated self-signed RSA certificate for
 * maps.googleapis.com and maps.google.com, valid two days; unlike the real hosts' CA-issued
 * certificates, clients accept it only because makeContext installs it as this JVM's default
 * SSLContext, HttpsURLConnection socket factory and trust-store properties.
 */
final class Tls {
    private static final String PASS = "standin";
    private static SSLContext context;

    private Tls() {
    }

    static synchronized HttpsConfigurator configurator() throws IOException {
        if (context == null) {
            context = makeContext();
        }
        return new HttpsConfigurator(context);
    }

    private static SSLContext makeContext() throws IOException {
        File store = File.createTempFile("standin-tls", ".p12");
        store.delete();
        store.deleteOnExit();
        Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                "-genkeypair", "-keystore", store.getPath(), "-storetype", "PKCS12", "-storepass", PASS,
                "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2",
                "-dname", "CN=maps.googleapis.com", "-ext", "SAN=dns:maps.googleapis.com,dns:maps.google.com")
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        try {
            if (keytool.waitFor() != 0) {
                throw new IOException("keytool failed");
            }
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(store)) {
                keys.load(in, PASS.toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, PASS.toCharArray());
            KeyStore trusted = KeyStore.getInstance("PKCS12");
            trusted.load(null, null);
            trusted.setCertificateEntry("standin", keys.getCertificate("standin"));
            File trustFile = new File(store.getPath() + ".trust");
            trustFile.deleteOnExit();
            try (OutputStream out = new FileOutputStream(trustFile)) {
                trusted.store(out, PASS.toCharArray());
            }
            // for clients that build their own default trust manager (OkHttp)
            System.setProperty("javax.net.ssl.trustStore", trustFile.getPath());
            System.setProperty("javax.net.ssl.trustStorePassword", PASS);
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(trusted);
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
            SSLContext.setDefault(ctx);
            HttpsURLConnection.setDefaultSSLSocketFactory(ctx.getSocketFactory());
            return ctx;
        } catch (GeneralSecurityException | InterruptedException e) {
            throw new IOException(e);
        }
    }
}
