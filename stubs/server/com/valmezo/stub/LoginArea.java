// Stands in for the app's back end: portal lookup, login, enterprise info, passwords, sessions and heartbeat.
package com.valmezo.stub;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

final class LoginArea implements BackendServer.Area {
	private final Store st;
	private final Random random = new Random();

	LoginArea(Store st) {
		this.st = st;
	}

	@Override
	public boolean handle(Call c) throws Exception {
		switch (c.path) {
		case "/unify/getPortalNew.action": {
			String tel = c.form("UTF-8").getOrDefault("tel", "");
			c.json(st.users.containsKey(tel) ? Json.map("returnCode", "00", "portal", Store.SDM)
					: Json.map("returnCode", "20", "returnMsg", "未找到号码对应的平台"));
			return true;
		}
		case "/unify/getPortalListNew.action":
			c.json(Json.map("returnCode", "00", "portalList", List.of(Store.SDM)));
			return true;
		case "/sdm/login/authAndLogin.action":
			authAndLogin(c, c.form("UTF-8"));
			return true;
		case "/sdm/login/getSpecifiedEntInfo.action":
			entInfo(c, c.form("UTF-8"));
			return true;
		case "/sdm/config/queryServerConfig.action":
			serverConfig(c, c.form("UTF-8").getOrDefault("entId", ""));
			return true;
		case "/sdm/migrate/webMigrate.action": {
			Store.Ent e = st.ents.get(c.form("UTF-8").getOrDefault("entId", ""));
			if (e == null || !e.migrate) {
				c.json(Json.map("returnCode", e == null ? "10" : "11", "returnMsg", "企业不符合迁移条件"));
			} else {
				e.migrateStart = System.currentTimeMillis();
				c.json(Json.map("returnCode", "00", "queryUrl", Store.SDM + "migrate/query.action?entId=" + e.id));
			}
			return true;
		}
		case "/sdm/migrate/query.action": {
			Store.Ent e = st.ents.get(c.q("entId"));
			if (e == null || e.migrateStart == 0) {
				c.json(Json.map("returnCode", "10", "returnMsg", "迁移任务不存在"));
				return true;
			}
			double done = Math.min(1.0, (System.currentTimeMillis() - e.migrateStart) / 6000.0);
			if (done >= 1.0) {
				e.migrate = false;
			}
			c.json(Json.map("returnCode", "00", "result", done >= 1.0 ? "1" : String.format("%.2f", done)));
			return true;
		}
		case "/sdm/password/sendResetAuthenticode.action":
			sendResetCode(c, c.form("UTF-8").getOrDefault("tel", ""));
			return true;
		case "/sdm/password/resetPasswordNew.action": {
			Map<String, String> f = c.form("UTF-8");
			Store.User u = st.users.get(f.getOrDefault("tel", ""));
			String code = f.getOrDefault("tel", "").isEmpty() ? "10" : f.getOrDefault("newPwd", "").isEmpty() ? "11"
					: u == null ? "-1" : "00";
			if (u != null && "00".equals(code)) {
				u.pwd = f.get("newPwd");
				u.defaultPwd = false;
			}
			c.json(Json.map("returnCode", code, "returnMsg", "00".equals(code) ? "" : "密码修改失败"));
			return true;
		}
		case "/sdm/exception/collect.action":
			st.crashLogs.add(c.form("GBK"));
			c.json(Json.map("returnCode", "00"));
			return true;
		case "/node/privilege/loginAction!login2.action": {
			String[] t = st.tokens.get(c.q("tokenId"));
			if (t == null) {
				c.text("13");
				return true;
			}
			String entId = t[1].isEmpty() ? st.users.get(t[0]).entIds.get(0) : t[1];
			Store.Session s = st.newSession(t[0], entId);
			c.ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + s.id + "; Path=/");
			c.text("00");
			return true;
		}
		case "/node/privilege/loginAction!logout.action":
			st.sessions.remove(c.sessionId);
			c.text("00");
			return true;
		case "/node/doHeartbeat.action":
			c.text(st.session(c) == null ? "11" : "00");
			return true;
		case "/node/business/getEntConfigSupportSignature.action": {
			Store.Session s = st.session(c);
			c.json(s == null ? noSession()
					: Json.map("returnCode", "00", "extraInfo", Json.map("smsSignature", st.ents.get(s.entId).signature)));
			return true;
		}
		case "/node/web/config/getConfig.action": {
			Store.Session s = st.session(c);
			Store.Ent e = s == null ? null : st.ents.get(s.entId);
			c.json(e == null ? Json.map("resultCode", "01", "returnMsg", "未登录或登录已超时")
					: Json.map("resultCode", "00", "smsexport",
							Json.map("enabled", e.exportEnabled, "strategy", e.exportStrategy)));
			return true;
		}
		case "/node/vCode/generateCodeNew.action": {
			String tel = c.form("UTF-8").getOrDefault("cellNo", "");
			boolean valid = tel.matches("1\\d{10}");
			if (valid) {
				sendCode(tel);
			}
			c.json(Json.map("returnCode", valid ? "00" : "20", "returnMsg", valid ? "" : "电话号码格式错误"));
			return true;
		}
		case "/node/updatePasswordSupportVCode.action":
			changePassword(c, c.form("UTF-8"));
			return true;
		default:
			return false;
		}
	}

	static Map<String, Object> noSession() {
		return Json.map("returnCode", "01", "returnMsg", "未登录或登录已超时");
	}

	private void authAndLogin(Call c, Map<String, String> f) throws Exception {
		String tel = f.getOrDefault("tel", "");
		String pwd = f.getOrDefault("pwd", "");
		Store.User u = st.users.get(tel);
		String code = tel.isEmpty() ? "10" : pwd.isEmpty() ? "11" : u == null ? "12" : !u.pwd.equals(pwd) ? "13" : "00";
		if (!"00".equals(code)) {
			c.json(Json.map("returnCode", code, "returnMsg", "登录失败"));
			return;
		}
		String token = st.nextId("T");
		st.tokens.put(token, new String[] { tel, "" });
		List<Object> ents = new ArrayList<Object>();
		for (String id : u.entIds) {
			ents.add(Json.map("entId", id, "tels", st.ents.get(id).numbers));
		}
		c.json(Json.map("returnCode", "00", "newVersion", st.appVersion, "downloadUrl", Store.BASE + "download/wpzs.apk",
				"tokenId", token, "entList", ents));
	}

	private void entInfo(Call c, Map<String, String> f) throws Exception {
		String entId = f.getOrDefault("entId", "");
		String[] t = st.tokens.get(f.getOrDefault("tokenId", ""));
		Store.Ent e = st.ents.get(entId);
		Store.User u = t == null ? null : st.users.get(t[0]);
		String code = entId.isEmpty() ? "10" : f.getOrDefault("tokenId", "").isEmpty() ? "11" : t == null ? "13"
				: e == null ? "14" : !u.entIds.contains(entId) ? "15" : Store.servicePeriod(e);
		if (code == null && e.migrate) {
			code = "110";
		}
		if (code != null) {
			c.json(Json.map("returnCode", code, "returnMsg", "获取企业信息失败"));
			return;
		}
		t[1] = entId;
		List<Object> tels = new ArrayList<Object>();
		for (String n : e.numbers) {
			tels.add(Json.map(n, n));
		}
		String logo = (String) e.profile.get("logo");
		c.json(Json.map("returnCode", "00", "returnMsg", "", "entId", e.id, "entName", e.name, "entAlias", e.shortName,
				"entShortName", e.shortName, "entType", "1", "sdId", "sd01", "adId", e.adId, "areaCode", e.areaCode,
				"openDate", e.openDate, "appNodeUrl", Store.NODE, "pushNodeUrl", Store.BASE + "push/", "funcInfo", "",
				"funcExt", "", "userId", "u" + u.tel, "userRole", u.role, "userName", u.name, "userAcl", "",
				"appType", "1", "sesssionIdOfSameUser", "", "nodeUrlOfSameUser", "", "loginName", u.tel,
				"adminNo", e.numbers.get(0), "orderStatus", e.features.contains("processing") ? "2" : "1", "hangupSmsFunction", "1", "longitude", e.lng,
				"latitude", e.lat, "entLogoUrl", logo.isEmpty() ? "" : Store.NODE + logo,
				"isDefaultPwd", String.valueOf(u.defaultPwd), "hasActivity", "0",
				"telList", List.of(Json.map("entId", e.id, "tels", tels))));
	}

	private void serverConfig(Call c, String entId) throws Exception {
		Store.Ent e = st.ents.get(entId);
		if (e == null) {
			c.json(Json.map("returnCode", "14", "returnMsg", "企业不存在"));
			return;
		}
		c.json(Json.map("returnCode", "00", "config", Json.map(
				"signaling", Json.map("submitSignaling", "0", "forwardingAddress", Store.BASE + "deli"),
				"smsexport", Json.map("enabled", String.valueOf(e.smsexport), "callCycle", "60"),
				"hangupSms", Json.map("banBegin", "22:00", "banEnd", "08:00"),
				"baiKu", Json.map("integrated", "0", "url", Store.BASE + "baiku/", "msg", ""),
				"newEwap", Json.map("type", e.promoteTab, "url", Store.BASE + "sjmp/index.html?entId=" + e.id),
				"ewapDemo", Json.map("content", e.shortName + "新品上市，全场八折，欢迎光临！"),
				"netfax", Json.map("enabled", e.features.contains("netfax") ? "1" : "0", "url", Store.BASE + "wap/netfax.html"),
				"unipay", Json.map("enabled", e.features.contains("unipay") ? "1" : "0", "url", Store.BASE + "unipay"),
				"meVersion", List.of(Json.map("meType", "android", "version", st.appVersion,
						"url", Store.BASE + "download/wpzs.apk")))));
	}

	private void sendResetCode(Call c, String tel) throws Exception {
		Store.User u = st.users.get(tel);
		Store.Ent e = u == null || u.entIds.isEmpty() ? null : st.ents.get(u.entIds.get(0));
		String code = tel.isEmpty() ? "10" : !tel.matches("1\\d{10}") ? "20" : u == null ? "30" : e == null ? "40"
				: Store.servicePeriod(e);
		if (code != null) {
			c.json(Json.map("returnCode", code, "returnMsg", "验证码发送失败"));
			return;
		}
		c.json(Json.map("returnCode", "00", "authenticode", sendCode(tel)));
	}

	private String sendCode(String tel) {
		String code = String.format("%06d", random.nextInt(1000000));
		st.codes.put(tel, code);
		st.deliver(tel, "您的验证码是" + code + "，请勿告诉他人。");
		return code;
	}

	private void changePassword(Call c, Map<String, String> f) throws Exception {
		Store.Session s = st.session(c);
		Store.User u = s == null ? null : st.users.get(s.tel);
		String pwd = f.getOrDefault("pwd", ""), newPwd = f.getOrDefault("newPwd", ""), vCode = f.getOrDefault("vCode", "");
		String code = u == null ? "01" : newPwd.isEmpty() || vCode.isEmpty() ? "03" : !u.pwd.equals(pwd) ? "02"
				: !vCode.equals(st.codes.get(u.tel)) ? "04" : "00";
		if ("00".equals(code)) {
			u.pwd = newPwd;
			u.defaultPwd = false;
			st.codes.remove(u.tel);
		}
		c.json(Json.map("returnCode", code, "returnMsg", "00".equals(code) ? "" : "密码修改失败"));
	}
}
