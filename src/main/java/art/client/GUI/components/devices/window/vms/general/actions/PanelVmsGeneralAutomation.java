/*
 * Builds a Swing panel for viewing and editing the automation settings of a VMS device: a combo
 * box of the device's automation rules, a form and a read-only table showing the chosen rule, and
 * a grid of one to four message cells. Three lambdas assigned while the widgets are built
 * (reloadComboRules, supplierAutomationRule and consumerAutomationRule) tie the parts together.
 * Choosing a rule pushes it into the form and rebuilds the message grid from the rule's sequence.
 * Each message cell registers itself in lMessage, and getAutomationCommands combines the selected
 * rule with those cells into one command. The lambdas only exist once initialise has run, so
 * reload and getAutomationCommands depend on the constructor having finished.
 */
package art.client.GUI.components.devices.window.vms.general.actions;

import art.client.GUI.components.ArticFlatPanel;
import art.client.GUI.components.devices.window.vms.general.actions.messages.PanelVmsMessages;
import art.client.GUI.components.window.ArticWindow;
import art.client.models.Shared;
import art.library.gui.flat.FlatButton;
import art.library.gui.flat.FlatLabel;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatTableInput;
import art.library.gui.flat.combobox.FlatComboBox;
import art.library.gui.flat.combobox.FlatComboBoxItemRenderer;
import art.library.gui.flat.table.FlatTable;
import art.library.gui.flat.table.Model.TableDataColumn;
import art.library.interop.serialization.Serialization;
import art.library.model.devices.automation.types.Automation_Rule;
import art.library.model.devices.automation.types.Automation_Rule_Times;
import art.library.model.devices.vms.general.VmsGeneral;
import art.library.model.devices.vms.general.commands.VmsGeneralCommandsAutomation;
import art.library.model.devices.vms.general.commands.VmsGeneralCommandsMessage;
import art.library.utils.resources.Resources;
import art.library.vmsboard.BoardDocument;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;

public class PanelVmsGeneralAutomation extends ArticFlatPanel
{
	/**
	 * Source of the rule list and of the device information used to render message images and size
	 * them.
	 */
	private final VmsGeneral device;
	/**
	 * Gates the form fields, the layout combo and the click and clear actions of each message
	 * cell; the Rule combo stays selectable either way.
	 */
	private final boolean editable;
	/**
	 * These three lambdas are null until getTableRuleSelection and getComboRules assign them
	 * during initialise.
	 */
	private Consumer<Automation_Rule> consumerAutomationRule;
	private Supplier<Automation_Rule> supplierAutomationRule;
	private Runnable reloadComboRules;
	/**
	 * Holds the cells of the grid built most recently, in grid order; it is cleared every time a
	 * grid is rebuilt.
	 */
	private final List<MyMessageLayout> lMessage = new ArrayList<>();

	/**
	 * Its center is replaced with a fresh message-layout panel on every rule selection and on
	 * every reload.
	 */
	private ArticFlatPanel panelBoardDocument;

	/**
	 * Create the panel.
	 */
	public PanelVmsGeneralAutomation(VmsGeneral device, boolean editable)
	{
		this.device = device;
		this.editable = editable;

		// initialise must come first because reload calls the lambdas that initialise assigns.
		initialise();

		reload();
	}

	@Override
	public void reload()
	{
		// Reads the rules from the device again and replaces the combo items, then refills the
		// form with the selected rule, then builds a new message grid.
		reloadComboRules.run();

		consumerAutomationRule.accept(supplierAutomationRule.get());

		panelBoardDocument.setCenterComponent(getPanelLayout());
	}

	public VmsGeneralCommandsAutomation getAutomationCommands()
	{
		// The rule is the selected combo item, carrying edits made through the bound fields; the
		// sequence gets one entry per cell in grid order. getDocument never returns null, so a
		// layout of 2 with only the first cell set yields two entries, the second with a null
		// document.
		final VmsGeneralCommandsAutomation automation = new VmsGeneralCommandsAutomation();

		automation.rule = supplierAutomationRule.get();

		automation.sequence = new ArrayList<>();
		lMessage.stream().map(m -> m.getDocument()).filter(Objects::nonNull).forEach(automation.sequence::add);

		return automation;
	}

	private void initialise()
	{
		final ArticFlatPanel panel = new ArticFlatPanel();
		// Must be created before getTableRuleSelection, because selecting the first rule inside
		// getComboRules already calls panelBoardDocument.setCenterComponent.
		panelBoardDocument = new ArticFlatPanel();

		final ArticFlatPanel panelTableRules = getTableRuleSelection();
		// A width of 0 leaves the width to the layout and fixes only the height of the rule area.
		panelTableRules.setPreferredSize(new Dimension(0, 400));

		panel.setNorthComponent(panelTableRules.withBottomBorder());
		panel.setCenterComponent(panelBoardDocument.withTopBorder());

		setCenterComponent(panel);

		// The first combo selection skipped the form because consumerAutomationRule was still
		// null; this fills it now that it exists.
		consumerAutomationRule.accept(supplierAutomationRule.get());
	}

	private ArticFlatPanel getTableRuleSelection()
	{
		final ArticFlatPanel panel = new ArticFlatPanel();

		// Rows are addressed by their translated label, so setEditable, setValue and setField must
		// use the same Shared.getMessage keys.
		final FlatTableInput table = new FlatTableInput(200);

		table.addTitle(Shared.getMessage("Automation"), 26);
		// getComboRules assigns reloadComboRules and supplierAutomationRule and may select the
		// first rule here, before consumerAutomationRule is assigned further down.
		table.addComponent(Shared.getMessage("Rule"), getComboRules(), 24);
		table.addTextField(Shared.getMessage("Automation"), 24);
		table.addNumericTextField(Shared.getMessage("Number"), 0, 0, 24);
		table.addCheckBox(Shared.getMessage("Enabled"), Shared.getMessage("Yes"), Shared.getMessage("No"), 24);
		table.addNumericTextField(Shared.getMessage("Priority"), 0, 0, 24);

		table.addTitle(Shared.getMessage("Times"));
		table.addNumericTextField(Shared.getMessage("Delay"), 0, 0, 24);
		table.addNumericTextField(Shared.getMessage("Duration"), 0, 0, 24);
		table.addNumericTextField(Shared.getMessage("Timeout"), 0, 0, 24);

		table.addTextField(Shared.getMessage("Activation rules"), 24);

		table.setMeasurementUnits(Shared.getMessage("Delay"), Shared.getMessage("ms"), 80, 0);
		table.setMeasurementUnits(Shared.getMessage("Duration"), Shared.getMessage("ms"), 80, 0);
		table.setMeasurementUnits(Shared.getMessage("Timeout"), Shared.getMessage("minutes"), 80, 0);

		// The Rule combo stays usable in read-only mode so rules can still be browsed, while
		// Activation rules is display only.
		table.setEditable(Shared.getMessage("Rule"), true);
		table.setEditable(Shared.getMessage("Enabled"), editable);
		table.setEditable(Shared.getMessage("Delay"), editable);
		table.setEditable(Shared.getMessage("Duration"), editable);
		table.setEditable(Shared.getMessage("Timeout"), editable);
		table.setEditable(Shared.getMessage("Activation rules"), false);

		// The activation-event columns read the named fields of each event object, sorted by
		// Source, and the table allows no editing, adding or deleting.
		final FlatTable tableActivationEvents = new FlatTable();
		tableActivationEvents.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Source"), "source", 0.2f, false, true, SwingConstants.LEFT));
		tableActivationEvents.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Detector"), "detector", 0.2f, false, true, SwingConstants.LEFT));
		tableActivationEvents.tableData.addTableColumn(TableDataColumn.newTableDataColumnNumeric(Shared.getMessage("Lane"), "lane", 0.2f, false, true, SwingConstants.LEFT));
		tableActivationEvents.tableData.addTableColumn(TableDataColumn.newTableDataColumnNumeric(Shared.getMessage("Type"), "type", 0.2f, false, true, SwingConstants.LEFT));
		tableActivationEvents.tableData.addTableColumn(TableDataColumn.newTableDataColumnNumeric(Shared.getMessage("Direction"), "direction", 0.2f, false, true, SwingConstants.LEFT));
		tableActivationEvents.tableData.addTableColumn(TableDataColumn.newTableDataColumnNumeric(Shared.getMessage("Object class"), "objectClass", 0.2f, false, true, SwingConstants.LEFT));

		tableActivationEvents.initialise();
		tableActivationEvents.allowEditing(false);
		tableActivationEvents.setNewable(false);
		tableActivationEvents.setDeletable(false);
		tableActivationEvents.tableData.properties.sortNameColumn = Shared.getMessage("Source");
		tableActivationEvents.tableData.properties.sortAscendent = true;
		tableActivationEvents.table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		tableActivationEvents.setMinimumSize(new Dimension());

		consumerAutomationRule = rule ->
		{
			// Everything is blanked first, so a null rule or one without configuration leaves an
			// empty form and an empty event table.
			tableActivationEvents.tableData.clearData();
			table.getComponentsNames().forEach(componentName -> table.setValue(componentName, ""));

			if (rule != null && rule.configuration != null)
			{
				// The four editable fields get a null target before values are written, and are
				// pointed at this rule's objects again only after the values are in place.
				table.setField(Shared.getMessage("Enabled"), null, "enabled");
				table.setField(Shared.getMessage("Delay"), null, "delay");
				table.setField(Shared.getMessage("Duration"), null, "duration");
				table.setField(Shared.getMessage("Timeout"), null, "timeout");

				table.setValue(Shared.getMessage("Automation"), rule.configuration.automation);
				table.setValue(Shared.getMessage("Number"), rule.configuration.number);
				table.setValue(Shared.getMessage("Enabled"), rule.configuration.enabled);
				table.setValue(Shared.getMessage("Priority"), rule.configuration.priority);

				if (rule.configuration.activationRules != null)
				{
					// The activation rules are joined with commas, so a list of a and b shows
					// "a,b" and an empty list shows an empty text.
					table.setValue(Shared.getMessage("Activation rules"),
							rule.configuration.activationRules.stream().reduce((acc, nxt) -> acc + "," + nxt).orElse(""));
				}

				if (rule.configuration.times != null)
				{
					table.setValue(Shared.getMessage("Delay"), rule.configuration.times.delay);
					table.setValue(Shared.getMessage("Duration"), rule.configuration.times.duration);
					table.setValue(Shared.getMessage("Timeout"), rule.configuration.times.timeout);
				} else
				{
					// Gives the Delay, Duration and Timeout fields an object to bind to below,
					// while those fields stay blank.
					rule.configuration.times = new Automation_Rule_Times();
				}

				if (rule.configuration.activationEvents != null)
				{
					tableActivationEvents.tableData.setData(rule.configuration.activationEvents.toArray());
				}

				// From here on, Enabled and the three time fields are bound to the selected rule's
				// configuration, which getAutomationCommands returns as its rule.
				table.setField(Shared.getMessage("Enabled"), rule.configuration, "enabled");
				table.setField(Shared.getMessage("Delay"), rule.configuration.times, "delay");
				table.setField(Shared.getMessage("Duration"), rule.configuration.times, "duration");
				table.setField(Shared.getMessage("Timeout"), rule.configuration.times, "timeout");
			}
			table.revalidate();
			table.repaint();
			tableActivationEvents.repaint();
		};

		panel.setNorthComponent(ArticFlatPanel.getPanelWith(table.getScrollPane()).withBottomBorder());
		panel.setCenterComponent(ArticFlatPanel.getPanelWith(tableActivationEvents).withTopBorder());

		return panel;
	}

	private FlatComboBox getComboRules()
	{
		final FlatComboBox comboRules = new FlatComboBox();

		reloadComboRules = () ->
		{
			// Each device rule is passed through Serialization.clone before being listed; a null
			// automation or rule list gives the combo an empty item list.
			final List<Automation_Rule> lRules = new ArrayList<>();

			if (device.getDeviceInformation().automation != null
					&& device.getDeviceInformation().automation.rules != null)
			{
				device.getDeviceInformation().automation.rules.stream()
						.map(rule -> (Automation_Rule) Serialization.clone(rule))
						.forEach(lRules::add);
			}
			comboRules.setItems(lRules.toArray());
		};
		reloadComboRules.run();

		// Returns the selected item, or null when nothing is selected, which is why callers test
		// it for null.
		supplierAutomationRule = () -> (Automation_Rule) comboRules.getSelectedItem();

		comboRules.addItemListener(new ItemListener()
		{
			@Override
			public void itemStateChanged(ItemEvent e)
			{
				if (e.getStateChange() == ItemEvent.SELECTED)
				{
					// The first selection happens while the form is still being built; initialise
					// shows the rule once the form exists.
					if (consumerAutomationRule != null)
					{
						consumerAutomationRule.accept((Automation_Rule) e.getItem());
					}

					// The message grid is rebuilt on every selection, including the first one made
					// during construction.
					panelBoardDocument.setCenterComponent(getPanelLayout());
				}
			}
		});

		comboRules.setRenderer(new FlatComboBoxItemRenderer()
		{
			@Override
			public Component getListCellRendererComponent(@SuppressWarnings("rawtypes") JList list,
					Object value,
					int index,
					boolean isSelected,
					boolean cellHasFocus)
			{
				// Strings are shown as they are, null as an empty text, and any other value as the
				// rule's configuration name.
				if (value instanceof String)
				{
					return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
				} else if (value == null)
				{
					return super.getListCellRendererComponent(list, "", index, isSelected, cellHasFocus);
				} else
				{
					return super.getListCellRendererComponent(list, Automation_Rule.class.cast(value).configuration.name, index, isSelected, cellHasFocus);
				}
			}

		});

		// Selecting the first rule fires the item listener above; with no rules the selection
		// stays empty.
		if (comboRules.listItems.size() > 0)
		{
			comboRules.setSelectedIndex(0);
		}

		return comboRules;
	}

	private ArticFlatPanel getPanelLayout()
	{
		final ArticFlatPanel panel = new ArticFlatPanel();
		final ArticFlatPanel panelCanvas = new ArticFlatPanel();

		final FlatComboBox comboLayout = new FlatComboBox();
		// Each value is a number of message cells.
		comboLayout.setItems(new Object[] { 1, 2, 3, 4 });
		comboLayout.addItemListener(new ItemListener()
		{
			@Override
			public void itemStateChanged(ItemEvent e)
			{
				if (e.getStateChange() == ItemEvent.SELECTED)
				{
					// Throws away the old cells and builds a grid of the chosen size; cells beyond
					// the end of the rule's sequence stay blank.
					lMessage.clear();
					panelCanvas.removeAll();
					panelCanvas.setCenterComponent(getPanelMessages((int) comboLayout.getSelectedItem()));
				}
			}
		});
		if (supplierAutomationRule != null
				&& supplierAutomationRule.get() != null
				&& supplierAutomationRule.get().configuration.sequence != null
				&& supplierAutomationRule.get().configuration.sequence.size() > 0
				&& comboLayout.listItems.size() > 0)
		{
			// Preselects a value equal to the sequence length: a sequence of 3 gives index 2,
			// which holds the value 3.
			comboLayout.setSelectedIndex(supplierAutomationRule.get().configuration.sequence.size() - 1);
		} else if (comboLayout.listItems.size() > 0)
		{
			comboLayout.setSelectedIndex(0);
		}
		comboLayout.setEnabled(editable);
		// getPanelMessages clears lMessage first, so only this grid's cells stay registered even
		// if the listener already built one.
		panelCanvas.setCenterComponent(getPanelMessages((int) comboLayout.getSelectedItem()));

		final ArticFlatPanel panelComboLayout =
				ArticFlatPanel.getPanelWith(comboLayout).withLeftLabel(Shared.getMessage("Message layout"), 200);
		panelComboLayout.setPreferredSize(new Dimension(0, 32));

		panel.setNorthComponent(panelComboLayout.withBottomBorder());
		panel.setCenterComponent(panelCanvas.withTopBorder());

		return panel.getPanelWithTitle(Shared.getMessage("Messages"));
	}

	private ArticFlatPanel getPanelMessages(int layoutMessages)
	{
		final ArticFlatPanel panel = new ArticFlatPanel();

		// Values 3 and 4 both use a 2 by 2 grid, so with 3 cells one slot stays empty; the layout
		// combo offers only values 1 to 4.
		switch (layoutMessages)
		{
			case 1:
				panel.setLayout(new GridLayout(1, 1));
				break;

			case 2:
				panel.setLayout(new GridLayout(1, 2));
				break;

			case 3:
				panel.setLayout(new GridLayout(2, 2));
				break;

			case 4:
				panel.setLayout(new GridLayout(2, 2));
				break;

			default:
				throw new AssertionError();
		}

		// Each new cell appends itself to lMessage in its constructor, so the list has to be
		// emptied before the loop.
		lMessage.clear();

		for (int i = 0; i < layoutMessages; i++)
		{
			final MyMessageLayout mLayout = new MyMessageLayout();
			// Cell i takes sequence entry i: a sequence of 2 with layout 3 fills cells 0 and 1 and
			// leaves cell 2 blank.
			if (supplierAutomationRule.get() != null
					&& supplierAutomationRule.get().configuration.sequence != null
					&& supplierAutomationRule.get().configuration.sequence.size() > i)
			{
				mLayout.setDocument(supplierAutomationRule.get().configuration.sequence.get(i));
			}
			panel.add(mLayout.withTopAndBottomBorders().withLeftAndRightBorders());
		}
		return panel;
	}

	/**
	 * One grid cell: a header with a message-time field and a clear button over a label that shows
	 * the rendered message; clicking the label opens a message-selection window.
	 */
	private class MyMessageLayout extends ArticFlatPanel
	{
		private BoardDocument document = null;
		/**
		 * Given in seconds according to the field's units, and bound to the header's time field.
		 */
		private float time = 0;
		private FlatLabel labelImage;
		private Consumer<Float> consumerMesageTime;
		/**
		 * Non-null while a selection window is open, which keeps each cell to one window at a
		 * time.
		 */
		private ArticWindow messageSelectionWindow = null;

		public MyMessageLayout(VmsGeneralCommandsMessage commandMessage)
		{
			// Registering here is what makes this cell part of the sequence in
			// getAutomationCommands.
			lMessage.add(this);
			initialise();

			if (document != null)
			{
				setDocument(commandMessage);
			}
		}

		public MyMessageLayout() {
			this(null);
		}

		public void setDocument(VmsGeneralCommandsMessage commandMessage)
		{
			// A null message resets the cell to no document and a time of 0, which is what the
			// clear button uses.
			document = commandMessage != null
					? commandMessage.document
					: null;
			time = commandMessage != null
					? commandMessage.time
					: 0;

			// consumerMesageTime is assigned in initialise, so setDocument must not run before
			// initialise.
			consumerMesageTime.accept(time);

			if (document != null)
			{
				// A label that has not been laid out yet has a size of 0, so the device's own
				// width and height are used instead.
				labelImage.setIcon(new ImageIcon(document.getRealisticImage(device.getDeviceInformation(),
						labelImage.getWidth() <= 0 ? device.getDeviceInformation().width : labelImage.getWidth(),
						labelImage.getHeight() <= 0 ? device.getDeviceInformation().height : labelImage.getHeight(),
						true)));
			}
			else
			{
				JLabel.class.cast(labelImage).setIcon(null);
			}

			// Accepting a message in the window closes it; the windowClosed listener also clears
			// the reference.
			if (messageSelectionWindow != null)
			{
				messageSelectionWindow.dispose();
				messageSelectionWindow = null;
			}
		}

		public VmsGeneralCommandsMessage getDocument()
		{
			// Builds a new message on each call and never returns null, even when no document is
			// set.
			final VmsGeneralCommandsMessage message = new VmsGeneralCommandsMessage();
			message.document = document;
			message.time = time;
			return message;
		}

		private void initialise()
		{
			labelImage = new FlatLabel();

			labelImage.addMouseListener(new MouseAdapter()
			{
				@Override
				public void mouseClicked(MouseEvent e)
				{
					// Nothing happens in read-only mode or while this cell already has a window
					// open, so repeated clicks do not stack windows.
					if (editable && messageSelectionWindow == null)
					{
						final ArticWindow window = new ArticWindow()
						{
							@Override
							public void help()
							{
							}

							@Override
							public void edit(boolean toEdit)
							{
							}
						};
						window.addWindowListener(new WindowAdapter()
						{
							@Override
							public void windowClosed(WindowEvent e)
							{
								// Clearing the reference allows a new window after the user closes
								// this one.
								messageSelectionWindow = null;
							}
						});
						messageSelectionWindow = window;

						final PanelVmsMessages panelMessages = new PanelVmsMessages(device.getDeviceInformation(), 2);
						panelMessages.setListener(new MyPanelVmsMessagesListener());
						panelMessages.edit(true);
						// Only the current document is preloaded into the window, not the cell's
						// time.
						if (document != null)
						{
							final VmsGeneralCommandsMessage message = new VmsGeneralCommandsMessage();
							message.document = document;
							panelMessages.loadVmsCommandMessage(message);
						}

						window.setContent(panelMessages);
						panelMessages.addbutonAccept();
						window.setSize(800, 800);
						window.setVisible(true);
					}
				}
			});
			// A white, opaque background keeps an empty cell visible in the grid.
			labelImage.getLook().colorBackground = Color.white;
			labelImage.getLook().opaque = true;
			labelImage.revalidate();

			final FlatPanel panelHeader = new FlatPanel();
			panelHeader.setPreferredSize(new Dimension(0, 32));
			panelHeader.setMatteBorder(0, 0, 1, 0);
			panelHeader.setLayout(new BorderLayout());

			final FlatPanel panelNorthEast = new FlatPanel();
			panelNorthEast.setPreferredSize(new Dimension(32, 0));
			panelNorthEast.setLayout(new BorderLayout());

			final FlatButton clearButton = new FlatButton();
			clearButton.setIcon(Resources.getResourceURL("data/art.client/icons/16x16/paperbin6.png"));
			clearButton.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					// The button is shown even in read-only mode, but it clears the cell only when
					// editing is allowed.
					if (editable)
					{
						setDocument(null);
					}
				}
			});
			clearButton.getLook().horizontalAlignment = SwingConstants.CENTER;
			clearButton.getLook().horizontalTextPosition = SwingConstants.CENTER;
			clearButton.revalidate();
			panelNorthEast.add(clearButton, BorderLayout.CENTER);

			final FlatPanel panelTime = new FlatPanel();

			final FlatTableInput tableMessageTime = new FlatTableInput(200);
			tableMessageTime.addNumericTextField(Shared.getMessage("Message time"), 0, 0, 30);
			tableMessageTime.setMeasurementUnits(Shared.getMessage("Message time"), Shared.getMessage("seconds"), 100, 0);
			tableMessageTime.setEditable(editable);
			tableMessageTime.getComponents();
			// setDocument later uses this consumer to show the time it has just stored.
			consumerMesageTime = t -> tableMessageTime.setValue(Shared.getMessage("Message time"), t);
			consumerMesageTime.accept(time);
			// Binds the field to this cell's time field, so edits change the time that getDocument
			// reports.
			tableMessageTime.setField(Shared.getMessage("Message time"), MyMessageLayout.this, "time");

			panelTime.setLayout(new BorderLayout());
			panelTime.add(tableMessageTime.getScrollPane(), BorderLayout.CENTER);
			panelTime.setRaisedBorder(0, 0, 0, 1);

			panelHeader.add(panelNorthEast, BorderLayout.EAST);
			panelHeader.add(panelTime, BorderLayout.CENTER);

			setNorthComponent(panelHeader);
			setCenterComponent(labelImage);
		}

		/**
		 * Only acceptVmsMessages does any work, loading the chosen message into the cell; the
		 * other callbacks do nothing.
		 */
		private class MyPanelVmsMessagesListener extends PanelVmsMessagesListener
		{
			@Override
			public void openVmsMessages(int messagesToOpen)
			{
			}

			@Override
			public void acceptVmsMessages(VmsGeneralCommandsMessage message)
			{
				MyMessageLayout.this.setDocument(message);
			}

			@Override
			public void closeVmsMessages()
			{
			}

			@Override
			public void removeVmsMessage(int message)
			{
			}
		}
	}
}
