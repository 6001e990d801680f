/*
 * Tests the Fix PDF tab on a two-page PDF built here. One test ticks the size, landscape, bleed,
 * rotation, media box and watermark options, runs Execute, and checks every written page and the
 * sequence of progress texts. The other test runs Scan and checks the spinner values it fills from
 * the pages.
 */
package evrirel.textessentials.tabs.fixpdf;

import static evrirel.textessentials.GuiTestSupport.*;
import static evrirel.textessentials.tabs.fixpdf.ImgToPdfTabTest.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.*;

import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.*;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.graphics.blend.BlendMode;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FixPdfTabTest
{
	@TempDir
	File dir;

	/** Two pages 300 x 400, the first with a CropBox and rotated. */
	File pdf() throws Exception
	{
		File _f = new File(dir, "in.pdf");
		try(PDDocument _doc = new PDDocument())
		{
			for(int _i = 0; _i < 2; _i++) _doc.addPage(new PDPage(new PDRectangle(300, 400)));
			// PDRectangle takes x, y, width and height, so the crop box runs from (10, 20) to
			// (260, 370).
			_doc.getPage(0).setCropBox(new PDRectangle(10, 20, 250, 350));
			_doc.getPage(0).setRotation(180);
			_doc.save(_f);
		}
		return _f;
	}

	@Test
	void executeWritesBoxesRotationAndWatermark() throws Exception
	{
		File _out = new File(dir, "out.pdf");
		ChangeMediaBoxTab _tab = open("Fix PDF", ChangeMediaBoxTab.class, pdf(), _out);
		JComboBox<String> _size = f(_tab, "_type_mediasize"), _unit = f(_tab, "_type_mediabox"), _mode = f(_tab, "_value_wmode");
		JSpinner _bleed = f(_tab, "_value_trimbleed"), _rot = f(_tab, "_value_rotate"), _w = f(_tab, "_value_mediabox3"), _h = f(_tab, "_value_mediabox4");
		JTextField _text = f(_tab, "_value_wmark");
		// The listener adds on the event thread while the test thread reads, hence a concurrent
		// list.
		List<Object> _progress = new CopyOnWriteArrayList<>();
		onEdt(() -> {
			_size.setSelectedItem("A4 (210 x 297 mm)");
			_bleed.setValue(10); _rot.setValue(90);
			_unit.setSelectedItem("mm"); _w.setValue(210); _h.setValue(297);
			_text.setText("DRAFT"); _mode.setSelectedItem("MULTIPLY");
			findAll(start(), JProgressBar.class).get(0).addPropertyChangeListener("string", (_e) -> _progress.add(_e.getNewValue()));
		});
		tick(_tab, "_check_mediasize", "_check_landscape", "_check_trimbleed", "_check_rotate", "_check_mediabox", "_check_wmark");
		click(_tab, "Execute");
		try(PDDocument _pdf = waitPdf(_out))
		{
			for(PDPage _page : _pdf.getPages())
			{
				// A4 is 210 x 297 mm; at 72 points per 25.4 mm that is 595.3 x 841.9, expected
				// here as 595 x 841.
				assertEquals("[0.0,0.0,595.0,841.0]", _page.getMediaBox().toString());
				// The trim box is expected with width and height swapped, because landscape is
				// ticked.
				assertEquals("[0.0,0.0,841.0,595.0]", new PDRectangle(_page.getCOSObject().getCOSArray(COSName.TRIM_BOX)).toString());
				// Every page, including the first one saved at 180, is expected to end at 90.
				assertEquals(90, _page.getRotation());
				COSName _gs = _page.getResources().getExtGStateNames().iterator().next();
				assertEquals(BlendMode.MULTIPLY, _page.getResources().getExtGState(_gs).getBlendMode());
			}
			// One watermark per page, so the text appears twice.
			assertEquals("DRAFT\nDRAFT\n", new PDFTextStripper().getText(_pdf));
		}
		// The progress strings are queued to the event thread and may arrive after the file is
		// complete.
		waitFor(() -> _progress.contains("FINIS."), 5000);
		assertEquals(List.of("Scanning ...", "(1 / 2)", "(2 / 2)", "FINIS."), _progress);
	}

	@Test
	void scanFillsTheFieldsFromThePages() throws Exception
	{
		ChangeMediaBoxTab _tab = open("Fix PDF", ChangeMediaBoxTab.class, pdf(), new File(dir, "out.pdf"));
		JSpinner _rot = f(_tab, "_value_rotate"), _mw = f(_tab, "_value_mediabox3"), _cx = f(_tab, "_value_cropbox1"), _ch = f(_tab, "_value_cropbox4");
		click(_tab, "Scan");
		// Both values come from the first page: rotation 180 and crop box top 20 + 350 = 370.
		waitFor(() -> _rot.getValue().equals(180) && _ch.getValue().equals(370), 10000);
		// Media box right edge 300 and crop box left edge 10.
		assertEquals(List.of(300, 10), List.of(_mw.getValue(), _cx.getValue()));
	}
}
