package vcom;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.OutputStream;
import java.io.PrintStream;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * Janela que mostra o que o programa escreve em System.out e System.err,
 * sem deixar de escrever no terminal.
 */
public class ShowConsole extends JFrame {

	private static final long serialVersionUID = 1L;

	private final JTextArea texto = new JTextArea();
	private final PrintStream outAnterior = System.out;
	private final PrintStream errAnterior = System.err;

	public ShowConsole() {
		super("Console");
		texto.setEditable(false);
		getContentPane().add(new JScrollPane(texto));
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setSize(600, 400);
		setLocationRelativeTo(null);

		System.setOut(new PrintStream(new Saida(outAnterior), true));
		System.setErr(new PrintStream(new Saida(errAnterior), true));

		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosed(WindowEvent e) {
				System.setOut(outAnterior);
				System.setErr(errAnterior);
			}
		});

		setVisible(true);
	}

	private class Saida extends OutputStream {
		private final PrintStream anterior;

		Saida(PrintStream anterior) {
			this.anterior = anterior;
		}

		@Override
		public void write(int b) {
			write(new byte[] { (byte) b }, 0, 1);
		}

		@Override
		public void write(byte[] b, int off, int len) {
			anterior.write(b, off, len);
			final String s = new String(b, off, len);
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					texto.append(s);
					texto.setCaretPosition(texto.getDocument().getLength());
				}
			});
		}
	}
}
