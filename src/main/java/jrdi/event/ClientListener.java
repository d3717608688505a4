package jrdi.event;

import jrdi.api.JRDIClient;

/**
 * Eventos da conexão do JRDIClient com o servidor.
 */
public interface ClientListener {

	public void onOpenServer(JRDIClient jrdiClient);

	public void onCloseServer(JRDIClient jrdiClient);
}
