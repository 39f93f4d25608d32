/*
 * Hosts two tabs, one to reconstruct data and one to revert a reconstruction, and forwards every
 * lifecycle call (reload, selection, deselection, timer, edit) only to the tab that is currently
 * selected. The edit state is remembered here, so that whichever tab becomes active next gets it
 * again.
 */
package art.client.SPI.reconstruction;

import art.client.GUI.components.ArticFlatPanel;
import art.client.models.Shared;
import art.library.gui.flat.FlatTabbedPane;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class SPIReconstruction extends ArticFlatPanel{
	
	private ArticFlatPanel	 panelSelected;
	/**
	 * Kept so a tab that becomes active later gets the same edit mode the container was last
	 * given.
	 */
	private boolean			 editing					= false;
	
	public SPIReconstruction() {
		initialise();
	}
	
	@Override
	public void reload() {
		if ( this.panelSelected != null ) {
			this.panelSelected.reload();
		}
	}
	
	@Override
	public void selection() {
		if ( this.panelSelected != null ) {
			this.panelSelected.selection();
		}
	}
	
	@Override
	public void deselection() {
		if ( this.panelSelected != null ) {
			this.panelSelected.deselection();
		}
	}
	
	@Override
	public void timer() {
		if ( this.panelSelected != null ) {
			this.panelSelected.timer();
		}
	}
	
	@Override
	public void edit(boolean value) {
		this.editing = value;
		if ( this.panelSelected != null ) {
			this.panelSelected.edit(value);
		}
	}
	
	private void initialise() {
		FlatTabbedPane tabbedPane = new FlatTabbedPane();
		SPIReconstructionPanel reconstructionPanel = new SPIReconstructionPanel();
		SPIRevertReconstructionPanel revertReconstructionPanel = new SPIRevertReconstructionPanel();
		
		tabbedPane.addTab(Shared.getMessage("Reconstruction"), reconstructionPanel);
		tabbedPane.addTab(Shared.getMessage("Revert reconstruction"),revertReconstructionPanel);
		
		tabbedPane.allowTitleChange(false);
		
		tabbedPane.addChangeListener(new ChangeListener(){
			@Override
			public void stateChanged(ChangeEvent e) {
				// On a tab change, the old tab is deselected first, then the new tab is selected
				// and given the stored edit state.
				if ( panelSelected != null ) {
					panelSelected.deselection();
				}
				// The cast holds because both tabs added above are ArticFlatPanel subclasses; a
				// tab of another type would throw here.
				panelSelected = (ArticFlatPanel)tabbedPane.getSelectedComponent();
				panelSelected.selection();
				panelSelected.edit(editing);					
			}
		});
		
		// Set directly to the first tab, so calls forwarded before any tab change reach the
		// reconstruction panel.
		this.panelSelected = reconstructionPanel;
		
		setCenterComponent(tabbedPane);
		
	}
}
