/*
 * Lets the user pick the distribution program for an online plan command and shows the chosen
 * program as a diagram. initialise keeps the commands and the device; setFieldPlan later writes
 * the chosen number and its offset into commands.online.plan. initialise therefore has to run
 * before the table can call setFieldPlan. One combo box drives everything: its item listener
 * rebuilds PanelSelectedPlan, and table.setField routes the value to setFieldPlan.
 */
package art.client.GUI.components.devices.window.colors.rtz.actions;

import art.client.GUI.components.ArticExceptionPanel;
import art.client.GUI.components.devices.window.Abstract.Actions.PanelButtonCommands;
import art.client.GUI.components.devices.window.Abstract.IAsyncInit;
import art.client.GUI.components.devices.window.colors.rtz.configuration.components.Diagram_Distribution;
import art.client.models.Shared;
import art.client.utils.ArticSwingUtils;
import art.client.utils.virtualdevice.VirtualRoute;
import art.client.utils.virtualdevice.VirtualZone;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatTableInput;
import art.library.gui.flat.FlatTitle;
import art.library.gui.flat.combobox.FlatComboBox;
import art.library.model.devices.Device;
import art.library.model.devices.colors.controller.RTZ32.RTZ32_Controller;
import art.library.model.devices.colors.controller.RTZ32.RTZ32_ControllerCommands;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.stream.Stream;

import javax.swing.SwingUtilities;

public class RTZ32_PanelCommandsPlanOnline extends PanelButtonCommands<Device, RTZ32_ControllerCommands>
{
	/**
	 * This is the shared commands object, also edited by the online-zone buttons. initialise
	 * assigns it, and setFieldPlan updates its plan.
	 */
	private RTZ32_ControllerCommands commands;
	private Device controllerDevice;

	@Override
	public void initialise(Device device, RTZ32_ControllerCommands commands2)
	{
		commands = commands2;
		controllerDevice = device;
		PanelSelectedPlan selectedPlan = new PanelSelectedPlan(device);

		// The list starts as 1 through 17, since iterate begins at 1 and limit keeps 17 values.
		Object[] programs = Stream.iterate(1, i -> ++i).limit(17).toArray();
		// For a device that is not a virtual zone or route and has a non-empty identifier, the
		// device is cast to RTZ32_Controller, and programs whose configuration is empty are
		// dropped. Zones, routes and devices with an empty identifier keep all 17.
		if (!(device instanceof VirtualZone) && !(device instanceof VirtualRoute) && !"".equals(device.getIdentifier()))
			programs = Stream.of(programs).filter(val -> !RTZ32_Controller.class.cast(device).getDeviceConfiguration().rtz32.getProgram((Integer) val).isEmpty()).toArray();

		FlatTableInput table = new FlatTableInput(200);
		table.addTitle(Shared.getMessage("Distribution"));
		table.addComboBox(Shared.getMessage("Number"), programs, 24);
		FlatComboBox comboPlan = table.getComponentValue(Shared.getMessage("Number"));
		// Reacting only to SELECTED means the DESELECTED event for the old item does not trigger a
		// second redraw.
		comboPlan.addItemListener(new ItemListener()
		{
			@Override
			public void itemStateChanged(ItemEvent e)
			{
				if (e.getStateChange() == ItemEvent.SELECTED)
					selectedPlan.setCurrentProgram((Integer) e.getItem());
			}
		});
		// The method is named by string, so renaming setFieldPlan requires changing this argument
		// too.
		table.setField(Shared.getMessage("Number"), this, "setFieldPlan");
		// The plan's stored number is chosen when the list holds it, otherwise the first entry is.
		// For example, stored number 9 with the list [2, 4] selects 2. Since the online button
		// seeds a new plan with number 1, a fresh plan selects program 1 whenever 1 is listed.
		comboPlan.setSelectedItem(Stream.of(programs).filter(program -> (Integer) program == commands.online.plan.number).<Object> findAny().orElse(comboPlan.getItemAt(0)));
		// The listener is fired by hand so the diagram is drawn even when the selection did not
		// change. The selected entry is previewed; with an empty list, Math.max turns a stored 0 into a preview of program 1.
		Object selectedProgram = comboPlan.getSelectedItem();
		comboPlan.getItemListeners()[0].itemStateChanged(new ItemEvent(comboPlan, 0, selectedProgram != null ? selectedProgram : Math.max(1, commands.online.plan.number), ItemEvent.SELECTED));

		table.setEditable(true);
		table.setPreferredSize(new Dimension(0, table.getDimensionHeight()));

		this.setLayout(new BorderLayout());
		this.add(ArticSwingUtils.getPanelWithBorders(table.getScrollPane(), ArticSwingUtils.Border.BOTTOM), BorderLayout.NORTH);
		this.add(ArticSwingUtils.getPanelWithBorders(selectedPlan, ArticSwingUtils.Border.TOP), BorderLayout.CENTER);
		// 800 pixels are added below the table's height for the diagram. A width of 0 lets the
		// parent layout decide the width.
		this.setPreferredSize(new Dimension(0, table.getDimensionHeight() + 800));
		this.revalidate();
		this.repaint();
	}

	/**
	 * Stores the number and copies that program's offset from the configuration. The offset is
	 * only copied when the device is an RTZ32_Controller.
	 */
	private void setFieldPlan(Object plan)
	{
		commands.online.plan.number = (Integer) plan;
		if (controllerDevice instanceof RTZ32_Controller)
			commands.online.plan.offset = RTZ32_Controller.class.cast(controllerDevice).getDeviceConfiguration().rtz32.getProgram(commands.online.plan.number).offset;
	}

	/**
	 * Holds the preview area, and each program change replaces its entire content.
	 */
	private class PanelSelectedPlan extends FlatPanel
	{
		final Device device;

		public PanelSelectedPlan(Device device)
		{
			this.device = device;
		}

		/**
		 * The panel is swapped on the event dispatch thread and the diagram is built asynchronously.
		 * If building it throws, a message panel is shown instead.
		 */
		public void setCurrentProgram(int currentProgram)
		{
			SwingUtilities.invokeLater(() -> {
				PanelSelectedPlan.AsyncPanel panel = new PanelSelectedPlan.AsyncPanel()
				{
					@Override
					public Component getPanelContent()
					{
						try
						{
							// An exception from the cast or from building the diagram falls into
							// the catch below.
							return new Diagram_Distribution(RTZ32_Controller.class.cast(device).getDeviceConfiguration().rtz32, currentProgram);
						}
						catch (Exception ex)
						{
							return new ArticExceptionPanel(Shared.getMessage("Distribution preview not available"), null);
						}
					}
				};

				// Removing the old content first keeps repeated selections from stacking diagrams.
				this.removeAll();
				this.setLayout(new BorderLayout());
				this.add(new FlatTitle(Shared.getMessage("Diagram"), 26), BorderLayout.NORTH);
				this.add(panel, BorderLayout.CENTER);
				panel.revalidate();
				panel.repaint();

				this.revalidate();
				this.repaint();
			});
		}

		/**
		 * The build is started in the constructor, so each new instance begins loading its content
		 * immediately.
		 */
		private abstract class AsyncPanel extends FlatPanel implements IAsyncInit
		{
			public AsyncPanel()
			{
				this.buildContentAsync();
			}

			@Override
			public abstract Component getPanelContent();
		}
	}
}
