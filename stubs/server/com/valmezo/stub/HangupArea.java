// Stands in for the app's back end: hang-up SMS policies and exception list, call signalling, call log and short links.
package com.valmezo.stub;

import java.time.LocalDate;
import java.time.temporal.IsoFields;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class HangupArea implements BackendServer.Area {
	private final Store st;

	HangupArea(Store st) {
		this.st = st;
	}

	@Override
	public boolean handle(Call c) throws Exception {
		if (c.path.equals("/deli/callIn.action") || c.path.equals("/deli/submitCdr.action")) {
			signal(c);
			return true;
		}
		if (c.path.startsWith("/s/")) {
			String url = st.shortUrls.get(c.path.substring(3));
			if (url == null) {
				c.send(404, "text/plain", new byte[0]);
			} else {
				c.redirect(url);
			}
			return true;
		}
		if (!c.path.startsWith("/node/hangupSms/") && !c.path.equals("/node/blackList/batchUpdate.action") && !c.path.equals("/node/shortenUrl.action")
				&& !c.path.equals("/node/getLastestBoundlog.do")) {
			return false;
		}
		Store.Session s = st.session(c);
		Store.Ent e = s == null ? null : st.ents.get(s.entId);
		Map<String, String> f = c.isPost() ? c.form("GBK") : null;
		if (e == null) {
			if (c.path.endsWith(".do")) {
				c.gbk("-1");
			} else {
				c.json(LoginArea.noSession());
			}
			return true;
		}
		switch (c.path) {
		case "/node/hangupSms/getAllHangupSmsInfo.action": {
			String agentTel = c.q("agentTel");
			Store.Hangup h = hangup(e, agentTel);
			c.json(Json.map("returnCode", "0", "hangupSmsBlackList", e.blacklist, "hangupSmsInfo", List.of(Json.map(
					"tel", c.q("tel"), "baseInfo", Json.map("entId", e.id, "agentTel", agentTel),
					"limit", Json.map("status", h.status, "beginDate", h.beginDate, "endDate", h.endDate,
							"monthlyLimit", h.monthlyLimit),
					"strategies", h.strategies))));
			break;
		}
		case "/node/hangupSms/saveStrategy.action":
			saveStrategy(c, e, f);
			break;
		case "/node/hangupSms/deleteStrategy.action": {
			boolean found = false;
			for (Store.Hangup h : e.hangups.values()) {
				found |= h.strategies.removeIf(m -> m.get("id").equals(c.q("id")));
			}
			c.json(found ? Json.map("returnCode", "0") : Json.map("returnCode", "1", "returnMsg", "策略不存在"));
			break;
		}
		case "/node/hangupSms/setStatus.action": {
			String status = f.getOrDefault("status", "");
			if (!"enabled".equals(status) && !"disabled".equals(status)) {
				c.json(Json.map("returnCode", "1", "returnMsg", "状态参数不合法"));
				break;
			}
			hangup(e, f.getOrDefault("agentTel", "")).status = status;
			c.json(Json.map("returnCode", "0"));
			break;
		}
		case "/node/hangupSms/saveLimit.action": {
			String begin = f.getOrDefault("beginDate", ""), end = f.getOrDefault("endDate", "");
			String limit = f.getOrDefault("monthlyLimit", "-1");
			if (!limit.matches("-1|\\d+") || !begin.matches("|\\d{4}-\\d{2}-\\d{2}") || !end.matches("|\\d{4}-\\d{2}-\\d{2}")) {
				c.json(Json.map("returnCode", "1", "returnMsg", "参数不合法"));
				break;
			}
			Store.Hangup h = hangup(e, f.getOrDefault("agentTel", ""));
			h.beginDate = begin;
			h.endDate = end;
			h.monthlyLimit = limit;
			c.json(Json.map("returnCode", "0"));
			break;
		}
		case "/node/blackList/batchUpdate.action":
			for (String n : f.getOrDefault("addedList", "").split(",")) {
				if (!n.trim().isEmpty()) {
					e.blacklist.add(n.trim());
				}
			}
			for (String n : f.getOrDefault("deletedList", "").split(",")) {
				e.blacklist.remove(n.trim());
			}
			c.json(Json.map("returnCode", "00", "returnMsg", ""));
			break;
		case "/node/shortenUrl.action": {
			String url = f.getOrDefault("url", "");
			if (url.isEmpty()) {
				c.json(Json.map("returnCode", "10", "returnMsg", "地址为空"));
				break;
			}
			String code = Integer.toString(st.shortUrls.size() + 1, 36);
			st.shortUrls.put(code, url);
			c.json(Json.map("returnCode", "00", "shortUrl", Store.BASE + "s/" + code));
			break;
		}
		case "/node/getLastestBoundlog.do":
			callLog(c, e, Json.parseObject(f.get("data")));
			break;
		default:
			return false;
		}
		return true;
	}

	private Store.Hangup hangup(Store.Ent e, String agentTel) {
		Store.Hangup h = e.hangups.get(agentTel);
		if (h == null) {
			h = new Store.Hangup();
			e.hangups.put(agentTel, h);
		}
		return h;
	}

	private void saveStrategy(Call c, Store.Ent e, Map<String, String> f) throws Exception {
		String id = f.getOrDefault("hangupSms.id", "");
		String begin = f.getOrDefault("hangupSms.begin", ""), end = f.getOrDefault("hangupSms.end", "");
		String content = f.getOrDefault("hangupSms.content", "");
		if (!begin.matches("\\d{2}:\\d{2}") || !end.matches("\\d{2}:\\d{2}") || begin.compareTo(end) > 0
				|| content.trim().isEmpty()) {
			c.json(Json.map("returnCode", "1", "returnMsg", content.trim().isEmpty() ? "短信内容不能为空" : "时间段不合法"));
			return;
		}
		String agentTel = f.getOrDefault("hangupSms.agentTel", "");
		Map<String, Object> m = Json.map("id", id.isEmpty() ? st.nextId("H") : id, "entId", e.id, "agentTel", agentTel,
				"begin", begin, "end", end, "smsType", f.getOrDefault("hangupSms.smsType", "0"),
				"smsPolicy", f.getOrDefault("hangupSms.smsPolicy", "-1"), "content", content);
		if (!id.isEmpty()) {
			boolean found = false;
			for (Store.Hangup h : e.hangups.values()) {
				for (int i = 0; i < h.strategies.size(); i++) {
					if (h.strategies.get(i).get("id").equals(id)) {
						h.strategies.set(i, m);
						found = true;
					}
				}
			}
			if (!found) {
				c.json(Json.map("returnCode", "1", "returnMsg", "策略不存在"));
				return;
			}
		} else {
			hangup(e, agentTel).strategies.add(m);
		}
		c.json(Json.map("returnCode", "0"));
	}

	/** Call set-up (callIn) and call detail records (submitCdr) from the phone; a CDR may send a hang-up SMS. */
	private void signal(Call c) throws Exception {
		st.signals.add(c.path.substring(6) + "?" + c.ex.getRequestURI().getRawQuery());
		Store.Ent e = st.entOfNumber(c.q("Called"));
		if (e == null || c.q("CallID").isEmpty()) {
			c.text("1|unknown called number");
			return;
		}
		if (c.path.equals("/deli/submitCdr.action")) {
			boolean incoming = "0".equals(c.q("CallType"));
			boolean answered = "16".equals(c.q("RelReason"));
			long start = SyncArea.parseLong(c.q("StartTime"));
			e.boundlog.add(Json.map("id", st.nextId("L"), "ani", c.q("Calling"), "dnis", c.q("Called"),
					"boundtype", incoming ? answered ? "0" : "1" : "2", "starttime", Store.format(start, "yyyyMMddHHmmss")));
			if (incoming) {
				long end = SyncArea.parseLong(c.q("EndTime"));
				hangupSms(e, c.q("Called"), c.q("Calling"), answered, end > 0 ? end : System.currentTimeMillis());
			}
		}
		c.text("00|" + c.q("CallID"));
	}

	/** Sends the first matching strategy's SMS to the caller when the agent tel's settings allow it. */
	private void hangupSms(Store.Ent e, String agentTel, String caller, boolean answered, long when) {
		Store.Hangup h = e.hangups.get(agentTel);
		String day = Store.format(when, "yyyy-MM-dd");
		if (h == null || !"enabled".equals(h.status) || e.blacklist.contains(caller)
				|| (!h.beginDate.isEmpty() && day.compareTo(h.beginDate) < 0)
				|| (!h.endDate.isEmpty() && day.compareTo(h.endDate) > 0)) {
			return;
		}
		if (!day.substring(0, 7).equals(h.month)) {
			h.month = day.substring(0, 7);
			h.sentInMonth = 0;
		}
		int limit = Integer.parseInt(h.monthlyLimit);
		if (limit >= 0 && h.sentInMonth >= limit) {
			return;
		}
		String hm = Store.format(when, "HH:mm");
		for (Map<String, Object> m : h.strategies) {
			String type = (String) m.get("smsType");
			if (hm.compareTo((String) m.get("begin")) < 0 || hm.compareTo((String) m.get("end")) > 0
					|| ("1".equals(type) && !answered) || ("2".equals(type) && answered)) {
				continue;
			}
			String text = st.fill(e, (String) m.get("content"), caller, when);
			List<String[]> sent = h.history.computeIfAbsent(caller, k -> new ArrayList<String[]>());
			if (!policyAllows((String) m.get("smsPolicy"), sent, text, when)) {
				return;
			}
			st.createOrder(e, null, "5", List.of(caller), text, null, false);
			sent.add(new String[] { Store.format(when, "yyyyMMddHHmmss"), text });
			h.sentInMonth++;
			return;
		}
	}

	private static boolean policyAllows(String policy, List<String[]> sent, String text, long when) {
		LocalDate now = LocalDate.parse(Store.format(when, "yyyy-MM-dd"));
		for (String[] old : sent) {
			LocalDate d = LocalDate.parse(old[0].substring(0, 4) + "-" + old[0].substring(4, 6) + "-" + old[0].substring(6, 8));
			boolean same = "1".equals(policy) ? old[1].equals(text)
					: "2".equals(policy) ? d.equals(now)
					: "3".equals(policy) ? d.get(IsoFields.WEEK_BASED_YEAR) == now.get(IsoFields.WEEK_BASED_YEAR)
							&& d.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR) == now.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR)
					: "4".equals(policy) && d.getYear() == now.getYear() && d.getMonth() == now.getMonth();
			if (same) {
				return false;
			}
		}
		return true;
	}

	/** The enterprise's network call log for one customer number, newest first. */
	private void callLog(Call c, Store.Ent e, Map<String, Object> q) throws Exception {
		String phone = String.valueOf(q.get("phone"));
		String type = q.containsKey("callType") ? String.valueOf(q.get("callType")) : "";
		List<Map<String, Object>> hits = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> b : e.boundlog) {
			String bt = (String) b.get("boundtype");
			String customer = (String) ("2".equals(bt) ? b.get("dnis") : b.get("ani"));
			if (customer.equals(phone) && (type.isEmpty() || type.equals(bt))) {
				hits.add(b);
			}
		}
		hits.sort(Comparator.comparing((Map<String, Object> b) -> (String) b.get("starttime")).reversed());
		int start = (int) SyncArea.parseLong(String.valueOf(q.get("startIndex")));
		int page = (int) SyncArea.parseLong(String.valueOf(q.get("pageSize")));
		List<Map<String, Object>> out = hits.subList(Math.min(start, hits.size()), Math.min(start + page, hits.size()));
		c.gbk(e.boundlog.size() + Json.writeAscii(Json.map("dataSize", String.valueOf(hits.size()), "t_boundlog", out)));
	}
}
