/*
 * Stand-in for the authenticate server (login on the long connection, heartbeat, logout, profile,
 * register, password), the verification server (SMS check codes) and the concerned (follow) server.
 */
package stub.server;

import static stub.server.StubServer.FAIL;
import static stub.server.StubServer.err;
import static stub.server.StubServer.map;
import static stub.server.StubServer.ok;
import static stub.server.StubServer.out;
import static stub.server.StubServer.s;
import static stub.server.StubServer.str;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

class AccountArea {

	private static final String[] THIRD = {"Weixin", "Weibo", "QQ"};
	/** Visitors (LoginType 0) get ids of their own, which the client does not count as a user change. */
	private long mNextVisitorId = 10000000001L;
	private final StubServer srv;
	private final SecureRandom mRandom = new SecureRandom();
	/** Whom each user follows. */
	final Map<String, Set<String>> follows = new HashMap<>();

	AccountArea(StubServer srv) {
		this.srv = srv;
	}

	StubServer.Reply handle(StubServer.Conn c, int type, int command, Map<String, Object> q) {
		if (type == 0) {
			return ok(map("Ticket", c.ticket != null ? c.ticket : s(q, "Ticket")));
		}
		if (type == 13) {
			return command == 1 ? checkCode(q) : null;
		}
		Map<String, Object> me = srv.users.get(s(q, "UserID"));
		if (type == 8) {
			return me == null ? err(3011) : concerned(me, command, q);
		}
		switch (command) {
		case 1:
			return login(c, q);
		case 2:
			if (c.userId != null && srv.longConns.get(c.userId) == c) {
				srv.longConns.remove(c.userId);
			}
			c.userId = null;
			c.ticket = null;
			return ok(map());
		case 5:
			return register(q);
		case 18:
			Map<String, Object> u = find("Mobile", s(q, "Mobile"));
			if (u == null) {
				return err(3011);
			}
			if (!StubServer.useSms(s(q, "Mobile"), s(q, "CheckCode"))) {
				return err(FAIL);
			}
			u.put("_PWD", s(q, "NewPWD"));
			return ok(map("Mobile", s(q, "Mobile")));
		default:
			break;
		}
		if (me == null) {
			return err(3011);
		}
		switch (command) {
		case 11:
			return ok(out(me));
		case 7:
			copy(q, me, "UserName", "Name", "Sex", "Sex", "Email", "Email", "NickName", "NickName", "Head", "HeadUrl", "Memo", "Tip");
			break;
		case 3:
			if (!s(q, "OldPWD").equals(me.get("_PWD"))) {
				return err(2001);
			}
			me.put("_PWD", s(q, "NewPWD"));
			return ok(map("UserID", me.get("UserID")));
		case 10:
			copy(q, me, "Head", "HeadUrl");
			break;
		case 8:
			if (taken("UserAccount", s(q, "UserAccount"), me)) {
				return err(3044);
			}
			copy(q, me, "UserAccount", "UserAccount");
			break;
		case 9:
			String mobile = s(q, "Mobile");
			if (taken("Mobile", mobile, me)) {
				return err(3045);
			}
			if (!StubServer.useSms(mobile, s(q, "CheckCode"))) {
				return err(FAIL);
			}
			me.put("Mobile", mobile);
			me.put("BindMobile", mobile);
			break;
		case 16:
			copy(q, me, "Sex", "Sex");
			break;
		case 17:
			if (taken("NickName", s(q, "NickName"), me)) {
				return err(3044);
			}
			copy(q, me, "NickName", "NickName");
			break;
		case 18:
			copy(q, me, "Area", "_Area");
			break;
		case 19:
			copy(q, me, "Height", "Height");
			break;
		case 20:
			copy(q, me, "Weight", "Weight");
			break;
		case 21:
			copy(q, me, "Birthday", "Birthday");
			break;
		default:
			return null;
		}
		return ok(map());
	}

	/** (3,1) on the long connection: by account or mobile and password, or by a third party's OpenID. */
	private StubServer.Reply login(StubServer.Conn c, Map<String, Object> q) {
		Map<String, Object> u;
		String openId = s(q, "OpenID");
		if ("0".equals(s(q, "LoginType"))) {
			u = srv.newUser(mNextVisitorId++);
			u.put("UserType", "0");
			u.put("UserAccount", s(q, "Account"));
		} else if (!openId.isEmpty()) {
			String key = s(q, "ThirdType") + ":" + openId;
			u = find("_OpenID", key);
			if (u == null) {
				u = srv.newUser(srv.nextUserId());
				u.put("_OpenID", key);
				u.put("NickName", s(q, "NickName"));
				int third = (int) StubServer.l(q.get("ThirdType"));
				if (third >= 1 && third <= 3) {
					u.put("Bind" + THIRD[third - 1], s(q, "NickName"));
					u.put("Bind" + THIRD[third - 1] + "OpenID", openId);
				}
			}
		} else {
			String account = s(q, "Account");
			u = account.isEmpty() ? null : find("UserAccount", account);
			if (u == null) {
				u = account.isEmpty() ? null : find("Mobile", account);
			}
			if (u == null) {
				return err(3011);
			}
			if (!s(q, "PWD").equals(u.get("_PWD"))) {
				return err(3001);
			}
		}
		String id = str(u.get("UserID"));
		c.userId = id;
		c.ticket = UUID.randomUUID().toString().replace("-", "");
		StubServer.Conn old = srv.longConns.put(id, c);
		if (old != null && old != c) {
			old.userId = null;
			srv.push(old, 8, 7, map());
		}
		return ok(map("UserID", id, "Ticket", c.ticket, "User", out(u)));
	}

	/** (13,1): sends a check code; when registering, the mobile must be new. */
	private StubServer.Reply checkCode(Map<String, Object> q) {
		String mobile = s(q, "Account");
		if (mobile.isEmpty()) {
			return err(FAIL);
		}
		if ("1".equals(s(q, "IsReg")) && taken("Mobile", mobile, null)) {
			return err(3027);
		}
		StubServer.sendSms(mobile, String.format("%06d", mRandom.nextInt(1000000)));
		return ok(map());
	}

	/** (3,5) register by mobile with the check code. */
	private StubServer.Reply register(Map<String, Object> q) {
		String mobile = s(q, "Mobile");
		if (taken("Mobile", mobile, null)) {
			return err(3045);
		}
		if (taken("UserAccount", s(q, "UserAccount"), null)) {
			return err(3028);
		}
		if (!StubServer.useSms(mobile, s(q, "CheckCode"))) {
			return err(FAIL);
		}
		Map<String, Object> u = srv.newUser(srv.nextUserId());
		copy(q, u, "UserType", "UserType", "UserAccount", "UserAccount", "UserName", "Name", "Sex", "Sex",
				"Email", "Email", "NickName", "NickName", "Head", "HeadUrl", "Mobile", "Mobile", "Mobile", "BindMobile",
				"Memo", "Tip", "PWD", "_PWD", "Area", "_Area");
		return ok(map("UserID", u.get("UserID")));
	}

	/** (8,x) follow, followed list, allow being followed, unfollow, read the allow flag. */
	private StubServer.Reply concerned(Map<String, Object> me, int command, Map<String, Object> q) {
		Set<String> mine = following(str(me.get("UserID")));
		switch (command) {
		case 1:
			Map<String, Object> t = find("UserAccount", s(q, "UserAccount"));
			if (t == null) {
				t = find("Mobile", s(q, "UserAccount"));
			}
			if (t == null) {
				return err(3011);
			}
			if (t == me || !allows(t)) {
				return err(FAIL);
			}
			mine.add(str(t.get("UserID")));
			List<Object> info = new ArrayList<>();
			info.add(out(t));
			return ok(map("UserInfo", info));
		case 2:
			List<Object> list = new ArrayList<>();
			for (String id : mine) {
				list.add(out(srv.users.get(id)));
			}
			return ok(map("UserList", list));
		case 3:
			me.put("_Allow", "1".equals(s(q, "IsConcerned")) ? "1" : "0");
			return ok(map("IsConcerned", me.get("_Allow")));
		case 4:
			mine.remove(s(q, "TargetId"));
			return ok(map());
		case 5:
			return ok(map("IsConcerned", allows(me) ? "1" : "0"));
		default:
			return null;
		}
	}

	Set<String> following(String userId) {
		return follows.computeIfAbsent(userId, k -> new LinkedHashSet<>());
	}

	static boolean allows(Map<String, Object> u) {
		return !"0".equals(u.get("_Allow"));
	}

	private Map<String, Object> find(String key, String value) {
		for (Map<String, Object> u : srv.users.values()) {
			if (!value.isEmpty() && value.equals(u.get(key))) {
				return u;
			}
		}
		return null;
	}

	private boolean taken(String key, String value, Map<String, Object> me) {
		Map<String, Object> u = find(key, value);
		return u != null && u != me;
	}

	/** Copies request keys to user keys, pairwise (request key, user key), where the request has them. */
	private static void copy(Map<String, Object> q, Map<String, Object> u, String... keys) {
		for (int i = 0; i < keys.length; i += 2) {
			if (q.containsKey(keys[i])) {
				u.put(keys[i + 1], s(q, keys[i]));
			}
		}
	}
}
