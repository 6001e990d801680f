/*
 * Checks TTHelper's font writer by rereading its output with FontBox. Also checks how custom paper
 * sizes from the settings file are merged with ticked built-in sizes.
 */
package evrirel.textessentials.tabs.fixpdf;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.fontbox.ttf.OTFParser;
import org.apache.fontbox.ttf.OpenTypeFont;
import org.apache.fontbox.ttf.TTFParser;
import org.apache.fontbox.ttf.TrueTypeFont;
import org.apache.pdfbox.io.RandomAccessReadBuffer;
import org.junit.jupiter.api.Test;

import com.github.evrirel.jmelange.commons.CommonUtil;
import com.github.evrirel.jmelange.commons.util.CfgDataUtil;
import com.github.evrirel.jmelange.commons.util.OsUtil;

class TTHelperTest
{
	@Test
	void writeToStreamKeepsGlyphTablesFontBoxReads() throws Exception
	{
		OpenTypeFont _ttf = new OTFParser().parse(new RandomAccessReadBuffer(
				TrueTypeFont.class.getResourceAsStream("/org/apache/pdfbox/resources/ttf/LiberationSans-Regular.ttf")));
		ByteArrayOutputStream _bo = new ByteArrayOutputStream();
		TTHelper.writeToStream(_ttf, false, false, _bo);
		// version 1.0 for TrueType outlines, and the file's 32-bit words add up to 0xB1B0AFBA
		ByteBuffer _words = ByteBuffer.wrap(Arrays.copyOf(_bo.toByteArray(), (_bo.size() + 3) / 4 * 4));
		assertEquals(0x00010000, _words.getInt(0));
		// Zero padding to a multiple of four, e.g. 10 bytes to 12, lets a last partial word be
		// summed; each word is added as unsigned.
		long _sum = 0;
		while(_words.hasRemaining()) _sum += _words.getInt() & 0xffffffffL;
		assertEquals(0xB1B0AFBAL, _sum & 0xffffffffL);
		// The true flag parses the copy as an embedded font, since it keeps only the ten tables
		// listed next and has no name, post or OS/2 table.
		TrueTypeFont _copy = new TTFParser(true).parse(new RandomAccessReadBuffer(_bo.toByteArray()));
		assertEquals(Set.of("cmap", "head", "glyf", "hhea", "hmtx", "loca", "maxp", "cvt ", "fpgm", "prep"), _copy.getTableMap().keySet());
		int _gid = _copy.getUnicodeCmapLookup().getGlyphId('g');
		assertEquals(_ttf.getUnicodeCmapLookup().getGlyphId('g'), _gid);
		assertEquals(_ttf.getAdvanceWidth(_gid), _copy.getAdvanceWidth(_gid));
		// Equal glyph id, advance and outline bounds for 'g' show that the cmap, hmtx, loca and
		// glyf data survive the rewrite.
		assertEquals(_ttf.getGlyph().getGlyph(_gid).getPath().getBounds(), _copy.getGlyph().getGlyph(_gid).getPath().getBounds());
	}

	@Test
	void paperSizesGiveCustomsFirstThenTickedBuiltIns() throws Exception
	{
		String _old = OsUtil.getApplicationName();
		String _app = "cfgtest-paper";
		File _file = new File(OsUtil.getUserDataDirectory(_app), "config.ldata");
		_file.getParentFile().mkdirs();
		// The file is written as a user might write it, with a comment, an unquoted key and
		// trailing commas. It is in place before the first setting of this application is stored.
		Files.writeString(_file.toPath(), "{ // as a user edits it\n custom-paper-sizes: { 'My Card': [100, 200], Other: [300, 400], }, }");
		try
		{
			OsUtil.setApplicationName(_app);
			for(String _p : List.of("My Card", "Letter (8.5 x 11 in)", "A5 (148 x 210 mm)"))
			{
				CfgDataUtil.setConfigAsBoolean("paper-key-" + CommonUtil.safeName(_p.toLowerCase()), true);
			}
			Map<String, int[]> _all = TTHelper.paperSizes(true);
			// Every custom size comes first in file order, ticked or not, and then only the ticked
			// built-ins follow; A5 is 419.5 x 595.3 pt, cut to whole points.
			assertEquals(List.of("My Card", "Other", "Letter (8.5 x 11 in)", "A5 (148 x 210 mm)"), List.copyOf(_all.keySet()));
			assertArrayEquals(new int[] {300, 400}, _all.get("Other"));
			assertArrayEquals(new int[] {419, 595}, _all.get("A5 (148 x 210 mm)"));
			Map<String, int[]> _customs = TTHelper.customPaperSizes(true);
			// Other is in the file but not ticked, so only My Card is listed.
			assertEquals(List.of("My Card"), List.copyOf(_customs.keySet()));
			assertArrayEquals(new int[] {100, 200}, _customs.get("My Card"));
		}
		finally
		{
			OsUtil.setApplicationName(_old);
		}
	}
}
