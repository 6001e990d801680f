package evrirel.textessentials.tabs.rand;

import static evrirel.textessentials.GuiTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.border.TitledBorder;

import org.junit.jupiter.api.Test;

class DiceLayoutTest
{
	// Bounds of the titled panels in the Dice tab's grid, by title, after a layout.
	static Map<String, Rectangle> panels(Container view)
	{
		view.doLayout();
		Map<String, Rectangle> m = new HashMap<>();
		for (Component c : view.getComponents())
		{
			if (((JComponent) c).getBorder() instanceof TitledBorder t) m.put(t.getTitle(), c.getBounds());
		}
		return m;
	}

	@Test
	void constraintsPlacePanelsAndNextFillsRowByRow()
	{
		DiceTab tab = openTool("Dice", DiceTab.class);
		Map<String, Rectangle> p = onEdt(() -> panels(tab.viewPanel));
		Rectangle quick = p.get("Quick Dice"), og = p.get("OutGunned/SnakeEyes/Pairs/Variants"),
			od6 = p.get("Open D6 Classic/Legend/Mythic/Variants"), fudge = p.get("Fudge & FATE"),
			ley = p.get("Leyenda"), rk = p.get("Roll & Keep");
		// rows 2, 3, 4, 5, 6 from top to bottom, whatever the order of the add calls
		assertTrue(quick.y < og.y && og.y < od6.y && od6.y < fudge.y && fudge.y < rk.y, p.toString());
		// spanning panels take both columns, Fudge and Leyenda one each on the same row
		assertEquals(od6.x, fudge.x);
		assertEquals(fudge.y, ley.y);
		assertEquals(od6.x + od6.width, ley.x + ley.width);
		assertTrue(fudge.x + fudge.width <= ley.x && fudge.width > od6.width / 3, p.toString());

		// Quick Dice: 10 columns filled by next(); the 11th component starts the second row
		Component[] q = onEdt(() -> {
			Container c = (Container) tab.viewPanel.getComponent(2);
			c.doLayout();
			return c.getComponents();
		});
		assertEquals(q[0].getY(), q[9].getY());
		assertTrue(q[0].getX() < q[1].getX() && q[8].getX() < q[9].getX());
		assertEquals(q[0].getX(), q[10].getX());
		assertTrue(q[10].getY() >= q[0].getY() + q[0].getHeight());
	}
}
