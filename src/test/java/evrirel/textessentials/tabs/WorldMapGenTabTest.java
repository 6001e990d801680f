/*
 * Tests the World Map tab end to end: one seed draws the same planet every time and another seed
 * draws a different one, the biome layer paints a legend, and exporting with .MDR and .TER
 * sidecars then importing the .mdr redraws the exported image. Each run sets the seed in the main
 * window, clicks Generate and waits for FINIS. in the log, then reads the tab's iImage.
 */
package evrirel.textessentials.tabs;

import static evrirel.textessentials.GuiTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import com.alexandriasoftware.swing.JSplitButton;
import com.github.evrirel.randy.planetj.PlanetJ;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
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
				// Sets every combo box that holds the item, so a value picks its box without the
				// box being named.
				for(int i = 0; i < c.getItemCount(); i++) if(item.equals(c.getItemAt(i))) c.setSelectedIndex(i);
			}
		});
	}

	private static BufferedImage generate(WorldMapGenTab tab, String seed)
	{
		onEdt(() -> MainGUI.INSTANCE._seed.setSelectedItem(seed));
		clearLog();
		click(tab, "Generate");
		// The log is cleared before the click, so the FINIS. found belongs to this run.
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
		// The size expected for the Mercator projection at the resolution the tab starts with.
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
		// Legend rows start at y = 10 and are 14 px apart, 12 px high and 6 px per character wide,
		// flush with the right edge. Every pixel there must be text black or the biome's colour,
		// with alpha ignored.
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
		File png = new File(dir, "map.png"), mdr = new File(dir, "map.mdr"), ter = new File(dir, "map.ter");
		onEdt(() -> findAll(tab, JCheckBox.class).stream().filter((b) -> b.getText().matches("\\.(MDR|TER)")).forEach((b) -> b.setSelected(true)));
		click(tab, "Export As ...");
		approveChooser(png);
		// 8 bytes, then one 4-byte float per cell of 256 x 128: 8 + 131072 = 131080 bytes.
		waitFor(() -> mdr.length() == 8 + 4 * 256 * 128 && ter.length() > 0, 10000);
		BufferedImage exported = ImageIO.read(png);
		assertEquals(256, exported.getWidth());
		assertTrue(Files.readString(ter.toPath(), StandardCharsets.ISO_8859_1).endsWith("EOF "));

		// land (0 or above in the .mdr) takes a land colour and sea a blue one; ice of the latitude colours may be either
		ByteBuffer heights = ByteBuffer.wrap(Files.readAllBytes(mdr.toPath()), 8, 4 * 256 * 128);
		for(int p : pixels(exported))
		{
			float h = heights.getFloat();
			// Sea means blue above both green and red; for example, 0x1E50C8 has blue 200, green
			// 80 and red 30.
			if((p & 0xffffff) != 0xEBF5FF) assertEquals(h < 0, (p & 255) > (p >> 8 & 255) && (p & 255) > (p >> 16 & 255), "height " + h);
		}

		// Import keeps the file's size whatever resolution is chosen.
		select(tab, 1024);
		clearLog();
		// Import sits in the split button's popup and is clicked from a queued task, because it
		// opens a modal chooser.
		AbstractButton item = button(findAll(tab, JSplitButton.class).get(0).getPopupMenu(), "Import ...");
		SwingUtilities.invokeLater(item::doClick);
		approveChooser(mdr);
		waitFor(() -> log().contains("FINIS."), 30000);
		assertArrayEquals(pixels(exported), pixels(onEdt(() -> tab.iImage)));
	}
}
