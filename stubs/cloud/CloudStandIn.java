// Stand-in for the clouds that the code calls: one HTTPS (443) and HTTP (80) server on this machine.
package cloud;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import okhttp3.HttpUrl;
import okhttp3.Protocol;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The cloud stand-in. {@link #start()} (idempotent) registers the handler files of this folder and
 * serves them on https://NAME/ (port 443) and http://NAME/ (port 80) at the address of the setting
 * {@code cloud.address} (default 127.0.0.1).
 * <p>
 * API for the handler files beside this one (each adds one line to {@link #start()}):
 * <ul>
 * <li>{@link #on(String, String, Handler)}: requests to host {@code NAME} (a name that the code
 * calls, e.g. under {@link #DOMAIN} where the code's host settings build names; start() maps it to
 * this machine and names it in the certificate) whose path starts with the prefix go to the
 * handler, on either port; it returns the answer, or null to leave it to the next handler (first
 * registered, first asked).</li>
 * <li>{@link #socket(WebSocketListener)}: the answer that makes the request a web socket (wss:// or
 * ws://) served by the listener; {@link #json(Object)}: a JSON answer (Gson);
 * {@link #params(RecordedRequest)}: the query and form fields of a request.</li>
 * </ul>
 * Settings: {@code cloud.log=true} prints each request and socket message received;
 * {@code jdk.net.hosts.file} and {@code javax.net.ssl.trustStore} (JVM start settings) name
 * the files that start() writes: the host names mapped to the address, and the certificate to trust.
 */
public final class CloudStandIn {
    /**
     * The domain of every name served; the code's host settings build names under it.
     */
    public static final String DOMAIN = "localhost";

    /**
     * Answers a request, or null when it is not this handler's.
     */
    public interface Handler {
        MockResponse answer(RecordedRequest request) throws Exception;
    }

    private static final Gson GSON = new Gson();
    private static final List<Object[]> HANDLERS = new CopyOnWriteArrayList<>();
    private static final Set<String> HOSTS = new LinkedHashSet<>();
    /**
     * Kept so that the server's per-request log stays quiet (the logging keeps loggers weakly).
     */
    private static final Logger LOG = Logger.getLogger(MockWebServer.class.getName());
    private static boolean started;

    private CloudStandIn() {
    }

    public static synchronized void start() {
        // one server per JVM, also when another class loader (a Robolectric sandbox) started it
        if (started || System.getProperty("cloud.started") != null) {
            return;
        }
        started = true;
        LOG.setLevel(Level.WARNING);
        LiveCloud.register();
        RoomServiceCloud.register();
        MediaCloud.register();
        PlayerCloud.register();
        AppApiCloud.register();
        DeviceTestCloud.register();
        DocCloud.register();
        try {
            InetAddress address = InetAddress.getByName(System.getProperty("cloud.address", "127.0.0.1"));
            writeHosts(address.getHostAddress());
            SSLContext ssl = certificate(address.getHostAddress());
            Dispatcher dispatcher = new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest request) {
                    return CloudStandIn.dispatch(request);
                }
            };
            MockWebServer https = new MockWebServer();
            https.useHttps(ssl.getSocketFactory(), false);
            https.setProtocolNegotiationEnabled(false);
            MockWebServer http = new MockWebServer();
            for (MockWebServer server : new MockWebServer[]{https, http}) {
                server.setProtocols(Collections.singletonList(Protocol.HTTP_1_1));
                server.setDispatcher(dispatcher);
            }
            https.start(address, 443);
            http.start(address, 80);
            System.setProperty("cloud.started", address.getHostAddress());
        } catch (Exception e) {
            throw new IllegalStateException("cloud stand-in did not start", e);
        }
    }

    public static void on(String host, String pathPrefix, Handler handler) {
        synchronized (HOSTS) {
            HOSTS.add(host);
        }
        HANDLERS.add(new Object[]{host, pathPrefix, handler});
    }

    public static MockResponse socket(WebSocketListener listener) {
        return new MockResponse().withWebSocketUpgrade(listener);
    }

    public static MockResponse json(Object value) {
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(value instanceof String ? (String) value : GSON.toJson(value));
    }

    public static Map<String, String> params(RecordedRequest request) {
        Map<String, String> params = new LinkedHashMap<>();
        HttpUrl url = HttpUrl.parse("http://" + DOMAIN + request.getPath());
        for (String name : url.queryParameterNames()) {
            params.put(name, url.queryParameter(name));
        }
        String type = request.getHeader("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            HttpUrl form = HttpUrl.parse("http://" + DOMAIN + "/?" + request.getBody().clone().readUtf8());
            for (String name : form.queryParameterNames()) {
                params.put(name, form.queryParameter(name));
            }
        }
        return params;
    }

    private static MockResponse dispatch(RecordedRequest request) {
        String host = String.valueOf(request.getHeader("Host")).replaceFirst(":\\d+$", "");
        String path = request.getPath();
        if (Boolean.getBoolean("cloud.log")) {
            System.out.println("cloud " + request.getMethod() + " " + host + path);
        }
        for (Object[] handler : HANDLERS) {
            if (host.equals(handler[0]) && path.startsWith((String) handler[1])) {
                try {
                    MockResponse answer = ((Handler) handler[2]).answer(request);
                    if (answer != null) {
                        return answer;
                    }
                } catch (Exception e) {
                    return new MockResponse().setResponseCode(500).setBody(String.valueOf(e));
                }
            }
        }
        return new MockResponse().setResponseCode(404);
    }

    private static void writeHosts(String address) throws IOException {
        String file = System.getProperty("jdk.net.hosts.file");
        if (file == null) {
            return;
        }
        StringBuilder hosts = new StringBuilder("127.0.0.1 localhost\n");
        synchronized (HOSTS) {
            for (String host : HOSTS) {
                hosts.append(address).append(' ').append(host).append('\n');
            }
        }
        new File(file).getParentFile().mkdirs();
        Files.write(new File(file).toPath(), hosts.toString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * A certificate for every name served, made by the JDK's keytool; written to the trust store
     * that the setting javax.net.ssl.trustStore names (a temporary one when it is not set).
     */
    private static SSLContext certificate(String address) throws Exception {
        File dir = Files.createTempDirectory("cloud").toFile();
        File keys = new File(dir, "server.p12");
        StringBuilder names = new StringBuilder("SAN=ip:").append(address);
        synchronized (HOSTS) {
            for (String host : HOSTS) {
                names.append(",dns:").append(host);
            }
        }
        char[] password = "standin".toCharArray();
        List<String> command = new ArrayList<>();
        Collections.addAll(command, System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "cloud", "-keyalg", "RSA", "-keysize", "2048", "-validity", "30", "-dname", "CN=cloud stand-in",
                "-ext", names.toString(), "-keystore", keys.getPath(), "-storetype", "PKCS12", "-storepass", new String(password));
        Process keytool = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(keytool.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool: " + output);
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(keys)) {
            keyStore.load(in, password);
        }
        KeyStore trustStore = KeyStore.getInstance("JKS");
        trustStore.load(null, null);
        trustStore.setCertificateEntry("cloud", keyStore.getCertificate("cloud"));
        String trustFile = System.getProperty("javax.net.ssl.trustStore");
        if (trustFile == null) {
            trustFile = new File(dir, "truststore.jks").getPath();
            System.setProperty("javax.net.ssl.trustStore", trustFile);
        }
        new File(trustFile).getAbsoluteFile().getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(trustFile)) {
            trustStore.store(out, password);
        }
        // the JVM's default context (the RTC engine's signalling socket) trusts it too, also when made before
        TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagers.init(trustStore);
        SSLContext trusting = SSLContext.getInstance("TLS");
        trusting.init(null, trustManagers.getTrustManagers(), null);
        SSLContext.setDefault(trusting);
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);
        return ssl;
    }
}
