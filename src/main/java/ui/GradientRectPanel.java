package ui;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

/**
 * Content pane that paints a vertical gradient over its whole area, behind the non-opaque panels
 * laid on it.
 */
public class GradientRectPanel extends JPanel {

	@Override
	protected void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D) g;
		g2.setPaint(new GradientPaint(0, 0, Color.WHITE, 0, getHeight(), new Color(190, 205, 225)));
		g2.fillRect(0, 0, getWidth(), getHeight());
	}
}
