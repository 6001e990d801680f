package evrirel.textessentials.tabs;

import static evrirel.textessentials.GuiTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import com.alexandriasoftware.swing.JSplitButton;
import com.github.evrirel.randy.planetj.PlanetJ;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import evrirel.textessentials.MainGUI;

class WorldMapGenTabTest
{
	@TempDir
	File dir;

	private static void select(WorldMapGenTab tab, Object item)
	{
		onEdt(() -> {
			for(JComboBox<?> c : findAll(tab, JComboBox.class))
			{
				for(int i = 0; i < c.getItemCount(); i++) if(item.equals(c.getItemAt(i))) c.setSelectedIndex(i);
			}
		});
	}

	private static BufferedImage generate(WorldMapGenTab tab, String seed)
	{
		onEdt(() -> MainGUI.INSTANCE._seed.setSelectedItem(seed));
		clearLog();
		click(tab, "Generate");
		waitFor(() -> log().contains("FINIS."), 30000);
		return onEdt(() -> tab.iImage);
	}

	private static int[] pixels(BufferedImage img)
	{
		return img.getRGB(0, 0, img.getWidth(), img.getHeight(), null, 0, img.getWidth());
	}

	@Test
	void generateDrawsThePlanetOfTheSeedAtTheChosenSize()
	{
		WorldMapGenTab tab = openTool("World Map", WorldMapGenTab.class);
		select(tab, WorldMapGenTab._P_MERCATOR);
		BufferedImage a = generate(tab, "planet:0.5");
		assertEquals(256, a.getWidth());
		assertEquals(170, a.getHeight());
		assertArrayEquals(pixels(a), pixels(generate(tab, "planet:0.5")));
		assertFalse(Arrays.equals(pixels(a), pixels(generate(tab, "planet:0.6"))));
	}

	@Test
	void biomeLayerShowsTheLegend()
	{
		WorldMapGenTab tab = openTool("World Map", WorldMapGenTab.class);
		BufferedImage base = generate(tab, "planet:0.5");
		select(tab, WorldMapGenTab._BIOME_MAP);
		waitFor(() -> tab.iImage != base, 10000);
		BufferedImage img = onEdt(() -> tab.iImage);
		int y = 10;
		for(Character c : PlanetJ.biomeText.keySet())
		{
			int w = PlanetJ.biomeText.get(c).length() * 6, black = 0;
			for(int p : img.getRGB(img.getWidth() - w, y, w, 12, null, 0, w))
			{
				if((p & 0xffffff) == 0) black++;
				else assertEquals(PlanetJ.biomeColors.get(c).getRGB(), p, "legend " + c);
			}
			assertTrue(black > 0, "no text for " + c);
			y += 14;
		}
	}

	@Test
	void exportWithMdrSidecarThenImportRegeneratesThatPlanet() throws Exception
	{
		WorldMapGenTab tab = openTool("World Map", WorldMapGenTab.class);
		generate(tab, "planet:0.5");
		File png = new File(dir, "map.png"), mdr = new File(dir, "map.mdr");
		onEdt(() -> findAll(tab, JCheckBox.class).stream().filter((b) -> b.getText().equals(".MDR")).findFirst().get().setSelected(true));
		click(tab, "Export As ...");
		approveChooser(png);
		waitFor(() -> mdr.length() == 8 + 4 * 256 * 128, 10000);
		BufferedImage exported = ImageIO.read(png);
		assertEquals(256, exported.getWidth());

		// Import keeps the file's size whatever resolution is chosen.
		select(tab, 1024);
		clearLog();
		AbstractButton item = button(findAll(tab, JSplitButton.class).get(0).getPopupMenu(), "Import ...");
		SwingUtilities.invokeLater(item::doClick);
		approveChooser(mdr);
		waitFor(() -> log().contains("FINIS."), 30000);
		assertArrayEquals(pixels(exported), pixels(onEdt(() -> tab.iImage)));
	}
}
