/*
 * Builds and shows a small undecorated, always-on-top notice that reports how many contracts are
 * about to expire. The constructor only stores the contract list and the screen position;
 * initialise must be called afterwards to build the content, wire the buttons and show the dialog
 * at that position. Accept just disposes the dialog, while Show contracts opens a window listing
 * the same contracts and then disposes it. The dialog has no title bar, so an inner header panel
 * moves it by tracking mouse presses and drags.
 */
package art.client.GUI.components.alarms.popup;

import art.client.GUI.components.window.GuiManager;
import art.client.models.Shared;
import art.client.utils.ArticSwingUtils;
import art.library.gui.FlatGUI;
import art.library.gui.flat.FlatButton;
import art.library.gui.flat.FlatLabel;
import art.library.gui.flat.FlatPanel;
import art.library.model.devices.gost.types.permissions.List_Contracts;
import art.library.utils.resources.Resources;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.text.SimpleDateFormat;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.SwingConstants;

/**
 * Pop up window to notify the contracts about to expire.
 *  
 */
@SuppressWarnings("serial")
public class ExpiredContractPopup extends JDialog{

	private final SimpleDateFormat dateFormat = new SimpleDateFormat(Shared.getMessage("dd/MM/yyyy HH:mm:ss"));
	private List_Contracts lContracts;
	
	private FlatButton validateButton;
	private Point startCoordinates;
	
	/* Contract window */
	private FlatButton buttonShowContracts;
	
	/**
	 * Constructor.
	 * @param lContracts Contracts about to expire
	 * @param startCoordinates Screen position of the pop up
	 */
	public ExpiredContractPopup(List_Contracts lContracts, Point startCoordinates) {		
		// With no decorations and no focusable state, the notice sits above other windows without
		// taking keyboard focus from them.
		this.setUndecorated(true);
		this.setIconImage(Resources.getResourceImage("data/art.client/icons/24x24/alarm52.png"));
		this.setFocusableWindowState(false);
		this.setAutoRequestFocus(false);
		this.setResizable(false);
		this.setAlwaysOnTop(true);
		this.startCoordinates = startCoordinates;
		this.lContracts = lContracts;
	}
	
	/**
	 * Initialise the panel and show the pop up
	 */
	public void initialise() throws InterruptedException{
        var mainPanel = new FlatPanel();
        // Passing this dialog lets the header move it while the mouse is dragged.
        var menuBar = new FlatMenuBar(this);
        menuBar.setLayout(new BorderLayout());
        menuBar.setPreferredSize(new Dimension(0,25));
        menuBar.setBackground(new Color(230,170,0));
        
        var iconLabel = new FlatLabel();
        iconLabel.setIcon(Resources.getResourceIcon("data/art.client/icons/16x16/notification-black.png"));
        iconLabel.setOpaque(false);
        menuBar.add(iconLabel, BorderLayout.WEST);
        
        var bodyPanel = new FlatPanel();
		var contentPanel = new FlatPanel();
		var deviceFlatTextArea = new FlatLabel(Shared.getMessage("Contract expiration"));
		deviceFlatTextArea.getLook().margin = new Insets(10, 0, 0 , 0);
		deviceFlatTextArea.getLook().verticalAlignment = SwingConstants.TOP;
		deviceFlatTextArea.getLook().horizontalAlignment = SwingConstants.CENTER;
		// The title font is five points larger than the label's default, e.g. a size of 12 becomes
		// 17.
		deviceFlatTextArea.getLook().font = new Font(deviceFlatTextArea.getLook().font.getName(), Font.PLAIN ,deviceFlatTextArea.getLook().font.getSize()+5);
		deviceFlatTextArea.revalidate();
		
		// The count comes from the size of the contract list, e.g. three contracts put 3 between
		// the two message texts.
		var contractLabel = new FlatLabel(Shared.getMessage("There are") + " " + lContracts.contracts.size() + " " + Shared.getMessage("contracts about to expire"));
		// Bold and three points below the title, which is two above the base size, e.g. a base of
		// 12 gives 14.
		contractLabel.getLook().font = new Font(deviceFlatTextArea.getLook().font.getName(), Font.BOLD, deviceFlatTextArea.getLook().font.getSize()-3);
		contractLabel.getLook().horizontalAlignment = SwingConstants.CENTER;
		contractLabel.revalidate();
		
		contentPanel.getLook().background = Color.white;
        // Two equal rows, with the title on top and the count below.
        contentPanel.setLayout(new GridLayout(2,1));
		contentPanel.add(deviceFlatTextArea);
		contentPanel.add(contractLabel);
		contentPanel.setRaisedBorder(0, 0, 1, 0);
		contentPanel.revalidate();
		contentPanel.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, new Color( 200, 200, 200 )));

		var panel_bottom = new FlatPanel();
		var buttonsContent = new FlatPanel();
		Font fontButton = new Font("Dialog", Font.BOLD, 14);
		this.validateButton = new FlatButton(Shared.getMessage("&Accept"));
		this.validateButton.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/check19.png"));
        this.validateButton.setPreferredSize(new Dimension(150,0));
        this.validateButton.getLook().font = fontButton;
        
		this.buttonShowContracts = new FlatButton(Shared.getMessage("&Show contracts"));
		this.buttonShowContracts.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/file17.png"));
        this.buttonShowContracts.setPreferredSize(new Dimension(150,0));
        this.buttonShowContracts.getLook().font = fontButton;
        
        // Both buttons share one row in equal halves, each wrapped in its own bordered panel.
        buttonsContent.setLayout(new GridLayout(1, 2));
        buttonsContent.setPreferredSize(new Dimension(0, 40));
        buttonsContent.setRaisedBorder(1, 0, 0, 0);        
        buttonsContent.add(getPanelButton(this.validateButton));
        buttonsContent.add(getPanelButton(this.buttonShowContracts));
        buttonsContent.revalidate();
        
        panel_bottom.setLayout(new GridLayout(1, 1));
        panel_bottom.add(ArticSwingUtils.getPanelWithBorders(buttonsContent, ArticSwingUtils.Border.TOP));
        panel_bottom.setPreferredSize(new Dimension(0, 40));
        
        bodyPanel.setLayout(new BorderLayout());
        bodyPanel.add(contentPanel, BorderLayout.CENTER);
        bodyPanel.add(panel_bottom, BorderLayout.SOUTH);
        bodyPanel.setBorder(BorderFactory.createMatteBorder(0, 1, 2, 1, new Color( 110, 110, 110 ))); 
        
        mainPanel.setPreferredSize(new Dimension(600,450));
        mainPanel.setLayout(new BorderLayout());
        mainPanel.add(menuBar, BorderLayout.NORTH);
        mainPanel.add(bodyPanel, BorderLayout.CENTER);

        this.validateButton.addActionListener(event -> {
			this.dispose();        	
        });
    	
        buttonShowContracts.addActionListener(event -> {
        	// The list window receives the same contracts the notice was built from; the notice
        	// then closes.
        	GuiManager.newExpiredContractsWindow(lContracts.contracts);
        	this.dispose();
        });
        	
		this.addWindowListener(new WindowListener() {
			
			@Override
			public void windowOpened(WindowEvent e) {}
			
			@Override
			public void windowIconified(WindowEvent e) {}
			
			@Override
			public void windowDeiconified(WindowEvent e) {}
			
			@Override
			public void windowDeactivated(WindowEvent e) {}
			
			@Override
			public void windowClosing(WindowEvent e) {} 
			
			@Override
			public void windowClosed(WindowEvent e) {
				dispose();
			}

			@Override
			public void windowActivated(WindowEvent e) {}
		});
		
		// System close requests are ignored, so the notice goes away only through its two buttons
		// or a direct dispose.
		this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		this.setLayout(new BorderLayout());			
		this.add(mainPanel, BorderLayout.CENTER);
		// The dialog is shown first, then moved to the start point and sized to 600 by 150.
		// Because pack is never called, this explicit size, not the main panel's 450-high
		// preferred size, decides the window size.
		this.setVisible(true);
		this.setLocation(this.startCoordinates.x, this.startCoordinates.y);
		this.setSize(600, 150);
		this.revalidate();
		Color color = Color.red;
		// Paints the first child of the layered pane red once the layout is in place.
		this.getLayeredPane().getComponent(0).setBackground(color);
	}
	
	/**
	 * Method to get the panel with the button and side borders
	 * @param button Button
	 * @return Panel with the button
	 */
	private FlatPanel getPanelButton(FlatButton button){
		// Adds raised left and right edges to the styled panel, so neighbouring buttons are
		// visibly separated.
		FlatPanel panel = getPanelButton2(button);
		panel.setRaisedBorder(0, 1, 0, 1);
		return panel;
	}
	
	/**
	 * Method to get the panel with the styled button
	 * @param button Button
	 * @return Panel with the button
	 */
	private FlatPanel getPanelButton2(FlatButton button){
		var panel = new FlatPanel();
		// The fixed size does not last: the button is added at the BorderLayout centre, which
		// stretches it over the whole panel on layout.
		button.setSize(100, 100);
		button.getLook().horizontalAlignment = SwingConstants.CENTER;
		button.getLook().opaque = true;
		button.getLook().focus = false;
		// The idle background is a brighter version of the selected colour.
		button.getLook().colorBackground = button.getLook().colorBackgroundSelected.brighter();
		button.getLook().borderSelected = false;
		button.revalidate();
		button.repaint();
		panel.setLayout(new BorderLayout());
		panel.add(button);
		return panel;
	}
	
    /**
     * Menu bar to move the pop up window
     *
     */
    private class FlatMenuBar extends FlatPanel implements MouseListener, MouseMotionListener{
    
        /**
         * Window that dragging moves; the enclosing dialog supplies it.
         */
        Window parentWindow;
        Point clickedCoordinate;

        public FlatMenuBar(Window window){     
            this.parentWindow = window;     
            this.addMouseListener(this);
            this.addMouseMotionListener(this);
            this.setBorder(BorderFactory.createMatteBorder(2, 1, 2, 1, new Color( 230, 150, 0 ))); 
        }

        @Override
        public void mouseDragged(MouseEvent e) {
        	// Moves from a snapshot: the offset between the press point and the current pointer is
        	// added to the window position saved at press. E.g. a press at (100,50) with the
        	// window at (400,300), and the pointer now at (130,40), gives dx 30 and dy -10 and
        	// puts the window at (430,290). Both base values come from mousePressed, so repeated
        	// drag events do not build up error.
        	var P1 = this.mouseLocationOnScreen;
        	var P2 = e.getLocationOnScreen();
        
        	var x = location.x;
        	var y = location.y;
        	
            int dx = (int) (P2.getX() - P1.getX());
            int dy = (int) (P2.getY() - P1.getY());
            
            this.parentWindow.setLocation(x + dx,  y + dy);
        }

        @Override
        public void mouseMoved(MouseEvent e) {}

        @Override
        public void mouseEntered(MouseEvent e) {
            // Hover brightens the header and sets the scope cursor; mouseExited restores both.
            this.setBackground(new Color(250, 170, 0));
            this.setCursor(FlatGUI.lookDesign.getCursor("cursor.scope"));
        }

        /**
         * Pointer and window positions captured at press; each drag measures from them, so a press
         * must come before the drags, which is the order Swing delivers them in.
         */
        private Point mouseLocationOnScreen;
        private Point location;
        
        @Override
        public void mousePressed(MouseEvent e) {
        	this.mouseLocationOnScreen = e.getLocationOnScreen();
        	this.location = this.parentWindow.getLocation();
            // The action cursor stays during the drag until release sets the scope cursor back.
            this.setCursor(FlatGUI.lookDesign.getCursor("cursor.action"));
        }

        @Override
        public void mouseReleased(MouseEvent e) {
            this.setCursor(FlatGUI.lookDesign.getCursor("cursor.scope"));
        }

        @Override
        public void mouseExited(MouseEvent e) {
            this.setBackground(new Color(230,170,0));
            // A null cursor makes the header use its parent's cursor again.
            this.setCursor(null);
        }

        @Override
        public void mouseClicked(MouseEvent e) {
			this.clickedCoordinate = e.getPoint();
        }
    }
}
