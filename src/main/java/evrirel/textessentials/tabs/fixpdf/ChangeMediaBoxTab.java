/*
 * Builds a Swing panel that rewrites the page boxes and rotation of a PDF and can stamp a diagonal
 * text watermark on every page. The Scan button loads the input PDF on a new thread and copies the
 * Rotate and box entries of each page dictionary into the spinners, so a later page overwrites
 * what an earlier one set. The Execute button reads every option from the widgets once, then walks
 * all page dictionaries: it applies the paper size and bleed first, then rotation, then the
 * explicit boxes, then the watermark, and saves the result to the output path without compression.
 * The widgets are the only state the two actions share, and they exist only after init has run,
 * which create does.
 */
package evrirel.textessentials.tabs.fixpdf;

import com.github.evrirel.jmelange.commons.CommonUtil;
import com.github.evrirel.jmelange.commons.loader.ClasspathResourceLoader;
import com.github.evrirel.jmelange.commons.util.CfgDataUtil;
import com.github.evrirel.jmelange.commons.util.ListMapUtil;
import com.github.evrirel.jmelange.commons.util.OsUtil;
import com.github.evrirel.jmelange.swing.SwingHelper;
import com.github.evrirel.jmelange.swing.widgets.ColorDefComboBox;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileNameExtensionFilter;

import lombok.SneakyThrows;
import lombok.extern.slf4j.Slf4j;
import org.apache.fontbox.ttf.OTFParser;
import org.apache.fontbox.ttf.OpenTypeFont;
import org.apache.pdfbox.Loader;
import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.cos.COSObject;
import org.apache.pdfbox.pdfwriter.compress.CompressParameters;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDTrueTypeFont;
import org.apache.pdfbox.pdmodel.font.PDType0Font;
import org.apache.pdfbox.pdmodel.font.encoding.StandardEncoding;
import org.apache.pdfbox.pdmodel.graphics.blend.BlendMode;
import org.apache.pdfbox.pdmodel.graphics.state.PDExtendedGraphicsState;
import org.apache.pdfbox.pdmodel.graphics.state.RenderingMode;
import org.apache.pdfbox.util.Matrix;
import org.jdesktop.swingx.JXPanel;

import evrirel.textessentials.MainGUI;

/**
 * The panel reads and writes page dictionaries at the COS level instead of through the page tree.
 * Each check box gates one change, and the spinners beside it hold the values for that change.
 */
@Slf4j
public class ChangeMediaBoxTab extends JXPanel
{
    /**
     * When selected, the paper size chosen in _type_mediasize replaces the media box of every
     * page. An explicit Media-Box entry, if also selected, is written later and wins.
     */
    private JCheckBox _check_mediasize;
    private JComboBox<String> _type_mediasize;
    private JCheckBox _check_landscape;
    /**
     * Gates the bleed margin. When it is unselected, the margin stays 0 and no trim box is derived
     * from the paper size.
     */
    private JCheckBox _check_trimbleed;
    /**
     * Bleed in points, limited by its model to 0..30. It is added on every side of the paper-size
     * media box.
     */
    private JSpinner _value_trimbleed;
    /**
     * The angle always comes from _value_rotate, whose model allows only 0, 90, 180 or 270. It is
     * written to the page only while this box is checked.
     */
    private JCheckBox _check_rotate;
    private JSpinner _value_rotate;
    /**
     * Each box row has a check box, four spinners for the rectangle corners [llx, lly, urx, ury],
     * and a unit combo. The combo's name picks a factor from TTHelper._SCALE, and the factor
     * multiplies the corners before they are written.
     */
    private JCheckBox _check_mediabox;
    private JSpinner _value_mediabox1;
    private JSpinner _value_mediabox2;
    private JSpinner _value_mediabox3;
    private JSpinner _value_mediabox4;
    private JCheckBox _check_cropbox;
    private JSpinner _value_cropbox1;
    private JSpinner _value_cropbox2;
    private JSpinner _value_cropbox3;
    private JSpinner _value_cropbox4;
    private JCheckBox _check_trimbox;
    private JSpinner _value_trimbox1;
    private JSpinner _value_trimbox2;
    private JSpinner _value_trimbox3;
    private JSpinner _value_trimbox4;
    private JCheckBox _check_bleedbox;
    private JSpinner _value_bleedbox1;
    private JSpinner _value_bleedbox2;
    private JSpinner _value_bleedbox3;
    private JSpinner _value_bleedbox4;
    private JCheckBox _check_artbox;
    private JSpinner _value_artbox1;
    private JSpinner _value_artbox2;
    private JSpinner _value_artbox3;
    private JSpinner _value_artbox4;

    /**
     * Unit selectors for the five boxes. Scan resets each of them to index 0 whenever it loads a
     * box, so scanned values are read in the first unit of TTHelper._SCALE.
     */
    private JComboBox<String> _type_artbox;
    private JComboBox<String> _type_mediabox;
    private JComboBox<String> _type_cropbox;
    private JComboBox<String> _type_bleedbox;
    private JComboBox<String> _type_trimbox;
    /**
     * Watermark settings: the text, a colour, an opacity from 0.1 to 1.0, and a blend-mode name
     * that handlePdfOutput maps to a BlendMode.
     */
    private JCheckBox _check_wmark;
    private JTextField _value_wmark;
    private ColorDefComboBox _type_wmark;
    private JSpinner _value_wpct;
    private JComboBox<String> _value_wmode;
    /**
     * Set by the font file chooser's callback. While it is null, the watermark uses the bundled
     * font SwingHelper._FONT_NUNITO.
     */
    private File _value_wfont;

    /**
     * Paths typed or chosen by the user. Their initial values come from the application config.
     */
    private JTextField outfile;
    private JTextField infile;

    /**
     * Factory that builds the panel and its whole widget tree. Calling the constructor alone
     * leaves every widget field null, and any action would then fail.
     */
    public static final ChangeMediaBoxTab create()
    {
        ChangeMediaBoxTab _t = new ChangeMediaBoxTab();
        _t.init();
        return _t;
    }

    /**
     * Adds the input row, the option groups and the output row, top to bottom in this order,
     * because the BoxLayout stacks children in the order they are added.
     */
    public void init()
    {

        // PAGE_AXIS stacks the three sections vertically.
        this.setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));

        this.createExecutorInput();
        this.createOptions();
        this.createExecutorOutput();
    }

    /**
     * Shows a chooser for the given text field and, on approval, writes the chosen absolute path
     * into the field and records it as a recent entry in the application config. Both callers in
     * this class pass _dirOnly as false.
     */
    private void handleSelectFileDir(JTextField _text, boolean _dirOnly, FileNameExtensionFilter... _filter)
    {
        // The directory chooser and the file chooser both start in the last directory stored in
        // the application config.
        JFileChooser _j = null;
        if (_dirOnly)
        {
            _j = SwingHelper.createDirectoryChooser("Select Directory ...", "Select", OsUtil.getApplicationName(),
                    CfgDataUtil.getLastDirFromConfig(OsUtil.getApplicationName(), null));
        }
        else
        {
            _j = SwingHelper.createFileChooser("Select File ...", "Select", OsUtil.getApplicationName(),
                    CfgDataUtil.getLastDirFromConfig(OsUtil.getApplicationName(), null),
                    true,
                    TTHelper._PDF_FILTER);
        }

        // Pre-selects the current path only when it exists on disk. A blank or stale field just
        // opens the chooser in the remembered directory.
        File _ofile = new File(_text.getText());
        if (_ofile.exists())
        {
            _j.setSelectedFile(_ofile);
        }

        // If the dialog is cancelled or closed, the text field and the config are left unchanged.
        int _opt = _j.showDialog(this, "Select");
        if (_opt == JFileChooser.APPROVE_OPTION)
        {
            File _file = _j.getSelectedFile();
            _text.setText(_file.getAbsolutePath());
            CfgDataUtil.addRecentToConfig(OsUtil.getApplicationName(), _file.getAbsolutePath());
        }
    }

    @SneakyThrows
    private void handlePdfInputScan()
    {
        log.info("Scanning ...");
        File _infile = new File(this.infile.getText());

        // A missing path or a directory is only logged, and no widget changes.
        if (_infile.exists() && _infile.isFile())
        {
            PDDocument _document = Loader.loadPDF(_infile);
            // Only dictionaries of type Page are visited, so a value inherited from a parent Pages
            // node is not read. The order is the one the COS document returns.
            List<COSObject> _list = _document.getDocument().getObjectsByType(COSName.PAGE);
            int _i = _list.size();
            int _j = 0;
            for (COSObject _obj : _list)
            {
                _j++;
                // Each value is copied only when the page's own dictionary has the key. With
                // several pages, the widgets end up holding the values of the last page that
                // carries each key.
                COSDictionary _dict = (COSDictionary) _obj.getObject();
                // Rotate is copied into the spinner without checking the rotate check box. Execute
                // uses it only if that box is checked.
                if (_dict.containsKey(COSName.ROTATE))
                {
                    this._value_rotate.setValue(_dict.getInt(COSName.ROTATE));
                }

                // Corners are read with getInt, so fractional coordinates lose their fraction.
                if (_dict.containsKey(COSName.MEDIA_BOX))
                {
                    COSArray _a = _dict.getCOSArray(COSName.MEDIA_BOX);
                    this._value_mediabox1.setValue(_a.getInt(0));
                    this._value_mediabox2.setValue(_a.getInt(1));
                    this._value_mediabox3.setValue(_a.getInt(2));
                    this._value_mediabox4.setValue(_a.getInt(3));
                    // Resets the unit to the first entry, so the integer point values just read
                    // are later scaled by that entry's factor.
                    this._type_mediabox.setSelectedIndex(0);
                }

                if (_dict.containsKey(COSName.CROP_BOX))
                {
                    COSArray _a = _dict.getCOSArray(COSName.CROP_BOX);
                    this._value_cropbox1.setValue(_a.getInt(0));
                    this._value_cropbox2.setValue(_a.getInt(1));
                    this._value_cropbox3.setValue(_a.getInt(2));
                    this._value_cropbox4.setValue(_a.getInt(3));
                    this._type_cropbox.setSelectedIndex(0);
                }

                if (_dict.containsKey(COSName.TRIM_BOX))
                {
                    COSArray _a = _dict.getCOSArray(COSName.TRIM_BOX);
                    this._value_trimbox1.setValue(_a.getInt(0));
                    this._value_trimbox2.setValue(_a.getInt(1));
                    this._value_trimbox3.setValue(_a.getInt(2));
                    this._value_trimbox4.setValue(_a.getInt(3));
                    this._type_trimbox.setSelectedIndex(0);
                }

                if (_dict.containsKey(COSName.BLEED_BOX))
                {
                    COSArray _a = _dict.getCOSArray(COSName.BLEED_BOX);
                    this._value_bleedbox1.setValue(_a.getInt(0));
                    this._value_bleedbox2.setValue(_a.getInt(1));
                    this._value_bleedbox3.setValue(_a.getInt(2));
                    this._value_bleedbox4.setValue(_a.getInt(3));
                    this._type_bleedbox.setSelectedIndex(0);
                }

                if (_dict.containsKey(COSName.ART_BOX))
                {
                    COSArray _a = _dict.getCOSArray(COSName.ART_BOX);
                    this._value_artbox1.setValue(_a.getInt(0));
                    this._value_artbox2.setValue(_a.getInt(1));
                    this._value_artbox3.setValue(_a.getInt(2));
                    this._value_artbox4.setValue(_a.getInt(3));
                    this._type_artbox.setSelectedIndex(0);
                }
                // Logs progress as "(current / total)", for example "(2 / 5)".
                log.info(String.format("(%d / %d)", _j, _i));
            }

            // Closed only on the normal path. Nothing is written back to the input file.
            _document.close();

            log.info("FINIS.");
        }
        else
        {
            log.error("Source PDF does not exist.");
        }
    }

    /**
     * Runs on its own thread, started by the Execute button. All widget values are read once
     * before the page loop, so every page gets the same settings.
     */
    @SneakyThrows
    private void handlePdfOutput()
    {
        MainGUI.INSTANCE.logProgress(0, "Scanning ...");
        File _infile = new File(this.infile.getText());
        File _outfile = new File(this.outfile.getText());

        // A missing input is reported through the main window's error logger, and no output file
        // is written.
        if (_infile.exists() && _infile.isFile())
        {
            PDDocument _document = Loader.loadPDF(_infile);
            List<COSObject> _list = _document.getDocument().getObjectsByType(COSName.PAGE);
            int _i = _list.size();
            int _j = 0;

            // Read even when rotation is unchecked. The loop applies it only while _check_rotate
            // is selected.
            int _rot = Integer.valueOf(this._value_rotate.getValue().toString());

            // Stays 0 when the bleed box is unchecked. The paper-size branch then writes a media
            // box of exactly the paper size and skips the trim box.
            int _trimbleed = 0;
            if (this._check_trimbleed.isSelected())
            {
                _trimbleed = Integer.valueOf(this._value_trimbleed.getValue().toString());
            }

            // Arrays of unchecked boxes stay all zero, but they are never written, because each
            // write below is gated by the same check box.
            int[] _mediabbx = new int[4];
            if (this._check_mediabox.isSelected())
            {
                _mediabbx[0] = Integer.valueOf(this._value_mediabox1.getValue().toString());
                _mediabbx[1] = Integer.valueOf(this._value_mediabox2.getValue().toString());
                _mediabbx[2] = Integer.valueOf(this._value_mediabox3.getValue().toString());
                _mediabbx[3] = Integer.valueOf(this._value_mediabox4.getValue().toString());

                // Looks up the unit name in TTHelper._SCALE, then multiplies each corner by that
                // factor and truncates the result to int. For example, a factor of 1.5 turns 100
                // into 150, and a factor of 0.3 turns 7 into 2 (from 2.1).
                float _mul = TTHelper._SCALE.get(this._type_mediabox.getSelectedItem().toString()).floatValue();
                for(int _x=0; _x< _mediabbx.length;_x++) { _mediabbx[_x] = (int)(_mediabbx[_x]*_mul); }
            }

            int[] _cropbbx = new int[4];
            if (this._check_cropbox.isSelected())
            {
                _cropbbx[0] = Integer.valueOf(this._value_cropbox1.getValue().toString());
                _cropbbx[1] = Integer.valueOf(this._value_cropbox2.getValue().toString());
                _cropbbx[2] = Integer.valueOf(this._value_cropbox3.getValue().toString());
                _cropbbx[3] = Integer.valueOf(this._value_cropbox4.getValue().toString());

                float _mul = TTHelper._SCALE.get(this._type_cropbox.getSelectedItem().toString()).floatValue();
                for(int _x=0; _x< _cropbbx.length;_x++) { _cropbbx[_x] = (int)(_cropbbx[_x]*_mul); }
            }

            int[] _trimbbx = new int[4];
            if (this._check_trimbox.isSelected())
            {
                _trimbbx[0] = Integer.valueOf(this._value_trimbox1.getValue().toString());
                _trimbbx[1] = Integer.valueOf(this._value_trimbox2.getValue().toString());
                _trimbbx[2] = Integer.valueOf(this._value_trimbox3.getValue().toString());
                _trimbbx[3] = Integer.valueOf(this._value_trimbox4.getValue().toString());

                float _mul = TTHelper._SCALE.get(this._type_trimbox.getSelectedItem().toString()).floatValue();
                for(int _x=0; _x< _trimbbx.length;_x++) { _trimbbx[_x] = (int)(_trimbbx[_x]*_mul); }
            }

            int[] _bleedbbx = new int[4];
            if (this._check_bleedbox.isSelected())
            {
                _bleedbbx[0] = Integer.valueOf(this._value_bleedbox1.getValue().toString());
                _bleedbbx[1] = Integer.valueOf(this._value_bleedbox2.getValue().toString());
                _bleedbbx[2] = Integer.valueOf(this._value_bleedbox3.getValue().toString());
                _bleedbbx[3] = Integer.valueOf(this._value_bleedbox4.getValue().toString());

                float _mul = TTHelper._SCALE.get(this._type_bleedbox.getSelectedItem().toString()).floatValue();
                for(int _x=0; _x< _bleedbbx.length;_x++) { _bleedbbx[_x] = (int)(_bleedbbx[_x]*_mul); }
            }

            int[] _artbbx = new int[4];
            if (this._check_artbox.isSelected())
            {
                _artbbx[0] = Integer.valueOf(this._value_artbox1.getValue().toString());
                _artbbx[1] = Integer.valueOf(this._value_artbox2.getValue().toString());
                _artbbx[2] = Integer.valueOf(this._value_artbox3.getValue().toString());
                _artbbx[3] = Integer.valueOf(this._value_artbox4.getValue().toString());

                float _mul = TTHelper._SCALE.get(this._type_artbox.getSelectedItem().toString()).floatValue();
                for(int _x=0; _x< _artbbx.length;_x++) { _artbbx[_x] = (int)(_artbbx[_x]*_mul); }
            }

            // The font is created lazily inside the loop for the first page that needs a
            // watermark, and then reused for every later page of this run.
            PDFont _font = null;
            String _wtext = this._value_wmark.getText();
            Color _wcolor = this._type_wmark.getValue().getColor();
            // Opacity for both fill and stroke. The spinner limits it to 0.1..1.0.
            float _wpct = CommonUtil.checkFloat(this._value_wpct.getValue());

            BlendMode _wmode = BlendMode.NORMAL;
            // Maps the combo's name to a BlendMode. The names must match the list built in
            // createOptions, and any name not listed here falls back to NORMAL.
            switch (this._value_wmode.getSelectedItem().toString())
            {
                case "COLOR_BURN" :
                    _wmode = BlendMode.COLOR_BURN;
                    break;
                case "COLOR_DODGE" :
                    _wmode = BlendMode.COLOR_DODGE;
                    break;
                case "COMPATIBLE" :
                    _wmode = BlendMode.COMPATIBLE;
                    break;
                case "DARKEN" :
                    _wmode = BlendMode.DARKEN;
                    break;
                case "DIFFERENCE" :
                    _wmode = BlendMode.DIFFERENCE;
                    break;
                case "EXCLUSION" :
                    _wmode = BlendMode.EXCLUSION;
                    break;
                case "HARD_LIGHT" :
                    _wmode = BlendMode.HARD_LIGHT;
                    break;
                case "LIGHTEN" :
                    _wmode = BlendMode.LIGHTEN;
                    break;
                case "MULTIPLY" :
                    _wmode = BlendMode.MULTIPLY;
                    break;
                case "OVERLAY" :
                    _wmode = BlendMode.OVERLAY;
                    break;
                case "SCREEN" :
                    _wmode = BlendMode.SCREEN;
                    break;
                case "SOFT_LIGHT" :
                    _wmode = BlendMode.SOFT_LIGHT;
                    break;
                default:
                    _wmode = BlendMode.NORMAL;
                    break;
            }


            // The steps run in a fixed order for each page: paper size (with bleed and trim),
            // rotation, the explicit boxes, then the watermark. So an explicit Media-Box or
            // Trim-Box overrides the one derived from the paper size, and the watermark is sized
            // from the final media box.
            for (COSObject _obj : _list)
            {
                _j++;
                COSDictionary _dict = (COSDictionary) _obj.getObject();

                // With no bleed, the paper size becomes the media box unchanged. With a bleed b,
                // the media box grows by b on every side and the trim box keeps the paper size.
                if (this._check_mediasize.isSelected())
                {
                    // The looked-up pair is used as width then height in portrait. For example, a
                    // pair {100, 200} with bleed 5 gives a media box [-5, -5, 105, 205] and a trim
                    // box [0, 0, 100, 200].
                    int[] _bbx = TTHelper.paperSizes(false).get(this._type_mediasize.getSelectedItem().toString());
                    // Landscape swaps the two dimensions. The same pair {100, 200} with bleed 5
                    // gives [-5, -5, 205, 105].
                    if (this._check_landscape.isSelected())
                    {
                        _dict.setItem(COSName.MEDIA_BOX, COSArray.ofCOSIntegers(ListMapUtil.toList(
                                -_trimbleed,
                                -_trimbleed,
                                _bbx[1]+_trimbleed,
                                _bbx[0]+_trimbleed
                        )));
                    }
                    else
                    {
                        _dict.setItem(COSName.MEDIA_BOX, COSArray.ofCOSIntegers(ListMapUtil.toList(
                                -_trimbleed,
                                -_trimbleed,
                                _bbx[0]+_trimbleed,
                                _bbx[1]+_trimbleed
                        )));
                    }
                    // The trim box is only written when a bleed is enabled, so that it marks the
                    // paper edge inside the enlarged media box.
                    if (this._check_trimbleed.isSelected())
                    {
                    if (this._check_landscape.isSelected())
                    {
                        _dict.setItem(COSName.TRIM_BOX, COSArray.ofCOSIntegers(ListMapUtil.toList(
                                0,
                                0,
                                _bbx[1],
                                _bbx[0]
                        )));
                    }
                    else {
                        _dict.setItem(COSName.TRIM_BOX, COSArray.ofCOSIntegers(ListMapUtil.toList(
                                0,
                                0,
                                _bbx[0],
                                _bbx[1]
                        )));
                    }
                    }
                }

                // The integer overwrites any existing Rotate entry in the page's own dictionary.
                if (this._check_rotate.isSelected())
                {
                    _dict.setInt(COSName.ROTATE, _rot);
                }

                // Each checked box is replaced wholesale with the four scaled integer corners. An
                // unchecked box is left as the page had it.
                if (this._check_mediabox.isSelected())
                {
                    _dict.setItem(COSName.MEDIA_BOX, COSArray.ofCOSIntegers(Arrays.asList(_mediabbx[0], _mediabbx[1], _mediabbx[2], _mediabbx[3])));
                }

                if (this._check_cropbox.isSelected())
                {
                    _dict.setItem(COSName.CROP_BOX, COSArray.ofCOSIntegers(Arrays.asList(_cropbbx[0], _cropbbx[1], _cropbbx[2], _cropbbx[3])));
                }

                if (this._check_trimbox.isSelected())
                {
                    _dict.setItem(COSName.TRIM_BOX, COSArray.ofCOSIntegers(Arrays.asList(_trimbbx[0], _trimbbx[1], _trimbbx[2], _trimbbx[3])));
                }

                if (this._check_bleedbox.isSelected())
                {
                    _dict.setItem(COSName.BLEED_BOX, COSArray.ofCOSIntegers(Arrays.asList(_bleedbbx[0], _bleedbbx[1], _bleedbbx[2], _bleedbbx[3])));
                }

                if (this._check_artbox.isSelected())
                {
                    _dict.setItem(COSName.ART_BOX, COSArray.ofCOSIntegers(Arrays.asList(_artbbx[0], _artbbx[1], _artbbx[2], _artbbx[3])));
                }

                // The watermark is added on top of the existing content, after all the box
                // changes, so its size and centre follow the new media box.
                if (this._check_wmark.isSelected())
                {
                    // The font is loaded only once per run. The document it belongs to is the one
                    // being edited, so it must not be reused across runs.
                    if (_font == null)
                    {
                        // For the bundled font, a simple TrueType font with StandardEncoding is
                        // tried first, and a Type0 font from the same resource is the fallback if
                        // that throws.
                        if (this._value_wfont == null)
                        {
                            try
                            {
                                _font = PDTrueTypeFont.load(_document, ClasspathResourceLoader.of(SwingHelper._FONT_NUNITO,null).getInputStream(), StandardEncoding.INSTANCE);
                            }
                            catch (Exception _xe)
                            {
                                _font = PDType0Font.load(_document, ClasspathResourceLoader.of(SwingHelper._FONT_NUNITO,null).getInputStream());
                            }
                        }
                        else
                        {
                            try
                            {
                                // For a user font, the file is parsed as OpenType and loaded as a
                                // Type0 font with subsetting off. If parsing or loading throws,
                                // the fallback loads the file as a simple TrueType font.
                                OpenTypeFont _otf = (OpenTypeFont) new OTFParser().parseEmbedded(new ByteArrayInputStream(Files.readAllBytes(_value_wfont.toPath())));
                                _font = PDType0Font.load(_document, _otf, false);
                            }
                            catch (Exception _xe)
                            {
                                _font = PDTrueTypeFont.load(_document, _value_wfont, StandardEncoding.INSTANCE);
                            }
                        }
                    }

                    // Wraps the existing page dictionary instead of copying it, so the appended
                    // content stream lands in the saved page.
                    PDPage _page = new PDPage(_dict);
                    // APPEND puts the watermark after the page's own content. The compress flag is
                    // true, and resetContext is true, which isolates the existing content's
                    // graphics state from the watermark.
                    try (PDPageContentStream cs = new PDPageContentStream(_document, _page, PDPageContentStream.AppendMode.APPEND, true, true))
                    {

                        float width = _page.getMediaBox().getWidth();
                        float height = _page.getMediaBox().getHeight();

                        // Scales a 120 pt size by the shorter page side relative to 595. A 595×842
                        // page gives 120, and a 297×420 page gives about 59.9.
                        float fontHeight = 120f * Math.min(width, height) / 595f;
                        final int rotation = _page.getRotation();
                        // compensate the page rotation so the text follows the visible page
                        switch (rotation)
                        {
                            case 90:
                                width = _page.getMediaBox().getHeight();
                                height = _page.getMediaBox().getWidth();
                                cs.transform(Matrix.getRotateInstance(Math.toRadians(90), height, 0));
                                break;
                            case 180:
                                cs.transform(Matrix.getRotateInstance(Math.toRadians(180), width, height));
                                break;
                            case 270:
                                width = _page.getMediaBox().getHeight();
                                height = _page.getMediaBox().getWidth();
                                cs.transform(Matrix.getRotateInstance(Math.toRadians(270), 0, width));
                                break;
                            default:
                                break;
                        }

                        // The text is laid along the page diagonal, so the diagonal length sets
                        // how long the text may be.
                        float diagonalLength = (float) Math.sqrt(width * width + height * height);
                        // Font widths are in 1/1000 of the font size, so the width in points is
                        // the glyph width divided by 1000, times fontHeight.
                        float stringWidth = _font.getStringWidth(_wtext) / 1000f * fontHeight;
                        // Text longer than 80% of the diagonal is shrunk to fit exactly that
                        // length. On a 595×842 page the diagonal is about 1031, so the limit is
                        // about 825. A width of 1200 at size 120 becomes size 82.5, with width
                        // about 825.
                        if (stringWidth > 0.80 * diagonalLength)
                        {
                            fontHeight *= 0.80 * diagonalLength / stringWidth;
                            stringWidth = _font.getStringWidth(_wtext) / 1000f * fontHeight;
                        }

                        // The angle of the line from the lower-left corner to the upper-right
                        // corner of the visible page. This rotation is combined with the rotation
                        // compensation applied above.
                        float angle = (float) Math.atan2(height, width);
                        // Centres the text along the diagonal. Empty text has width 0, so it
                        // starts at half the diagonal and draws nothing.
                        float x = (diagonalLength - stringWidth) / 2;
                        // Moves the baseline down by a quarter of the font size, so the glyphs sit
                        // roughly across the diagonal instead of above it.
                        float y = -(fontHeight) / 4;
                        cs.transform(Matrix.getRotateInstance(angle, 0, 0));
                        cs.setFont(_font, fontHeight);


                        // A new graphics-state resource per page carries the opacity and blend
                        // mode, because fill colour alone cannot express transparency.
                        PDExtendedGraphicsState gs = new PDExtendedGraphicsState();
                        gs.setNonStrokingAlphaConstant(_wpct);
                        gs.setStrokingAlphaConstant(_wpct);
                        gs.setBlendMode(_wmode);
                        cs.setGraphicsStateParameters(gs);

                        cs.setRenderingMode(RenderingMode.FILL);
                        cs.setNonStrokingColor(_wcolor);
                        cs.setStrokingColor(_wcolor);

                        // The text position is relative to the rotated coordinate system set up
                        // above, so x runs along the diagonal.
                        cs.beginText();
                        cs.newLineAtOffset(x, y);
                        cs.showText(_wtext);
                        cs.endText();
                    }
                }

                // Integer percentage of pages done. With 3 pages it reports 33, 66 and then 100.
                // _i is never 0 here because the loop runs only over existing pages.
                MainGUI.INSTANCE.logProgress(100*_j/_i, String.format("(%d / %d)", _j, _i));
            }

            // Saved after every page is processed. NO_COMPRESSION writes the objects without
            // packing them into compressed object streams.
            _document.save(_outfile, CompressParameters.NO_COMPRESSION);
            _document.close();

            MainGUI.INSTANCE.logProgress(100,"FINIS.");
        }
        else
        {
            // Reached when the input path is missing or is a directory.
            MainGUI.INSTANCE.logProgressError("Source PDF does not exist.");
        }
    }

    /**
     * Input row: a path field, a clear button, a chooser button and Scan.
     */
    private void createExecutorInput()
    {
        JPanel _panel = new JPanel();
        _panel.setLayout(new BoxLayout(_panel, BoxLayout.LINE_AXIS));
        _panel.add(SwingHelper.createLabel("Input:"));
        // The field starts from the config value under "_fix-pdf-infile", with "infile" as the
        // default.
        _panel.add(this.infile = SwingHelper.createTextField(
                60,
                CfgDataUtil.getConfigAsString(OsUtil.getApplicationName(), "_fix-pdf-infile", "infile"),
                600, 30, null));
        // Clearing only empties the field. The stored config value stays until the chooser button
        // is used again.
        _panel.add(SwingHelper.createButton("X", 30, ()-> infile.setText("")));
        // The config is updated after the chooser returns, with whatever the field then holds,
        // even when the dialog was cancelled.
        _panel.add(SwingHelper.createButton("...", 50, ()-> {  this.handleSelectFileDir(infile, false, TTHelper._PDF_FILTER);  CfgDataUtil.setConfigAsString(OsUtil.getApplicationName(), "_fix-pdf-infile", infile.getText());  }));
        // Scanning runs on a new thread, so a large PDF does not block the button's handler.
        _panel.add(SwingHelper.createButton("Scan", 100, ()-> new Thread(this::handlePdfInputScan).start()));
        this.add(_panel);
    }

    /**
     * Output row, built like the input row but storing its path under "_fix-pdf-outfile". Its
     * action button writes the output file.
     */
    private void createExecutorOutput()
    {
        JPanel _panel;

        this.add(_panel = new JPanel());
        _panel.setLayout(new BoxLayout(_panel, BoxLayout.LINE_AXIS));
        _panel.add(SwingHelper.createLabel("Output:"));
        _panel.add(this.outfile = SwingHelper.createTextField(
                60,
                CfgDataUtil.getConfigAsString(OsUtil.getApplicationName(), "_fix-pdf-outfile", "outfile"),
                600, 30, null));
        _panel.add(SwingHelper.createButton("X", 30, ()-> outfile.setText("")));
        _panel.add(SwingHelper.createButton("...", 50, ()-> {  this.handleSelectFileDir(outfile, false, TTHelper._PDF_FILTER);  CfgDataUtil.setConfigAsString(OsUtil.getApplicationName(), "_fix-pdf-outfile", outfile.getText());  }));
        // Each click starts a separate thread, and each thread reads the widgets independently.
        _panel.add(SwingHelper.createButton("Execute", 100, ()-> new Thread(this::handlePdfOutput).start()));
    }

    /**
     * Builds three titled groups, Media, Boxes and Overlay, and assigns every option field that
     * handlePdfOutput and handlePdfInputScan read.
     */
    private void createOptions()
    {
        Border _etch = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
        TitledBorder _title = BorderFactory.createTitledBorder(_etch,"Media");
        JPanel _panel = new JPanel();
        _panel.setLayout(new BoxLayout(_panel, BoxLayout.PAGE_AXIS));
        _panel.setBorder(_title);
        _panel.setMinimumSize(new Dimension(600, 45));
        _panel.setMaximumSize(new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE));
        this.add(_panel);

        JPanel _lpanel = new JPanel();
        _lpanel.setLayout(new BoxLayout(_lpanel, BoxLayout.LINE_AXIS));
        _lpanel.setMinimumSize(new Dimension(600, 35));
        _lpanel.setPreferredSize(new Dimension(Integer.MAX_VALUE, 35));
        _lpanel.setMaximumSize(new Dimension(Integer.MAX_VALUE, 35));
        // The combo shows the keys of TTHelper.paperSizes(true).
        _lpanel.add(this._check_mediasize = new JCheckBox("MediaSize:", false));
        // The selected name is looked up in TTHelper.paperSizes(false) when the output is written.
        _lpanel.add(this._type_mediasize = new JComboBox(TTHelper.paperSizes(true).keySet().toArray()));
        _panel.add(_lpanel);

        _lpanel = new JPanel();
        _lpanel.setLayout(new BoxLayout(_lpanel, BoxLayout.LINE_AXIS));
        _lpanel.setMinimumSize(new Dimension(600, 35));
        _lpanel.setPreferredSize(new Dimension(Integer.MAX_VALUE, 35));
        _lpanel.setMaximumSize(new Dimension(Integer.MAX_VALUE, 35));
        _lpanel.add(this._check_trimbleed = new JCheckBox("Trim/Bleed(pts):", false));
        // Bleed in whole points, from 0 to 30.
        _lpanel.add(this._value_trimbleed = SwingHelper.createSpinner(null, new SpinnerNumberModel(0,0,30,1), null));
        _panel.add(_lpanel);

        _lpanel = new JPanel();
        _lpanel.setLayout(new BoxLayout(_lpanel, BoxLayout.LINE_AXIS));
        _lpanel.setMinimumSize(new Dimension(600, 35));
        _lpanel.setPreferredSize(new Dimension(Integer.MAX_VALUE, 35));
        _lpanel.setMaximumSize(new Dimension(Integer.MAX_VALUE, 35));
        _lpanel.add(this._check_landscape = new JCheckBox("Landscape", false));
        _panel.add(_lpanel);

        _etch = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
        _title = BorderFactory.createTitledBorder(_etch,"Boxes");
        _panel = new JPanel();
        _panel.setLayout(new BoxLayout(_panel, BoxLayout.PAGE_AXIS));
        _panel.setBorder(_title);
        _panel.setMinimumSize(new Dimension(600, 45));
        _panel.setMaximumSize(new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE));
        this.add(_panel);

        _lpanel = new JPanel();
        _lpanel.setLayout(new BoxLayout(_lpanel, BoxLayout.LINE_AXIS));
        _lpanel.setMinimumSize(new Dimension(600, 35));
        _lpanel.setPreferredSize(new Dimension(Integer.MAX_VALUE, 35));
        _lpanel.setMaximumSize(new Dimension(Integer.MAX_VALUE, 35));
        _lpanel.add(this._check_rotate = new JCheckBox("Rotate(°):", false));
        // The step of 90 keeps the value at one of the four angles that the page rotation accepts.
        _lpanel.add(this._value_rotate = SwingHelper.createSpinner(null, new SpinnerNumberModel(0,0,270,90), null));
        _panel.add(_lpanel);

        _lpanel = new JPanel();
        // Six equal grid cells: the check box, the four corner spinners and the unit combo.
        _lpanel.setLayout(new GridLayout(1,6));
        _lpanel.setMinimumSize(new Dimension(600, 35));
        _lpanel.setPreferredSize(new Dimension(Integer.MAX_VALUE, 35));
        _lpanel.setMaximumSize(new Dimension(Integer.MAX_VALUE, 35));
        _lpanel.add(this._check_mediabox = SwingHelper.correctMargins(new JCheckBox("Media-Box:", false), 50,30));
        // Each corner spinner accepts integers from -1000 to 4000. The values are scaled by the
        // unit factor only when the output is written.
        _lpanel.add(this._value_mediabox1 = SwingHelper.correctMargins(new JSpinner(new SpinnerNumberModel(0,-1000,4000,1)), 50,30));
        _lpanel.add(this._value_mediabox2 = SwingHelper.correctMargins(new JSpinner(new SpinnerNumberModel(0,-1000,4000,1)), 50,30));
        _lpanel.add(this._value_mediabox3 = SwingHelper.correctMargins(new JSpinner(new SpinnerNumberModel(0,-1000,4000,1)), 50,30));
        _lpanel.add(this._value_mediabox4 = SwingHelper.correctMargins(new JSpinner(new SpinnerNumberModel(0,-1000,4000,1)), 50,30));
        // The unit names are the keys of TTHelper._SCALE. handlePdfOutput looks up the selected
        // name in the same map.
        _lpanel.add(this._type_mediabox = SwingHelper.correctMargins(new JComboBox(TTHelper._SCALE.keySet().toArray(new String[0])), 50,30));
        _panel.add(_lpanel);

        _lpanel = new JPanel();
        _lpanel.setLayout(new GridLayout(1,6));
        _lpanel.setMinimumSize(new Dimension(600, 35));
        _lpanel.setPreferredSize(new Dimension(Integer.MAX_VALUE, 35));
        _lpanel.setMaximumSize(new Dimension(Integer.MAX_VALUE, 35));
        _lpanel.add(this._check_cropbox = SwingHelper.correctMargins(new JCheckBox("Crop-Box:", false), 50,30));
        _lpanel.add(this._value_cropbox1 = SwingHelper.correctMargins(new JSpinner(new SpinnerNumberModel(0,-1000,4000,1)), 50,30));
        _lpanel.add(this._value_cropbox2 = SwingHelper.correctMargins(new JSpinner(new SpinnerNumberModel(0,-1000,4000,1)), 50,30));
        _lpanel.add(this._value_cropbox3 = SwingHelper.correctMargins(new JSpinner(new SpinnerNumberModel(0,-1000,4000,1)), 50,30));
        _lpanel.add(this._value_cropbox4 = SwingHelper.correctMargins(new JSpinner(new SpinnerNumberModel(0,-1000,4000,1)), 50,30));
        _lpanel.add(this._type_cropbox = SwingHelper.correctMargins(new JComboBox(TTHelper._SCALE.keySet().toArray(new String[0])), 50,30));
        _panel.add(_lpanel);

        _lpanel = new JPanel();
        _lpanel.setLayout(new GridLayout(1,6));
        _lpanel.setMinimumSize(new Dimension(600, 35));
        _lpanel.setPreferredSize(new Dimension(Integer.MAX_VALUE, 35));
        _lpanel.setMaximumSize(new Dimension(Integer.MAX_VALUE, 35));
        _lpanel.add(this._check_trimbox = SwingHelper.correctMargins(new JCheckBox("Trim-Box:", false), 50,30));
        _lpanel.add(this._value_trimbox1 = SwingHelper.correctMargins(new JSpinner(new SpinnerNumberModel(0,-1000,4000,1)), 50,30));
        _lpanel.add(this._value_trimbox2 = SwingHelper.correctMargins(new JSpinner(new SpinnerNumberModel(0,-1000,4000,1)), 50,30));
        _lpanel.add(this._value_trimbox3 = SwingHelper.correctMargins(new JSpinner(new SpinnerNumberModel(0,-1000,4000,1)), 50,30));
        _lpanel.add(this._value_trimbox4 = SwingHelper.correctMargins(new JSpinner(new SpinnerNumberModel(0,-1000,4000,1)), 50,30));
        _lpanel.add(this._type_trimbox = SwingHelper.correctMargins(new JComboBox(TTHelper._SCALE.keySet().toArray(new String[0])), 50,30));
        _panel.add(_lpanel);

        _lpanel = new JPanel();
        _lpanel.setLayout(new GridLayout(1,6));
        _lpanel.setMinimumSize(new Dimension(600, 35));
        _lpanel.setPreferredSize(new Dimension(Integer.MAX_VALUE, 35));
        _lpanel.setMaximumSize(new Dimension(Integer.MAX_VALUE, 35));
        _lpanel.add(this._check_bleedbox = SwingHelper.correctMargins(new JCheckBox("Bleed-Box:", false), 50,30));
        _lpanel.add(this._value_bleedbox1 = SwingHelper.correctMargins(new JSpinner(new SpinnerNumberModel(0,-1000,4000,1)), 50,30));
        _lpanel.add(this._value_bleedbox2 = SwingHelper.correctMargins(new JSpinner(new SpinnerNumberModel(0,-1000,4000,1)), 50,30));
        _lpanel.add(this._value_bleedbox3 = SwingHelper.correctMargins(new JSpinner(new SpinnerNumberModel(0,-1000,4000,1)), 50,30));
        _lpanel.add(this._value_bleedbox4 = SwingHelper.correctMargins(new JSpinner(new SpinnerNumberModel(0,-1000,4000,1)), 50,30));
        _lpanel.add(this._type_bleedbox = SwingHelper.correctMargins(new JComboBox(TTHelper._SCALE.keySet().toArray(new String[0])), 50,30));
        _panel.add(_lpanel);

        _lpanel = new JPanel();
        _lpanel.setLayout(new GridLayout(1,6));
        _lpanel.setMinimumSize(new Dimension(600, 35));
        _lpanel.setPreferredSize(new Dimension(Integer.MAX_VALUE, 35));
        _lpanel.setMaximumSize(new Dimension(Integer.MAX_VALUE, 35));
        _lpanel.add(this._check_artbox = SwingHelper.correctMargins(new JCheckBox("Art-Box:", false), 50,30));
        _lpanel.add(this._value_artbox1 = SwingHelper.correctMargins(new JSpinner(new SpinnerNumberModel(0,-1000,4000,1)), 50,30));
        _lpanel.add(this._value_artbox2 = SwingHelper.correctMargins(new JSpinner(new SpinnerNumberModel(0,-1000,4000,1)), 50,30));
        _lpanel.add(this._value_artbox3 = SwingHelper.correctMargins(new JSpinner(new SpinnerNumberModel(0,-1000,4000,1)), 50,30));
        _lpanel.add(this._value_artbox4 = SwingHelper.correctMargins(new JSpinner(new SpinnerNumberModel(0,-1000,4000,1)), 50,30));
        _lpanel.add(this._type_artbox = SwingHelper.correctMargins(new JComboBox(TTHelper._SCALE.keySet().toArray(new String[0])), 50,30));
        _panel.add(_lpanel);

        _etch = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
        _title = BorderFactory.createTitledBorder(_etch,"Overlay");
        _panel = new JPanel();
        _panel.setLayout(new BoxLayout(_panel, BoxLayout.PAGE_AXIS));
        _panel.setBorder(_title);
        _panel.setMinimumSize(new Dimension(600, 45));
        _panel.setMaximumSize(new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE));
        this.add(_panel);

        _lpanel = new JPanel();
        _lpanel.setLayout(new GridLayout(1,6));
        _lpanel.setMinimumSize(new Dimension(600, 35));
        _lpanel.setPreferredSize(new Dimension(Integer.MAX_VALUE, 35));
        _lpanel.setMaximumSize(new Dimension(Integer.MAX_VALUE, 35));
        // Six grid cells: the enable box, the text, the colour, the font chooser, the opacity and
        // the blend mode.
        _lpanel.add(this._check_wmark = SwingHelper.correctMargins(new JCheckBox("Watermark:", false),50,30));
        _lpanel.add(this._value_wmark = SwingHelper.correctMargins(new JTextField(60),50,30), "3");
        _lpanel.add(this._type_wmark = SwingHelper.createColorDefComboBox());
        // The callback stores the picked file in _value_wfont. The font itself is loaded only when
        // the output is written.
        _lpanel.add(SwingHelper.createFontFileChooser(null,200,f -> _value_wfont = f,null ));
        // Opacity from 0.1 to 1.0 in steps of 0.1. The value is passed unchanged to the graphics
        // state as the alpha constant.
        _lpanel.add(this._value_wpct = SwingHelper.correctMargins(new JSpinner(new SpinnerNumberModel(0.1d,0.1d,1.0d,0.1d)),50,30));
        // These names must match the cases of the switch in handlePdfOutput. NORMAL comes first,
        // so it is selected by default.
        _lpanel.add(this._value_wmode = new JComboBox(ListMapUtil.toArray("NORMAL",
                "COLOR_BURN",
                "COLOR_DODGE",
                "COMPATIBLE",
                "DARKEN",
                "DIFFERENCE",
                "EXCLUSION",
                "HARD_LIGHT",
                "LIGHTEN",
                "MULTIPLY",
                "OVERLAY",
                "SCREEN",
                "SOFT_LIGHT")));
        _panel.add(_lpanel);

    }
}
