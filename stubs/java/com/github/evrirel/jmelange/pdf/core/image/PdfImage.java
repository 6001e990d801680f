// Stand-in for the maker's PDF writer (com.github.evrirel.jmelange.pdf), handing on to PDFBox: an image registered in a document.
package com.github.evrirel.jmelange.pdf.core.image;

import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;

public record PdfImage(PDImageXObject _xobject)
{
}
