/*
 * Stand-in for the inspectors' web service, which cannot be had here. It answers the methods the
 * app calls (POST to /<method>, form-encoded pairs) from the data files beside it: users.txt,
 * service.txt and policies.txt, each a header line of field names and then one record a line,
 * fields split by '|'. Posted tickets are appended to tickets.txt in the same folder.
 *
 * Run from the project's root: java stubs/WebService.java [port]   (port 8095 by default, the one
 * Globals.WebServiceURL points at; it listens on 127.0.0.1 only).
 */
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WebService {

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8095;
		HttpServer server = start(port, Paths.get("stubs"));
		System.out.println("Web service stand-in on http://127.0.0.1:" + server.getAddress().getPort() + "/");
	}

	/** Starts the stand-in on 127.0.0.1 (port 0 picks a free one), reading its data from dir. */
	public static HttpServer start(int port, Path dir) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			String method = path.substring(path.lastIndexOf('/') + 1);
			Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			String reply;
			int status = 200;
			try {
				reply = answer(dir, method, form);
			} catch (Exception e) {
				reply = "ERROR: " + e.getMessage();
				status = 500;
			}
			if (reply == null) {
				reply = "ERROR: no method " + method;
				status = 404;
			}
			byte[] body = reply.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
			exchange.sendResponseHeaders(status, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		return server;
	}

	static String answer(Path dir, String method, Map<String, String> form) throws IOException {
		switch (method) {
		case "User_Validate":
			return "<boolean>" + (findUser(dir, form) != null) + "</boolean>";
		case "WS_UsersLogin": {
			Map<String, String> user = findUser(dir, form);
			if (user == null)
				return "<Login>" + response("0", "Invalid login") + "</Login>";
			StringBuilder info = new StringBuilder();
			for (Map.Entry<String, String> field : user.entrySet()) {
				if (!field.getKey().equals("Password"))
					info.append(element(field.getKey(), field.getValue()));
			}
			return "<Login>" + response("1", "OK") + "<UserInfo>" + info + "</UserInfo></Login>";
		}
		case "Vehicle_PolicyVerification":
			return verifyPolicy(dir, form);
		case "WS_PostFines":
			return postFines(dir, form);
		default:
			return null;
		}
	}

	static String verifyPolicy(Path dir, Map<String, String> form) throws IOException {
		Map<String, String> account = records(dir.resolve("service.txt")).get(0);
		if (!account.get("Username").equals(form.get("Username")) || !account.get("Password").equals(form.get("Password")))
			return "ERROR: the service account was refused";
		String search = form.getOrDefault("SearchString", "").trim();
		String key = "Policy Number".equalsIgnoreCase(form.get("SearchType")) ? "PolicyNumber" : "RegistrationNumber";
		StringBuilder info = new StringBuilder();
		for (Map<String, String> policy : records(dir.resolve("policies.txt"))) {
			if (!policy.get(key).equalsIgnoreCase(search))
				continue;
			if (LocalDate.parse(policy.get("ExpiryDate")).isBefore(LocalDate.now())) {
				info.append(element("Status", "2"));
			} else {
				for (Map.Entry<String, String> field : policy.entrySet())
					info.append(element(field.getKey(), field.getValue()));
				info.append(element("Status", "1"));
			}
			break;
		}
		if (info.length() == 0)
			info.append(element("Status", "0"));
		return "<message><InsuranceInfo>" + info + "</InsuranceInfo></message>";
	}

	static synchronized String postFines(Path dir, Map<String, String> form) throws IOException {
		String fineIDs = form.getOrDefault("FineIDs", "");
		int count = 0;
		for (String id : fineIDs.split(";")) {
			if (id.isEmpty())
				continue;
			int n;
			try {
				n = Integer.parseInt(id.trim());
			} catch (NumberFormatException e) {
				n = 0;
			}
			if (n < 1 || n > 13)
				return response("0", "Unknown fine ID " + id);
			count++;
		}
		if (count == 0)
			return response("0", "No fines were given");
		Path tickets = dir.resolve("tickets.txt");
		String line = LocalDateTime.now() + "|" + form.getOrDefault("RegistrationNumber", "") + "|" + fineIDs
				+ "|" + form.getOrDefault("UserID", "") + "|" + form.getOrDefault("Comment", "").replace('\n', ' ') + "\n";
		Files.writeString(tickets, line, StandardCharsets.UTF_8, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
		return response("1", "Ticket " + Files.readAllLines(tickets, StandardCharsets.UTF_8).size() + " recorded");
	}

	static Map<String, String> findUser(Path dir, Map<String, String> form) throws IOException {
		for (Map<String, String> user : records(dir.resolve("users.txt"))) {
			if (user.get("Username").equals(form.get("Username")) && user.get("Password").equals(form.get("Password")))
				return user;
		}
		return null;
	}

	/** The records of a data file, each a map from the header's field names to its values. */
	static List<Map<String, String>> records(Path file) throws IOException {
		List<String> lines = Files.readAllLines(file, StandardCharsets.UTF_8);
		String[] names = lines.get(0).split("\\|");
		List<Map<String, String>> records = new ArrayList<Map<String, String>>();
		for (String line : lines.subList(1, lines.size())) {
			if (line.isBlank())
				continue;
			String[] values = line.split("\\|", -1);
			Map<String, String> record = new LinkedHashMap<String, String>();
			for (int i = 0; i < names.length; i++)
				record.put(names[i], i < values.length ? values[i] : "");
			records.add(record);
		}
		return records;
	}

	static Map<String, String> parseForm(String body) {
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return form;
	}

	static String response(String code, String message) {
		return "<Response>" + element("ResponseCode", code) + element("ResponseMessage", message) + "</Response>";
	}

	static String element(String name, String value) {
		String text = value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
		return "<" + name + ">" + text + "</" + name + ">";
	}
}
