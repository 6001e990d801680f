// Stand-in for the maker's PDF writer (com.github.evrirel.jmelange.pdf), handing on to PDFBox: a page with its boxes,
// rotation and content streams (closed by the document when it is written).
package com.github.evrirel.jmelange.pdf.core.values;

import com.github.evrirel.jmelange.pdf.core.content.PdfContent;

import java.io.Closeable;
import java.io.IOException;
import java.util.List;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;

public record PdfPage(PDDocument _doc, PDPage _page, List<Closeable> _open)
{
	public void setMediabox(float _x1, float _y1, float _x2, float _y2)
	{
		_page.setMediaBox(new PDRectangle(_x1, _y1, _x2 - _x1, _y2 - _y1));
	}

	public void setTrimBox(float _x1, float _y1, float _x2, float _y2)
	{
		_page.setTrimBox(new PDRectangle(_x1, _y1, _x2 - _x1, _y2 - _y1));
	}

	public void setRotate(int _deg)
	{
		_page.setRotation(_deg);
	}

	public PdfContent newContent(boolean _compress) throws IOException
	{
		PDPageContentStream _cs = new PDPageContentStream(_doc, _page, PDPageContentStream.AppendMode.APPEND, _compress);
		_open.add(_cs);
		return new PdfContent(_cs);
	}
}
