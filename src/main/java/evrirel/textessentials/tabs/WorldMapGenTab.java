/*
 * Builds a Swing tab that sets up a PlanetJ world from its controls, generates it, shows one
 * rendered layer and writes layers and extra file formats to disk. The constructor lays out two
 * rows of controls, adds color ramps found in data files, and gives the planet its starting
 * parameters. Generation and layer redraws are queued on one single-thread worker, so a redraw
 * waits for any running generation. Both read and replace the shared planet and the inherited
 * image fields, then call updateView. Exports start their own threads, and an MDR import replaces
 * the planet and then queues a new generation.
 */
package evrirel.textessentials.tabs;

import com.alexandriasoftware.swing.JSplitButton;
import com.github.evrirel.jmelange.commons.CommonUtil;
import com.github.evrirel.jmelange.commons.util.HashUtil;
import com.github.evrirel.jmelange.swing.SwingHelper;
import com.github.evrirel.randy.map.ColorRamp;
import com.github.evrirel.randy.map.ColorRampDynImpl;
import com.github.evrirel.randy.planetj.PlanetHelper;
import com.github.evrirel.randy.planetj.PlanetJ;
import com.github.evrirel.randy.planetj.codec.ImageCodec;
import com.github.evrirel.randy.planetj.codec.WilburMdrCodec;
import com.github.evrirel.randy.utils.BmpFont;
import com.github.evrirel.randy.utils.LogSink;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.EtchedBorder;
import javax.swing.filechooser.FileNameExtensionFilter;

import lombok.SneakyThrows;
import org.codehaus.plexus.util.FileUtils;

import evrirel.textessentials.MainGUI;

/**
 * Shows its result through the inherited image fields: each render assigns iImage, hands it to
 * iIcon and then calls updateView.
 */
public class WorldMapGenTab extends ViewImageTab
{
	/** action button */
	private final JSplitButton actionButton;

	/** export button */
	private final JSplitButton exportButton;

	/** left panel */
	private final JPanel lPanel;
	/** checkbox shading */
	private final JCheckBox _doLShade;
	/** checkbox water shading */
	private final JCheckBox _doWShade;

	/** map layer combobox */
	private JComboBox<String> _lyr_combo;

	/** projection longitude spinbox */
	private final JSpinner _plong;
	/** projection latitude spinbox */
	private final JSpinner _plat;
	/** projection zoom spinbox */
	private final JSpinner _pzoom;
	/** projection altitude factor spinbox */
	private final JSpinner _palt;
	/** projection combobox */
	private final JComboBox<String> _prj_combo;

	/** projection resolution */
	private final JComboBox<Integer> _res_combo;

	/** coloring combobox */
	private final JComboBox<String> _col_combo;

	/* map and type selection */
	public static String _BASE_MAP = "Base Map", _BIOME_MAP="Biome Map", _HF_MAP="HF Map", _HFR_MAP="HF Ridge Map",
			_OUTLINE_MAP="Outline Map", _X_GXF_MAP="GXF Map", _X_GXF0_MAP="GXF0 Map";

	/* list of supported map types for exports */
	public static String[] __MAPS = new String[] { _BASE_MAP, _BIOME_MAP, _HF_MAP, _HFR_MAP, _OUTLINE_MAP, _X_GXF_MAP, _X_GXF0_MAP };

	/* map projection types */
	public static String _P_LONGLAT="Long/Lat", _P_MERCATOR="Mercator", _P_STEREO="Stereographic";

	/* map coloring types */
	public static String _C_BASE="Base", _C_ALT="Alternative", _C_EARTH="Earth",
			_C_Lefebvre="Lefebvre", _C_Lefebvre2="Lefebvre2", _C_Advanced="Advanced", _C_Complex="Complex";

	/** the planet configuration and associated state */
	public PlanetJ planet;

	/** runs generation and layer rendering one after the other, as both use the planet's state */
	private final ExecutorService _planetWorker = Executors.newSingleThreadExecutor();

	// misc. export options
	private final JCheckBox _doWldExport;
	/**
	 * handleSave reads these boxes only after the main file is written; each selected box adds one
	 * more file beside it, named from the main file's base name.
	 */
	private final JCheckBox _doMdrExport;
	private final JCheckBox _doBinExport;
	private final JCheckBox _doTerExport;
	private final JCheckBox _doVtpExport;
	private final JCheckBox _doDemExport;

	// color ramp map, indexed by name
	public Map<String,ColorRamp> colorRampMap = new LinkedHashMap<>();
	/** percentage of land */
	private final JSpinner _pland;


	public static WorldMapGenTab create(MainGUI mainGUI)
	{
		// Builds a new tab on each call; nothing is cached.
		return new WorldMapGenTab(mainGUI);
	}

	public WorldMapGenTab(MainGUI mainGUI)
	{
		// The controls are built before the planet, but the listeners only touch the planet when
		// they fire, and the planet is set by the end of this constructor.
		super(mainGUI);
		// setup left panel
		{
			this.add(this.lPanel = new JPanel());
			this.lPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), "MapGen"));
			this.lPanel.setLayout(new BoxLayout(this.lPanel, BoxLayout.Y_AXIS));

			// first row
			{
				JPanel xPanel = new JPanel();
				// The maximum height keeps each row from stretching vertically in the vertical box
				// layout, while the width may grow freely.
				xPanel.setMaximumSize(new Dimension(Integer.MAX_VALUE, 75));
				xPanel.setLayout(new BoxLayout(xPanel, BoxLayout.X_AXIS));
				this.lPanel.add(xPanel);

				xPanel.add(this.actionButton = new JSplitButton("Generate"));
				this.actionButton.addButtonClickedActionListener((e)->
				{
					// Resets the layer to Base Map, the layer that handleMapGen renders. The
					// change also fires the layer listener, whose redraw of the current planet
					// runs on the planet worker before the new one is generated.
					this._lyr_combo.setSelectedIndex(0);
					handleMapGen(mainGUI);
				});
				// Import sits in the Generate button's popup; handleImport reads the file and then
				// starts a generation of its own.
				this.actionButton.setPopupMenu(SwingHelper.createPopupMenu(new JPopupMenu(), "Import ...", ()->handleImport(mainGUI)));

				xPanel.add((this._res_combo = new JComboBox<Integer>()));
				this._res_combo.setMinimumSize(new Dimension(100, MainGUI._BHEIGHT));
				this._res_combo.setMaximumSize(new Dimension(100, MainGUI._BHEIGHT));
				// These widths are turned into heights by handleMapGen: 1024 gives 512 for
				// Long/Lat, 682 for Mercator (1024*2/3 in integer math) and 1024 for
				// Stereographic.
				this._res_combo.addItem(256);
				this._res_combo.addItem(512);
				this._res_combo.addItem(768);
				this._res_combo.addItem(1024);
				this._res_combo.addItem(2048);
				this._res_combo.addItem(4096);

				xPanel.add(new JLabel(" | Long.:"));
				// Passed unchanged to setBaseLongitude, within -180 to 180 in 0.1 steps.
				xPanel.add((this._plong = new JSpinner(new SpinnerNumberModel(0.0,-180.0,180.0,0.1))));
				this._plong.setSize(new Dimension(50, MainGUI._BHEIGHT));
				this._plong.setPreferredSize(new Dimension(50, MainGUI._BHEIGHT));
				this._plong.setMinimumSize(new Dimension(50, MainGUI._BHEIGHT));
				this._plong.setMaximumSize(new Dimension(50, MainGUI._BHEIGHT));

				xPanel.add(new JLabel("/Lat.:"));
				xPanel.add((this._plat = new JSpinner(new SpinnerNumberModel(0.0,-90.0,90.0,0.1))));
				this._plat.setSize(new Dimension(50, MainGUI._BHEIGHT));
				this._plat.setPreferredSize(new Dimension(50, MainGUI._BHEIGHT));
				this._plat.setMinimumSize(new Dimension(50, MainGUI._BHEIGHT));
				this._plat.setMaximumSize(new Dimension(50, MainGUI._BHEIGHT));

				xPanel.add(new JLabel("/Alt.:"));
				// Whole steps from -1000 to 1000; handleMapGen multiplies by 0.001, so 250 becomes
				// an altitude adjustment of 0.25.
				xPanel.add((this._palt = new JSpinner(new SpinnerNumberModel(0,-1000,1000,1))));
				this._palt.setSize(new Dimension(75, MainGUI._BHEIGHT));
				this._palt.setPreferredSize(new Dimension(75, MainGUI._BHEIGHT));
				this._palt.setMinimumSize(new Dimension(75, MainGUI._BHEIGHT));
				this._palt.setMaximumSize(new Dimension(75, MainGUI._BHEIGHT));

				xPanel.add(new JLabel("/Zoom:"));
				// handleMapGen uses this as a power of two: 0 gives scale 1.0, 3 gives 8.0 and -3
				// gives 0.125.
				xPanel.add((this._pzoom = new JSpinner(new SpinnerNumberModel(0.0,-3.0,27.0,0.1))));
				this._pzoom.setSize(new Dimension(50, MainGUI._BHEIGHT));
				this._pzoom.setPreferredSize(new Dimension(50, MainGUI._BHEIGHT));
				this._pzoom.setMinimumSize(new Dimension(50, MainGUI._BHEIGHT));
				this._pzoom.setMaximumSize(new Dimension(50, MainGUI._BHEIGHT));

				xPanel.add(new JLabel("/Land(%):"));
				// Starts at its minimum of -5 in steps of 5; any value up to 0 sends -1 to the
				// planet, while 30 sends 100-30 = 70.
				xPanel.add((this._pland = new JSpinner(new SpinnerNumberModel(-5.0,-5.0,100.0,5.0))));
				this._pland.setSize(new Dimension(50, MainGUI._BHEIGHT));
				this._pland.setPreferredSize(new Dimension(50, MainGUI._BHEIGHT));
				this._pland.setMinimumSize(new Dimension(50, MainGUI._BHEIGHT));
				this._pland.setMaximumSize(new Dimension(50, MainGUI._BHEIGHT));

				xPanel.add(new JLabel("/Proj.:"));
				xPanel.add((this._prj_combo = new JComboBox<String>()));
				// handleMapGen matches these by text, and anything other than Mercator or
				// Stereographic falls through to Long/Lat.
				this._prj_combo.addItem(_P_LONGLAT);
				this._prj_combo.addItem(_P_MERCATOR);
				this._prj_combo.addItem(_P_STEREO);
			}
			// 2nd row
			{
				JPanel xPanel = new JPanel();
				xPanel.setMaximumSize(new Dimension(Integer.MAX_VALUE, 75));
				xPanel.setLayout(new BoxLayout(xPanel, BoxLayout.X_AXIS));
				this.lPanel.add(xPanel);

				xPanel.add(new JLabel("Color:"));
				{
					this._col_combo = new JComboBox<String>();
					this._col_combo.setMinimumSize(new Dimension(150, MainGUI._BHEIGHT));
					this._col_combo.setMaximumSize(new Dimension(150, MainGUI._BHEIGHT));
					// handleMapGen matches these names by text; Base has no branch of its own and
					// lands in the final else.
					this._col_combo.addItem(_C_BASE);
					this._col_combo.addItem(_C_ALT);
					this._col_combo.addItem(_C_Advanced);
					this._col_combo.addItem(_C_Complex);

					this._col_combo.addItem(_C_EARTH);
					this._col_combo.addItem(_C_Lefebvre);
					this._col_combo.addItem(_C_Lefebvre2);
					// Each ramp file is stored under its base name and also listed here. A
					// repeated name replaces the map entry but adds a second combo item.
					// handleMapGen tests built-in names first, ignoring case, so a file sharing
					// one of those names is never used.
					for(File _f : mainGUI.scanForDataFiles(true, "colramps", "**/*.props"))
					{
						String _name = FileUtils.basename(_f.getName());
						ColorRamp _ramp = ColorRamp.getFile(_f);
						colorRampMap.put(_name, _ramp);
						this._col_combo.addItem(_name);
					}
				}
				xPanel.add(this._col_combo);
				// Both shading boxes are read only by handleMapGen, so toggling them changes
				// nothing until the next Generate.
				this._doLShade = new JCheckBox("LShade", false);
				xPanel.add(this._doLShade);
				this._doWShade = new JCheckBox("WShade", false);
				xPanel.add(this._doWShade);

				xPanel.add(new JLabel(" | Type:"));
				// Base Map must stay at index 0, since Generate selects that index. The two GXF
				// types are offered only from the export menu.
				this._lyr_combo = new JComboBox<String>();
				this._lyr_combo.addItem(_BASE_MAP);
				this._lyr_combo.addItem(_BIOME_MAP);
				this._lyr_combo.addItem(_HF_MAP);
				this._lyr_combo.addItem(_HFR_MAP);
				this._lyr_combo.addItem(_OUTLINE_MAP);
				this._lyr_combo.addActionListener(new ActionListener()
				{
					@Override
					public void actionPerformed(ActionEvent e)
					{
						// Renders off the event thread, on the planet worker, so it never runs
						// while a generation changes the planet. Every layer is rebuilt from the
						// current planet, so the planet must already be processed.
						_planetWorker.execute(()->{
							String _item = (String) _lyr_combo.getSelectedItem();
							if (_BIOME_MAP.equalsIgnoreCase(_item))
							{
								// The biome image gets a color legend drawn onto it before it is
								// shown.
								iImage = planet.makeRgbImageBiome();

								BmpFont _fnt = BmpFont.default6x12();

								Graphics2D _g = (Graphics2D) iImage.getGraphics();

								// Legend rows start 10 pixels down and step 14 pixels. Each row is
								// right-aligned at 6 pixels per character, so a 6-letter label on
								// a 512-wide image starts at x=476.
								int _l = 10;
								for(Character _c : PlanetJ.biomeText.keySet())
								{
									Color _col = PlanetJ.biomeColors.get(_c);
									_fnt.drawString(_g, iImage.getWidth() - PlanetJ.biomeText.get(_c).length() * 6, _l, PlanetJ.biomeText.get(_c), Color.BLACK, _col);
									_l+= 14;
								}

								// Frees the Graphics2D taken from the image once the legend is
								// drawn.
								_g.dispose();

							}
							else if (_HF_MAP.equalsIgnoreCase(_item))
							{
								iImage = planet.makeRgbImageH();
							}
							else if (_HFR_MAP.equalsIgnoreCase(_item))
							{
								iImage = planet.makeRgbImageHRidge();
							}
							else if (_OUTLINE_MAP.equalsIgnoreCase(_item))
							{
								iImage = planet.makeRgbImageOutline(-1);
							}
							else
							{
								// Base Map and any unmatched name both use the default render.
								iImage = planet.makeRgbImage();
							}
							// Runs for every branch, so the view always gets the newly built
							// image.
							iIcon.setImage(iImage);
							updateView();
						});

					}
				});
				xPanel.add(this._lyr_combo);

				// export controls
				xPanel.add(new JLabel(" | "));
				xPanel.add((this.exportButton = new JSplitButton("Export As ...")));
				this.exportButton.addButtonClickedActionListener((e)->{
					// Each export runs on a new thread of its own rather than on the planet
					// worker.
					new Thread(()->
					{
						// The main button exports whichever layer is selected in the type combo.
						String _item = (String) _lyr_combo.getSelectedItem();
						handleSave(mainGUI, _item);
					}).start();
				});
				this.exportButton.setPopupMenu(new JPopupMenu());
				for(String _it : __MAPS)
				{
					// Each popup entry captures its own map name, so all seven types, the GXF ones
					// included, can be exported whatever layer is shown.
					SwingHelper.createPopupMenu(this.exportButton.getPopupMenu(),
							"Export "+_it+" ...", ()->new Thread(()-> handleSave(mainGUI, _it)).start());
				}

				this._doWldExport = new JCheckBox(".WLD", false);
				xPanel.add(this._doWldExport);
				this._doMdrExport = new JCheckBox(".MDR", false);
				xPanel.add(this._doMdrExport);
				this._doBinExport = new JCheckBox(".BIN", false);
				xPanel.add(this._doBinExport);
				this._doTerExport = new JCheckBox(".TER", false);
				xPanel.add(this._doTerExport);
				this._doVtpExport = new JCheckBox(".BT", false);
				xPanel.add(this._doVtpExport);
				this._doDemExport = new JCheckBox(".DEM", false);
				xPanel.add(this._doDemExport);
			}


		}

		// setup planet configuration
		this.planet = new PlanetJ();
		// Starts from view 'L', matching the default Long/Lat choice. handleMapGen later
		// overwrites the view, position, scale and color settings; the temperature, rainfall,
		// color count and fractal overlay set here are not changed by this class afterwards.
		this.planet.init();
		this.planet.setView('L');
		this.planet.setBaseLatitude(0.0);
		this.planet.setBaseLongitude(0.0);
		this.planet.setScale(1.0);
		this.planet.setUseAlternativeColors(false);
		this.planet.setNumberOfColors(32);
		this.planet.setLatitudeColors(true);
		this.planet.setTemperatureBase(0.0);
		this.planet.setTemperatureVariationFactor(0.02);
		this.planet.setTemperatureVariationFrequency(12.34567);
		this.planet.setRainfallBase(0.0066);
		this.planet.setRainfallVariationFactor(0.033);
		this.planet.setRainfallVariationFrequency(12.34567);
		this.planet.setFractalOverlay(PlanetHelper.createFractalOverlay());
	}

	/** exportable types */
	static FileNameExtensionFilter[] _export_exts = {
			new FileNameExtensionFilter("Bitmap Image (*.png, *.jpeg, *.jpg)", "png", "jpg", "jpeg"),
			new FileNameExtensionFilter("Gis eXchange Format GXF/GXF0 (*.gxf)", "gxf")
	};
	/** importable types */
	static FileNameExtensionFilter _wlb_ext = new FileNameExtensionFilter("Wilbur MDR Format (*.mdr)", "mdr");

	/** handle import of WILBUR MDR */
	@SneakyThrows
	private void handleImport(MainGUI mainGUI)
	{
		File _file = null;

		// choose only from wilbur mdr
		FileNameExtensionFilter _exts[] = { _wlb_ext };
		// The chooser offers only the .mdr filter and starts in the last directory saved to the
		// config.
		JFileChooser _j = SwingHelper.createFileChooser(
				"Import File ...",	"Select", MainGUI.APPLICATION_NAME, mainGUI.getLastDirFromConfig(), false, _exts );
		int _opt = _j.showOpenDialog(this);
		if ( _opt == JFileChooser.APPROVE_OPTION )
		{
			_file = _j.getSelectedFile();

			if(this.planet==null)
			{
				this.planet = new PlanetJ();
				this.planet.init();
			}
			// The planet returned by importMDR replaces the field. The following handleMapGen
			// keeps its width and height whenever planet.isImported() is true, and @SneakyThrows
			// lets checked exceptions from the import escape unchecked.
			this.planet = WilburMdrCodec.importMDR(this.planet, _file);

			mainGUI.setLastDirToConfig(_file.getParentFile());
			handleMapGen(mainGUI);
		}
	}

	/** handle export of item */
	private void handleSave(MainGUI mainGUI, String _item)
	{
		File _file = null;
		JFileChooser _j = SwingHelper.createFileChooser(
				"Export "+_item+" ...", "Select", MainGUI.APPLICATION_NAME, mainGUI.getLastDirFromConfig(), false, _export_exts );

		int _opt = _j.showSaveDialog(this);
		if ( _opt == JFileChooser.APPROVE_OPTION )
		{
			_file = _j.getSelectedFile();
			// Chooses the writer by comparing the map name without regard to case; Base Map and
			// any unmatched name use planet.save.
			if (_BIOME_MAP.equalsIgnoreCase(_item))
			{
				planet.saveBiome(_file.getAbsolutePath());
			}
			else if (_HF_MAP.equalsIgnoreCase(_item))
			{
				planet.saveH(_file.getAbsolutePath());
			}
			else if (_HFR_MAP.equalsIgnoreCase(_item))
			{
				planet.saveHRidge(_file.getAbsolutePath());
			}
			else if (_OUTLINE_MAP.equalsIgnoreCase(_item))
			{
				planet.saveOutline(_file.getAbsolutePath());
			}
			else if (_X_GXF_MAP.equalsIgnoreCase(_item))
			{
				planet.save_GXF(_file.getAbsolutePath(), -1.0);
			}
			else if (_X_GXF0_MAP.equalsIgnoreCase(_item))
			{
				planet.save_GXF0(_file.getAbsolutePath(), -1.0, true);
			}
			else
			{
				planet.save(_file.getAbsolutePath());
			}
			// For a chosen file map.png the base name keeps its trailing dot, so the extra files
			// become map.mdr, map.bin, map.ter, map.bt, map.dem and map.wld.
			String _base = new File(_file.getParentFile(), FileUtils.basename(_file.getName()) ).getAbsolutePath();
			if(_doMdrExport.isSelected()) planet.save_MDR(_base+"mdr", -3.0);
			if(_doBinExport.isSelected()) planet.save_sint16(_base+"bin");
			if(_doTerExport.isSelected()) planet.save_TER(_base+"ter");
			if(_doVtpExport.isSelected()) planet.save_VTP_BT(_base+"bt");
			if(_doDemExport.isSelected()) planet.saveTXT(_base+"dem");
			if(_doWldExport.isSelected()) ImageCodec.saveWLD(planet, _base+"wld");

			// Stores the folder only after a successful save, so a cancelled dialog leaves the
			// config untouched.
			mainGUI.setLastDirToConfig(_file.getParentFile());
		}
	}

	/** handle mapgen action
	 */
	private void handleMapGen(MainGUI mainGUI)
	{
		// Queued on the planet worker, so it runs after any layer redraw already waiting there and
		// never alongside one.
		_planetWorker.execute(()->{

			double _l = 0.0;
			String _seed = (String) mainGUI._seed.getSelectedItem();
			// A "planet:" prefix is parsed as a number, so "planet:0.42" gives 0.42. "hash:" takes
			// the low 64 bits of a name-based UUID of the whole text, cuts them to an int and
			// scales by 1e-7, giving roughly -214.75 to 214.75. Any other text uses the absolute
			// value of d37.
			if(_seed.startsWith("planet:")) _l = CommonUtil.checkDouble(_seed.substring(7));
			else if(_seed.startsWith("hash:")) _l = (1e-7*(int)UUID.nameUUIDFromBytes(_seed.getBytes()).getLeastSignificantBits());
			else _l = Math.abs(HashUtil.d37(_seed));

			mainGUI.logPrintLn("seed = " + _seed);
			// Logs the h37 hash as eight hex digits next to the raw seed text and the numeric
			// seed.
			mainGUI.logPrintLn(String.format("seed = %08X",HashUtil.h37(_seed)));
			mainGUI.logPrintLn("seed = " + _l);

			String _item = this._prj_combo.getSelectedItem().toString();
			int _rr = (int) this._res_combo.getSelectedItem();
			// Sets the view letter for the chosen projection; width and height come from the
			// resolution only when the planet was not imported.
			if(_P_MERCATOR.equalsIgnoreCase(_item))
			{
				planet.setView('m');
				if(!planet.isImported())
				{
					planet.setWidth(_rr);
					planet.setHeight(_rr * 2 / 3);
				}
			}
			else if(_P_STEREO.equalsIgnoreCase(_item))
			{
				planet.setView('s');
				if(!planet.isImported())
				{
					planet.setWidth(_rr);
					planet.setHeight(_rr);
				}
			}
			else
			{
				planet.setView('L');
				if(!planet.isImported())
				{
					planet.setWidth(_rr);
					planet.setHeight(_rr / 2);
				}
			}

			_item = this._col_combo.getSelectedItem().toString();
			// The five built-in ramp branches set sea minimum -0.1 and land maximum 0.1. They
			// leave the alternative-colors flag as the last run set it.
			if(_C_Complex.equalsIgnoreCase(_item))
			{
				ColorRamp cr = ColorRamp.getComplex();
				planet.setColorRamp(cr);
				planet.setColorRampSeaMin(-0.1);
				planet.setColorRampLandMax(0.1);
			}
			else if(_C_Advanced.equalsIgnoreCase(_item))
			{
				ColorRamp cr = ColorRamp.getAdvanced();
				planet.setColorRamp(cr);
				planet.setColorRampSeaMin(-0.1);
				planet.setColorRampLandMax(0.1);
			}
			else if(_C_Lefebvre.equalsIgnoreCase(_item))
			{
				ColorRamp cr = ColorRamp.getLefebvre();
				planet.setColorRamp(cr);
				planet.setColorRampSeaMin(-0.1);
				planet.setColorRampLandMax(0.1);
			}
			else if(_C_Lefebvre2.equalsIgnoreCase(_item))
			{
				ColorRamp cr = ColorRamp.getLefebvre2();
				planet.setColorRamp(cr);
				planet.setColorRampSeaMin(-0.1);
				planet.setColorRampLandMax(0.1);
			}
			else if(_C_EARTH.equalsIgnoreCase(_item))
			{
				ColorRamp cr = ColorRampDynImpl.getEarth();
				planet.setColorRamp(cr);
				planet.setColorRampSeaMin(-0.1);
				planet.setColorRampLandMax(0.1);
			}
			else if(_C_ALT.equalsIgnoreCase(_item))
			{
				// Alternative coloring turns the flag on and removes any ramp, so no ramp bounds
				// are set.
				planet.setUseAlternativeColors(true);
				planet.setColorRamp(null);
			}
			else if(colorRampMap.containsKey(_item))
			{
				planet.setUseAlternativeColors(true);
				planet.setColorRamp(colorRampMap.get(_item));
				planet.setColorRampSeaMin(-0.1);
				planet.setColorRampLandMax(0.1);
			}
			else
			{
				// Base coloring turns the flag off and clears the ramp.
				planet.setUseAlternativeColors(false);
				planet.setColorRamp(null);
			}

			double _pct = CommonUtil.checkDouble(this._pland.getValue());
			if(_pct>0)
			{
				// The spinner holds the land share and the planet takes the water share, so 30
				// becomes 70; -1 is sent when the value is zero or below.
				planet.setWaterLandPercentage(100 - (int) _pct);
			}
			else
			{
				planet.setWaterLandPercentage(-1);
			}

			planet.setAltitudeAdjustment(CommonUtil.checkDouble(this._palt.getValue())*0.001);

			planet.setSeed(_l);
			planet.setDoshade(this._doLShade.isSelected());
			planet.setDoWaterShade(this._doWShade.isSelected());

			planet.setBaseLongitude(CommonUtil.checkDouble(this._plong.getValue()));
			planet.setBaseLatitude(CommonUtil.checkDouble(this._plat.getValue()));
			// The zoom is used as an exponent of 2 to get the scale.
			planet.setScale(Math.pow(2.0,CommonUtil.checkDouble(this._pzoom.getValue())));

			// setup runs after every setter above and before process, so process sees this run's
			// settings.
			planet.setup();
			try {
				mainGUI.logWaitStart("Generating World Map ...");
				planet.process(new LogSink()
				{
					// The counter starts at 1. log adds one per message and logProgress sets it
					// outright; both show it modulo 100, so after logProgress(98) two log calls
					// show 99 and then 0.
					int _pct = 1;
					@Override
					public void log(String s)
					{
						mainGUI.logWaitUpdate(++_pct%100, s);
					}

					@Override
					public void logProgress(int _pct, String s)
					{
						this._pct=_pct;
						mainGUI.logWaitUpdate(this._pct%100, s);
					}

					@Override
					public void logConsole(String s)
					{
						mainGUI.logTo(s);
					}
				});
				// After processing, the Base Map image is rendered, matching index 0 that Generate
				// selected, and the zoom is set to 100.
				iImage = planet.makeRgbImage();
				iIcon.setImage(iImage);
				iScale = 100.0f;
				mainGUI.logWaitStopOK("FINIS.");
			}
			catch(Exception _th)
			{
				// A failure during processing or rendering is reported with its message and
				// exception; the finally block still refreshes the view.
				mainGUI.logWaitStopNOK(_th.getMessage(), _th);
			}
			finally
			{
				updateView();
			}
		});
	}
}
