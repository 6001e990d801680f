package com.github.evrirel.jmelange.commons.util;

import com.github.evrirel.jmelange.commons.CommonUtil;
import evrirel.textessentials.tabs.fixpdf.TTHelper;
import org.junit.jupiter.api.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

class CfgDataUtilTest
{
	// Run in a second JVM: reads one key with the two-argument form under the given application name.
	public static void main(String[] _args)
	{
		OsUtil.setApplicationName(_args[0]);
		System.out.print(CfgDataUtil.getConfigAsString(_args[1], null));
	}

	@Test
	void threeArgumentSetReadsBackWithTwoArgumentsAfterReload() throws Exception
	{
		String _app = "cfgtest-reload";
		CfgDataUtil.setConfigAsString(_app, "lua-code", "print('hi')");
		File _file = new File(OsUtil.getUserDataDirectory(_app), "config.ldata");
		assertEquals("print('hi')", LdataUtil.loadFrom(_file).get("lua-code"));
		Process _p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
				"-Duser.home=" + System.getProperty("user.home"), CfgDataUtilTest.class.getName(), _app, "lua-code").start();
		assertEquals("print('hi')", new String(_p.getInputStream().readAllBytes()));
		assertEquals(0, _p.waitFor());
	}

	@Test
	void paperSizesGiveCustomsFirstThenTickedBuiltIns() throws Exception
	{
		String _old = OsUtil.getApplicationName();
		String _app = "cfgtest-paper";
		File _file = new File(OsUtil.getUserDataDirectory(_app), "config.ldata");
		_file.getParentFile().mkdirs();
		Files.writeString(_file.toPath(), "{ // as a user edits it\n custom-paper-sizes: { 'My Card': [100, 200], Other: [300, 400], }, }");
		try
		{
			OsUtil.setApplicationName(_app);
			for(String _p : List.of("My Card", "Letter (8.5 x 11 in)", "A5 (148 x 210 mm)"))
			{
				CfgDataUtil.setConfigAsBoolean("paper-key-" + CommonUtil.safeName(_p.toLowerCase()), true);
			}
			Map<String, int[]> _all = TTHelper.paperSizes(true);
			assertEquals(List.of("My Card", "Other", "Letter (8.5 x 11 in)", "A5 (148 x 210 mm)"), List.copyOf(_all.keySet()));
			assertArrayEquals(new int[] {300, 400}, _all.get("Other"));
			assertArrayEquals(new int[] {419, 595}, _all.get("A5 (148 x 210 mm)"));
			Map<String, int[]> _customs = TTHelper.customPaperSizes(true);
			assertEquals(List.of("My Card"), List.copyOf(_customs.keySet()));
			assertArrayEquals(new int[] {100, 200}, _customs.get("My Card"));
		}
		finally
		{
			OsUtil.setApplicationName(_old);
		}
	}
}
