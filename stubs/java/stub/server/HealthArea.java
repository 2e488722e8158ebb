/*
 * Stand-in for the brooch (heart rate), bwh (body measurements, with the size recommendation pushed
 * as (18,1)) and food servers.
 */
package stub.server;

import static stub.server.StubServer.FAIL;
import static stub.server.StubServer.d;
import static stub.server.StubServer.err;
import static stub.server.StubServer.map;
import static stub.server.StubServer.now;
import static stub.server.StubServer.ok;
import static stub.server.StubServer.out;
import static stub.server.StubServer.page;
import static stub.server.StubServer.s;
import static stub.server.StubServer.str;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

class HealthArea {

	private final StubServer srv;
	private final List<Map<String, Object>> heartRates = new ArrayList<>();
	private final List<Map<String, Object>> bwhs = new ArrayList<>();
	private final List<Map<String, Object>> foods = new ArrayList<>();

	HealthArea(StubServer srv) {
		this.srv = srv;
	}

	StubServer.Reply handle(int kind, int command, Map<String, Object> q) {
		String id = s(q, "UserID");
		if (!srv.users.containsKey(id)) {
			return err(3011);
		}
		if (kind == StubServer.BROOCH) {
			return command == 2 ? heartHistory(id, q) : command == 1 || command == 3 ? heartUpload(id, command, q) : null;
		}
		if (kind == StubServer.BWH) {
			return command == 1 ? addBwh(id, q) : command == 2
					? ok(page("BwhList", bwhs, m -> id.equals(m.get("_UserID")), "Time", q, "STime", "ETime", "LatestTime", "OldestTime"))
					: null;
		}
		switch (command) {
		case 1:
			return addFood(id, q);
		case 2:
			return ok(page("FoodList", foods, m -> id.equals(m.get("_UserID")), "CreateTime", q, "STime", "ETime", "LatestTime", "OldestTime"));
		case 3:
			List<Object> found = new ArrayList<>();
			for (Map<String, Object> m : StubServer.list(srv.data, "materials")) {
				if (str(m.get("MaterialName")).contains(s(q, "MaterialName"))) {
					found.add(m);
				}
			}
			return ok(map("MaterialList", found));
		case 4:
			for (Iterator<Map<String, Object>> it = foods.iterator(); it.hasNext();) {
				Map<String, Object> f = it.next();
				if (id.equals(f.get("_UserID")) && s(q, "FoodID").equals(f.get("FoodID"))) {
					it.remove();
					return ok(map());
				}
			}
			return err(FAIL);
		case 5:
			return ok(map("MaterialList", frequentMaterials(id)));
		default:
			return null;
		}
	}

	/** (5,1) live and (5,3) stored readings: "72;75;80", one a second, the last at Time (or now). */
	private StubServer.Reply heartUpload(String id, int command, Map<String, Object> q) {
		String mac = s(q, "BroochMac");
		String[] values = s(q, "HRList").split(";");
		long time = command == 3 && !s(q, "Time").isEmpty() ? StubServer.l(q.get("Time")) : now();
		List<Object> saved = new ArrayList<>();
		for (int i = 0; i < values.length; i++) {
			if (!values[i].trim().isEmpty()) {
				Map<String, Object> h = map("HRID", srv.nextId(), "HRTime", "" + (time - values.length + 1 + i),
						"HRContent", "" + Integer.parseInt(values[i].trim()), "_UserID", id, "_Mac", mac);
				heartRates.add(h);
				saved.add(out(h));
			}
		}
		return ok(map("UserID", id, "BroochMac", mac, "HRList", saved));
	}

	/** (5,2) a member's readings: one's own, or of someone one follows who allows it. */
	private StubServer.Reply heartHistory(String id, Map<String, Object> q) {
		String target = s(q, "TargetID");
		Map<String, Object> t = srv.users.get(target);
		if (t == null) {
			return err(3011);
		}
		if (!target.equals(id) && (!srv.account.following(id).contains(target) || !AccountArea.allows(t))) {
			return err(FAIL);
		}
		String mac = s(q, "BroochMac");
		long latest = -1;
		String latestMac = "";
		for (Map<String, Object> h : heartRates) {
			if (mac.isEmpty() && target.equals(h.get("_UserID")) && StubServer.l(h.get("HRTime")) > latest) {
				latest = StubServer.l(h.get("HRTime"));
				latestMac = str(h.get("_Mac"));
			}
		}
		final String bra = mac.isEmpty() ? latestMac : mac;
		Map<String, Object> r = page("HRList", heartRates, m -> target.equals(m.get("_UserID")) && bra.equals(m.get("_Mac")),
				"HRTime", q, "STime", "ETime", "LatestTime", "OldestTime");
		r.put("BroochMac", bra);
		return ok(r);
	}

	/** (7,1): stores the measurement; the size recommendation follows as a push. */
	private StubServer.Reply addBwh(final String id, Map<String, Object> q) {
		final Map<String, Object> b = map("BwhID", srv.nextId(), "BustPoint", s(q, "BustPoint"), "UnderBust", s(q, "UnderBust"),
				"Waist", s(q, "Waist"), "Hips", s(q, "Hips"), "Cup", s(q, "Cup"), "RecmRemarks", "", "RecmUrl", "",
				"Time", "" + now(), "_UserID", id);
		double under = d(q.get("UnderBust")), diff = d(q.get("BustPoint")) - under;
		if (under <= 0 || diff <= 0) {
			return err(FAIL);
		}
		bwhs.add(b);
		final String size = 5 * Math.round(under / 5) + "" + "ABCDEF".charAt((int) Math.max(0, Math.min(5, Math.round((diff - 10) / 2.5))));
		srv.timer.schedule(() -> {
			synchronized (srv) {
				b.put("RecmRemarks", "推荐尺码 " + size);
				b.put("RecmUrl", srv.url("/recm?size=" + size));
				srv.push(id, 18, 1, map("UserID", id, "BwhInfo", map("BwhID", b.get("BwhID"), "RecmUrl", b.get("RecmUrl"),
						"RecmRemarks", b.get("RecmRemarks"))));
			}
		}, 2, TimeUnit.SECONDS);
		List<Object> list = new ArrayList<>();
		list.add(out(b));
		return ok(map("UserID", id, "BwhList", list));
	}

	/** (6,1): the cover ("md5" or "md5.jpg") must have been uploaded. */
	private StubServer.Reply addFood(String id, Map<String, Object> q) {
		String cover = s(q, "CoverMD5");
		if (!cover.isEmpty() && srv.fileBytes(cover.replaceAll("\\..*$", "")) == null) {
			return err(FAIL);
		}
		Object materials = q.get("Material") instanceof List ? q.get("Material") : new ArrayList<>();
		Map<String, Object> f = map("FoodID", srv.nextId(), "Title", s(q, "Title"), "SubTitle", s(q, "SubTitle"),
				"Content", s(q, "Content"), "CoverMD5", cover, "SumCalorie", "" + d(q.get("SumCalorie")), "Material", materials,
				"TipContent", d(q.get("SumCalorie")) > 800 ? "热量偏高，注意搭配" : "热量适中", "CreateTime", "" + now(), "_UserID", id);
		foods.add(f);
		List<Object> list = new ArrayList<>();
		list.add(out(f));
		return ok(map("UserID", id, "FoodList", list));
	}

	/** (6,5): the ingredients of one's own posts, most used first. */
	@SuppressWarnings("unchecked")
	private List<Object> frequentMaterials(String id) {
		Map<String, Object> byId = new LinkedHashMap<>();
		Map<String, Integer> uses = new HashMap<>();
		for (Map<String, Object> f : foods) {
			if (id.equals(f.get("_UserID"))) {
				for (Map<String, Object> m : (List<Map<String, Object>>) f.get("Material")) {
					byId.put(str(m.get("MaterialID")), m);
					uses.merge(str(m.get("MaterialID")), 1, Integer::sum);
				}
			}
		}
		List<Object> list = new ArrayList<>(byId.values());
		list.sort((a, b) -> uses.get(str(((Map<String, Object>) b).get("MaterialID")))
				- uses.get(str(((Map<String, Object>) a).get("MaterialID"))));
		return list;
	}
}
