/*
 * Stand-in for the app's backend server, which can't be had. It serves the app's POST /rest.htm
 * API (form fields data, code, version, type) from memory. It starts empty: no account, no
 * catalogue, no VIP, only the role tree, the four editions and the version it reports. Uploaded
 * photos are served back under /img/.
 *
 * Settings, read at every call: system properties ekb.version.no (default "1.0.0.4"),
 * ekb.version.force (default "false") and ekb.version.url (default "").
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class StandInServer {

	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	private static final String[][] ROLE_TREE = { { "入库管理", "新品登记", "补货登记", "退货登记" },
			{ "出库管理", "销售出库" }, { "库存管理", "库存浏览", "成本设置" }, { "统计报表", "订单浏览", "利润报表", "统计图表" } };
	private static final Object[][] EDITIONS = { { 1, "月度版", "30.00" }, { 2, "半年版", "158.00" },
			{ 3, "年度版", "298.00" }, { 4, "两年版", "528.00" } };
	/** sendsms types, as in user.SendsmsRequest: 2 is a password reset, anything else a registration. */
	private static final int SMS_FINDPWD = 2;
	private static final int TYPE_SALE_OUT = 20;

	/** A failed call: its message goes back as {"success":false,"message":...}. */
	private static class Fail extends RuntimeException {
		Fail(String message) {
			super(message);
		}
	}

	/** One cookie's session: the logged-in user and the last SMS code sent. */
	private static class Session {
		Integer userId;
		String smsUser;
		int smsType;
		String vcode;
	}

	private final HttpServer http;
	private final SecureRandom random = new SecureRandom();
	private final Map<String, Session> sessions = new HashMap<>();
	private final Map<String, List<JsonObject>> tables = new HashMap<>();
	private final Map<String, Integer> lastIds = new HashMap<>();
	private final List<byte[]> images = new ArrayList<>();
	private final JsonArray roleTree = new JsonArray();
	private volatile String lastSmsCode;
	/** Bodies set by answerOnce, by request code. */
	private final Map<String, String> once = new HashMap<>();
	/** The caller of the request being handled (requests are handled one at a time). */
	private JsonObject me;
	private int bg;

	private StandInServer(int port) throws IOException {
		for (int i = 0; i < ROLE_TREE.length; i++) {
			JsonObject group = o("uroleId", (i + 1) * 10, "name", ROLE_TREE[i][0]);
			JsonArray children = new JsonArray();
			for (int j = 1; j < ROLE_TREE[i].length; j++)
				children.add(o("uroleId", (i + 1) * 10 + j, "name", ROLE_TREE[i][j], "parentId", (i + 1) * 10));
			group.add("children", children);
			roleTree.add(group);
		}
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/rest.htm", this::rest);
		http.createContext("/img/", this::image);
		http.start();
	}

	/** Starts a server on 127.0.0.1; port 0 takes any free port. */
	public static StandInServer start(int port) throws IOException {
		return new StandInServer(port);
	}

	/** "http://127.0.0.1:PORT", the value for the system property ekb.server. */
	public String baseUrl() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	/** The last SMS code "sent" (also printed on System.out), or null. */
	public String lastSmsCode() {
		return lastSmsCode;
	}

	/** Moves the stock-out with that number back by some months (no call of the app can make an old order). */
	public synchronized void backdateStockout(String outNo, int months) {
		JsonObject out = first(table("stockout"), s -> outNo.equals(str(s, "outNo")));
		out.addProperty("createTimeStr", LocalDateTime.parse(str(out, "createTimeStr"), TIME).minusMonths(months).format(TIME));
	}

	/** For tests: the next call with that request code gets this body as it is (an error page, say), once. */
	public synchronized void answerOnce(String code, String body) {
		once.put(code, body);
	}

	/** Starts the server by hand: java backend.StandInServer [port]. */
	public static void main(String[] args) throws IOException {
		StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("Stand-in server at " + server.baseUrl() + " (-Dekb.server=" + server.baseUrl() + ")");
	}

	// ---------------------------------------------------------------- HTTP

	private void rest(HttpExchange ex) throws IOException {
		String body = new String(readAll(ex.getRequestBody()), StandardCharsets.ISO_8859_1);
		if (body.isEmpty() && ex.getRequestURI().getRawQuery() != null)
			body = ex.getRequestURI().getRawQuery();
		Map<String, String> form = new HashMap<>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		String sid = null;
		String cookie = ex.getRequestHeaders().getFirst("Cookie");
		if (cookie != null) {
			String first = cookie.split(";")[0];
			sid = first.substring(first.indexOf('=') + 1).trim();
		}
		JsonObject reply = null;
		String raw;
		synchronized (this) {
			raw = once.remove(String.valueOf(form.get("code")));
			Session session = sessions.get(sid);
			if (session == null) {
				sid = Long.toHexString(random.nextLong() & Long.MAX_VALUE) + Long.toHexString(System.nanoTime());
				sessions.put(sid, session = new Session());
				ex.getResponseHeaders().add("Set-Cookie", "SID=" + sid + "; Path=/");
			}
			if (raw == null) try {
				String data = form.get("data");
				JsonElement d = data == null || data.trim().isEmpty() ? null : JsonParser.parseString(data);
				reply = call(String.valueOf(form.get("code")), d != null && d.isJsonObject() ? d.getAsJsonObject() : new JsonObject(), session);
				if (!reply.has("success"))
					reply.addProperty("success", true);
				if (!reply.has("message"))
					reply.addProperty("message", "操作成功");
			} catch (Fail f) {
				reply = o("success", false, "message", f.getMessage());
			} catch (RuntimeException e) {
				reply = o("success", false, "message", "服务器错误: " + e.getMessage());
			}
		}
		send(ex, "application/json;charset=UTF-8", (raw != null ? raw : reply.toString()).getBytes(StandardCharsets.UTF_8));
	}

	private void image(HttpExchange ex) throws IOException {
		String name = ex.getRequestURI().getPath().substring("/img/".length());
		byte[] img = null;
		synchronized (this) {
			if (name.matches("\\d+\\.jpg") && Integer.parseInt(name.replace(".jpg", "")) < images.size())
				img = images.get(Integer.parseInt(name.replace(".jpg", "")));
		}
		if (img == null) {
			ex.sendResponseHeaders(404, -1);
			ex.close();
		} else
			send(ex, "image/jpeg", img);
	}

	private static void send(HttpExchange ex, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;)
			out.write(buf, 0, n);
		return out.toByteArray();
	}

	// ---------------------------------------------------------------- dispatch

	private JsonObject call(String code, JsonObject d, Session s) {
		switch (code) {
		case "ekb.user.sendsms": return sendsms(d, s);
		case "ekb.user.register": return register(d, s);
		case "ekb.user.login": return login(d, s);
		case "ekb.user.pwdreset": return pwdreset(d, s);
		case "ekb.user.version":
			return o("noAndroid", System.getProperty("ekb.version.no", "1.0.0.4"),
					"forceAndroid", System.getProperty("ekb.version.force", "false"),
					"urlAndroid", System.getProperty("ekb.version.url", ""));
		}
		me = s.userId == null ? null : row("user", "userId", s.userId);
		check(me != null, "请先登录");
		bg = num(me, "owner");
		switch (code) {
		case "ekb.user.pwdmodify": return pwdmodify(d);
		case "ekb.user.editionlist": return o("editions", editions());
		case "ekb.user.buy": return buy(d);
		case "ekb.user.sublist": return o("users", map(mine("user"), this::userView));
		case "ekb.user.info": return info(d);
		case "ekb.user.rolelist": return o("roles", roleTree.deepCopy());
		case "ekb.user.subsave": return subsave(d);
		case "ekb.sku.query": return skuQuery(d);
		case "ekb.sku.save": return skuSave(d);
		case "ekb.sku.info": return o("sku", skuView(need("sku", "skuId", num(d, "skuId"), "商品不存在")));
		case "ekb.sku.prefixlist": return prefixlist(d);
		case "ekb.sku.prefixsave": return prefixsave(d);
		case "ekb.sku.taglist": return o("tags", map(mine("tag"), StandInServer::view));
		case "ekb.sku.tagsave": return o("tag", view(tag(str(obj(d, "tag"), "name"))));
		case "ekb.sku.warning": return warning(d);
		case "ekb.inventory.binsave": return binsave(d);
		case "ekb.inventory.binquery":
			return o("bins", map(filter(mine("bin"), b -> eq(num(b, "parentId"), num(d, "parentId"))), StandInServer::view));
		case "ekb.inventory.batquery": return batquery(d);
		case "ekb.bat.set": return batSet(d);
		case "ekb.stockin.add": return stockin(d);
		case "ekb.stockout.add": return stockout(d);
		case "ekb.stockout.query": return stockoutQuery(d);
		case "ekb.stockout.info": return o("stockout", outView(need("stockout", "stockoutId", num(d, "stockoutId"), "订单不存在"), true));
		case "ekb.stockout.detailquery": return detailquery(d);
		case "ekb.customer.query": return o("customers", map(filter(mine("customer"),
				c -> like(str(d, "keywords"), str(c, "name"), str(c, "mobilephone"))), StandInServer::view));
		case "ekb.customer.save": return o("customer", view(contact("customer", "customerId", obj(d, "customer"), "客户名称不能为空")));
		case "ekb.supplier.query": return o("suppliers", map(mine("supplier"), StandInServer::view));
		case "ekb.supplier.save": return o("supplier", view(contact("supplier", "supplierId", obj(d, "supplier"), "供应商名称不能为空")));
		case "ekb.statistics.lucrative": return lucrative();
		case "ekb.statistics.stockout": return statistics();
		default: throw new Fail("未知接口: " + code);
		}
	}

	// ---------------------------------------------------------------- user

	private JsonObject sendsms(JsonObject d, Session s) {
		String phone = str(d, "username");
		check(phone != null && !phone.trim().isEmpty(), "请输入手机号");
		Integer type = num(d, "type");
		boolean exists = userByName(phone) != null;
		if (type != null && type == SMS_FINDPWD)
			check(exists, "该用户不存在");
		else
			check(!exists, "该手机号已注册");
		s.smsUser = phone;
		s.smsType = type == null ? 0 : type;
		s.vcode = lastSmsCode = String.format("%06d", random.nextInt(1000000));
		System.out.println("[stand-in server] SMS to " + phone + ": verification code " + s.vcode);
		return o("message", "验证码已发送");
	}

	/** The session's SMS record for that kind of request, checked against the vcode sent. */
	private String smsUser(JsonObject d, Session s, boolean findpwd) {
		check(s.smsUser != null && (s.smsType == SMS_FINDPWD) == findpwd, "请先获取验证码");
		check(s.vcode.equals(str(d, "vcode")), "验证码错误");
		String pwd = str(d, "password");
		check(pwd != null && !pwd.isEmpty(), "密码不能为空");
		check(pwd.equals(str(d, "repassword")), "两次输入的密码不一致");
		return s.smsUser;
	}

	private JsonObject register(JsonObject d, Session s) {
		String username = smsUser(d, s, false);
		check(userByName(username) == null, "该手机号已注册");
		JsonObject group = insert("bgroup", "bgroupId", o("name", username, "status", 1, "statusStr", "普通用户", "createTimeStr", now()));
		JsonArray all = new JsonArray();
		for (JsonObject role : flatRoles())
			all.add(role.get("uroleId"));
		insert("user", "userId", o("owner", num(group, "bgroupId"), "bgroupId", num(group, "bgroupId"), "username", username, "password", str(d, "password"),
				"name", username, "admin", 1, "email", str(d, "email"), "mobilephone", username, "status", 1,
				"createTimeStr", now(), "roleIds", all));
		s.smsUser = s.vcode = null;
		return o("message", "注册成功");
	}

	private JsonObject login(JsonObject d, Session s) {
		JsonObject user = userByName(str(d, "username"));
		check(user != null && str(user, "password").equals(str(d, "password")), "用户名或密码错误");
		s.userId = num(user, "userId");
		JsonObject group = row("bgroup", "bgroupId", num(user, "bgroupId"));
		JsonObject v = userView(user);
		v.addProperty("password", "");
		JsonObject reply = o("user", v, "bgroup", view(group), "roles", rolesOf(user), "message", "登录成功");
		for (JsonObject e : editions())
			if (eq(num(e, "editionId"), num(group, "editionId")))
				reply.add("edition", e);
		return reply;
	}

	private JsonObject pwdreset(JsonObject d, Session s) {
		JsonObject user = userByName(smsUser(d, s, true));
		check(user != null, "该用户不存在");
		user.addProperty("password", str(d, "password"));
		s.smsUser = s.vcode = null;
		return o("message", "密码已重置");
	}

	private JsonObject pwdmodify(JsonObject d) {
		check(str(me, "password").equals(str(d, "oldpassword")), "原密码错误");
		String pwd = str(d, "password");
		check(pwd != null && !pwd.isEmpty(), "新密码不能为空");
		check(str(d, "repassword") == null || pwd.equals(str(d, "repassword")), "两次输入的密码不一致");
		me.addProperty("password", pwd);
		return o("message", "密码修改成功");
	}

	private List<JsonObject> editions() {
		List<JsonObject> list = new ArrayList<>();
		for (Object[] e : EDITIONS)
			list.add(o("editionId", e[0], "name", e[1], "price", new BigDecimal((String) e[2])));
		return list;
	}

	/** Makes an order for an edition. It makes nobody VIP: the app learns that only from its Alipay result. */
	private JsonObject buy(JsonObject d) {
		JsonObject edition = null;
		for (JsonObject e : editions())
			if (eq(num(e, "editionId"), num(d, "editionId")))
				edition = e;
		check(edition != null, "请选择版本");
		JsonObject order = insert("order", "orderId", o("owner", bg, "userId", num(me, "userId"), "editionId",
				num(edition, "editionId"), "price", edition.get("price"), "payment", num(d, "payment"), "status", 0,
				"createTimeStr", now()));
		order.addProperty("orderNo", "EKB" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss"))
				+ String.format("%06d", num(order, "orderId")));
		return o("orderNo", str(order, "orderNo"));
	}

	private JsonObject info(JsonObject d) {
		Integer userId = num(d, "userId");
		JsonObject user = userId == null ? me : need("user", "userId", userId, "用户不存在");
		return o("user", userView(user), "roles", rolesOf(user));
	}

	private JsonObject subsave(JsonObject d) {
		JsonObject u = obj(d, "user");
		check(u != null, "用户不能为空");
		JsonArray ids = new JsonArray();
		for (JsonElement e : arr(d, "roles")) {
			JsonObject sent = e.getAsJsonObject();
			JsonObject role = first(flatRoles(), r -> num(sent, "uroleId") != null ? eq(num(r, "uroleId"), num(sent, "uroleId"))
					: str(r, "name").equals(str(sent, "name")));
			if (role != null && !ids.contains(role.get("uroleId")))
				ids.add(role.get("uroleId"));
		}
		if (num(u, "userId") != null) {
			need("user", "userId", num(u, "userId"), "用户不存在").add("roleIds", ids);
			return o("message", "保存成功");
		}
		String username = str(u, "username");
		check(username != null && !username.isEmpty() && str(u, "password") != null && !str(u, "password").isEmpty(),
				"用户名或密码不能为空");
		check(userByName(username) == null, "用户名已存在");
		insert("user", "userId", o("owner", bg, "bgroupId", bg, "username", username, "password", str(u, "password"), "name", username,
				"admin", 0, "status", 1, "createTimeStr", now(), "roleIds", ids));
		return o("message", "新增成功");
	}

	private JsonObject userByName(String username) {
		return first(table("user"), u -> str(u, "username").equals(username));
	}

	private JsonObject userView(JsonObject user) {
		JsonObject v = view(user);
		v.remove("password");
		v.remove("roleIds");
		return v;
	}

	private List<JsonObject> flatRoles() {
		List<JsonObject> list = new ArrayList<>();
		for (JsonElement g : roleTree) {
			JsonObject group = g.getAsJsonObject().deepCopy();
			JsonArray children = (JsonArray) group.remove("children");
			list.add(group);
			for (JsonElement c : children)
				list.add(c.getAsJsonObject().deepCopy());
		}
		return list;
	}

	private List<JsonObject> rolesOf(JsonObject user) {
		return filter(flatRoles(), r -> arr(user, "roleIds").contains(r.get("uroleId")));
	}

	// ---------------------------------------------------------------- sku, prefix, tag, bin

	private JsonObject skuQuery(JsonObject d) {
		String kw = str(d, "keywords");
		List<JsonObject> rows = mine("sku");
		if (kw != null && !kw.isEmpty()) {
			List<JsonObject> exact = filter(rows, s -> kw.equals(str(s, "skuCode")) || kw.equals(str(s, "barCode")));
			rows = !exact.isEmpty() ? exact : filter(rows, s -> like(kw, str(s, "skuCode"), str(s, "barCode"), str(s, "remark"),
					str(row("prefix", "skuPrefixId", num(s, "skuPrefixId")), "name"), tagNames(s)));
		}
		String sort = str(d, "sort") == null ? "createTime" : str(d, "sort");
		Comparator<JsonObject> by = Comparator.comparing(s -> s.has(sort) ? s.get(sort) : s.get(sort + "Str"), StandInServer::compare);
		by = by.thenComparing(s -> num(s, "skuId"));
		rows.sort("asc".equalsIgnoreCase(str(d, "dir")) ? by : by.reversed());
		return page(d, "skus", rows, this::skuView);
	}

	private JsonObject skuSave(JsonObject d) {
		JsonObject in = obj(d, "sku");
		check(in != null, "商品不能为空");
		boolean isNew = num(in, "skuId") == null;
		JsonObject sku = isNew ? null : need("sku", "skuId", num(in, "skuId"), "商品不存在");
		JsonObject prefix = isNew ? need("prefix", "skuPrefixId", num(in, "skuPrefixId"), "请选择商品前缀") : null;
		Integer binId = num(in, "defaultBinId");
		if (binId != null)
			need("bin", "binId", binId, "库位不存在");
		JsonArray urls = null;
		if (in.has("imgBase64s")) { // in order: URLs kept, Base64 JPEGs stored, empty entries dropped
			urls = new JsonArray();
			for (JsonElement e : arr(in, "imgBase64s")) {
				String img = e.isJsonNull() ? "" : e.getAsString().trim();
				if (img.startsWith("http"))
					urls.add(img);
				else if (!img.isEmpty()) {
					images.add(java.util.Base64.getMimeDecoder().decode(img));
					urls.add(baseUrl() + "/img/" + (images.size() - 1) + ".jpg");
				}
			}
		}
		if (isNew) {
			int idx = num(prefix, "maxIdx") + 1;
			prefix.addProperty("maxIdx", idx);
			sku = insert("sku", "skuId", o("owner", bg, "skuPrefixId", num(prefix, "skuPrefixId"), "idx", String.format("%04d", idx),
					"skuCode", str(prefix, "name") + String.format("%04d", idx), "barCode", str(in, "barCode"), "quantity", 0,
					"warning", 0, "imgUrls", new JsonArray(), "tags", new JsonArray(), "createTimeStr", now()));
		}
		set(sku, "defaultBinId", binId);
		set(sku, "salePrice", money(dec(in, "salePrice")));
		set(sku, "remark", str(in, "remark"));
		set(sku, "defaultLocation", str(in, "defaultLocation"));
		if (in.has("warning"))
			set(sku, "warning", num(in, "warning"));
		if (in.has("tags"))
			sku.add("tags", tags(arr(in, "tags")));
		if (urls != null)
			sku.add("imgUrls", urls);
		sku.addProperty("updateTimeStr", now());
		JsonObject v = skuView(sku);
		if (isNew) // echoed for the stockin.add the app sends next; no stock is added here
			v.addProperty("quantity", num(in, "quantity") == null ? 0 : num(in, "quantity"));
		return o("sku", v, "message", "保存成功");
	}

	/** Tags as sent, matched to the bgroup's tags by id or name; unknown ones are dropped. */
	private JsonArray tags(JsonArray sent) {
		JsonArray out = new JsonArray();
		for (JsonElement e : sent) {
			JsonObject t = e.getAsJsonObject();
			JsonObject tag = first(mine("tag"), x -> eq(num(x, "tagId"), num(t, "tagId")) || num(t, "tagId") == null && str(x, "name").equals(str(t, "name")));
			if (tag != null && !out.contains(view(tag)))
				out.add(view(tag));
		}
		return out;
	}

	private static String tagNames(JsonObject sku) {
		List<String> names = new ArrayList<>();
		arr(sku, "tags").forEach(t -> names.add(str(t.getAsJsonObject(), "name")));
		return String.join("\n", names);
	}

	private JsonObject tag(String name) {
		check(name != null && !name.trim().isEmpty(), "标签名称不能为空");
		JsonObject tag = first(mine("tag"), t -> str(t, "name").equals(name.trim()));
		return tag != null ? tag : insert("tag", "tagId", o("owner", bg, "name", name.trim()));
	}

	private JsonObject skuView(JsonObject sku) {
		JsonObject v = view(sku);
		List<String> urls = new ArrayList<>();
		arr(sku, "imgUrls").forEach(u -> urls.add(u.getAsString()));
		v.addProperty("imgUrl", String.join(",", urls));
		if (urls.isEmpty())
			v.add("imgUrls", array(""));
		JsonObject bin = row("bin", "binId", num(sku, "defaultBinId"));
		v.add("defaultBin", bin == null ? o("allCode", "") : view(bin));
		v.add("skuPrefix", view(row("prefix", "skuPrefixId", num(sku, "skuPrefixId"))));
		JsonObject supplier = row("supplier", "supplierId", num(sku, "defaultSupplierId"));
		if (supplier != null)
			v.add("defaultSupplier", view(supplier));
		return v;
	}

	private JsonObject prefixlist(JsonObject d) {
		boolean withSkus = eq(num(d, "type"), 1);
		return o("skuPrefixs", map(mine("prefix"), p -> {
			JsonObject v = view(p);
			if (withSkus) {
				List<JsonObject> skus = filter(mine("sku"), s -> eq(num(s, "skuPrefixId"), num(p, "skuPrefixId")));
				skus.sort(Comparator.comparing(s -> str(s, "idx")));
				v.add("skus", map(skus, this::skuView));
			}
			return v;
		}));
	}

	private JsonObject prefixsave(JsonObject d) {
		String name = str(obj(d, "skuPrefix"), "name");
		check(name != null && !name.trim().isEmpty(), "前缀名称不能为空");
		check(first(mine("prefix"), p -> str(p, "name").equals(name.trim())) == null, "前缀已存在");
		return o("skuPrefix", view(insert("prefix", "skuPrefixId", o("owner", bg, "name", name.trim(), "maxIdx", 0, "createTimeStr", now()))));
	}

	private JsonObject warning(JsonObject d) {
		check(num(d, "warning") != null, "请输入预警数量");
		List<JsonObject> skus = num(d, "skuId") != null ? Arrays.asList(need("sku", "skuId", num(d, "skuId"), "商品不存在"))
				: filter(mine("sku"), s -> num(d, "skuPrefixId") != null && eq(num(s, "skuPrefixId"), num(d, "skuPrefixId")));
		skus.forEach(s -> s.addProperty("warning", num(d, "warning")));
		return o("message", "设置成功");
	}

	private JsonObject binsave(JsonObject d) {
		JsonObject in = obj(d, "bin");
		String code = str(in, "code");
		check(code != null && !code.trim().isEmpty(), "库位编码不能为空");
		Integer parentId = num(in, "parentId") != null && num(in, "parentId") > 0 ? num(in, "parentId") : null;
		JsonObject parent = parentId == null ? null : need("bin", "binId", parentId, "上级库位不存在");
		JsonObject bin = first(mine("bin"), b -> eq(num(b, "parentId"), parentId) && str(b, "code").equals(code.trim()));
		if (bin == null)
			bin = insert("bin", "binId", o("owner", bg, "code", code.trim(), "parentId", parentId, "status", 1, "statusStr", "正常",
					"allCode", parent == null ? code.trim() : str(parent, "allCode") + ">" + code.trim(), "createTimestr", now()));
		return o("bin", view(bin));
	}

	// ---------------------------------------------------------------- stock in, batches

	private JsonObject stockin(JsonObject d) {
		JsonObject sku = need("sku", "skuId", num(d, "skuId"), "商品不存在");
		Integer qty = num(d, "quantity"), type = num(d, "type");
		check(qty != null && qty > 0, "数量必须大于0");
		check(eq(type, 10) || eq(type, 11), "入库类型错误");
		BigDecimal price = d.has("salePrice") ? money(dec(d, "salePrice")) : dec(sku, "salePrice");
		JsonObject bat = insert("bat", "batId", o("owner", bg, "skuId", num(sku, "skuId"), "quantity", qty, "salePrice", price,
				"createTimeStr", now()));
		JsonObject inv = insert("inventory", "inventoryId", o("owner", bg, "skuId", num(sku, "skuId"), "batId", num(bat, "batId"),
				"binId", num(sku, "defaultBinId"), "quantity", qty));
		insert("change", "inventoryChangeId", o("owner", bg, "inventoryId", num(inv, "inventoryId"), "skuId", num(sku, "skuId"),
				"batId", num(bat, "batId"), "changeQty", qty, "type", type, "userId", num(me, "userId"), "salePrice", price,
				"createTimeStr", now()));
		sku.addProperty("quantity", num(sku, "quantity") + qty);
		set(sku, "salePrice", price);
		if (str(d, "remark") != null)
			sku.addProperty("remark", str(d, "remark"));
		if (arr(d, "tags").size() > 0)
			sku.add("tags", tags(arr(d, "tags")));
		sku.addProperty("updateTimeStr", now());
		return o("message", "操作成功");
	}

	private JsonObject batquery(JsonObject d) {
		List<JsonObject> rows = filter(mine("bat"), b -> {
			JsonObject sku = row("sku", "skuId", num(b, "skuId"));
			return like(str(d, "keywords"), str(sku, "skuCode"), str(sku, "remark"),
					str(row("supplier", "supplierId", num(b, "supplierId")), "name"));
		});
		rows.sort(Comparator.comparing((JsonObject b) -> num(b, "batId")).reversed());
		return page(d, "bats", rows, b -> {
			JsonObject v = view(b);
			v.add("sku", skuView(row("sku", "skuId", num(b, "skuId"))));
			JsonObject supplier = row("supplier", "supplierId", num(b, "supplierId"));
			if (supplier != null)
				v.add("supplier", view(supplier));
			return v;
		});
	}

	private JsonObject batSet(JsonObject d) {
		JsonObject bat = need("bat", "batId", num(d, "batId"), "批次不存在");
		if (d.has("costPrice"))
			set(bat, "costPrice", money(dec(d, "costPrice")));
		Integer supplierId = num(d, "supplierId");
		if (supplierId != null && supplierId > 0 && row("supplier", "supplierId", supplierId) != null) {
			bat.addProperty("supplierId", supplierId);
			row("sku", "skuId", num(bat, "skuId")).addProperty("defaultSupplierId", supplierId);
		}
		return o("message", "设置成功");
	}

	// ---------------------------------------------------------------- stock out

	private JsonObject stockout(JsonObject d) {
		JsonObject in = obj(d, "stockout");
		check(in != null && arr(in, "stockoutDetails").size() > 0, "请选择出库商品");
		List<JsonObject> lines = new ArrayList<>();
		Map<Integer, Integer> wanted = new HashMap<>();
		for (JsonElement e : arr(in, "stockoutDetails")) {
			JsonObject line = e.getAsJsonObject(), sent = obj(line, "sku");
			Integer skuId = num(line, "skuId") != null ? num(line, "skuId") : num(sent, "skuId");
			JsonObject sku = need("sku", "skuId", skuId, "商品不存在");
			Integer qty = num(line, "quantity") != null ? num(line, "quantity") : num(sent, "quantity");
			check(qty != null && qty > 0, "出库数量必须大于0");
			BigDecimal price = dec(line, "salePrice") != null ? dec(line, "salePrice") : dec(sent, "salePrice") != null ? dec(sent, "salePrice") : dec(sku, "salePrice");
			lines.add(o("skuId", skuId, "quantity", qty, "salePrice", money(price)));
			wanted.merge(skuId, qty, Integer::sum);
			check(wanted.get(skuId) <= num(sku, "quantity"), "库存不足");
		}
		JsonObject c = obj(in, "customer"), customer = null;
		if (c != null && str(c, "name") != null && !str(c, "name").trim().isEmpty()) {
			String name = str(c, "name").trim(), phone = str(c, "mobilephone") == null ? "" : str(c, "mobilephone").trim();
			customer = first(mine("customer"), x -> str(x, "name").equals(name) && phone.equals(str(x, "mobilephone") == null ? "" : str(x, "mobilephone")));
			if (customer == null)
				customer = contact("customer", "customerId", c, "");
		}
		JsonObject out = insert("stockout", "stockoutId", o("owner", bg, "type", TYPE_SALE_OUT, "typeStr", "销售出库", "status", 1,
				"statusStr", "已出库", "customerId", customer == null ? null : num(customer, "customerId"), "userId", num(me, "userId"),
				"shippingPrice", money(dec(in, "shippingPrice") == null ? BigDecimal.ZERO : dec(in, "shippingPrice")),
				"createTimeStr", now(), "skuCount", wanted.size()));
		out.addProperty("outNo", "CK" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss"))
				+ String.format("%06d", num(out, "stockoutId")));
		int quantityCount = 0;
		BigDecimal sales = BigDecimal.ZERO, costs = BigDecimal.ZERO;
		for (JsonObject line : lines) {
			JsonObject sku = row("sku", "skuId", num(line, "skuId"));
			int left = num(line, "quantity");
			List<JsonObject> invs = filter(mine("inventory"), i -> eq(num(i, "skuId"), num(sku, "skuId")) && num(i, "quantity") > 0);
			invs.sort(Comparator.comparing(i -> num(i, "batId")));
			for (JsonObject inv : invs) {
				if (left == 0)
					break;
				int take = Math.min(left, num(inv, "quantity"));
				JsonObject bat = row("bat", "batId", num(inv, "batId"));
				BigDecimal cost = dec(bat, "costPrice") == null ? BigDecimal.ZERO : dec(bat, "costPrice");
				insert("change", "inventoryChangeId", o("owner", bg, "inventoryId", num(inv, "inventoryId"), "skuId", num(sku, "skuId"),
						"batId", num(bat, "batId"), "changeQty", -take, "type", TYPE_SALE_OUT, "outId", num(out, "stockoutId"),
						"userId", num(me, "userId"), "salePrice", dec(line, "salePrice"), "costPrice", cost, "createTimeStr", now()));
				inv.addProperty("quantity", num(inv, "quantity") - take);
				bat.addProperty("quantity", num(bat, "quantity") - take);
				costs = costs.add(cost.multiply(BigDecimal.valueOf(take)));
				left -= take;
			}
			sku.addProperty("quantity", num(sku, "quantity") - num(line, "quantity"));
			sku.addProperty("updateTimeStr", now());
			quantityCount += num(line, "quantity");
			sales = sales.add(dec(line, "salePrice").multiply(BigDecimal.valueOf(num(line, "quantity"))));
		}
		out.addProperty("quantityCount", quantityCount);
		out.addProperty("salePriceCount", money(sales));
		out.addProperty("costPriceCount", money(costs));
		if (customer != null)
			customer.addProperty("salePriceCount", money(dec(customer, "salePriceCount").add(money(sales))));
		return o("stockout", outView(out, false), "message", "出库成功");
	}

	private JsonObject stockoutQuery(JsonObject d) {
		String from = str(d, "startTime"), to = str(d, "endTime");
		List<JsonObject> rows = filter(mine("stockout"), s -> (from == null || str(s, "createTimeStr").compareTo(from) >= 0)
				&& (to == null || str(s, "createTimeStr").compareTo(to) <= 0));
		rows.sort(Comparator.comparing((JsonObject s) -> num(s, "stockoutId")).reversed());
		return page(d, "stockouts", rows, s -> outView(s, false));
	}

	private JsonObject detailquery(JsonObject d) {
		List<JsonObject> rows = filter(mine("change"), c -> {
			if (!eq(num(c, "type"), TYPE_SALE_OUT))
				return false;
			JsonObject out = row("stockout", "stockoutId", num(c, "outId"));
			return like(str(d, "keywords"), str(row("sku", "skuId", num(c, "skuId")), "skuCode"), str(out, "outNo"),
					str(row("customer", "customerId", num(out, "customerId")), "name"));
		});
		rows.sort(Comparator.comparing((JsonObject c) -> num(c, "inventoryChangeId")).reversed());
		return page(d, "iinventoryChanges", rows, this::changeView);
	}

	/** A stock-out; with its lines for stockout.info (a row of stockout.query goes into a Bundle without them). */
	private JsonObject outView(JsonObject out, boolean lines) {
		JsonObject v = view(out);
		JsonObject customer = row("customer", "customerId", num(out, "customerId"));
		if (customer != null)
			v.add("customer", view(customer));
		JsonObject user = row("user", "userId", num(out, "userId"));
		if (user != null)
			v.add("user", userView(user));
		if (lines)
			v.add("stockoutDetailReals", map(filter(mine("change"), c -> eq(num(c, "outId"), num(out, "stockoutId"))), this::changeView));
		return v;
	}

	/** A movement, its sku carrying the moved quantity and the line price (the order screen shows those). */
	private JsonObject changeView(JsonObject c) {
		JsonObject v = view(c);
		JsonObject sku = skuView(row("sku", "skuId", num(c, "skuId")));
		sku.addProperty("quantity", Math.abs(num(c, "changeQty")));
		set(sku, "salePrice", dec(c, "salePrice"));
		v.add("sku", sku);
		JsonObject out = row("stockout", "stockoutId", num(c, "outId"));
		if (out != null)
			v.add("stockout", outView(out, false));
		return v;
	}

	/** A new customer or supplier from the fields sent. */
	private JsonObject contact(String table, String idKey, JsonObject in, String noName) {
		check(in != null && str(in, "name") != null && !str(in, "name").trim().isEmpty(), noName);
		JsonObject row = o("owner", bg, "name", str(in, "name").trim(), "mobilephone", str(in, "mobilephone"),
				"address", str(in, "address"), "email", str(in, "email"), "createTimeStr", now());
		if (table.equals("customer"))
			row.addProperty("salePriceCount", money(BigDecimal.ZERO));
		return insert(table, idKey, row);
	}

	// ---------------------------------------------------------------- statistics

	private JsonObject lucrative() {
		LocalDateTime now = LocalDateTime.now();
		List<JsonObject> outs = mine("stockout");
		return o("lastWeek", profit(outs, now.minusWeeks(1)), "lastMonth", profit(outs, now.minusMonths(1)),
				"lastYear", profit(outs, now.minusYears(1)), "all", profit(outs, null),
				"salePriceCount", sum(outs, "salePriceCount"), "outCount", sum(outs, "quantityCount").intValue());
	}

	private BigDecimal profit(List<JsonObject> outs, LocalDateTime since) {
		List<JsonObject> in = filter(outs, s -> since == null || str(s, "createTimeStr").compareTo(since.format(TIME)) >= 0);
		return money(sum(in, "salePriceCount").subtract(sum(in, "costPriceCount")));
	}

	private JsonObject statistics() {
		List<JsonObject> skus = mine("sku"), outs = mine("stockout");
		JsonArray byMonth = new JsonArray();
		for (int i = 11; i >= 0; i--) {
			String month = LocalDateTime.now().minusMonths(i).format(DateTimeFormatter.ofPattern("yyyy-MM"));
			List<JsonObject> in = filter(outs, s -> str(s, "createTimeStr").startsWith(month));
			byMonth.add(o("month", month, "salesPrice", money(sum(in, "salePriceCount")), "costPrice", money(sum(in, "costPriceCount"))));
		}
		return o("skuCount", skus.size(), "salesCount", sum(outs, "quantityCount").intValue(),
				"warningCount", filter(skus, s -> num(s, "warning") != null && num(s, "warning") > 0 && num(s, "quantity") <= num(s, "warning")).size(),
				"inventoryCount", sum(skus, "quantity").intValue(), "salesPriceSum", money(sum(outs, "salePriceCount")),
				"costPriceSum", money(sum(outs, "costPriceCount")), "byMonth", byMonth);
	}

	// ---------------------------------------------------------------- little helpers

	private List<JsonObject> table(String name) {
		return tables.computeIfAbsent(name, k -> new ArrayList<>());
	}

	private JsonObject insert(String table, String idKey, JsonObject row) {
		row.addProperty(idKey, lastIds.merge(table, 1, Integer::sum));
		table(table).add(row);
		return row;
	}

	/** The row with that id, or null. */
	private JsonObject row(String table, String idKey, Integer id) {
		return id == null ? null : first(table(table), r -> eq(num(r, idKey), id));
	}

	/** The row with that id in the caller's bgroup, else a failure with that message. */
	private JsonObject need(String table, String idKey, Integer id, String message) {
		JsonObject r = row(table, idKey, id);
		check(r != null && eq(num(r, "owner"), bg), message);
		return r;
	}

	/** The rows of the caller's bgroup (a new list). */
	private List<JsonObject> mine(String table) {
		return filter(table(table), r -> eq(num(r, "owner"), bg));
	}

	/** The rows of one page (page is 0-based; no limit = all) and the total, under key. */
	private static JsonObject page(JsonObject d, String key, List<JsonObject> rows, Function<JsonObject, JsonObject> view) {
		int from = 0, to = rows.size();
		Integer page = num(d, "page"), limit = num(d, "limit");
		if (limit != null && limit > 0) {
			from = Math.min(to, (page == null ? 0 : page) * limit);
			to = Math.min(to, from + limit);
		}
		return o(key, map(rows.subList(from, to), view), "total", rows.size());
	}

	/** A copy for the reply, without the bookkeeping key owner (the bgroup a row belongs to). */
	private static JsonObject view(JsonObject row) {
		if (row == null)
			return null;
		JsonObject v = row.deepCopy();
		v.remove("owner");
		return v;
	}

	private static <T> List<T> filter(List<T> list, Predicate<T> keep) {
		return list.stream().filter(keep).collect(Collectors.toList());
	}

	private static <T> T first(List<T> list, Predicate<T> match) {
		return list.stream().filter(match).findFirst().orElse(null);
	}

	private static JsonArray map(List<JsonObject> list, Function<JsonObject, JsonObject> view) {
		JsonArray a = new JsonArray();
		list.forEach(x -> a.add(view.apply(x)));
		return a;
	}

	/** True if no keywords, or one of the texts contains them (ignoring case). */
	private static boolean like(String keywords, String... texts) {
		if (keywords == null || keywords.trim().isEmpty())
			return true;
		for (String t : texts)
			if (t != null && t.toLowerCase().contains(keywords.trim().toLowerCase()))
				return true;
		return false;
	}

	private static BigDecimal sum(List<JsonObject> rows, String key) {
		return rows.stream().map(r -> dec(r, key)).filter(x -> x != null).reduce(BigDecimal.ZERO, BigDecimal::add);
	}

	private static BigDecimal money(BigDecimal x) {
		return x == null ? null : x.setScale(2, RoundingMode.HALF_UP);
	}

	private static int compare(JsonElement a, JsonElement b) {
		if (a == null || a.isJsonNull() || b == null || b.isJsonNull())
			return (a == null || a.isJsonNull() ? 0 : 1) - (b == null || b.isJsonNull() ? 0 : 1);
		if (a.isJsonPrimitive() && a.getAsJsonPrimitive().isNumber() && b.isJsonPrimitive() && b.getAsJsonPrimitive().isNumber())
			return a.getAsBigDecimal().compareTo(b.getAsBigDecimal());
		return a.toString().compareTo(b.toString());
	}

	private static void check(boolean ok, String message) {
		if (!ok)
			throw new Fail(message);
	}

	private static boolean eq(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}

	private static String now() {
		return LocalDateTime.now().format(TIME);
	}

	private static JsonElement get(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		return e == null || e.isJsonNull() ? null : e;
	}

	private static JsonObject obj(JsonObject o, String key) {
		JsonElement e = get(o, key);
		return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
	}

	private static JsonArray arr(JsonObject o, String key) {
		JsonElement e = get(o, key);
		return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
	}

	private static Integer num(JsonObject o, String key) {
		JsonElement e = get(o, key);
		return e == null || e.getAsString().isEmpty() ? null : e.getAsBigDecimal().intValue();
	}

	private static BigDecimal dec(JsonObject o, String key) {
		JsonElement e = get(o, key);
		return e == null || e.getAsString().isEmpty() ? null : e.getAsBigDecimal();
	}

	private static String str(JsonObject o, String key) {
		JsonElement e = get(o, key);
		return e == null ? null : e.getAsString();
	}

	/** Sets or, for null, removes a property. */
	private static void set(JsonObject o, String key, Object value) {
		o.remove(key);
		if (value != null)
			o.add(key, value instanceof String ? new JsonPrimitive((String) value) : new JsonPrimitive((Number) value));
	}

	private static JsonArray array(String... values) {
		JsonArray a = new JsonArray();
		for (String v : values)
			a.add(v);
		return a;
	}

	/** An object from key, value pairs; null values are left out. */
	@SuppressWarnings("unchecked")
	private static JsonObject o(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) {
			Object v = kv[i + 1];
			if (v instanceof JsonElement)
				o.add((String) kv[i], (JsonElement) v);
			else if (v instanceof List)
				o.add((String) kv[i], map((List<JsonObject>) v, x -> x));
			else if (v instanceof Number)
				o.addProperty((String) kv[i], (Number) v);
			else if (v instanceof Boolean)
				o.addProperty((String) kv[i], (Boolean) v);
			else if (v != null)
				o.addProperty((String) kv[i], v.toString());
		}
		return o;
	}
}
