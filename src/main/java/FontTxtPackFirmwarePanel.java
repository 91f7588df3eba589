/*
 * Builds a Swing panel with fixed positions for preparing and flashing printer files, and passes
 * nearly every user action on to the GEBE_FontTxtPackFirmware parent. Each component is built once
 * by a lazy getter, and initialize places the top-level groups with absolute bounds. The groups
 * are: firmware and factory-settings files, a gbe file, a project row, font and batch lists,
 * converter options, and an identification and log column. The constructor reads last-used
 * directories from the GebeData store, and the browse buttons write updated ones back through the
 * parent. The Program and restore buttons share a handshake with the parent: lower
 * iBootStartReceived, call sendStart, wait up to 5 seconds for the flag to rise, then send the
 * file or reset the device.
 */
import gebe.GebeData;

import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

public class FontTxtPackFirmwarePanel extends JPanel
{
	/**
	 * Settings store passed to the constructor. The constructor reads every stored directory from
	 * it, so setData has to run before those getEntry calls, or getData returns null.
	 */
	private GebeData data = null;
	/**
	 * Last-used project and add-file directories. The user.dir value here is replaced in the
	 * constructor by the stored entry, and comes back only when that entry is empty. These fields
	 * are public, and this class assigns them only in the constructor.
	 */
	public String strPathProjectLoad = System.getProperty("user.dir");
	public String strPathProjectSave = System.getProperty("user.dir");
	public String strPathFontAdd     = System.getProperty("user.dir");
	public String strPathBatchAdd    = System.getProperty("user.dir");
	
	/**
	 * Receives the button actions. Listeners fetch it through getParentClass only when clicked,
	 * which is why the constructor can set it after initialize has attached them.
	 */
	private GEBE_FontTxtPackFirmware parentClass = null;
	private static final long	serialVersionUID	= 1L;
	private JPanel				buttonPanel			= null;
	private JScrollPane			scrollPaneFont		= null;
	private JScrollPane			scrollPaneTxt		= null;
	/**
	 * Public tables for the font list and the batch-file list. Their rows are never added here:
	 * both models start with only the two column headers set in the table getters.
	 */
	public JTable				tableFont			= null;
	public JTable				tableTxt			= null;
	private JButton				fontButton			= null;
	private JPanel				panelFont			= null;
	private JButton				upButtonFont		= null;
	private JButton				downButtonFont		= null;
	private JButton				saveButton			= null;
	private JButton				deleteButtonFont	= null;
	/**
	 * Backing models for the two tables. They are created with the fields, so they exist before
	 * any table getter runs and sets their column identifiers.
	 */
	public DefaultTableModel	modelFont			= new DefaultTableModel();
	public DefaultTableModel	modelTxt			= new DefaultTableModel();
	/**
	 * Header texts. getTableFont and getTableTxt apply them, and those getters then size columns 0
	 * and 1, so each array must hold at least two names.
	 */
	String[]					fontColumnNames		= { "Font #", "Filename" };
	String[]					txtColumnNames		= { "Batch #", "Filename" };
	private JPanel				combiPanel			= null;
	private JPanel				paneltxt			= null;
	private JButton				upButtonTxt			= null;
	private JButton				downButtonTxt		= null;
	private JButton				deleteButtonTxt		= null;
	private JButton				buttonTxt			= null;
	private JButton				loadButton			= null;
	private JButton				newButton			= null;
	private JPanel	jPanelKonverterOption = null;
	/**
	 * Generate button in the converter options. It is public, and its listener saves the project
	 * and builds the gbe file only when both hidden holder fields have text.
	 */
	public JButton jButtonConverterStart = null;
	public JTextField	jTextFieldGENumber	= null;

	private JPanel jPanelIdentificationData = null;
	public JTextArea jTextAreaVersionInfo = null;
	public JButton jButtonGetVersionInfo = null;
	private JPanel jPanelSelectedFiles = null;
	private JLabel jLabelFirmwareFile = null;
	private JTextField jTextFirmware = null;
	private JButton jButtonBrowseFirmwareFile = null;
	private JButton jButtonProgramFirmwareFile = null;
	private JButton jButtonProgramGbeFile = null;
	public JTextField jTextPackage = null;
	private JLabel jLabelFactorySettingsFile = null;
	private JTextField jTextSetting = null;
	private JButton jButtonBrowseFactorySettingsFile = null;
	private JButton jButtonProgramFactorySettingsFile = null;
	private JButton jButtonRestoreFactorySettings = null;
	private JButton jButtonAutomaticBootloaderOn = null;
	private JButton jButtonAutomaticBootloaderOff = null;
	private JLabel jLabelLogWindow = null;
	private JButton packageButton = null;
	private JLabel jLabelGbeName = null;
	public JTextArea textArea = null;
	
	/**
	 * Directories of the last chosen .bin, .gbe and .prn files. The constructor loads them, and
	 * each successful browse replaces one and writes it back under PathBin, PathGbe or PathPrn.
	 */
	public String strPathBin = "";
	public String strPathGbe = "";
	public String strPathPrn = "";
	private JScrollPane textScrollPane = null;
	/**
	 * Invisible holder fields placed at x 840 and beyond, outside the 805-pixel-wide panel. The
	 * Generate button proceeds only when both contain text.
	 */
	public JTextField	jTextFieldFontBatchProjektOrdner	= null;
	public JTextField fileName = null;
	private JLabel printerModel_label;
	protected JRadioButton jRadioButtonATMega32 = null;
	protected JRadioButton jRadioButtonATMega64 = null;
	protected JRadioButton jRadioButtonATMega128 = null;
	/**
	 * Shared by the three controller radio buttons, so selecting one deselects the others. The New
	 * button clears it, leaving no controller selected.
	 */
	final ButtonGroup buttonGroup = new ButtonGroup();
	private JProgressBar jProgressBarVerlauf = null;
	private JLabel jLabelProgramStatus = null;
	private JPanel gbePanel = null;
	public JTextField jTextGbeFile = null;

	/**
	 * This method initializes
	 *
	 */
	public FontTxtPackFirmwarePanel(GEBE_FontTxtPackFirmware parent, GebeData data)
	{
		super();

		// initialize builds every component and listener first. The listeners touch the parent and
		// the data only when clicked, so assigning both afterwards is enough.
		initialize();
		setParentClass(parent);
		setData(data);

		// Each directory is read under key ID_8382. The names PathBin, PathGbe and PathPrn are the
		// same ones the browse buttons later pass to the parent's write.
		strPathBin = getData().getEntry("ID_8382", "PathBin");
		strPathGbe = getData().getEntry("ID_8382", "PathGbe");
		strPathPrn = getData().getEntry("ID_8382", "PathPrn");
	 	strPathProjectLoad = getData().getEntry("ID_8382", "PathProjectLoad"); 
	 	strPathProjectSave = getData().getEntry("ID_8382", "PathProjectSave"); 
		strPathFontAdd     = getData().getEntry("ID_8382", "PathFontAdd");
		strPathBatchAdd    = getData().getEntry("ID_8382", "PathBatchAdd");
		
		
		// An empty stored entry falls back to the working directory. For example, a first run with
		// no PathBin stored leaves strPathBin equal to user.dir.
		if(strPathBin.isEmpty())
			strPathBin = System.getProperty("user.dir");

		if(strPathGbe.isEmpty())
			strPathGbe = System.getProperty("user.dir");

		if(strPathPrn.isEmpty())
			strPathPrn = System.getProperty("user.dir");
		if(strPathProjectLoad.isEmpty()) 
			strPathProjectLoad = System.getProperty("user.dir"); 
		if(strPathProjectSave.isEmpty()) 
			strPathProjectSave = System.getProperty("user.dir"); 
		if(strPathFontAdd.isEmpty())
			strPathFontAdd = System.getProperty("user.dir");
		if(strPathBatchAdd.isEmpty())
			strPathBatchAdd = System.getProperty("user.dir");
	}

	/**
	 * This method initializes this
	 */
	private void initialize()
	{
		// Created before the panels because getJPanelIdentificationData adds this label directly
		// instead of through a lazy getter. It must already exist when that getter runs.
		jLabelProgramStatus = new JLabel();
		jLabelProgramStatus.setText("Program-Status:");
		jLabelProgramStatus.setBounds(new Rectangle(5, 515, 100, 15));
		// The identification panel ends at x 795 (538+257) and y 559 (2+557), so every visible
		// group fits inside this 805 by 600 area.
		setSize(805, 600);
		// Null layout: every child is placed by its setBounds.
		this.setLayout(null);
		// Listeners such as the font Add button read saveButton, textArea and jTextGbeFile only
		// when clicked. By then every call here has run, so a component may refer to fields that
		// later calls create.
		this.add(getScrollPaneFont(), null);
		this.add(getScrollPaneTxt(), null);
		this.add(getPanelFont(), null);
		this.add(getPaneltxt(), null);
		this.add(getCombiPanel(), null);
		this.add(getButtonPanel(), null);
		this.add(getJPanelIdentificationData(), null);
		this.add(getJPanelSelectedFiles(), null);
		this.add(getJPanelKonverterOption(), null);
		this.add(getJTextFieldFontBatchProjektOrdner(), null);
		this.add(getFileName(), null);
		this.add(getGbePanel(), null);
	}

	/**
	 * This method initializes scrollPaneFont
	 *
	 * @return javax.swing.JScrollPane
	 */
	private JScrollPane getScrollPaneFont()
	{
		// Lazy getter: the first call builds and configures the scroll pane, and later calls
		// return the same instance. Every getter in this class follows this pattern, so a
		// component is never created or added twice.
		if(scrollPaneFont == null)
		{
			scrollPaneFont = new JScrollPane();
			scrollPaneFont.setPreferredSize(new Dimension(200, 220));
			// The font list spans y 203 to 341, directly above the batch list that starts at y
			// 338.
			scrollPaneFont.setBounds(new Rectangle(7, 203, 467, 138));
			scrollPaneFont.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
			// The table is shown through the viewport, so the scroll pane scrolls the table's
			// preferred height of 1000 pixels.
			scrollPaneFont.setViewportView(getTableFont());
			scrollPaneFont.setBorder(BorderFactory.createTitledBorder(null, "List of Fonts", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Tahoma", Font.PLAIN, 11), new Color(0, 70, 213)));
		}
		return scrollPaneFont;
	}

	/**
	 * This method initializes scrollPaneTxt
	 *
	 * @return javax.swing.JScrollPane
	 */
	private JScrollPane getScrollPaneTxt()
	{
		if(scrollPaneTxt == null)
		{
			scrollPaneTxt = new JScrollPane();
			scrollPaneTxt.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
			scrollPaneTxt.setPreferredSize(new Dimension(253, 219));
			scrollPaneTxt.setBorder(BorderFactory.createTitledBorder(null, "List of Batch-like Files", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Tahoma", Font.PLAIN, 11), new Color(0, 70, 213)));
			// The batch list spans y 338 to 476 (338+138), which is exactly where the converter
			// options panel begins.
			scrollPaneTxt.setBounds(new Rectangle(7, 338, 467, 138));
			scrollPaneTxt.setViewportView(getTableTxt());
		}
		return scrollPaneTxt;
	}

	/**
	 * This method initializes buttonPanel
	 *
	 * @return javax.swing.JPanel
	 */
	private JPanel getButtonPanel()
	{
		if(buttonPanel == null)
		{
			buttonPanel = new JPanel();
			buttonPanel.setLayout(new GridBagLayout());
			buttonPanel.setBounds(new Rectangle(0, 0, 0, 0));
		}
		return buttonPanel;
	}

	/**
	 * This method initializes tableFont
	 *
	 * @return javax.swing.JTable
	 */
	private JTable getTableFont()
	{
		if(tableFont == null)
		{
			// Identifiers are set on the model before the table is created, so the new table
			// already holds both columns when their widths are set below.
			modelFont.setColumnIdentifiers(fontColumnNames);

			tableFont = new JTable(modelFont);
			// A fixed preferred height of 1000 pixels gives room for 50 rows at the 20-pixel row
			// height set next (1000/20).
			tableFont.setPreferredSize(new Dimension(200, 1000));
			tableFont.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
			tableFont.setRowHeight(20);
			tableFont.setGridColor(Color.darkGray);
			// Registers a click listener whose body does nothing, so clicks on the font table only
			// select rows.
			tableFont.addMouseListener(new MouseAdapter()
			{
				public void mouseClicked(MouseEvent e)
				{
				}
			});

			// Preferred widths of 60 and 600 are shared out under the default resize mode inside
			// the list's roughly 467-pixel width. The number column stays narrow and the filename
			// column takes most of the space.
			tableFont.getColumnModel().getColumn(0).setPreferredWidth(60);
			tableFont.getColumnModel().getColumn(1).setPreferredWidth(600);
		}
		return tableFont;
	}

	/**
	 * This method initializes fontButton
	 *
	 * @return javax.swing.JButton
	 */
	private JButton getFontButton()
	{
		if(fontButton == null)
		{
			fontButton = new JButton();
			fontButton.setText("Add");
			fontButton.setBounds(new Rectangle(0, 13, 56, 20));
			fontButton.addActionListener(new java.awt.event.ActionListener()
			{
				public void actionPerformed(java.awt.event.ActionEvent e)
				{
					// Enables Save as... before the parent inserts a font. saveButton is not yet
					// built when this listener is created, but it exists by click time.
					saveButton.setEnabled(true);
					// The parent does the actual insertion. Nothing in this panel adds rows to
					// modelFont itself.
					getParentClass().insertFont();
				}
			});
		}
		return fontButton;
	}

	/**
	 * This method initializes panelFont
	 *
	 * @return javax.swing.JPanel
	 */
	private JPanel getPanelFont()
	{
		if(panelFont == null)
		{
			panelFont = new JPanel();
			panelFont.setLayout(null);
			// Button column beside the font list, from x 478 to 534. Inside it the Add, Del, up
			// and down buttons sit at y 13, 40, 65 and 90.
			panelFont.setBounds(new Rectangle(478, 210, 56, 130));
			panelFont.setBorder(BorderFactory.createTitledBorder(null, "", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Tahoma", Font.PLAIN, 11), new Color(0, 70, 213)));
			panelFont.add(getDeleteButtonFont(), null);
			panelFont.add(getUpButtonFont(), null);
			panelFont.add(getDownButtonFont(), null);
			panelFont.add(getFontButton(), null);
		}
		return panelFont;
	}

	/**
	 * This method initializes upButtonFont
	 *
	 * @return javax.swing.JButton
	 */
	private JButton getUpButtonFont()
	{
		if(upButtonFont == null)
		{
			upButtonFont = new JButton();
			upButtonFont.setText("^");
			upButtonFont.setBounds(new Rectangle(0, 65, 56, 20));
			upButtonFont.addActionListener(new java.awt.event.ActionListener()
			{
				public void actionPerformed(java.awt.event.ActionEvent e)
				{
					// getSelectedRow returns -1 when no row is selected. That value reaches upFont
					// unchanged, and the parent decides how to handle it.
					getParentClass().upFont(tableFont.getSelectedRow());
				}
			});
		}
		return upButtonFont;
	}

	/**
	 * This method initializes downButtonFont
	 *
	 * @return javax.swing.JButton
	 */
	private JButton getDownButtonFont()
	{
		if(downButtonFont == null)
		{
			downButtonFont = new JButton();
			downButtonFont.setText("v");
			downButtonFont.setBounds(new Rectangle(0, 90, 56, 20));
			downButtonFont.addActionListener(new java.awt.event.ActionListener()
			{
				public void actionPerformed(java.awt.event.ActionEvent e)
				{
					// Same selection index as the up button, passed to downFont, including -1 when
					// nothing is selected.
					getParentClass().downFont(tableFont.getSelectedRow());
				}
			});
		}
		return downButtonFont;
	}

	/**
	 * This method initializes saveButton
	 *
	 * @return javax.swing.JButton
	 */
	private JButton getSaveButton()
	{
		if(saveButton == null)
		{
			saveButton = new JButton();
			saveButton.setText("Save as...");
			// VK_UNDEFINED gives the button no Alt-key shortcut.
			saveButton.setMnemonic(KeyEvent.VK_UNDEFINED);
			saveButton.setEnabled(true);

			// Right end of the project row. After the 280-pixel name field at x 5 come New at x
			// 290, Load at 355 and Save as... at 425.
			saveButton.setBounds(new Rectangle(425, 20, 95, 20));
			saveButton.setPreferredSize(new Dimension(120, 20));
			saveButton.addActionListener(new java.awt.event.ActionListener()
			{
				public void actionPerformed(java.awt.event.ActionEvent e)
				{
					// The string selects the parent's save mode. This button passes "save as...",
					// while Generate passes an empty string just before makeGBE.
					getParentClass().save("save as...");
				}
			});
		}
		return saveButton;
	}

	/**
	 * This method initializes deleteButtonFont
	 *
	 * @return javax.swing.JButton
	 */
	private JButton getDeleteButtonFont()
	{
		if(deleteButtonFont == null)
		{
			deleteButtonFont = new JButton();
			deleteButtonFont.setText("Del");
			deleteButtonFont.setBounds(new Rectangle(0, 40, 56, 20));
			deleteButtonFont.setPreferredSize(new Dimension(100, 25));
			deleteButtonFont.addActionListener(new java.awt.event.ActionListener()
			{
				public void actionPerformed(java.awt.event.ActionEvent e)
				{
					// Deletes the selected font row in the parent. Like up and down, it passes -1
					// when no row is selected.
					getParentClass().deleteFont(tableFont.getSelectedRow());
				}
			});
		}
		return deleteButtonFont;
	}

	private JPanel getCombiPanel()
	{
		if(combiPanel == null)
		{
			combiPanel = new JPanel();
			combiPanel.setLayout(null);
			// Project row that holds the New, Load and Save as... buttons together with the
			// project name field jTextPackage.
			combiPanel.setBorder(BorderFactory.createTitledBorder(null, "gbe-Project: Font/Logo/Batch", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", Font.BOLD, 12), new Color(51,51,51)));
			combiPanel.add(getLoadButton(), null);
			combiPanel.add(getNewButton(), null);
			combiPanel.add(getSaveButton(), null);
			combiPanel.add(getJTextPackage(), null);
			
			// Placed between the gbe-file panel (y 103 to 153) and the font list, which starts at
			// y 203.
			combiPanel.setBounds(new Rectangle(6,155, 528, 50));
		}
		return combiPanel;
	}
	/**
	 * This method initializes tableTxt
	 *
	 * @return javax.swing.JTable
	 */
	private JTable getTableTxt()
	{
		if(tableTxt == null)
		{
			tableTxt = new JTable(modelTxt);
			// As with the font table, 1000 pixels gives scroll room for 50 rows of 20 pixels.
			tableTxt.setPreferredSize(new Dimension(300, 1000));
			// Any width change is spread over both columns in proportion, not only over the
			// columns after the one being resized.
			tableTxt.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
			tableTxt.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
			tableTxt.setRowHeight(20);
			
			// Unlike the font table, the identifiers are set after the table exists. The table
			// rebuilds its columns from this model change, so the line must stay above the
			// getColumn calls, which would fail on an empty column model.
			modelTxt.setColumnIdentifiers(txtColumnNames);
			tableTxt.addMouseListener(new MouseAdapter()
			{
				public void mouseClicked(MouseEvent e)
				{
				}
			});
			// Widths 70 and 600 keep the batch-number column narrow next to the filename column.
			tableTxt.getColumnModel().getColumn(0).setPreferredWidth(70);
			tableTxt.getColumnModel().getColumn(1).setPreferredWidth(600);
		}
		return tableTxt;
	}
	/**
	 * This method initializes paneltxt
	 *
	 * @return javax.swing.JPanel
	 */
	private JPanel getPaneltxt()
	{
		if(paneltxt == null)
		{
			paneltxt = new JPanel();
			paneltxt.setLayout(null);
			// Mirrors the font button column, 4 pixels lower, beside the batch list.
			paneltxt.setBounds(new Rectangle(478, 342, 56, 130));
			paneltxt.setBorder(BorderFactory.createTitledBorder(null, "", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Tahoma", Font.PLAIN, 11), new Color(0, 70, 213)));
			paneltxt.add(getButtonTxt(), null);
			paneltxt.add(getDeleteButtonTxt(), null);
			paneltxt.add(getUpButtonTxt(), null);
			paneltxt.add(getDownButtonTxt(), null);
		}
		return paneltxt;
	}

	/**
	 * This method initializes upButtonTxt
	 *
	 * @return javax.swing.JButton
	 */
	private JButton getUpButtonTxt()
	{
		if(upButtonTxt == null)
		{
			upButtonTxt = new JButton();
			upButtonTxt.setBounds(new Rectangle(0, 65, 56, 20));
			upButtonTxt.setText("^");
			upButtonTxt.addActionListener(new java.awt.event.ActionListener()
			{
				public void actionPerformed(java.awt.event.ActionEvent e)
				{
					// Moves the selected batch row up through the parent. -1 is passed when
					// nothing is selected.
					getParentClass().upTxt(tableTxt.getSelectedRow());
				}
			});
		}
		return upButtonTxt;
	}

	/**
	 * This method initializes downButtonTxt
	 *
	 * @return javax.swing.JButton
	 */
	private JButton getDownButtonTxt()
	{
		if(downButtonTxt == null)
		{
			downButtonTxt = new JButton();
			downButtonTxt.setPreferredSize(new Dimension(100, 25));
			downButtonTxt.setBounds(new Rectangle(0, 90, 56, 20));
			downButtonTxt.setText("v");
			downButtonTxt.addActionListener(new java.awt.event.ActionListener()
			{
				public void actionPerformed(java.awt.event.ActionEvent e)
				{
					// Moves the selected batch row down through the parent, with the same -1 case.
					getParentClass().downTxt(tableTxt.getSelectedRow());
				}
			});
		}
		return downButtonTxt;
	}

	/**
	 * This method initializes deleteButtonTxt
	 *
	 * @return javax.swing.JButton
	 */
	private JButton getDeleteButtonTxt()
	{
		if(deleteButtonTxt == null)
		{
			deleteButtonTxt = new JButton();
			deleteButtonTxt.setText("Del");
			deleteButtonTxt.setBounds(new Rectangle(0, 40, 56, 20));
			deleteButtonTxt.addActionListener(new java.awt.event.ActionListener()
			{
				public void actionPerformed(java.awt.event.ActionEvent e)
				{
					// Deletes the selected batch row through the parent, passing -1 if none is
					// selected.
					getParentClass().deleteTxt(tableTxt.getSelectedRow());
				}
			});
		}
		return deleteButtonTxt;
	}

	/**
	 * This method initializes buttonTxt
	 *
	 * @return javax.swing.JButton
	 */
	private JButton getButtonTxt()
	{
		if(buttonTxt == null)
		{
			buttonTxt = new JButton();
			buttonTxt.setBounds(new Rectangle(0, 13, 56, 20));
			buttonTxt.setText("Add");
			buttonTxt.addActionListener(new java.awt.event.ActionListener()
			{
				public void actionPerformed(java.awt.event.ActionEvent e)
				{
					// Unlike the font Add button, this one does not touch saveButton before
					// delegating.
					getParentClass().insertTxt();

				}
			});
		}
		return buttonTxt;
	}

	/**
	 * This method initializes loadButton
	 *
	 * @return javax.swing.JButton
	 */
	private JButton getLoadButton()
	{
		if(loadButton == null)
		{
			loadButton = new JButton();
			loadButton.setPreferredSize(new Dimension(120, 25));
			loadButton.setEnabled(true);
			loadButton.setBounds(new Rectangle(355, 20, 65, 20));
			loadButton.setText("Load");
			loadButton.addActionListener(new java.awt.event.ActionListener()
			{
				public void actionPerformed(java.awt.event.ActionEvent e)
				{
					// Passes an empty path. The gbe browse button instead passes the .xml path
					// found next to the chosen .gbe file.
					getParentClass().load("");
				}
			});
		}
		return loadButton;
	}
	
	/**
	 * This method initializes newButton
	 *
	 * @return javax.swing.JButton
	 */
	private JButton getNewButton()
	{
				if(newButton == null)
				{
					newButton = new JButton();
					newButton.setPreferredSize(new Dimension(80, 25));
					newButton.setEnabled(true);
					newButton.setBounds(new Rectangle(290, 20, 60, 20));
					newButton.setText("New");
					newButton.addActionListener(new java.awt.event.ActionListener()
					{
						public void actionPerformed(java.awt.event.ActionEvent e)
						{
							// Starting a new project deselects the controller option before the
							// parent clears the tables.
							buttonGroup.clearSelection();
							// The parent clears the lists after the radio selection is already
							// empty.
							getParentClass().newTable();
						}
					});
				}
				
				return newButton;
	}
	
	/**
	 * This method initializes jPanelKonverterOption	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJPanelKonverterOption() {
		if (jPanelKonverterOption == null) {
			jPanelKonverterOption = new JPanel();
			jPanelKonverterOption.setBorder(BorderFactory.createTitledBorder(null, "Converter Options", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", Font.BOLD, 12), new Color(51, 51, 51)));
			
			jPanelKonverterOption.setBounds(new Rectangle(7, 476, 527, 81));
			GridBagLayout gbl_jPanelKonverterOption = new GridBagLayout();
			// Column 0 is at least 62 pixels wide, and columns 1 to 3 share spare width equally
			// with weight 1.0 each. The trailing zero-width entry with weight Double.MIN_VALUE
			// adds a final column and row that take almost no space.
			gbl_jPanelKonverterOption.columnWidths = new int[]{62, 0, 0, 0, 0};
			gbl_jPanelKonverterOption.rowHeights = new int[]{21, 0, 0};
			gbl_jPanelKonverterOption.columnWeights = new double[]{0.0, 1.0, 1.0, 1.0, Double.MIN_VALUE};
			gbl_jPanelKonverterOption.rowWeights = new double[]{0.0, 0.0, Double.MIN_VALUE};
			jPanelKonverterOption.setLayout(gbl_jPanelKonverterOption);
			// Row 0 holds the Printer Model label and the three controller radio buttons in
			// columns 0 to 3.
			GridBagConstraints gbc_printerModel_label = new GridBagConstraints();
			gbc_printerModel_label.anchor = GridBagConstraints.WEST;
			gbc_printerModel_label.insets = new Insets(0, 5, 5, 5);
			gbc_printerModel_label.gridx = 0;
			gbc_printerModel_label.gridy = 0;
			jPanelKonverterOption.add(getPrinterModel_label(), gbc_printerModel_label);
			GridBagConstraints gbc_jRadioButtonATMega32 = new GridBagConstraints();
			gbc_jRadioButtonATMega32.insets = new Insets(0, 0, 5, 5);
			// Fill HORIZONTAL stretches the 32 and 64 buttons across their columns. The 128 button
			// in column 3 is instead anchored west at its natural width.
			gbc_jRadioButtonATMega32.fill = GridBagConstraints.HORIZONTAL;
			gbc_jRadioButtonATMega32.gridx = 1;
			gbc_jRadioButtonATMega32.gridy = 0;
			jPanelKonverterOption.add(getJRadioButtonATMega32(), gbc_jRadioButtonATMega32);
			GridBagConstraints gbc_jRadioButtonATMega64 = new GridBagConstraints();
			gbc_jRadioButtonATMega64.insets = new Insets(0, 0, 5, 5);
			gbc_jRadioButtonATMega64.fill = GridBagConstraints.HORIZONTAL;
			gbc_jRadioButtonATMega64.gridx = 2;
			gbc_jRadioButtonATMega64.gridy = 0;
			jPanelKonverterOption.add(getJRadioButtonATMega64(), gbc_jRadioButtonATMega64);
			GridBagConstraints gbc_jRadioButtonATMega128 = new GridBagConstraints();
			gbc_jRadioButtonATMega128.anchor = GridBagConstraints.WEST;
			gbc_jRadioButtonATMega128.insets = new Insets(0, 0, 5, 0);
			gbc_jRadioButtonATMega128.gridx = 3;
			gbc_jRadioButtonATMega128.gridy = 0;
			jPanelKonverterOption.add(getJRadioButtonATMega128(), gbc_jRadioButtonATMega128);

			// Row 1 holds the gbe Name label, the name field in column 1 and Generate in column 3.
			// Column 2 of this row stays empty.
			jLabelGbeName = new JLabel();
			jLabelGbeName.setText("gbe Name:");
			GridBagConstraints gbc_jLabelGbeName = new GridBagConstraints();
			gbc_jLabelGbeName.anchor = GridBagConstraints.WEST;
			gbc_jLabelGbeName.insets = new Insets(0, 5, 0, 5);
			gbc_jLabelGbeName.gridx = 0;
			gbc_jLabelGbeName.gridy = 1;
			jPanelKonverterOption.add(jLabelGbeName, gbc_jLabelGbeName);
			GridBagConstraints gbc_jTextFieldGENumber = new GridBagConstraints();
			// NORTH anchors the name field to the top of its cell, and HORIZONTAL fill stretches
			// it across column 1.
			gbc_jTextFieldGENumber.anchor = GridBagConstraints.NORTH;
			gbc_jTextFieldGENumber.fill = GridBagConstraints.HORIZONTAL;
			gbc_jTextFieldGENumber.insets = new Insets(0, 0, 0, 5);
			gbc_jTextFieldGENumber.gridx = 1;
			gbc_jTextFieldGENumber.gridy = 1;
			jPanelKonverterOption.add(getJTextFieldGENumber(), gbc_jTextFieldGENumber);
			GridBagConstraints gbc_jButtonConverterStart = new GridBagConstraints();
			// Fill BOTH makes Generate take up its whole cell in column 3.
			gbc_jButtonConverterStart.fill = GridBagConstraints.BOTH;
			gbc_jButtonConverterStart.gridx = 3;
			gbc_jButtonConverterStart.gridy = 1;
			jPanelKonverterOption.add(getJButtonConverterStart(), gbc_jButtonConverterStart);
		}
		return jPanelKonverterOption;
	}

	/**
	 * This method initializes jButtonConverterStart	
	 * 	
	 * @return javax.swing.JButton	
	 */
	public JButton getJButtonConverterStart() {
		if (jButtonConverterStart == null) {
			jButtonConverterStart = new JButton();
			jButtonConverterStart.setText("Generate");
			jButtonConverterStart.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Both hidden holders must contain text. Otherwise only a message dialog
					// appears and nothing is saved or generated.
					if ((!jTextFieldFontBatchProjektOrdner.getText().isEmpty()) &&
						(!fileName.getText().isEmpty())) {
						// Saving with an empty mode string comes first, and makeGBE runs only
						// after save returns.
						getParentClass().save("");
						getParentClass().makeGBE("");
						
					}
					else {
							// A null parent makes the dialog use the default frame instead of this
							// panel.
							JOptionPane.showMessageDialog(null, "Select a base controller type and/or save the project.");
					}
				}
			});
		}
		return jButtonConverterStart;
	}

	/**
	 * This method initializes jTextFieldGENumber	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	public JTextField getJTextFieldGENumber() {
		// Created without bounds because the converter panel's grid bag constraints size and place
		// it.
		if (jTextFieldGENumber == null) {
			jTextFieldGENumber = new JTextField();
		}
		return jTextFieldGENumber;
	}

	/**
	 * Every listener calls this when clicked, so actions always go to the parent most recently
	 * set.
	 */
	public GEBE_FontTxtPackFirmware getParentClass()
	{
		return parentClass;
	}

	public void setParentClass(GEBE_FontTxtPackFirmware parentClass)
	{
		this.parentClass = parentClass;
	}

	/**
	 * This method initializes jPanelIdentificationData	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJPanelIdentificationData() {
		if (jPanelIdentificationData == null) {
			// Vertical stack inside the identification panel: button at y 16, version area from 41
			// to 340, log label at 343, log from 360 to 513, status label at 515 and progress bar
			// at 531.
			jLabelLogWindow = new JLabel();
			jLabelLogWindow.setBounds(new Rectangle(6, 343, 92, 16));
			jLabelLogWindow.setText("Log-Window:");
			
			jPanelIdentificationData = new JPanel();
			jPanelIdentificationData.setLayout(null);
			jPanelIdentificationData.setBounds(new Rectangle(538, 2, 257, 557));
			jPanelIdentificationData.setBorder(BorderFactory.createTitledBorder(null, "Identification Data", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", Font.BOLD, 12), new Color(51, 51, 51)));
			jPanelIdentificationData.add(getJTextAreaVersionInfo(), null);
			jPanelIdentificationData.add(getJButtonGetVersionInfo(), null);
			jPanelIdentificationData.add(jLabelLogWindow, null);
			jPanelIdentificationData.add(getTextScrollPane(), null);
			jPanelIdentificationData.add(jLabelProgramStatus, null);
			jPanelIdentificationData.add(getJProgressBarVerlauf(), null);
		}
		return jPanelIdentificationData;
	}

	/**
	 * This method initializes jTextAreaVersionInfo	
	 * 	
	 * @return javax.swing.JTextArea	
	 */
	private JTextArea getJTextAreaVersionInfo() {
		if (jTextAreaVersionInfo == null) {
			jTextAreaVersionInfo = new JTextArea();
			jTextAreaVersionInfo.setBounds(new Rectangle(5, 41, 247, 299));
		}
		return jTextAreaVersionInfo;
	}

	/**
	 * This method initializes jButtonGetVersionInfo	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButtonGetVersionInfo() {
		if (jButtonGetVersionInfo == null) {
			jButtonGetVersionInfo = new JButton();
			jButtonGetVersionInfo.setBounds(new Rectangle(4, 16, 248, 20));
			jButtonGetVersionInfo.setText("Get ID Data");
			jButtonGetVersionInfo.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Clears the version area, then resets the parent's query flags before
					// timerGetVersion starts. Only bGetFirmwareVersion is set true; every other
					// flag listed, each request and OK pair and bGetVersionDone, is set false.
					jTextAreaVersionInfo.setText("");
					
					getParentClass().bGetFirmwareVersion = true;
					getParentClass().bRequestControllerTyp = false;
					getParentClass().bControllerTypOK = false;
					getParentClass().bRequestFirmwareVersion = false;
					getParentClass().bFirmwareVersionOK = false;
					getParentClass().bRequestBootloaderVersion = false;
					getParentClass().bBootloaderVersionOK = false;
					getParentClass().bGetVersionDone = false;
					getParentClass().bRequestSerienNummer = false;
					getParentClass().bSerienNummerOK = false;
					getParentClass().bRequestFirmwareRepos = false;
					getParentClass().bFirmwareReposOK = false;
					getParentClass().bRequestFirmwareReposDatum = false;
					getParentClass().bFirmwareReposDatumOK = false;
					getParentClass().bRequestBootLoaderRepos = false;
					getParentClass().bBootLoaderReposOK = false;
					getParentClass().bRequestBootLoaderReposDatum = false;
					getParentClass().bBootLoaderReposDatumOK = false;
					getParentClass().bRequestHardwareVersion = false;
					getParentClass().bHardwareVersionOK = false;
					getParentClass().bRequestFactorySettingsFile = false;
					getParentClass().bFactorySettingsFileOK = false;
					getParentClass().bRequestUserSettingsFile = false;
					getParentClass().bUserSettingsFileOK = false;
					getParentClass().bRequestFontPackage = false;
					getParentClass().bFontPackageOK = false;
					
					// Disabled before the timer starts. Nothing in this class enables the button
					// again.
					jButtonGetVersionInfo.setEnabled(false);
					getParentClass().timerGetVersion.start();
				}
			});
		}
		return jButtonGetVersionInfo;
	}

	/**
	 * This method initializes jPanelSelectedFiles	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJPanelSelectedFiles() {
		if (jPanelSelectedFiles == null) {
			jLabelFactorySettingsFile = new JLabel();
			// Two file rows, firmware at y 17 and factory settings at y 42. Each has a label, a
			// 210-pixel path field at x 110, a browse button at 325 and Program at 425; the three
			// bootloader buttons share the row at y 69.
			jLabelFactorySettingsFile.setBounds(new Rectangle(6, 44, 105, 16));
			jLabelFactorySettingsFile.setText("Factrory Settings:");
			jLabelFirmwareFile = new JLabel();
			jLabelFirmwareFile.setText("Firmware:");
			jLabelFirmwareFile.setBounds(new Rectangle(6, 18, 67, 16));
			jPanelSelectedFiles = new JPanel();
			jPanelSelectedFiles.setLayout(null);
			jPanelSelectedFiles.setBounds(new Rectangle(6, 2, 528, 99));
			jPanelSelectedFiles.setBorder(BorderFactory.createTitledBorder(null, "Selected Files", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", Font.BOLD, 12), new Color(51, 51, 51)));
			jPanelSelectedFiles.add(jLabelFirmwareFile, null);
			jPanelSelectedFiles.add(getJTextFirmware(), null);
			jPanelSelectedFiles.add(getJButtonBrowseFirmwareFile(), null);
			jPanelSelectedFiles.add(getJButtonProgramFirmwareFile(), null);
			jPanelSelectedFiles.add(jLabelFactorySettingsFile, null);
			jPanelSelectedFiles.add(getJTextSetting(), null);
			jPanelSelectedFiles.add(getJButtonBrowseFactorySettingsFile(), null);
			jPanelSelectedFiles.add(getJButtonProgramFactorySettingsFile(), null);
			jPanelSelectedFiles.add(getJButtonRestoreFactorySettings(), null);
			jPanelSelectedFiles.add(getJButtonAutomaticBootloaderOn(), null);
			jPanelSelectedFiles.add(getJButtonAutomaticBootloaderOff(), null);
		}
		return jPanelSelectedFiles;
	}

	/**
	 * This method initializes jTextFirmware	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getJTextFirmware() {
		if (jTextFirmware == null) {
			jTextFirmware = new JTextField();
			jTextFirmware.setBounds(new Rectangle(110, 17, 210, 20));
		}
		return jTextFirmware;
	}

	/**
	 * This method initializes jButtonBrowseFirmwareFile	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButtonBrowseFirmwareFile() {
		if (jButtonBrowseFirmwareFile == null) {
			jButtonBrowseFirmwareFile = new JButton();
			jButtonBrowseFirmwareFile.setBounds(new Rectangle(325, 17, 95, 20));
			jButtonBrowseFirmwareFile.setText("Load *.bin");
			jButtonBrowseFirmwareFile.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					
					// The parent supplies the chosen path. An empty result leaves the field,
					// strPathBin and the stored PathBin unchanged.
					String strFileTemp = getParentClass().getFirmwareFile();
					if(!strFileTemp.isEmpty())
					{
						jTextFirmware.setText(strFileTemp);  
						// Keeps the directory part up to the last path separator. For example,
						// "/fw/a.bin" gives "/fw". That directory is stored under "PathBin"
						// for the next browse.
						strPathBin = strFileTemp.substring(0,strFileTemp.lastIndexOf(File.separatorChar));
						getParentClass().write("PathBin", strPathBin);
					}
				}
				
			});
		}
		return jButtonBrowseFirmwareFile;
	}

	/**
	 * This method initializes jButtonProgramFirmwareFile	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButtonProgramFirmwareFile() {
		if (jButtonProgramFirmwareFile == null) {
			jButtonProgramFirmwareFile = new JButton();
			jButtonProgramFirmwareFile.setBounds(new Rectangle(425, 17, 95, 20));
			jButtonProgramFirmwareFile.setText("Program");
			jButtonProgramFirmwareFile.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Only an empty field is rejected, with a log message. Any other text is
					// passed to sendFile as it is.
					if (!jTextFirmware.getText().isEmpty()) {
						
						// If the parent's port check fails, the handler returns before changing
						// any flag or the progress bar.
						if(!getParentClass().CheckPortForFlashSettings()) 
							return;
						// Handshake state shared with the parent. iBootStartReceived is lowered so
						// the wait below starts from not received, and iFirmwareUpdateStarted is
						// raised for the update.
						getParentClass().iBootStartReceived = 0;
						getParentClass().iFirmwareUpdateStarted = 1;
						getJProgressBarVerlauf().setValue(0);
						// Only firmware flashing sends the auto-bootloader-on command before
						// sendStart. The gbe and settings Program buttons send only sendStart.
						getParentClass().sendAutoBootloaderOn();
						getParentClass().sendStart();
						
						// wait up to 5 seconds for the bootloader start string
						long currentMSTemp = System.currentTimeMillis();
						// The loop only checks the flag and the clock, and its body never changes
						// iBootStartReceived. It therefore ends early only if other running code
						// sets the flag; once more than 5000 ms pass, it clears
						// iFirmwareUpdateStarted and leaves.
						while(getParentClass().iBootStartReceived == 0)
						{
							if(System.currentTimeMillis() - currentMSTemp > 5000)
							{
								getParentClass().iFirmwareUpdateStarted = 0;
								break;
							}
						}
						
						// On timeout the user decides. Yes is index 0, which equals YES_OPTION,
						// and it sets both flags to 1 and sends the file anyway; No or closing the
						// dialog sends nothing.
						if(getParentClass().iBootStartReceived == 0)
						{
							Object[] options = {"Yes", "No"};
							int choice = JOptionPane.showOptionDialog(null, "Bootloader-Start-String nicht empfangen!\r\n\r\n" +
																						"Trotzdem versuchen den Drucker zu flashen?\r\n\r\n", "WARNING",
																						  JOptionPane.YES_NO_OPTION,
																						  JOptionPane.QUESTION_MESSAGE,
																						  null, options, options[0]);

							if ( choice == JOptionPane.YES_OPTION ) 
							{
								getParentClass().iBootStartReceived = 1;
								getParentClass().iFirmwareUpdateStarted = 1;
								getParentClass().sendFile(jTextFirmware.getText());
							}
							return;
						}
						else
							getParentClass().sendFile(jTextFirmware.getText());
					}
					else
					{
						// Empty path: a line is appended to the log, and no command is sent to the
						// device.
						textArea.append("Firmware-Filename is wrong or empty\n");
					}
				}
			});
		}
		return jButtonProgramFirmwareFile;
	}

	/**
	 * This method initializes jButtonProgramGbeFile	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButtonProgramGbeFile() {
		if (jButtonProgramGbeFile == null) {
			jButtonProgramGbeFile = new JButton();
			jButtonProgramGbeFile.setText("Program");
			jButtonProgramGbeFile.setBounds(new Rectangle(425, 20, 95, 20));
			jButtonProgramGbeFile.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Uses the same port check and 5-second handshake as the firmware button, but
					// without the auto-bootloader command or a progress reset.
					if (!jTextGbeFile.getText().isEmpty()) {
						if(!getParentClass().CheckPortForFlashSettings()) 
							return;
						
						getParentClass().iBootStartReceived = 0;
						getParentClass().iFirmwareUpdateStarted = 1;
						getParentClass().sendStart();
						
						// wait up to 5 seconds for the bootloader start string
						long currentMSTemp = System.currentTimeMillis();
						while(getParentClass().iBootStartReceived == 0)
						{
							if(System.currentTimeMillis() - currentMSTemp > 5000)
							{
								getParentClass().iFirmwareUpdateStarted = 0;
								break;
							}
						}
						
						// On timeout nothing is sent and no message is shown; only
						// iFirmwareUpdateStarted has been cleared by the loop.
						if(getParentClass().iBootStartReceived != 0)
						{
							getParentClass().sendFile(jTextGbeFile.getText());
						}
					}
					else // packageFilename is wrong or empty
					{
						textArea.append("Package-Filename is wrong or empty\n");
					}
				}
			});
		}
		return jButtonProgramGbeFile;
	}

	/**
	 * This method initializes jTextPackage	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getJTextPackage() {
		if (jTextPackage == null) {
			jTextPackage = new JTextField();
			// 280 pixels wide, ending before New at x 290 in the project row.
			jTextPackage.setBounds(new Rectangle(5, 20, 280, 20));
		}
		return jTextPackage;
	}

	/**
	 * This method initializes jTextSetting	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getJTextSetting() {
		if (jTextSetting == null) {
			jTextSetting = new JTextField();
			jTextSetting.setBounds(new Rectangle(110, 42, 210, 20));
		}
		return jTextSetting;
	}

	/**
	 * This method initializes jButtonBrowseFactorySettingsFile	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButtonBrowseFactorySettingsFile() {
		if (jButtonBrowseFactorySettingsFile == null) {
			jButtonBrowseFactorySettingsFile = new JButton();
			jButtonBrowseFactorySettingsFile.setBounds(new Rectangle(325, 42, 95, 20));
			jButtonBrowseFactorySettingsFile.setText("Load *.prn");
			jButtonBrowseFactorySettingsFile.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// An empty result from the parent leaves the settings field and the stored
					// PathPrn unchanged.
					String strTemp = getParentClass().getSettingFile();
					if(!strTemp.isEmpty())
					{
						jTextSetting.setText(strTemp);  
						// Directory part up to the last path separator, stored under "PathPrn". For
						// example, "/set/f.prn" gives "/set".
						strPathPrn = strTemp.substring(0,strTemp.lastIndexOf(File.separatorChar));
						getParentClass().write("PathPrn", strPathPrn);
					}
				}
				
			});
		}
		return jButtonBrowseFactorySettingsFile;
	}

	/**
	 * This method initializes jButtonProgramFactorySettingsFile	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButtonProgramFactorySettingsFile() {
		if (jButtonProgramFactorySettingsFile == null) {
			jButtonProgramFactorySettingsFile = new JButton();
			jButtonProgramFactorySettingsFile.setBounds(new Rectangle(425, 42, 95, 20));
			jButtonProgramFactorySettingsFile.setText("Program");
			jButtonProgramFactorySettingsFile.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Settings flashing repeats the gbe sequence: port check, sendStart, 5-second
					// wait, then sendFile only if the start string was received.
					if (!jTextSetting.getText().isEmpty()) {
						if(!getParentClass().CheckPortForFlashSettings()) 
							return;

						getParentClass().iBootStartReceived = 0;
						getParentClass().iFirmwareUpdateStarted = 1;
						getParentClass().sendStart();
						
						// wait up to 5 seconds for the bootloader start string
						long currentMSTemp = System.currentTimeMillis();
						while(getParentClass().iBootStartReceived == 0)
						{
							if(System.currentTimeMillis() - currentMSTemp > 5000)
							{
								getParentClass().iFirmwareUpdateStarted = 0;
								break;
							}
						}
						
						if(getParentClass().iBootStartReceived != 0)
						{
							getParentClass().sendFile(jTextSetting.getText());
						}
					}
					else
					{
						// Empty settings path: only a log line is appended.
						textArea.append("Settings-Filename is wrong or empty\n");
					}
				}
			});
		}
		return jButtonProgramFactorySettingsFile;
	}

	/**
	 * This method initializes jButtonRestoreFactorySettings	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButtonRestoreFactorySettings() {
		if (jButtonRestoreFactorySettings == null) {
			jButtonRestoreFactorySettings = new JButton();
			jButtonRestoreFactorySettings.setText("Restore Factory Settings");
			jButtonRestoreFactorySettings.setBounds(new Rectangle(4, 69, 175, 20));
			jButtonRestoreFactorySettings.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					Object[] options = {"Yes", "No"};
					// Confirmation comes first, and no port check is made here, unlike the Program
					// buttons. Closing the dialog returns -1, which is not YES_OPTION, so nothing
					// is sent.
					int choice = JOptionPane.showOptionDialog(null, "Wollen Sie wirklich die Factory-Settings setzen?", "WARNUNG",
																				  JOptionPane.YES_NO_OPTION,
																				  JOptionPane.QUESTION_MESSAGE,
																				  null, options, options[0]);

					if ( choice == JOptionPane.YES_OPTION ) 
					{
						// After Yes, the same handshake runs as for flashing.
						getParentClass().iBootStartReceived = 0;
						getParentClass().iFirmwareUpdateStarted = 1;
						getParentClass().sendStart();
						
						// wait up to 5 seconds for the bootloader start string
						long currentMSTemp = System.currentTimeMillis();
						while(getParentClass().iBootStartReceived == 0)
						{
							if(System.currentTimeMillis() - currentMSTemp > 5000)
							{
								getParentClass().iFirmwareUpdateStarted = 0;
								break;
							}
						}
						
						if(getParentClass().iBootStartReceived != 0)
						{
							// The reset command goes out only when the start string arrived within
							// the 5 seconds.
							getParentClass().setFactoryBack();
						}
					}
				}
			});
		}
		return jButtonRestoreFactorySettings;
	}

	/**
	 * This method initializes jButtonAutomaticBootloaderOn	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButtonAutomaticBootloaderOn() {
		if (jButtonAutomaticBootloaderOn == null) {
			jButtonAutomaticBootloaderOn = new JButton();
			jButtonAutomaticBootloaderOn.setText("Auto Bootloader On");
			jButtonAutomaticBootloaderOn.setBounds(new Rectangle(184, 69, 165, 20));
			jButtonAutomaticBootloaderOn.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					Object[] options = {"Yes", "No"};
					// Only Yes, option index 0, sends the command. No or closing the dialog leaves
					// the printer untouched.
					int choice = JOptionPane.showOptionDialog(null, "The printer will be configured to jump into bootloader mode if started without paper ('BL on PE'). Is this what you want?", "Attention",
																				  JOptionPane.YES_NO_OPTION,
																				  JOptionPane.QUESTION_MESSAGE,
																				  null, options, options[0]);
			
					if ( choice == JOptionPane.YES_OPTION ) 
					{
						getParentClass().sendAutoBootloaderOn();
					}
				}
			});
		}
		return jButtonAutomaticBootloaderOn;
	}

	/**
	 * This method initializes jButtonAutomaticBootloaderOff	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButtonAutomaticBootloaderOff() {
		if (jButtonAutomaticBootloaderOff == null) {
			jButtonAutomaticBootloaderOff = new JButton();
			jButtonAutomaticBootloaderOff.setText("Auto Bootloader Off");
			jButtonAutomaticBootloaderOff.setBounds(new Rectangle(355, 69, 165, 20));
			jButtonAutomaticBootloaderOff.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					Object[] options = {"Yes", "No"};
					int choice = JOptionPane.showOptionDialog(null, "Typically the printer is configured to start the bootloader if PE (paper end) is \n" +
																"detected during start (reset as well).\n" +
																"Assuming a good firmware is found, the firmware activated and the bootloader is disactivated after approximately 5 seconds.\n" +
																"If the 'BL on PE' mode is disabled and for some reason the firmware no longer works correctly,\n" +
																"a firmware update per software is no longer possible. (The printer would no longer understand the\n" +
																"commands needed to get the printer into bootloader mode, the mode needed for updating the firmware.)\n" +
																"\n" +
																"Disable the 'BL on PE' mode for general operation (where bootloader mode is not needed) but please\n" +
																"re-enable it before performing a firmware update.\n" +
																"\n" +
																"Please confirm, do you want to disable that the printer starts in bootloader mode for 5\n" +
																"seconds upon starting the case a PE is detected?", "Warning",
																  JOptionPane.YES_NO_OPTION,
																  JOptionPane.QUESTION_MESSAGE,
																  null, options, options[0]);
	
					if ( choice == JOptionPane.YES_OPTION ) 
					{
						// Sent only after Yes is chosen in the warning above.
						getParentClass().sendAutoBootloaderOff();
					}
				}
			});
		}
		return jButtonAutomaticBootloaderOff;
	}

	private JButton getPackageButton() 
	{
		if (packageButton == null) 
		{
			packageButton = new JButton();
			packageButton.setText("Load *.gbe");
			packageButton.setBounds(new Rectangle(325, 20, 95, 20));
			packageButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) 
				{   
					// The parent supplies the chosen .gbe path. An empty result changes neither
					// the field nor the stored PathGbe.
					String strTemp = getParentClass().getPackageFile();
	
					if(!strTemp.isEmpty())
					{
						jTextGbeFile.setText(strTemp);  
						if (!(jTextGbeFile.getText().isEmpty())) {
							// Directory part up to the last path separator, stored under "PathGbe".
							strPathGbe = strTemp.substring(0,strTemp.lastIndexOf(File.separatorChar));
							getParentClass().write("PathGbe", strPathGbe);
						}
						// load the matching project file if one exists next to the gbe file
						strTemp = jTextGbeFile.getText();
 						// Derives the project path from the gbe path, so "/p/demo.gbe" becomes
 						// "/p/demo.xml". load runs only when that file exists on disk.
 						strTemp = strTemp.replace(".gbe", ".xml");
 						File file = new File(strTemp);
 						if(file.exists()) 
 						{
 							getParentClass().load(strTemp);
 						}
					}
				}
			});
		}
		return packageButton;
	}

	/**
	 * Log area inside textScrollPane. The Program handlers append their error lines to it.
	 */
	private JTextArea getTextArea() {
		if (textArea == null) {
			textArea = new JTextArea();
		}
		return textArea;
	}

	/**
	 * Within this class it is read only by the constructor, to fetch the stored directories.
	 */
	public GebeData getData()
	{
		return data;
	}

	public void setData(GebeData data)
	{
		this.data = data;
	}


	/**
	 * This method initializes textScrollPane	
	 * 	
	 * @return javax.swing.JScrollPane	
	 */
	private JScrollPane getTextScrollPane() {
		if (textScrollPane == null) {
			textScrollPane = new JScrollPane();
			// Sized 243 by 153 so it fits between the Log-Window label at y 343 and the status
			// label at y 515.
			textScrollPane.setBounds(new Rectangle(6, 360, 243, 153));
			textScrollPane.setViewportView(getTextArea());
		}
		return textScrollPane;
	}

	/**
	 * This method initializes jTextFieldFontBatchProjektOrdner	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getJTextFieldFontBatchProjektOrdner() {
		if (jTextFieldFontBatchProjektOrdner == null) {
			jTextFieldFontBatchProjektOrdner = new JTextField();
			// Hidden, and placed past the panel's 805-pixel width; it is read only by the Generate
			// listener.
			jTextFieldFontBatchProjektOrdner.setBounds(new Rectangle(840, 149, 66, 20));
			jTextFieldFontBatchProjektOrdner.setVisible(false);
		}
		return jTextFieldFontBatchProjektOrdner;
	}

	/**
	 * This method initializes fileName	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getFileName() {
		if (fileName == null) {
			fileName = new JTextField();
			// Hidden like the folder holder. Generate also requires its text to be non-empty.
			fileName.setBounds(new Rectangle(845, 204, 62, 20));
			fileName.setVisible(false);
		}
		return fileName;
	}

	/**
	 * This method initializes jRadioButtonATMega32	
	 * 	
	 * @return javax.swing.JRadioButton	
	 */
	protected JRadioButton getJRadioButtonATMega32() {
		if (jRadioButtonATMega32 == null) {
			jRadioButtonATMega32 = new JRadioButton();
			jRadioButtonATMega32.setText("ATMega32");
			// Joins the shared group when first built. Because the getter builds it only once, it
			// is added to the group only once.
			buttonGroup.add(jRadioButtonATMega32);
		}
		return jRadioButtonATMega32;
	}

	/**
	 * This method initializes jRadioButtonATMega64	
	 * 	
	 * @return javax.swing.JRadioButton	
	 */
	protected JRadioButton getJRadioButtonATMega64() {
		if (jRadioButtonATMega64 == null) {
			jRadioButtonATMega64 = new JRadioButton();
			jRadioButtonATMega64.setText("ATMega64 / ATMega644");
			// Labeled for both ATMega64 and ATMega644, and grouped with the other two choices.
			buttonGroup.add(jRadioButtonATMega64);
		}
		return jRadioButtonATMega64;
	}
	
	private JLabel getPrinterModel_label() {
		if (printerModel_label == null) {
			printerModel_label = new JLabel("Printer Model");
		}
		return printerModel_label;
	}
	
	/**
	 * This method initializes jRadioButtonATMega128	
	 * 	
	 * @return javax.swing.JRadioButton	
	 */
	protected JRadioButton getJRadioButtonATMega128() {
		if (jRadioButtonATMega128 == null) {
			jRadioButtonATMega128 = new JRadioButton("ATMega128");
			// Built with its text in the constructor, unlike the other two radio buttons, and
			// added to the same group.
			buttonGroup.add(jRadioButtonATMega128);
		}
		return jRadioButtonATMega128;
	}

	/**
	 * Public getter. The firmware Program handler resets the bar to 0 before each flash starts.
	 */
	public JProgressBar getJProgressBarVerlauf()
	{
		if(jProgressBarVerlauf == null)
		{
			jProgressBarVerlauf = new JProgressBar();
			jProgressBarVerlauf.setBounds(new Rectangle(5, 531, 244, 21));
		}
		return jProgressBarVerlauf;
	}

	/**
	 * This method initializes gbePanel	
	 * 	
	 * @return javax.swing.JPanel
	 */
	private JPanel getGbePanel() 
	{
		if (gbePanel == null) 
		{
			TitledBorder titledBorder = BorderFactory.createTitledBorder(null, "gbe-File", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", Font.BOLD, 12), new Color(51, 51, 51));
			// With a null inner border, the titled border draws the look-and-feel's default border
			// line around the title.
			titledBorder.setBorder(null);
			// Replaces the title given to createTitledBorder just above.
			titledBorder.setTitle("gbe-File (binary)");
			gbePanel = new JPanel();
			gbePanel.setLayout(null);
			// Sits between the selected-files panel, which ends at y 101, and the project row at y
			// 155.
			gbePanel.setBounds(new Rectangle(6, 103, 528, 50));
			gbePanel.setBorder(titledBorder);
			gbePanel.add(getPackageButton(), null);
			gbePanel.add(getJButtonProgramGbeFile(), null);
			gbePanel.add(getJTextGbeFile(), null);
		}
		return gbePanel;
	}

	/**
	 * This method initializes jTextGbeFile	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getJTextGbeFile() {
		if (jTextGbeFile == null) {
			jTextGbeFile = new JTextField();
			// 315 pixels wide, up to the Load *.gbe button at x 325. The gbe browse and Program
			// handlers read the path from here.
			jTextGbeFile.setBounds(new Rectangle(5, 20, 315, 20));
		}
		return jTextGbeFile;
	}
}
