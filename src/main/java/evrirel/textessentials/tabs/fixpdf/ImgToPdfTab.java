/*
 * Builds a Swing panel that turns one image file into a one-page PDF. init lays out an input row,
 * the option boxes and an output row, storing every option widget in a field. The Scan and Execute
 * buttons each start a new thread that calls handlePdfInputScan or handlePdfOutput, and these read
 * the current widget state from those fields. handlePdfOutput reads the image, works out the page
 * box from the pixel size, a named paper size and the landscape flag, turns the chosen image-type
 * entry into registerImage arguments, then draws an optional background and the placed image.
 * Input and output paths are kept in the application config between uses.
 */
package evrirel.textessentials.tabs.fixpdf;

import com.github.evrirel.jmelange.commons.util.CfgDataUtil;
import com.github.evrirel.jmelange.commons.util.OsUtil;
import com.github.evrirel.jmelange.pdf.core.content.PdfContent;
import com.github.evrirel.jmelange.pdf.core.image.PdfImage;
import com.github.evrirel.jmelange.pdf.core.values.PdfPage;
import com.github.evrirel.jmelange.pdf.ext.PdfExtDocument;
import com.github.evrirel.jmelange.swing.SwingHelper;
import com.github.evrirel.jmelange.swing.easylayout.Constraint;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.filechooser.FileNameExtensionFilter;

import lombok.SneakyThrows;
import org.jdesktop.swingx.JXPanel;

public class ImgToPdfTab extends JXPanel {

    /**
     * Calls init right after construction, so every widget field is assigned before the panel can
     * be shown or a button can fire.
     */
    public static final ImgToPdfTab create() {
        ImgToPdfTab _t = new ImgToPdfTab();
        _t.init();
        return _t;
    }

    /**
     * Each option is an enabling checkbox, paired where it needs a value with the widget that
     * holds it; handlePdfOutput applies the value only while its checkbox is ticked.
     */
    private JCheckBox _check_mediasize;
    private JComboBox<String> _type_mediasize;
    private JCheckBox _check_landscape;
    private JCheckBox _check_trimbleed;
    private JSpinner _value_trimbleed;
    private JCheckBox _check_rotate;
    private JSpinner _value_rotate;

    private JCheckBox _check_bg;
    /**
     * The button's own background colour is the chosen fill colour: the Color action writes it and
     * handlePdfOutput reads it.
     */
    private JButton _type_bg;

    private JCheckBox _check_scale;
    private JCheckBox _check_stretch;
    private JCheckBox _check_center;


    private JCheckBox _check_itype;
    private JComboBox<String> _type_itype;

    private JTextField infile;
    private JTextField outfile;
    private JSpinner _value_scale;

    /**
     * All widget fields are assigned by these three calls, so both worker methods depend on init
     * having run.
     */
    public void init()
    {
        setLayout(new BorderLayout());
        createExecutorInput();
        createOptions();
        createExecutorOutput();
    }

    /**
     * Both choosers open in the last directory recorded in the config; the field is updated and
     * the path is added to the recent list only when the user approves.
     */
    private void handleSelectFileDir(JTextField _text, boolean _dirOnly, FileNameExtensionFilter... _filter)
    {
        JFileChooser _j = null;
        if (_dirOnly)
            _j = SwingHelper.createDirectoryChooser("Select Directory ...", "Select", OsUtil.getApplicationName(), CfgDataUtil.getLastDirFromConfig(OsUtil.getApplicationName(), null));
        else
            _j = SwingHelper.createFileChooser("Select File ...", "Select", OsUtil.getApplicationName(), CfgDataUtil.getLastDirFromConfig(OsUtil.getApplicationName(), null), true, _filter);
        File _ofile = new File(_text.getText());
        // Preselects the current path only if it exists, so a stale or empty field leaves the
        // chooser's default selection.
        if (_ofile.exists())
        {
            _j.setSelectedFile(_ofile);
        }
        int _opt = _j.showDialog(this, "Select");
        if (_opt == JFileChooser.APPROVE_OPTION)
        {
            File _file = _j.getSelectedFile();
            _text.setText(_file.getAbsolutePath());
            CfgDataUtil.addRecentToConfig(OsUtil.getApplicationName(), _file.getAbsolutePath());
        }
    }

    /**
     * Added as the last media-size entry. handlePdfOutput looks names up with getOrDefault, so if
     * the paper-size map has no entry under this name the page keeps the image's pixel size.
     */
    public static String _IMG_SIZE = "Image-Size";

    /**
     * Reads the input as an image, so an I/O error throws (unchecked, through SneakyThrows) before
     * Image-Size is selected; a missing path or a directory changes nothing.
     */
    @SneakyThrows
    private void handlePdfInputScan()
    {
        File _infile = new File(infile.getText());
        if(_infile.exists() && _infile.isFile())
        {
            ImageIO.read(_infile);
            _type_mediasize.setSelectedItem(_IMG_SIZE);
        }
    }

    /**
     * Any read or write exception escapes unchecked on the calling thread, and no output is
     * written when the input path is missing or is not a file.
     */
    @SneakyThrows
    private void handlePdfOutput()
    {
        File _infile = new File(infile.getText());
        File _outfile = new File(outfile.getText());

        if(_infile.exists() && _infile.isFile())
        {
            BufferedImage _img = ImageIO.read(_infile);

            // The rotation is parsed even when Rotate is off, but it only reaches the page when
            // that box is ticked.
            int _rot = Integer.valueOf(_value_rotate.getValue().toString());
            int _trimbleed = 0;

            // Defaults to one PDF unit per pixel, so a 600 by 800 image gives a 600 by 800 page.
            int[] _bbx = new int[]{_img.getWidth(), _img.getHeight()};

            if(_check_trimbleed.isSelected())
            {
                _trimbleed = Integer.valueOf(_value_trimbleed.getValue().toString());
            }

            if(_check_mediasize.isSelected())
            {
                // A paper name missing from the map falls back to the image size computed above.
                _bbx = TTHelper.paperSizes(false).getOrDefault(_type_mediasize.getSelectedItem().toString(), _bbx);
            }

            if(_check_landscape.isSelected())
            {
                // The swap comes after the paper lookup, so it also turns a named size: 600 by 800
                // becomes 800 by 600.
                _bbx = new int[]{_bbx[1], _bbx[0]};
            }

            PdfExtDocument _pdf = PdfExtDocument.create();

            // Stays "*" with both flags false and _iV at -1.0 when Image-Type is off, and these
            // values go to registerImage unchanged.
            String _itype = "*";
            boolean _iT = false;
            boolean _iA = false;
            double _iV = -1.0d;
            if(_check_itype.isSelected())
            {
                _itype = _type_itype.getSelectedItem().toString();

                // Suffixes come off in the reverse of the order createOptions appends them: the
                // trailing transparency or alpha flag first, then the colour suffix. For example,
                // "rgb32+c16+alpha" becomes "rgb32+c16", then "rgb32" with _iV = 16.
                if(_itype.endsWith(_IMG_TRANSPARENCY))
                {
                    _iT = true;
                    _itype = _itype.substring(0, _itype.lastIndexOf('+'));
                }
                else if(_itype.endsWith(_IMG_ALPHA))
                {
                    _iA = true;
                    _itype = _itype.substring(0, _itype.lastIndexOf('+'));
                }

                for(int _x = 0; _x < _IMG_COLS.length; _x++)
                {
                    if(_itype.endsWith(_IMG_COLS[_x]))
                    {
                        _itype = _itype.substring(0, _itype.lastIndexOf('+'));
                        // The colour suffix's position in _IMG_COLS sets the value: "+c4" at index
                        // 0 gives 1<<2 = 4, and "+c64" at index 4 gives 1<<6 = 64.
                        _iV = (1<<(_x+2));
                        break;
                    }
                }

                // Only the bare JPEG type and its seven quality entries set a fraction, from 0.99
                // for the bare type down to 0.35; any other remaining type keeps whatever _iV the
                // colour loop left.
                if(_itype.equalsIgnoreCase(_IMG_JPEG))
                {
                    _itype = _IMG_JPEG;
                    _iV = 0.99d;
                }
                else if(_itype.equalsIgnoreCase(_IMG_JPEG+"+q95"))
                {
                    _itype = _IMG_JPEG;
                    _iV = 0.95d;
                }
                else if(_itype.equalsIgnoreCase(_IMG_JPEG+"+q85"))
                {
                    _itype = _IMG_JPEG;
                    _iV = 0.85d;
                }
                else if(_itype.equalsIgnoreCase(_IMG_JPEG+"+q75"))
                {
                    _itype = _IMG_JPEG;
                    _iV = 0.75d;
                }
                else if(_itype.equalsIgnoreCase(_IMG_JPEG+"+q65"))
                {
                    _itype = _IMG_JPEG;
                    _iV = 0.65d;
                }
                else if(_itype.equalsIgnoreCase(_IMG_JPEG+"+q55"))
                {
                    _itype = _IMG_JPEG;
                    _iV = 0.55d;
                }
                else if(_itype.equalsIgnoreCase(_IMG_JPEG+"+q45"))
                {
                    _itype = _IMG_JPEG;
                    _iV = 0.45d;
                }
                else if(_itype.equalsIgnoreCase(_IMG_JPEG+"+q35"))
                {
                    _itype = _IMG_JPEG;
                    _iV = 0.35d;
                }
            }

            // The image is registered with the document before the page is created, and the page
            // content then refers to it through the returned handle.
            PdfImage _id = _pdf.registerImage(_img, _itype, _iT, _iA, -1.0f, 0, _iV);
            PdfPage _page = _pdf.newPage();

            if(_check_trimbleed.isSelected())
            {
                // The trim box is the unbled page, while the media box below grows by the bleed on
                // every side.
                _page.setTrimBox(0, 0, _bbx[0], _bbx[1]);
            }

            // With a 600 by 800 box and a bleed of 10, the media box corners are -10,-10 and
            // 610,810; with Trim/Bleed off the bleed is 0 and both corners match the box.
            _page.setMediabox(-_trimbleed, -_trimbleed, _bbx[0]+_trimbleed, _bbx[1]+_trimbleed);

            if(_check_rotate.isSelected())
            {
                _page.setRotate(_rot);
            }

            PdfContent _cnt = _page.newContent(false);

            // The outer save and the restore before writing enclose all drawing on this page.
            _cnt.save();

            if(_check_bg.isSelected())
            {
                // The inner save and restore keep the background fill colour from applying to
                // anything drawn after it.
                _cnt.save();
                Color _c = _type_bg.getBackground();
                _cnt.fillColor(_c.getRed(), _c.getGreen(), _c.getBlue());
                // Covers the whole media box, bleed included, so the background shows under any
                // part of the page the image leaves uncovered.
                _cnt.rectanglexy(-_trimbleed, -_trimbleed, _bbx[0]+_trimbleed, _bbx[1]+_trimbleed);
                _cnt.fill();
                _cnt.restore();
            }

            // Holds x, y, width and height; without Stretch or Scale the image sits at the origin
            // at its pixel size.
            int[] _imgbbx = new int[]{0,0,_img.getWidth(), _img.getHeight()};

            // Stretch wins over Scale because of the else-if, and it fills the box even when that
            // distorts the aspect ratio.
            if(_check_stretch.isSelected())
            {
                _imgbbx[1] = 0;
                _imgbbx[0] = 0;
                _imgbbx[2] = _bbx[0];
                _imgbbx[3] = _bbx[1];
            }
            else if(_check_scale.isSelected())
            {
                _imgbbx[1] = 0;
                _imgbbx[0] = 0;

                // Fits the shorter image side to the shorter page side: a 300 by 500 image on a
                // 600 by 800 box gives 600/300 = 2, and a Scale of 50 percent then gives 1.
                double _s = (double)Math.min(_bbx[0], _bbx[1]) / Math.min(_img.getHeight(), _img.getWidth());

                double _f = Integer.valueOf(_value_scale.getValue().toString());

                _s = _s*(_f / 100.0);

                // The cast truncates, so fractional sizes are rounded down to whole units.
                _imgbbx[2] = (int) (_img.getWidth() * _s);
                _imgbbx[3] = (int) (_img.getHeight() * _s);
            }

            if(_check_center.isSelected())
            {
                // Integer division splits the free space: a 300 by 500 image on a 600 by 800 box
                // moves by 150 and 150; after Stretch the offsets are 0.
                _imgbbx[0] += (_bbx[0]-_imgbbx[2])/2;
                _imgbbx[1] += (_bbx[1]-_imgbbx[3])/2;
            }

            // Enlarges the drawn image by the bleed on every side, so with a bleed of 10 a 600 by
            // 800 placement is drawn at -10,-10 with size 620 by 820.
            _cnt.image(_id, _imgbbx[0]-_trimbleed, _imgbbx[1]-_trimbleed, _imgbbx[2]+2*_trimbleed, _imgbbx[3]+2*_trimbleed);

            _cnt.restore();

            _pdf.writeTo(_outfile);
        }
    }

    /**
     * Columns hold label, path field, clear button, chooser button and Scan button.
     */
    private void createExecutorInput()
    {
        JPanel _panel =
                SwingHelper.createEGrid(new int[]{50, 500, 30, 50, 100}, new int[]{100});

        _panel.add(SwingHelper.createLabel("Input:",100), Constraint.next());
        // Starts from the path stored under the _fix-pdf-image key, falling back to the text
        // "image".
        _panel.add(infile = SwingHelper.createTextField(60, CfgDataUtil.getConfigAsString(OsUtil.getApplicationName(), "_fix-pdf-image", "image") , 600, 30, null), Constraint.next());
        _panel.add(SwingHelper.createButton("X", 30, ()->infile.setText("")), Constraint.next());
        // Stores whatever the field holds once the dialog closes, so cancelling saves the previous
        // path again.
        _panel.add(SwingHelper.createButton("...", 50, ()->{handleSelectFileDir(infile, false, TTHelper._IMG_FILTER);CfgDataUtil.setConfigAsString(OsUtil.getApplicationName(),"_fix-pdf-image", infile.getText());}), Constraint.next());
        // Runs the scan on a new thread instead of inside the button callback.
        _panel.add(SwingHelper.createButton("Scan", 100, ()->new Thread(()->handlePdfInputScan()).start()), Constraint.next());
        add(_panel, BorderLayout.NORTH);
    }

    private void createExecutorOutput()
    {
        JPanel _panel =
                SwingHelper.createEGrid(new int[]{50, 500, 30, 50, 100}, new int[]{100});

        _panel.add(SwingHelper.createLabel("Output:",100), Constraint.next());
        // Starts from the path stored under the _fix-pdf-outfile key, falling back to the text
        // "outfile".
        _panel.add(outfile = SwingHelper.createTextField(60, CfgDataUtil.getConfigAsString(OsUtil.getApplicationName(), "_fix-pdf-outfile", "outfile") , 600, 30, null), Constraint.next());
        _panel.add(SwingHelper.createButton("X", 30, ()->outfile.setText("")), Constraint.next());
        _panel.add(SwingHelper.createButton("...", 50, ()->{handleSelectFileDir(outfile, false, TTHelper._PDF_FILTER);CfgDataUtil.setConfigAsString(OsUtil.getApplicationName(),"_fix-pdf-outfile", outfile.getText());}), Constraint.next());
        // Each click starts a separate conversion thread reading the widgets as they are at that
        // moment.
        _panel.add(SwingHelper.createButton("Execute", ()->new Thread(()->handlePdfOutput()).start()), Constraint.next());
        add(_panel, BorderLayout.SOUTH);
    }

    /**
     * Builds a Media box and an Image box of rows; each row is a one-by-three grid of checkbox,
     * value widget and an empty label as filler, fixed at 35 units high.
     */
    private void createOptions()
    {
        JPanel _wp = SwingHelper.createVxBox();
        JPanel _panel = SwingHelper.createVxBox("Media");
        _wp.add(_panel);

        JPanel _lpanel = new JPanel();
        _lpanel.setLayout(new GridLayout(1, 3));
        _lpanel.setMinimumSize(new Dimension(600, 35));
        _lpanel.setPreferredSize(new Dimension(Integer.MAX_VALUE, 35));
        _lpanel.setMaximumSize(new Dimension(Integer.MAX_VALUE, 35));

        _lpanel.add(_check_mediasize = new JCheckBox("MediaSize:", false));
        // Lists the names from the paper-size map; Image-Size is then appended as the last entry.
        _lpanel.add(_type_mediasize = new JComboBox(TTHelper.paperSizes(true).keySet().toArray()));
        _lpanel.add(new JLabel());
        _type_mediasize.addItem(_IMG_SIZE);

        _panel.add(_lpanel);

        JPanel _lpanel1 = new JPanel();
        _lpanel1.setLayout(new GridLayout(1, 3));
        _lpanel1.setMinimumSize(new Dimension(600, 35));
        _lpanel1.setPreferredSize(new Dimension(Integer.MAX_VALUE, 35));
        _lpanel1.setMaximumSize(new Dimension(Integer.MAX_VALUE, 35));

        _lpanel1.add(_check_trimbleed = new JCheckBox("Trim/Bleed(pts):", false));
        // Bleed runs from 0 to 30 points in steps of 1.
        _lpanel1.add(_value_trimbleed = SwingHelper.correctMargins(new JSpinner(new SpinnerNumberModel(0,0,30,1)), 50, 30));
        _lpanel1.add(new JLabel());

        _panel.add(_lpanel1);


        JPanel _lpanel2 = new JPanel();
        _lpanel2.setLayout(new GridLayout(1, 3));
        _lpanel2.setMinimumSize(new Dimension(600, 35));
        _lpanel2.setPreferredSize(new Dimension(Integer.MAX_VALUE, 35));
        _lpanel2.setMaximumSize(new Dimension(Integer.MAX_VALUE, 35));

        _lpanel2.add(_check_rotate = new JCheckBox("Rotate(°):", false));
        // Steps of 90 from 0 to 270 keep the rotation a quarter turn.
        _lpanel2.add(_value_rotate = SwingHelper.correctMargins(new JSpinner(new SpinnerNumberModel(0,0,270,90)), 50, 30));
        _lpanel2.add(new JLabel());

        _panel.add(_lpanel2);

        JPanel _lpanel3 = new JPanel();
        _lpanel3.setLayout(new GridLayout(1, 3));
        _lpanel3.setMinimumSize(new Dimension(600, 35));
        _lpanel3.setPreferredSize(new Dimension(Integer.MAX_VALUE, 35));
        _lpanel3.setMaximumSize(new Dimension(Integer.MAX_VALUE, 35));

        _lpanel3.add(_check_landscape = new JCheckBox("Landscape", false));
        _lpanel3.add(new JLabel());
        _lpanel3.add(new JLabel());

        _panel.add(_lpanel3);

        _panel = SwingHelper.createVxBox("Image");

        JPanel _lpanel4 = new JPanel();
        _lpanel4.setLayout(new GridLayout(1, 3));
        _lpanel4.setMinimumSize(new Dimension(600, 35));
        _lpanel4.setPreferredSize(new Dimension(Integer.MAX_VALUE, 35));
        _lpanel4.setMaximumSize(new Dimension(Integer.MAX_VALUE, 35));

        _lpanel4.add(_check_itype= new JCheckBox("Image-Type:", false));
        _lpanel4.add(_type_itype = SwingHelper.correctMargins(new JComboBox(), -600, 30));
        _lpanel4.add(new JLabel());

        // Each type gets a plain, transparency and alpha entry; rgb32 and grey also get each
        // colour suffix in those three forms, and JPEG gets seven quality entries, 58 entries in
        // all. handlePdfOutput strips these suffixes in reverse order, so new entries must keep
        // the same pattern.
        for(String _t : _IMG_TYPES)
        {
            _type_itype.addItem(_t);
            _type_itype.addItem(_t+_IMG_TRANSPARENCY);
            _type_itype.addItem(_t+_IMG_ALPHA);

            if(_IMG_RGB32.equalsIgnoreCase(_t) || _IMG_GREY.equalsIgnoreCase(_t))
            {
                for(int _x = 0; _x < _IMG_COLS.length; _x++)
                {
                    _type_itype.addItem(_t+_IMG_COLS[_x]);
                    _type_itype.addItem(_t+_IMG_COLS[_x]+_IMG_TRANSPARENCY);
                    _type_itype.addItem(_t+_IMG_COLS[_x]+_IMG_ALPHA);
                }
            }

            if(_IMG_JPEG.equalsIgnoreCase(_t))
            {
                _type_itype.addItem(_t+"+q95");
                _type_itype.addItem(_t+"+q85");
                _type_itype.addItem(_t+"+q75");
                _type_itype.addItem(_t+"+q65");
                _type_itype.addItem(_t+"+q55");
                _type_itype.addItem(_t+"+q45");
                _type_itype.addItem(_t+"+q35");
            }
        }

        _panel.add(_lpanel4);


        JPanel _lpanel5 = new JPanel();
        _lpanel5.setLayout(new GridLayout(1, 3));
        _lpanel5.setMinimumSize(new Dimension(600, 35));
        _lpanel5.setPreferredSize(new Dimension(Integer.MAX_VALUE, 35));
        _lpanel5.setMaximumSize(new Dimension(Integer.MAX_VALUE, 35));

        _lpanel5.add(_check_bg = SwingHelper.correctMargins(new JCheckBox("Background:", false), 50,30));
        // Opens a colour chooser seeded with the current colour and keeps the choice as the
        // button's background.
        _lpanel5.add(_type_bg = SwingHelper.correctMargins(new JButton(new AbstractAction("Color") {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                Color _c = JColorChooser.showDialog(_type_bg,
                        "Color",
                        _type_bg.getBackground());
                // a cancelled dialog returns null and keeps the current color
                if(_c != null)
                {
                    _type_bg.setBackground(_c);
                }
            }
        }), 50,30));
        _lpanel5.add(new JLabel());

        _panel.add(_lpanel5);

        JPanel _lpanel6 = new JPanel();
        _lpanel6.setLayout(new GridLayout(1, 3));
        _lpanel6.setMinimumSize(new Dimension(600, 35));
        _lpanel6.setPreferredSize(new Dimension(Integer.MAX_VALUE, 35));
        _lpanel6.setMaximumSize(new Dimension(Integer.MAX_VALUE, 35));

        _lpanel6.add(_check_scale = new JCheckBox("Scale(%):", false));
        // Scale defaults to 100 percent and ranges from 1 to 1000.
        _lpanel6.add(_value_scale = SwingHelper.correctMargins(new JSpinner(new SpinnerNumberModel(100,1,1000,1)), 50, 30));
        _lpanel6.add(new JLabel());

        _panel.add(_lpanel6);

        JPanel _lpanel7 = new JPanel();
        _lpanel7.setLayout(new GridLayout(1, 3));
        _lpanel7.setMinimumSize(new Dimension(600, 35));
        _lpanel7.setPreferredSize(new Dimension(Integer.MAX_VALUE, 35));
        _lpanel7.setMaximumSize(new Dimension(Integer.MAX_VALUE, 35));

        _lpanel7.add(_check_stretch = new JCheckBox("Stretch", false));
        // Center works with Stretch, Scale or neither, since it only adds offsets to the
        // placement.
        _lpanel7.add(_check_center = new JCheckBox("Center", false));
        _lpanel7.add(new JLabel());

        _panel.add(_lpanel7);

        _wp.add(_panel);
        add(_wp, BorderLayout.CENTER);
    }

    public static String _IMG_RGB32 = "rgb32";
    public static String _IMG_GREY = "grey";
    public static String _IMG_JPEG = "jpeg";

    /**
     * Type names are matched case-insensitively against the chosen entry when these rows are built
     * and when JPEG is detected.
     */
    public static String[] _IMG_TYPES = {_IMG_RGB32, "rgb8", "indexed", _IMG_JPEG, _IMG_GREY, "dct-grey", "mono" };

    /**
     * Both flags are the last suffix of an entry and the first to be stripped when the entry is
     * parsed.
     */
    public static String _IMG_TRANSPARENCY = "+transparency";
    public static String _IMG_ALPHA = "+alpha";

    public static String _COL_6 = "+c64";
    public static String _COL_5 = "+c32";
    public static String _COL_4 = "+c16";
    public static String _COL_3 = "+c8";
    public static String _COL_2 = "+c4";
    /**
     * The order must stay ascending from +c4, since handlePdfOutput turns the matched index into
     * the value; the leading plus keeps "+c4" from matching the end of "+c64".
     */
    public static String[] _IMG_COLS = {_COL_2, _COL_3, _COL_4, _COL_5, _COL_6 };


}
