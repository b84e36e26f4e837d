/*
 * Stand-in for the shop server, which can't be had here: a small working replacement that answers
 * the app's ?act=storeapp&op=NAME calls from its own data, seeded from shop-data.json beside it.
 * Changes (goods off or on sale, new goods, uploaded photos, shipping, completing orders, confirming
 * bills) last while it runs; sums and counts are computed from the data. Any other path is an
 * image: an uploaded photo as it was sent, else a small PNG made for its name.
 * It listens on 127.0.0.1 on a free port; usedAsProxy() sets the JVM's http.proxyHost and
 * http.proxyPort so that every host the app's code names reaches it.
 */
package shopserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class ShopServer {

	private static final int PAGE_SIZE = 3;
	private static final String IMAGE_URL = "http://shop.example/upload/";
	private static final byte[] PNG_SIGNATURE = { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' };

	private final ServerSocket serverSocket;
	private final JSONObject store;
	private final List<JSONObject> categories;
	private final List<JSONObject> goods;
	private final List<JSONObject> orders;
	private final JSONArray express;
	private final List<JSONObject> bills;
	private final Map<String, byte[]> photos = new HashMap<String, byte[]>();
	private final long now = System.currentTimeMillis() / 1000;

	public ShopServer() throws IOException, JSONException {
		InputStream in = ShopServer.class.getResourceAsStream("shop-data.json");
		JSONObject data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		store = data.getJSONObject("store");
		categories = list(data.getJSONArray("categories"));
		goods = list(data.getJSONArray("goods"));
		orders = list(data.getJSONArray("orders"));
		express = data.getJSONArray("express");
		bills = list(data.getJSONArray("bills"));
		// the seed gives ages; times are set from the moment the server starts
		for (JSONObject order : orders) {
			long added = now - order.getLong("hours_ago") * 3600;
			order.put("add_time", String.valueOf(added));
			if ("40".equals(order.getString("state"))) {
				order.put("finnshed_time", String.valueOf(Math.min(now, added + 3600)));
			}
		}
		LocalDate thisMonth = LocalDate.now().withDayOfMonth(1);
		for (JSONObject bill : bills) {
			LocalDate start = thisMonth.minusMonths(bill.getLong("months_ago"));
			bill.put("os_month", start.format(DateTimeFormatter.ofPattern("yyyyMM")));
			bill.put("ob_start_date", String.valueOf(seconds(start)));
			bill.put("ob_end_date", String.valueOf(seconds(start.plusMonths(1)) - 1));
			bill.put("ob_create_date", String.valueOf(seconds(start.plusMonths(1)) + 3600));
		}
		serverSocket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		Thread accept = new Thread(new Runnable() {
			@Override
			public void run() {
				acceptLoop();
			}
		}, "shop-server");
		accept.setDaemon(true);
		accept.start();
	}

	public int getPort() {
		return serverSocket.getLocalPort();
	}

	/** Points every http host of this JVM at this server. */
	public void usedAsProxy() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(getPort()));
	}

	public void stop() throws IOException {
		serverSocket.close();
	}

	private void acceptLoop() {
		while (!serverSocket.isClosed()) {
			try {
				final Socket socket = serverSocket.accept();
				new Thread(new Runnable() {
					@Override
					public void run() {
						serve(socket);
					}
				}).start();
			} catch (IOException e) {
				return;
			}
		}
	}

	private void serve(Socket socket) {
		try (Socket s = socket) {
			InputStream in = new BufferedInputStream(s.getInputStream());
			String[] requestLine = readLine(in).split(" ");
			int length = 0;
			for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
				if (line.toLowerCase().startsWith("content-length:")) {
					length = Integer.parseInt(line.substring(15).trim());
				}
			}
			String body = new String(in.readNBytes(length), StandardCharsets.UTF_8);
			String target = requestLine[1];
			int scheme = target.indexOf("://");
			if (scheme >= 0) {
				// a proxy request names the whole URL, whose path may be empty
				String rest = target.substring(scheme + 3);
				int slash = rest.indexOf('/');
				int query = rest.indexOf('?');
				int from = slash < 0 ? query : query < 0 ? slash : Math.min(slash, query);
				target = from < 0 ? "/" : rest.substring(from);
			}
			int query = target.indexOf('?');
			Map<String, String> params = new HashMap<String, String>();
			if (query >= 0) {
				parseForm(target.substring(query + 1), params);
			}
			parseForm(body, params);
			String path = query < 0 ? target : target.substring(0, query);
			String op = params.get("op");
			if (op == null) {
				write(s.getOutputStream(), "image/png", image(path.substring(path.lastIndexOf('/') + 1)));
				return;
			}
			String answer;
			synchronized (this) {
				answer = answer(op, params);
			}
			String type = "ping_tel".equals(op) ? "text/plain" : "application/json";
			write(s.getOutputStream(), type + "; charset=utf-8", answer.getBytes(StandardCharsets.UTF_8));
		} catch (IOException | JSONException | RuntimeException e) {
			e.printStackTrace();
		}
	}

	private String answer(String op, Map<String, String> p) throws JSONException {
		switch (op) {
		case "login":
			return login(p).toString();
		case "storeindex":
			return storeIndex(p).toString();
		case "ping_tel":
			return store.getString("phone");
		case "goodsorder":
			return bestSellers(p).toString();
		case "store_goods":
			return goodsList(p, "1").toString();
		case "store_on":
			return goodsList(p, "0").toString();
		case "goodshide":
			return moveGoods(p, "1", "0").toString();
		case "goodsshow":
			return moveGoods(p, "0", "1").toString();
		case "store_bind_cate":
			return categories(p).toString();
		case "upload_photo":
			return uploadPhoto(p).toString();
		case "releaseGoods":
			return releaseGoods(p).toString();
		case "storeorder":
			return storeOrders(p).toString();
		case "order_detail":
			return orderDetail(p).toString();
		case "deliver_goods":
			return deliverGoods(p).toString();
		case "send":
			return send(p).toString();
		case "store_order":
			return completeOrder(p).toString();
		case "store_bill":
			return storeBills(p).toString();
		case "bill_info":
			return billInfo(p).toString();
		case "on_bill":
			return confirmBill(p).toString();
		case "general":
			return general(p).toString();
		default:
			return status("2").toString();
		}
	}

	private JSONObject login(Map<String, String> p) throws JSONException {
		if (missing(p, "seller_name", "password")) {
			return status("2");
		}
		if (!store.getString("seller_name").equals(p.get("seller_name"))
				|| !store.getString("password").equals(p.get("password"))) {
			return status("3");
		}
		return status("1").put("store_id", store.getString("store_id"));
	}

	private JSONObject storeIndex(Map<String, String> p) throws JSONException {
		if (missing(p, "store_id", "seller_name")) {
			return status("2");
		}
		if (!isStore(p) || !store.getString("seller_name").equals(p.get("seller_name"))) {
			return status("3");
		}
		JSONObject data = new JSONObject();
		for (String key : new String[] { "store_id", "store_name", "store_end_time", "seller_group_name", "grade_name" }) {
			data.put(key, store.getString(key));
		}
		data.put("store_logo", IMAGE_URL + store.getString("store_logo"));
		data.put("goods", String.valueOf(goodsIn("1").size()));
		data.put("ordernum", String.valueOf(ordersIn("20").size()));
		data.put("store", new JSONObject().put("store_credit", store.getJSONObject("store_credit")));
		return status("1").put("data", data);
	}

	private JSONObject bestSellers(Map<String, String> p) throws JSONException {
		if (missing(p, "store_id")) {
			return status("2");
		}
		if (!isStore(p)) {
			return status("3");
		}
		final Map<String, Integer> sold = new LinkedHashMap<String, Integer>();
		for (JSONObject order : orders) {
			if (order.getInt("state") >= 20) {
				JSONArray lines = order.getJSONArray("goods");
				for (int i = 0; i < lines.length(); i++) {
					String id = lines.getJSONObject(i).getString("goods_id");
					sold.merge(id, lines.getJSONObject(i).getInt("goods_num"), Integer::sum);
				}
			}
		}
		List<String> ids = new ArrayList<String>(sold.keySet());
		ids.sort(Comparator.comparing(sold::get).reversed());
		JSONArray data = new JSONArray();
		for (String id : ids) {
			JSONObject item = goodsById(id);
			data.put(new JSONObject().put("goods_id", id).put("goods_name", item.getString("goods_name"))
					.put("goods_image", IMAGE_URL + item.getString("goods_image"))
					.put("goodsnum", String.valueOf(sold.get(id))));
		}
		return data.length() == 0 ? status("3") : status("1").put("data", data);
	}

	private JSONObject goodsList(Map<String, String> p, String state) throws JSONException {
		if (missing(p, "store_id", "page")) {
			return status("2");
		}
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject item : isStore(p) ? goodsIn(state) : new ArrayList<JSONObject>()) {
			rows.add(new JSONObject().put("goods_commonid", item.getString("goods_commonid"))
					.put("goods_name", item.getString("goods_name")).put("num", item.getString("num"))
					.put("goods_image", IMAGE_URL + item.getString("goods_image"))
					.put("goods_price", item.getString("goods_price")).put("goods_state", state));
		}
		return page(rows, Integer.parseInt(p.get("page")), "data");
	}

	private JSONObject moveGoods(Map<String, String> p, String from, String to) throws JSONException {
		if (missing(p, "commonid", "store_id")) {
			return status("2");
		}
		if (!isStore(p)) {
			return status("3");
		}
		for (JSONObject item : goods) {
			if (item.getString("goods_commonid").equals(p.get("commonid"))
					&& item.getString("goods_state").equals(from)) {
				item.put("goods_state", to);
				return status("1");
			}
		}
		return status("3");
	}

	private JSONObject categories(Map<String, String> p) throws JSONException {
		if (missing(p, "store_id", "parent_id", "level")) {
			return status("2");
		}
		if (!isStore(p)) {
			return status("3");
		}
		JSONArray data = new JSONArray();
		for (JSONObject category : categories) {
			if (category.getString("parent_id").equals(p.get("parent_id"))) {
				data.put(new JSONObject().put("gc_id", category.getString("gc_id"))
						.put("gc_name", category.getString("gc_name")).put("type_id", category.getString("type_id")));
			}
		}
		return data.length() == 0 ? status("3") : status("1").put("data", data);
	}

	private JSONObject uploadPhoto(Map<String, String> p) throws JSONException {
		if (missing(p, "store_id", "type", "dat")) {
			return status("2");
		}
		byte[] photo;
		try {
			photo = Base64.getMimeDecoder().decode(p.get("dat"));
		} catch (IllegalArgumentException e) {
			return status("3");
		}
		if (!isStore(p) || photo.length < PNG_SIGNATURE.length
				|| !java.util.Arrays.equals(PNG_SIGNATURE, java.util.Arrays.copyOf(photo, PNG_SIGNATURE.length))) {
			return status("3");
		}
		String name = "store" + p.get("store_id") + "_" + (photos.size() + 1) + ".png";
		photos.put(name, photo);
		return status("1").put("data", new JSONObject().put("photo_name", name));
	}

	private JSONObject releaseGoods(Map<String, String> p) throws JSONException {
		if (missing(p, "store_id", "class_id", "type_id", "g_name", "g_price", "g_marketprice", "g_storage", "goods_img")) {
			return status("2");
		}
		if (!isStore(p)) {
			return status("3");
		}
		if (find(categories, "gc_id", p.get("class_id")) == null) {
			return status("10");
		}
		int commonId = 0;
		int goodsId = 0;
		for (JSONObject item : goods) {
			commonId = Math.max(commonId, item.getInt("goods_commonid"));
			goodsId = Math.max(goodsId, item.getInt("goods_id"));
		}
		goods.add(new JSONObject().put("goods_commonid", String.valueOf(commonId + 1))
				.put("goods_id", String.valueOf(goodsId + 1)).put("goods_name", p.get("g_name"))
				.put("goods_price", p.get("g_price")).put("goods_marketprice", p.get("g_marketprice"))
				.put("num", p.get("g_storage")).put("gc_id", p.get("class_id")).put("goods_state", "1")
				.put("goods_collect", "0").put("goods_image", p.get("goods_img")));
		return status("1");
	}

	private JSONObject storeOrders(Map<String, String> p) throws JSONException {
		if (missing(p, "store_id", "page", "state")) {
			return status("2");
		}
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject order : isStore(p) ? ordersIn(p.get("state")) : new ArrayList<JSONObject>()) {
			rows.add(orderHead(order).put("extend_order_goods", orderGoods(order)));
		}
		// this list counts its pages from 1
		return page(rows, Integer.parseInt(p.get("page")) - 1, "data");
	}

	private JSONObject orderDetail(Map<String, String> p) throws JSONException {
		if (missing(p, "order_id")) {
			return status("2");
		}
		JSONObject order = find(orders, "order_id", p.get("order_id"));
		if (order == null) {
			return status("3");
		}
		JSONObject data = orderHead(order).put("goods_price_total", money(goodsTotal(order)))
				.put("goods_pay_price_total", money(amount(order)))
				.put("shipping_fee", order.getString("shipping_fee")).put("voucher_price", order.getString("voucher_price"))
				.put("reciver_info", order.getJSONObject("reciver_info")).put("extend_order_goods", orderGoods(order));
		return status("1").put("data", data);
	}

	private JSONObject deliverGoods(Map<String, String> p) throws JSONException {
		if (missing(p, "store_id", "order_id")) {
			return status("2");
		}
		if (!isStore(p)) {
			return status("3");
		}
		if (find(orders, "order_id", p.get("order_id")) == null) {
			return status("4");
		}
		return status("1").put("data", new JSONObject().put("express_list", express));
	}

	private JSONObject send(Map<String, String> p) throws JSONException {
		if (missing(p, "store_id", "order_id", "member_name", "shipping_express_id", "shipping_code")) {
			return status("2");
		}
		if (!isStore(p)) {
			return status("3");
		}
		JSONObject order = find(orders, "order_id", p.get("order_id"));
		boolean courier = false;
		for (int i = 0; i < express.length(); i++) {
			courier |= express.getJSONObject(i).getString("id").equals(p.get("shipping_express_id"));
		}
		if (order == null || !courier || !"20".equals(order.getString("state"))) {
			return status("4");
		}
		order.put("state", "30").put("shipping_express_id", p.get("shipping_express_id"))
				.put("shipping_code", p.get("shipping_code"));
		return status("1");
	}

	private JSONObject completeOrder(Map<String, String> p) throws JSONException {
		if (missing(p, "member_id", "order_sn", "store_id", "store_name")) {
			return status("2");
		}
		JSONObject order = find(orders, "order_sn", p.get("order_sn"));
		if (!isStore(p) || order == null || !order.getString("member_id").equals(p.get("member_id"))
				|| !"30".equals(order.getString("state"))) {
			return status("3");
		}
		order.put("state", "40").put("finnshed_time", String.valueOf(System.currentTimeMillis() / 1000));
		return status("1");
	}

	private JSONObject storeBills(Map<String, String> p) throws JSONException {
		if (missing(p, "store_id", "page", "state")) {
			return status("2");
		}
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject bill : isStore(p) ? newestWith(bills, "ob_state", p.get("state"), "os_month")
				: new ArrayList<JSONObject>()) {
			rows.add(billRow(bill));
		}
		return page(rows, Integer.parseInt(p.get("page")), "data");
	}

	private JSONObject billInfo(Map<String, String> p) throws JSONException {
		if (missing(p, "ob_no", "page")) {
			return status("2");
		}
		JSONObject bill = find(bills, "ob_no", p.get("ob_no"));
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject order : bill == null ? new ArrayList<JSONObject>() : billOrders(bill)) {
			rows.add(new JSONObject().put("order_id", order.getString("order_id"))
					.put("order_sn", order.getString("order_sn")).put("add_time", minute(order.getLong("add_time")))
					.put("order_amount", money(amount(order))).put("shipping_fee", order.getString("shipping_fee"))
					.put("commis_amount", money(commission(goodsTotal(order)))));
		}
		return page(rows, Integer.parseInt(p.get("page")), "order_list");
	}

	private JSONObject confirmBill(Map<String, String> p) throws JSONException {
		if (missing(p, "ob_no", "store_id")) {
			return status("2");
		}
		JSONObject bill = find(bills, "ob_no", p.get("ob_no"));
		if (!isStore(p) || bill == null || !"1".equals(bill.getString("ob_state"))) {
			return status("3");
		}
		bill.put("ob_state", "2");
		return status("1");
	}

	private JSONObject general(Map<String, String> p) throws JSONException {
		if (missing(p, "store_id")) {
			return status("2");
		}
		if (!isStore(p)) {
			return status("3");
		}
		long monthStart = seconds(LocalDate.now().withDayOfMonth(1));
		int completed = 0;
		BigDecimal sales = BigDecimal.ZERO;
		int placed = 0;
		BigDecimal placedAmount = BigDecimal.ZERO;
		HashSet<String> members = new HashSet<String>();
		HashSet<String> goodsSold = new HashSet<String>();
		for (JSONObject order : orders) {
			if ("40".equals(order.getString("state")) && order.getLong("finnshed_time") >= monthStart) {
				completed++;
				sales = sales.add(amount(order));
			}
			if (order.getInt("state") >= 20 && order.getLong("add_time") >= monthStart) {
				placed++;
				placedAmount = placedAmount.add(amount(order));
				members.add(order.getString("member_id"));
				JSONArray lines = order.getJSONArray("goods");
				for (int i = 0; i < lines.length(); i++) {
					goodsSold.add(lines.getJSONObject(i).getString("goods_id"));
				}
			}
		}
		int collects = 0;
		for (JSONObject item : goods) {
			collects += item.getInt("goods_collect");
		}
		JSONObject data = new JSONObject().put("order_count", String.valueOf(completed))
				.put("sales_money", money(sales)).put("orderamount", money(placedAmount))
				.put("ordermembernum", String.valueOf(members.size())).put("ordernum", String.valueOf(placed))
				.put("ordergoodsnum", String.valueOf(goodsSold.size())).put("gcollectnum", String.valueOf(collects))
				.put("goodsnum", String.valueOf(goods.size())).put("store_collect", store.getString("store_collect"));
		return status("1").put("data", data);
	}

	private JSONObject billRow(JSONObject bill) throws JSONException {
		BigDecimal orderTotals = BigDecimal.ZERO;
		BigDecimal goodsTotals = BigDecimal.ZERO;
		BigDecimal returnTotals = BigDecimal.ZERO;
		for (JSONObject order : billOrders(bill)) {
			orderTotals = orderTotals.add(amount(order));
			goodsTotals = goodsTotals.add(goodsTotal(order));
			returnTotals = returnTotals.add(new BigDecimal(order.optString("refund_amount", "0")));
		}
		BigDecimal commis = commission(goodsTotals);
		BigDecimal commisReturn = commission(returnTotals);
		BigDecimal cost = new BigDecimal(bill.getString("store_cost"));
		BigDecimal result = orderTotals.subtract(commis).subtract(returnTotals).add(commisReturn).subtract(cost);
		JSONObject row = new JSONObject();
		for (String key : new String[] { "ob_no", "os_month", "ob_start_date", "ob_end_date", "ob_create_date", "ob_state" }) {
			row.put(key, bill.getString(key));
		}
		return row.put("ob_order_totals", money(orderTotals)).put("ob_commis_totals", money(commis))
				.put("ob_order_return_totals", money(returnTotals)).put("ob_commis_return_totals", money(commisReturn))
				.put("ob_store_cost_totals", money(cost)).put("ob_result_totals", money(result));
	}

	private List<JSONObject> billOrders(JSONObject bill) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		JSONArray ids = bill.getJSONArray("orders");
		for (int i = 0; i < ids.length(); i++) {
			list.add(find(orders, "order_id", ids.getString(i)));
		}
		return list;
	}

	private JSONObject orderHead(JSONObject order) throws JSONException {
		String[] desc = { "待付款", "待发货", "已发货", "已完成" };
		return new JSONObject().put("order_id", order.getString("order_id")).put("order_sn", order.getString("order_sn"))
				.put("add_time", order.getString("add_time"))
				.put("state_desc", desc[order.getInt("state") / 10 - 1]);
	}

	private JSONArray orderGoods(JSONObject order) throws JSONException {
		JSONArray list = new JSONArray();
		JSONArray lines = order.getJSONArray("goods");
		for (int i = 0; i < lines.length(); i++) {
			JSONObject line = lines.getJSONObject(i);
			JSONObject item = goodsById(line.getString("goods_id"));
			list.put(new JSONObject().put("goods_name", item.getString("goods_name"))
					.put("goods_price", line.getString("goods_price")).put("goods_num", line.getString("goods_num"))
					.put("goods_pay_price", money(lineTotal(line))).put("goods_image", IMAGE_URL + item.getString("goods_image")));
		}
		return list;
	}

	private BigDecimal goodsTotal(JSONObject order) throws JSONException {
		BigDecimal total = BigDecimal.ZERO;
		JSONArray lines = order.getJSONArray("goods");
		for (int i = 0; i < lines.length(); i++) {
			total = total.add(lineTotal(lines.getJSONObject(i)));
		}
		return total;
	}

	/** One goods line of an order: its price times its count. */
	private static BigDecimal lineTotal(JSONObject line) throws JSONException {
		return new BigDecimal(line.getString("goods_price")).multiply(new BigDecimal(line.getString("goods_num")));
	}

	/** What the buyer pays: the goods, plus shipping, less the voucher. */
	private BigDecimal amount(JSONObject order) throws JSONException {
		return goodsTotal(order).add(new BigDecimal(order.getString("shipping_fee")))
				.subtract(new BigDecimal(order.getString("voucher_price")));
	}

	private BigDecimal commission(BigDecimal sum) throws JSONException {
		return sum.multiply(new BigDecimal(store.getString("commis_rate"))).divide(new BigDecimal(100));
	}

	private List<JSONObject> goodsIn(String state) throws JSONException {
		return newestWith(goods, "goods_state", state, "goods_commonid");
	}

	private List<JSONObject> ordersIn(String state) throws JSONException {
		return newestWith(orders, "state", state, "add_time");
	}

	/** The rows whose key holds the value, the one with the largest sortKey first. */
	private static List<JSONObject> newestWith(List<JSONObject> rows, String key, String value, final String sortKey)
			throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject row : rows) {
			if (row.getString(key).equals(value)) {
				list.add(row);
			}
		}
		list.sort(Comparator.comparing((JSONObject row) -> row.optLong(sortKey)).reversed());
		return list;
	}

	private JSONObject goodsById(String id) throws JSONException {
		return find(goods, "goods_id", id);
	}

	private boolean isStore(Map<String, String> p) throws JSONException {
		return store.getString("store_id").equals(p.get("store_id"));
	}

	private byte[] image(String name) throws IOException {
		if (photos.containsKey(name)) {
			return photos.get(name);
		}
		BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics graphics = image.getGraphics();
		graphics.setColor(new Color(name.hashCode() | 0x404040));
		graphics.fillRect(0, 0, 48, 48);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	private static JSONObject page(List<JSONObject> rows, int page, String key) throws JSONException {
		int from = page * PAGE_SIZE;
		if (page < 0 || from >= rows.size()) {
			return status("3");
		}
		return status("1").put(key, new JSONArray(rows.subList(from, Math.min(rows.size(), from + PAGE_SIZE))));
	}

	private static JSONObject find(List<JSONObject> list, String key, String value) throws JSONException {
		for (JSONObject item : list) {
			if (item.getString(key).equals(value)) {
				return item;
			}
		}
		return null;
	}

	private static List<JSONObject> list(JSONArray array) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = 0; i < array.length(); i++) {
			list.add(array.getJSONObject(i));
		}
		return list;
	}

	private static boolean missing(Map<String, String> p, String... keys) {
		for (String key : keys) {
			if (p.get(key) == null || p.get(key).isEmpty()) {
				return true;
			}
		}
		return false;
	}

	private static JSONObject status(String status) throws JSONException {
		return new JSONObject().put("status", status);
	}

	private static String money(BigDecimal value) {
		return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	/** Unix seconds as the app shows an order's time. */
	private static String minute(long seconds) {
		return Instant.ofEpochSecond(seconds).atZone(ZoneId.systemDefault())
				.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
	}

	private static long seconds(LocalDate day) {
		return ZonedDateTime.of(day.atStartOfDay(), ZoneId.systemDefault()).toEpochSecond();
	}

	private static void parseForm(String form, Map<String, String> params) {
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		for (int c = in.read(); c >= 0 && c != '\n'; c = in.read()) {
			if (c != '\r') {
				line.write(c);
			}
		}
		return line.toString(StandardCharsets.ISO_8859_1.name());
	}

	private static void write(OutputStream out, String type, byte[] body) throws IOException {
		String head = "HTTP/1.1 200 OK\r\nContent-Type: " + type + "\r\nContent-Length: " + body.length
				+ "\r\nConnection: close\r\n\r\n";
		out.write(head.getBytes(StandardCharsets.ISO_8859_1));
		out.write(body);
		out.flush();
	}
}
