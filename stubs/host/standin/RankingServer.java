package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the game's ranking server (a game's server, not rebuilt). It keeps in memory what
 * it is sent (id, name, both modes' best times and when they were set) and answers
 * db_view4.php (RankView) and db_view2.php (OverallRank) in the order their parseResponse reads.
 * stubs/hosts points www.ranking.example at 127.0.0.1, where this listens on port 80.
 */
public class RankingServer implements HttpHandler {
	static final int noTime = 3599999;
	static final int listSize = 50;
	static final int extraRows = 3;
	static final long day = 86400000L;
	/** Daily, weekly, monthly and all-time. */
	static final long[] periods = { day, 7 * day, 30 * day, Long.MAX_VALUE };

	/** best[0] short play (best_1), best[1] full play (best). */
	static class Player {
		int id;
		String name = "";
		int[] best = { noTime, noTime };
		long[] when = new long[2];

		int total() {
			return best[0] + best[1];
		}
	}

	final List<Player> players = new ArrayList<Player>();
	private int nextId = 1000;

	/**
	 * Starts the server once in the run. It and its handler are kept in the system properties, which
	 * every class loader of the run shares, for a test that swaps the handler of /game/.
	 */
	public static HttpServer start() throws IOException {
		HttpServer server = (HttpServer) System.getProperties().get("standin.ranking.server");
		if (server == null) {
			RankingServer handler = new RankingServer();
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
			server.createContext("/game/", handler);
			server.start();
			System.getProperties().put("standin.ranking.server", server);
			System.getProperties().put("standin.ranking.handler", handler);
		}
		return server;
	}

	public synchronized void handle(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			String[] kv = pair.split("=", 2);
			if (kv.length == 2) {
				form.put(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
			}
		}
		String path = exchange.getRequestURI().getPath();
		String answer;
		if (path.equals("/game/alphabets/db_view4.php")) {
			answer = rankList(keep(form.get("u_id"), form.get("uname"), form));
		} else if (path.equals("/game/ksg/db_view2.php")) {
			answer = overall(keep(form.get("u_id"), form.get("u_name"), form));
		} else {
			exchange.sendResponseHeaders(404, -1);
			return;
		}
		byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	/**
	 * Finds the sender by id (an unknown or negative id by name, else a new player) and keeps its
	 * name and any better time it sent.
	 */
	Player keep(String id, String name, Map<String, String> form) {
		int uid = parse(id, -1);
		Player player = null;
		for (Player p : players) {
			if (uid >= 0 ? p.id == uid : p.name.equals(name)) {
				player = p;
			}
		}
		if (player == null) {
			player = new Player();
			player.id = (uid >= 0) ? uid : nextId++;
			players.add(player);
		}
		if (name != null) {
			player.name = name.replace(",", " ");
		}
		String[] keys = { "best_1", "best" };
		for (int m = 0; m < 2; m++) {
			int time = parse(form.get(keys[m]), 0);
			if (time > 0 && time < player.best[m]) {
				player.best[m] = time;
				player.when[m] = System.currentTimeMillis();
			}
		}
		return player;
	}

	static int parse(String value, int defaultValue) {
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	/** Players with a time for the mode (-1: both times together) set within the period, fastest first. */
	List<Player> ranked(int mode, long period) {
		long since = System.currentTimeMillis() - period;
		List<Player> list = new ArrayList<Player>();
		for (Player p : players) {
			boolean has = (mode < 0) ? p.total() < 2 * noTime : p.best[mode] < noTime && p.when[mode] >= since;
			if (has) {
				list.add(p);
			}
		}
		list.sort((a, b) -> Integer.compare(mode < 0 ? a.total() : a.best[mode], mode < 0 ? b.total() : b.best[mode]));
		return list;
	}

	/** The rows shown after the top list: up to three, ending at the sender's own rank. */
	static int extraCount(int rank) {
		return (rank > listSize) ? Math.min(extraRows, rank - listSize) : 0;
	}

	String rankList(Player me) {
		StringBuilder sb = new StringBuilder();
		for (int mode = 0; mode < 2; mode++) {
			int[] own = new int[periods.length];
			for (int p = 0; p < periods.length; p++) {
				List<Player> list = ranked(mode, periods[p]);
				own[p] = list.indexOf(me) + 1;
				int rows = Math.min(listSize, list.size());
				sb.append(list.size()).append(',').append(rows).append(',');
				for (int i = 0; i < rows; i++) {
					sb.append(list.get(i).best[mode]).append(',').append(list.get(i).name).append(',');
				}
				int extra = extraCount(own[p]);
				sb.append(extra).append(',');
				for (int i = own[p] - extra; i < own[p]; i++) {
					sb.append(list.get(i).best[mode]).append(',').append(list.get(i).name).append(',');
				}
			}
			for (int p = 0; p < periods.length; p++) {
				sb.append(own[p]).append(',');
			}
		}
		return sb.substring(0, sb.length() - 1);
	}

	/** This game as one title (id 1) with its two modes as slots, players ranked by both times. */
	String overall(Player me) {
		List<Player> list = ranked(-1, 0);
		int myRank = list.indexOf(me) + 1;
		int rows = Math.min(listSize, list.size());
		int extra = extraCount(myRank);
		List<Player> shown = new ArrayList<Player>(list.subList(0, rows));
		shown.addAll(list.subList(myRank - extra, myRank));
		StringBuilder sb = new StringBuilder("1,2,1,Alphabets,alphabets,alphabets,Short,Full,");
		sb.append(rows).append(',').append(extra).append(',');
		for (Player p : shown) {
			sb.append(p.name).append(',');
		}
		for (Player p : shown) {
			sb.append(p.total()).append(',');
		}
		int[] slotModes = { 1, 0 };
		for (int slot = 0; slot < 2; slot++) {
			sb.append("1,").append(slotModes[slot]).append(',');
			for (Player p : shown) {
				sb.append(p.best[slot]).append(',');
			}
		}
		sb.append(me.id).append(',').append(list.size()).append(',').append(myRank).append(",0");
		return sb.toString();
	}
}
