package vcom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import examples.ServidorJRDI.PontoAllRemoto;
import jrdi.api.JRDIClient;
import jrdi.api.JRDIServer;
import jrdi.domain.RemoteDevice;
import jrdi.event.BindRemoteListener;
import stubs.PontoAllREP;
import vcom.device.pontoall.PontoAllDescriptor;
import vcom.device.pontoall.PontoAllImpl;

public class PontoAllVComTest {

	private final BlockingQueue<String> eventos = new LinkedBlockingQueue<String>();

	private void espera(String esperado) throws InterruptedException {
		String evento;
		do {
			evento = eventos.poll(30, TimeUnit.SECONDS);
		} while (evento != null && !evento.equals(esperado));
		assertEquals(esperado, evento);
	}

	/**
	 * A aplicação servidora: vincula o REP como PontoAllRemoto e anota cada bind em eventos.
	 */
	static JRDIServer servidor(BlockingQueue<String> eventos) throws Exception {
		return new JRDIServer(new BindRemoteListener() {
			public Class<?> lookup(String[] args) {
				return PontoAllRemoto.class;
			}

			public void bind(RemoteDevice remoteDevice) {
				eventos.add("bind " + remoteDevice.getDevice().getSerial());
			}

			public void unbind(RemoteDevice remoteDevice, Exception e) {
			}
		}, null);
	}

	@Test(timeout = 120000)
	public void repNaSerialEConectadoAoServidorESaiComAPorta() throws Exception {
		// uma porta que o jssc lista
		String serial = "/dev/ttyUSB" + (100 + ProcessHandle.current().pid() % 800);
		PontoAllREP rep = new PontoAllREP(serial, "00058", "00004000000007", false);
		rep.iniciar();
		int porta;
		try (ServerSocket livre = new ServerSocket(0)) {
			porta = livre.getLocalPort();
		}
		JRDIServer server = servidor(eventos);
		PontoAllVCom vcom = new PontoAllVCom();
		vcom.addListener(new VComListener() {
			public void onConnected(String serialPort, PontoAllDescriptor descriptor) {
				eventos.add("conectado " + serialPort + " " + (descriptor != null ? descriptor.getNumeroFabricacao() : null));
			}

			public void onDisconneted(String serialPort, PontoAllDescriptor descriptor) {
				eventos.add("desconectado " + serialPort + " " + (descriptor != null ? descriptor.getNumeroFabricacao() : null));
			}
		});
		try {
			server.publish(porta);
			vcom.start("localhost", porta);
			espera("conectado " + serial + " 00004000000007");
			espera("bind 00004000000007");
			JRDIClient jrdiClient = vcom.getDevices().get(serial);
			PontoAllImpl pontoAll = (PontoAllImpl) jrdiClient.getLocalDevice();
			assertEquals("PontoAll Bio", pontoAll.getModelo());
			assertEquals(80, pontoAll.getBloqueado());
			assertTrue(jrdiClient.isConnected());

			rep.parar();
			espera("desconectado " + serial + " 00004000000007");
			assertFalse(vcom.getDevices().containsKey(serial));
		} finally {
			vcom.stop();
			server.close();
			rep.parar();
		}
	}
}
