/*
 * Integer ids used as keys with STResource.getResource to fetch shared GUI objects; this panel,
 * for example, looks up the main interface with 12 and the add-revision panel with 15. The
 * eighteen ids cover 0 to 17 with no repeats.
 */
package st.paperharbour.gui;

/**
 * Paperharbour resource object.
 * Holds all predetermined resource ids such as defines
 * to instantiate gui objects directly from getResource
 * methods.
 */
public class STRid
{
  /**
   * These fields are public static and not final, so any code can reassign an id.
   */
  public static int ID_ADD_DOCUMENT      = 11;
  public static int ID_ADD_GROUP         = 10;
  public static int ID_ADD_REVISION      = 15;
  public static int ID_ADMIN_PANEL       = 1;
  public static int ID_CONFIGURATION_PANEL  = 2;
  public static int ID_DISTRIBUTION_LISTS   = 16;
  public static int ID_DOCGROUP_INFO   = 4;
  public static int ID_DOC_INFO          = 3;
  public static int ID_DOC_PANEL         = 14;
  public static int ID_LIBRARY_INFO     = 5;
  public static int ID_LOGIN_PANEL        = 13;
  public static int ID_MAIN_FRAME         = 0;
  public static int ID_MAIN_INTERFACE   = 12;
  public static int ID_REFERENCE_PANEL    = 17;
  public static int ID_REVISION_LIST    = 6;
  public static int ID_SEARCH_PANEL    = 8;
  public static int ID_TOOLS_PANEL        = 9;
  public static int ID_USER_PROPERTIES   = 7;
}
