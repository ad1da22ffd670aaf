// Stands in for the app's back end: sending SMS, scheduled SMS, common phrases, signature and the phone-as-channel queue.
package com.valmezo.stub;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class SmsArea implements BackendServer.Area {
	private final Store st;

	SmsArea(Store st) {
		this.st = st;
	}

	@Override
	public boolean handle(Call c) throws Exception {
		if (!c.path.startsWith("/node/sms/") && !c.path.startsWith("/node/web/sms/")
				&& !c.path.equals("/node/business/saveSmsSignatureNew.action")
				&& !c.path.equals("/node/web/config/saveSMSExportConfig.action")) {
			return false;
		}
		Store.Session s = st.session(c);
		Store.Ent e = s == null ? null : st.ents.get(s.entId);
		Map<String, String> f = c.form("GBK");
		if (e == null) {
			c.json(c.path.endsWith("cancelScheduledSMS.action") ? Json.map("returnCode", "01",
					"failureIds", List.of(Json.map("oid", f.getOrDefault("orderIds", ""), "romoteCode", "01")))
					: LoginArea.noSession());
			return true;
		}
		switch (c.path) {
		case "/node/sms/send.action":
			send(c, s, e, f);
			break;
		case "/node/sms/getAllCommonSMS.action":
			c.json(Json.map("returnCode", "00", "results", e.commonSms));
			break;
		case "/node/sms/editCommonSMS.action": {
			String code = "10";
			for (Map<String, Object> m : e.commonSms) {
				if (m.get("id").equals(f.get("id"))) {
					m.put("content", f.getOrDefault("content", ""));
					m.put("modified", true);
					code = "00";
				}
			}
			c.json(Json.map("returnCode", code, "returnMsg", "00".equals(code) ? "" : "常用短信不存在"));
			break;
		}
		case "/node/business/saveSmsSignatureNew.action": {
			String enabled = f.getOrDefault("smsSignatureEnabled", "false");
			String type = f.getOrDefault("type", "shortName");
			String name = f.getOrDefault("smsSignature_bz", "").trim();
			if (name.isEmpty() && "shortName".equals(type)) {
				name = e.shortName;
			}
			if ("true".equals(enabled) && name.isEmpty()) {
				c.json(Json.map("returnCode", "10", "returnMsg", "短信签名不能为空"));
				break;
			}
			e.signature.put("smsSignatureEnabled", enabled);
			e.signature.put("type", type);
			e.signature.put("smsSignature_bz", name);
			c.json(Json.map("returnCode", "00", "extraInfo",
					Json.map("smsSignatureEnabled", enabled, "smsSignature_bz", name, "type", type)));
			break;
		}
		case "/node/web/config/saveSMSExportConfig.action":
			if (!e.smsexport) {
				c.json(Json.map("returnCode", "10", "returnMsg", "企业未开通手机短信通道"));
				break;
			}
			e.exportEnabled = f.getOrDefault("enabled", "false");
			e.exportStrategy = f.getOrDefault("strategy", "confirm");
			c.json(Json.map("returnCode", "00", "smsexport",
					Json.map("enabled", e.exportEnabled, "strategy", e.exportStrategy)));
			break;
		case "/node/web/sms/getPreSMSInfo.action":
			pending(c, e);
			break;
		case "/node/web/sms/smsStatusReport4Mobile.action":
			report(e, f.getOrDefault("orderId", ""), f.getOrDefault("smsId", ""), f.getOrDefault("status", ""));
			c.json(Json.map("returnCode", "00"));
			break;
		case "/node/web/sms/cancelScheduledSMS.action":
			cancel(c, e, f.getOrDefault("orderIds", ""));
			break;
		default:
			return false;
		}
		return true;
	}

	private void send(Call c, Store.Session s, Store.Ent e, Map<String, String> f) throws Exception {
		Set<String> numbers = new LinkedHashSet<String>();
		for (String n : f.getOrDefault("receivers", "").split(",")) {
			if (!n.trim().isEmpty()) {
				numbers.add(n.trim().replaceFirst("^(\\+86|86)(?=1\\d{10}$)", ""));
			}
		}
		String content = f.getOrDefault("content", "");
		if (numbers.isEmpty() || content.trim().isEmpty()) {
			c.json(Json.map("returnCode", numbers.isEmpty() ? "10" : "11",
					"returnMsg", numbers.isEmpty() ? "接收号码为空" : "短信内容为空"));
			return;
		}
		if (e.smsQuota >= 0 && numbers.size() > e.smsQuota) {
			c.json(Json.map("returnCode", "14", "returnMsg", "超出套餐免费条数且套餐外需确认后发送"));
			return;
		}
		String scheduled = null;
		if ("1".equals(f.get("sendType")) && !f.getOrDefault("scheduledTime", "").isEmpty()) {
			scheduled = f.get("scheduledTime").replaceAll("\\D", "");
		}
		String type = scheduled != null ? "6" : f.getOrDefault("smsType", "0");
		boolean phone = scheduled == null && e.smsexport && "true".equals(e.exportEnabled);
		st.createOrder(e, s, type, new ArrayList<String>(numbers), content, scheduled, phone);
		if (e.smsQuota >= 0) {
			e.smsQuota -= numbers.size();
		}
		c.json(Json.map("returnCode", "00", "returnMsg", ""));
	}

	/** The oldest order waiting for the phone to send it, with one item per recipient. */
	private void pending(Call c, Store.Ent e) throws Exception {
		for (Store.Order o : e.orders) {
			Map<String, Object> index = e.table("t_smsoutbox").get(o.indexId);
			if (!o.phone || o.taken || index == null) {
				continue;
			}
			List<Object> items = new ArrayList<Object>();
			for (String id : o.rowIds) {
				Map<String, Object> row = e.table("t_smsoutbox").get(id);
				items.add(Json.map("id", id, "content", row.get("content"), "destNo", row.get("dest_number")));
			}
			c.json(Json.map("returnCode", "00", "index", Json.map("orderId", o.id, "receivers", index.get("linkman_name"),
					"receiversNo", index.get("dest_number"), "content", index.get("content"),
					"createTime", index.get("create_time"), "smsNum", String.valueOf(o.rowIds.size())), "content", items));
			return;
		}
		c.json(Json.map("returnCode", "10", "returnMsg", "没有待发送的短信"));
	}

	/** The phone took the order (status 1), gave it up (status 0), or failed one SMS of it. */
	private void report(Store.Ent e, String orderId, String smsId, String status) {
		for (Store.Order o : e.orders) {
			if (!o.id.equals(orderId)) {
				continue;
			}
			String now = Store.now("yyyyMMddHHmmss");
			List<String> rows = new ArrayList<String>();
			if (smsId.isEmpty()) {
				o.taken = true;
				rows.addAll(o.rowIds);
				rows.add(o.indexId);
			} else {
				rows.add(smsId);
			}
			boolean ok = "1".equals(status);
			st.updateRows(e, rows, "sms_status", ok ? "2" : "3", "send_time", ok ? now : "", "report_time", now,
					"report_code", ok ? "0" : "1", "report_status", ok ? "0" : "1");
		}
	}

	private void cancel(Call c, Store.Ent e, String orderId) throws Exception {
		st.sendDue(e);
		for (Store.Order o : e.orders) {
			Map<String, Object> index = e.table("t_smsoutbox").get(o.indexId);
			if (o.id.equals(orderId) && o.scheduled != null && "1".equals(index.get("sms_status"))
					&& "0".equals(index.get("is_deleted"))) {
				List<String> rows = new ArrayList<String>(o.rowIds);
				rows.add(o.indexId);
				st.updateRows(e, rows, "is_deleted", "1");
				c.json(Json.map("returnCode", "00"));
				return;
			}
		}
		c.json(Json.map("returnCode", "10", "failureIds", List.of(Json.map("oid", orderId, "romoteCode", "10"))));
	}
}
