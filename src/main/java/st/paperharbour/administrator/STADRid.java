/*
 * Integer keys under which the administrator panels are stored in and fetched from STResource.
 * Each constant names one panel slot, and the values must stay distinct so each lookup finds the
 * right panel.
 */
package st.paperharbour.administrator;

public class STADRid
{
	public static final int ID_MAIN_INTERFACE = 0;
	public static final int ID_LOGIN_PANEL = 1;
	public static final int ID_USER_PROPERTIES = 2;
	public static final int ID_USER_ADMIN_PANEL = 3;
	public static final int ID_SETUP_PANEL = 4;
	public static final int ID_LIBRARIES_PANEL = 5;
	public static final int ID_GROUPS_PANEL = 6;
	public static final int ID_FORMATS_PANEL = 7;
	public static final int ID_SECURITY_PANEL = 8;
	public static final int ID_CONFIGURATION_PANEL = 9;
	public static final int ID_DOCUMENTS_PANEL = 10;
	public static final int ID_SETUP_DATA_PANEL = 11;
	public static final int ID_SETUP_GROUP_PANEL = 12;
	public static final int ID_AUDIT_TRAIL_PANEL = 13;
}
