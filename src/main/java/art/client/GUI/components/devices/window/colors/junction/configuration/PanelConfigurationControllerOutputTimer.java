/*
 * Shows one timer-driven output as a three-row input table: an output chooser, plus activation and
 * deactivation hours in the 0..24 range. The constructor copies the configuration version, builds
 * the table once in initialise and fills it in reload, and reload runs again each time the panel
 * is selected. The rows are bound to the M_OutputTimer passed in, so edits are written directly
 * into that object. The combo box works with list positions, so setValueOutputIndex and
 * getValueOutputIndex translate between stored output numbers and positions, using a layout chosen
 * by version.
 */
package art.client.GUI.components.devices.window.colors.junction.configuration;

import art.client.models.Shared;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatTableInput;
import art.library.model.devices.colors.controller.M.M_ControllerConfiguration;
import art.library.model.devices.colors.controller.M.configuration.M_OutputTimer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

public class PanelConfigurationControllerOutputTimer extends PanelConfigurationGeneric
{
	/**
	 * This is only a default; the constructor overwrites it from the configuration before the
	 * table is built. It selects the output numbering used by getTextOuputs and by both index
	 * conversions.
	 */
	private int version=2;
	private M_ControllerConfiguration m_configuration=null;
	private M_OutputTimer m_output=null;
	private FlatPanel panel2=null;
	private FlatTableInput table1=null;

	public PanelConfigurationControllerOutputTimer(M_ControllerConfiguration m_controllerConfiguration,M_OutputTimer m_controllerOutput)
	{
		super();
		version=m_controllerConfiguration.version;
		m_configuration=m_controllerConfiguration;
		m_output=m_controllerOutput;
		initialise();
		reload();
	}

	public M_OutputTimer getOutputTimer()
	{
		return(m_output);
	}

	public void editable(boolean value)
	{
		super.editable(value);
		grants();
	}

	public void selection()
	{
		reload();
	}

	public void deselection()
	{
	}

	public void grants()
	{
		try
		{
			// isEditable is inherited from PanelConfigurationGeneric, and any exception here is
			// ignored.
			table1.setEditable(isEditable());
		}
		catch(Exception E)
		{
		}
	}

	private void reload()
	{
		try
		{
			// The rows are rebuilt from scratch on every call, so the table reflects the current
			// m_output values each time the panel is selected.
			table1.removeAll();
			table1.addComboBox(Shared.getMessage("Output"),getTextOuputs(),22);
			table1.addNumericTextField(Shared.getMessage("Activation hour"),0.0,24.0,22);
			table1.addNumericTextField(Shared.getMessage("Deactivation hour"),0.0,24.0,22);
			table1.setMeasurementUnits(Shared.getMessage("Activation hour"),Shared.getMessage("0..24"),100,0);
			table1.setMeasurementUnits(Shared.getMessage("Deactivation hour"),Shared.getMessage("0..24"),100,0);
			// Values are set before the field bindings below. The stored output number goes
			// through setValueOutputIndex because the combo box holds list positions, e.g. output
			// 66 shows position 2.
			table1.setValueIndex(Shared.getMessage("Output"),setValueOutputIndex(m_output.output));
			table1.setValue(Shared.getMessage("Activation hour"),m_output.activationHour);
			table1.setValue(Shared.getMessage("Deactivation hour"),m_output.deactivationHour);
			// The Output row is tied by name to setOutput, which converts the chosen position back
			// to a number. The hour rows are tied straight to m_output's fields.
			table1.setFieldIndex(Shared.getMessage("Output"),this,"setOutput");
			table1.setField(Shared.getMessage("Activation hour"),m_output,"activationHour");
			table1.setField(Shared.getMessage("Deactivation hour"),m_output,"deactivationHour");
			table1.revalidate();
		}
		catch(Exception E)
		{
		}
		// This runs even when building the rows threw, so the editable state and the repaint still
		// apply.
		grants();
		revalidate();
		repaint();
	}

	private void initialise()
	{
		FlatPanel panel1=new FlatPanel();
		
		table1=new FlatTableInput(275);
		table1.revalidate();

		// Fixes the panel height to the table's height plus one pixel; the 0 width leaves the
		// width to the BorderLayout parent.
		panel1.setPreferredSize(new Dimension(0,table1.getDimensionHeight()+1));
		panel1.setLayout(new BorderLayout());
		panel1.setRaisedBorder(0,0,1,0);
		panel1.add(table1.getScrollPane(),BorderLayout.CENTER);
		table1.revalidate();
		
		setLayout(new BorderLayout());
		add(panel1,BorderLayout.CENTER);
		// Applies the inherited editable state to the new table through grants.
		editable(isEditable());
	}

	/**
	 * Builds the combo entries, whose order must match the ranges in both conversion methods.
	 * Version 2 gives 101 entries (a blank, 4 hardware units, 48 videos, 48 red groups); other
	 * versions give a blank plus 128 digital outputs.
	 */
	private Object[] getTextOuputs()
	{
		List<String> listOutputs=new ArrayList<String>();

		if (version==2)
		{
			listOutputs.add(" ");	// Index mapped to zero
			for(int i=1;i<=4;i++)
			{
				listOutputs.add(Shared.getMessage("Hardware unit")+" "+i); // 1 -> 65, 2 -> 66, 3 -> 67, 4 -> 68
			}
			for(int i=1;i<=48;i++)
			{
				listOutputs.add(Shared.getMessage("Hardware video")+" "+i); // 1 -> 1, 2 -> 2,
			}
			for(int i=1;i<=48;i++)
			{
				listOutputs.add(Shared.getMessage("Red group")+" "+i); // 1 -> 201, 2 -> 202,
			}
		}
		else
		{
			listOutputs.add(" ");	// Index mapped to zero
			for(int i=1;i<=128;i++)
			{
				listOutputs.add(Shared.getMessage("Digital output")+" "+i); // 1 -> 1, 2 -> 2,
			}
		}

		return(listOutputs.toArray());
	}

	private int setValueOutputIndex(int value)
	{
		// Output 0 is the empty entry at index 0
		if (value==0) return(0);

		int result=0;

		// For version 2, 66 falls in the unit range and gives position 2. 5 is below 65 and gives
		// 9, placing it after the four unit entries. 203 gives (203-200)+4+48 = 55, after the
		// units and videos. Other versions use the number itself as the position.
		if (version==2)
		{
			// Units 65..68, singles below 65, groups from 201

			if	((value>=65) && (value<(65+4))) result=value-64;
			else if	(value< 65) result=value+4;
			else	result=(value-200)+4+48;

		}
		else
		{
			result=value;
		}
		return(result);
	}

	private int getValueOutputIndex(int index)
	{
		// Index 0 is the empty entry, mapped to output 0
		if (index==0) return(0);

		int result=0;

		// This is the inverse of setValueOutputIndex: position 2 gives 66, position 9 gives 5, and
		// position 55 gives 200+55-4-48 = 203. Positions 1..4 are units, 5..52 are videos, and 53
		// and up are red groups.
		if (version==2)
		{
			// Units 65..68, singles below 65, groups from 201
			if (index<=4) result=index+64;
			else if (index<=(4+48)) result=index-4;
			else	result=200+index-4-48;
		}
		else
		{
			result=index;
		}
		return(result);
	}

	private void setOutput(int index)
	{
		// Stores the converted output number, never the raw combo position, into the shared
		// M_OutputTimer.
		m_output.output=getValueOutputIndex(index);
	}
}
