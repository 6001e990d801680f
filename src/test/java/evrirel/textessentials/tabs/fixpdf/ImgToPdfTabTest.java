/*
 * Drives the Image to PDF tab through its GUI and inspects the PDF it writes with PDFBox. Each
 * test makes a 40 x 20 PNG in a temporary folder, opens the tab with paths set through reflection
 * on its fields, ticks options, clicks Execute and loads the output once it is complete. One test
 * covers each image encoding on a centred A4 page, and the other a page sized by Scan with bleed,
 * rotation, background and stretch.
 */
package evrirel.textessentials.tabs.fixpdf;

import static evrirel.textessentials.GuiTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import com.github.evrirel.jmelange.commons.CommonUtil;
import com.github.evrirel.jmelange.commons.util.CfgDataUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.IntStream;

import javax.imageio.ImageIO;
import javax.swing.*;
import javax.swing.text.JTextComponent;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.cos.*;
import org.apache.pdfbox.pdmodel.*;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

class ImgToPdfTabTest
{
	@TempDir
	File dir;

	static <T> T f(Object o, String name) throws Exception
	{
		Field _f = o.getClass().getDeclaredField(name);
		_f.setAccessible(true);
		return (T) _f.get(o);
	}

	/** A new tab from the Tools menu, A4 ticked in its paper list, paths set. */
	static <T extends Component> T open(String menu, Class<T> type, File in, File out) throws Exception
	{
		start();
		// A4 is marked as ticked in the settings before the tab is built, because the encoding
		// test selects it from the size list.
		CfgDataUtil.setConfigAsBoolean("paper-key-" + CommonUtil.safeName("a4 (210 x 297 mm)"), true);
		T _tab = openTool(menu, type);
		JTextComponent _in = f(_tab, "infile"), _out = f(_tab, "outfile");
		onEdt(() -> { _in.setText(in.getPath()); _out.setText(out.getPath()); });
		return _tab;
	}

	static PDDocument waitPdf(File out) throws Exception
	{
		// A failed read, as before the file exists, counts as not ready; waiting for the trailing
		// %%EOF line keeps a half-written PDF from being parsed.
		waitFor(() -> { try { return new String(Files.readAllBytes(out.toPath())).endsWith("%%EOF\n"); } catch(Exception e) { return false; } }, 20000);
		return Loader.loadPDF(out);
	}

	static void tick(Object tab, String... names) throws Exception
	{
		for(String _n : names) { AbstractButton _b = f(tab, _n); onEdt(() -> _b.setSelected(true)); }
	}

	/** 40 x 20, red rising to the right over 32 green-blue mixes (all 256 RGB 3-3-2 colours, black top left), bottom quarter transparent. */
	File png() throws Exception
	{
		BufferedImage _img = new BufferedImage(40, 20, BufferedImage.TYPE_INT_ARGB);
		for(int _x = 0; _x < 40; _x++) for(int _y = 0; _y < 20; _y++)
		{
			// Columns shift k by 15 for each step of x % 3, so three neighbouring columns cover 0
			// to 31: x = 1, y = 0 gives k = 15, green 3 * 255 / 7 = 109, blue 3 * 85 = 255.
			int _k = (_y + 15 * (_x % 3)) % 32;
			// The bottom five rows are 0, which is black with alpha 0 and the same RGB as the
			// opaque pixel at (0, 0); red x * 255 / 39 gives 40 levels from 0 to 255.
			_img.setRGB(_x, _y, _y >= 15 ? 0 : 0xff000000 | (_x * 255 / 39) << 16 | (_k >> 2) * 255 / 7 << 8 | (_k & 3) * 85);
		}
		File _f = new File(dir, "in.png");
		ImageIO.write(_img, "png", _f);
		return _f;
	}

	@ParameterizedTest
	@CsvSource({ "jpeg+q75, DCTDecode, DeviceRGB, 8", "indexed+alpha, FlateDecode, Indexed, 8", "indexed+transparency, FlateDecode, Indexed, 8",
		"rgb32+c4+transparency, FlateDecode, DeviceRGB, 8" })
	void a4CenteredImageOfEachType(String type, String filter, String space, int bpc) throws Exception
	{
		File _out = new File(dir, "out.pdf");
		ImgToPdfTab _tab = open("Image to PDF", ImgToPdfTab.class, png(), _out);
		JComboBox<String> _size = f(_tab, "_type_mediasize"), _itype = f(_tab, "_type_itype");
		onEdt(() -> { _size.setSelectedItem("A4 (210 x 297 mm)"); _itype.setSelectedItem(type); });
		tick(_tab, "_check_mediasize", "_check_center", "_check_itype");
		click(_tab, "Execute");
		try(PDDocument _pdf = waitPdf(_out))
		{
			PDPage _page = _pdf.getPage(0);
			assertEquals(1, _pdf.getNumberOfPages());
			// A4 in whole points: 210 mm is 595.3 pt and 297 mm is 841.9 pt, both cut down.
			assertEquals("[0.0,0.0,595.0,841.0]", _page.getMediaBox().toString());
			// The image is drawn at one point per pixel and centred with the same truncation: (595
			// - 40) / 2 = 277.5 gives 277, and (841 - 20) / 2 = 410.5 gives 410.
			assertTrue(new String(_page.getContents().readAllBytes()).contains("40 0 0 20 277 410 cm"));
			COSName _name = _page.getResources().getXObjectNames().iterator().next();
			PDImageXObject _x = (PDImageXObject) _page.getResources().getXObject(_name);
			assertEquals(List.of(filter, space, bpc), List.of(_x.getCOSObject().getCOSName(COSName.FILTER).getName(), _x.getColorSpace().getName(), _x.getBitsPerComponent()));
			assertEquals(type.endsWith("+alpha"), _x.getSoftMask() != null);
			assertEquals(type.endsWith("+transparency"), _x.getCOSObject().getDictionaryObject(COSName.MASK) instanceof COSArray);
			if(type.endsWith("+transparency"))
			{
				// the colour key masks the transparent quarter alone
				BufferedImage _img = _x.getImage();
				// The transparent rows share this pixel's RGB of 0, yet only they may be masked.
				assertEquals(0xff000000, _img.getRGB(0, 0));
				assertEquals(0, _img.getRGB(0, 17) >>> 24);
				// The top row of the source has 40 red levels, and +c4 must leave exactly four.
				if(type.contains("+c4")) assertEquals(4, IntStream.range(0, 40).map(_i -> _img.getRGB(_i, 0) >> 16 & 0xff).distinct().count());
			}
		}
	}

	@Test
	void scanPicksImageSizeForExecute() throws Exception
	{
		File _out = new File(dir, "out.pdf");
		ImgToPdfTab _tab = open("Image to PDF", ImgToPdfTab.class, png(), _out);
		JComboBox<String> _size = f(_tab, "_type_mediasize");
		click(_tab, "Scan");
		waitFor(() -> ImgToPdfTab._IMG_SIZE.equals(_size.getSelectedItem()), 10000);
		JSpinner _bleed = f(_tab, "_value_trimbleed"), _rot = f(_tab, "_value_rotate");
		AbstractButton _bg = f(_tab, "_type_bg");
		onEdt(() -> { _bleed.setValue(5); _rot.setValue(90); _bg.setBackground(Color.BLUE); });
		tick(_tab, "_check_mediasize", "_check_trimbleed", "_check_rotate", "_check_bg", "_check_stretch");
		click(_tab, "Execute");
		try(PDDocument _pdf = waitPdf(_out))
		{
			PDPage _page = _pdf.getPage(0);
			// Bleed 5 puts the media box 5 points outside the 40 x 20 trim box on each side; with
			// stretch, the background and the image both fill that 50 x 30 area from (-5, -5).
			assertEquals("[-5.0,-5.0,45.0,25.0]", _page.getMediaBox().toString());
			assertEquals("[0.0,0.0,40.0,20.0]", _page.getTrimBox().toString());
			assertEquals(90, _page.getRotation());
			String _c = new String(_page.getContents().readAllBytes());
			assertTrue(_c.contains("0 0 1 rg") && _c.contains("-5 -5 50 30 re") && _c.contains("50 0 0 30 -5 -5 cm"), _c);
		}
	}
}
