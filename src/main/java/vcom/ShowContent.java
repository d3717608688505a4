package vcom;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class ShowContent extends JFrame {

	private static final long serialVersionUID = 1L;

	public ShowContent(String title, String content) {
		super(title);
		JTextArea texto = new JTextArea(content);
		texto.setEditable(false);
		getContentPane().add(new JScrollPane(texto));
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setSize(400, 300);
		setLocationRelativeTo(null);
		setVisible(true);
	}
}
