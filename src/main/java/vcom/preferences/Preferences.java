package vcom.preferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;

public class Preferences {

	private File arquivo;
	private HashMap<String, Object> valores = new HashMap<String, Object>();

	@SuppressWarnings("unchecked")
	public Preferences(String fileName) {
		arquivo = new File(System.getProperty("user.home"), fileName);
		if (arquivo.exists()) {
			try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(arquivo))) {
				valores = (HashMap<String, Object>) in.readObject();
			} catch (Exception e) {
				System.out.println("Falha ao ler preferências " + arquivo + ": " + e);
			}
		}
	}

	public synchronized Object get(String key) {
		return valores.get(key);
	}

	public synchronized void put(String key, Object value) {
		if (value == null)
			valores.remove(key);
		else
			valores.put(key, value);

		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(arquivo))) {
			out.writeObject(valores);
		} catch (Exception e) {
			System.out.println("Falha ao gravar preferências " + arquivo + ": " + e);
		}
	}
}
