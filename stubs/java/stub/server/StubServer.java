/*
 * Stands in for the app's back-end servers, which can't be had: route, authenticate (with the long
 * connection), verification (SMS), brooch, food, bwh, concerned, file info, file transfer, update and
 * the proxy that carries the event, question, order-pay and feedback commands, plus the
 * web pages and downloads they name. It listens on 127.0.0.1 only and keeps its state in memory.
 *
 * Start: mvn compile exec:java -Dexec.mainClass=stub.server.StubServer -Dexec.classpathScope=compile [-Dexec.args=basePort]
 * (or -Dstub.port=...; default 16001; 0 takes free ports). -Dstub.data names the data file
 * (default stubs/data/stub-data.json): cities, categories, events, materials, the merchant and buyer
 * accounts and orders no screen can make, web pages, and optionally "update": {ProgramVersion, File,
 * Remark, IsEnforce}. Ports are basePort + ROUTE ... HTTP below.
 */
package stub.server;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.selvolor.common.cc.connector.TcpClient;
import com.selvolor.common.cc.data.entity.Head;
import com.selvolor.common.cc.data.entity.Packet;
import com.selvolor.common.cc.data.worker.PacketFactory;
import com.selvolor.common.core.Func;
import com.selvolor.common.data.entity.Command;
import com.selvolor.common.enums.CipherType;
import com.selvolor.common.enums.DeviceType;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.function.Predicate;

public class StubServer {

	public static final int ROUTE = 0, AUTH = 1, VERIFY = 2, BROOCH = 3, FOOD = 4, BWH = 5, CONCERNED = 6,
			FILE = 7, TRANSFER = 8, UPDATE = 9, PROXY = 10, HTTP = 11;
	/** The message type each port answers (the proxy answers several, see EventArea). */
	private static final int[] PORT_TYPE = {1, 3, 13, 5, 6, 7, 8, 15, 15, 21, -1};
	static final String HOST = "127.0.0.1";
	/** Any failure the client does not tell apart. */
	static final int FAIL = 1;
	private static final int BLOCK = 64 * 1024;
	private static final int IDLE_MS = 120000;
	static final ObjectMapper JSON = new ObjectMapper();
	/** What the SMS gateway sent last, by mobile. */
	private static final Map<String, String> SMS = new ConcurrentHashMap<>();

	private final int[] ports = new int[12];
	private final List<ServerSocket> sockets = new ArrayList<>();
	private HttpServer mHttp;
	final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor();

	final Map<String, Object> data;
	final Map<String, Map<String, Object>> users = new LinkedHashMap<>();
	final Map<String, Conn> longConns = new HashMap<>();
	final List<Map<String, Object>> orders;
	private final Map<String, byte[]> files = new HashMap<>();
	private final Map<String, byte[]> partial = new HashMap<>();
	private final Map<String, Integer> received = new HashMap<>();
	private long mNextId = 1000;
	private long mNextUserId = 10001;

	final AccountArea account = new AccountArea(this);
	final HealthArea health = new HealthArea(this);
	final EventArea events = new EventArea(this);

	@SuppressWarnings("unchecked")
	public StubServer(int basePort, String dataPath) throws IOException {
		for (int i = 0; i < ports.length; i++) {
			ports[i] = basePort == 0 ? 0 : basePort + i;
		}
		data = JSON.readValue(new File(dataPath), Map.class);
		for (Map<String, Object> u : list(data, "users")) {
			u.put("_PWD", u.remove("PWD"));
			users.put(str(u.get("UserID")), u);
		}
		orders = list(data, "orders");
		for (Map<String, Object> o : orders) {
			o.put("_UserID", o.remove("UserID"));
		}
	}

	public static void main(String[] args) throws Exception {
		int base = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("stub.port", 16001);
		StubServer server = new StubServer(base, System.getProperty("stub.data", "stubs/data/stub-data.json"));
		server.start();
		System.out.println("StubServer route " + HOST + ":" + server.port(ROUTE) + ", ports " + Arrays.toString(server.ports));
	}

	public int port(int kind) {
		return ports[kind];
	}

	/** The check code the SMS gateway last sent to a mobile. */
	public static String smsCode(String mobile) {
		return SMS.get(mobile);
	}

	static void sendSms(String mobile, String code) {
		SMS.put(mobile, code);
		System.out.println("SMS to " + mobile + ": " + code);
	}

	/** True, and the code spent, when it is the one last sent to the mobile. */
	static boolean useSms(String mobile, String code) {
		return !code.isEmpty() && SMS.remove(mobile, code);
	}

	public void start() throws IOException {
		InetAddress host = InetAddress.getByName(HOST);
		for (int i = ROUTE; i <= PROXY; i++) {
			final ServerSocket ss = new ServerSocket(ports[i], 50, host);
			ports[i] = ss.getLocalPort();
			sockets.add(ss);
			final int kind = i;
			Thread t = new Thread(() -> {
				while (!ss.isClosed()) {
					try {
						final Socket s = ss.accept();
						new Thread(() -> serve(kind, s)).start();
					} catch (IOException e) {
						// closed
					}
				}
			}, "stub-" + i);
			t.setDaemon(true);
			t.start();
		}
		mHttp = HttpServer.create(new InetSocketAddress(host, ports[HTTP]), 0);
		ports[HTTP] = mHttp.getAddress().getPort();
		mHttp.createContext("/", this::web);
		mHttp.setExecutor(Executors.newCachedThreadPool());
		mHttp.start();
	}

	public void stop() throws IOException {
		for (ServerSocket ss : sockets) {
			ss.close();
		}
		mHttp.stop(0);
		timer.shutdownNow();
	}

	/** One accepted socket, read and written by the project's own TcpClient packet code. */
	static final class Conn extends TcpClient {
		final Socket socket;
		volatile DeviceType device;
		volatile String userId;
		volatile String ticket;

		Conn(Socket socket) {
			super(HOST, socket.getLocalPort());
			this.socket = socket;
		}

		@Override
		public InputStream getInputStream() throws IOException {
			return socket.getInputStream();
		}

		@Override
		public OutputStream getOutputStream() throws IOException {
			return socket.getOutputStream();
		}

		@Override
		public boolean isClosed() {
			return socket.isClosed();
		}

		@Override
		public void close() {
			try {
				socket.close();
			} catch (IOException e) {
				// already closed
			}
		}

		@Override
		public int getSoTimeout() {
			return IDLE_MS;
		}

		synchronized void send(Packet packet) throws Exception {
			sendPacket(packet);
		}
	}

	static final class Reply {
		final int code;
		final Object body;
		final byte[] reserved;

		Reply(int code, Object body, byte[] reserved) {
			this.code = code;
			this.body = body;
			this.reserved = reserved;
		}
	}

	static Reply ok(Object body) {
		return new Reply(0, body, null);
	}

	static Reply err(int code) {
		return new Reply(code, map(), null);
	}

	private void serve(final int kind, Socket socket) {
		final Conn c = new Conn(socket);
		try {
			c.receivePacket(new Func().new One<Packet, Boolean>() {
				@Override
				public Boolean invoke(Packet packet) {
					return answer(kind, c, packet);
				}
			});
		} catch (Exception e) {
			// the peer went away or stayed idle
		} finally {
			c.close();
			synchronized (this) {
				if (c.userId != null && longConns.get(c.userId) == c) {
					longConns.remove(c.userId);
				}
			}
		}
	}

	/** Answers one packet; true keeps the connection (a signed-in long connection) open. */
	@SuppressWarnings("unchecked")
	private Boolean answer(int kind, Conn c, Packet packet) {
		Head head = packet.getHead();
		int type = head.getCommand().getMessageType(), command = head.getCommand().getMessageCommand();
		c.device = head.getDeviceType();
		Reply r = null;
		try {
			String body = packet.getBody() == null ? null : packet.getBody().getContent();
			Map<String, Object> q = body == null || body.isEmpty() ? new HashMap<>() : JSON.readValue(body, Map.class);
			byte[] reserved = packet.getReservedArea() == null ? null : packet.getReservedArea().getData();
			synchronized (this) {
				if (kind == PROXY) {
					r = events.handle(type, command, q);
				} else if (type == PORT_TYPE[kind] || kind == AUTH && type == 0) {
					r = handle(kind, c, type, command, q, reserved);
				}
			}
			if (r == null) {
				System.err.println("StubServer: no such command (" + type + "," + command + ") on port " + kind);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		send(c, head.getSessionId(), type, command, r == null ? err(FAIL) : r);
		return kind == AUTH && (c.userId != null || type == 0);
	}

	private Reply handle(int kind, Conn c, int type, int command, Map<String, Object> q, byte[] reserved) throws Exception {
		switch (kind) {
		case ROUTE:
			return command == 1 ? route() : null;
		case AUTH:
		case VERIFY:
		case CONCERNED:
			return account.handle(c, type, command, q);
		case BROOCH:
		case FOOD:
		case BWH:
			return health.handle(kind, command, q);
		case FILE:
		case TRANSFER:
			return file(command, q, reserved);
		default:
			return command == 1 ? update(q) : null;
		}
	}

	void send(Conn c, int sessionId, int type, int command, Reply r) {
		try {
			Packet p = PacketFactory.createPacket(CipherType.AES, c.device, new Command((byte) type, (short) command),
					sessionId, r.body == null ? null : JSON.writeValueAsString(r.body), r.reserved);
			p.getHead().setErrorCode((short) r.code);
			c.send(p);
		} catch (Exception e) {
			System.err.println("StubServer: failed to send (" + type + "," + command + "): " + e);
		}
	}

	/** Sends a push on the user's long connection, if there is one. */
	void push(String userId, int type, int command, Object body) {
		push(longConns.get(userId), type, command, body);
	}

	void push(Conn c, int type, int command, Object body) {
		if (c != null) {
			send(c, PacketFactory.generateSessionId(), type, command, ok(body));
		}
	}

	String url(String path) {
		return "http://" + HOST + ":" + ports[HTTP] + path;
	}

	private Reply route() {
		List<Object> list = new ArrayList<>();
		int[][] servers = {{2, AUTH}, {3, AUTH}, {5, BROOCH}, {6, FOOD}, {7, BWH}, {8, CONCERNED},
				{13, VERIFY}, {15, FILE}, {21, UPDATE}};
		for (int[] s : servers) {
			list.add(map("Type", "" + s[0], "SvrIP", HOST, "SvrPort", "" + ports[s[1]]));
		}
		list.add(map("Type", "80", "SvrIP", url("/file"), "SvrPort", "" + ports[HTTP]));
		list.add(map("Type", "81", "SvrIP", url("/file"), "SvrPort", "" + ports[HTTP]));
		return ok(map("SvrList", list, "AliPayInfoUrl", url("/alipay/info"), "CheckAlipayUrl", url("/alipay/check"),
				"P_AboutUs", url("/page/P_AboutUs"), "P_Register", url("/page/P_Register"),
				"P_UserAlipay", url("/page/P_UserAlipay"),
				"ServerTimestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS").format(new Date())));
	}

	@SuppressWarnings("unchecked")
	private Reply update(Map<String, Object> q) throws IOException {
		Map<String, Object> u = (Map<String, Object>) data.get("update");
		File f = u == null ? null : new File(str(u.get("File")));
		if (f == null || !f.isFile() || compareVersions(str(u.get("ProgramVersion")), s(q, "ProgramVersion")) <= 0) {
			return err(FAIL);
		}
		byte[] b = Files.readAllBytes(f.toPath());
		return ok(map("URL", url("/update/" + f.getName()), "MD5", md5(b), "FileSize", "" + b.length,
				"ProgramVersion", str(u.get("ProgramVersion")), "Remark", str(u.get("Remark")),
				"IsEnforce", "1".equals(u.get("IsEnforce")) ? "1" : "0"));
	}

	private static int compareVersions(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			long m = i < x.length ? num(x[i]) : 0, n = i < y.length ? num(y[i]) : 0;
			if (m != n) {
				return Long.compare(m, n);
			}
		}
		return 0;
	}

	private static long num(String s) {
		s = s.replaceAll("\\D", "");
		return s.isEmpty() ? 0 : Long.parseLong(s);
	}

	/** Pre-upload (15,1), upload block (15,2), pre-download (15,3), download block (15,4). */
	private Reply file(int command, Map<String, Object> q, byte[] reserved) {
		String md5 = s(q, "MD5").toLowerCase();
		String domain = HOST + ":" + ports[TRANSFER];
		byte[] f = files.get(md5);
		switch (command) {
		case 1:
			int size = Integer.parseInt(s(q, "Size"));
			if (f != null) {
				return ok(upload(size, size, domain));
			}
			if (!partial.containsKey(md5) || partial.get(md5).length != size) {
				partial.put(md5, new byte[size]);
				received.put(md5, 0);
			}
			return ok(upload(size, received.get(md5), domain));
		case 2:
			byte[] buf = partial.get(md5);
			if (f != null) {
				return ok(upload(f.length, f.length, null));
			}
			if (buf == null) {
				return err(FAIL);
			}
			int got = received.get(md5), offset = Integer.parseInt(s(q, "Offset"));
			if (reserved != null && offset == got && got + reserved.length <= buf.length) {
				System.arraycopy(reserved, 0, buf, got, reserved.length);
				got += reserved.length;
				if (got == buf.length && md5(buf).equals(md5)) {
					files.put(md5, buf);
					partial.remove(md5);
				} else if (got == buf.length) {
					got = 0;
				}
				received.put(md5, got);
			}
			return ok(upload(buf.length, got, null));
		case 3:
			return f == null ? err(5002) : ok(map("Size", "" + f.length, "Domain", domain));
		case 4:
			if (f == null) {
				return err(5002);
			}
			int off = Integer.parseInt(s(q, "Offset")), len = Integer.parseInt(s(q, "Length"));
			if (off < 0 || len < 0 || off + len > f.length) {
				return err(5005);
			}
			return new Reply(0, map("Offset", "" + off, "Length", "" + len), Arrays.copyOfRange(f, off, off + len));
		default:
			return null;
		}
	}

	/** The next block the server wants; a pre-upload reply names the transfer port instead of progress. */
	private static Map<String, Object> upload(int size, int got, String domain) {
		Map<String, Object> m = map("Offset", "" + got, "Block", "" + got / BLOCK, "Length", "" + Math.min(BLOCK, size - got));
		if (domain != null) {
			m.put("Domain", domain);
		} else {
			m.put("Total", "" + size);
			m.put("UpBlock", "" + got);
		}
		m.put("Finish", got == size ? "1" : "0");
		return m;
	}

	synchronized byte[] fileBytes(String md5) {
		return files.get(md5.toLowerCase());
	}

	@SuppressWarnings("unchecked")
	private void web(HttpExchange x) throws IOException {
		String path = x.getRequestURI().getPath(), query = x.getRequestURI().getQuery();
		byte[] body = null;
		String type = "application/octet-stream";
		if (path.startsWith("/page/")) {
			Object page = ((Map<String, Object>) data.get("pages")).get(path.substring(6));
			body = page == null ? null : html(str(page));
			type = "text/html; charset=utf-8";
		} else if (path.equals("/recm") && query != null) {
			body = html("推荐尺码 " + query.replace("size=", ""));
			type = "text/html; charset=utf-8";
		} else if (path.startsWith("/file/")) {
			body = fileBytes(path.substring(6).replace(".data", ""));
		} else if (path.startsWith("/update/") && data.get("update") != null) {
			File f = new File(str(((Map<String, Object>) data.get("update")).get("File")));
			body = f.isFile() && f.getName().equals(path.substring(8)) ? Files.readAllBytes(f.toPath()) : null;
		}
		if (body == null) {
			x.sendResponseHeaders(404, -1);
			x.close();
			return;
		}
		x.getResponseHeaders().set("Content-Type", type);
		String range = x.getRequestHeaders().getFirst("Range");
		int from = 0, to = body.length - 1, code = 200;
		if (range != null && range.startsWith("bytes=")) {
			String[] r = range.substring(6).split("-", -1);
			from = Integer.parseInt(r[0].trim());
			to = r[1].trim().isEmpty() ? to : Math.min(to, Integer.parseInt(r[1].trim()));
			code = 206;
			x.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + body.length);
		}
		if (from > to) {
			x.getResponseHeaders().set("Content-Range", "bytes */" + body.length);
			x.sendResponseHeaders(416, -1);
		} else {
			x.sendResponseHeaders(code, "HEAD".equals(x.getRequestMethod()) ? -1 : to - from + 1);
			x.getResponseBody().write(body, from, to - from + 1);
		}
		x.close();
	}

	private static byte[] html(String text) {
		return ("<html><head><meta charset=\"utf-8\"></head><body>" + text + "</body></html>").getBytes(StandardCharsets.UTF_8);
	}

	// ---- helpers shared by the areas ----

	String nextId() {
		return "" + mNextId++;
	}

	long nextUserId() {
		return mNextUserId++;
	}

	Map<String, Object> newUser(long userId) {
		String id = "" + userId;
		Map<String, Object> u = map("UserID", id, "UserType", "1", "Enable", "1");
		users.put(id, u);
		return u;
	}

	static long now() {
		return System.currentTimeMillis() / 1000;
	}

	static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	@SuppressWarnings("unchecked")
	static List<Map<String, Object>> list(Map<String, Object> m, String key) {
		Object v = m.get(key);
		return v == null ? new ArrayList<>() : (List<Map<String, Object>>) v;
	}

	static String str(Object o) {
		return o == null ? "" : String.valueOf(o);
	}

	static String s(Map<String, Object> q, String key) {
		return str(q.get(key)).trim();
	}

	static long l(Object o) {
		String s = str(o);
		return s.isEmpty() ? 0 : (long) Double.parseDouble(s);
	}

	static double d(Object o) {
		String s = str(o);
		return s.isEmpty() ? 0 : Double.parseDouble(s);
	}

	/** The keys the client knows: internal ones start with '_'. */
	static Map<String, Object> out(Map<String, Object> m) {
		Map<String, Object> r = new LinkedHashMap<>();
		for (Map.Entry<String, Object> e : m.entrySet()) {
			if (!e.getKey().startsWith("_")) {
				r.put(e.getKey(), e.getValue());
			}
		}
		return r;
	}

	/**
	 * One page of a list, newest first by key: newer than sKey, older than eKey, at most Count items;
	 * latestKey/oldestKey carry the first and last key of the page ("0" when empty).
	 */
	static Map<String, Object> page(String listKey, List<Map<String, Object>> src, Predicate<Map<String, Object>> filter,
			String key, Map<String, Object> q, String sKey, String eKey, String latestKey, String oldestKey) {
		long start = l(q.get(sKey)), end = l(q.get(eKey));
		long count = q.containsKey("Count") ? l(q.get("Count")) : 20;
		List<Map<String, Object>> items = new ArrayList<>();
		for (Map<String, Object> m : src) {
			long k = l(m.get(key));
			if (filter.test(m) && (start == 0 || k > start) && (end == 0 || k < end)) {
				items.add(m);
			}
		}
		items.sort((a, b) -> Long.compare(l(b.get(key)), l(a.get(key))));
		List<Object> page = new ArrayList<>();
		for (Map<String, Object> m : items.subList(0, (int) Math.min(count, items.size()))) {
			page.add(out(m));
		}
		return map(listKey, page, latestKey, page.isEmpty() ? "0" : str(items.get(0).get(key)),
				oldestKey, page.isEmpty() ? "0" : str(items.get(page.size() - 1).get(key)));
	}

	static String md5(byte[] b) {
		try {
			return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(b)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
