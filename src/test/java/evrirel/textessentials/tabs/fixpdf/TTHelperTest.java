package evrirel.textessentials.tabs.fixpdf;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.util.Set;

import org.apache.fontbox.ttf.OTFParser;
import org.apache.fontbox.ttf.OpenTypeFont;
import org.apache.fontbox.ttf.TTFParser;
import org.apache.fontbox.ttf.TrueTypeFont;
import org.apache.pdfbox.io.RandomAccessReadBuffer;
import org.junit.jupiter.api.Test;

class TTHelperTest
{
	@Test
	void writeToStreamKeepsGlyphTablesFontBoxReads() throws Exception
	{
		OpenTypeFont _ttf = new OTFParser().parse(new RandomAccessReadBuffer(
				TrueTypeFont.class.getResourceAsStream("/org/apache/pdfbox/resources/ttf/LiberationSans-Regular.ttf")));
		ByteArrayOutputStream _bo = new ByteArrayOutputStream();
		TTHelper.writeToStream(_ttf, false, false, _bo);
		TrueTypeFont _copy = new TTFParser(true).parse(new RandomAccessReadBuffer(_bo.toByteArray()));
		assertEquals(Set.of("cmap", "head", "glyf", "hhea", "hmtx", "loca", "maxp", "cvt ", "fpgm", "prep"), _copy.getTableMap().keySet());
		int _gid = _copy.getUnicodeCmapLookup().getGlyphId('g');
		assertEquals(_ttf.getUnicodeCmapLookup().getGlyphId('g'), _gid);
		assertEquals(_ttf.getAdvanceWidth(_gid), _copy.getAdvanceWidth(_gid));
		assertEquals(_ttf.getGlyph().getGlyph(_gid).getPath().getBounds(), _copy.getGlyph().getGlyph(_gid).getPath().getBounds());
	}
}
