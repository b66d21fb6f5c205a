/*
 * Every exchange goes through serve. serve records the path and query, and merges a form-encoded
 * body into the parameters except for save.php, whose raw body is the save itself. It then runs
 * route under the class lock, so handlers and the public setters never overlap. A handler's
 * exception becomes a 500 answer carrying the exception text, and a null route result becomes a
 * 404. An empty answer is sent with no body. Players are found by numeric id parameters; number
 * turns a missing or non-numeric one into -1, which matches no player.
 */
package com.calmevan.network.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

/**
 * Stands in for the game's outside servers on a free localhost port: the stats server
 * (register2, bonus, progress, code, referral, lang), the game server (friend.php, save.php, a
 * friend's city under /user/land, stock.php), the key check (check.php), the app server
 * (update.php, the AMF3 blog news.php), the more-games list (ourgames.php), the billing, log and
 * analytics collectors (billing.php, mobilelogs.php, log1.php, /gistat/) and the support-ticket
 * service (/zendesk/). Routing is by path alone. Its answers are computed from what it has been
 * sent: registered players and their codes, friend invites and their states, uploaded saves
 * (served back as that player's city), and the promo codes, sales, update notice, news and games
 * it was given. Signatures are not checked. The state lives in memory.
 */
public final class StandInServer
{
	private static final String HASH_SALT = "YOUR_HASH_SALT";
	private static final String MORE_GAMES_SECRET = "YOUR_SECRET_KEY";

	private static final int INVITED = 1;
	private static final int ACCEPTED = 2;
	private static final int REJECTED = 3;

	private static HttpServer server;

	private static final Map<Integer, Player> players = new TreeMap<Integer, Player>();
	private static final List<Edge> edges = new ArrayList<Edge>();
	private static final Map<String, int[]> promoCodes = new HashMap<String, int[]>();
	private static final Map<Integer, List<String>> usedCodes = new HashMap<Integer, List<String>>();
	private static final Map<Integer, JSONObject> tickets = new TreeMap<Integer, JSONObject>();
	private static final TreeMap<Integer, Map<String, Object>> news = new TreeMap<Integer, Map<String, Object>>();
	private static final JSONArray games = new JSONArray();
	private static final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	private static final Random random = new Random();
	private static String sales = "{}";
	private static String update = "";

	/** Reward of a friend's code, to the player who enters it and, with the next bonus request, to its owner. */
	public static int referralMoney1 = 0;
	public static int referralMoney2 = 5;

	private static final class Player
	{
		int id;
		String user;
		String code;
		boolean registered;
		String login = "";
		String username = "";
		String cityname = "";
		String avatar = "0";
		int exp;
		int level;
		int point;
		int likes;
		int bonusMoney1;
		int bonusMoney2;
		byte[] save;
	}

	private static final class Edge
	{
		int from;
		int to;
		int state;
		long time;
	}

	/**
	 * Starts the server on a free localhost port and points every client at it (the setting
	 * NetworkConfig.serverBase); returns its base URL. A second call returns the running server's base.
	 */
	public static synchronized String start() throws IOException
	{
		if (server == null)
		{
			server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
			server.createContext("/", new HttpHandler()
			{
				@Override
				public void handle(HttpExchange exchange) throws IOException
				{
					serve(exchange);
				}
			});
			server.start();
		}
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		// Points the game's one server setting, NetworkConfig.serverBase, at this server
		try
		{
			Class.forName("com.calmevan.network.NetworkConfig").getField("serverBase").set(null, base);
		}
		catch (ReflectiveOperationException e)
		{
			throw new IllegalStateException(e);
		}
		return base;
	}

	public static synchronized void stop()
	{
		if (server != null)
			server.stop(0);
		server = null;
	}

	/** Every request served so far, as path and query. */
	public static List<String> getRequests()
	{
		synchronized (requests)
		{
			return new ArrayList<String>(requests);
		}
	}

	/** A promo code: kind 1 credits amount money1, 2 money2, 3 sets the level, 4 gives element amount. */
	public static synchronized void addPromoCode(String code, int kind, int amount)
	{
		promoCodes.put(code, new int[] { kind, amount });
	}

	/** The sales answer of stock.php (a JSON object, see the game's Sales). */
	public static synchronized void setSales(String json)
	{
		sales = json;
	}

	/** The answer of update.php (a JSON object; empty for nothing new). */
	public static synchronized void setUpdate(String json)
	{
		update = json;
	}

	public static synchronized void addNews(int id, String header, String text, String image, long date)
	{
		Map<String, Object> record = new LinkedHashMap<String, Object>();
		record.put("id", id);
		record.put("header", header);
		record.put("text", text);
		record.put("img", image);
		record.put("date", (double) date);
		news.put(id, record);
	}

	public static synchronized void addGame(String packageName, String name, String description, String appUrl, int latestBuild, String iconUrl)
	{
		try
		{
			games.put(new JSONObject().put("package", packageName).put("name", name).put("desc", description)
					.put("appUrl", appUrl).put("latestBuild", latestBuild).put("iconUrl", iconUrl));
		}
		catch (JSONException e)
		{
			throw new IllegalArgumentException(e);
		}
	}

	/** The support team answers a ticket: the answer is added and the ticket waits for the player. */
	public static synchronized void answerTicket(int id, String text) throws JSONException
	{
		JSONObject ticket = tickets.get(id);
		ticket.getJSONArray("comments").put(comment(1, text, false));
		ticket.put("status", "pending");
	}

	// ============================================================================================
	// Routing
	// ============================================================================================

	private static void serve(HttpExchange exchange) throws IOException
	{
		String path = exchange.getRequestURI().getRawPath();
		String query = exchange.getRequestURI().getRawQuery();
		requests.add(path + (query == null ? "" : "?" + query));
		Map<String, String> params = parse(query);
		byte[] body = read(exchange.getRequestBody());
		String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
		if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded") && !path.endsWith("save.php"))
			params.putAll(parse(new String(body, "UTF-8")));

		byte[] answer;
		int status = 200;
		try
		{
			synchronized (StandInServer.class)
			{
				answer = route(path, params, body);
			}
		}
		catch (Exception e)
		{
			answer = String.valueOf(e).getBytes("UTF-8");
			status = 500;
		}
		if (answer == null)
		{
			answer = new byte[0];
			status = 404;
		}
		exchange.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
		OutputStream out = exchange.getResponseBody();
		out.write(answer);
		out.close();
	}

	private static byte[] route(String path, Map<String, String> p, byte[] body) throws Exception
	{
		String name = path.substring(path.lastIndexOf('/') + 1);
		if (path.startsWith("/user/land/"))
			return land(name);
		if (path.startsWith("/gistat/"))
			return text("");
		if (path.startsWith("/zendesk/"))
			return text(zendesk(name, p));
		if (name.equals("register2.php"))
			return text(register(p.get("user")));
		if (name.equals("bonus.php"))
			return text(bonus(p));
		if (name.equals("progress.php"))
			return text(progress(p));
		if (name.equals("code.php"))
			return text(promoCode(p));
		if (name.equals("referral.php"))
			return text(referral(p));
		if (name.equals("friend.php"))
			return text(friend(p));
		if (name.equals("save.php"))
			return text(save(p, body));
		if (name.equals("check.php"))
			return text(check(p));
		if (name.equals("stock.php"))
			return text(sales);
		if (name.equals("update.php"))
			return text(update);
		if (name.equals("news.php"))
			return blog(p);
		if (name.equals("ourgames.php"))
			return text(moreGames(p));
		if (name.equals("lang.php") || name.equals("billing.php") || name.equals("mobilelogs.php") || name.equals("log1.php"))
			return text("1");
		return null;
	}

	// ============================================================================================
	// Stats server
	// ============================================================================================

	private static String register(String user) throws JSONException
	{
		Player player = byUser(user);
		if (player == null)
		{
			player = new Player();
			player.id = players.size() + 1;
			player.user = user;
			do
			{
				player.code = Integer.toString(100000 + random.nextInt(900000), 36).toUpperCase();
			}
			while (byCode(player.code) != null);
			players.put(player.id, player);
		}
		return new JSONObject().put("user", player.user).put("code", player.code).put("id", player.id).toString();
	}

	private static String bonus(Map<String, String> p) throws JSONException
	{
		JSONObject answer = new JSONObject();
		Player player = players.get(number(p.get("id")));
		if (player != null && (player.bonusMoney1 != 0 || player.bonusMoney2 != 0))
		{
			answer.put("bmoney1", player.bonusMoney1).put("bmoney2", player.bonusMoney2);
			player.bonusMoney1 = 0;
			player.bonusMoney2 = 0;
		}
		return answer.toString();
	}

	private static String progress(Map<String, String> p) throws JSONException
	{
		Player player = players.get(number(p.get("id")));
		if (player != null)
			player.level = number(p.get("level"));
		return new JSONObject().put("status", player != null ? 1 : 0).toString();
	}

	private static String promoCode(Map<String, String> p) throws JSONException
	{
		int[] reward = promoCodes.get(p.get("code"));
		List<String> used = usedCodes.get(number(p.get("user_id")));
		if (used == null)
			usedCodes.put(number(p.get("user_id")), used = new ArrayList<String>());
		if (reward == null || used.contains(p.get("code")))
			return "{}";
		used.add(p.get("code"));
		return new JSONObject().put("gcid", reward[0]).put("gcam", reward[1]).toString();
	}

	private static String referral(Map<String, String> p) throws JSONException
	{
		Player player = players.get(number(p.get("id")));
		Player owner = byCode(p.get("fcode"));
		JSONObject answer = new JSONObject();
		List<String> used = usedCodes.get(number(p.get("id")));
		if (used == null)
			usedCodes.put(number(p.get("id")), used = new ArrayList<String>());
		if (player == null || owner == null || owner == player || used.contains(p.get("fcode")))
			return answer.put("bmoney1", 0).put("bmoney2", 0).toString();
		used.add(p.get("fcode"));
		owner.bonusMoney1 += referralMoney1;
		owner.bonusMoney2 += referralMoney2;
		return answer.put("id", owner.id).put("bmoney1", referralMoney1).put("bmoney2", referralMoney2).toString();
	}

	private static String check(Map<String, String> p)
	{
		Player player = players.get(number(p.get("user_id")));
		return player != null ? player.user : "";
	}

	// ============================================================================================
	// Game server: friends, saves and cities
	// ============================================================================================

	private static String friend(Map<String, String> p) throws JSONException
	{
		Player me = players.get(number(p.get("user_id")));
		String action = p.get("action");
		if (me == null || action == null)
			return "0";
		Player other = p.containsKey("friend_id") ? players.get(number(p.get("friend_id"))) : null;

		if (action.equals("info"))
			return new JSONObject().put("login", me.login).put("username", me.username).put("cityname", me.cityname)
					.put("avatar", me.avatar).put("like", String.valueOf(me.likes)).put("user_id", String.valueOf(me.registered ? me.id : 0)).toString();
		if (action.equals("check"))
			return loginTaken(p.get("login"), me) ? "0" : "1";
		if (action.equals("reg") || action.equals("updateinfo"))
		{
			if (p.containsKey("login") && loginTaken(p.get("login"), me))
				return "0";
			if (p.containsKey("login"))
				me.login = p.get("login");
			if (p.containsKey("username"))
				me.username = p.get("username");
			if (p.containsKey("cityname"))
				me.cityname = p.get("cityname");
			if (p.containsKey("avatar"))
				me.avatar = p.get("avatar");
			me.registered |= action.equals("reg");
			return "1";
		}
		if (action.equals("update"))
		{
			me.exp = number(p.get("exp"));
			me.level = number(p.get("level"));
			me.point = number(p.get("point"));
			return "1";
		}
		if (action.equals("invite"))
		{
			other = byLogin(p.get("login"));
			if (other == null || other == me || edge(me, other) != null)
				return "0";
			Edge edge = new Edge();
			edge.from = me.id;
			edge.to = other.id;
			edge.state = INVITED;
			edge.time = now();
			edges.add(edge);
			return "1";
		}
		if (action.equals("allow") || action.equals("reject"))
		{
			Edge edge = edge(other, me);
			if (edge == null || edge.from != other.id || edge.state != INVITED)
				return "0";
			edge.state = action.equals("allow") ? ACCEPTED : REJECTED;
			edge.time = now();
			return "1";
		}
		if (action.equals("delinvite") || action.equals("delfriend"))
		{
			Edge edge = edge(me, other);
			return edge != null && edges.remove(edge) ? "1" : "0";
		}
		if (action.equals("like"))
		{
			if (other == null)
				return "0";
			other.likes++;
			return "1";
		}
		if (action.equals("flist"))
		{
			JSONArray friends = new JSONArray();
			for (Edge edge : edges)
			{
				int status = edge.from == me.id ? (edge.state == INVITED ? 1 : edge.state == ACCEPTED ? 11 : 21)
						: edge.to == me.id && edge.state != REJECTED ? (edge.state == INVITED ? 2 : 12) : 0;
				if (status != 0)
					friends.put(profile(players.get(edge.from == me.id ? edge.to : edge.from)).put("status", status).put("time", edge.time));
			}
			return new JSONObject().put("stime", now()).put("friends", friends).toString();
		}
		if (action.equals("rand"))
		{
			List<Player> others = new ArrayList<Player>();
			for (Player player : players.values())
				if (player.registered && player != me)
					others.add(player);
			Collections.shuffle(others, random);
			JSONArray list = new JSONArray();
			for (int i = 0; i < others.size() && i < 10; i++)
				list.put(profile(others.get(i)));
			return list.toString();
		}
		if (action.equals("logininfo"))
		{
			other = byLogin(p.get("login"));
			return other != null ? profile(other).toString() : "{}";
		}
		return "0";
	}

	private static String save(Map<String, String> p, byte[] body)
	{
		Player player = players.get(number(p.get("user_id")));
		if (player == null || !"save".equals(p.get("action")) || body.length == 0)
			return "0";
		player.save = body;
		player.user = p.get("user") != null ? p.get("user") : player.user;
		return "1";
	}

	/** The last uploaded save of the player whose hashed id ends the path, named after that player's key. */
	private static byte[] land(String hash) throws IOException
	{
		for (Player player : players.values())
		{
			if (player.save != null && md5(player.id + HASH_SALT).equals(hash))
			{
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				out.write((player.user + "&").getBytes("UTF-8"));
				out.write(player.save);
				return out.toByteArray();
			}
		}
		return null;
	}

	private static JSONObject profile(Player player) throws JSONException
	{
		return new JSONObject().put("user_id", player.id).put("login", player.login).put("username", player.username)
				.put("cityname", player.cityname).put("avatar", player.avatar).put("exp", player.exp).put("level", player.level)
				.put("like", player.likes).put("point", player.point);
	}

	private static boolean loginTaken(String login, Player me)
	{
		Player owner = byLogin(login);
		return owner != null && owner != me;
	}

	private static Edge edge(Player a, Player b)
	{
		for (Edge edge : edges)
			if (a != null && b != null && (edge.from == a.id && edge.to == b.id || edge.from == b.id && edge.to == a.id))
				return edge;
		return null;
	}

	// ============================================================================================
	// App server: blog and more games
	// ============================================================================================

	/** The news records after the one the client has (cnt), as an AMF3 dense array of associative arrays. */
	private static byte[] blog(Map<String, String> p) throws IOException
	{
		List<Object> records = new ArrayList<Object>(news.tailMap(number(p.get("cnt")), false).values());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new Amf3Writer(out).write(records);
		return out.toByteArray();
	}

	private static String moreGames(Map<String, String> p) throws JSONException
	{
		String json = new JSONObject().put("rand", String.valueOf(p.get("rand"))).put("data", games).toString();
		return "hash=" + md5(json + MORE_GAMES_SECRET) + "&json=" + json;
	}

	// ============================================================================================
	// Support tickets
	// ============================================================================================

	private static String zendesk(String method, Map<String, String> p) throws JSONException
	{
		String email = p.get("email");
		if (method.equals("tickets") && p.containsKey("message"))
		{
			JSONObject ticket = new JSONObject().put("id", tickets.size() + 1).put("status", "new")
					.put("description", p.get("message")).put("email", email).put("type", p.get("type"))
					.put("details", p.get("details")).put("user_id", p.get("user_id"))
					.put("comments", new JSONArray().put(comment(0, p.get("message"), true)));
			tickets.put(ticket.getInt("id"), ticket);
			return ticket.toString();
		}
		if (method.equals("tickets"))
		{
			JSONArray list = new JSONArray();
			for (JSONObject ticket : tickets.values())
				if (ticket.getString("email").equals(email))
					list.put(ticket);
			return list.toString();
		}
		JSONObject ticket = tickets.get(number(p.get("id")));
		if (ticket == null || !ticket.getString("email").equals(email))
			throw new IllegalArgumentException("no ticket " + p.get("id") + " for " + email);
		if (method.equals("comment"))
		{
			ticket.getJSONArray("comments").put(comment(0, p.get("value"), true));
			ticket.put("status", "open");
		}
		return ticket.toString();
	}

	private static JSONObject comment(int author, String text, boolean own) throws JSONException
	{
		return new JSONObject().put("author", author).put("value", text).put("created", System.currentTimeMillis()).put("own", own);
	}

	// ============================================================================================
	// Helpers
	// ============================================================================================

	private static Player byUser(String user)
	{
		for (Player player : players.values())
			if (player.user.equals(user))
				return player;
		return null;
	}

	private static Player byCode(String code)
	{
		for (Player player : players.values())
			if (player.code.equalsIgnoreCase(String.valueOf(code)))
				return player;
		return null;
	}

	private static Player byLogin(String login)
	{
		for (Player player : players.values())
			if (player.registered && player.login.equalsIgnoreCase(String.valueOf(login)))
				return player;
		return null;
	}

	private static long now()
	{
		return System.currentTimeMillis() / 1000;
	}

	private static int number(String value)
	{
		try
		{
			return Integer.parseInt(value);
		}
		catch (NumberFormatException e)
		{
			return -1;
		}
	}

	private static byte[] text(String text) throws IOException
	{
		return text.getBytes("UTF-8");
	}

	private static Map<String, String> parse(String query) throws IOException
	{
		Map<String, String> params = new HashMap<String, String>();
		if (query == null)
			return params;
		for (String pair : query.split("&"))
		{
			int eq = pair.indexOf('=');
			if (eq > 0)
				params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return params;
	}

	private static byte[] read(InputStream in) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int read;
		while ((read = in.read(buffer)) > 0)
			out.write(buffer, 0, read);
		return out.toByteArray();
	}

	static String md5(String text)
	{
		try
		{
			String hex = new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))).toString(16);
			while (hex.length() < 32)
				hex = "0" + hex;
			return hex;
		}
		catch (Exception e)
		{
			throw new IllegalStateException(e);
		}
	}
}
