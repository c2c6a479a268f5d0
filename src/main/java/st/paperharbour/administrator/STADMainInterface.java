/*
 * Hosts the administrator's tabbed pane, which starts with a single login tab. When STADLoginPanel
 * reports a successful login through setAdminState, it marks the parent application as logged in.
 * It then registers itself and the admin panels in STResource under STADRid keys. Finally it
 * replaces the login tab with user, setup, audit and configuration tabs fetched back from
 * STResource.
 */
package st.paperharbour.administrator;

import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import st.paperharbour.global.STGlobal;
import st.paperharbour.global.STResource;
import st.run.PaperHarbourAdmin;

public class STADMainInterface extends JPanel
{
	private PaperHarbourAdmin parent;
	protected JTabbedPane tpMain;

	public STADMainInterface(PaperHarbourAdmin admin)
	{
		super();
		this.parent = admin;

		this.initComponents();
		// Puts the login tab at index 0, which setAdminState later removes by index.
		this.setLoginState();
	}

	private void initComponents()
	{
		this.tpMain = new JTabbedPane();

		tpMain.setPreferredSize(new Dimension(750, 550));
		add(tpMain);
	}

	/**
	 * Builds a new instance of each admin panel on every call and stores it under its STADRid key.
	 * The setup data and group panels are registered but are not added as tabs here.
	 */
	private void initResources()
	{
		STGlobal.debugOut("MainInterface");
		STResource.addResource(STADRid.ID_MAIN_INTERFACE, this);
		STGlobal.debugOut("STADSetup");
		STResource.addResource(STADRid.ID_SETUP_PANEL, new STADSetup());
		STGlobal.debugOut("STADSetupDataPanel");
		STResource.addResource(STADRid.ID_SETUP_DATA_PANEL, new STADSetupDataPanel());
		STGlobal.debugOut("STADSetupGroupPanel");
		STResource.addResource(STADRid.ID_SETUP_GROUP_PANEL, new STADSetupGroupPanel());
		STGlobal.debugOut("STADUserAdminPanel");
		STResource.addResource(STADRid.ID_USER_ADMIN_PANEL, new STADUserAdminPanel());
		STGlobal.debugOut("STADAuditTrailDisplay");
		STResource.addResource(STADRid.ID_AUDIT_TRAIL_PANEL, new STADAuditTrailDisplay());
		STGlobal.debugOut("STADConfigurationPanel");
		STResource.addResource(STADRid.ID_CONFIGURATION_PANEL, new STADConfigurationPanel());

	}

	public void setAdminState()
	{
		STGlobal.debugOut("ACCESS GRANTED. - Main Frame");
		this.parent.setLoggedIn(true);
		// Resources must be registered before the addTab calls below, which read them back from
		// STResource and cast them to their panel classes.
		this.initResources();
		// Index 0 holds the login tab added by setLoginState.
		this.tpMain.remove(0);

		this.tpMain.addTab(STGlobal.strLabel("PHAL_USER_TAB"), (STADUserAdminPanel) STResource.getResource(STADRid.ID_USER_ADMIN_PANEL));
		this.tpMain.addTab(STGlobal.strLabel("PHAL_SETUP_TAB"), (STADSetup) STResource.getResource(STADRid.ID_SETUP_PANEL));

		this.tpMain.addTab(STGlobal.strLabel("PHAL_AUDIT_TAB"), (STADAuditTrailDisplay) STResource.getResource(STADRid.ID_AUDIT_TRAIL_PANEL));
		this.tpMain.addTab(STGlobal.strLabel("PHAL_CONFIG_TAB"), (STADConfigurationPanel) STResource.getResource(STADRid.ID_CONFIGURATION_PANEL));

		this.repaint();
	}

	public void setLoginState()
	{
		STADLoginPanel panel = new STADLoginPanel(this);
		this.tpMain.addTab(STGlobal.strLabel("PHAL_LOGIN_TAB"), panel);
	}
}
