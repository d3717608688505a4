package vcom.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class PreferencesTest {

	@Test
	public void guardaValoresEntreInstancias() {
		String arquivo = "teste-" + System.nanoTime() + ".preferences";
		Preferences p = new Preferences(arquivo);
		p.put("host", "localhost");
		p.put("port", 12000);
		p.put("background", true);

		Preferences lida = new Preferences(arquivo);
		assertEquals("localhost", lida.get("host"));
		assertEquals(12000, lida.get("port"));
		assertEquals(Boolean.TRUE, lida.get("background"));
		assertNull(lida.get("interf"));
	}
}
