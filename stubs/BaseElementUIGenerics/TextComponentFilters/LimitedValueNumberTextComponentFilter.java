/*
 * Stand-in for the author's generic UI library (BaseElementUIGenerics), which no package registry
 * serves. Written from its one caller: it limits a text component to a whole number in a range.
 */
package BaseElementUIGenerics.TextComponentFilters;

import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;
import javax.swing.text.JTextComponent;

/**
 * Installs itself on the component's document: an insert or replace goes through only when the
 * resulting text is empty or a whole number from min to max.
 */
public class LimitedValueNumberTextComponentFilter extends DocumentFilter {

	private final long min;
	private final long max;

	public LimitedValueNumberTextComponentFilter(JTextComponent component, long min, long max) {
		this.min = min;
		this.max = max;
		((AbstractDocument) component.getDocument()).setDocumentFilter(this);
	}

	@Override
	public void insertString(FilterBypass fb, int offset, String text, AttributeSet attr) throws BadLocationException {
		replace(fb, offset, 0, text, attr);
	}

	@Override
	public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs) throws BadLocationException {
		String current = fb.getDocument().getText(0, fb.getDocument().getLength());
		String result = current.substring(0, offset) + (text == null ? "" : text) + current.substring(offset + length);
		if (accepts(result)) {
			fb.replace(offset, length, text, attrs);
		}
	}

	private boolean accepts(String text) {
		if (text.isEmpty()) {
			return true;
		}
		if (!text.matches("[0-9]{1,18}")) {
			return false;
		}
		long value = Long.parseLong(text);
		return value >= min && value <= max;
	}
}
