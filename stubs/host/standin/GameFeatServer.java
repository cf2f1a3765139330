/*
 * Answers each request with canned data: a random uuid, a popup with a banner and four icons from
 * the fixed apps list (indexes wrap modulo its length), or a solid-colour PNG drawn per request.
 * Request bodies are read and discarded, /installed always answers an empty Items object, and any
 * other path gets 404.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * Stand-in for the GameFeat ad server (ad service, not rebuilt). It hands out uuids, a popup with
 * a banner, an icon list of the size asked for, and the images as small placeholder PNGs.
 * stubs/hosts points api.gamefeat.example at 127.0.0.2, where this listens on port 80.
 */
public class GameFeatServer implements HttpHandler {
	static final String base = "http://api.gamefeat.example/";
	/** The advertised apps. */
	static final String[] apps = { "Puzzle Land", "Speed Cards", "Word Hunt", "Tap Race", "Color Drop", "Star Jump" };

	/** Starts the server once in the run, as RankingServer does. */
	public static void start() throws IOException {
		if (System.getProperties().get("standin.gamefeat.server") == null) {
			HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.2", 80), 0);
			server.createContext("/", new GameFeatServer());
			server.start();
			System.getProperties().put("standin.gamefeat.server", server);
		}
	}

	static String icon(int i) {
		int n = i % apps.length;
		return "{\"app_icon_url\":\"" + base + "img/icon" + n + ".png\",\"redirect_url\":\"" + base + "click?ad=" + n
				+ "\",\"app_name\":\"" + apps[n] + "\",\"link_type\":\"1\",\"package_name\":\"com.example.app" + n
				+ "\",\"ad_id\":\"" + n + "\"}";
	}

	static String icons(int count) {
		StringBuilder sb = new StringBuilder("[");
		for (int i = 0; i < count; i++) {
			sb.append(i == 0 ? "" : ",").append(icon(i));
		}
		return sb.append(']').toString();
	}

	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String query = String.valueOf(exchange.getRequestURI().getQuery());
		exchange.getRequestBody().readAllBytes();
		byte[] answer;
		if (path.startsWith("/img/")) {
			boolean banner = path.contains("banner");
			BufferedImage image = new BufferedImage(banner ? 320 : 48, banner ? 100 : 48, BufferedImage.TYPE_INT_RGB);
			int color = banner ? 0xff2e8b57 : 0xff000000 | (path.hashCode() * 0x9e3779b1 & 0xffffff);
			for (int y = 0; y < image.getHeight(); y++) {
				for (int x = 0; x < image.getWidth(); x++) {
					image.setRGB(x, y, color);
				}
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(image, "png", out);
			answer = out.toByteArray();
		} else if (path.equals("/uuid")) {
			answer = ("{\"Items\":{\"uuid\":\"" + UUID.randomUUID() + "\"}}").getBytes();
		} else if (path.equals("/popup") && query.startsWith("uuid=")) {
			answer = ("{\"Items\":{\"Popup\":{\"redirect_url\":\"" + base + "click?ad=banner\",\"banner_url\":\"" + base
					+ "img/banner.png\",\"link_type\":\"1\",\"package_name\":\"com.example.app0\",\"ad_id\":\"0\"},\"Icon\":"
					+ icons(4) + "}}").getBytes();
		} else if (path.equals("/icons") && query.startsWith("count=")) {
			answer = ("{\"Items\":" + icons(RankingServer.parse(query.substring(6), 0)) + "}").getBytes();
		} else if (path.equals("/installed")) {
			answer = "{\"Items\":{}}".getBytes();
		} else {
			exchange.sendResponseHeaders(404, -1);
			return;
		}
		exchange.sendResponseHeaders(200, answer.length);
		OutputStream out = exchange.getResponseBody();
		out.write(answer);
		out.close();
	}
}
