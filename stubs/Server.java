/*
 * Stand-in for the app's own servers, which can't be had: the config server (config-host.example/config)
 * and the promotion server (promo-host.example/promotion and /promotion/test.php), both on 127.0.0.1:443
 * over TLS with the key in stubs/tls.p12, where stubs/hosts points them. Run from the project folder: java stubs/Server.java
 * Answers come from stubs/config.json and stubs/promotions.txt (package, tab, HTML), read on every request.
 */
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import javax.net.ssl.SSLContext;

public class Server {
    static final String KEY = "YOUR_API_KEY";
    static final Map<Integer, String> impressions = new HashMap<>();

    public static void main(String[] args) throws Exception {
        System.setProperty("javax.net.ssl.keyStore", "stubs/tls.p12");
        System.setProperty("javax.net.ssl.keyStorePassword", "changeit");
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        https.createContext("/", exchange -> {
            Map<String, String> query = new HashMap<>();
            String raw = exchange.getRequestURI().getRawQuery();
            for (String pair : raw == null ? new String[0] : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(kv[0], URLDecoder.decode(kv.length > 1 ? kv[1] : "", StandardCharsets.UTF_8));
            }
            String answer;
            try {
                answer = answer(exchange.getRequestURI().getPath(), query);
            } catch (Exception e) {
                answer = "{\"error_code\":500,\"message\":" + quote(e.toString()) + "}";
            }
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        https.start();
        System.out.println("Serving on 127.0.0.1:443");
    }

    static synchronized String answer(String path, Map<String, String> query) throws Exception {
        String task = query.getOrDefault("task", "");
        if (path.equals("/config") && task.equals("loadcfg")) {
            byte[] hash = MessageDigest.getInstance("MD5").digest((task + KEY).getBytes(StandardCharsets.UTF_8));
            if (!String.format("%032x", new BigInteger(1, hash)).equals(query.get("hash"))) return "{\"error_code\":1}";
            return ok(Files.readString(Path.of("stubs/config.json")));
        }
        if (!path.startsWith("/promotion")) return "{\"error_code\":404}";
        if (task.equals("loadad")) {
            for (String line : Files.readAllLines(Path.of("stubs/promotions.txt"))) {
                String[] promotion = line.split("\t", 2);
                if (promotion.length == 2 && !promotion[0].equals(query.get("reference")))
                    return ok("{\"package_name\":" + quote(promotion[0]) + ",\"content\":" + quote(promotion[1]) + "}");
            }
        } else if (task.equals("impression")) {
            int id = impressions.size() + 1;
            impressions.put(id, query.get("package_name"));
            System.out.println(path + ": impression " + id + " of " + query.get("package_name") + " in " + query.get("reference"));
            return ok("{\"id\":" + id + "}");
        } else if (task.equals("event") && impressions.containsKey(Integer.valueOf(query.get("id")))) {
            System.out.println(path + ": click on impression " + query.get("id") + " of " + impressions.get(Integer.valueOf(query.get("id"))));
            return ok("{}");
        }
        return "{\"error_code\":1}";
    }

    static String ok(String data) {
        return "{\"error_code\":0,\"data\":" + data + "}";
    }

    static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + "\"";
    }
}
