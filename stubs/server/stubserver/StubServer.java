/*
 * Requests are handled one at a time under LOCK, each body read whole first, so the in-memory
 * lists and the session map change with one request at a time. route sends a request by path to
 * the distance call, a stored picture, or an API call. For an API call it merges the query, form
 * or multipart fields into a Request, sets its user from the session cookie, and dispatches by
 * call name to a method that returns a Reply. Most replies are JSON objects built with obj, with a
 * "true" or "false" flag field and a message in the request's language; register and login also
 * set a new session cookie. User, group and picture ids are list positions plus one, which stays
 * sound because none of those lists ever loses an entry.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A stand-in for the app's own server and for Google's Distance Matrix service, written for this app's
 * tests and start (the real ones can't be had here). It does the work for real, in memory, from empty at
 * each start: accounts, sessions, pictures, workouts, totals, groups, invitations and leaderboards, under
 * http://walkheart.example/new/{en|ar}/api/ (the language part picks only the messages' language), the
 * pictures under /uploads/<n>.png, and /maps/api/distancematrix/json with straight-line distances.
 * It listens on 127.0.0.1 port 80; the host names reach it through stubs/hosts (-Djdk.net.hosts.file).
 * Only the JDK is used; the JSON replies are written by hand.
 */
public class StubServer {

	static final String PICTURE_BASE = "http://walkheart.example/uploads/";
	static final String APP_URL = "https://play.google.com/store/apps/details?id=bupa.application.WalkYourHeart";
	static final double EARTH_RADIUS_M = 6371000;
	static final double WALKING_PACE_MS = 1.4;

	static HttpServer server;

	// The whole state, guarded by LOCK.
	static final Object LOCK = new Object();
	static final List<User> users = new ArrayList<User>();
	static final List<Group> groups = new ArrayList<Group>();
	static final List<int[]> invitations = new ArrayList<int[]>(); // {user id, group id}
	static final Map<String, Integer> sessions = new HashMap<String, Integer>();
	static final List<byte[]> pictures = new ArrayList<byte[]>();
	static final SecureRandom random = new SecureRandom();

	static class Totals {
		double distance, calories;
		long steps, time;

		void add(Totals t) {
			distance += t.distance;
			calories += t.calories;
			steps += t.steps;
			time += t.time;
		}
	}

	static class User {
		int id, groupId;
		String username, email, password, gender, age, height, weight, picture = "";
		Totals totals = new Totals();
	}

	static class Group {
		int id, ownerId;
		String name, avatar = "";
		Totals totals = new Totals();
		Map<Integer, Totals> shares = new HashMap<Integer, Totals>();
	}

	static class Request {
		String lang, call, cookie;
		Map<String, String> fields = new HashMap<String, String>();
		Map<String, byte[]> files = new HashMap<String, byte[]>();
		User user;

		String get(String name) {
			String v = fields.get(name);
			return v == null ? "" : v;
		}

		String msg(String en, String ar) {
			return "ar".equals(lang) ? ar : en;
		}
	}

	static class Reply {
		int code = 200;
		String type = "application/json; charset=utf-8";
		byte[] body;
		String cookie;

		Reply(Object json) {
			body = json(json).getBytes(StandardCharsets.UTF_8);
		}

		Reply(int code, Object json) {
			this(json);
			this.code = code;
		}
	}

	/**
	 * Starts the server once per JVM; a second call does nothing. Robolectric loads this class once
	 * per sandbox, so the JVM-wide mark is a system property.
	 */
	public static synchronized void start() {
		if (server != null || Boolean.getBoolean("stubserver.started"))
			return;
		final IOException[] failure = new IOException[1];
		// Created and started from a daemon thread, so the server's own threads are daemons too.
		Thread starter = new Thread(new Runnable() {
			public void run() {
				try {
					HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 80), 0);
					s.setExecutor(Executors.newCachedThreadPool(r -> {
						Thread t = new Thread(r, "stub-server");
						t.setDaemon(true);
						return t;
					}));
					s.createContext("/", StubServer::handle);
					s.start();
					server = s;
					System.setProperty("stubserver.started", "true");
				} catch (IOException e) {
					failure[0] = e;
				}
			}
		});
		starter.setDaemon(true);
		starter.start();
		try {
			starter.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		if (failure[0] != null)
			throw new IllegalStateException("The stand-in server cannot listen on 127.0.0.1:80", failure[0]);
	}

	public static void main(String[] args) throws InterruptedException {
		start();
		System.out.println("Stand-in server listening on http://127.0.0.1:80/");
		new CountDownLatch(1).await();
	}

	static void handle(HttpExchange ex) throws IOException {
		Reply reply;
		try {
			byte[] body = ex.getRequestBody().readAllBytes();
			synchronized (LOCK) {
				reply = route(ex, body);
			}
		} catch (Exception e) {
			e.printStackTrace();
			reply = new Reply(500, obj("message", "The server failed: " + e));
		}
		ex.getResponseHeaders().set("Content-Type", reply.type);
		if (reply.cookie != null)
			ex.getResponseHeaders().set("Set-Cookie", "session=" + reply.cookie + "; Path=/");
		ex.sendResponseHeaders(reply.code, reply.body.length == 0 ? -1 : reply.body.length);
		ex.getResponseBody().write(reply.body);
		ex.close();
	}

	static Reply route(HttpExchange ex, byte[] body) {
		String path = ex.getRequestURI().getPath();
		if (path.startsWith("/maps/api/distancematrix/json"))
			return distance(query(ex.getRequestURI().getRawQuery()));
		Matcher m = Pattern.compile("/uploads/(\\d+)\\.png").matcher(path);
		if (m.matches()) {
			int n = Integer.parseInt(m.group(1));
			if (n < 1 || n > pictures.size())
				return new Reply(404, obj("message", "There is no such picture."));
			Reply r = new Reply("");
			r.type = "image/png";
			r.body = pictures.get(n - 1);
			return r;
		}
		m = Pattern.compile("/new/(en|ar)/api/(.*)").matcher(path);
		if (!m.matches())
			return new Reply(404, obj("message", "There is no such service."));
		Request q = new Request();
		q.lang = m.group(1);
		q.call = m.group(2);
		q.fields.putAll(query(ex.getRequestURI().getRawQuery()));
		readBody(q, ex.getRequestHeaders().getFirst("Content-Type"), body);
		q.cookie = cookie(ex.getRequestHeaders().get("Cookie"));
		if (q.cookie != null && sessions.containsKey(q.cookie))
			q.user = userById(sessions.get(q.cookie));

		if (q.call.startsWith("groups/get_group_score_by_id/"))
			return groupScore(q, q.call.substring("groups/get_group_score_by_id/".length()));
		switch (q.call) {
		case "auth/register": return register(q);
		case "auth/login": return login(q);
		case "auth/forget_password": return forgetPassword(q);
		case "users/set_profile": return setProfile(q);
		case "users/change_pic": return changePic(q);
		case "workouts/add": return addWorkout(q);
		case "groups/get_leader_individual": return leaderIndividual();
		case "groups/get_leader_group": return leaderGroup();
		case "invitations": return invitationList(q);
		case "groups/create": return createGroup(q);
		case "groups/leave": return leaveGroup(q);
		case "groups/get_groups": return groupList(q, "");
		case "groups/search": return groupList(q, q.get("s_group"));
		case "invitations/accept": return accept(q);
		case "groups/get_users_to_invite": return usersToInvite(q);
		case "invitations/invite": return invite(q);
		default:
			return new Reply(404, obj("message", q.msg("There is no such service.", "\u0647\u0630\u0647 \u0627\u0644\u062e\u062f\u0645\u0629 \u063a\u064a\u0631 \u0645\u0648\u062c\u0648\u062f\u0629.")));
		}
	}

	// ---- The calls ----

	static Reply register(Request q) {
		String username = q.get("username").trim();
		if (username.isEmpty())
			return refused("created", q.msg("Please enter a user name.", "\u064a\u0631\u062c\u0649 \u0625\u062f\u062e\u0627\u0644 \u0627\u0633\u0645 \u0627\u0644\u0645\u0633\u062a\u062e\u062f\u0645."));
		if (userByName(username) != null)
			return refused("created", q.msg("This user name is already taken.", "\u0627\u0633\u0645 \u0627\u0644\u0645\u0633\u062a\u062e\u062f\u0645 \u0647\u0630\u0627 \u0645\u0633\u062a\u062e\u062f\u0645 \u0645\u0646 \u0642\u0628\u0644."));
		if (!q.get("password").equals(q.get("confirm_password")))
			return refused("created", q.msg("The passwords do not match.", "\u0643\u0644\u0645\u062a\u0627 \u0627\u0644\u0645\u0631\u0648\u0631 \u063a\u064a\u0631 \u0645\u062a\u0637\u0627\u0628\u0642\u062a\u064a\u0646."));
		User u = new User();
		u.id = users.size() + 1;
		u.username = username;
		u.email = q.get("email").trim();
		u.password = q.get("password");
		u.gender = q.get("gender");
		u.age = q.get("age");
		u.height = q.get("height");
		u.weight = q.get("weight");
		users.add(u);
		Reply r = new Reply(obj("created", "true", "user_id", u.id, "email", u.email, "gender", u.gender,
				"age", u.age, "height", u.height, "weight", u.weight,
				"message", q.msg("Your account has been created.", "\u062a\u0645 \u0625\u0646\u0634\u0627\u0621 \u062d\u0633\u0627\u0628\u0643.")));
		r.cookie = newSession(u);
		return r;
	}

	static Reply login(Request q) {
		User u = userByName(q.get("username").trim());
		if (u == null || !u.password.equals(q.get("password")))
			return refused("login", q.msg("Wrong user name or password.", "\u0627\u0633\u0645 \u0627\u0644\u0645\u0633\u062a\u062e\u062f\u0645 \u0623\u0648 \u0643\u0644\u0645\u0629 \u0627\u0644\u0645\u0631\u0648\u0631 \u063a\u064a\u0631 \u0635\u062d\u064a\u062d\u0629."));
		Group g = groupById(u.groupId);
		Reply r = new Reply(obj("login", "true", "user_id", u.id, "username", u.username, "email", u.email,
				"gender", u.gender, "age", u.age, "height", u.height, "weight", u.weight, "picture", u.picture,
				"group_id", g == null ? 0 : g.id, "group_avatar", g == null ? "" : g.avatar, "app_url", APP_URL,
				"message", q.msg("Welcome back!", "\u0645\u0631\u062d\u0628\u0627\u064b \u0628\u0639\u0648\u062f\u062a\u0643!")));
		r.cookie = newSession(u);
		return r;
	}

	static Reply forgetPassword(Request q) {
		String member = q.get("member").trim();
		for (User u : users) {
			if (!member.isEmpty() && (member.equalsIgnoreCase(u.username) || member.equalsIgnoreCase(u.email)))
				return new Reply(obj("sent", "true", "message", q.msg("We have sent your password to your e-mail address.",
						"\u062a\u0645 \u0625\u0631\u0633\u0627\u0644 \u0643\u0644\u0645\u0629 \u0627\u0644\u0645\u0631\u0648\u0631 \u0625\u0644\u0649 \u0628\u0631\u064a\u062f\u0643 \u0627\u0644\u0625\u0644\u0643\u062a\u0631\u0648\u0646\u064a.")));
		}
		return refused("sent", q.msg("There is no user with this e-mail or user name.",
				"\u0644\u0627 \u064a\u0648\u062c\u062f \u0645\u0633\u062a\u062e\u062f\u0645 \u0628\u0647\u0630\u0627 \u0627\u0644\u0628\u0631\u064a\u062f \u0627\u0644\u0625\u0644\u0643\u062a\u0631\u0648\u0646\u064a \u0623\u0648 \u0627\u0633\u0645 \u0627\u0644\u0645\u0633\u062a\u062e\u062f\u0645."));
	}

	static Reply setProfile(Request q) {
		if (q.user == null)
			return notLoggedIn(q, "changed");
		if (q.fields.containsKey("age"))
			q.user.age = q.get("age");
		if (q.fields.containsKey("height"))
			q.user.height = q.get("height");
		if (q.fields.containsKey("weight"))
			q.user.weight = q.get("weight");
		return new Reply(obj("changed", "true", "message", q.msg("Your profile has been updated.", "\u062a\u0645 \u062a\u062d\u062f\u064a\u062b \u0645\u0644\u0641\u0643 \u0627\u0644\u0634\u062e\u0635\u064a.")));
	}

	static Reply changePic(Request q) {
		if (q.user == null)
			return notLoggedIn(q, "changed");
		byte[] picture = q.files.get("picture");
		if (picture == null || picture.length == 0)
			return refused("changed", q.msg("Please choose a picture.", "\u064a\u0631\u062c\u0649 \u0627\u062e\u062a\u064a\u0627\u0631 \u0635\u0648\u0631\u0629."));
		q.user.picture = storePicture(picture);
		return new Reply(obj("changed", "true", "picture", q.user.picture,
				"message", q.msg("Your picture has been changed.", "\u062a\u0645 \u062a\u063a\u064a\u064a\u0631 \u0635\u0648\u0631\u062a\u0643.")));
	}

	static Reply addWorkout(Request q) {
		if (q.user == null)
			return notLoggedIn(q, "added");
		Totals t = new Totals();
		t.time = Math.round(number(q.get("time")));
		t.distance = number(q.get("distance"));
		t.calories = number(q.get("calories"));
		t.steps = Math.round(number(q.get("steps")));
		q.user.totals.add(t);
		int groupId = (int) number(q.get("GroupID"));
		Group g = groupById(groupId);
		if (g != null && q.user.groupId == g.id) {
			g.totals.add(t);
			share(g, q.user.id).add(t);
		}
		return new Reply(obj("added", "true", "message", q.msg("Your workout has been saved.", "\u062a\u0645 \u062d\u0641\u0638 \u0627\u0644\u062a\u0645\u0631\u064a\u0646.")));
	}

	static Reply leaderIndividual() {
		List<User> list = new ArrayList<User>(users);
		list.sort((a, b) -> Double.compare(b.totals.distance, a.totals.distance));
		List<Object> out = new ArrayList<Object>();
		for (User u : list.subList(0, Math.min(10, list.size())))
			out.add(obj("username", u.username, "distance", round(u.totals.distance), "avatar", u.picture));
		return new Reply(obj("leaderboard_individual", out));
	}

	static Reply leaderGroup() {
		List<Group> list = new ArrayList<Group>(groups);
		list.sort((a, b) -> Double.compare(b.totals.distance, a.totals.distance));
		List<Object> out = new ArrayList<Object>();
		for (Group g : list.subList(0, Math.min(10, list.size())))
			out.add(obj("username", g.name, "distance", round(g.totals.distance), "avatar", g.avatar));
		return new Reply(obj("leaderboard_group", out));
	}

	static Reply invitationList(Request q) {
		List<Object> out = new ArrayList<Object>();
		if (q.user == null)
			return new Reply(obj("invitations", out, "message", q.msg("Please log in first.", "\u064a\u0631\u062c\u0649 \u062a\u0633\u062c\u064a\u0644 \u0627\u0644\u062f\u062e\u0648\u0644 \u0623\u0648\u0644\u0627\u064b.")));
		for (int[] inv : invitations) {
			if (inv[0] == q.user.id)
				out.add(obj("group_id", inv[1], "name", groupById(inv[1]).name));
		}
		return new Reply(obj("invitations", out));
	}

	static Reply createGroup(Request q) {
		if (q.user == null)
			return notLoggedIn(q, "added");
		String title = q.get("title").trim();
		if (title.isEmpty())
			return refused("added", q.msg("Please enter a group name.", "\u064a\u0631\u062c\u0649 \u0625\u062f\u062e\u0627\u0644 \u0627\u0633\u0645 \u0627\u0644\u0645\u062c\u0645\u0648\u0639\u0629."));
		Group g = new Group();
		g.id = groups.size() + 1;
		g.name = title;
		g.ownerId = q.user.id;
		byte[] file = q.files.get("file");
		if (file != null && file.length > 0)
			g.avatar = storePicture(file);
		groups.add(g);
		q.user.groupId = g.id;
		return new Reply(obj("added", "true", "group_id", g.id,
				"message", q.msg("Your group has been created.", "\u062a\u0645 \u0625\u0646\u0634\u0627\u0621 \u0645\u062c\u0645\u0648\u0639\u062a\u0643.")));
	}

	static Reply groupScore(Request q, String id) {
		Group g = groupById((int) number(id));
		if (g == null)
			return new Reply(obj("message", q.msg("There is no such group.", "\u0647\u0630\u0647 \u0627\u0644\u0645\u062c\u0645\u0648\u0639\u0629 \u063a\u064a\u0631 \u0645\u0648\u062c\u0648\u062f\u0629.")));
		List<Object> members = new ArrayList<Object>();
		int cnt = 0;
		for (User u : users) {
			if (u.groupId == g.id) {
				cnt++;
				members.add(obj("username", u.username, "total_distance", round(share(g, u.id).distance), "avatar", u.picture));
			}
		}
		return new Reply(obj("group", obj("total_distance", round(g.totals.distance), "cnt", cnt,
				"total_steps", g.totals.steps, "total_time", g.totals.time, "total_calories", round(g.totals.calories),
				"owner_id", g.ownerId, "avatar", g.avatar), "members", members));
	}

	static Reply leaveGroup(Request q) {
		if (q.user == null)
			return notLoggedIn(q, "done");
		Group g = groupById((int) number(q.get("group_id")));
		User u = userById((int) number(q.get("user_id")));
		if (g == null || u == null || u.groupId != g.id)
			return refused("done", q.msg("This user is not a member of this group.", "\u0647\u0630\u0627 \u0627\u0644\u0645\u0633\u062a\u062e\u062f\u0645 \u0644\u064a\u0633 \u0639\u0636\u0648\u0627\u064b \u0641\u064a \u0647\u0630\u0647 \u0627\u0644\u0645\u062c\u0645\u0648\u0639\u0629."));
		if (u != q.user && g.ownerId != q.user.id)
			return refused("done", q.msg("Only the group's owner can remove another member.", "\u0644\u0627 \u064a\u0633\u062a\u0637\u064a\u0639 \u0625\u0632\u0627\u0644\u0629 \u0639\u0636\u0648 \u0622\u062e\u0631 \u0625\u0644\u0627 \u0645\u0627\u0644\u0643 \u0627\u0644\u0645\u062c\u0645\u0648\u0639\u0629."));
		u.groupId = 0;
		return new Reply(obj("done", "true", "message", u == q.user
				? q.msg("You have left the group.", "\u0644\u0642\u062f \u063a\u0627\u062f\u0631\u062a \u0627\u0644\u0645\u062c\u0645\u0648\u0639\u0629.")
				: q.msg("The member has left the group.", "\u063a\u0627\u062f\u0631 \u0627\u0644\u0639\u0636\u0648 \u0627\u0644\u0645\u062c\u0645\u0648\u0639\u0629.")));
	}

	static Reply groupList(Request q, String part) {
		List<Object> out = new ArrayList<Object>();
		for (Group g : groups) {
			if (g.name.toLowerCase(Locale.ROOT).contains(part.trim().toLowerCase(Locale.ROOT)))
				out.add(obj("id", g.id, "name", g.name, "cnt", memberCount(g), "avatar", g.avatar));
		}
		return new Reply(obj("groups", out));
	}

	static Reply accept(Request q) {
		if (q.user == null)
			return notLoggedIn(q, "sent");
		Group g = groupById((int) number(q.get("group_id")));
		if (g == null)
			return refused("sent", q.msg("There is no such group.", "\u0647\u0630\u0647 \u0627\u0644\u0645\u062c\u0645\u0648\u0639\u0629 \u063a\u064a\u0631 \u0645\u0648\u062c\u0648\u062f\u0629."));
		q.user.groupId = g.id;
		for (Iterator<int[]> it = invitations.iterator(); it.hasNext();) {
			int[] inv = it.next();
			if (inv[0] == q.user.id && inv[1] == g.id)
				it.remove();
		}
		return new Reply(obj("sent", "true", "message", q.msg("You have joined the group.", "\u0644\u0642\u062f \u0627\u0646\u0636\u0645\u0645\u062a \u0625\u0644\u0649 \u0627\u0644\u0645\u062c\u0645\u0648\u0639\u0629.")));
	}

	static Reply usersToInvite(Request q) {
		String part = q.get("member").trim().toLowerCase(Locale.ROOT);
		int groupId = (int) number(q.get("group_id"));
		List<Object> out = new ArrayList<Object>();
		for (User u : users) {
			if (u.username.toLowerCase(Locale.ROOT).contains(part) && (groupId == 0 || u.groupId != groupId))
				out.add(obj("id", u.id, "username", u.username, "distance", round(u.totals.distance), "avatar", u.picture));
		}
		return new Reply(obj("data", out));
	}

	static Reply invite(Request q) {
		if (q.user == null)
			return notLoggedIn(q, "sent");
		User u = userById((int) number(q.get("user_id")));
		Group g = groupById((int) number(q.get("group_id")));
		if (u == null)
			return refused("sent", q.msg("There is no such user.", "\u0647\u0630\u0627 \u0627\u0644\u0645\u0633\u062a\u062e\u062f\u0645 \u063a\u064a\u0631 \u0645\u0648\u062c\u0648\u062f."));
		if (g == null)
			return refused("sent", q.msg("There is no such group.", "\u0647\u0630\u0647 \u0627\u0644\u0645\u062c\u0645\u0648\u0639\u0629 \u063a\u064a\u0631 \u0645\u0648\u062c\u0648\u062f\u0629."));
		if (u.groupId == g.id)
			return refused("sent", q.msg("This user is already a member of this group.", "\u0647\u0630\u0627 \u0627\u0644\u0645\u0633\u062a\u062e\u062f\u0645 \u0639\u0636\u0648 \u0641\u064a \u0647\u0630\u0647 \u0627\u0644\u0645\u062c\u0645\u0648\u0639\u0629 \u0645\u0646 \u0642\u0628\u0644."));
		for (int[] inv : invitations) {
			if (inv[0] == u.id && inv[1] == g.id)
				return refused("sent", q.msg("This user has already been invited to this group.", "\u062a\u0645\u062a \u062f\u0639\u0648\u0629 \u0647\u0630\u0627 \u0627\u0644\u0645\u0633\u062a\u062e\u062f\u0645 \u0625\u0644\u0649 \u0647\u0630\u0647 \u0627\u0644\u0645\u062c\u0645\u0648\u0639\u0629 \u0645\u0646 \u0642\u0628\u0644."));
		}
		invitations.add(new int[] { u.id, g.id });
		return new Reply(obj("sent", "true", "message", q.msg("The invitation has been sent.", "\u062a\u0645 \u0625\u0631\u0633\u0627\u0644 \u0627\u0644\u062f\u0639\u0648\u0629.")));
	}

	/** Google's Distance Matrix, one origin and one destination: the great-circle distance, a walking pace. */
	static Reply distance(Map<String, String> query) {
		// Only one "lat,lng" pair per parameter is read, so several points joined by "|" or a
		// place name give INVALID_REQUEST; Google's Distance Matrix takes lists of origins and
		// destinations and accepts addresses.
		double[] from = point(query.get("origins"));
		double[] to = point(query.get("destinations"));
		if (from == null || to == null)
			return new Reply(obj("status", "INVALID_REQUEST", "rows", new ArrayList<Object>()));
		// The distance is the haversine great-circle length, and the duration is that length
		// walked at a fixed 1.4 m/s; for example 1400 m gives 1000 s and "17 mins". Google's
		// service measures along roads or paths for the travel mode asked for.
		double lat1 = Math.toRadians(from[0]), lat2 = Math.toRadians(to[0]);
		double dLat = lat2 - lat1, dLng = Math.toRadians(to[1] - from[1]);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		long metres = Math.round(2 * EARTH_RADIUS_M * Math.asin(Math.min(1, Math.sqrt(h))));
		long seconds = Math.round(metres / WALKING_PACE_MS);
		long minutes = Math.round(seconds / 60.0);
		Object element = obj("status", "OK",
				"distance", obj("value", metres, "text", String.format(Locale.ROOT, "%.1f km", metres / 1000.0)),
				"duration", obj("value", seconds, "text", minutes == 1 ? "1 min" : minutes + " mins"));
		return new Reply(obj("status", "OK", "rows", Arrays.asList(obj("elements", Arrays.asList(element)))));
	}

	// ---- Helpers ----

	static Reply refused(String flag, String message) {
		return new Reply(obj(flag, "false", "message", message));
	}

	static Reply notLoggedIn(Request q, String flag) {
		return refused(flag, q.msg("Please log in first.", "\u064a\u0631\u062c\u0649 \u062a\u0633\u062c\u064a\u0644 \u0627\u0644\u062f\u062e\u0648\u0644 \u0623\u0648\u0644\u0627\u064b."));
	}

	static String newSession(User u) {
		byte[] b = new byte[16];
		random.nextBytes(b);
		StringBuilder s = new StringBuilder();
		for (byte x : b)
			s.append(String.format("%02x", x & 0xff));
		sessions.put(s.toString(), u.id);
		return s.toString();
	}

	static String storePicture(byte[] bytes) {
		pictures.add(bytes);
		return PICTURE_BASE + pictures.size() + ".png";
	}

	static User userById(int id) {
		return id >= 1 && id <= users.size() ? users.get(id - 1) : null;
	}

	static User userByName(String name) {
		for (User u : users) {
			if (u.username.equalsIgnoreCase(name))
				return u;
		}
		return null;
	}

	static Group groupById(int id) {
		return id >= 1 && id <= groups.size() ? groups.get(id - 1) : null;
	}

	static int memberCount(Group g) {
		int n = 0;
		for (User u : users) {
			if (u.groupId == g.id)
				n++;
		}
		return n;
	}

	static Totals share(Group g, int userId) {
		Totals t = g.shares.get(userId);
		if (t == null) {
			t = new Totals();
			g.shares.put(userId, t);
		}
		return t;
	}

	/** A number sent as text; anything unreadable, negative or not finite counts as 0. */
	static double number(String s) {
		try {
			double d = Double.parseDouble(s.trim().replace(',', '.'));
			return Double.isFinite(d) && d > 0 ? d : 0;
		} catch (RuntimeException e) {
			return 0;
		}
	}

	static double round(double d) {
		return Math.round(d * 100) / 100.0;
	}

	/** "LAT,LNG" within the earth's ranges, or null. */
	static double[] point(String s) {
		if (s == null)
			return null;
		String[] p = s.split(",");
		if (p.length != 2)
			return null;
		try {
			double lat = Double.parseDouble(p[0].trim()), lng = Double.parseDouble(p[1].trim());
			if (Math.abs(lat) > 90 || Math.abs(lng) > 180)
				return null;
			return new double[] { lat, lng };
		} catch (NumberFormatException e) {
			return null;
		}
	}

	static String cookie(List<String> headers) {
		if (headers == null)
			return null;
		for (String h : headers) {
			for (String c : h.split("[;,]")) {
				String[] kv = c.trim().split("=", 2);
				if (kv.length == 2 && kv[0].trim().equals("session"))
					return kv[1].trim().replace("\"", "");
			}
		}
		return null;
	}

	// ---- Requests: query strings, form and multipart bodies ----

	static Map<String, String> query(String raw) {
		return form(raw, StandardCharsets.UTF_8);
	}

	static Map<String, String> form(String raw, Charset charset) {
		Map<String, String> out = new HashMap<String, String>();
		if (raw == null || raw.isEmpty())
			return out;
		for (String pair : raw.split("&")) {
			if (pair.isEmpty())
				continue;
			String[] kv = pair.split("=", 2);
			try {
				out.put(URLDecoder.decode(kv[0], charset), kv.length > 1 ? URLDecoder.decode(kv[1], charset) : "");
			} catch (IllegalArgumentException e) {
				// a malformed pair is skipped
			}
		}
		return out;
	}

	static void readBody(Request q, String contentType, byte[] body) {
		if (body.length == 0)
			return;
		String type = contentType == null ? "" : contentType.toLowerCase(Locale.ROOT);
		if (type.startsWith("multipart/form-data")) {
			String boundary = param(contentType, "boundary");
			if (boundary != null)
				multipart(q, body, boundary);
		} else {
			Charset charset = charset(contentType);
			q.fields.putAll(form(new String(body, StandardCharsets.ISO_8859_1), charset));
		}
	}

	/** A parameter of a header value, e.g. boundary or charset, without quotes; null when absent. */
	static String param(String header, String name) {
		if (header == null)
			return null;
		Matcher m = Pattern.compile("(?i)(?:^|;)\\s*" + name + "\\s*=\\s*(\"[^\"]*\"|[^;]*)").matcher(header);
		if (!m.find())
			return null;
		return m.group(1).trim().replace("\"", "");
	}

	static Charset charset(String contentType) {
		String name = param(contentType, "charset");
		try {
			return name == null ? StandardCharsets.UTF_8 : Charset.forName(name);
		} catch (RuntimeException e) {
			return StandardCharsets.UTF_8;
		}
	}

	/** multipart/form-data: text parts become fields, parts with a filename become files (bytes as sent). */
	static void multipart(Request q, byte[] body, String boundary) {
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] nextDelimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] crlf = { '\r', '\n' };
		byte[] blankLine = { '\r', '\n', '\r', '\n' };
		int pos = indexOf(body, delimiter, 0);
		while (pos >= 0) {
			int p = pos + delimiter.length;
			if (p + 1 < body.length && body[p] == '-' && body[p + 1] == '-')
				break;
			int lineEnd = indexOf(body, crlf, p);
			if (lineEnd < 0)
				break;
			int headersEnd = indexOf(body, blankLine, lineEnd);
			if (headersEnd < 0)
				break;
			String headers = headersEnd > lineEnd ? new String(body, lineEnd + 2, headersEnd - lineEnd - 2, StandardCharsets.UTF_8) : "";
			int start = headersEnd + 4;
			int end = indexOf(body, nextDelimiter, start);
			if (end < 0)
				break;
			byte[] content = Arrays.copyOfRange(body, start, end);
			String disposition = null, partType = null;
			for (String line : headers.split("\r\n")) {
				String[] kv = line.split(":", 2);
				if (kv.length < 2)
					continue;
				if (kv[0].trim().equalsIgnoreCase("Content-Disposition"))
					disposition = kv[1];
				else if (kv[0].trim().equalsIgnoreCase("Content-Type"))
					partType = kv[1];
			}
			String name = param(disposition, "name");
			if (name != null) {
				if (param(disposition, "filename") != null)
					q.files.put(name, content);
				else
					q.fields.put(name, new String(content, charset(partType)));
			}
			pos = end + 2;
		}
	}

	static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j])
					continue outer;
			}
			return i;
		}
		return -1;
	}

	// ---- Replies: JSON written by hand ----

	/** An object of the given name and value pairs, kept in order. */
	static Map<String, Object> obj(Object... pairs) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < pairs.length; i += 2)
			m.put((String) pairs[i], pairs[i + 1]);
		return m;
	}

	static String json(Object value) {
		StringBuilder b = new StringBuilder();
		write(b, value);
		return b.toString();
	}

	static void write(StringBuilder b, Object v) {
		if (v == null) {
			b.append("null");
		} else if (v instanceof Map) {
			b.append('{');
			boolean first = true;
			for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
				if (!first)
					b.append(',');
				first = false;
				quote(b, e.getKey().toString());
				b.append(':');
				write(b, e.getValue());
			}
			b.append('}');
		} else if (v instanceof List) {
			b.append('[');
			boolean first = true;
			for (Object o : (List<?>) v) {
				if (!first)
					b.append(',');
				first = false;
				write(b, o);
			}
			b.append(']');
		} else if (v instanceof Double) {
			double d = (Double) v;
			b.append(Double.isFinite(d) ? BigDecimal.valueOf(d).stripTrailingZeros().toPlainString() : "0");
		} else if (v instanceof Number) {
			b.append(v);
		} else {
			quote(b, v.toString());
		}
	}

	/** A JSON string; everything outside printable ASCII is escaped, so any decoding reads it. */
	static void quote(StringBuilder b, String s) {
		b.append('"');
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '"' || c == '\\')
				b.append('\\').append(c);
			else if (c < 0x20 || c > 0x7e)
				b.append(String.format("\\u%04x", (int) c));
			else
				b.append(c);
		}
		b.append('"');
	}
}
