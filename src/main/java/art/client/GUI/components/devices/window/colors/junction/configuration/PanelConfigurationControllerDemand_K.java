/*
 * Edits the K data of one demand: a read-only number, a name and description bound into a table,
 * and a logical expression typed in a text area and checked by parsing it into a
 * LogicalExpression. initialise builds the table, the expression and evaluation areas and the
 * Evaluate button. reload then copies m_demand into them, and grants applies the editable state.
 * The demand object is shared with the caller, so edits made through the table and the Evaluate
 * button change m_demand.k in place.
 */
package art.client.GUI.components.devices.window.colors.junction.configuration;

import art.client.GUI.components.devices.window.colors.junction.components.PanelTexto;
import art.client.models.Shared;
import art.library.gui.flat.FlatButton;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatSplitPane;
import art.library.gui.flat.FlatTableInput;
import art.library.gui.flat.FlatTextArea;
import art.library.gui.flat.FlatTextAreaScrollable;
import art.library.gui.flat.FlatTitle;
import art.library.model.devices.colors.controller.M.M_ControllerConfiguration;
import art.library.model.devices.colors.controller.M.configuration.M_Demand;
import art.library.model.devices.colors.controller.M.configuration.M_Demand_K;
import art.library.model.devices.colors.controller.M.types.LogicalExpression;
import art.library.utils.resources.Resources;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JSplitPane;

public class PanelConfigurationControllerDemand_K extends PanelConfigurationControllerDemand
{
	/**
	 * Holds the expression source text, which is read-only until grants applies isEditable.
	 */
	private FlatTextAreaScrollable textAreaExpression = null;
	/**
	 * Shows either the parsed expression in indented form or the error text.
	 */
	private PanelTexto textAreaEvaluation = null;

	private FlatTableInput table = null;

	/**
	 * initialise must run before reload, because reload writes into the table and text areas that
	 * initialise creates.
	 */
	public PanelConfigurationControllerDemand_K(M_ControllerConfiguration m_controllerConfiguration, M_Demand m_demand)
	{
		this.m_controllerConfiguration = m_controllerConfiguration;
		this.m_demand = m_demand;
		initialise();
		reload();
	}

	@Override
	public M_Demand getDemand()
	{
		return m_demand;
	}

	@Override
	public void editable(boolean value)
	{
		super.editable(value);
		grants();
	}

	@Override
	public void selection()
	{
		reload();
	}

	@Override
	public void deselection()
	{
	}

	@Override
	public void grants()
	{
		try
		{
			textAreaExpression.setEditable(isEditable());
			table.setEditable(isEditable());
			// The Number cell stays read-only in every mode, because it shows m_demand.number,
			// which this panel never changes.
			table.setEditable(Shared.getMessage("Number"), false);
		}
		catch (Exception exception)
		{
		}
	}

	/**
	 * Refreshes every widget from m_demand. When k is null all three cells are blanked, including
	 * Number, and no expression is shown.
	 */
	private void reload()
	{
		textAreaExpression.setText("");
		textAreaEvaluation.clear();

		if (m_demand.k != null)
		{
			table.setValue(Shared.getMessage("Number"), "" + m_demand.number);
			if (m_demand.k.name != null)
				table.setValue(Shared.getMessage("Name"), "" + m_demand.k.name);
			else
				table.setValue(Shared.getMessage("Name"), "");
			if (m_demand.k.description != null)
				table.setValue(Shared.getMessage("Description"), "" + m_demand.k.description);
			else
				table.setValue(Shared.getMessage("Description"), "");
			// The name and description cells are bound again to the current k, because
			// initialise() bound them to whatever k held at construction, possibly null, and
			// Evaluate may create k.
			table.setField(Shared.getMessage("Name"), m_demand.k, "name");
			table.setField(Shared.getMessage("Description"), m_demand.k, "description");
		}
		else
		{
			table.setValue(Shared.getMessage("Number"), "");
			table.setValue(Shared.getMessage("Name"), "");
			table.setValue(Shared.getMessage("Description"), "");
		}

		// A stored expression is parsed again so the evaluation area can show its indented form.
		// If it no longer parses, the error text is shown and k is set to null, which drops its
		// name and description as well.
		if (m_demand.k != null && m_demand.k.logicalExpression != null)
		{
			textAreaExpression.setText(m_demand.k.logicalExpression);
			try
			{
				LogicalExpression expression = new LogicalExpression(m_demand.k.logicalExpression);
				textAreaEvaluation.newLine(expression.toStringIndent());
			}
			catch (Exception exception)
			{
				exception.printStackTrace();
				textAreaEvaluation.newLine("Incorrect expression");
				if (m_demand.k != null)
					m_demand.k = null;
			}
		}
	}

	private void initialise()
	{
		try
		{
			// table
			FlatPanel panelTable = new FlatPanel();
			table = new FlatTableInput(275);
			table.addTextField(Shared.getMessage("Number"), 0, 24);
			table.addTextField(Shared.getMessage("Name"), 0, 24);
			table.addTextField(Shared.getMessage("Description"), 0, 24);
			// These bindings target whatever k holds now; reload binds the cells again once k
			// exists.
			table.setField(Shared.getMessage("Name"), m_demand.k, "name");
			table.setField(Shared.getMessage("Description"), m_demand.k, "description");
			table.setEditable(Shared.getMessage("Number"), false);
			table.revalidate();
			panelTable.setPreferredSize(new Dimension(0, table.getDimensionHeight() + 1));
			panelTable.setLayout(new BorderLayout());
			panelTable.setRaisedBorder(0, 0, 1, 0);
			panelTable.add(table.getScrollPane(), BorderLayout.CENTER);

			FlatSplitPane splitPane = new FlatSplitPane();
			FlatPanel panelExpression = new FlatPanel();
			textAreaExpression = new FlatTextAreaScrollable();
			FlatTextArea flatTextArea = textAreaExpression.getTextArea();
			// Both look fonts are derived at 14 points, so the expression text keeps one size
			// whether or not it is selected.
			flatTextArea.getLook().font = flatTextArea.getLook().font.deriveFont(14f);
			flatTextArea.getLook().fontSelected = flatTextArea.getLook().fontSelected.deriveFont(14f);
			flatTextArea.revalidate();
			// Starts read-only; grants at the end of initialise sets the real editable state.
			textAreaExpression.setEditable(false);
			FlatButton buttonEvaluate = new FlatButton(Shared.getMessage("Evaluate"));
			buttonEvaluate.getLook().horizontalAlignment = 0;
			buttonEvaluate.setIcon(Resources.getResourceURL("data/aluvisa.applications.teddy/icons/24x24/review.png"));
			// The width fits the label text, and a height of 48 leaves room for the 24x24 icon.
			buttonEvaluate.setPreferredSize(new Dimension(buttonEvaluate.getStringWidth(), 48));
			buttonEvaluate.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent evt)
				{
					try
					{
						textAreaEvaluation.clear();
						// The text is stored in k only after it parses; k is created if it is
						// missing, and the table is bound to it again.
						LogicalExpression expression = new LogicalExpression(textAreaExpression.getText());
						textAreaEvaluation.newLine(expression.toStringIndent());

						if (m_demand.k == null)
							m_demand.k = new M_Demand_K();
						m_demand.k.logicalExpression = textAreaExpression.getText();
						// reload shows the stored text, parses it again and rebinds the Name and
						// Description cells to k, which may have just been created.
						reload();
					}
					catch (Exception exception)
					{
						exception.printStackTrace();
						// A parse failure only rejects the new expression; k keeps its data.
						textAreaEvaluation.newLine("Incorrect expression");
					}
				};
			});
			// Zero minimum and preferred sizes let the split pane divider move freely instead of
			// being held back by the content size.
			panelExpression.setMinimumSize(new Dimension(0, 0));
			panelExpression.setPreferredSize(new Dimension(0, 0));
			panelExpression.setLayout(new BorderLayout());
			panelExpression.add(new FlatTitle(Shared.getMessage("Logical expression"), 24), BorderLayout.NORTH);
			panelExpression.add(textAreaExpression, BorderLayout.CENTER);
			panelExpression.add(buttonEvaluate, BorderLayout.SOUTH);

			FlatPanel panelEvaluation = new FlatPanel();
			textAreaEvaluation = new PanelTexto();
			panelEvaluation.setMinimumSize(new Dimension(0, 0));
			panelEvaluation.setPreferredSize(new Dimension(0, 0));
			panelEvaluation.setLayout(new BorderLayout());
			panelEvaluation.add(new FlatTitle(Shared.getMessage("Expression evaluation"), 24), BorderLayout.NORTH);
			panelEvaluation.add(textAreaEvaluation, BorderLayout.CENTER);

			splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
			splitPane.setOneTouchExpandable();
			splitPane.changeDividerSize(16);
			splitPane.setTopComponent(panelExpression);
			splitPane.setBottomComponent(panelEvaluation);
			// A value of 0.5 places the divider halfway, splitting the height evenly between the
			// expression and its evaluation.
			splitPane.setDividerLocation(0.5D);

			setLayout(new BorderLayout());
			add(panelTable, BorderLayout.NORTH);
			add(splitPane, BorderLayout.CENTER);
		}
		catch (Exception e)
		{
		}
		// Applies the editable state to the widgets just built, overriding the read-only default
		// set above.
		grants();
		this.revalidate();
		this.repaint();
	}
}
