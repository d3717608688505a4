package vcom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.net.ServerSocket;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import org.junit.Assume;
import org.junit.Test;

import jrdi.api.JRDIServer;
import stubs.PontoAllREP;
import vcom.preferences.VcomPreferences;

public class PontoAllVCom_MainTest {

	private volatile boolean foraDaThreadDeEventos;

	private static <T extends Component> T procura(Container c, Class<T> tipo, String texto) {
		for (Component filho : c.getComponents()) {
			if (tipo.isInstance(filho) && (texto == null || texto.equals(((AbstractButton) filho).getText()))) {
				return tipo.cast(filho);
			}
			T achado = filho instanceof Container ? procura((Container) filho, tipo, texto) : null;
			if (achado != null) {
				return achado;
			}
		}
		return null;
	}

	/**
	 * Espera até que a linha da porta, lida na thread de eventos, seja a esperada (null: nenhuma linha).
	 */
	private static void esperaLinha(ListModel<REPModel> modelo, String porta, String esperada) throws Exception {
		String linha = "";
		for (int i = 0; i < 300 && !String.valueOf(esperada).equals(linha); i++) {
			Thread.sleep(100);
			FutureTask<String> leitura = new FutureTask<String>(() -> {
				for (int j = 0; j < modelo.getSize(); j++) {
					if (modelo.getElementAt(j).getSerialPortName().equals(porta)) {
						return modelo.getElementAt(j).toString();
					}
				}
				return "null";
			});
			EventQueue.invokeAndWait(leitura);
			linha = leitura.get();
		}
		assertEquals(String.valueOf(esperada), linha);
	}

	@Test(timeout = 120000)
	public void iniciarListaORepConectadoEOTiraQuandoAPortaSai() throws Exception {
		Assume.assumeFalse("a janela precisa de um display", GraphicsEnvironment.isHeadless());
		String serial = "/dev/ttyUSB" + (900 + ProcessHandle.current().pid() % 99);
		PontoAllREP rep = new PontoAllREP(serial, "00058", "00004000000008", false);
		rep.iniciar();
		int porta;
		try (ServerSocket livre = new ServerSocket(0)) {
			porta = livre.getLocalPort();
		}
		JRDIServer server = PontoAllVComTest.servidor(new LinkedBlockingQueue<String>());
		VcomPreferences.setHost("localhost");
		VcomPreferences.setPort(porta);
		VcomPreferences.setBackground(false);
		FutureTask<PontoAllVCom_Main> criacao = new FutureTask<PontoAllVCom_Main>(PontoAllVCom_Main::new);
		EventQueue.invokeAndWait(criacao);
		criacao.get();
		JFrame janela = null;
		for (Frame f : Frame.getFrames()) {
			if (f.getTitle().equals("PontoAll VCom " + PontoAllVCom.VERSION)) {
				janela = (JFrame) f;
			}
		}
		AbstractButton iniciar = procura(janela.getContentPane(), AbstractButton.class, "Iniciar");
		@SuppressWarnings("unchecked")
		ListModel<REPModel> modelo = procura(janela.getContentPane(), JList.class, null).getModel();
		// o modelo da lista é do Swing: só a thread de eventos o altera
		modelo.addListDataListener(new ListDataListener() {
			public void intervalAdded(ListDataEvent e) {
				foraDaThreadDeEventos |= !EventQueue.isDispatchThread();
			}

			public void intervalRemoved(ListDataEvent e) {
				foraDaThreadDeEventos |= !EventQueue.isDispatchThread();
			}

			public void contentsChanged(ListDataEvent e) {
				foraDaThreadDeEventos |= !EventQueue.isDispatchThread();
			}
		});
		try {
			server.publish(porta);
			EventQueue.invokeAndWait(iniciar::doClick);
			esperaLinha(modelo, serial, "( " + serial + " ): PontoAll Bio - 00004000000008 \"Conectado\"");
			rep.parar();
			esperaLinha(modelo, serial, null);
			EventQueue.invokeAndWait(iniciar::doClick);
			assertEquals("Iniciar", iniciar.getText());
			assertEquals(0, modelo.getSize());
			assertFalse("lista alterada fora da thread de eventos", foraDaThreadDeEventos);
		} finally {
			if (iniciar.getText().equals("Parar")) {
				EventQueue.invokeAndWait(iniciar::doClick);
			}
			janela.dispose();
			server.close();
			rep.parar();
		}
	}
}
