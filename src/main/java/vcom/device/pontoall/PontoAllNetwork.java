package vcom.device.pontoall;

import jrdi.annotation.RemoteObject;

/**
 * Configurações de rede do AdaptadorTCPIP.
 */
@RemoteObject
public class PontoAllNetwork {
}
