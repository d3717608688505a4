package jrdi.domain;

import java.net.InetAddress;

/**
 * Interface de rede: o endereço local (null para automático), o nome e o texto exibido.
 */
public class NI {

	private InetAddress inetAddress;
	private String name;
	private String displayName;

	public NI(InetAddress inetAddress, String name, String displayName) {
		this.inetAddress = inetAddress;
		this.name = name;
		this.displayName = displayName;
	}

	public InetAddress getInetAddress() {
		return inetAddress;
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return displayName;
	}
}
