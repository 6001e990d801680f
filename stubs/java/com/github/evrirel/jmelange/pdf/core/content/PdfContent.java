// Stand-in for the maker's PDF writer (com.github.evrirel.jmelange.pdf), handing on to PDFBox: a page content stream.
package com.github.evrirel.jmelange.pdf.core.content;

import com.github.evrirel.jmelange.pdf.core.image.PdfImage;

import java.io.IOException;

import org.apache.pdfbox.pdmodel.PDPageContentStream;

public record PdfContent(PDPageContentStream _cs)
{
	public void save() throws IOException
	{
		_cs.saveGraphicsState();
	}

	public void restore() throws IOException
	{
		_cs.restoreGraphicsState();
	}

	public void fillColor(int _r, int _g, int _b) throws IOException
	{
		_cs.setNonStrokingColor(_r / 255f, _g / 255f, _b / 255f);
	}

	public void rectanglexy(float _x1, float _y1, float _x2, float _y2) throws IOException
	{
		_cs.addRect(_x1, _y1, _x2 - _x1, _y2 - _y1);
	}

	public void fill() throws IOException
	{
		_cs.fill();
	}

	public void image(PdfImage _img, float _x, float _y, float _w, float _h) throws IOException
	{
		_cs.drawImage(_img._xobject(), _x, _y, _w, _h);
	}
}
