// Stand-in for the app's server, which can't be had: it answers the version API from settings.properties,
// lists the page files for the file API, and serves every file of its folder for download.
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONObject;

public class StubServer {
	private static HttpServer server;

	public static void start(File folder, int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> {
			try {
				answer(exchange, folder);
			} catch (Exception e) {
				exchange.sendResponseHeaders(500, -1);
			}
			exchange.close();
		});
		server.start();
	}

	public static void stop() {
		server.stop(0);
	}

	private static void answer(HttpExchange exchange, File folder) throws Exception {
		String name = exchange.getRequestURI().getPath().substring(1);
		JSONObject json = new JSONObject().put("isSuccess", true).put("Message", "");
		byte[] body;
		if (name.equals("api/GetVersion")) {
			Properties settings = new Properties();
			try (FileReader reader = new FileReader(new File(folder, "settings.properties"), StandardCharsets.UTF_8)) {
				settings.load(reader);
			}
			String url = settings.getProperty("DownUrl");
			json.put("Data", new JSONObject().put("AppVersion", settings.getProperty("AppVersion"))
					.put("HtmlVersion", settings.getProperty("HtmlVersion"))
					.put("DownUrl", url.isEmpty() ? "" : "http://" + exchange.getRequestHeaders().getFirst("Host") + "/" + url)
					.put("Describe", settings.getProperty("Describe")));
			body = json.toString().getBytes(StandardCharsets.UTF_8);
		} else if (name.equals("api/GetFiles")) {
			JSONArray pages = new JSONArray();
			for (String file : folder.list()) {
				if (!file.equals("settings.properties") && !file.endsWith(".apk")) {
					pages.put(file);
				}
			}
			if (pages.length() == 0) {
				json.put("isSuccess", false).put("Message", "没有资源文件");
			}
			body = json.put("Data", pages).toString().getBytes(StandardCharsets.UTF_8);
		} else {
			body = Files.readAllBytes(new File(folder, name).toPath());
		}
		exchange.sendResponseHeaders(200, body.length);
		exchange.getResponseBody().write(body);
	}
}
