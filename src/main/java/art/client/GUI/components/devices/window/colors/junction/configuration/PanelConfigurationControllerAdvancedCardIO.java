/*
 * Shows one I/O card as a single-row input table holding its number. The constructor builds the
 * table, then reload puts the card's number in the row and hands the row the card with its
 * "number" field name. Every reload and every editable() call ends in grants, so the row's
 * editability follows isEditable().
 */
package art.client.GUI.components.devices.window.colors.junction.configuration;

import art.client.models.Shared;
import art.library.gui.flat.FlatTableInput;
import art.library.model.devices.colors.controller.M.M_ControllerConfiguration;
import art.library.model.devices.colors.controller.M.configuration.M_IoCard;

import java.awt.BorderLayout;

/**
 * An I/O card of the controller.
 */
public class PanelConfigurationControllerAdvancedCardIO extends PanelConfigurationGeneric {

	private M_ControllerConfiguration m_controllerConfiguration = null;
	private M_IoCard m_ioCard = null;
	private FlatTableInput table = null;

	public PanelConfigurationControllerAdvancedCardIO(M_ControllerConfiguration m_controllerConfiguration, M_IoCard m_ioCard) {
		this.m_controllerConfiguration = m_controllerConfiguration;
		this.m_ioCard = m_ioCard;
		initialise();
		reload();
	}

	public M_IoCard getIoCard() {
		return m_ioCard;
	}

	@Override
	public void editable(boolean value) {
		super.editable(value);
		grants();
	}

	@Override
	public void selection() {
		reload();
	}

	@Override
	public void grants() {
		try {
			table.setEditable(isEditable());
		} catch (Exception exception) {
		}
	}

	public void reload() {
		try {
			// The value is shown as text, so the number is turned into a string first.
			table.setValue(Shared.getMessage("I/O card"), "" + m_ioCard.number);
			// Passes the card object and its "number" field to the same row after the value is
			// set.
			table.setField(Shared.getMessage("I/O card"), m_ioCard, "number");
		} catch (Exception exception) {
		}
		// Runs even if filling the row failed, so editability stays in step.
		grants();
	}

	private void initialise() {
		table = new FlatTableInput(250);
		table.addTextField(Shared.getMessage("I/O card"), 22);
		table.revalidate();
		setLayout(new BorderLayout());
		add(table.getScrollPane(), BorderLayout.CENTER);
	}
}
