/*
 * Checks that packets built by PacketFactory and turned into bytes come back intact when
 * TcpClient.receivePacket reads them from a real socket. frame builds the wire bytes with an AES
 * key and IV from CipherFactory. receive serves chosen byte chunks from a local ServerSocket on a
 * background thread and collects parsed packets until it has the requested count. The tests cover
 * two packets in one write, a head with a wrong flag, and a packet whose successor's head is split
 * across two reads.
 */
package com.selvolor.common.cc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.fasterxml.jackson.core.JsonGenerator;
import com.selvolor.common.cc.connector.TcpClient;
import com.selvolor.common.cc.data.entity.Packet;
import com.selvolor.common.cc.data.worker.CipherFactory;
import com.selvolor.common.cc.data.worker.PacketFactory;
import com.selvolor.common.core.Func;
import com.selvolor.common.data.entity.Command;
import com.selvolor.common.data.exception.InvalidPacketException;
import com.selvolor.common.enums.CipherType;
import com.selvolor.common.enums.DeviceType;
import com.selvolor.common.util.JsonUtil;

import java.io.OutputStream;
import java.io.StringWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class PacketTest {

	/** Frames a packet the way TcpClient.sendPacket does. */
	private static byte[] frame(Command command, int sessionId, String body, byte[] reserved) throws Exception {
		// Cipher and device type are fixed, so the tests vary only command, session id, body and
		// reserved bytes; reserved may be null, as the first frame passes it.
		Packet packet = PacketFactory.createPacket(CipherType.AES, DeviceType.Android_Phone, command, sessionId, body, reserved);
		// The AES key and IV are set before toBytes is called, since toBytes produces the bytes
		// that go on the wire.
		packet.setSecretKey(CipherFactory.getSecretKey(CipherType.AES));
		packet.setIV(CipherFactory.getIV(CipherType.AES));
		return packet.toBytes();
	}

	/** Serves the bytes (each part in a write of its own, half a second apart) and parses them with TcpClient.receivePacket. */
	private static List<Packet> receive(final int count, final byte[]... writes) throws Exception {
		// Port 0 lets the system pick a free port, which the client reads back through
		// getLocalPort.
		final ServerSocket server = new ServerSocket(0);
		new Thread() {
			@Override
			public void run() {
				try {
					Socket socket = server.accept();
					OutputStream out = socket.getOutputStream();
					for (int i = 0; i < writes.length; i++) {
						// The first chunk goes out at once and each later one 500 ms after the one
						// before, so the reader sees the data arrive in separate pieces.
						Thread.sleep(i == 0 ? 0 : 500);
						out.write(writes[i]);
						out.flush();
					}
					// The socket stays open two seconds after the last write, leaving the client
					// time to finish reading before the connection ends.
					Thread.sleep(2000);
					socket.close();
				} catch (Exception e) {
				}
			}
		}.start();
		TcpClient client = new TcpClient("127.0.0.1", server.getLocalPort());
		final List<Packet> packets = new ArrayList<Packet>();
		try {
			client.connect();
			// The callback returns true while fewer than count packets are collected; with count 2
			// the first call returns true and the second returns false.
			client.receivePacket(new Func().new One<Packet, Boolean>() {
				@Override
				public Boolean invoke(Packet packet) {
					packets.add(packet);
					return packets.size() < count;
				}
			});
		} finally {
			// Closing in finally frees the socket and port even when receivePacket throws, which
			// wrongHeadFlagIsRejected relies on.
			client.close();
			server.close();
		}
		return packets;
	}

	@Test
	public void aesFramesRoundTripThroughTcpClient() throws Exception {
		StringWriter sw = new StringWriter();
		JsonGenerator jg = JsonUtil.createJsonGenerator(sw);
		jg.writeStartObject();
		jg.writeStringField("Ticket", "票据-42");
		jg.writeEndObject();
		jg.close();
		// The body carries non-ASCII text written by Jackson, so multi-byte characters must
		// survive encryption and framing.
		byte[] first = frame(new Command((byte) 3, (short) 2), 7, sw.toString(), null);
		byte[] second = frame(new Command((byte) 15, (short) 4), 8, "{}", new byte[] {1, 2, 3});
		// Both frames are joined into one write, so one arrival can hold two whole packets.
		byte[] wire = new byte[first.length + second.length];
		System.arraycopy(first, 0, wire, 0, first.length);
		System.arraycopy(second, 0, wire, first.length, second.length);

		List<Packet> packets = receive(2, wire);

		assertEquals(2, packets.size());
		Packet packet = packets.get(0);
		assertEquals(CipherType.AES, packet.getHead().getCipherType());
		assertEquals(DeviceType.Android_Phone, packet.getHead().getDeviceType());
		assertEquals(new Command((byte) 3, (short) 2), packet.getHead().getCommand());
		assertEquals(7, packet.getHead().getSessionId());
		assertEquals(0, packet.getHead().getErrorCode());
		Map<?, ?> body = JsonUtil.getJsonObjectMapper().readValue(packet.getBody().getContent(), Map.class);
		assertEquals("票据-42", body.get("Ticket"));
		assertEquals(8, packets.get(1).getHead().getSessionId());
		assertEquals("{}", packets.get(1).getBody().getContent());
		assertArrayEquals(new byte[] {1, 2, 3}, packets.get(1).getReservedArea().getData());
	}

	@Test(expected = InvalidPacketException.class)
	public void wrongHeadFlagIsRejected() throws Exception {
		// Only three bytes are sent: the flag 'X','K' and Packet.HEAD_LENGTH; the test expects
		// InvalidPacketException from receivePacket.
		receive(1, new byte[] {'X', 'K', Packet.HEAD_LENGTH});
	}

	@Test
	public void packetFollowedByStartOfNextHeadIsAccepted() throws Exception {
		byte[] first = frame(new Command((byte) 3, (short) 2), 7, "{}", null);
		byte[] second = frame(new Command((byte) 3, (short) 2), 8, "{}", null);
		// one read brings the first packet and two bytes of the next head, the next read the rest
		byte[] part1 = Arrays.copyOf(first, first.length + 2);
		System.arraycopy(second, 0, part1, first.length, 2);
		// The second chunk starts two bytes into the second frame, so the two chunks together are
		// exactly the first frame followed by the second.
		List<Packet> packets = receive(2, part1, Arrays.copyOfRange(second, 2, second.length));
		assertEquals(8, packets.get(1).getHead().getSessionId());
	}
}
