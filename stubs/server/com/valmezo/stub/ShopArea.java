// Stands in for the app's back end: company profile, uploaded images, business cards, e-promotions, the static map, the app download and the web pages the app opens.
package com.valmezo.stub;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

final class ShopArea implements BackendServer.Area {
	private final Store st;
	private static long lastMessageId;

	ShopArea(Store st) {
		this.st = st;
	}

	@Override
	public boolean handle(Call c) throws Exception {
		if (c.path.startsWith("/node/upload/")) {
			byte[] data = st.files.get(c.path.substring("/node/".length()));
			String p = c.path.toLowerCase();
			c.send(data == null ? 404 : 200, p.endsWith(".png") ? "image/png" : p.endsWith(".jpg") || p.endsWith(".jpeg")
					? "image/jpeg" : "application/octet-stream", data == null ? new byte[0] : data);
			return true;
		}
		if (c.path.startsWith("/unipay/web/")) {
			c.html(page(c.path.endsWith("unipaySet.action") ? "收款账户设置"
					: c.path.endsWith("gotoSmsManage.action") ? "短信通知设置" : "POS交易记录",
					st.tokens.containsKey(c.q("token")) ? "<p>暂无记录</p>" : "<p>登录已失效，请重新登录。</p>"));
			return true;
		}
		if (c.path.startsWith("/p/")) {
			promotionPage(c, c.path.substring(3));
			return true;
		}
		switch (c.path) {
		case "/node/file/uploadImg.action":
		case "/baiku/uploadImage.action":
			upload(c, c.path.startsWith("/baiku/"));
			return true;
		case "/map/staticimage": {
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(new BufferedImage((int) Math.min(1024, Math.max(1, SyncArea.parseLong(c.q("width")))),
					(int) Math.min(1024, Math.max(1, SyncArea.parseLong(c.q("height")))), BufferedImage.TYPE_INT_RGB), "png", png);
			c.send(200, "image/png", png.toByteArray());
			return true;
		}
		case "/download/wpzs.apk":
			c.send(200, "application/vnd.android.package-archive", ("wpzs " + st.appVersion).getBytes(StandardCharsets.UTF_8));
			return true;
		case "/wap/orderBiz.html":
			c.html(page("业务开通", "<form method='post' action='/wap/openAccount.action'>"
					+ "<p>手机号码：<input name='cellNo' value='" + esc(c.q("cellNo")) + "'/></p>"
					+ "<p>店铺名称：<input name='shopName'/></p><p><input type='submit' value='立即开通'/></p></form>"));
			return true;
		case "/wap/openAccount.action":
			openAccount(c, c.form("UTF-8"));
			return true;
		case "/wap/notice.html":
			for (Map<String, Object> b : st.bulletins) {
				if (b.get("id").equals(c.q("id"))) {
					c.html(page((String) b.get("title"), "<p>" + esc((String) b.get("content")) + "</p>"));
					return true;
				}
			}
			c.send(404, "text/plain", new byte[0]);
			return true;
		case "/wap/netfax.html":
			c.html(page("网络传真", "<p>传真账号：" + esc(c.q("userAccount")) + "</p>"));
			return true;
		case "/wap/index.html":
			c.html(page("旺铺助手", "<p>为小店老板提供客户管理、短信营销和店铺推广服务。</p>"));
			return true;
		case "/sjmp/index.html":
		case "/sjmp/card.html":
		case "/baiku/company.action": {
			String id = c.q("entId").isEmpty() ? c.q("userid").replaceFirst("^bk", "") : c.q("entId");
			Store.Ent e = st.ents.get(id);
			if (e == null) {
				c.send(404, "text/plain", new byte[0]);
			} else {
				c.html(shopPage(e, c.path.equals("/sjmp/index.html")));
			}
			return true;
		}
		default:
			break;
		}
		if (!c.path.equals("/node/web/companyInfo/query.action") && !c.path.equals("/node/web/companyInfo/update.action")
				&& !c.path.equals("/node/tenant/getSjmpUrls.action") && !c.path.equals("/node/web/ewap.action")) {
			return false;
		}
		Store.Session s = st.session(c);
		Store.Ent e = s == null ? null : st.ents.get(s.entId);
		if (e == null) {
			c.json(c.path.endsWith("ewap.action") ? Json.map("optstate", "-01", "optrst", "未登录或登录已超时")
					: LoginArea.noSession());
			return true;
		}
		switch (c.path) {
		case "/node/web/companyInfo/query.action":
			c.json(Json.map("returnCode", "00", "result", e.profile));
			break;
		case "/node/web/companyInfo/update.action":
			updateProfile(c, e, c.form("GBK"));
			break;
		case "/node/tenant/getSjmpUrls.action":
			c.json(Json.map("returnCode", "00", "urls", List.of(
					Json.map("name", e.shortName + "店铺名片", "url", Store.BASE + "sjmp/card.html?entId=" + e.id),
					Json.map("name", e.shortName + "手机网站", "url", Store.BASE + "sjmp/index.html?entId=" + e.id))));
			break;
		default:
			ewap(c, e, Json.parseObject(c.form("GBK").get("reqinfo")));
		}
		return true;
	}

	/** Company logo upload (file/uploadImg.action) and e-promotion image upload (the baiku upload URL). */
	private void upload(Call c, boolean promotion) throws Exception {
		if (!promotion && st.session(c) == null) {
			c.json(LoginArea.noSession());
			return;
		}
		Object[] file = c.upload();
		if (file == null) {
			c.json(promotion ? Json.map("returnCode", "10", "returnMsg", "没有上传文件")
					: Json.map("returnCode", "00", "succNum", "0", "failNum", "1", "results",
							List.of(Json.map("oriFilePath", "", "success", "false", "errMsg", "没有上传文件"))));
			return;
		}
		String name = (String) file[0];
		int dot = name.lastIndexOf('.');
		String rel = "upload/" + st.nextId("img") + (dot < 0 ? ".jpg" : name.substring(dot).toLowerCase());
		st.files.put(rel, (byte[]) file[1]);
		c.json(promotion ? Json.map("returnCode", "00", "mediumImageUrl", Store.NODE + rel)
				: Json.map("returnCode", "00", "succNum", "1", "failNum", "0", "results",
						List.of(Json.map("oriFilePath", name, "success", "true", "relativePath", rel))));
	}

	private static final List<String> PROFILE_KEYS = Arrays.asList("name", "short_name", "tel", "desc", "address",
			"address_icon", "logo", "longitude", "latitude", "tradeID", "theme", "businessHours", "webSite");

	private void updateProfile(Call c, Store.Ent e, Map<String, String> f) throws Exception {
		if (f.containsKey("info.name") && f.get("info.name").trim().isEmpty()
				|| f.getOrDefault("info.theme", "").length() > 32 || f.getOrDefault("info.webSite", "").length() > 128) {
			c.json(Json.map("returnCode", "10", "returnMsg", "企业信息不合法"));
			return;
		}
		for (String k : PROFILE_KEYS) {
			if (f.containsKey("info." + k)) {
				e.profile.put(k, f.get("info." + k).trim());
			}
		}
		c.json(Json.map("returnCode", "00"));
	}

	/** reqcode 0 lists e-promotions newest first (opt 1 = older than lastmsgid, 0 = newer); 100 publishes one. */
	private void ewap(Call c, Store.Ent e, Map<String, Object> req) throws Exception {
		if ("100".equals(req.get("reqcode"))) {
			String title = String.valueOf(req.getOrDefault("title", "")).trim();
			String content = String.valueOf(req.getOrDefault("content", ""));
			if (title.isEmpty() || content.trim().isEmpty()) {
				c.json(Json.map("optstate", "-02", "optrst", "标题和内容不能为空"));
				return;
			}
			String url = publish(e, title, content, req.getOrDefault("begintime", ""), req.getOrDefault("endtime", ""),
					req.getOrDefault("iconurl", ""));
			c.json(Json.map("optstate", "1", "optrst", "发布成功", "shorturl", url, "econtent", title + " 详情： " + url));
			return;
		}
		long last = SyncArea.parseLong(String.valueOf(req.getOrDefault("lastmsgid", "")));
		boolean older = !"0".equals(req.get("opt"));
		int size = (int) Math.max(1, SyncArea.parseLong(String.valueOf(req.getOrDefault("pagesize", "10"))));
		List<Object> items = new ArrayList<Object>();
		int left = 0;
		for (int i = e.promotions.size() - 1; i >= 0; i--) {
			Map<String, Object> p = e.promotions.get(i);
			long id = Long.parseLong((String) p.get("messageid"));
			if (last > 0 && (older ? id >= last : id <= last)) {
				continue;
			}
			if (items.size() == size) {
				left++;
				continue;
			}
			items.add(Json.map("msgbody", Json.map("contents", List.of(Json.map("content_type", "pageContent",
					"title", p.get("title"), "body", Json.map("contentType", "crm_sale",
							"pageContent", Json.map("page1", p.get("content")), "begintime", p.get("begintime"),
							"endtime", p.get("endtime"), "iconurl", p.get("iconurl"), "messageid", p.get("messageid"),
							"shorturl", p.get("shorturl")))))));
		}
		c.json(Json.map("optstate", "1", "msgRst", Json.map("hasMore", left > 0 ? 1 : 0, "msgList", items)));
	}

	/** Adds an e-promotion with its short link (the page under /p/) and returns that link. */
	static synchronized String publish(Store.Ent e, String title, String content, Object begin, Object end, Object icon) {
		String id = String.valueOf(++lastMessageId);
		String url = Store.BASE + "p/" + id;
		e.promotions.add(Json.map("messageid", id, "title", title, "content", content, "begintime", begin, "endtime", end,
				"iconurl", icon, "shorturl", url));
		return url;
	}

	private void promotionPage(Call c, String id) throws Exception {
		for (Store.Ent e : st.ents.values()) {
			for (Map<String, Object> p : e.promotions) {
				if (p.get("messageid").equals(id)) {
					String img = (String) p.get("iconurl");
					c.html(page((String) p.get("title"), (img.isEmpty() ? "" : "<img src='" + esc(img) + "' width='100%'/>")
							+ "<p>" + esc((String) p.get("content")) + "</p><p>活动时间：" + esc((String) p.get("begintime"))
							+ " 至 " + esc((String) p.get("endtime")) + "</p><p>" + esc(e.name) + " "
							+ esc((String) e.profile.get("address")) + "</p>"));
					return;
				}
			}
		}
		c.send(404, "text/plain", new byte[0]);
	}

	private String shopPage(Store.Ent e, boolean promotions) {
		Map<String, Object> p = e.profile;
		StringBuilder sb = new StringBuilder();
		if (!"".equals(p.get("logo"))) {
			sb.append("<img src='/node/").append(esc((String) p.get("logo"))).append("' width='80'/>");
		}
		sb.append("<p>").append(esc((String) p.get("desc"))).append("</p><p>地址：").append(esc((String) p.get("address")))
				.append("</p><p>电话：").append(esc((String) p.get("tel"))).append("</p><p>营业时间：")
				.append(esc((String) p.get("businessHours"))).append("</p>");
		if (promotions) {
			for (int i = e.promotions.size() - 1; i >= 0; i--) {
				Map<String, Object> m = e.promotions.get(i);
				sb.append("<p><a href='").append(esc((String) m.get("shorturl"))).append("'>")
						.append(esc((String) m.get("title"))).append("</a></p>");
			}
			sb.append("<p><a href=\"javascript:alert('PromotionListPage backButtonAction')\">返回</a></p>");
		}
		return page((String) p.get("name"), sb.toString());
	}

	/** The order page's form: creates an enterprise and its boss account with the default password 1001. */
	private void openAccount(Call c, Map<String, String> f) throws Exception {
		String tel = f.getOrDefault("cellNo", "").trim();
		String shop = f.getOrDefault("shopName", "").trim();
		if (!tel.matches("1\\d{10}") || shop.isEmpty()) {
			c.html(page("业务开通", "<p>请填写正确的手机号码和店铺名称。</p><p><a href='/wap/orderBiz.html?cellNo="
					+ esc(tel) + "'>返回</a></p>"));
			return;
		}
		if (st.users.containsKey(tel)) {
			c.html(page("业务开通", "<p>该号码已开通业务，请直接登录。</p>" + bridge("1", tel)));
			return;
		}
		long max = 0;
		for (String id : st.ents.keySet()) {
			max = Math.max(max, SyncArea.parseLong(id));
		}
		Store.Ent e = new Store.Ent();
		e.id = String.valueOf(max + 1);
		e.name = shop;
		e.shortName = shop.length() > 8 ? shop.substring(0, 8) : shop;
		e.openDate = Store.now("yyyy-MM-dd");
		e.endDate = (Integer.parseInt(Store.now("yyyy")) + 1) + Store.now("-MM-dd");
		e.adId = "571";
		e.areaCode = "0571";
		e.numbers = List.of(tel);
		e.promoteTab = "ewap";
		e.address = "";
		e.lng = "";
		e.lat = "";
		st.addEnt(e);
		Store.User u = new Store.User();
		u.tel = tel;
		u.pwd = "1001";
		u.defaultPwd = true;
		u.name = shop;
		u.role = "1";
		u.entIds = new ArrayList<String>(List.of(e.id));
		st.users.put(tel, u);
		st.deliver(tel, "您的旺铺业务已开通，初始密码为1001，请登录后及时修改。");
		c.html(page("业务开通", "<p>开通成功，初始密码已通过短信发送。</p>" + bridge("0", tel)));
	}

	private static String bridge(String result, String tel) {
		return "<script>if(window.android){android.enterWPZS('" + result + "','" + tel + "');}</script>";
	}

	private static String page(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset='UTF-8'/><meta name='viewport' content='width=device-width'/><title>"
				+ esc(title) + "</title></head><body><h3>" + esc(title) + "</h3>" + body + "</body></html>";
	}

	static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&#39;")
				.replace("\"", "&quot;");
	}
}
