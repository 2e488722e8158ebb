/*
 * Stand-in for the proxy server: events (type 5), questions (comments, type 7), order-pay (type 9)
 * and feedback (type 17). Events, categories and cities come from the data
 * file; praise, favourites, views, comments, orders' codes, refunds and withdrawals live here.
 */
package stub.server;

import static stub.server.StubServer.FAIL;
import static stub.server.StubServer.d;
import static stub.server.StubServer.err;
import static stub.server.StubServer.l;
import static stub.server.StubServer.map;
import static stub.server.StubServer.now;
import static stub.server.StubServer.ok;
import static stub.server.StubServer.out;
import static stub.server.StubServer.page;
import static stub.server.StubServer.s;
import static stub.server.StubServer.str;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

class EventArea {

	private static final String[] LIST_KEYS = {null, null, "EventReviewList", null, "HomePageList", null, "EventList",
			"SearchList", "CollectionList", "JoinedList", "UnJoinedList", "PublishList", "PublishReviewList", "UpdateList"};
	private final StubServer srv;
	/** Who praised each event or question, by id. */
	private final Map<String, Set<String>> praises = new HashMap<>();
	/** When each user made each event a favourite: "userId/eventId". */
	private final Map<String, Long> favourites = new HashMap<>();
	private final Map<String, Integer> views = new HashMap<>();
	private final List<Map<String, Object>> questions = new ArrayList<>();
	private final Map<String, Double> withdrawn = new HashMap<>();
	final List<Map<String, Object>> refunds = new ArrayList<>();
	final List<Map<String, Object>> feedback = new ArrayList<>();

	EventArea(StubServer srv) {
		this.srv = srv;
	}

	StubServer.Reply handle(int type, int command, Map<String, Object> q) {
		String me = s(q, "UserID");
		switch (type) {
		case 5:
			return event(me, command, q);
		case 7:
			return question(me, command, q);
		case 9:
			return srv.users.containsKey(me) ? order(me, command, q) : err(3011);
		case 17:
			if (s(q, "Content").isEmpty()) {
				return err(FAIL);
			}
			feedback.add(map("UserID", me, "Content", s(q, "Content"), "Name", s(q, "Name"), "Mobile", s(q, "Mobile"),
					"Email", s(q, "Email"), "Time", "" + now()));
			return ok(map());
		default:
			return null;
		}
	}

	private StubServer.Reply event(String me, int command, Map<String, Object> q) {
		String eventId = s(q, "EventID");
		Map<String, Object> e = find(eventId);
		switch (command) {
		case 1:
		case 3:
			if (e == null) {
				return err(5005);
			}
			views.merge(eventId, 1, Integer::sum);
			return ok(out(view(e, me)));
		case 5:
			return ok(map("DiscoveryList", StubServer.list(srv.data, "categories")));
		case 14:
			if (e == null) {
				return err(5005);
			}
			boolean praised = "1".equals(s(q, "IsPraised"));
			mark(praises.computeIfAbsent(eventId, k -> new HashSet<>()), me, praised);
			return ok(map("EventID", eventId, "IsPraised", flag(praised), "PraiseCount", "" + praises.get(eventId).size()));
		case 15:
			if (e == null) {
				return err(5005);
			}
			if ("1".equals(s(q, "IsStoreUp"))) {
				favourites.putIfAbsent(me + "/" + eventId, now());
			} else {
				favourites.remove(me + "/" + eventId);
			}
			return ok(map("EventID", eventId, "IsStoreUp", s(q, "IsStoreUp")));
		default:
			break;
		}
		if (command < 2 || command >= LIST_KEYS.length) {
			return null;
		}
		long area = l(q.get("AreaID"));
		String type = s(q, "Type"), word = s(q, "Condition");
		Predicate<Map<String, Object>> inArea = v -> area <= 0 || area == l(v.get("AreaID"));
		Predicate<Map<String, Object>> ofType = v -> type.isEmpty() || type.equals(str(v.get("Type")));
		Predicate<Map<String, Object>> review = v -> l(v.get("DataType")) == 0;
		Predicate<Map<String, Object>> mine = v -> me.equals(v.get("PublishUserID"));
		Predicate<Map<String, Object>> filter;
		String key = "PublishTime";
		switch (command) {
		case 2:
			filter = inArea.and(review);
			break;
		case 4:
			filter = inArea.and(review.negate());
			break;
		case 6:
		case 13:
			filter = inArea.and(ofType);
			break;
		case 7:
			filter = inArea.and(ofType).and(v -> (v.get("Title") + " " + v.get("SubTitle") + " " + v.get("Content")).contains(word));
			break;
		case 8:
			filter = v -> "1".equals(v.get("IsStoreUp"));
			key = "CollectTime";
			break;
		case 9:
			filter = v -> v.containsKey("JoinedTime");
			key = "JoinedTime";
			break;
		case 10:
			filter = v -> v.containsKey("UnJoinedTime");
			key = "UnJoinedTime";
			break;
		case 11:
			filter = mine.and(review.negate());
			break;
		default:
			filter = mine.and(review);
			break;
		}
		List<Map<String, Object>> all = new ArrayList<>();
		for (Map<String, Object> ev : StubServer.list(srv.data, "events")) {
			all.add(view(ev, me));
		}
		Map<String, Object> r = page(LIST_KEYS[command], all, filter, key, q, "STime", "ETime", "LatestTime", "OldestTime");
		if (q.containsKey("AreaID")) {
			r.put("AreaID", s(q, "AreaID"));
		}
		if (command == 6) {
			r.put("Type", type);
		}
		return ok(r);
	}

	/** An event as the given user sees it. */
	private Map<String, Object> view(Map<String, Object> e, String me) {
		Map<String, Object> v = new LinkedHashMap<>(e);
		String eventId = str(e.get("EventID"));
		long now = now();
		for (Map<String, Object> c : StubServer.list(srv.data, "cities")) {
			if (str(c.get("AreaID")).equals(str(e.get("AreaID")))) {
				v.put("AreaName", c.get("AreaName"));
			}
		}
		Map<String, Object> publisher = srv.users.get(str(e.get("PublishUserID")));
		if (publisher != null) {
			v.put("PublishUserName", str(publisher.get("NickName")));
			v.put("PublishUserHead", str(publisher.get("HeadUrl")));
		}
		Set<String> praisers = praises.getOrDefault(eventId, new HashSet<>());
		v.put("IsPraised", flag(praisers.contains(me)));
		v.put("PraiseCount", "" + praisers.size());
		Long favourite = favourites.get(me + "/" + eventId);
		v.put("IsStoreUp", flag(favourite != null));
		if (favourite != null) {
			v.put("CollectTime", "" + favourite);
		}
		v.put("CommentCount", "" + questions.stream().filter(x -> eventId.equals(x.get("EventID"))).count());
		v.put("BrowseCount", "" + views.getOrDefault(eventId, 0));
		boolean ended = l(e.get("ETime")) < now;
		v.put("IsOverDue", flag(l(e.get("DeadlineTime")) < now));
		v.put("IsOverEnd", flag(ended));
		v.putIfAbsent("Enable", "1");
		long joined = 0, validated = 0;
		for (Map<String, Object> o : srv.orders) {
			if (eventId.equals(o.get("EventID")) && paid(o)) {
				joined += l(o.get("Quantity"));
				validated += codes(o, "_Used").size();
				if (me.equals(o.get("_UserID"))) {
					boolean used = !codes(o, "_Used").isEmpty();
					v.put("IsJoined", "1");
					v.put("IsValidate", flag(used));
					v.put("OrderSequence", o.get("OrderID"));
					v.put(ended || used ? "JoinedTime" : "UnJoinedTime", str(o.get("PayTime")));
				}
			}
		}
		v.put("JoinedCount", "" + joined);
		v.put("ValidateCount", "" + validated);
		v.putIfAbsent("IsJoined", "0");
		return v;
	}

	private StubServer.Reply question(String me, int command, Map<String, Object> q) {
		switch (command) {
		case 1:
		case 2:
			Map<String, Object> author = srv.users.get(s(q, "RespUserID"));
			Map<String, Object> e = find(s(q, "EventID"));
			Map<String, Object> asked = command == 2 ? findQuestion(s(q, "AskID")) : map();
			if (author == null) {
				return err(3011);
			}
			if (e == null || asked == null) {
				return err(5005);
			}
			if (s(q, "RespContent").isEmpty()) {
				return err(FAIL);
			}
			Map<String, Object> req = command == 2 ? srv.users.get(s(q, "ReqUserID")) : null;
			Map<String, Object> n = map("AskID", srv.nextId(), "EventID", e.get("EventID"), "Title", str(e.get("Title")),
					"Type", str(e.get("Type")), "ReqUserID", req == null ? "" : req.get("UserID"),
					"ReqAccount", req == null ? "" : str(req.get("UserAccount")), "ReqName", req == null ? "" : str(req.get("NickName")),
					"ReqHeadUrl", req == null ? "" : str(req.get("HeadUrl")), "RespUserID", author.get("UserID"),
					"RespAccount", str(author.get("UserAccount")), "RespName", str(author.get("NickName")),
					"RespHeadUrl", str(author.get("HeadUrl")), "RespContent", s(q, "RespContent"), "RespTime", "" + now(),
					"Enable", "1");
			questions.add(n);
			Map<String, Object> r = map("EventID", n.get("EventID"), "AskID", n.get("AskID"), "RespTime", n.get("RespTime"));
			if (command == 2) {
				r.put("QuestionList", Arrays.asList(askView(n, me)));
			}
			return ok(r);
		case 3:
			List<Map<String, Object>> list = new ArrayList<>();
			for (Map<String, Object> x : questions) {
				list.add(askView(x, me));
			}
			Map<String, Object> page = page("QuestionList", list, x -> s(q, "EventID").equals(x.get("EventID")), "AskID", q,
					"SAskID", "EAskID", "LatestAskID", "OldestAskID");
			page.put("EventID", s(q, "EventID"));
			return ok(page);
		case 4:
			List<Map<String, Object>> mentions = new ArrayList<>();
			for (Map<String, Object> x : questions) {
				mentions.add(askView(x, me));
			}
			Map<String, Object> at = page("AtQuestionList", mentions, x -> me.equals(x.get("ReqUserID")), "RespTime", q,
					"STime", "ETime", "LatestTime", "OldestTime");
			return ok(map("AtQuestionList", at.get("AtQuestionList")));
		case 5:
			String askId = s(q, "AskID");
			if (findQuestion(askId) == null) {
				return err(5005);
			}
			boolean praised = "1".equals(s(q, "IsPraised"));
			mark(praises.computeIfAbsent("ask/" + askId, k -> new HashSet<>()), me, praised);
			return ok(map("AskID", askId, "IsPraised", flag(praised), "PraiseCount", "" + praises.get("ask/" + askId).size()));
		default:
			return null;
		}
	}

	private Map<String, Object> askView(Map<String, Object> question, String me) {
		Map<String, Object> v = new LinkedHashMap<>(question);
		Set<String> praisers = praises.getOrDefault("ask/" + question.get("AskID"), new HashSet<>());
		v.put("IsPraised", flag(praisers.contains(me)));
		v.put("PraiseCount", "" + praisers.size());
		return v;
	}

	private StubServer.Reply order(String me, int command, Map<String, Object> q) {
		String eventId = s(q, "EventID");
		switch (command) {
		case 1:
			return ok(map("UserID", me, "TotalCash", String.format("%.2f", balance(me))));
		case 2:
			List<Map<String, Object>> owners = new ArrayList<>();
			List<String> seq = split(s(q, "SeqList"));
			for (String code : seq) {
				Map<String, Object> o = null;
				for (Map<String, Object> x : srv.orders) {
					Map<String, Object> e = find(str(x.get("EventID")));
					if (paid(x) && e != null && me.equals(e.get("PublishUserID")) && codes(x, "SeqList").contains(code)
							&& !codes(x, "_Used").contains(code)) {
						o = x;
					}
				}
				if (o == null || seq.indexOf(code) != seq.lastIndexOf(code)) {
					return err(FAIL);
				}
				owners.add(o);
			}
			for (int i = 0; i < seq.size(); i++) {
				Map<String, Object> o = owners.get(i);
				o.put("_Used", join(codes(o, "_Used"), seq.get(i)));
			}
			return ok(map());
		case 3:
			Map<String, Object> o = findOrder(s(q, "OrderSequence"));
			if (o == null || !me.equals(o.get("_UserID")) || !eventId.equals(o.get("EventID"))) {
				return err(5005);
			}
			List<String> left = codes(o, "SeqList"), back = split(s(q, "SeqList"));
			if (back.isEmpty() || !left.containsAll(back) || back.stream().anyMatch(codes(o, "_Used")::contains)) {
				return err(FAIL);
			}
			left.removeAll(back);
			o.put("SeqList", String.join(";", left));
			o.put("Quantity", "" + (l(o.get("Quantity")) - back.size()));
			back.addAll(0, codes(o, "_Refund"));
			o.put("_Refund", String.join(";", back));
			refunds.add(map("OrderID", o.get("OrderID"), "SeqList", s(q, "SeqList"), "BankNum", s(q, "BankNum"),
					"BankArea", s(q, "BankArea"), "BankOwnerName", s(q, "BankOwnerName"), "Time", "" + now()));
			return ok(map("EventID", eventId, "UserID", me));
		case 4:
			double money = d(q.get("Money"));
			if (money <= 0 || money > balance(me) + 1e-9) {
				return err(FAIL);
			}
			withdrawn.merge(me, money, Double::sum);
			return ok(map("UserID", me));
		case 5:
			Map<String, Object> t = findOrder(s(q, "OrderSequence"));
			Map<String, Object> e = t == null ? null : find(str(t.get("EventID")));
			if (t == null || !me.equals(t.get("_UserID")) && (e == null || !me.equals(e.get("PublishUserID")))) {
				return err(5005);
			}
			return ok(map("OrderDetail", Arrays.asList(trade(t)), "UserID", me, "AreaID", e == null ? "0" : str(e.get("AreaID")),
					"OldestTime", str(t.get("PayTime"))));
		case 6:
		case 7:
		case 8:
			List<Object> trades = new ArrayList<>();
			for (Map<String, Object> x : srv.orders) {
				boolean used = !codes(x, "_Used").isEmpty(), unused = codes(x, "SeqList").size() > codes(x, "_Used").size();
				if (me.equals(x.get("_UserID")) && eventId.equals(x.get("EventID"))
						&& (command == 8 || command == 6 && paid(x) && used || command == 7 && (!paid(x) || unused))) {
					trades.add(trade(x));
				}
			}
			return ok(map("OrderList", trades, "EventID", eventId, "UserID", me));
		default:
			return null;
		}
	}

	/** What a merchant may draw: the codes used at its events, less what it has drawn. */
	private double balance(String me) {
		double total = 0;
		for (Map<String, Object> o : srv.orders) {
			Map<String, Object> e = find(str(o.get("EventID")));
			if (paid(o) && e != null && me.equals(e.get("PublishUserID"))) {
				total += codes(o, "_Used").size() * d(e.get("CurrentPrice"));
			}
		}
		return total - withdrawn.getOrDefault(me, 0.0);
	}

	private Map<String, Object> trade(Map<String, Object> o) {
		Map<String, Object> t = out(o);
		// each code as "code,status": 0 unused, 1 used, 2 refund asked
		List<String> seq = new ArrayList<>();
		for (String code : codes(o, "SeqList")) {
			seq.add(code + (codes(o, "_Used").contains(code) ? ",1" : ",0"));
		}
		for (String code : codes(o, "_Refund")) {
			seq.add(code + ",2");
		}
		t.put("SeqList", String.join(";", seq));
		Map<String, Object> e = find(str(o.get("EventID")));
		if (e != null) {
			t.put("EventTitle", str(e.get("Title")));
			t.put("CoverUrl", str(e.get("CoverUrl")));
			t.put("Price", str(e.get("CurrentPrice")));
			t.put("Subject", str(e.get("Title")));
			t.put("Body", str(e.get("SubTitle")));
			t.put("TotalFee", String.format("%.2f", d(e.get("CurrentPrice")) * l(o.get("Quantity"))));
		}
		return t;
	}

	private Map<String, Object> find(String eventId) {
		for (Map<String, Object> e : StubServer.list(srv.data, "events")) {
			if (!eventId.isEmpty() && eventId.equals(str(e.get("EventID")))) {
				return e;
			}
		}
		return null;
	}

	private Map<String, Object> findQuestion(String askId) {
		for (Map<String, Object> x : questions) {
			if (askId.equals(x.get("AskID"))) {
				return x;
			}
		}
		return null;
	}

	private Map<String, Object> findOrder(String orderId) {
		for (Map<String, Object> o : srv.orders) {
			if (orderId.equals(str(o.get("OrderID")))) {
				return o;
			}
		}
		return null;
	}

	private static boolean paid(Map<String, Object> o) {
		return "TRADE_SUCCESS".equals(o.get("PayState"));
	}

	private static List<String> codes(Map<String, Object> o, String key) {
		return split(str(o.get(key)));
	}

	private static List<String> split(String s) {
		List<String> r = new ArrayList<>();
		for (String x : s.split(";")) {
			if (!x.trim().isEmpty()) {
				r.add(x.trim());
			}
		}
		return r;
	}

	private static String join(List<String> codes, String code) {
		codes.add(code);
		return String.join(";", codes);
	}

	private static void mark(Set<String> set, String userId, boolean on) {
		if (on) {
			set.add(userId);
		} else {
			set.remove(userId);
		}
	}

	private static String flag(boolean b) {
		return b ? "1" : "0";
	}
}
