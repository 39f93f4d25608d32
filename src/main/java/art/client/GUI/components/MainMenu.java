/*
 * Builds the application's main popup menu and decides, each time grants() runs, which of its
 * entries the current user sees. The constructor creates every submenu and item once. Each item is
 * wired to open a window through GuiManager or to start another action, but nothing is attached to
 * the popup yet. grants() clears the popup and attaches entries according to CustomPermission and
 * Permission checks, the Shared.configuration.menu flags and whether Shared.model holds devices of
 * a given class. It then refills the recent-workspaces submenu. The extended-options submenu
 * builds its own tree of external Java libraries each time the pointer enters it.
 */
package art.client.GUI.components;

import art.client.GUI.components.window.GuiManager;
import art.client.GUI.components.window.scheduleprocedure.WindowScheduleProcedureView;
import art.client.GUI.components.window.scheduler.WindowScheduler;
import art.client.GUI.components.window.windowScenariosManager.PanelWorkSpace;
import art.client.GUI.components.window.windowScenariosManager.QuickWorkspacePopup;
import art.client.invokes.InvokesExternalLibraries;
import art.client.invokes.InvokesTransactions;
import art.client.models.ModelVideoViewer;
import art.client.models.Shared;
import art.client.permissions.CustomPermission;
import art.client.permissions.MultiPermission;
import art.client.permissions.Permission;
import art.client.utils.ArticSwingUtils;
import art.library.gui.flat.FlatDialog;
import art.library.gui.flat.FlatMenu;
import art.library.gui.flat.FlatMenuItem;
import art.library.gui.flat.FlatPopupMenu;
import art.library.gui.flat.FlatWindow;
import art.library.interop.serialization.SerializationException;
import art.library.model.devices.colors.areartz.RTZ32_Area;
import art.library.model.devices.colors.controller.RTZ32.RTZ32_Controller;
import art.library.model.devices.etd.Etd;
import art.library.model.devices.meteo.Meteo;
import art.library.model.transactions.javalib.JavaLibraries;
import art.library.model.transactions.javalib.JavaLibrary;
import art.library.model.transactions.workspace.Workspace;
import art.library.tutor.gui.WindowProcedureEditor;
import art.library.tutor.gui.executor.WindowProcedureExecutor;
import art.library.utils.resources.Resources;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Menu principal de l'aplicació.
 * Tot menu de qualsevol finestra es crea en aquesta classe
 *
 */
public class MainMenu extends FlatPopupMenu{

    /**
     * Every submenu and item field below is assigned by one of the create methods called from the
     * constructor. A field stays null if its create method threw before assigning it, because the
     * constructor swallows those exceptions.
     */
    private FlatMenu map                               ;
    private FlatMenuItem mapDevices                              ;
    private FlatMenuItem mapMacros                               ;
    private FlatMenuItem mapEdition                              ;
    private FlatMenuItem mapHistorical                           ;
    private FlatMenuItem manageLayers                            ;
    private FlatMenuItem mapSchema                             ;
    private FlatMenu historical                        ;

    private FlatMenuItem etdsHistorical	                        	   ;
    private FlatMenuItem meteoHistorical	                       ;

    private FlatMenu devicesOverview                   ;
    private FlatMenuItem vmsOverview           					   ;
    private FlatMenuItem tutor                                   ;

    private FlatMenu cctv                              ;
    private FlatMenuItem monitor                                 ;
    private FlatMenuItem multimonitor                            ;
    private FlatMenuItem sequences                           ;

    private FlatMenu vms                               ;
    private FlatMenuItem vmsMessageLibrary                       ;
    private FlatMenuItem vmsPictogramLibrary                     ;
    private FlatMenuItem reports                                 ;

    private FlatMenu settingsManagerGeneral            ;
    private FlatMenu recentWorkspaces                       ;
    /**
     * Stays null unless viewExtendedOptionsMenuOption was true when the menu was constructed.
     * addMenuExtendedOptions tests for null, so with the flag off the submenu never appears, even
     * after later grants() calls.
     */
    private FlatMenu extendedOptions                     		   = null;
    private FlatMenuItem devicesManager                          ;
    private FlatMenu settings                          ;
    private FlatMenu workspaces                       ;
    private FlatMenu gost                              ;
    private FlatMenuItem translationManager                       ;
    private FlatMenuItem users                     ;
    private FlatMenu usersgrants;
    private FlatMenuItem sessions                  ;
    private FlatMenuItem permissions            ;
    private FlatMenuItem alarms            	                   ;

    private FlatMenu windowsFlatConfiguration                     ;
    private FlatMenuItem windowsSaveFlatConfiguration             ;
    private FlatMenuItem windowsLoadFlatConfiguration             ;
    private FlatMenuItem windowsWorkspacesManager                 ;
    private FlatMenuItem quickWorkspaceCreation                   ;

    /**
     * Assigned in createGostMenu. Unlike most items, they are placed into the gost submenu during
     * construction rather than in grants().
     */
    private FlatMenuItem gost_detections                        = null   ;
    private FlatMenuItem gost_access                            = null   ;
    private FlatMenuItem gost_black_list                        = null   ;

    private FlatMenuItem help                                 ;
    private FlatMenuItem exitApplication                              ;
    private FlatMenuItem etdsLanes                              ;
    private FlatMenu procedures                        ;
    private FlatMenu programmations                   ;
    private FlatMenuItem scheduleEditor                          ;
    private FlatMenuItem scheduleView                            ;
    private FlatMenuItem cards                       ;
    private FlatMenuItem debugger                              ;
    private FlatMenuItem tutorLauncher							   ;
    private FlatMenuItem setCurrentLayoutAsWorkspace			   ;
    private FlatMenuItem synchroHistorical									   ;
    private FlatMenuItem eventHistorical									   ;
    private FlatMenuItem SPI									   ;
    private FlatMenuItem calendarViewer									   ;
    private FlatMenuItem trolleyEventHistorical									   ;
    private FlatMenuItem trafficCounters;
    private FlatMenuItem trolleyConfiguration												   ;
    private FlatMenu trolley;
    private FlatMenu trafficCountersMenu;
    private FlatMenuItem trafficCountersConfiguration;
    private FlatMenuItem environmentVariables;

    private FlatMenuItem gost_contract_traces;


    /**
     * Inicialització classe
     */
    public MainMenu(FlatWindow window){
    	// The popup starts empty. Nothing is visible until grants() is called, because the create
    	// methods below only build components.
    	super();
    	
    	// Each create call has its own try so that one failing submenu does not stop the rest from
    	// being built. Any exception is dropped silently, and the fields that call would have set
    	// keep their previous value, normally null.
    	try{createMapMenu();
        } catch(Exception e){ }
        try{createHistoricalMenu();
        } catch (Exception e) { }        
    	try{createEnvironmentVariablesMenu();
        } catch(Exception e){ } 
    	try{createTrafficCountersMenu();
        } catch(Exception e){ } 	
        try{createTrolleyMenu();
        } catch (Exception e) { }
        try{createProcedureTasksMenu();
        } catch(Exception e){ }
        
        try{createProgrammationMenu();
        } catch(Exception e){  }
        try{createDeviceOverViewMenu();
        } catch(Exception e){  }
        try{createCCTVMenu();
        } catch(Exception e){  }
        try{createVmsMenu();
        } catch(Exception e){  }
        try{createReportsMenu();
        } catch(Exception e){  }
        try{createCardsMenu();
        } catch(Exception e){ }
        try{createDebuggerMenu();
        } catch(Exception e){   }
        try{createSettingsManagerMenu();
        } catch(Exception e){ }
        try{createWorkspacesMenu();
        } catch(Exception e){  }
        try{createGostMenu();
        } catch(Exception e) { }
        try{createSPIMenu();
        } catch (Exception e) { }
        try {
            // The configuration flag is read once here. Changing it afterwards has no effect on
            // this instance, because grants() only checks whether extendedOptions exists.
            if(Shared.configuration.general.viewExtendedOptionsMenuOption) createExtendedOptionsMenu();
        } catch (Exception e) { }
        try{createRecentWorkspacesMenu();
        } catch(Exception e){  }
        try{createHelpMenu();
        } catch(Exception e){  }
        try{createExitApplicationMenu(window);
        } catch(Exception e){ }

        // The registered listener has empty callbacks, so showing or hiding the popup rebuilds
        // nothing. Callers must use grants() or reload() to refresh the contents.
        addPopupMenuListener(new MyPopupMenuListener());
    }
    
    /**
     * Creates the users-and-grants, alarms, devices, layers and translations items and the
     * settingsManagerGeneral submenu. They are only created here; addMenuSettingsManager decides
     * which of them go into the submenu according to the user's permissions.
     */
    private void createSettingsManagerMenu() {
    	// usersgrants is a nested submenu. It is attached to settingsManagerGeneral only when at
    	// least one of the users, sessions or permissions items is allowed.
    	usersgrants                 = new FlatMenu();
    	usersgrants.setText            (Shared.getMessage("Users and grants manager"));
    	usersgrants.setIcon            (Resources.getResourceURL("data/art.client/icons/24x24/avatar.png"));
    	
    	users                       = new FlatMenuItem();
        users.setText                  (Shared.getMessage("Users manager"));
        users.setIcon                  (Resources.getResourceURL("data/art.client/icons/24x24/users33.png"));
        users.addActionListener        (new ActionListener() {
			@Override public void actionPerformed(ActionEvent e) {
				GuiManager.newUserWindow();
			}
		});
        
        sessions                    = new FlatMenuItem();
        sessions.setText               (Shared.getMessage("Sessions manager"));
        sessions.setIcon               (Resources.getResourceURL("data/art.client/icons/24x24/add199.png"));
        sessions.addActionListener     (new ActionListener() {
			@Override public void actionPerformed(ActionEvent e) {
				GuiManager.newSessionWindow();
			}
		});
        
        permissions              	= new FlatMenuItem();
        permissions.setText            (Shared.getMessage("Permissions manager"));
        permissions.setIcon            (Resources.getResourceURL("data/art.client/icons/24x24/padlock23.png"));
        permissions.addActionListener  (new ActionListener() {
			@Override public void actionPerformed(ActionEvent e) {
				GuiManager.newPermissionsManagementWindow();
			}
		});
        
        alarms                       = new FlatMenuItem();
        alarms.setText              (Shared.getMessage("Alarms manager"));
        alarms.setIcon              (Resources.getResourceURL("data/art.client/icons/24x24/ring6.png"));
        alarms.addActionListener    (new ActionListener() {
			@Override public void actionPerformed(ActionEvent e) {
				GuiManager.newAlarmsManagementWindow();
            }
        });
        
        settingsManagerGeneral           = new FlatMenu();
        settingsManagerGeneral.setText    (Shared.getMessage("&Manager"));
        settingsManagerGeneral.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/cogwheel55.png"));
        
        devicesManager                    = new FlatMenuItem();
        devicesManager.setText            (Shared.getMessage("Devices manager"));
        devicesManager.setIcon            (Resources.getResourceURL("data/art.client/icons/24x24/device_management.png"));
        devicesManager.addActionListener    (new ActionListener() {
			@Override public void actionPerformed(ActionEvent e) {
				GuiManager.newDevicesManagerWindow();
            }
        });
        
        manageLayers                     = new FlatMenuItem();
        manageLayers.setText             (Shared.getMessage("Layers manager"));
        manageLayers.setIcon             (Resources.getResourceURL("data/art.client/icons/24x24/map30.png"));
        manageLayers.addActionListener     (new ActionListener() {
			@Override public void actionPerformed(ActionEvent e) {
				GuiManager.newGisManagerWindow();
            }
        });
        
        settings                    = new FlatMenu();
        settings.setText               (Shared.getMessage("&Settings manager"));
        settings.setIcon               (Resources.getResourceURL("data/art.client/icons/24x24/wrench87.png"));
        
        translationManager                       = new FlatMenuItem();
        translationManager.setText              (Shared.getMessage("&Translations manager"));
        translationManager.setIcon              (Resources.getResourceURL("data/art.client/icons/24x24/translate.png"));
        translationManager.addActionListener    (new ActionListener() {
			@Override public void actionPerformed(ActionEvent e) {
				GuiManager.newTranslationsWindow();
            }
        });
        
        windowsFlatConfiguration                 			   	= new FlatMenu();
        windowsFlatConfiguration.setText                  		(Shared.getMessage("Configuration windows"));
        windowsFlatConfiguration.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/window32.png"));
        
        windowsSaveFlatConfiguration                    		= new FlatMenuItem();
        windowsSaveFlatConfiguration.setText                    (Shared.getMessage("Save current configuration"));
        windowsSaveFlatConfiguration.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/001-arrows.png"));
        windowsSaveFlatConfiguration.addActionListener    (new ActionListener() {
			@Override public void actionPerformed(ActionEvent e){
				if(CustomPermission.PERMISSION.SETTINGS_SAVE_WINDOWS_SETTINGS.visitable()){
					
				}
            }
        });
        
        windowsLoadFlatConfiguration                    		= new FlatMenuItem();
        windowsLoadFlatConfiguration.setText                    (Shared.getMessage("Load last configuration"));
        windowsLoadFlatConfiguration.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/file17.png"));
        windowsLoadFlatConfiguration.addActionListener    (new ActionListener() {
			@Override public void actionPerformed(ActionEvent e) {
				if(CustomPermission.PERMISSION.SETTINGS_LOAD_WINDOWS_SETTINGS.visitable()){
					
				}
            }
        });
        
        // createWorkspacesMenu assigns this field and quickWorkspaceCreation again, and it runs
        // later in the constructor. After construction, both fields hold the instances built
        // there, not these.
        windowsWorkspacesManager                    = new FlatMenuItem();
        windowsWorkspacesManager.setText               (Shared.getMessage("&Workspaces manager"));
        windowsWorkspacesManager.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/window30.png"));
        windowsWorkspacesManager.addActionListener    (new ActionListener() {
			@Override public void actionPerformed(ActionEvent e){
				GuiManager.newWindowsManagerWindow();
            }
        });
        
        quickWorkspaceCreation                        = new FlatMenuItem();
        quickWorkspaceCreation.setText                   (Shared.getMessage("&Create workspace"));
        quickWorkspaceCreation.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/window30.png"));
        quickWorkspaceCreation.addActionListener    (new ActionListener() {
			@Override public void actionPerformed(ActionEvent e){
				GuiManager.newQuickWorkspaceWindow();
            }
        });
    }
    
    /**
     * Created empty. Its items come from reloadMenuWorkspaces, which replaces them on every
     * grants() or reload() call.
     */
    private void createRecentWorkspacesMenu(){
        recentWorkspaces                 = new FlatMenu();
        recentWorkspaces.setText            (Shared.getMessage("&Recent workspaces"));
        recentWorkspaces.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/workspace.png"));
    }
    
    /**
     * The window passed to the constructor is captured by the listener and handed to
     * GuiManager.closeApplication when the item is clicked. The menu keeps that reference for its
     * whole lifetime.
     */
    private void createExitApplicationMenu(FlatWindow window){
        exitApplication					= new FlatMenuItem();
        exitApplication.setText            (Shared.getMessage("&Exit application"));
        exitApplication.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/exit10.png"));
        exitApplication.addActionListener    (new ActionListener() {
			@Override public void actionPerformed(ActionEvent e) {
            	GuiManager.closeApplication(window);
            }
        });
    }    
    
    private void createHelpMenu() {
        help				=	new FlatMenuItem();
        help.setText		(Shared.getMessage("&Help"));
        help.setIcon	(Resources.getResourceURL("data/art.client/icons/24x24/help19.png"));
        help.addActionListener	(new ActionListener() {
			@Override public void actionPerformed(ActionEvent e) {
				GuiManager.newHelpWindow();
			}
		});
    }

    /**
     * The debugger item is attached last by addMenuDebugger, only for users who may visit the
     * debugger window.
     */
    private void createDebuggerMenu() {
        debugger					=	new FlatMenuItem();
        debugger.setText		(Shared.getMessage("Debugger"));
        debugger.setIcon		(Resources.getResourceURL("data/art.client/icons/24x24/cucaracha.png"));
        debugger.addActionListener(new ActionListener() {
			@Override
            public void actionPerformed(ActionEvent e) {
            	GuiManager.newDebuggerWindow();
			}
		});
    }

    private void createCardsMenu() {
        cards				=	new FlatMenuItem();
        cards.setText		(Shared.getMessage("Cards"));
        cards.setIcon			(Resources.getResourceURL("data/art.client/icons/24x24/event.png"));
        cards.addActionListener  (new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				GuiManager.newCardsWindow();
			}
        });
    }

    private void createReportsMenu() {
        reports				=	new FlatMenuItem();
        reports.setText		(Shared.getMessage("Reports"));
        reports.setIcon			(Resources.getResourceURL("data/art.client/icons/24x24/report.png"));
        reports.addActionListener(new ActionListener() {
			@Override
            public void actionPerformed(ActionEvent e) {
            	GuiManager.newReportsWindow();
			}
		});
    }

    /**
     * Only the two library items are built here. addMenuVmsLibraries clears the submenu and
     * re-adds whichever items are allowed before attaching it.
     */
    private void createVmsMenu() {
    	vms				=	new FlatMenu();
    	vms.setText			(Shared.getMessage("&Variable message sign"));
    	vms.setIcon				(Resources.getResourceURL("data/art.client/icons/24x24/maps-and-flags.png"));
        
        vmsMessageLibrary				=	new FlatMenuItem();
        vmsMessageLibrary.setText		(Shared.getMessage("&Message library"));
        vmsMessageLibrary.setIcon			(Resources.getResourceURL("data/art.client/icons/24x24/maps-and-flags.png"));
        vmsMessageLibrary.addActionListener(new ActionListener() {
			@Override
            public void actionPerformed(ActionEvent e) {
            	GuiManager.newVmsMessageLibraryWindow();
			}
		});
        
        vmsPictogramLibrary				=	new FlatMenuItem();
        vmsPictogramLibrary.setText		(Shared.getMessage("&Pictogram library"));
        vmsPictogramLibrary.setIcon			(Resources.getResourceURL("data/art.client/icons/24x24/001-picture.png"));
        vmsPictogramLibrary.addActionListener(new ActionListener() {
			@Override
            public void actionPerformed(ActionEvent e) {
            	GuiManager.newVmsPictogramLibraryWindow();
			}
		});
    }
    
    /**
     * Builds the workspaces submenu and fills it at once with the manager item and the
     * set-default-layout item. addMenuWorkspaces later nests this whole submenu inside
     * settingsManagerGeneral rather than at the top of the popup.
     */
    private void createWorkspacesMenu() {
    	workspaces					=	new FlatMenu();
    	workspaces.setText    			(Shared.getMessage("&Workspaces"));
    	workspaces.setIcon	    (Resources.getResourceURL("data/art.client/icons/24x24/workspace.png"));
        
    	windowsWorkspacesManager                    = new FlatMenuItem();
        windowsWorkspacesManager.setText               (Shared.getMessage("&Workspaces manager"));
        windowsWorkspacesManager.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/window30.png"));
        windowsWorkspacesManager.addActionListener    (new ActionListener() {
			@Override public void actionPerformed(ActionEvent e){
				GuiManager.newWindowsManagerWindow();
            }
        });
        
        quickWorkspaceCreation                        = new FlatMenuItem();
        quickWorkspaceCreation.setText                   (Shared.getMessage("&Create workspace"));
        quickWorkspaceCreation.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/window30.png"));
        quickWorkspaceCreation.addActionListener    (new ActionListener() {
			@Override public void actionPerformed(ActionEvent e){
				GuiManager.newQuickWorkspaceWindow();
            }
        });
        
        setCurrentLayoutAsWorkspace                 = new FlatMenuItem();
        setCurrentLayoutAsWorkspace.setText    (Shared.getMessage("&Set current layout as default workspace"));
        setCurrentLayoutAsWorkspace.setIcon	    (Resources.getResourceURL("data/art.client/icons/24x24/window30.png"));
        setCurrentLayoutAsWorkspace.addActionListener   (new ActionListener() {
			@Override public void actionPerformed(ActionEvent e) {
            	// Acts directly through QuickWorkspacePopup's static method instead of opening a
            	// window through GuiManager.
            	QuickWorkspacePopup.setCurrentLayoutAsDefaultWorkspace();
            }
        });
        
        // The submenu content is fixed here at construction. Only whether the submenu is shown
        // depends on permissions in grants().
        workspaces.add(windowsWorkspacesManager);
        workspaces.add(setCurrentLayoutAsWorkspace);
    }

    /**
     * The monitor, multi-monitor and sequences items are built here. addMenuCCTV selects among
     * them per permission each time grants() runs.
     */
    private void createCCTVMenu() {
        cctv                = 	new FlatMenu();
        cctv.setText           (Shared.getMessage("&CCTV"));
        cctv.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/monitor63.png"));
        
        monitor               =	new FlatMenuItem();
        monitor.setText          (Shared.getMessage("&Monitor"));
        monitor.setIcon (Resources.getResourceURL("data/art.client/icons/24x24/monitor63.png"));
        monitor.addActionListener (new ActionListener() {
			@Override
            public void actionPerformed(ActionEvent e) {
                try {
                    // The first argument is the current time in milliseconds as text, so each
                    // click passes a different string, for example "1700000000000" followed by a
                    // larger value on a later click. The second argument selects single-monitor
                    // mode.
                    Shared.model.modelVideoViewer.startVideoViewer(String.valueOf(System.currentTimeMillis()), ModelVideoViewer.MONITOR);
                } catch (IOException ex) {
                	// An IOException from starting the viewer is reported to the user in a modal
                	// dialog with no parent component. The click handler then returns normally.
                	FlatDialog.showDialog(null, Shared.getMessage("Error"), Shared.getMessage("Error opening videoviewer monitor"), true, (byte) 3);
                }
            }
		});
        
        multimonitor               =	new FlatMenuItem();
        multimonitor.setText          (Shared.getMessage("M&ulti monitor"));
        multimonitor.setIcon (Resources.getResourceURL("data/art.client/icons/24x24/monitor64.png"));
        multimonitor.addActionListener (new ActionListener() {
			@Override
            public void actionPerformed(ActionEvent e) {
                try {
                    // Same call as the monitor item but with ModelVideoViewer.MULTI_WINDOW as the
                    // mode.
                    Shared.model.modelVideoViewer.startVideoViewer(String.valueOf(System.currentTimeMillis()), ModelVideoViewer.MULTI_WINDOW);
                } catch (IOException ex) {
                	FlatDialog.showDialog(null, Shared.getMessage("Error"), Shared.getMessage("Error opening videoviever monitor"), true, (byte) 3);
                }
            }
		});
        
        sequences               =	new FlatMenuItem();
        sequences.setText          (Shared.getMessage("&Sequences manager"));
        sequences.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/monitor65.png"));
        sequences.addActionListener(new ActionListener() {
			@Override
            public void actionPerformed(ActionEvent e) {
                GuiManager.newSequencesManagementWindow();
			}
		});
    }

    /**
     * Also creates etdsLanes, which createMenuMap places under the map submenu, not under devices
     * overview. The map menu therefore depends on this method having run without an exception.
     */
    private void createDeviceOverViewMenu() {
    	devicesOverview    	= new FlatMenu();
    	devicesOverview.setText(Shared.getMessage("&Devices overview"));
    	devicesOverview.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/line20.png"));
    	
    	vmsOverview            = new FlatMenuItem();
    	vmsOverview.setText    (Shared.getMessage("Vms overview"));
    	vmsOverview.setIcon    (Resources.getResourceURL("data/art.client/icons/24x24/maps-and-flags.png"));
    	vmsOverview.addActionListener(new ActionListener() {
			@Override public void actionPerformed(ActionEvent e) {
				GuiManager.newVmsOverviewWindow();
			}
		});
    	
    	etdsLanes                  	= new FlatMenuItem();
    	etdsLanes.setText            (Shared.getMessage("Map traffic data"));
    	etdsLanes.setIcon            (Resources.getResourceURL("data/art.client/icons/24x24/mappoint.png"));
    	etdsLanes.addActionListener(new ActionListener() {
			@Override public void actionPerformed(ActionEvent e) {
				GuiManager.newEtdsLanesMapWindow();
			}
		});
    }

    /**
     * Only the three schedule and calendar items are built here. Both addMenuProcedures and
     * addMenuProgrammations add them to programmations after checking permissions.
     */
    private void createProgrammationMenu() {
        programmations               	= new FlatMenu();
        programmations.setText              (Shared.getMessage("&Programmations"));
        programmations.setIcon	(Resources.getResourceURL("data/art.client/icons/24x24/schedule.png"));
        
        scheduleEditor              = new FlatMenuItem();
        scheduleEditor.setText         (Shared.getMessage("Schedule editor"));
        scheduleEditor.setIcon (Resources.getResourceURL("data/art.client/icons/24x24/schedule.png"));
        scheduleEditor.addActionListener(new ActionListener() {
			@Override
            public void actionPerformed(ActionEvent e) {
            	GuiManager.newScheduleEditorWindow();
			}
		});
        
        scheduleView               = new FlatMenuItem();
        scheduleView.setText          (Shared.getMessage("Schedule viewer"));
        scheduleView.setIcon	(Resources.getResourceURL("data/art.client/icons/24x24/schedule_view.png"));
        scheduleView.addActionListener(new ActionListener() {
			@Override
            public void actionPerformed(ActionEvent e) {
                GuiManager.newProceduresScheduleWindow();
			}
		});
        
        calendarViewer               = new FlatMenuItem();
        calendarViewer.setText          (Shared.getMessage("&Holidays calendar"));
        calendarViewer.setIcon	(Resources.getResourceURL("data/art.client/icons/24x24/fecha.png"));
        calendarViewer.addActionListener(new ActionListener() {
			@Override
            public void actionPerformed(ActionEvent e) {
                GuiManager.newCalendarWindow();
			}
		});
    }

    /**
     * The editor and sender items are attached to procedures by addMenuProcedures, each behind the
     * permission for its own window class.
     */
    private void createProcedureTasksMenu() {
    	procedures               	= new FlatMenu();
    	procedures.setText			(Shared.getMessage("&Procedures"));
    	procedures.setIcon				(Resources.getResourceURL("data/art.client/icons/24x24/hierarchical9.png"));
        
        tutor				=	new FlatMenuItem();
        tutor.setText			(Shared.getMessage("&Procedure editor"));
        tutor.setIcon	(Resources.getResourceURL("data/art.client/icons/24x24/tutor-edit.png"));
        tutor.addActionListener(new ActionListener() {
			@Override
            public void actionPerformed(ActionEvent e) {
                GuiManager.newTutorWindow();
			}
		});
        
        tutorLauncher               = new FlatMenuItem();
        tutorLauncher.setText          (Shared.getMessage("&Procedure sender"));
        tutorLauncher.setIcon	(Resources.getResourceURL("data/art.client/icons/24x24/procedure.png"));
        tutorLauncher.addActionListener(new ActionListener() {
			@Override
            public void actionPerformed(ActionEvent e) {
                GuiManager.newTutorExecutorWindow();
			}
		});
        
    }
    
    /**
     * A single top-level item with no submenu. grants() shows it only when both the configuration
     * flag and the ENVIRONMENT_VARIABLES permission allow it.
     */
    private void createEnvironmentVariablesMenu() {
    	environmentVariables    	= new FlatMenuItem();
    	environmentVariables.setText			(Shared.getMessage("Environment variables"));
    	environmentVariables.setIcon	(Resources.getResourceURL("data/art.client/icons/24x24/environment-variables.png"));
    	environmentVariables.addActionListener(new ActionListener() {
			@Override public void actionPerformed(ActionEvent e) {
				GuiManager.newEnvironmentVariablesWindow();
			}
		});
    }
    
    /**
     * Builds the traffic counters submenu and its two items. addMenuTrafficCounters fills it only
     * when ETD devices exist.
     */
    private void createTrafficCountersMenu() {
    	trafficCountersMenu    	= new FlatMenu();
    	trafficCountersMenu.setText			(Shared.getMessage("&Traffic counters"));
    	trafficCountersMenu.setIcon	(Resources.getResourceURL("data/art.client/icons/24x24/car189.png"));
    	  
    	trafficCounters    	= new FlatMenuItem();
    	trafficCounters.setText			(Shared.getMessage("Traffic counters data"));
    	trafficCounters.setIcon	(Resources.getResourceURL("data/art.client/icons/24x24/traffic_data.png"));
        trafficCounters.addActionListener(new ActionListener() {
			@Override public void actionPerformed(ActionEvent e) {
				GuiManager.newtrafficCountersWindow();
			}
		});
        
        trafficCountersConfiguration    	= new FlatMenuItem();
        trafficCountersConfiguration.setText			(Shared.getMessage("Traffic counters configuration"));
        trafficCountersConfiguration.setIcon	(Resources.getResourceURL("data/art.client/icons/24x24/car-configuration.png"));
        trafficCountersConfiguration.addActionListener(new ActionListener() {
			@Override public void actionPerformed(ActionEvent e) {
				GuiManager.newtrafficCountersConfigurationWindow();
			}
		});
    }
    
    /**
     * The two trolley items depend on different device classes in addMenuTrolley: areas for the
     * configuration item and controllers for the events item.
     */
    private void createTrolleyMenu() {
    	trolley					= new FlatMenu();
    	trolley.setText				(Shared.getMessage("&Trolley"));
    	trolley.setIcon		(Resources.getResourceURL("data/art.client/icons/24x24/trolley.png"));
    	
        trolleyConfiguration			=	new FlatMenuItem();
        trolleyConfiguration.setText		(Shared.getMessage("Trolley configuration"));
        trolleyConfiguration.setIcon			(Resources.getResourceURL("data/art.client/icons/24x24/trolley_config.png"));
        trolleyConfiguration.addActionListener(new ActionListener() {
			@Override
            public void actionPerformed(ActionEvent e) {
				GuiManager.newTrolleyWindow();
			}
		});
        
    	trolleyEventHistorical               = new FlatMenuItem();
    	trolleyEventHistorical.setText          (Shared.getMessage("Trolley events"));
    	trolleyEventHistorical.setIcon	(Resources.getResourceURL("data/art.client/icons/24x24/trolley_event.png"));
    	trolleyEventHistorical.addActionListener(new ActionListener() {
			@Override
            public void actionPerformed(ActionEvent e) {
                GuiManager.newTrolleyEventHistoricalWindow();
			}
		});
    	 
    }

    /**
     * Creates four items, but only the traffic data and meteo items go into this submenu. The
     * synchronization and events items are attached directly to the popup by addMenuSynchro and
     * addMenuEvents.
     */
    private void createHistoricalMenu() {
    	historical				=	new FlatMenu();
    	historical.setText		(Shared.getMessage("&Historical"));
    	historical.setIcon	(Resources.getResourceURL("data/art.client/icons/24x24/documents55.png"));

        etdsHistorical                =    new FlatMenuItem();
        etdsHistorical.setText           (Shared.getMessage("Traffic data"));
        etdsHistorical.setIcon    (Resources.getResourceURL("data/art.client/icons/24x24/etd.png"));
        etdsHistorical.addActionListener(new ActionListener()  {
            @Override
            public void actionPerformed(ActionEvent e) {
                GuiManager.newEtdsHistoricalWindow();
            }
        });
        
        meteoHistorical                =    new FlatMenuItem();
        meteoHistorical.setText           (Shared.getMessage("Meteo data"));
        meteoHistorical.setIcon    (Resources.getResourceURL("data/art.client/icons/24x24/meteo.png"));
        meteoHistorical.addActionListener(new ActionListener()  {
            @Override
            public void actionPerformed(ActionEvent e) {
                GuiManager.newMeteosHistoricalWindow();
            }
        });
        
        synchroHistorical                =    new FlatMenuItem();
        synchroHistorical.setText          (Shared.getMessage("Synchronization"));
        synchroHistorical.setIcon     (Resources.getResourceURL("data/art.client/icons/24x24/sync.png"));
        synchroHistorical.addActionListener(new ActionListener()  {
            @Override
            public void actionPerformed(ActionEvent e) {
                GuiManager.newSynchroHistoricalWindow();
            }
        });
        
        eventHistorical                =    new FlatMenuItem();
        eventHistorical.setText          (Shared.getMessage("Events"));
        eventHistorical.setIcon     (Resources.getResourceURL("data/art.client/icons/24x24/event-log.png"));
        eventHistorical.addActionListener(new ActionListener()  {
            @Override
            public void actionPerformed(ActionEvent e) {
                GuiManager.newEventHistoricalWindow();
            }
        });

    }
    
    /**
     * Builds the map submenu and its items. createMenuMap attaches them, adding schematic map
     * unconditionally and the others behind their own permissions.
     */
    private void createMapMenu() {
        map					=	new FlatMenu();
        map.setText				(Shared.getMessage("&Map"));
        map.setIcon		(Resources.getResourceURL("data/art.client/icons/24x24/map49.png"));

        mapDevices				=	new FlatMenuItem();
        mapDevices.setText		(Shared.getMessage("Devices Map"));
        mapDevices.setIcon	(Resources.getResourceURL("data/art.client/icons/24x24/map49.png"));
        mapDevices.addActionListener(new ActionListener() {
			@Override
            public void actionPerformed(ActionEvent e) {
                GuiManager.newMapWindow();
			}
		});
        
        mapMacros                   =    new FlatMenuItem();
        mapMacros.setText              (Shared.getMessage("Macros map"));
        mapMacros.setIcon       (Resources.getResourceURL("data/art.client/icons/24x24/map-edit.png"));
        mapMacros.addActionListener(new ActionListener()    {
            @Override
            public void actionPerformed(ActionEvent e) {
                GuiManager.newMapEditWindow();
            }
        });
        mapSchema               =    new FlatMenuItem();
        mapSchema.setText          (Shared.getMessage("Schematic map"));
        mapSchema.setIcon (Resources.getResourceURL("data/art.client/icons/24x24/map-schema.png"));
        mapSchema.addActionListener(new ActionListener()    {
            @Override
            public void actionPerformed(ActionEvent e) {
                GuiManager.newMapSchemaWindow();
            }
        });
        
        mapEdition				=	new FlatMenuItem();
        mapEdition.setText		(Shared.getMessage("Edit devices location"));
        mapEdition.setIcon	(Resources.getResourceURL("data/art.client/icons/24x24/mapedition.png"));
        mapEdition.addActionListener(new ActionListener() {
			@Override
            public void actionPerformed(ActionEvent e) {
            	GuiManager.newEditCoordinatesWindow();
			}
		});
        
        mapHistorical			=	new FlatMenuItem();
        mapHistorical.setText	(Shared.getMessage("Historical map"));
        mapHistorical.setIcon (Resources.getResourceURL("data/art.client/icons/24x24/map-hourglass.png"));
        mapHistorical.addActionListener(new ActionListener() {
			@Override
            public void actionPerformed(ActionEvent e) {
            	GuiManager.newMapHistoricalWindow();
			}
		});
        
    }
    
    /**
     * Unlike the other create methods, this one filters by permission immediately. The gost
     * submenu content is therefore fixed at construction, and addMenuGost only decides whether the
     * whole submenu is shown.
     */
    private void createGostMenu(){
    	
        gost                        = new FlatMenu();
        gost.setText                   (Shared.getMessage("&Gost"));
        gost.setIcon            (Resources.getResourceURL("data/art.client/icons/24x24/police.png"));

        gost_detections = new FlatMenuItem();
        gost_detections.addActionListener(evt -> GuiManager.newWindowGost());
        gost_detections.setText(Shared.getMessage("&Detections"));
        gost_detections.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/police_file.png"));

        gost_access = new FlatMenuItem();
        gost_access.addActionListener(evt -> GuiManager.newWindowAccessManagement());
        gost_access.setText(Shared.getMessage("&Contracts management"));
        gost_access.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/car_camera_control.png"));

        gost_black_list = new FlatMenuItem();
        gost_black_list.addActionListener(evt -> GuiManager.newWindowBlackList());
        gost_black_list.setText(Shared.getMessage("&Black list"));
        gost_black_list.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/forbidden-mark.png"));
    	
        gost_contract_traces = new FlatMenuItem();
        gost_contract_traces.addActionListener(evt -> GuiManager.newContractsTracesWindow());
        gost_contract_traces.setText(Shared.getMessage("&Contracts traces"));
        gost_contract_traces.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/event-log.png"));
        
        // One try covers all four checks. An exception in an earlier check skips the later ones,
        // leaving the submenu with only the items already added.
        try{
            if(CustomPermission.PERMISSION.GOST_VISIT_DETECTIONS.visitable()) gost.add(gost_detections);
            if(CustomPermission.PERMISSION.GOST_VISIT_ACCESS_PROFILES.visitable()) gost.add(gost_access);
            if(CustomPermission.PERMISSION.GOST_VISIT_BLACK_LIST.visitable()) gost.add(gost_black_list);
            if(CustomPermission.PERMISSION.GOST_CONTRACTS_TRACES.visitable()) gost.add(gost_contract_traces);
        }catch (Exception e){
        }
    }
    
    /**
     * SPI is a plain item. addMenuSPI attaches it only when the SPI_MENU permission holds and the
     * field was assigned.
     */
    private void createSPIMenu(){
        SPI                        = new FlatMenuItem();
        SPI.setText                   (Shared.getMessage("SPI"));
        SPI.setIcon            (Resources.getResourceURL("data/art.client/icons/24x24/management-server.png"));
        SPI.addActionListener(new ActionListener()  {
			@Override public void actionPerformed(ActionEvent e) {
				GuiManager.newWindowSPI();
			}
		});
    }
    
    /**
     * Building the submenu fetches the external library list once through its constructor. Its
     * visible entries are only created when the pointer first enters it.
     */
    private void createExtendedOptionsMenu() {
    	extendedOptions = new MyFlatMenuApplications();
	}
    
    /**
     * The permission check is wrapped so that a failure while checking it does not abort grants(),
     * which calls this method last.
     */
    private void addMenuDebugger(){
        try{
            if(CustomPermission.PERMISSION.DEBUGGING_VISIT_DEBUGGER_WINDOW.visitable()) add(debugger);
        }catch (Exception e){  }
    }
    
    private void addMenuRecentWorkspaces(){
        add(recentWorkspaces);
    }
    
    private void addMenuExit(){
        // No try here, unlike addMenuDebugger. An exception from this check propagates out of
        // grants().
        if(CustomPermission.PERMISSION.GENERAL_EXIT_APPLICATION.visitable()) add(exitApplication);
    }
    
    private void addMenuHelp() {
        // The separator is added only together with help, so a user without the help permission
        // gets no trailing separator.
        if(CustomPermission.PERMISSION.GENERAL_HELP_WINDOW.visitable()){
        	addSeparator();
        	add(help);
        }
	}
    
    /**
     * Attaches settingsManagerGeneral first and then fills it. The submenu is added even when the
     * user is allowed none of its items.
     */
    private void addMenuSettingsManager(){
    	add(settingsManagerGeneral);
    	boolean hasUsersManagement = CustomPermission.PERMISSION.GENERAL_USER_WINDOW.visitable();
    	boolean hasSessionsManagement = CustomPermission.PERMISSION.GENERAL_SESSION_MANAGEMENT_WINDOW.visitable();
    	boolean hasPermissionsManagement = CustomPermission.PERMISSION.GENERAL_PERMISSION_MANAGEMENT_WINDOW.visitable();

    	if(hasUsersManagement || hasSessionsManagement || hasPermissionsManagement){
    		// Clearing usersgrants before refilling keeps repeated grants() calls from piling up
    		// entries and drops items whose permission has been withdrawn since the previous call.
    		usersgrants.removeAll();
    		if(hasUsersManagement) usersgrants.add(users);
    		if(hasSessionsManagement) usersgrants.add(sessions);
    		if(hasPermissionsManagement) usersgrants.add(permissions);

    		// usersgrants is added only inside this branch, so a user with none of the three
    		// permissions sees no users-and-grants entry at all.
    		settingsManagerGeneral.add(usersgrants);
    	}

    	if(CustomPermission.PERMISSION.GENERAL_ALARMS_MANAGEMENT_WINDOW.visitable())
    		settingsManagerGeneral.add(alarms);

    	// Translations require two permissions, the general settings window and translations; the
    	// nested ifs mean both must be true.
    	if(CustomPermission.PERMISSION.GENERAL_SETTINGS_WINDOW.visitable()) {
    		if(CustomPermission.PERMISSION.GENERAL_TRANSLATIONS.visitable())
    			settingsManagerGeneral.add(translationManager);
    	}

    	if(CustomPermission.PERMISSION.DEVICE_MANAGER_WINDOW.visitable())
    		settingsManagerGeneral.add(devicesManager);

    	if(CustomPermission.PERMISSION.GIS_MANAGER_WINDOW.visitable())
    		settingsManagerGeneral.add(manageLayers);
    }
    
    /**
     * Nests the workspaces submenu inside settingsManagerGeneral. It relies on
     * addMenuSettingsManager having already attached that submenu, and needs both the settings
     * window and windows manager permissions.
     */
    private void addMenuWorkspaces(){
        if(CustomPermission.PERMISSION.GENERAL_SETTINGS_WINDOW.visitable())
        	if(CustomPermission.PERMISSION.SETTINGS_WINDOWS_MANAGER.visitable())
        		settingsManagerGeneral.add(workspaces);
    }
    
    private void addMenuReports(){
        add(reports);
    }
    
    private void addMenuCards(){
    }
    
    private void addMenuGost (){
    	// Guards against createGostMenu having failed before it assigned gost. The permission
    	// decides whether the whole submenu, already filtered at construction, is shown.
    	if (gost != null){
    		if (CustomPermission.PERMISSION.GOST_MENU.visitable())
    			add (gost);
    	}
    }
    
    private void addMenuSPI (){
    	// The permission is evaluated before the null test, so an exception from the permission
    	// check is raised even when SPI was never built.
    	if (CustomPermission.PERMISSION.SPI_MENU.visitable() && SPI != null)
    		add (SPI);
    }
    
    /**
     * Both permissions are read once and reused. The VMS submenu is attached only if at least one
     * library item is allowed.
     */
    private void addMenuVmsLibraries(){
    	boolean hasVmsMessageLibrary = CustomPermission.PERMISSION.GENERAL_WINDOW_VMS_MESSAGE_LIBRARY.visitable();
    	boolean hasVmsPictogramLibrary = CustomPermission.PERMISSION.GENERAL_WINDOW_VMS_PICTOGRAM_LIBRARY.visitable();
    	if(hasVmsMessageLibrary || hasVmsPictogramLibrary){
    		// Clearing first means a second grants() call rebuilds the submenu from the current
    		// permissions instead of appending to the previous content.
    		vms.removeAll();
    		if(hasVmsMessageLibrary) vms.add(vmsMessageLibrary);
    		if(hasVmsPictogramLibrary) vms.add(vmsPictogramLibrary);
    		add(vms);
    	}
    }

    /**
     * Same pattern as the VMS libraries: three permissions are read once, the submenu is attached
     * only if any is true, and it is cleared before refilling.
     */
    private void addMenuCCTV(){
        boolean hasMonitor = CustomPermission.PERMISSION.GENERAL_WINDOW_MONITOR.visitable();
        boolean hasMultimonitor = CustomPermission.PERMISSION.GENERAL_WINDOW_MULTI_MONITOR.visitable();
        boolean hasSequence = CustomPermission.PERMISSION.GENERAL_WINDOW_SEQUENCE_MANAGEMENT.visitable();
        if(hasMonitor || hasMultimonitor || hasSequence){
            cctv.removeAll();
            if(hasMonitor) cctv.add(monitor);
            if(hasMultimonitor) cctv.add(multimonitor);
            if(hasSequence) cctv.add(sequences);
            add(cctv);
        }
    }

    /**
     * Adds only vmsOverview, with no permission check, so the devices overview submenu appears for
     * every user.
     */
    private void addMenuDevicesOverview(){
    	add(devicesOverview);
    	devicesOverview.add(vmsOverview);
    }

    /**
     * The historical submenu is always attached. Each item needs its permission and at least one
     * device of the matching class in Shared.model.modelDevices, looked up by fully qualified
     * class name. The permission is tested first, so the device lookup only runs for permitted
     * users.
     */
    private void addMenuHistorical(){
        add(historical);
            if(CustomPermission.PERMISSION.GENERAL_ETD_HISTORICAL_WINDOW.visitable())
            	if(!Shared.model.modelDevices.getDevices(Etd.class.getName()).isEmpty())
            		historical.add(etdsHistorical);
            if(CustomPermission.PERMISSION.GENERAL_METEO_HISTORICAL_WINDOW.visitable())
            	if(!Shared.model.modelDevices.getDevices(Meteo.class.getName()).isEmpty())
            		historical.add(meteoHistorical);
    }
    
    /**
     * Shown only when the synchro flag, the permission and at least one RTZ32 controller in the
     * model are all present. It becomes a top-level entry, not part of the historical submenu.
     */
    private void addMenuSynchro(){
    	if(CustomPermission.PERMISSION.SYNCHRO_HISTORICAL_WINDOW.visitable())
    		if(!Shared.model.modelDevices.getDevices(RTZ32_Controller.class.getName()).isEmpty())
    			add(synchroHistorical);
    }
    
    /**
     * Uses the same controller-presence test as addMenuSynchro, with its own permission, and also
     * becomes a top-level entry.
     */
    private void addMenuEvents(){
    	if(CustomPermission.PERMISSION.EVENT_HISTORICAL_WINDOW.visitable())
    		if(!Shared.model.modelDevices.getDevices(RTZ32_Controller.class.getName()).isEmpty())
            	add(eventHistorical);
    }
        
    private void addMenuEnvironmentVariables(){
    	if(CustomPermission.PERMISSION.ENVIRONMENT_VARIABLES.visitable())
    		add(environmentVariables);
    }
    
    /**
     * Both items need the traffic counters permission and at least one ETD device. The
     * configuration item is added before the data item, so it is listed first.
     */
    private void addMenuTrafficCounters(){
        if(CustomPermission.PERMISSION.TRAFFIC_COUNTERS_WINDOW.visitable())
        	if(!Shared.model.modelDevices.getDevices(Etd.class.getName()).isEmpty()){
        		trafficCountersMenu.add(trafficCountersConfiguration);
        		trafficCountersMenu.add(trafficCounters);
            }
        // This sits outside the if, so the submenu is attached even when none of its items were
        // allowed, leaving an empty submenu.
        add(trafficCountersMenu);
    }
    
    /**
     * Each item has its own permission and device class: configuration needs an RTZ32 area, and
     * the events item needs an RTZ32 controller. The trolley submenu is attached regardless of
     * whether either item was added.
     */
    private void addMenuTrolley(){
    	if(CustomPermission.PERMISSION.TROLLEY_WINDOW.visitable())
    		if(!Shared.model.modelDevices.getDevices(RTZ32_Area.class.getName()).isEmpty())
    			trolley.add(trolleyConfiguration);
    	
    	if(CustomPermission.PERMISSION.TROLLEY_EVENT_HISTORICAL_WINDOW.visitable())
    		if(!Shared.model.modelDevices.getDevices(RTZ32_Controller.class.getName()).isEmpty())
    			trolley.add(trolleyEventHistorical);
        
    	add(trolley);
    }
    
    /**
     * Placed first by grants(), so the map submenu is the top entry of the popup. Its order here
     * is the visible order: devices, macros, schematic, historical, edition, traffic data.
     */
    private void createMenuMap(){
        add(map);
        if(CustomPermission.PERMISSION.GENERAL_MAP_WINDOW.visitable()) map.add(mapDevices);
        if(CustomPermission.PERMISSION.GENERAL_WINDOW_MACROS.visitable()) map.add(mapMacros);
        // Schematic map has no permission check and is offered to every user.
        map.add(mapSchema);
        if(CustomPermission.PERMISSION.GENERAL_MAP_HISTORICAL_WINDOW.visitable()) map.add(mapHistorical);
        if(CustomPermission.PERMISSION.MAP_EDITION.visitable()) map.add(mapEdition);
        // etdsLanes comes from createDeviceOverViewMenu. It is added here without a permission
        // check.
        map.add(etdsLanes);
    }
    
    /**
     * The combined check on the four window classes gates the whole block. The procedure editor
     * and sender items are then added only for their own window classes.
     */
    private void addMenuProcedures(){
    	if (new MultiPermission(
					WindowProcedureExecutor.class, 
					WindowProcedureEditor.class, 
					WindowScheduler.class, 
					WindowScheduleProcedureView.class).anyVisitable())
    	{
			if (Permission.getPermissionFor(WindowProcedureEditor.class).visitable())
				procedures.add(tutor);

			if (Permission.getPermissionFor(WindowProcedureExecutor.class).visitable())
				procedures.add(tutorLauncher);
			
            // The three schedule and calendar items go into programmations, not procedures. Only
            // procedures is attached to the popup by this method; addMenuProgrammations attaches
            // programmations.
            if (Permission.getPermissionFor(WindowScheduler.class).visitable())
            	programmations.add(scheduleEditor);
            
            if (Permission.getPermissionFor(WindowScheduleProcedureView.class).visitable())
            	programmations.add(scheduleView);
            
            if (CustomPermission.PERMISSION.VISIT_HOLIDAYS_CALENDAR.visitable())
            	programmations.add(calendarViewer);
			add(procedures);
		}
    }
    
    /**
     * Uses the same four-class gate as addMenuProcedures, so procedures and programmations are
     * either both considered or both skipped. Within the gate, each item still needs its own
     * permission.
     */
    private void addMenuProgrammations(){
    	if (new MultiPermission(
					WindowProcedureExecutor.class, 
					WindowProcedureEditor.class, 
					WindowScheduler.class, 
					WindowScheduleProcedureView.class).anyVisitable())
    	{
            if (Permission.getPermissionFor(WindowScheduler.class).visitable())
            	programmations.add(scheduleEditor);
            
            if (Permission.getPermissionFor(WindowScheduleProcedureView.class).visitable())
            	programmations.add(scheduleView);
            
            if (CustomPermission.PERMISSION.VISIT_HOLIDAYS_CALENDAR.visitable())
            	programmations.add(calendarViewer);
			add(programmations);
		}
    }
    
	/**
	 * Two conditions must both hold: the submenu was built at construction, and the user has the
	 * permission for InvokesExternalLibraries. A separator then sets it apart from the entries
	 * above.
	 */
	private void addMenuExtendedOptions() {
		if(extendedOptions != null){
			if(Permission.getPermissionFor(InvokesExternalLibraries.class).visitable()){
				addSeparator();
				add(extendedOptions);
			}
		}
	}
    
    /**
     * Rebuilds the menu according to the current user's permissions
     */
    public void grants() {
        // Clears the top level only. The call order below fixes the visible order of the popup,
        // from map at the top down to exit and debugger at the bottom. Several submenus are
        // refilled without being cleared first.
        removeAll();
        createMenuMap();
        addMenuHistorical();
        addMenuDevicesOverview();
        addMenuProcedures();
        addMenuProgrammations();
        addMenuCCTV();
        addMenuVmsLibraries();
        // Each Shared.configuration.menu flag is read on every call, so changing a flag takes
        // effect at the next grants() call. The permission checks inside each method still apply.
        if (Shared.configuration.menu.gost)
        	addMenuGost();
        if (Shared.configuration.menu.spi)
        	addMenuSPI();
        if (Shared.configuration.menu.synchro)
        	addMenuSynchro();
        if (Shared.configuration.menu.events)
        	addMenuEvents();
        if (Shared.configuration.menu.environmentVariables)
        	addMenuEnvironmentVariables();
        if (Shared.configuration.menu.trafficCounters)
        	addMenuTrafficCounters();
        if (Shared.configuration.menu.trolley)
        	addMenuTrolley();
        addMenuReports();
        addMenuCards();
        addMenuSettingsManager();
        addMenuRecentWorkspaces();
        addMenuWorkspaces();
        addMenuExtendedOptions();
        addMenuHelp();
        addMenuExit();
        addMenuDebugger();
        
        // Recent workspaces are refreshed on every rebuild, because recentWorkspaces was just
        // re-added empty or with stale items.
        reloadMenuWorkspaces();
    }

    /**
     * Refreshes only the recent-workspaces list without re-checking any permission or rebuilding
     * the other entries.
     */
    public void reload(){
    	reloadMenuWorkspaces();
    }
    
    public void reloadMenuWorkspaces(){
        // Only SerializationException is caught, and that case leaves the submenu as it was. Other
        // exceptions, such as a failed cast or a null recentWorkspaces, propagate to the caller.
        try{
            // Fetches the workspace summaries through InvokesTransactions for the Workspace class
            // name. The meaning of the empty string and true arguments is defined by
            // getObjectsSummary.
            Object[] lwindows 			= InvokesTransactions.getObjectsSummary(Workspace.class.getName(),"",true);
            // Arrays.copyOf with a target array class throws ArrayStoreException if any returned
            // element is not a Workspace, so the whole reload fails rather than skipping that
            // entry.
            Workspace[] lwindowsCast 	= Arrays.copyOf(lwindows, lwindows.length, Workspace[].class);

            // The old items are dropped before the new list is built, so the submenu is empty
            // while the loop runs.
            recentWorkspaces.removeAll();
            List<FlatMenuItem> lFlatMenuItems = new ArrayList<FlatMenuItem>();
            
            // The counter is pre-incremented and tested before each item is stored. The first item
            // gives 1 and is kept, and the ninth gives 9 and is kept. The tenth gives 10, which
            // ends the loop before it is added, so at most nine workspaces are listed.
            int numberOfItems = 0;
            for(final Workspace workspace : Arrays.asList(lwindowsCast)){
                FlatMenuItem    workspaceItem 	= new FlatMenuItem();
                workspaceItem.setText       	(Shared.getMessage(workspace.name));
                workspaceItem.setIcon			(Resources.getResourceURL("data/art.client/icons/24x24/load-web-page.png"));
                workspaceItem.addActionListener  (new ActionListener()  {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        // final on the loop variable lets each listener keep its own workspace.
                        // Clicking loads that workspace with PanelWorkSpace.MAP_WINDOW as the
                        // second argument.
                        PanelWorkSpace.loadSelectedWorkspace(workspace, PanelWorkSpace.MAP_WINDOW);
                    }
                });
                
                if(++numberOfItems >= 10) break;
                lFlatMenuItems.add(workspaceItem);
            }
            // Repeats the clear-and-add pass until the submenu's child count equals the prepared
            // list size. With an empty list, the count is already 0 after the earlier removeAll,
            // so the loop body never runs.
            while(recentWorkspaces.getMenuComponents().length != lFlatMenuItems.size()){
            	recentWorkspaces.removeAll();
            	for(FlatMenuItem item: lFlatMenuItems)recentWorkspaces.add(item);
            }
        }catch(SerializationException e1){
        }
    }
    
    /**
     * All three callbacks are empty. Registering this listener adds no behaviour when the popup
     * opens, closes or is cancelled.
     */
    private class MyPopupMenuListener implements PopupMenuListener{
		@Override public void popupMenuCanceled(PopupMenuEvent popupMenuEvent) {}
		@Override public void popupMenuWillBecomeVisible(PopupMenuEvent e) {}
		@Override public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {}
    }
     
    /**
     * Listens to its own mouse events and rebuilds its children on each mouseEntered. The library
     * list is therefore read again every time the pointer enters the submenu, and no entries exist
     * until the first hover.
     */
    private class MyFlatMenuApplications extends FlatMenu implements MouseListener {
        
    	/**
    	 * Holds the last library list fetched from InvokesExternalLibraries. mouseEntered replaces
    	 * it on every hover before rebuilding the nodes.
    	 */
    	private Optional<JavaLibraries> librariesOpt;

    	/**
    	 * The list fetched here is not turned into entries. Only the label, icon and mouse
    	 * listener are set up, so the submenu is empty until the first mouseEntered.
    	 */
    	public MyFlatMenuApplications() {
    		librariesOpt = InvokesExternalLibraries.getLibraries();
    		initialise();
    		events();
    	}
    	
    	private void initialise() {
    		setText(Shared.getMessage("&Extended options"));
			setIcon	(Resources.getResourceURL("data/art.client/icons/24x24/sort44.png"));
		}

    	private void events() {
    		this.addMouseListener(this);
		}
		
		@Override
		public void mouseEntered(MouseEvent e) {
			// Clears the previous tree before fetching again, so the libraries shown always
			// reflect the latest getLibraries() result. If that result is empty, the submenu stays
			// empty.
			removeAll();
        	librariesOpt = InvokesExternalLibraries.getLibraries();
			librariesOpt.ifPresent(this::createNodes);
		}
		
		/**
		 * A fresh path map is used for each rebuild, so the folder submenus from the previous
		 * hover are never reused. Libraries sharing a path prefix are merged into the same folder
		 * entries.
		 */
		private void createNodes(JavaLibraries libraries) {
			HashMap<String, JMenuItem> mapMenus = new HashMap<>();
			// The libraries are processed in the order of the lirbaries collection, which is also
			// the order in which their folders first appear.
			for(JavaLibrary library: libraries.lirbaries)
				createNodes(library,mapMenus);
		}
		
		/**
		 * Builds the folder submenus for the library path and adds the library item to the last one
		 */
		private void createNodes(JavaLibrary library, HashMap<String, JMenuItem> mapMenus) {
			
			// The regex "\\\\" matches one backslash, so the library name is split into path
			// segments on backslashes. For example, a name written as tools\report.jar gives the
			// segments "tools" and "report.jar".
			String[] pathSplit = library.name.split("\\\\");
			// The map keys are cumulative paths with a "/" after each segment, so they never equal
			// the empty starting path. This is what makes first-level segments attach directly to
			// this submenu.
			String currentPath = "";
			
			// For the example tools\report.jar: i=0 builds key "tools/" labelled "tools" with a
			// folder icon and adds it here. i=1 builds key "tools/report.jar/" labelled "report"
			// with the java icon and nests it under "tools/". The library item then goes into
			// "report".
			for(int i = 0; i < pathSplit.length;i++) {
				String newPath = currentPath+pathSplit[i]+"/";
				// A new FlatMenu is built on every iteration, but it is only kept when its path is
				// not yet in the map. For an existing path, it is discarded and the stored one is
				// used.
				FlatMenu menu = new FlatMenu();
				// replace removes every occurrence of ".jar" from the segment to form the label.
				// The icon test below uses contains, so a ".jar" anywhere in the segment selects
				// the java icon.
				menu.setText(pathSplit[i].replace(".jar", ""));
				
				if(pathSplit[i].contains(".jar"))
					menu.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/java.png"));
				else
					menu.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/folder.png"));
				
				// Registering newPath before attaching lets later libraries with the same prefix
				// find this menu. The duplicate check stops a second library from creating a
				// sibling folder with the same name.
				if(!mapMenus.containsKey(newPath)) {
					mapMenus.put(newPath, menu);
					// The parent lookup uses the previous cumulative path. At i=0 that path is
					// empty and never a key, so the menu goes into this submenu. At deeper levels,
					// the parent registered one iteration earlier receives it.
					if(!mapMenus.containsKey(currentPath)) {
						add(menu);
					}else {
						mapMenus.get(currentPath).add(menu);
					}
				}
				
				currentPath = newPath;
				
				// On the last segment, currentPath has already been advanced and is guaranteed to
				// be in the map. The library item is therefore placed inside the submenu named
				// after the final segment, usually the jar, rather than beside it.
				if(i == pathSplit.length-1)
					mapMenus.get(currentPath).add(getLibraryItem(library));
				
			}
			
		}
		
		/**
		 * Builds the clickable entry for one library, with an optional custom icon, the translated
		 * description as text and an asynchronous load action.
		 */
		private FlatMenuItem getLibraryItem(JavaLibrary library) {
			FlatMenuItem	item	=	new FlatMenuItem();
			// Any failure while building the custom icon is ignored, so the item keeps its default
			// look and still gets its text and action below.
			try {
    			// Optional.of throws on a null image, and that exception lands in the surrounding
    			// catch. For a non-null image, the lambda runs at once.
    			Optional.of(new ImageIcon(library.icon).getImage()).ifPresent(image -> {
					FlatMenuItem.Look look = item.getLook();
					ImageIcon icon = new ImageIcon(image);
					// The same ImageIcon is written to the look's icon, iconRollover, iconSelected
					// and iconDisabled values through ArticSwingUtils.Reflection.setValue, so all
					// four show the library's image.
					ArticSwingUtils.Reflection.setValue("icon", look, icon);
					ArticSwingUtils.Reflection.setValue("iconRollover", look, icon);
					ArticSwingUtils.Reflection.setValue("iconSelected", look, icon);
					ArticSwingUtils.Reflection.setValue("iconDisabled", look, icon);
					item.revalidate();
					// Keeps the current preferred width but sets the preferred height to the image
					// height, so the row grows or shrinks to fit the library icon.
					item.setPreferredSize(new Dimension(item.getPreferredSize().width, image.getHeight(null)));
				});
			}catch(Exception e) {}
			// The description goes through Shared.getMessage like every other label in this menu.
			item.setText(Shared.getMessage(library.description));
			// Each click submits loadLibrary to CompletableFuture.runAsync, which with no executor
			// argument uses the common ForkJoinPool. The Swing event thread returns at once, and
			// any exception from loading is held in the returned future, which is not kept.
			item			.addActionListener		( evt -> CompletableFuture.runAsync(() -> InvokesExternalLibraries.loadLibrary(library)));
			return			item;
		}
		
		/**
		 * Only mouseEntered does work. This and the three callbacks below are empty and exist to
		 * satisfy MouseListener.
		 */
		@Override
		public void mouseExited(MouseEvent e) {}
		
		@Override
		public void mouseClicked(MouseEvent e) {}
		
		@Override
		public void mousePressed(MouseEvent e) {}
		
		@Override
		public void mouseReleased(MouseEvent e) {}
    	
    }
    
}
