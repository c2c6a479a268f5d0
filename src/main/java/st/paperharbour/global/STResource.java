package st.paperharbour.global;

import java.awt.Component;
import java.util.Hashtable;

/**
 * Resource pool management object
 */

public class STResource
{

  /**
   * Resource table
   */

  private static Hashtable repository;

/**
 *
 * Add resource object
 *
 */

public static void addResource(int id, Component component)
{
  // Add resource to hash table
  repository.put(new Integer(id), component);
}
/**
 *
 * Get resource by id
 *
 */

public static Object getResource(int id)
{
  // Return resource object
  return repository.get(new Integer(id));
}
/**
 *
 * Reset resource pool
 *
 */

public static void removeAll()
{
  // Refresh hash table
  setupTable();
}
/**
 *
 * Setup resource table
 *
 */

public static void setupTable()
{
  // Create new object
  repository = new Hashtable();
}
}
