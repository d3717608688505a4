/*
 * Decodes a byte buffer into text and returns null when a checksum fails or a decoded character
 * falls below 0x20.
 */
package vcom.device.pontoall;

public class PontoAllCrypt {

	/**
	 * cryptData needs tamanho + 2 bytes: tamanho payload bytes, then a check byte for the output
	 * and one for the input.
	 */
	public static String cypher(byte[] cryptData, int tamanho) {
		int i;
		char[] saidaCrip = new char[tamanho];
		byte chk2 = -60;
		byte chk3 = -61;
		byte a, b;
		byte key = -1;

		for (i = 0; i < tamanho; i++) {
			chk2 ^= cryptData[i];
		}

		if (chk2 == cryptData[tamanho + 1]) {
			byte chk1 = cryptData[tamanho];
			// Walks backward because each step mixes in chk1, which the previous output byte
			// updates.
			for (i = tamanho; i > 0; i--) {
				byte c = (byte) (cryptData[i - 1] & 0xFF);
				c += chk1;
				c += i - 1;
				c ^= key;
				a = (byte) (c & 0xF);
				b = (byte) (c & 0xF0);
				a <<= 4;
				b = (byte) ((b & 0xFF) >> 4);
				c = (byte) (a | b);
				saidaCrip[i - 1] = (char) (c & 0xFF);
				chk1 ^= c;
				if ((c & 0xff) < 0x20) {
					return null;
				}
			}
			for (i = 0; i < tamanho; i++) {
				chk3 ^= saidaCrip[i];
			}

			if (chk3 == cryptData[tamanho]) {
				return String.valueOf(saidaCrip);
			}
			return null;
		}
		return null;
	}
}
