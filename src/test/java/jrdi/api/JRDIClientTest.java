package jrdi.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import examples.ServidorJRDI.CaixaDeSaida;
import examples.ServidorJRDI.PontoAllRemoto;
import jrdi.domain.RemoteDevice;
import jrdi.event.BindRemoteListener;
import jrdi.event.ClientListener;
import jrdi.exception.DeviceException;
import stubs.PontoAllREP;
import vcom.device.pontoall.Funcionario;
import vcom.device.pontoall.PontoAllException;
import vcom.device.pontoall.PontoAllImpl;

public class JRDIClientTest {

	private final BlockingQueue<Object> eventos = new LinkedBlockingQueue<Object>();

	private final List<Object> vistos = new ArrayList<Object>();

	/**
	 * Espera o evento, guardando os que chegam antes dele.
	 */
	private Object espera(String esperado) throws InterruptedException {
		while (true) {
			for (Object evento : vistos) {
				if (evento.toString().startsWith(esperado)) {
					vistos.remove(evento);
					return evento;
				}
			}
			Object evento = eventos.poll(20, TimeUnit.SECONDS);
			if (evento == null) {
				fail("sem evento " + esperado + ": " + vistos);
			}
			vistos.add(evento);
		}
	}

	/**
	 * Espera a caixa de saída esvaziar e a interface ficar livre em duas verificações seguidas:
	 * o envio ainda faz uma rodada (com o lock) logo após o bind e após remove/resultError, e uma
	 * chamada síncrona nesse instante é recusada.
	 */
	private static void esperaEntrega(CaixaDeSaida caixa, RemoteDevice remoto) throws InterruptedException {
		for (int i = 0, livres = 0; i < 100 && livres < 2; i++) {
			livres = caixa.getAll(remoto).isEmpty() && !remoto.isLock() ? livres + 1 : 0;
			Thread.sleep(50);
		}
	}

	@Test(timeout = 120000)
	public void servidorChamaORepAtravesDoJRDIClient() throws Exception {
		PontoAllREP rep = new PontoAllREP("/tmp/jrdi-teste-rep", "00058", "00004000000042", false);
		rep.iniciar();
		int porta;
		try (ServerSocket livre = new ServerSocket(0)) {
			porta = livre.getLocalPort();
		}
		CaixaDeSaida caixa = new CaixaDeSaida() {
			@Override
			public synchronized void resultError(RemoteDevice remoteDevice, DeviceException e, long id) {
				super.resultError(remoteDevice, e, id);
				eventos.add("erro " + e.getCode());
			}
		};
		JRDIServer server = new JRDIServer(new BindRemoteListener() {
			public Class<?> lookup(String[] args) {
				return "PontoAll".equals(args[0]) ? PontoAllRemoto.class : null;
			}

			public void bind(RemoteDevice remoteDevice) {
				eventos.add(remoteDevice);
			}

			public void unbind(RemoteDevice remoteDevice, Exception e) {
				eventos.add("unbind " + remoteDevice.getDevice().getSerial());
			}
		}, caixa);
		JRDIClient client = null;
		try {
			server.publish(porta);
			// como o ComManager: identifica o REP, fecha a porta e conecta ao servidor
			PontoAllImpl impl = new PontoAllImpl("/tmp/jrdi-teste-rep");
			impl.conectar();
			impl.desconectar();
			client = new JRDIClient(impl, "localhost", porta, 100);
			client.addListener(new ClientListener() {
				public void onOpenServer(JRDIClient jrdiClient) {
					eventos.add("open");
				}

				public void onCloseServer(JRDIClient jrdiClient) {
					eventos.add("close");
				}
			});
			client.startConnection();
			PontoAllRemoto remoto = (PontoAllRemoto) espera("PontoAllRemoto");
			esperaEntrega(caixa, remoto);
			assertTrue(client.isConnected());
			assertEquals("00004000000042", remoto.getDevice().getSerial());
			assertEquals("00004000000042", remoto.getDescriptor().getNumeroFabricacao());

			try {
				remoto.getTotais();
				fail("porta fechada");
			} catch (DeviceException e) {
				assertEquals(PontoAllException.E.DESCONECTADO.code, e.getCode());
			}
			remoto.conectar();
			assertTrue(remoto.isConectado());
			try {
				remoto.capturaOptico("012345678901");
				fail("modelo biométrico sem leitor óptico");
			} catch (DeviceException e) {
				assertEquals(PontoAllException.E.LEITOR_INVALIDO.code, e.getCode());
			}

			Funcionario funcionario = new Funcionario();
			funcionario.setPis("012345678901");
			funcionario.setNome("Maria");
			remoto.addFuncionario(funcionario);
			esperaEntrega(caixa, remoto);
			assertTrue(caixa.getAll(remoto).isEmpty());
			assertEquals("Maria", remoto.getFuncionarios().get(0).getNome());
			assertEquals(1, remoto.getTotais().getColaboradores());
			// uma digital maior que uma leitura do socket vai e volta inteira
			byte[] digital = new byte[2000];
			new Random(7).nextBytes(digital);
			remoto.setDigital(9, "012345678901", digital);
			esperaEntrega(caixa, remoto);
			assertArrayEquals(digital, remoto.getDigital(9));
			remoto.addFuncionario(funcionario);
			espera("erro " + PontoAllException.E.CADASTRO_EXISTE.code);
			esperaEntrega(caixa, remoto);
			// numa interface elevada a chamada assíncrona é feita na hora
			((PontoAllRemoto) JRDIFactory.upLevel(remoto)).delFuncionario("012345678901");
			assertEquals(0, remoto.getTotais().getColaboradores());

			remoto.close();
			espera("unbind 00004000000042");
			espera("close");
			assertFalse(client.isConnected());
			assertFalse(remoto.isConnected());
		} finally {
			if (client != null) {
				client.close();
			}
			server.close();
			rep.parar();
		}
	}
}
