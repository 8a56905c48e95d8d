/*
 * Opens a second raw connection to the master and speaks its framed protocol directly. It is used
 * as another player hosting a server that the client under test can join. Every frame is a VarInt
 * length followed by a body of the packet ID (a VarInt) and its fields. The constructor sends
 * packet 0 and waits for packet 0 in reply, so register and expect are only used after that
 * exchange. close sends packet 6 before closing the socket.
 */
package de.velveria.OakNetLink.network;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.Arrays;

import de.velveria.OakNetLink.utils.McPacketInDecoder;
import de.velveria.OakNetLink.utils.McPacketOutEncoder;

/** Another mod connection to the master, speaking the protocol frame by frame. */
class FakeHost implements AutoCloseable {
	private final Socket socket;
	private final DataInputStream in;

	FakeHost(String name) throws IOException {
		// The master is expected on the loopback address at this fixed port.
		socket = new Socket("127.0.0.1", 15342);
		in = new DataInputStream(socket.getInputStream());
		// The login packet carries a UUID string, the player name and one further byte; the
		// constructor blocks until the master answers with ID 0.
		send(0, McPacketOutEncoder.encodeString("00000000-0000-0000-0000-000000000000"), McPacketOutEncoder.encodeString(name), new byte[] { 6 });
		expect(0);
	}

	/**
	 * The body is the ID followed by the parts in order, and its length is sent first. For
	 * example, send(6) has a one-byte body 6, so the bytes 1, 6 go out.
	 */
	void send(int id, byte[]... parts) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		body.write(McPacketOutEncoder.encodeVarInt(id));
		for (byte[] part : parts) {
			body.write(part);
		}
		socket.getOutputStream().write(McPacketOutEncoder.encodeVarInt(body.size()));
		socket.getOutputStream().write(body.toByteArray());
	}

	/** registers a server and returns its proxy port */
	int register(String serverName, String password) throws IOException {
		// The VarInt flag tells the master whether a password follows; a null password sends 0 and
		// no password field.
		byte[] flag = McPacketOutEncoder.encodeVarInt(password == null ? 0 : 1);
		byte[] pass = password == null ? new byte[0] : McPacketOutEncoder.encodeString(password);
		send(3, McPacketOutEncoder.encodeString(serverName), McPacketOutEncoder.encodeVarInt(4), McPacketOutEncoder.encodeVarInt(490), flag, pass);
		// The master replies with packet 3, whose first VarInt is the proxy port.
		return McPacketInDecoder.decodeVarInt(expect(3))[0];
	}

	/** the body of the next packet, which must have this ID */
	byte[] expect(int id) throws IOException {
		// decodeVarInt is given the stream for the frame length and the frame bytes for the ID.
		// Its second element is used as the offset at which the body starts.
		byte[] frame = new byte[McPacketInDecoder.decodeVarInt(in)[0]];
		in.readFully(frame);
		int[] got = McPacketInDecoder.decodeVarInt(frame);
		// Any other ID ends the read with an IOException, and the frame is still consumed.
		if (got[0] != id) {
			throw new IOException("expected packet " + id + ", got " + got[0]);
		}
		return Arrays.copyOfRange(frame, got[1], frame.length);
	}

	@Override
	public void close() throws IOException {
		// Packet 6 is sent only while the socket is open, so calling close twice sends nothing
		// more.
		if (!socket.isClosed()) {
			send(6);
			socket.close();
		}
	}
}
