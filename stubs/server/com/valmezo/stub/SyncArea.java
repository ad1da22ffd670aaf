// Stands in for the app's back end: the versioned two-way data sync, system SMS templates, notices and the app's update package.
package com.valmezo.stub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class SyncArea implements BackendServer.Area {
	private final Store st;

	SyncArea(Store st) {
		this.st = st;
	}

	@Override
	public boolean handle(Call c) throws Exception {
		switch (c.path) {
		case "/node/SyncDataNew.do":
			sync(c, st.session(c), c.form("GBK"));
			return true;
		case "/download/wpzs.apk":
			c.send(200, "application/vnd.android.package-archive", ("wpzs " + st.appVersion).getBytes("UTF-8"));
			return true;
		case "/node/sysSmsTmpl/getSysSmsTmpls.action": {
			if (st.session(c) == null) {
				c.text("-1");
				return true;
			}
			long version = parseLong(c.q("version"));
			List<Object> items = new ArrayList<Object>();
			for (Map<String, Object> t : st.templates) {
				if (Long.parseLong((String) t.get("sequence")) > version) {
					items.add(t);
				}
			}
			c.json(Json.map("sysTmpls", items));
			return true;
		}
		case "/node/bulletin/getBulletinsAfterLogin.action": {
			if (st.session(c) == null) {
				c.json(LoginArea.noSession());
				return true;
			}
			String since = c.q("timeStamp");
			String now = Store.now("yyyy-MM-dd HH:mm:ss");
			List<Object> items = new ArrayList<Object>();
			for (Map<String, Object> b : st.bulletins) {
				String created = ((String) b.get("createTime")).replaceAll("\\D", "");
				if ((!since.matches("\\d+") || created.compareTo(since) > 0)
						&& now.compareTo((String) b.get("validateTimeStart")) >= 0
						&& now.compareTo((String) b.get("validateTimeEnd")) < 0) {
					items.add(b);
				}
			}
			c.json(Json.map("returnCode", "00", "timeStamp", Store.now("yyyyMMddHHmmss"), "bulletins", items));
			return true;
		}
		default:
			return false;
		}
	}

	/**
	 * Upload ("download"=0) stamps every row with one new version; download returns the rows newer
	 * than the asked version, sliced by startIndex/pageSize. Both answer "version{json}".
	 */
	@SuppressWarnings("unchecked")
	private void sync(Call c, Store.Session s, Map<String, String> f) throws Exception {
		if (s == null) {
			c.gbk("-1");
			return;
		}
		Store.Ent e = st.ents.get(s.entId);
		Map<String, Object> data = Json.parseObject(f.get("data"));
		String table = "";
		for (Map.Entry<String, Object> en : data.entrySet()) {
			if (en.getValue() instanceof List) {
				table = en.getKey().toLowerCase();
				break;
			}
		}
		List<Object> out = new ArrayList<Object>();
		String size = "0";
		if ("0".equals(f.get("download"))) {
			long v = ++e.version;
			for (Object o : (List<Object>) data.get(table)) {
				if (o instanceof Map && ((Map<String, Object>) o).containsKey("id")) {
					Map<String, Object> row = new LinkedHashMap<String, Object>((Map<String, Object>) o);
					row.remove("sync_stat");
					st.upsert(e, table, row, v);
				}
			}
		} else {
			if ("t_smsoutbox".equals(table)) {
				st.sendDue(e);
			}
			long since = parseLong(f.get("version"));
			List<Map<String, Object>> newer = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> row : e.table(table).values()) {
				if (parseLong((String) row.get("version")) > since) {
					newer.add(row);
				}
			}
			int start = (int) parseLong(String.valueOf(data.get("startIndex")));
			int page = (int) parseLong(String.valueOf(data.get("pageSize")));
			out.addAll(newer.subList(Math.min(start, newer.size()), Math.min(start + page, newer.size())));
			size = String.valueOf(newer.size());
		}
		c.gbk(e.version + Json.writeAscii(Json.map(table, out, "dataSize", size)));
	}

	static long parseLong(String s) {
		try {
			return Long.parseLong(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}
}
