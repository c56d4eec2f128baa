/*
 * Serves canned HTTPS answers to the app under test and records every request URI. A test sets
 * answers by task name before the app calls, then checks the recorded requests afterward. Both
 * collections are concurrent because the server thread adds requests while the test thread reads
 * them. waitFor lets the main looper run while the test polls, so the app's callbacks are
 * delivered.
 */
package vn.lanvetra;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.security.GeneralSecurityException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLContext;

/** Both server hosts on 127.0.0.1:443 (stubs/hosts, key in stubs/tls.p12): answers what a test sets for each task. */
public class TestServer implements AutoCloseable {
	public final Map<String, String> answers = new ConcurrentHashMap<>();
	public final List<String> requests = new CopyOnWriteArrayList<>();
	private final HttpsServer https;

	public TestServer() throws IOException, GeneralSecurityException {
		https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
		// Every path gets an answer. The task is the first task=word anywhere in the URI, so
		// /config?task=loadcfg&hash=… gives loadcfg.
		https.createContext("/", exchange -> {
			String request = exchange.getRequestURI().toString();
			requests.add(request);
			Matcher task = Pattern.compile("task=(\\w+)").matcher(request);
			// A missing or unknown task gets status 200 with an empty body. HttpServer treats
			// length 0 as chunked, so the client reads an empty body.
			byte[] body = answers.getOrDefault(task.find() ? task.group(1) : "", "").getBytes(UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		https.start();
	}

	@Override
	public void close() {
		https.stop(0);
	}

	/**
	 * Returns the latest matching request, or null if there is none. The match uses contains, so
	 * last("load") finds both loadcfg and loadad requests.
	 */
	public String last(String task) {
		String found = null;
		for (String request : requests) if (request.contains("task=" + task)) found = request;
		return found;
	}

	/** Runs the main looper until done or the time is up; says whether done. */
	public static boolean waitFor(long millis, BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) return false;
			// Idling runs the queued main-looper tasks, where AsyncHttpClient delivers its
			// callbacks. The sleep gives the server and network threads time to work.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		return true;
	}
}
