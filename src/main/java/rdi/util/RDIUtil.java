/*
 * Packs a list of byte arrays into one payload and back: a count, then each array as its length
 * followed by its bytes, all lengths as 4-byte big-endian integers.
 */
package rdi.util;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import rdi.exception.ProtocolException;

public class RDIUtil {

	public static byte[] pack(List<byte[]> list) {
		int size = 4;
		for (byte[] b : list) {
			size += 4 + b.length;
		}
		ByteBuffer buffer = ByteBuffer.allocate(size).putInt(list.size());
		for (byte[] b : list) {
			buffer.putInt(b.length).put(b);
		}
		return buffer.array();
	}

	public static List<byte[]> unpack(byte[] data) throws ProtocolException {
		try {
			ByteBuffer buffer = ByteBuffer.wrap(data);
			int count = buffer.getInt();
			if (count < 0 || count > data.length) {
				throw new ProtocolException("Pacote inválido: " + count + " elementos");
			}
			List<byte[]> list = new ArrayList<byte[]>(count);
			for (int i = 0; i < count; i++) {
				byte[] b = new byte[buffer.getInt()];
				buffer.get(b);
				list.add(b);
			}
			if (buffer.hasRemaining()) {
				throw new ProtocolException("Pacote inválido: bytes excedentes");
			}
			return list;
		} catch (BufferUnderflowException | IllegalArgumentException | NegativeArraySizeException e) {
			throw new ProtocolException("Pacote inválido: " + e);
		}
	}

	/**
	 * A request holding only the command code, encoded as JRDIUtil encodes an Integer.
	 */
	public static List<byte[]> makeSimpleRequest(int code) {
		List<byte[]> list = new ArrayList<byte[]>();
		list.add(ByteBuffer.allocate(5).put((byte) 1).putInt(code).array());
		return list;
	}
}
