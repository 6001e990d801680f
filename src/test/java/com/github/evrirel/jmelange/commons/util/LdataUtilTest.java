package com.github.evrirel.jmelange.commons.util;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.io.StringReader;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

class LdataUtilTest
{
	@Test
	void readsRelaxedTextAndReadsBackWhatItWrote(@TempDir File _dir)
	{
		Map<String, Object> _map = LdataUtil.loadFrom(new StringReader(
				"{\n /* args */ zeta: 'z', // line comment\n \"alpha\": [1, 2.5, {n: 3,},],\n mid: true,\n}"));
		assertEquals(List.of("zeta", "alpha", "mid"), List.copyOf(_map.keySet()));
		assertEquals(List.of(1L, 2.5, Map.of("n", 3L)), _map.get("alpha"));
		File _f = new File(_dir, "args.ldata");
		LdataUtil.writeTo(_map, _f);
		Map<String, Object> _back = LdataUtil.loadFrom(_f);
		assertEquals(_map, _back);
		assertEquals(List.copyOf(_map.keySet()), List.copyOf(_back.keySet()));
	}
}
