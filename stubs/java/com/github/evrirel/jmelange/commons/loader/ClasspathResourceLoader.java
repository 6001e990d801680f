// Stand-in for the maker's jmelange library (com.github.evrirel.jmelange): opens a resource on the class path.
package com.github.evrirel.jmelange.commons.loader;

import java.io.InputStream;

public class ClasspathResourceLoader
{
	private final String _path;
	private final ClassLoader _loader;

	private ClasspathResourceLoader(String _path, ClassLoader _loader)
	{
		this._path = _path.startsWith("/") ? _path.substring(1) : _path;
		this._loader = _loader != null ? _loader : ClasspathResourceLoader.class.getClassLoader();
	}

	// A null loader means the one that loaded this class.
	public static ClasspathResourceLoader of(String _path, ClassLoader _loader)
	{
		return new ClasspathResourceLoader(_path, _loader);
	}

	public InputStream getInputStream()
	{
		return _loader.getResourceAsStream(_path);
	}
}
