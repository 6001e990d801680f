/*
 * Supplies the paper-size and unit tables that page dialogs use, merges them with user-defined
 * sizes from configuration, and rewrites a FontBox OpenType font as a reduced sfnt byte stream. On
 * the paper side, paperSizes places custom entries first and the built-in ones after them, and
 * either list can be narrowed by per-name boolean config flags. On the font side, writeToStream
 * picks the tables to keep and writes the 12-byte header through writeFileHeader. It then writes
 * one 16-byte directory record per table through writeTableHeader, and finally the padded bodies
 * through writeTableBody. The checksums returned along the way are summed so that head's
 * checkSumAdjustment can be patched before any body is written.
 */
package evrirel.textessentials.tabs.fixpdf;

import com.github.evrirel.jmelange.commons.CommonUtil;
import com.github.evrirel.jmelange.commons.util.CfgDataUtil;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.filechooser.FileNameExtensionFilter;

import lombok.SneakyThrows;

import org.apache.fontbox.ttf.OpenTypeFont;
import org.apache.fontbox.ttf.TTFTable;

public class TTHelper
{
	public static FileNameExtensionFilter _PDF_FILTER = new FileNameExtensionFilter("PDF File (*.pdf)", "pdf");
	public static FileNameExtensionFilter[] _IMG_FILTER = new FileNameExtensionFilter[] { 
			new FileNameExtensionFilter("PNG File (*.png)", "png") , 
			new FileNameExtensionFilter("JPEG File (*.jpg)", "jpg") };
	
	/**
	 * Points per unit, for turning a length in a named unit into points: an inch is 72 pt, so a
	 * millimetre is 72/25.4, about 2.835 pt. A LinkedHashMap keeps the units in insertion order.
	 */
	public static Map<String, Float> _SCALE = new LinkedHashMap<>();
	static {
		_SCALE.put("pt", 1.0f);
		_SCALE.put("in", 72.0f);
		_SCALE.put("mm", 72.0f/25.4f);
		_SCALE.put("cm", 72.0f/2.54f);		
	}
	
	/**
	 * Width and height in whole points, keyed by display label, in insertion order. For example,
	 * A4 is 210 mm × 2.835 ≈ 595 and 297 mm ≈ 841. Ledger is the only landscape entry. The labels
	 * also feed the "paper-key-" config names built in customPaperSizes and paperSizes.
	 */
	public static Map<String, int[]> _PAPER = new LinkedHashMap<>();
	static {
		_PAPER.put("A4 (210 x 297 mm)", new int[] {595,841});
		_PAPER.put("Letter (8.5 x 11 in)", new int[] {612,792});
		_PAPER.put("Note (8.5 x 11 in)", new int[] {612,792});
		_PAPER.put("Legal (8.5 x 14 in)", new int[] {612,1008});
		_PAPER.put("Executive (7.25 x 10.5 in)", new int[] {522,756});
		_PAPER.put("A5 (148 x 210 mm)", new int[] {419,595});
		_PAPER.put("6x9 (6 x 9 in)", new int[] {432,648});
		_PAPER.put("Half Letter (5.5 x 8.5 in)", new int[] {396,612});
		_PAPER.put("Half Executive (5.25 x 7.25 in)", new int[] {378,522});

		_PAPER.put("A0 (841 x 1189 mm)", new int[] {2383,3370});
		_PAPER.put("A1 (594 x 841 mm)", new int[] {1683,2383});
		_PAPER.put("A2 (420 x 594 mm)", new int[] {1190,1683});
		_PAPER.put("A3 (297 x 420 mm)", new int[] {841,1190});
		_PAPER.put("A6 (105 x 148 mm)", new int[] {297,419});
		_PAPER.put("A7 (74 x 105 mm)", new int[] {209,297});
		_PAPER.put("A8 (52 x 74 mm)", new int[] {147,209});
		_PAPER.put("A9 (37 x 52 mm)", new int[] {104,147});
		_PAPER.put("A10 (26 x 37 mm)", new int[] {73,104});
		_PAPER.put("Super A3 (330 x 483 mm)", new int[] {935,1369});
		_PAPER.put("B0 (1000 x 1414 mm)", new int[] {2834,4008});
		_PAPER.put("B1 (707 x 1000 mm)", new int[] {2004,2834});
		_PAPER.put("B2 (500 x 707 mm)", new int[] {1417,2004});
		_PAPER.put("B3 (353 x 500 mm)", new int[] {1000,1417});
		_PAPER.put("B4 (250 x 353 mm)", new int[] {708,1000});
		_PAPER.put("B5 (176 x 250 mm)", new int[] {498,708});
		_PAPER.put("B6 (125 x 176 mm)", new int[] {354,498});
		_PAPER.put("B7 (88 x 125 mm)", new int[] {249,354});
		_PAPER.put("B8 (62 x 88 mm)", new int[] {175,249});
		_PAPER.put("B9 (44 x 62 mm)", new int[] {124,175});
		_PAPER.put("B10 (31 x 44 mm)", new int[] {87,124});
		_PAPER.put("C0 (917 x 1297 mm)", new int[] {2599,3676});
		_PAPER.put("C1 (648 x 917 mm)", new int[] {1836,2599});
		_PAPER.put("C2 (458 x 648 mm)", new int[] {1298,1836});
		_PAPER.put("C3 (324 x 458 mm)", new int[] {918,1298});
		_PAPER.put("C4 (229 x 324 mm)", new int[] {649,918});
		_PAPER.put("C5 (162 x 229 mm)", new int[] {459,649});
		_PAPER.put("C6 (114 x 162 mm)", new int[] {323,459});
		_PAPER.put("C7 (81 x 114 mm)", new int[] {229,323});
		_PAPER.put("C8 (57 x 81 mm)", new int[] {161,229});
		_PAPER.put("C9 (40 x 57 mm)", new int[] {113,161});
		_PAPER.put("C10 (28 x 40 mm)", new int[] {79,113});
		
		_PAPER.put("JIS B0 (1030 x 1456 mm)", new int[] {2919,4127});
		_PAPER.put("JIS B1 (728 x 1030 mm)", new int[] {2063,2919});
		_PAPER.put("JIS B2 (515 x 728 mm)", new int[] {1459,2063});
		_PAPER.put("JIS B3 (364 x 515 mm)", new int[] {1031,1459});
		_PAPER.put("JIS B4 (257 x 364 mm)", new int[] {728,1031});
		_PAPER.put("JIS B5 (182 x 257 mm)", new int[] {515,728});
		_PAPER.put("JIS B6 (128 x 182 mm)", new int[] {362,515});
		_PAPER.put("JIS B7 (91 x 128 mm)", new int[] {257,362});
		_PAPER.put("JIS B8 (64 x 91 mm)", new int[] {181,257});
		_PAPER.put("JIS B9 (45 x 64 mm)", new int[] {127,181});
		_PAPER.put("JIS B10 (32 x 45 mm)", new int[] {90,127});

		_PAPER.put("11x17 (11 x 17 in)", new int[] {792,1224});
		_PAPER.put("Statement (5.5 x 8.5 in)", new int[] {396,612});
		_PAPER.put("Folio (8.5 x 13 in)", new int[] {612,936});
		_PAPER.put("10x14 (10 x 14 in)", new int[] {720,1008});
		_PAPER.put("Ledger (17 x 11 in)", new int[] {1224,792});
		_PAPER.put("Tabloid (11 x 17 in)", new int[] {792,1224});

		_PAPER.put("DL (110 x 220 mm)", new int[] {311,623});
		_PAPER.put("Comm 10 (4.125 x 9.5 in)", new int[] {297,684});
		_PAPER.put("Monarch (3.875 x 7.5 in)", new int[] {279,540});

		_PAPER.put("Arch A (9 x 12 in)", new int[] {648,864});
		_PAPER.put("Arch B (12 x 18 in)", new int[] {864,1296});
		_PAPER.put("Arch C (18 x 24 in)", new int[] {1296,1728});
		_PAPER.put("Arch D (24 x 36 in)", new int[] {1728,2592});
		_PAPER.put("Arch E (36 x 48 in)", new int[] {2592,3456});
		_PAPER.put("Arch E1 (30 x 42 in)", new int[] {2160,3024});
		_PAPER.put("Arch E2 (26 x 36 in)", new int[] {1872,2592});
		_PAPER.put("Arch E3 (27 x 39 in)", new int[] {1944,2808});

		_PAPER.put("FLSA (8.5 x 13 in)", new int[] {612,936});
		_PAPER.put("FLSE (8.5 x 13 in)", new int[] {612,936});
		
		_PAPER.put("A Sheet (8.5 x 11 in)", new int[] {612,792});
		_PAPER.put("B Sheet (11 x 17 in)", new int[] {792,1224});
		_PAPER.put("C Sheet (17 x 22 in)", new int[] {1224,1584});
		_PAPER.put("D Sheet (22 x 34 in)", new int[] {1584,2448});
		_PAPER.put("E Sheet (34 x 44 in)", new int[] {2448,3168});

		_PAPER.put("ANSI A (8.5 x 11 in)", new int[] {612,792});
		_PAPER.put("ANSI B (11 x 17 in)", new int[] {792,1224});
		_PAPER.put("ANSI C (17 x 22 in)", new int[] {1224,1584});
		_PAPER.put("ANSI D (22 x 34 in)", new int[] {1584,2448});
		_PAPER.put("ANSI E (34 x 44 in)", new int[] {2448,3168});
		
		_PAPER.put("ANSI Super B (13 x 19 in)", new int[] {936,1368});				
	}
	
	/**
	 * Reads the "custom-paper-sizes" config as a map from label to a list whose first two numbers
	 * are width and height, and returns an empty map when that config is absent. Each list needs
	 * at least two elements, or get(1) throws. With _filter set, an entry is kept only when its
	 * "paper-key-" flag is true, and a missing flag counts as false.
	 */
	public static Map<String, int[]> customPaperSizes(boolean _filter)
	{
		Map<String, int[]> _ret = new LinkedHashMap<>();
		Map<String, List<Long>> _map = (Map<String, List<Long>>) CfgDataUtil.getConfigAsComplex("custom-paper-sizes", null);
		if(_map!=null)
		{
			for(Entry<String, List<Long>> _entry : _map.entrySet())
			{
				if(_filter)
				{
					// The flag name is built from the lowercased label passed through safeName,
					// the same scheme paperSizes uses for built-in labels.
					if(!CfgDataUtil.getConfigAsBoolean("paper-key-"+CommonUtil.safeName(_entry.getKey().toLowerCase()), false))
					{
						continue;
					}
				}
				_ret.put(_entry.getKey(), new int[] {
						_entry.getValue().get(0).intValue(),
						_entry.getValue().get(1).intValue()
						});
			}
		}
		return(_ret);
	}
	
	public static Map<String, int[]> paperSizes(boolean _filter)
	{
		// Custom sizes are left unfiltered here, while built-in sizes follow _filter.
		return paperSizes(_filter, false);
	}
	
	/**
	 * Custom sizes go in first. If a built-in label equals a custom one, the built-in value
	 * replaces it, but the entry keeps the custom entry's position, because LinkedHashMap does not
	 * reorder a key that is put again.
	 */
	public static Map<String, int[]> paperSizes(boolean _filter, boolean _filterCustom)
	{
		Map<String, int[]> _ret = new LinkedHashMap<>();
		_ret.putAll(customPaperSizes(_filterCustom));
		if(_filter)
		{
			for(String _p : _PAPER.keySet())
			{
				if(CfgDataUtil.getConfigAsBoolean("paper-key-"+CommonUtil.safeName(_p.toLowerCase()), false))
				{
					_ret.put(_p, _PAPER.get(_p));
				}
			}
		}
		else
		{
			_ret.putAll(_PAPER);
		}
		return(_ret);
	}
	
	/**
	 * Writes the sfnt header: version tag, table count, searchRange, entrySelector and rangeShift.
	 * It returns _id plus those words packed as uint32 values, unmasked, so the caller can add
	 * them into the file checksum. For example, nTables = 5 gives mask 4, searchRange 64,
	 * entrySelector 2 and rangeShift 80 − 64 = 16. SneakyThrows lets the IOException escape
	 * undeclared.
	 */
	@SneakyThrows
	public static long writeFileHeader(final DataOutputStream out, long _id, int nTables) 
	{
        out.writeInt((int) _id);
        
        out.writeShort(nTables);

        int mask = Integer.highestOneBit(nTables);
        int searchRange = mask * 16;
        out.writeShort(searchRange);
        
        int entrySelector = log2(mask);
        out.writeShort(entrySelector);
        
        int last = 16 * nTables - searchRange;
        out.writeShort(last);

        return _id + toUInt32(nTables, searchRange) + toUInt32(entrySelector, last);
    }
	
	/**
	 * The try-with-resources closes out, and closing a DataOutputStream also closes os, so the
	 * caller's stream is closed on return.
	 */
	public static void writeToStream(OpenTypeFont _ttf, boolean _cff, boolean _t1c, OutputStream os)
			throws IOException 
	{
		try(DataOutputStream out = new DataOutputStream(os))
		{
			// With both flags set, only the raw CFF table bytes are written, with no sfnt header
			// or directory.
			if(_cff && _t1c)
			{
				os.write(_ttf.getTableBytes(_ttf.getTableMap().get("CFF ")));
				return;
			}
			
			byte[] head = null;
			
			List<String> keepTables = new Vector<String>();
			// A TreeMap orders the directory by tag in String order, so "CFF " sorts before "cmap"
			// because uppercase letters come first. Tables named in keepTables but absent from the
			// font are simply left out.
			Map<String,byte[]> tables = new TreeMap<>();
			
			keepTables.add("cmap");
			if(_cff)
			{
				keepTables.add("CFF ");
			}
			else
			{
				keepTables.add("head");
				keepTables.add("glyf");
				keepTables.add("hhea");
				keepTables.add("hmtx");
				keepTables.add("loca");
				keepTables.add("maxp");
				keepTables.add("cvt ");
				keepTables.add("fpgm");
				keepTables.add("prep");
			}
			
			for(Entry<String, TTFTable> entry : _ttf.getTableMap().entrySet())
			{
				String tag = entry.getKey();
				TTFTable table = entry.getValue();

				if(!tables.containsKey(tag))
				{
					if(keepTables.contains(tag))
					{
						tables.put(tag, _ttf.getTableBytes(table));
					}
				}
			}
			
			if(tables.containsKey("head"))
			{
				head = tables.get("head");
				// checkSumAdjustment counts as 0 in the table and file checksums.
				head[8] = head[9] = head[10] = head[11] = 0;
			}
			
			// "OTTO" marks CFF outlines, version 1.0 TrueType outlines.
			long checksum = writeFileHeader(out, _cff ? TTHelper.toUInt32("OTTO".getBytes()) : 0x00010000L, tables.size());
			
			// Table bodies start after the 12-byte header and the 16-byte records: with 9 tables,
			// the first body is at 12 + 144 = 156.
			long offset = 12 + tables.size() * 16L;
			for(Entry<String,byte[]> entry : tables.entrySet())
			{
				// Each call adds that record's words and the body's checksum to the running file
				// total.
				checksum += writeTableHeader(out, entry.getKey(), offset, entry.getValue());
				// Each body is padded to a multiple of 4, so a 54-byte table advances the offset
				// by 56.
				offset += (entry.getValue().length + 3L) / 4 * 4;
			}
			
			// checkSumAdjustment value stored in the head table
			checksum = 0xB1B0AFBAL - (checksum & 0xffffffffL);
			
			// For CFF output there is no head table, so the adjustment just computed goes unused.
			if(head!=null)
			{
				// head is the same array held in tables, so this patch reaches the body written
				// below. The directory entry, already written, keeps the checksum taken with the
				// field at 0. Bytes 8 to 11 of head hold checkSumAdjustment, big-endian.
				head[8] = (byte) (checksum >>> 24);
				head[9] = (byte) (checksum >>> 16);
				head[10] = (byte) (checksum >>> 8);
				head[11] = (byte) checksum;
			}
			// Bodies are written in the same TreeMap order as the directory, which keeps the
			// recorded offsets correct.
			for(byte[] bytes : tables.values())
			{
                writeTableBody(out, bytes);
			}
		}
	}
	
	/**
	 * Holds at most the three zero bytes needed to pad a body to a 4-byte boundary.
	 */
	private static final byte[] PAD_BUF = new byte[] { 0, 0, 0 };

	/**
	 * A 54-byte table gets 4 − 2 = 2 zero bytes after it, and a length already divisible by 4 gets
	 * none.
	 */
	public static void writeTableBody(OutputStream os, byte[] bytes) throws IOException
	{
		int n = bytes.length;
		os.write(bytes);
		if (n % 4 != 0)
		{
			os.write(PAD_BUF,0, 4 - (n % 4));
		}
	}
	
	/**
	 * Sums the bytes as big-endian uint32 words, treating a short last word as zero-padded, and
	 * writes tag, checksum, offset and length. The tag must encode to at least 4 ASCII bytes. The
	 * return value counts the checksum twice: once as a field of the 16-byte record and once
	 * standing in for the body's own contribution to the file sum.
	 */
	public static long writeTableHeader(DataOutputStream out, String tag, long offset, byte[] bytes) 
			throws IOException
	{
		long checksum = 0;
		int n = bytes.length;
		for(int i = 0; i < n; ++i)
		{
			// The shift is 24 − (i % 4) × 8, because subtraction binds tighter than <<. So bytes
			// 01 02 03 04 05 sum to 0x01020304 + 0x05000000.
			checksum += ((long)(bytes[i] & 0xff) << 24 - (i % 4) * 8);
		}
		checksum &= 0xffffffffL;
		
		byte[] tagbytes = tag.getBytes(StandardCharsets.US_ASCII);
		out.write(tagbytes, 0 , 4);
		// writeInt keeps only the low 32 bits, so the masked unsigned value is written unchanged.
		out.writeInt((int) checksum);
 		out.writeInt((int) offset);
		out.writeInt(bytes.length);
		return(toUInt32(tagbytes) + checksum +  checksum + offset + bytes.length);
	}
	
	/**
	 * Writes a 16.16 fixed value. The floor keeps the fraction non-negative: −1.25 gives integer
	 * part −2 and fraction 0.75 × 65536 = 49152, written as 0xFFFE and 0xC000.
	 */
	public static void writeFixed(final DataOutputStream out, double f) throws IOException 
	{
        double ip = Math.floor(f);
        double fp = (f - ip) * 65536.0;
        out.writeShort((int) ip);
        out.writeShort((int) fp);
    }
	
	/**
	 * Only the low 32 bits of value are written.
	 */
	public static void writeUint32(final DataOutputStream out, long value) throws IOException 
	{
		out.writeInt((int) value);
    }
	public static void writeUint16(final DataOutputStream out, int value) throws IOException 
	{
		out.writeShort(value);
    }
	public static void writeSInt16(final DataOutputStream out, short value) throws IOException 
	{
		out.writeShort(value);
	}
	public static void writeUint8(final DataOutputStream out, int value) throws IOException 
	{
		out.writeByte(value);
    }
	
	private static final TimeZone TIMEZONE_UTC = TimeZone.getTimeZone("UTC");
	
	/**
	 * Writes a 64-bit count of whole seconds from the start of the epoch set below, in UTC, to the
	 * given calendar's instant. The division truncates toward zero.
	 */
	public static void writeLongDateTime(final DataOutputStream out, Calendar calendar) throws IOException 
	{
        Calendar cal = Calendar.getInstance((TimeZone) TIMEZONE_UTC.clone());
        cal.set(1904, Calendar.JANUARY, 1, 0, 0, 0);
        cal.set(Calendar.MILLISECOND, 0);
        long millisFor1904 = cal.getTimeInMillis();
        long secondsSince1904 = (calendar.getTimeInMillis() - millisFor1904) / 1000;
        out.writeLong(secondsSince1904);
    }
	
	/**
	 * Packs the low 16 bits of each argument: (5, 64) becomes 0x00050040.
	 */
	public static long toUInt32(int high, int low)
	{
		return((high & 0x0000FFFFL) << 16 | (low & 0x0000FFFFL));
	}
	
	/**
	 * Reads the first four bytes as a big-endian unsigned value, so the array needs at least four
	 * bytes. "OTTO" becomes 0x4F54544F.
	 */
	public static long toUInt32(byte[] bytes)
	{
		return((bytes[0] & 0xFFL) << 24 | (bytes[1] & 0xFFL) << 16 | (bytes[2] & 0xFFL) << 8 | (bytes[3] & 0xFFL));
	}
	
	/**
	 * Floor of the base-2 logarithm. writeFileHeader passes it a power of two from highestOneBit,
	 * such as 4, which gives 2.
	 */
	public static int log2(final int num)
	{
	    return (int) Math.floor(Math.log(num) / Math.log(2));
	}
}
