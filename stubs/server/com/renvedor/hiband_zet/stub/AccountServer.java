// Stand-in for the account server: keeps phone and third-party accounts in memory and answers the
// requests that LoginActivity, RegisterActivity and ForgetActivity send. Run: java <this file> PORT
// It also stands in, plainly, for the sign-in services' web APIs that LoginActivity asks after a
// sign-in (AppConstants.WEIXIN_API, QQ_API, WEIBO_API): WeChat's code exchange and the user info of
// WeChat, QQ and Weibo, naming each user by its openid.
package com.renvedor.hiband_zet.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class AccountServer {
	private final HttpServer server;
	/** "type|phone or openid" -> password (third-party accounts: "-1") */
	private final Map<String, String> accounts = new HashMap<>();

	private AccountServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/Phone/s", this::handle); // one thread: the map needs no lock
		server.createContext("/sns/", AccountServer::signIn);
		server.createContext("/user/get_user_info", AccountServer::signIn);
		server.createContext("/2/users/show.json", AccountServer::signIn);
		server.start();
	}

	public static AccountServer start(int port) throws IOException {
		return new AccountServer(port);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		System.out.println("Account server on 127.0.0.1:" + start(Integer.parseInt(args[0])).getPort());
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		if (path.equals("/Phone/s")) {
			Map<String, String> q = form(ex.getRequestURI().getRawQuery());
			String act = q.get("actType"), c = q.get("reqContent");
			String[] p = c == null ? new String[0] : c.split("\\|", -1);
			String r;
			if (!"301".equals(act) && !"302".equals(act) || p.length != 3) {
				r = "1|Bad request";
			} else if (act.equals("301")) { // phone|password|21
				r = accounts.putIfAbsent("0|" + p[0], p[1]) == null ? "0|Registered" : "1|Phone number already registered";
			} else { // 0|phone|password, or type|openid|-1 (registered on first use)
				String key = p[0] + "|" + p[1];
				if (!p[0].equals("0")) accounts.putIfAbsent(key, p[2]);
				String pass = accounts.get(key);
				r = pass == null ? "1|Account not registered" : pass.equals(p[2]) ? "0|Logged in" : "1|Wrong password";
			}
			reply(ex, 200, "text/plain", "[" + act + "|" + r + "]");
		} else if (path.equals("/Phone/s/mobileForgetPass.action")) {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			for (int n; (n = ex.getRequestBody().read(buf)) > 0; ) body.write(buf, 0, n);
			Map<String, String> f = form(body.toString("UTF-8"));
			String key = "0|" + f.get("mobiphone"), pass = f.get("userpass");
			boolean ok = pass != null && accounts.replace(key, pass) != null;
			reply(ex, 200, "application/json", ok ? "{\"code\":0,\"message\":\"Password changed\"}"
					: "{\"code\":1,\"message\":\"Phone number not registered\"}");
		} else {
			reply(ex, 404, "text/plain", "Not found");
		}
	}

	private static void signIn(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> q = form(ex.getRequestURI().getRawQuery());
		// No access_token is checked on any of these paths, whereas the real WeChat, QQ and Weibo
		// APIs reject a request without a valid one.
		String id = q.get("openid") != null ? q.get("openid") : q.get("uid");
		String r;
		// Reads only code, while WeChat also checks appid, secret and grant_type; the reply
		// carries just openid and access_token, without WeChat's expires_in and refresh_token, and
		// a missing code gives openid wx-null.
		if (path.equals("/sns/oauth2/access_token")) { // WeChat: auth code -> openid and token
			r = "{\"openid\":\"wx-" + q.get("code") + "\",\"access_token\":\"token-" + q.get("code") + "\"}";
		} else if (path.equals("/sns/userinfo")) {
			r = "{\"nickname\":\"" + id + "\",\"headimgurl\":\"\"}";
		} else if (path.equals("/user/get_user_info")) {
			r = "{\"nickname\":\"" + id + "\",\"figureurl_qq_2\":\"\"}";
		} else {
			r = "{\"name\":\"" + id + "\",\"avatar_large\":\"\"}";
		}
		reply(ex, 200, "application/json", r);
	}

	private static Map<String, String> form(String s) throws IOException {
		Map<String, String> m = new HashMap<>();
		if (s != null) for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) m.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
		}
		return m;
	}

	private static void reply(HttpExchange ex, int status, String type, String body) throws IOException {
		byte[] b = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
		ex.sendResponseHeaders(status, b.length);
		ex.getResponseBody().write(b);
		ex.close();
	}
}
