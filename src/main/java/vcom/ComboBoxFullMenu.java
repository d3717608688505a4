package vcom;

import java.awt.Dimension;

import javax.swing.JComboBox;

/**
 * Combo cuja lista aberta tem a largura do texto mais longo,
 * mantendo o tamanho do combo na tela.
 */
public class ComboBoxFullMenu<E> extends JComboBox<E> {

	private static final long serialVersionUID = 1L;

	private boolean layingOut = false;

	@Override
	public void doLayout() {
		try {
			layingOut = true;
			super.doLayout();
		} finally {
			layingOut = false;
		}
	}

	@Override
	public Dimension getSize() {
		Dimension dim = super.getSize();
		if (!layingOut)
			dim.width = Math.max(dim.width, getPreferredSize().width);
		return dim;
	}
}
