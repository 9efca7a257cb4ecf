// Stand-in for the site's back end, which cannot be had here: an in-process HTTP server on
// 127.0.0.1 that keeps accounts, sessions, one-time codes and push registrations in memory and
// serves GET /api/me, POST /api/code and POST /api/push from them. signIn stands in for the
// site's web sign-in page.
package ru.dradarix.app;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

final class SiteStub {
  private static final class Account {
    int balance;
    String email;
    String orgName;
  }

  final HttpServer server;
  final String base;
  private final Map<String, Account> sessions = new ConcurrentHashMap<>();
  private final Map<String, Integer> codes = new ConcurrentHashMap<>();
  /** Push token to its enabled flag, as last posted. */
  final Map<String, Boolean> push = new ConcurrentHashMap<>();

  SiteStub() throws IOException {
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/api/", this::serve);
    server.start();
    base = "http://127.0.0.1:" + server.getAddress().getPort();
  }

  /** Makes an account and returns its session cookie; a null email or orgName is left out. */
  String signIn(int balance, String email, String orgName) {
    Account account = new Account();
    account.balance = balance;
    account.email = email;
    account.orgName = orgName;
    String session = UUID.randomUUID().toString();
    sessions.put(session, account);
    return "session=" + session;
  }

  /** A one-time code worth the given neurons. */
  void addCode(String code, int neurons) {
    codes.put(code, neurons);
  }

  void stop() {
    server.stop(0);
  }

  private synchronized void serve(HttpExchange exchange) throws IOException {
    Account account = null;
    String cookie = exchange.getRequestHeaders().getFirst("Cookie");
    if (cookie != null) for (String part : cookie.split(";")) {
      String[] pair = part.trim().split("=", 2);
      if (pair[0].equals("session") && pair.length == 2) account = sessions.get(pair[1]);
    }
    String path = exchange.getRequestURI().getPath();
    int status = 404;
    String answer = "";
    try {
      JSONObject in = exchange.getRequestMethod().equals("POST")
        ? new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)) : null;
      if (path.equals("/api/me") && in == null) {
        if (account == null) status = 401;
        else {
          status = 200;
          answer = new JSONObject().put("balance", account.balance).put("email", account.email)
            .put("wallet", new JSONObject().put("orgName", account.orgName)).toString();
        }
      } else if (path.equals("/api/code") && in != null) {
        Integer neurons = account == null ? null : codes.remove(in.optString("code"));
        if (account == null) status = 401;
        else if (neurons != null) {
          account.balance += neurons;
          status = 200;
        }
      } else if (path.equals("/api/push") && in != null) {
        push.put(in.getString("token"), in.getBoolean("enabled"));
        status = 200;
      }
    } catch (Exception e) {
      status = 400;
    }
    byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
    exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
    exchange.getResponseBody().write(bytes);
    exchange.close();
  }
}
