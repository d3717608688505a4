/*
 * Pairs a serial port name with the client and device object found on it, and renders a one-line
 * status label for the pair. Identity rests on the port name alone: equals and hashCode ignore the
 * client and device, so collections treat two models on the same port as the same entry.
 */
package vcom;

import jrdi.api.JRDIClient;

import vcom.device.pontoall.PontoAllImpl;

public class REPModel {
	private String serialPortName;
	private JRDIClient jrdiClient;
	private PontoAllImpl pontoAllImpl;

	public REPModel(String serialPortName, JRDIClient jrdiClient, PontoAllImpl pontoAllImpl) {
		super();
		this.serialPortName = serialPortName;
		this.jrdiClient = jrdiClient;
		this.pontoAllImpl = pontoAllImpl;
	}

	public JRDIClient getJrdiClient() {
		return jrdiClient;
	}

	public void setJrdiClient(JRDIClient jrdiClient) {
		this.jrdiClient = jrdiClient;
	}

	public PontoAllImpl getPontoAllImpl() {
		return pontoAllImpl;
	}

	public void setPontoAllImpl(PontoAllImpl pontoAllImpl) {
		this.pontoAllImpl = pontoAllImpl;
	}

	public String getSerialPortName() {
		return serialPortName;
	}

	public void setSerialPortName(String serialPortName) {
		this.serialPortName = serialPortName;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((serialPortName == null) ? 0 : serialPortName.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		REPModel other = (REPModel) obj;
		if (serialPortName == null) {
			if (other.serialPortName != null)
				return false;
		} else if (!serialPortName.equals(other.serialPortName))
			return false;
		return true;
	}

	@Override
	public String toString() {
		// Requires both pontoAllImpl and jrdiClient to be set. The label reads the port name from
		// the device object, not from this model's own field.
		String modelo = pontoAllImpl.getModelo();

		String bloqueado = "";
		// Lock status 0 and 80 add nothing, 10 and 11 add a reason, and any other value is shown
		// in hex; for example, 31 gives " (0x1f)".
		switch (pontoAllImpl.getBloqueado()) {
		case 0:
		case 80:
			bloqueado = "";
			break;
		case 10:
			bloqueado = " (bloqueado chave)";
			break;
		case 11:
			bloqueado = " (bloqueado bateria)";
			break;
		default:
			bloqueado = " (0x" + Integer.toHexString(pontoAllImpl.getBloqueado()) + ")";
		}

		// Without a model name, only the port is shown, as in "( COM3 ):".
		return modelo != null ? "( " + pontoAllImpl.getSerialPortName() + " ): " + modelo + " - "
				+ pontoAllImpl.getSerial() + bloqueado + (this.jrdiClient.isConnected() ? " \"Conectado\"" : " ")
				: "( " + pontoAllImpl.getSerialPortName() + " ):";
	}
}
