/*
 * Draws one plan's phases as a row of boxes and its links as arrows between them, in a panel that
 * can be panned and zoomed, and lets the user add or remove links when editing is on. reload turns
 * plan.lPhase and plan.lLink into one list of graphic objects, phase boxes first and then
 * connectors. paint, hit testing and drag handling all walk that list. Each object keeps the
 * world-space rectangle from its last paint, so a click is tested against what was last drawn.
 * Mouse, key, wheel and overlay-button handlers either change the shared scale and translation
 * fields, or ask m_subcontroller to add or remove a link and then reload. The current selection is
 * passed on to an optional DiagramPlanListener and an optional DiagramALUVISAPhases.
 */
package art.client.GUI.components.devices.window.colors.junction.components;

import art.client.GUI.components.devices.window.colors.junction.configuration.components.DiagramTransitions_K;
import art.client.models.Shared;
import art.library.gui.flat.FlatButton;
import art.library.gui.flat.FlatMenuItem;
import art.library.gui.flat.FlatPopupMenu;
import art.library.model.devices.colors.controller.M.M_ControllerConfiguration;
import art.library.model.devices.colors.controller.M.M_SubcontrollerConfiguration;
import art.library.model.devices.colors.controller.M.configuration.ALUVISA_Link;
import art.library.model.devices.colors.controller.M.configuration.ALUVISA_Phase;
import art.library.model.devices.colors.controller.M.configuration.ALUVISA_Plan;
import art.library.utils.resources.Resources;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * paint is overridden without calling super.paint, so everything here is drawn by hand, including
 * the seven child buttons.
 */
public class DiagramPlan extends FlatButton
{
	private M_ControllerConfiguration m_controller = null;
	private M_SubcontrollerConfiguration m_subcontroller = null;
	/**
	 * Source of every phase box and connector; nothing on screen changes until reload rebuilds the
	 * object list from it.
	 */
	private ALUVISA_Plan plan = null;

	/**
	 * False by default, so creating, deleting or toggling links by drag, key or popup does nothing
	 * until editable(true) is called.
	 */
	private boolean editable = false;

	private FlatPopupMenu popupMenu = null;;

	/**
	 * Told what is selected: a phase, a link, or nothing (no-argument selected()) after every
	 * press, every link change and every reload.
	 */
	private DiagramPlanListener listener = null;
	/**
	 * When true, phase boxes show only their label and skip the maximum, minimum and extension
	 * rows.
	 */
	private boolean isStructure = false;
	
	/**
	 * Optional companion view; only the five-argument constructor sets it, and mousePressed
	 * forwards selections to it when it is non-null.
	 */
	private DiagramALUVISAPhases diagramPhases = null;

	/**
	 * Overwritten by the constructors from the controller configuration; 4 makes link removal call
	 * DiagramTransitions_K.reevaluate, and only 2 and 3 print transition numbers on connectors.
	 */
	private int version = 2;

	public DiagramPlan(M_ControllerConfiguration m_controllerConfiguration, M_SubcontrollerConfiguration m_subcontroller, ALUVISA_Plan plan, boolean isStructure)
	{
		// The fields must be assigned before reload, which reads plan; the listener is still null
		// here, so the first reload notifies no one.
		this.version = m_controllerConfiguration.version;

		this.m_controller = m_controllerConfiguration;

		this.m_subcontroller = m_subcontroller;

		this.plan = plan;

		this.isStructure = isStructure;

		reload();

		initialise();
	}

	/**
	 * Same as the four-argument constructor, but also links a DiagramALUVISAPhases so that clicks
	 * select phases in it.
	 */
	public DiagramPlan(M_ControllerConfiguration m_controllerConfiguration, M_SubcontrollerConfiguration m_subcontroller, ALUVISA_Plan plan, DiagramALUVISAPhases diagramPhases, boolean isStructure)
	{
		this.version = m_controllerConfiguration.version;

		this.m_controller = m_controllerConfiguration;

		this.m_subcontroller = m_subcontroller;

		this.plan = plan;

		this.isStructure = isStructure;

		this.diagramPhases = diagramPhases;

		reload();

		initialise();
	}

	/**
	 * Only gates the actions that change links; selection, panning and zooming work either way.
	 */
	public void editable(boolean value)
	{
		this.editable = value;
	}

	public void setDiagramPlanListener(DiagramPlanListener listener)
	{
		this.listener = listener;
	}


	/**
	 * Overlay buttons for panning, recentring and zooming; paintPanTiltZoom places and draws them,
	 * and only while the panel has focus.
	 */
	protected FlatButton buttonTop = null;
	protected FlatButton buttonLeft = null;
	protected FlatButton buttonBottom = null;
	protected FlatButton buttonRight = null;
	protected FlatButton buttonCenter = null;
	protected FlatButton buttonMinus = null;
	protected FlatButton buttonPlus = null;

	/**
	 * Builds the overlay buttons and the Delete popup, then wires every input handler. It must run
	 * after reload, because the handlers read the object list and the plan.
	 */
	private void initialise()
	{
		buttonTop = createButtonMap(Resources.getResourceURL("data/art.client/icons/24x24/move-top.png"));
		buttonLeft = createButtonMap(Resources.getResourceURL("data/art.client/icons/24x24/move-left.png"));
		buttonBottom = createButtonMap(Resources.getResourceURL("data/art.client/icons/24x24/move-bottom.png"));
		buttonRight = createButtonMap(Resources.getResourceURL("data/art.client/icons/24x24/move-right.png"));
		buttonCenter = createButtonMap(Resources.getResourceURL("data/art.client/icons/24x24/move-center.png"));
		buttonMinus = createButtonMap(Resources.getResourceURL("data/art.client/icons/24x24/minus-button.png"));
		buttonPlus = createButtonMap(Resources.getResourceURL("data/art.client/icons/24x24/plus-button.png"));

		//  Popup menu

		popupMenu = new FlatPopupMenu();

		// Popup item that removes the link behind the selected connector; it is shown only on a
		// right click over a connector while editable.
		FlatMenuItem item = new FlatMenuItem();
		item.setText(Shared.getMessage("Delete"));
		item.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent e)
			{

				try
				{
					// If nothing or a phase is selected, this cast or the later field access
					// throws, and the empty catch turns the click into a no-op.
					ObjectoGraficoConector objectoConector = (ObjectoGraficoConector)objetoGraficoSeleccionado;
					for (ALUVISA_Link link : plan.lLink)
					{
						// Links are matched by their source and destination phase numbers, not by
						// object identity.
						if (link.source==objectoConector.link.source && link.destination==objectoConector.link.destination)
						{
							m_subcontroller.removeStructureLink(plan, link);

							if (version==4) DiagramTransitions_K.reevaluate(m_subcontroller);

							reload();

							// Stops the scan after the first matching link has been removed.
							return;
						}
					}
				}
				catch (Exception e1) {}
			}
		}
		);

		popupMenu.add(item);


		// Delete or Backspace removes the selected connector's link, like the popup item; key
		// events only arrive while the panel has keyboard focus.
		addKeyListener(new KeyAdapter()
		{
			@Override
			public void keyPressed(KeyEvent e)
			{
				if (e.getKeyCode()==KeyEvent.VK_BACK_SPACE || e.getKeyCode()==KeyEvent.VK_DELETE)
				{
					if (editable)
					{
						try
						{
							ObjectoGraficoConector objectoConector = (ObjectoGraficoConector)objetoGraficoSeleccionado;
							for (ALUVISA_Link link : plan.lLink)
							{
								if (link.source==objectoConector.link.source && link.destination==objectoConector.link.destination)
								{
									m_subcontroller.removeStructureLink(plan, link);

									if (version==4) DiagramTransitions_K.reevaluate(m_subcontroller);

									reload();
								}
							}
						}
						catch (Exception e1) {}
					}
				}
			}
		});

		// Pans once on press and then every 100 ms until release; all four arrow buttons and both
		// zoom buttons share the single timer field.
		buttonTop.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mousePressed(MouseEvent e)
			{
				if (timer!=null) timer.stop();
				// The step is divided by scale because paint scales the translation, so each step
				// is always 30 screen pixels: at scale 2 translatey grows by 15 world units.
				translatey += 30 / scale;
				repaint();
				timer = new Timer(100, new ActionListener()
				{
					@Override
					public void actionPerformed(ActionEvent evt)
					{
						translatey += 30 / scale;
						repaint();
					}
				});
				timer.start();
			}


			@Override
			public void mouseReleased(MouseEvent e)
			{
				// Stopping and clearing the shared timer ends the repeat; a new press also stops
				// any timer that is still running first.
				if (timer!=null) timer.stop();
				timer = null;
			}

		});

		buttonBottom.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mousePressed(MouseEvent e)
			{
				if (timer!=null) timer.stop();
				translatey -= 30 / scale;					
				repaint();
				timer = new Timer(100, new ActionListener()
				{
					@Override
					public void actionPerformed(ActionEvent evt)
					{
						translatey -= 30 / scale;
						repaint();
					}
				});
				timer.start();
			}


			@Override
			public void mouseReleased(MouseEvent e)
			{
				if (timer!=null) timer.stop();
				timer = null;
			}

		});

		buttonLeft.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mousePressed(MouseEvent e)
			{
				if (timer!=null) timer.stop();
				translatex += 30 / scale;
				repaint();
				timer = new Timer(100, new ActionListener()
				{
					@Override
					public void actionPerformed(ActionEvent evt)
					{
						translatex += 30 / scale;
						repaint();
					}
				});
				timer.start();
			}


			@Override
			public void mouseReleased(MouseEvent e)
			{
				if (timer!=null) timer.stop();
				timer = null;
			}

		});

		buttonRight.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mousePressed(MouseEvent e)
			{
				if (timer!=null) timer.stop();
				translatex -= 30 / scale;
				repaint();
				timer = new Timer(100, new ActionListener()
				{
					@Override
					public void actionPerformed(ActionEvent evt)
					{
						translatex -= 30 / scale;
						repaint();
					}
				});
				timer.start();
			}


			@Override
			public void mouseReleased(MouseEvent e)
			{
				if (timer!=null) timer.stop();
				timer = null;
			}

		});

		// Resets the view to the identity transform, scale 1 and no translation, which matches how
		// createRectangle lays out the boxes.
		buttonCenter.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				scale = 1;
				translatex = 0;
				translatey = 0;
				repaint();
			}
		});

		buttonMinus.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mousePressed(MouseEvent e)
			{
				if (timer!=null) timer.stop();
				// 10/11 is the exact inverse of the plus button's 1.1, so one press of each
				// returns to the same scale. Zooming is centred on the middle of the panel.
				zoom(10.0/11.0, getWidth()/2, getHeight()/2);
				timer = new Timer(100, new ActionListener()
				{
					@Override
					public void actionPerformed(ActionEvent evt)
					{
						zoom(10.0/11.0, getWidth()/2, getHeight()/2);
					}
				});
				timer.start();
			}


			@Override
			public void mouseReleased(MouseEvent e)
			{
				if (timer!=null) timer.stop();
				timer = null;
			}

		});

		buttonPlus.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mousePressed(MouseEvent e)
			{
				if (timer!=null) timer.stop();
				zoom(1.1, getWidth()/2, getHeight()/2);
				timer = new Timer(100, new ActionListener()
				{
					@Override
					public void actionPerformed(ActionEvent evt)
					{
						zoom(1.1, getWidth()/2, getHeight()/2);
					}
				});
				timer.start();
			}


			@Override
			public void mouseReleased(MouseEvent e)
			{
				if (timer!=null) timer.stop();
				timer = null;
			}

		});





		//  Selección de objetos

		this.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mousePressed(MouseEvent e)
			{
				// Each press starts with no selection; the hit test below sets it again, and an
				// empty hit leaves it null, which turns a later drag into panning.
				objetoGraficoSeleccionado = null;
				//
				viewportx = e.getX();
				viewporty = e.getY();
				//
				worldx = viewportx/scale - translatex;
				worldy = viewporty/scale - translatey;
				Point P = new Point((int) worldx, (int) worldy);
				DiagramPlan.this.mousePressed = P;
				//
				for (ObjetoGrafico objetoGrafico : objetosGraficos)
				{
					try
					{
						// Every object updates its pressed flag, and each hit overwrites the
						// selection, so among overlapping objects the last one in the list wins.
						objetoGrafico.mousePressed(P);
						//
						repaint();
					}
					catch (Exception e2) {}
				}
				//
				if (SwingUtilities.isRightMouseButton(e))
				{
					// The Delete popup is offered only when editing is on and the hit object is a
					// connector.
					if (editable)
					{
						if (objetoGraficoSeleccionado instanceof ObjectoGraficoConector)
						{
							popupMenu.show(DiagramPlan.this, e.getX(), e.getY());
						}
					}
				}
				
				// A phase selects that phase, a connector selects its link's transitions, and an
				// empty click clears the selection in the companion view.
				if (diagramPhases!=null)
				{
					if (objetoGraficoSeleccionado!=null)
					{
						if (objetoGraficoSeleccionado instanceof ObjetoGraficoFase)
						{
							diagramPhases.selectPhase(((ObjetoGraficoFase) objetoGraficoSeleccionado).phase);
						}
						else if (objetoGraficoSeleccionado instanceof ObjectoGraficoConector)
						{
							if (diagramPhases!=null) 
							{
								diagramPhases.selectPhase(((ObjectoGraficoConector) objetoGraficoSeleccionado).link.lTransition);
							}
						}
					}
					else
					{
						diagramPhases.selectPhase();
					}
				}
				
				// The listener gets the same choice as the companion view, but for a connector it
				// receives the link itself.
				if (listener!=null)
				{
					if (objetoGraficoSeleccionado!=null)
					{
						if (objetoGraficoSeleccionado instanceof ObjetoGraficoFase)
						{
							listener.selected(((ObjetoGraficoFase) objetoGraficoSeleccionado).phase);
						}
						else if (objetoGraficoSeleccionado instanceof ObjectoGraficoConector)
						{
							listener.selected(((ObjectoGraficoConector) objetoGraficoSeleccionado).link);
						}
					}
					else
					{
						listener.selected();
					}
				}
			}


			@Override
			public void mouseReleased(MouseEvent e)
			{
				//  Crear o deshacer un conector
				if (mouseDragged!=null)
				{
					// A drag that ends with a new link was started on a phase (pressed flag) and
					// released over a phase (dragged flag); both flags are read before
					// deseleccionar clears them.
					ALUVISA_Phase origen = null;
					ALUVISA_Phase destino = null;
					//
					for (ObjetoGrafico objetoGrafico : objetosGraficos)
					{
						try
						{
							if (objetoGrafico.mousePressed)
							{
								if (objetoGrafico instanceof ObjetoGraficoFase)
								{
									origen = ((ObjetoGraficoFase) objetoGrafico).phase;
								}
							}
							if (objetoGrafico.mouseDragged)
							{
								if (objetoGrafico instanceof ObjetoGraficoFase)
								{
									destino = ((ObjetoGraficoFase) objetoGrafico).phase;
								}
							}
							//
							objetoGrafico.deseleccionar();
						}
						catch (Exception e2) {}
					}
					//
					if (editable && origen!=null && destino!=null)
					{
						// Dragging between two phases toggles their link: a missing link is
						// created, and an existing one is removed.
						ALUVISA_Link link = plan.getLink(origen, destino);
						if (link==null)
						{
							// Dragging a phase onto itself with no existing link creates nothing.
							if (origen!=destino)
							{
								link = new ALUVISA_Link();
								//
								link.source = origen.number;
								link.destination = destino.number;
								//
								m_subcontroller.addStructureLink(plan, link);
							}
						}
						else
						{
							//  Deshacer
							m_subcontroller.removeStructureLink(plan, link);
							// Version 4 reevaluates the transitions only here, on removal; the add
							// branch above does not call it.
							if (version==4) DiagramTransitions_K.reevaluate(m_subcontroller);
						}
					}
					//
					objetoGraficoSeleccionado = null;
					// The selection is dropped after every drag-release, even when no link
					// changed, for example when the drag started on a connector.
					if (listener!=null) listener.selected();
					//
					reload();
				}
				//
				mouseDragged = null;
				//
				repaint();
			}

		});


		//  Desplazamiento de objetos

		this.addMouseMotionListener(new MouseMotionAdapter()
		{
			@Override
			public void mouseDragged(MouseEvent e)
			{
				//  Desplazar el viewport
				if (objetoGraficoSeleccionado==null)
				{
					// Screen movement is divided by scale so content follows the cursor; viewportx
					// and viewporty are then reset so the next event adds only its own delta.
					double dx = (e.getX() - viewportx)/scale;
					double dy = (e.getY() - viewporty)/scale;
					//
					viewportx = e.getX();
					viewporty = e.getY();
					//
					translatex += dx;
					translatey += dy;
					//
					repaint();
				}
				else
				{
					//  Crear un conector
					for (ObjetoGrafico objetoGrafico : objetosGraficos)
					{
						// With an object selected, each motion event records the world point and
						// refreshes every object's dragged flag; paint uses those flags to draw
						// the dashed-free preview line.
						try
						{
							viewportx = e.getX();
							viewporty = e.getY();
							//
							worldx = viewportx/scale - translatex;
							worldy = viewporty/scale - translatey;
							//
							Point P = new Point((int) worldx, (int) worldy);
							mouseDragged = P;
							//
							objetoGrafico.mouseDragged(mouseDragged);
							//
							repaint();
						}
						catch (Exception e2) {}
					}
				}
			}
		});

		this.addMouseWheelListener(new MouseWheelListener()
		{
			@Override
			public void mouseWheelMoved(MouseWheelEvent e)
			{
				// One notch toward the user (rotation -1) gives 1.1 and one away gives 0.9; a
				// rotation of 10 or more gives 0 or less, which zoom rejects.
				float increase = 1 + (-e.getWheelRotation() / 10.0f);

				// The pointer is read from MouseInfo and made relative to the panel's screen
				// position, so the zoom stays centred under the cursor.
				Point mousePoint = MouseInfo.getPointerInfo().getLocation();
				Point panelPoint = DiagramPlan.this.getLocationOnScreen();
				double x = mousePoint.getX() - panelPoint.getX();
				double y = mousePoint.getY() - panelPoint.getY();

				zoom(increase, x, y);
			}
		});



		// Null layout: the buttons keep whatever bounds paintPanTiltZoom last gave them, which is
		// also where they receive clicks.
		this.setLayout(null);
		this.add(buttonTop);
		this.add(buttonLeft);
		this.add(buttonBottom);
		this.add(buttonRight);
		this.add(buttonCenter);
		this.add(buttonMinus);
		this.add(buttonPlus);
	}


	/**
	 * Makes an icon-only overlay button with focus painting and rollover or selection borders and
	 * backgrounds switched off.
	 */
	private FlatButton createButtonMap(URL url)
	{
		FlatButton button = new FlatButton();

		button.setIcon(url);
		// Preferred width comes from the button's own string width; the height is left at 0
		// because paintPanTiltZoom sets explicit 32 by 32 bounds.
		button.setPreferredSize(new Dimension(button.getStringWidth(), 0));
		button.setHorizontalAlignment(SwingConstants.CENTER);
		button.setHorizontalTextPosition(SwingConstants.CENTER);

		button.getLook().focus 								= false;
		button.getLook().borderRollover 			= false;
		button.getLook().borderSelected 			= false;
		button.getLook().colorBackgroundSelected 	= null;
		button.getLook().colorBackgroundRollover 	= null;

		button.revalidate();

		return button;
	}

	/**
	 * Linear search for the phase box whose phase number matches, or null. Connectors call it in
	 * their constructor, so reload has to add the phase boxes first.
	 */
	private ObjetoGraficoFase obtenerFaseGrafica(int number)
	{
		for (Object objeto : objetosGraficos)
		{
			try
			{
				if (objeto instanceof ObjetoGraficoFase)
				{
					ObjetoGraficoFase objetoGraficoFase = (ObjetoGraficoFase) objeto;
					if (objetoGraficoFase.phase.number==number)
					{
						return objetoGraficoFase;
					}
				}
			}
			catch (Exception e) {}
		}

		return null;
	}

	////////////////////////////////////////////////////////////////////////////
	//  Objetos gráficos
	////////////////////////////////////////////////////////////////////////////

	private ArrayList<ObjetoGrafico> objetosGraficos = new ArrayList<ObjetoGrafico>();

	/**
	 * View transform: a world point is drawn at (world + translate) * scale pixels. The
	 * translation is kept in world units.
	 */
	private double scale = 1;
	private double translatex = 0;
	private double translatey = 0;

	/**
	 * World points of the last press and the last drag with a selection; mouseDragged is non-null
	 * only during such a drag and is cleared on release.
	 */
	private Point mousePressed;
	private Point mouseDragged;

	/**
	 * Object hit by the last press; null means nothing was hit and dragging pans the view.
	 */
	private ObjetoGrafico objetoGraficoSeleccionado = null;

	////////////////////////////////////////////////////////////////////////////
	//  Acciones
	////////////////////////////////////////////////////////////////////////////

	public void reload(ALUVISA_Plan plan)
	{
		this.plan = plan;
		reload();
	}

	/**
	 * Rebuilds every graphic object from plan, which drops selection and highlight flags. Their
	 * rectangles stay empty until the next paint, and the listener is told nothing is selected.
	 */
	public void reload()
	{
		objetosGraficos.clear();
		objetoGraficoSeleccionado = null;
		//
		for (int i=0; i<plan.lPhase.size(); i++)
		{
			// i is the box's slot position from the left, taken from list order rather than the
			// phase number.
			objetosGraficos.add(new ObjetoGraficoFase(plan.lPhase.get(i), i));
		}
		//
		for (ALUVISA_Link link : plan.lLink)
		{
			// Built after all phases so its lookup of the source and destination boxes can
			// succeed.
			ObjectoGraficoConector conectorGrafico = new ObjectoGraficoConector(link);
			objetosGraficos.add(conectorGrafico);
		}

		if (listener!=null)
		{
			listener.selected();
		}

		repaint();
	}

	/**
	 * Sorts, clears to white, applies the view transform, then paints objects and any drag
	 * preview. The overlay buttons are drawn last, in screen coordinates.
	 */
	@Override
	public void paint(Graphics g)
	{
		// Orders connectors by span, |destination - source|, shortest first, and treats every
		// other pair as equal. corregirAltura compares a connector only against those before it,
		// so short spans sit next to the boxes and longer ones are stacked outward.
		Collections.sort(objetosGraficos, new Comparator<ObjetoGrafico>()
		{
			@Override
			public int compare(ObjetoGrafico o1, ObjetoGrafico o2)
			{
				if (o1 instanceof ObjectoGraficoConector && o2 instanceof ObjectoGraficoConector)
				{
					ObjectoGraficoConector conector1 = (ObjectoGraficoConector) o1;
					ObjectoGraficoConector conector2 = (ObjectoGraficoConector) o2;
					//
					int value1 = Math.abs(conector1.link.destination-conector1.link.source);
					int value2 = Math.abs(conector2.link.destination-conector2.link.source);

					if (value1>value2) return 1;
					if (value2>value1) return -1;
				}

				return 0;
			}
		});

		try
		{
			//  Configuración

			Graphics2D g2 = (Graphics2D) g;
			int width = this.getWidth();
			int height = this.getHeight();
			//
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
			g2.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS,RenderingHints.VALUE_FRACTIONALMETRICS_ON);
			g2.setBackground(Color.white);
			g2.clearRect(0, 0, width, height);
			//
			g2.scale(scale, scale);
			g2.translate(translatex, translatey);

			//  Tamaño del lienzo

			double x1 = 999999;
			double y1 = 999999;
			double x2 = -999999;
			double y2 = -999999;
			double w = 0;
			double h = 0;
			for (ObjetoGrafico objetoGrafico : objetosGraficos)
			{
				try
				{
					if (objetoGrafico instanceof ObjetoGraficoFase)
					{
						ObjetoGraficoFase objetoGraficoFase = (ObjetoGraficoFase) objetoGrafico;
						objetoGrafico.recalcular(objetoGraficoFase.order*150, 0);
					}
					//
					x1 = Math.min(x1, objetoGrafico.min().x);
					y1 = Math.min(y1, objetoGrafico.min().y);
					x2 = Math.max(x2, objetoGrafico.max().x);
					y2 = Math.max(y2, objetoGrafico.max().y);
				}
				catch (Exception e) {}
			}

			//  Objetos

			g2.setStroke(new BasicStroke(2));

			// A phase box sets its rectangle in its own paint, and connectors read those
			// rectangles, so boxes must come before connectors in the list.
			for (ObjetoGrafico objetoGrafico : objetosGraficos)
			{
				try
				{
					objetoGrafico.paint(g2);
				}
				catch (Exception e) {}
			}

			//  Conector

			if (mousePressed!=null && mouseDragged!=null)
			{
				// While dragging from a phase, dots mark the start box and the box under the
				// pointer, and a 2.5-wide line joins their centres.
				ObjetoGrafico origen = null;
				ObjetoGrafico destino = null;
				//
				for (ObjetoGrafico objetoGrafico : objetosGraficos)
				{
					try
					{
						g2.setColor(Color.blue);
						//
						if (objetoGrafico.mousePressed)
						{
							if (objetoGrafico instanceof ObjetoGraficoFase)
							{
								origen = objetoGrafico;
							}
						}
						if (objetoGrafico.mouseDragged)
						{
							if (objetoGrafico instanceof ObjetoGraficoFase)
							{
								destino = objetoGrafico;
							}
						}

						if (origen!=null)
						{
							Point2D P1 = origen.centro();
							// Dot of 10 pixels in diameter centred on the box centre.
							g2.fill(new Ellipse2D.Double(P1.getX()-5,P1.getY()-5,10,10));
						}

						if (destino!=null)
						{
							Point2D P1 = destino.centro();
							g2.fill(new Ellipse2D.Double(P1.getX()-5,P1.getY()-5,10,10));
						}

						if (origen!=null && destino!=null)
						{
							Point2D P1 = origen.centro();
							Point2D P2 = destino.centro();
							//
							g2.setStroke(new BasicStroke(2.5f));
							//
							Line2D.Double linea = new Line2D.Double(P1.getX(), P1.getY(), P2.getX(), P2.getY());
							g2.draw(linea);
						}
					}
					catch (Exception e) {}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		// The overlay is shown only while the panel has focus; undoing the translation before the
		// scale restores screen pixels.
		if (isFocusOwner())
		{
			Graphics2D g2 = (Graphics2D) g;
			g2.translate(-translatex, -translatey);
			g2.scale(1.0/scale, 1.0/scale);
			paintPanTiltZoom(g2);
		}
	}

	/**
	 * Lays the buttons out as a cross near the top-right corner, with the zoom buttons below it.
	 * With a width of 800, the centre, top and bottom buttons sit at x 726, left at x 692 and
	 * right at x 760.
	 */
	public void paintPanTiltZoom(Graphics2D g2)
	{
		//  Botón central

		int x = getWidth() - 16 - 10 - 48;
		int y = 46;

		buttonCenter.setBounds(x, y, 32, 32);
		paintComponent(buttonCenter, g2);

		//  Botón arriba

		x = getWidth() - 16 - 10 - 48;
		y = 12;

		buttonTop.setBounds(x, y, 32, 32);
		paintComponent(buttonTop, g2);

		//  Botón izquierda

		x = getWidth() - 16 - 20 - 72;
		y = 46;

		buttonLeft.setBounds(x, y, 32, 32);
		paintComponent(buttonLeft, g2);

		//  Botón abajo

		x = getWidth() - 16 - 10 - 48;
		y = 80;

		buttonBottom.setBounds(x, y, 32, 32);
		paintComponent(buttonBottom, g2);

		//  Botón derecha

		x = getWidth() - 16 - 24;
		y = 46;

		buttonRight.setBounds(x, y, 32, 32);
		paintComponent(buttonRight, g2);

		//  Botón -

		x = getWidth() - 16 - 24;
		y = 96;

		buttonMinus.setBounds(x, y, 32, 32);
		paintComponent(buttonMinus, g2);

		//  Botón +

		x = getWidth() - 16 - 20 - 72;
		y = 96;

		buttonPlus.setBounds(x, y, 32, 32);
		paintComponent(buttonPlus, g2);
	}

	/**
	 * Paints a child component at its bounds on this panel's graphics, fully opaque under the
	 * pointer and at 40% opacity otherwise. It takes a Component, so it does not override Swing's
	 * paintComponent(Graphics).
	 */
	public void paintComponent(Component component, Graphics2D g2)
	{
		try
		{
			Point mousePoint = MouseInfo.getPointerInfo().getLocation();
			Point panelPoint = this.getLocationOnScreen();
			double mousex = mousePoint.getX() - panelPoint.getX();
			double mousey = mousePoint.getY() - panelPoint.getY();
	
			Rectangle bounds = component.getBounds();
	
			g2.translate(bounds.x, bounds.y);
	
			// The pointer is compared with the button bounds in panel pixels, which is why this
			// runs after paint has undone the view transform.
			if (bounds.contains(mousex, mousey))
			{
				g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f));
			}
			else
			{
				g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.4f));
			}
	
			component.paint(g2);
	
			// Moves the origin back so the next button's bounds are applied from the panel origin.
			g2.translate(-bounds.x, -bounds.y);
		}
		catch (Exception e) {}
	}

	/**
	 * One timer for all repeating buttons; each press stops the old timer before replacing it.
	 */
	private Timer timer = null;

	/**
	 * Last mouse position in panel pixels, and its world equivalent.
	 */
	private double viewportx = 0;
	private double viewporty = 0;
	private double worldx = 0;
	private double worldy = 0;

	/**
	 * Multiplies scale by increase while keeping the world point under panel pixel (x, y) in
	 * place.
	 */
	private void zoom(double increase, double x, double y)
	{
		try
		{
			// Refuses any step that would drop scale below 0.01; the early return also skips the
			// repaint.
			if ((scale*increase)<0.01) return; // Resolución mínima

			Point2D O = windowToScreen(0, 0);
			Point2D P = windowToScreen(x, y);

			double tx = P.getX() - O.getX();
			double ty = P.getY() - O.getY();

			translatex -= tx;
			translatey -= ty;

			scale *= increase;

			// tx equals x / old scale, so translatex becomes old - x/old + x/new. For scale 1, x
			// 100 and increase 1.1 that is -9.09, and pixel 100 still maps to world 100/1.1 + 9.09
			// = 100.
			translatex += tx/increase;
			translatey += ty/increase;
		}
		catch (Exception e) {}

		repaint();

		return;
	}

	/**
	 * Converts a panel pixel to world coordinates by dividing by scale and then removing the
	 * translation.
	 */
	private Point2D windowToScreen(double x, double y)
	{
		double wx = x / scale - translatex;
		double wy = y / scale - translatey;
		//
		Point2D resultado = new Point2D.Double(wx, wy);
		//
		return resultado;
	}

	/**
	 * Thin stroke used by connectors for their arrowheads and as their starting stroke.
	 */
	private Stroke stroke1 = new BasicStroke(1, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_BEVEL);

	////////////////////////////////////////////////////////////////////////////
	//  Objetos gráficos
	////////////////////////////////////////////////////////////////////////////

	private class ObjetoGrafico 
	{
		/**
		 * World-space bounds from the last paint; selection, centre, min, max and dimension all
		 * read it, and it is empty until the first paint.
		 */
		protected Rectangle2D rectangle;
		//
		protected double tx = 0;
		protected double ty = 0;
		//
		protected boolean mousePressed = false;
		protected boolean mouseDragged = false;
		//
		public ObjetoGrafico()
		{
			rectangle = new Rectangle2D.Double(0, 0, 0, 0);
		}
		//
		public void paint(Graphics2D g2)
		{
		}
		//
		public void recalcular(double tx, double ty)
		{
			// Only stores the offset; paint calls it on every phase box with order * 150, so the
			// box at slot 2 stores 300.
			this.tx = tx;
			this.ty = ty;
		}
		//
		public boolean mousePressed(Point P)
		{
			// The pressed flag drives the highlight, and a hit makes this object the panel's
			// selection.
			mousePressed = selected(P);
			//
			if (mousePressed) objetoGraficoSeleccionado=this;
			//
			return mousePressed;
		}
		//  Solamente se obtiene el valor de mouseDragged. Se delega en paint la acción.
		public boolean mouseDragged(Point P)
		{
			// Only records whether the drag point is over this object; paint acts on the flag.
			mouseDragged = selected(P);
			//
			return mouseDragged;
		}
		//
		public void deseleccionar()
		{
			mousePressed = false;
			mouseDragged = false;
		}
		//
		public boolean selected(Point P)
		{
			// Containment uses the rectangle from the last paint, in world coordinates.
			Rectangle2D rectangle = getRectangle();
			//
			return (rectangle.contains(P));
		}
		//
		public Point2D centro()
		{
			Rectangle2D rectangle = getRectangle();
			//
			return new Point2D.Double(rectangle.getCenterX(), rectangle.getCenterY());
		}
		//
		public Point2D.Double min()
		{
			Rectangle2D rectangle = getRectangle();
			//
			return new Point2D.Double(rectangle.getMinX(), rectangle.getMinY());
		}
		//
		public Point2D.Double max()
		{
			Rectangle2D rectangle = getRectangle();
			//
			return new Point2D.Double(rectangle.getMaxX(), rectangle.getMaxY());
		}
		//
		public Point2D.Double dimension()
		{
			Rectangle2D rectangle = getRectangle();
			//
			return new Point2D.Double(rectangle.getWidth(), rectangle.getHeight());
		}
		//
		protected Rectangle2D getRectangle()
		{
			return rectangle;
		}
	}

	/**
	 * Box for one phase, placed by its slot order; it recomputes its rectangle from the panel size
	 * on every paint.
	 */
	private class ObjetoGraficoFase extends ObjetoGrafico
	{
		public ALUVISA_Phase phase = null;
		/**
		 * Zero-based slot from reload; it also gives the connector span used to choose between an
		 * adjacent arrow and a routed arrow.
		 */
		public int order = 0;

		public ObjetoGraficoFase(ALUVISA_Phase phase, int order)
		{
			super();

			this.phase = phase;
			this.order = order;
		}

		@Override
		public void paint(Graphics2D g2)
		{
			// Recomputed on every paint, so boxes follow panel resizes; connectors read this
			// rectangle afterwards.
			rectangle = createRectangle();

			double x1 = rectangle.getX();
			double y1 = rectangle.getY();
			double w = rectangle.getWidth();
			double h = rectangle.getHeight();
			double x2 = x1 + w;
			double y2 = x1 + h;

			//  Rectángulo

			g2.setColor(Color.lightGray);
			g2.fill(rectangle);

			// Black outline normally, blue while the box is pressed or hovered during a drag.
			if (!mousePressed && !mouseDragged)
			{
				g2.setColor(Color.black);
			}
			else
			{
				g2.setColor(Color.blue);
			}
			g2.draw(rectangle);

			//  Línea

			g2.draw(new Line2D.Double(x1, y1 + 32, x2, y1 + 32));

			//  Número de la fase

			g2.setFont(new Font("Arial", Font.BOLD, 16));

			// Metrics of the 16-point bold label font; textHeight from them is also used to space
			// the 12-point data rows below.
			FontMetrics metrics = g2.getFontMetrics();

			// Default label is the fixed mnemonic plus a space; type 1 uses the actuated mnemonic
			// with no space.
			String texto 	= Shared.getMessage("mnemonic-Fixed")+" "+phase.toString();
			if (phase.type==1) texto = Shared.getMessage("mnemonic-Actuated")+ phase.toString(); 

			// When phase.k is set, a named k shows the phase text alone; otherwise the phase or
			// actuated mnemonic is prefixed.
			if (phase.k!=null)
			{
				if (phase.k.name != null)
				{
					texto = phase.toString();
				}
				else
				{
					texto = Shared.getMessage("mnemonic-Phase")+phase.toString();
					if (phase.type==1) texto = Shared.getMessage("mnemonic-Actuated")+ phase.toString();
				}
			}

			int textWidth 	= metrics.stringWidth(texto);
			// Height minus descent, which is ascent plus leading; with 14 the label baseline is y1
			// + (14 + 32) / 2 = y1 + 23, centring it in the 32-pixel header band.
			int textHeight = metrics.getHeight() - metrics.getDescent();
			//
			g2.drawString(texto, (float) (x1 + (w - textWidth)/2), (float) (y1 + (textHeight + 32)/2));

			//  Recuadro del texto

			textWidth 	= metrics.stringWidth(texto);
			textHeight 	= metrics.getHeight() - metrics.getDescent();

			//  Datos de la fase

			g2.setFont(new Font("Arial", Font.PLAIN, 12));

			// With a textHeight of 14 the three rows have baselines at y1 + 50, 69 and 88, each 5
			// pixels more than one text height apart; values start 65 pixels right of the labels.
			if (!isStructure)
			{
				g2.drawString(Shared.getMessage("Maximum"), 	(float) x1+10, (float) (y1 + 36 + textHeight));
				g2.drawString(Shared.getMessage("Minimum"), 	(float) x1+10, (float) (y1 + 41 + textHeight*2));
				g2.drawString(Shared.getMessage("Extension"), (float) x1+10, (float) (y1 + 46 + textHeight*3));
	
				g2.drawString(""+phase.maximumTime, 			(float) x1+75, (float) (y1 + 36 + textHeight));
				g2.drawString(""+phase.minimumTime, 			(float) x1+75, (float) (y1 + 41 + textHeight*2));
				g2.drawString(""+phase.extensionTime, 			(float) x1+75, (float) (y1 + 46 + textHeight*3));
			}

			//  Cambio de apariencia frente al ratón
			
			if (mousePressed || mouseDragged)
			{
				// A 40% blue wash over the box marks it as pressed or drag target; opacity is
				// restored afterwards so later objects paint normally.
				g2.setColor(Color.blue);
				g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.4f));
				g2.fill(rectangle);
				g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f));
			}
		}

		/**
		 * Splits the panel width into equal slots, using integer division, and centres a box of at
		 * most 125 by 125 in its slot, vertically centred.
		 */
		protected Rectangle2D createRectangle()
		{
			int width = DiagramPlan.this.getWidth();
			int height = DiagramPlan.this.getHeight();
			//
			double wmaximo = width/plan.lPhase.size();
			//
			double hfase = 125;
			// With a width of 1000 and 4 phases, the slot is 250 and the box is min(125, 125) =
			// 125 wide, so order 2 gives x 500 + 62.5 = 562.5. With 3 phases the slot truncates to
			// 333.
			double wfase = Math.min(wmaximo/2, hfase);
			//
			double x = (width/plan.lPhase.size() * order) + (wmaximo - wfase)/2;
			double y = (height - hfase)/2;
			//
			return new Rectangle2D.Double(x, y, wfase, hfase);
		}
	}

	/**
	 * Arrow for one link. Adjacent phases get a straight arrow between facing edges; others get a
	 * bar routed above (left to right) or below (right to left), with three connecting lines.
	 */
	private class ObjectoGraficoConector extends ObjetoGrafico
	{
		private ALUVISA_Link link;
		/**
		 * Found once in the constructor; a link to a phase number with no box leaves these null,
		 * and that connector's paint throws and is skipped by paint's catch.
		 */
		private ObjetoGraficoFase faseGraficaOrigen;
		private ObjetoGraficoFase faseGraficaDestino;
		//
		private int TX = 25;
		//
		private Color color = Color.black;
		//
		private float thickness = 1.5f;
		/**
		 * Butt caps for lines that meet an arrowhead; square caps for the horizontal bar, so its
		 * corners join the vertical lines.
		 */
		private Stroke stroke2 = new BasicStroke(thickness, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL);
		private Stroke stroke3 = new BasicStroke(thickness, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_BEVEL);

		public ObjectoGraficoConector(ALUVISA_Link link)
		{
			super();

			this.link = link;

			faseGraficaOrigen = obtenerFaseGrafica(link.source);
			faseGraficaDestino = obtenerFaseGrafica(link.destination);
		}

		/**
		 * Vertical spacing between arrow routes; halved with integer division to 17 for adjacent
		 * arrows.
		 */
		int distanciaVerticalEntreLineas = 35;

		@Override
		public void paint(Graphics2D g2)
		{
			Point2D centroSalida    = faseGraficaOrigen.centro();
			Point2D centroLlegada   = faseGraficaDestino.centro();
			Point2D dimensionSalida = faseGraficaOrigen.dimension();
			Point2D dimensionLlegada= faseGraficaDestino.dimension();
			
			//  Configuración de trazos

			g2.setColor(color);
			if (mousePressed) g2.setColor(Color.BLUE);
			// A link without transitions is red, which overrides the blue of a pressed connector.
			if(link.lTransition.size()==0) g2.setColor(Color.RED); // Si la ranura no tiene ninguna transición.
			g2.setStroke(stroke1);
			
			// Span in slot positions; exactly 1 means neighbouring boxes.
			int distanciaEntreFases = Math.abs(faseGraficaOrigen.order - faseGraficaDestino.order);

			//  Fases contiguas en la misma línea

			if (distanciaEntreFases==1)
			{
				// Destination to the right: the arrow runs from the source's right edge to the
				// destination's left edge.
				if (centroLlegada.getX() > centroSalida.getX())
				{
					double x1 = centroSalida.getX() + dimensionSalida.getX()/2 + 0;
					double y1 = centroSalida.getY();
					double x2 = centroLlegada.getX() - dimensionLlegada.getX()/2 - 0;
					double y2 = centroLlegada.getY();

					// Left-to-right arrows sit 17 above the box centres and right-to-left ones 17
					// below, so both directions between the same pair stay apart. The hit
					// rectangle is 16 tall around the line.
					y1 -= distanciaVerticalEntreLineas/2;
					y2 -= distanciaVerticalEntreLineas/2;
					//
					rectangle = new Rectangle2D.Double(x1, y1 - 8, Math.abs(x2-x1), y2 - y1 + 16);
					
					//  Líneas
					Line2D.Double linea = new Line2D.Double(x1, y1, x2 - 2.5, y2);  // La línea termina dentro del triángulo.

					//  Triángulos

					GeneralPath triangulo = new GeneralPath();
					// Arrowhead with its tip at x2 and a 10-long, 10-wide base; the line stops 2.5
					// short so its butt cap stays hidden inside the head.
					triangulo.moveTo(x2 - 10, y2 -  5);
					triangulo.lineTo(x2 + 0, y2);
					triangulo.lineTo(x2 - 10, y2 +  5);

					triangulo.closePath();

					//  Dibujo la línea
					
					g2.setStroke(stroke2);
					g2.draw(linea);
					
					//  Dibujo el triángulo
					
					g2.setStroke(stroke1);
					g2.fill(triangulo);

					//  Texto
					g2.setFont(new Font("Arial", Font.BOLD | Font.ITALIC, 12));
					g2.setColor(Color.GRAY);
					// Position text in grey italic starts 10 past the left end; transition numbers
					// start 25 further on. Both baselines are one text height above the line.
					textoIzquierdaDerecha(g2, getLinkText1(), rectangle.getMinX(), rectangle.getCenterY());
					g2.setFont(new Font("Arial", Font.BOLD, 12));
					g2.setColor(color);
					textoIzquierdaDerecha(g2, getLinkText2(), rectangle.getMinX() + 25, rectangle.getCenterY());

				}
				else
				{
					// Destination to the left: the arrow runs from the source's left edge to the
					// destination's right edge, and the hit rectangle starts at x2.
					double x1 = centroSalida.getX() - dimensionSalida.getX()/2 - 0;
					double y1 = centroSalida.getY();
					double x2 = centroLlegada.getX() + dimensionLlegada.getX()/2 + 0;
					double y2 = centroLlegada.getY();

					y1 += distanciaVerticalEntreLineas/2;
					y2 += distanciaVerticalEntreLineas/2;
					//
					rectangle = new Rectangle2D.Double(x2, y1 - 8 , Math.abs(x2-x1), y2 - y1 + 16);
					
					//  Líneas

					Line2D.Double linea = new Line2D.Double(x1, y1, x2 + 2.5, y2); // La línea termina dentro del triángulo.

					//  Triángulos

					GeneralPath triangulo = new GeneralPath();
					triangulo.moveTo(x2 + 10, y2 +  5);
					triangulo.lineTo(x2 + 0, y2);
					triangulo.lineTo(x2 + 10, y2 -  5);

					triangulo.closePath();
					
					//  Dibujo la línea
					
					g2.setStroke(stroke2);
					g2.draw(linea);

					//  Dibujo el triángulo
					
					g2.setStroke(stroke1);
					g2.fill(triangulo);

					//  Texto

					g2.setFont(new Font("Arial", Font.BOLD | Font.ITALIC, 12));
					g2.setColor(Color.GRAY);
					textoDerechaIzquierda(g2, getLinkText1(), rectangle.getMaxX(), rectangle.getCenterY());
					g2.setFont(new Font("Arial", Font.BOLD, 12));
					g2.setColor(color);
					textoDerechaIzquierda(g2, getLinkText2(), rectangle.getMaxX() - 25, rectangle.getCenterY());
				}
			}

			//  Fases no contiguas: el conector pasa por encima (hacia la derecha) o por debajo (hacia la izquierda)

			else
			{
				// The bar starts one spacing beyond the box edge, above for left-to-right links
				// and below for right-to-left ones.
				double altura = distanciaVerticalEntreLineas;

				if (centroLlegada.getX() > centroSalida.getX())
				{
					// The bar leaves 10 right of the source centre and arrives 10 left of the
					// destination centre, so outgoing and incoming verticals on one box are 20
					// apart.
					double x1 = centroSalida.getX() + 10;
					double y1 = centroSalida.getY() - dimensionSalida.getY()/2 - altura;
					double x2 = centroLlegada.getX() - 10;
					double y2 = centroLlegada.getY() - dimensionLlegada.getY()/2 - altura;
					//
					rectangle = new Rectangle2D.Double(x1, y1 - 8, Math.abs(x2-x1), y2 - y1 + 16);

					//  Si el conector se solapa con otro anterior,
					//  se desplaza su rectángulo.

					corregirAltura(-distanciaVerticalEntreLineas);
					//
					y1 = rectangle.getCenterY();
					y2 = rectangle.getCenterY();

					//  Valores de salida y llegada y=min()y

					double minySalida = faseGraficaOrigen.min().getY();
					double minyLlegada = faseGraficaDestino.min().getY();

					// After corregirAltura the bar is drawn at the rectangle's centre, which may
					// be higher than the first estimate; the verticals drop to the tops of the
					// boxes.
					Line2D.Double linea1 = new Line2D.Double(x1, y1, x2, y2);
					Line2D.Double linea2 = new Line2D.Double(x1, y1, x1, minySalida);
					Line2D.Double linea3 = new Line2D.Double(x2, minyLlegada - 2.5, x2, y2); // La línea termina dentro del triángulo.

					// Downward arrowhead with its tip on the destination's top edge.
					GeneralPath triangulo = new GeneralPath();
					triangulo.moveTo(x2    , minyLlegada);
					triangulo.lineTo(x2 + 5, minyLlegada - 10);
					triangulo.lineTo(x2 - 5, minyLlegada - 10);
					triangulo.closePath();

					//  Dibujo la línea
					
					g2.setStroke(stroke3);
					g2.draw(linea1);
					
					g2.setStroke(stroke2);
					g2.draw(linea2);
					g2.draw(linea3);
					
					//  Dibujo el triángulo
					
					g2.setStroke(stroke1);
					g2.fill(triangulo);

					//  Texto
					
					g2.setFont(new Font("Arial", Font.BOLD | Font.ITALIC, 12));
					g2.setColor(Color.GRAY);
					textoIzquierdaDerecha(g2, getLinkText1(), rectangle.getMinX(), rectangle.getCenterY());
					g2.setFont(new Font("Arial", Font.BOLD, 12));
					g2.setColor(color);
					textoIzquierdaDerecha(g2, getLinkText2(), rectangle.getMinX() + 25, rectangle.getCenterY());
				}
				else
				{
					// Mirror of the upper route: the bar runs below the boxes, leaving 10 left of
					// the source centre and arriving 10 right of the destination centre.
					double x1 = centroSalida.getX() - 10;
					double y1 = centroSalida.getY() + dimensionSalida.getY()/2 + altura;
					double x2 = centroLlegada.getX() + 10;
					double y2 = centroLlegada.getY() + dimensionLlegada.getY()/2 + altura;
					//
					rectangle = new Rectangle2D.Double(x2, y1 - 8, x1 - x2, y2 - y1 + 16);

					// Overlapping earlier connectors push this bar down, away from the boxes.
					corregirAltura(+distanciaVerticalEntreLineas);
					//
					y1 = rectangle.getCenterY();
					y2 = rectangle.getCenterY();

					double maxySalida = faseGraficaOrigen.max().getY();
					double maxyLlegada = faseGraficaDestino.max().getY();

					Line2D.Double linea1 = new Line2D.Double(x1, y1, x2, y2);
					Line2D.Double linea2 = new Line2D.Double(x1, y1, x1, maxySalida);
					Line2D.Double linea3 = new Line2D.Double(x2, maxyLlegada + 2.5, x2, y2); // La línea termina dentro del triángulo.

					// Upward arrowhead with its tip on the destination's bottom edge.
					GeneralPath triangulo = new GeneralPath();
					triangulo.moveTo(x2    , maxyLlegada);
					triangulo.lineTo(x2 + 5, maxyLlegada + 10);
					triangulo.lineTo(x2 - 5, maxyLlegada + 10);
					triangulo.closePath();
					
					//  Dibujo la línea
					
					g2.setStroke(stroke3);
					g2.draw(linea1);
					
					g2.setStroke(stroke2);
					g2.draw(linea2);
					g2.draw(linea3);
					
					//  Dibujo el triángulo
					
					g2.fill(triangulo);

					//  Texto
					
					g2.setFont(new Font("Arial", Font.BOLD | Font.ITALIC, 12));
					g2.setColor(Color.GRAY);
					textoDerechaIzquierda(g2, getLinkText1(), rectangle.getMaxX(), rectangle.getCenterY());
					g2.setFont(new Font("Arial", Font.BOLD, 12));
					g2.setColor(color);
					textoDerechaIzquierda(g2, getLinkText2(), rectangle.getMaxX() - 25, rectangle.getCenterY());
				}
			}
		}

		/**
		 * Moves this connector's rectangle by dy once for each earlier connector it intersects,
		 * checking in list order against the position after each move. Two overlapping bars end 35
		 * apart, which clears the 16-pixel hit height.
		 */
		private void corregirAltura(double dy)
		{
			for (ObjetoGrafico objeto : objetosGraficos)
			{
				try
				{
					if (objeto instanceof ObjectoGraficoConector)
					{
						ObjectoGraficoConector conector = (ObjectoGraficoConector) objeto;
						// Only connectors before this one in the list are considered; their
						// rectangles are already final for this paint.
						if (conector==this) return;
						//
						Rectangle2D r2 = objeto.getRectangle();
						//
						if (rectangle.intersects(r2))
						{
							// The rectangle is moved before the next comparison, so one shift can
							// lead to another overlap further on.
							rectangle.setFrame(rectangle.getX(), rectangle.getY() + dy, rectangle.getWidth(), rectangle.getHeight());
						}
					}
				}
				catch (Exception e) {}
			}
		}

		private void textoDerechaIzquierda(Graphics2D g2, String texto, double x, double y)
		{
			FontMetrics metrics = g2.getFontMetrics();

			// Right-aligns the text so it ends 10 pixels left of x, with its baseline one text
			// height above y.
			int textWidth 	= metrics.stringWidth(texto);
			int textHeight = metrics.getHeight() - metrics.getDescent();
			//
			g2.drawString(texto, (float) x - textWidth - 10, (float) y - textHeight);
		}

		/**
		 * Left-aligns the text 10 pixels right of x, with its baseline one text height above y.
		 */
		private void textoIzquierdaDerecha(Graphics2D g2, String texto, double x, double y)
		{
			FontMetrics metrics = g2.getFontMetrics();

			int textHeight = metrics.getHeight() - metrics.getDescent();
			//
			g2.drawString(texto, (float) x + 10, (float) y - textHeight);
		}

		/**
		 * Position of this link as reported by plan.getLinkPosition, as a string.
		 */
		private String getLinkText1()
		{
			return plan.getLinkPosition(link)+"";
		}

		/**
		 * Comma-separated transition numbers, for example "3, 5" for transitions 3 and 5; the
		 * string is empty for other versions or when there are no transitions.
		 */
		private String getLinkText2()
		{
			String result = "";

			//  Solo las versiones 2 y 3 muestran las transiciones del enlace
			if (version==2 || version==3)
			{
				for (int i=0; i<link.lTransition.size(); i++)
				{
					if (i==0)
					{
						result += link.lTransition.get(i).number;
					}
					else
					{
						result += ", " + link.lTransition.get(i).number;
					}
				}
			}

			return result;
		}
	}
}
