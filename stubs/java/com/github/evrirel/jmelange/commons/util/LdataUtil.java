// Stand-in for the maker's jmelange library (com.github.evrirel.jmelange): "reLax data", relaxed JSON with an object at the top, read and written by Jackson.
package com.github.evrirel.jmelange.commons.util;

import com.fasterxml.jackson.core.json.JsonReadFeature;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.json.JsonMapper;
import lombok.SneakyThrows;

import java.io.File;
import java.io.Reader;
import java.util.LinkedHashMap;
import java.util.Map;

public class LdataUtil
{
	// Objects come back as LinkedHashMap (insertion order), arrays as lists, integers as Long.
	private static final ObjectMapper _MAPPER = JsonMapper.builder()
			.enable(JsonReadFeature.ALLOW_JAVA_COMMENTS, JsonReadFeature.ALLOW_UNQUOTED_FIELD_NAMES,
					JsonReadFeature.ALLOW_SINGLE_QUOTES, JsonReadFeature.ALLOW_TRAILING_COMMA)
			.enable(DeserializationFeature.USE_LONG_FOR_INTS)
			.enable(SerializationFeature.INDENT_OUTPUT)
			.build();
	private static final TypeReference<LinkedHashMap<String, Object>> _TYPE = new TypeReference<>() {};

	@SneakyThrows
	public static Map<String, Object> loadFrom(File _f)
	{
		return _MAPPER.readValue(_f, _TYPE);
	}

	@SneakyThrows
	public static Map<String, Object> loadFrom(Reader _r)
	{
		return _MAPPER.readValue(_r, _TYPE);
	}

	@SneakyThrows
	public static void writeTo(Map _map, File _f)
	{
		_MAPPER.writeValue(_f, _map);
	}
}
