/*
 * Builds a detectors configuration page with a title above a detectors table bound to the given
 * controller configuration. Construction first fills the shared input label list, once per run,
 * and then creates the table. The table reads those labels for its input column, so they must
 * exist before any table is made. Editing rights, page selection and deselection are passed on to
 * the table, and selection also adds a separator to the enclosing window's button bar.
 */
package art.client.GUI.components.devices.window.colors.junction.configuration;

import art.client.models.Shared;
import art.library.gui.flat.FlatTitle;
import art.library.gui.flat.FlatWindow;
import art.library.gui.flat.combobox.FlatComboBox;
import art.library.model.devices.colors.controller.M.M_ControllerConfiguration;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

@SuppressWarnings("serial")
public class PanelConfigurationControllerDetectors_K extends PanelConfigurationGeneric
{
	/**
	 * Labels for the input combobox, built once and shared by every instance. Index 0 is a blank
	 * entry, 1–120 are loops, 121–248 are digital inputs and 249–376 are virtual inputs, and the
	 * table maps stored input numbers onto these indexes.
	 */
	public static Object[]                                     textInputs                     = null;

	private int                                                version                        = 2;
	private M_ControllerConfiguration                       m_controllerConfiguration      = null;
	private FlatComboBox                                       comboboxSheet                  = null;
	private PanelConfigurationControllerDetectors_K_Table panelConfigurationControllerDetectors_K_Table = null;

	public PanelConfigurationControllerDetectors_K (M_ControllerConfiguration m_controllerConfiguration)
	{
		this.version = m_controllerConfiguration.version;
		this.m_controllerConfiguration = m_controllerConfiguration;

		initialise ();
		reload ();
	}

	@Override
	public void editable (boolean value)
	{
		super.editable (value);

		if (panelConfigurationControllerDetectors_K_Table != null)
			panelConfigurationControllerDetectors_K_Table.editable (value);
	}

	@Override
	public void selection ()
	{
		// Before the panel sits inside a FlatWindow, the cast or the call fails and the exception
		// is ignored, so selecting early does nothing.
		try
		{
			FlatWindow window = (FlatWindow) SwingUtilities.getRoot (this);
			window.addButtonSeparator ();

			if (panelConfigurationControllerDetectors_K_Table != null)
				panelConfigurationControllerDetectors_K_Table.selection ();
		}
		catch (Exception ex)
		{}
	}

	@Override
	public void deselection ()
	{
		try
		{
			if (panelConfigurationControllerDetectors_K_Table != null)
				panelConfigurationControllerDetectors_K_Table.deselection ();

			FlatWindow root = (FlatWindow) SwingUtilities.getRoot (PanelConfigurationControllerDetectors_K.this);
		}
		catch (Exception ex)
		{}
	}

	@Override
	public void grants ()
	{}

	/**
	 * Only re-runs selection, because the table loads its own rows when it is built.
	 */
	public void reload ()
	{
		selection ();
	}

	private void initialise ()
	{
		if (PanelConfigurationControllerDetectors_K.textInputs == null)
		{
			List<String> inputs = new ArrayList<String> ();
			inputs.add (" ");

			for (int i = 1; i <= 120; i++)
				inputs.add (Shared.getMessage ("Loop") + " " + i);

			for (int i = 1; i <= 128; i++)
				inputs.add (Shared.getMessage ("Digital input") + " " + i);

			for (int i = 1; i <= 128; i++)
				inputs.add (Shared.getMessage ("Virtual input") + " " + i);

			PanelConfigurationControllerDetectors_K.textInputs = inputs.toArray ();
		}

		// Must come after the labels are built, because the table's input column takes the shared
		// array when its columns are created.
		panelConfigurationControllerDetectors_K_Table = new PanelConfigurationControllerDetectors_K_Table (m_controllerConfiguration);

		setLayout (new BorderLayout ());
		add (new FlatTitle (Shared.getMessage ("Detectors"), 28), BorderLayout.NORTH);
		add (panelConfigurationControllerDetectors_K_Table, BorderLayout.CENTER);
	}
}
