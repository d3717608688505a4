package vcom.device.pontoall;

/**
 * Listener de eventos do PontoAll.
 */
public interface PontoAllListener {
	
    /**
     * Evento disparado quando o PontoAll é fechado.
     */
    public void onClosePontoAll(PontoAllImpl p);

}
