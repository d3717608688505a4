/*
 * Frames a payload for the socket: the marker "RD", the payload length as a 4-byte big-endian
 * integer, the payload and an XOR check byte over the payload.
 */
package rdi.core;

import java.nio.ByteBuffer;
import java.util.Arrays;

import rdi.exception.ProtocolException;

public class SecurityLayer {

	private static final int HEADER = 6;

	public static byte[] encode(byte[] payload) {
		return ByteBuffer.allocate(HEADER + payload.length + 1).put((byte) 'R').put((byte) 'D')
				.putInt(payload.length).put(payload).put(check(payload, 0, payload.length)).array();
	}

	/**
	 * @param num bytes read into received, -1 at end of stream
	 * @param buffer bytes of earlier reads of the same frame, or null
	 * @return the payload of the whole frame, or null at end of stream and while the bytes so far
	 *         are only the start of a frame
	 */
	public static byte[] decode(int num, byte[] received, byte[] buffer) throws ProtocolException {
		if (num == -1) {
			return null;
		}
		byte[] frame = received;
		if (buffer != null) {
			frame = append(buffer, received, num);
			num = frame.length;
		}
		if ((num > 0 && frame[0] != 'R') || (num > 1 && frame[1] != 'D')) {
			throw new ProtocolException("Frame inválido");
		}
		if (num < HEADER + 1) {
			return null;
		}
		int length = ByteBuffer.wrap(frame, 2, 4).getInt();
		if (length > num - HEADER - 1) {
			return null;
		}
		if (length != num - HEADER - 1) {
			throw new ProtocolException("Frame inválido: tamanho " + length + ", recebidos " + num);
		}
		if (check(frame, HEADER, length) != frame[num - 1]) {
			throw new ProtocolException("Frame inválido: verificação");
		}
		byte[] payload = new byte[length];
		System.arraycopy(frame, HEADER, payload, 0, length);
		return payload;
	}

	/**
	 * @return the bytes of earlier reads (or none when buffer is null) followed by the num bytes read
	 *         into received
	 */
	public static byte[] append(byte[] buffer, byte[] received, int num) {
		if (buffer == null) {
			return Arrays.copyOf(received, num);
		}
		return ByteBuffer.allocate(buffer.length + num).put(buffer).put(received, 0, num).array();
	}

	private static byte check(byte[] data, int offset, int length) {
		byte check = 0x5A;
		for (int i = offset; i < offset + length; i++) {
			check ^= data[i];
		}
		return check;
	}
}
