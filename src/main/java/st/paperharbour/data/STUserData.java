package st.paperharbour.data;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import st.common.data.STDataStructure;
import st.paperharbour.database.SQLHandler;
import st.paperharbour.global.STGlobal;

/**
 * User data class
 */

public class STUserData extends STDataStructure
{
    private String eMail = null;
    private String realName = null;
    private String userName = null;
    private String password = null;
    private String userRights = null;

    /**
     *
     * Constructor
     *
     */

    public STUserData(String name, String securityClass, String rName, String email)
    {
        userName = name;
        userRights = securityClass;
        realName = rName;
        eMail = email;
    }

    /**
     *
     * Constructor
     *
     */

    public STUserData(String name, String pwd)
    {
        userName = name;
        password = pwd;
    }

    /**
     *
     * Constructor
     *
     */

    public STUserData(String name)
    {
        userName = name;
    }

    /**
     *
     * Constructor
     *
     */

    public STUserData()
    {
    }

    /**
     *
     * Change users password
     *
     * @param newPwd New password string
     * @return true for a successful change
     *
     */

    public boolean changePassword(String newPwd) throws SQLException,
                                                        Exception
    {
        if(checkPassword())
        {
            // Load data
            retrieveData();

            // Create new password
            password = newPwd;

            // Update data
            updateData();

            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     *
     * Check password
     *
     * Checks current password of object
     *
     * @return true for correct password
     *
     */

    public boolean checkPassword() throws SQLException
    {
        // Check password
        if(SQLHandler.queryCheckPassword(userName, password)) return true;

        return false;
    }

    /**
     *
     * Create data
     *
     */

    public void createData() throws Exception
    {
        // Create new user with default password
        SQLHandler.queryAddUser(this, userName);
    }

    /**
     *
     * Get e-mail
     *
     * @return User's e-mail address
     *
     */

    public String getEmail()
    {
        return eMail;
    }

    /**
     *
     * Get real name
     *
     * @return User's real name
     *
     */

    public String getRealName()
    {
        return realName;
    }

    /**
     *
     * Get username
     *
     * @return Username
     *
     */

    public String getUserName()
    {
        return userName;
    }

    /**
     *
     * Get users security class
     *
     * @return Users security class
     *
     */

    public String getUserRights()
    {
        return userRights;
    }

    /**
     *
     * Reset password
     *
     * Resets password to a generated one
     *
     * @return New password
     *
     */

    public String resetPassword() throws SQLException,
                                       Exception
    {
        // Retrieve data
        retrieveData();

        // Reset password
        password = STGlobal.getSecurityHandler().generatePassword();

        // Update data
        updateData();
        return password;
    }

    /**
     *
     * Retrieve data
     *
     * Retrieves data relating to the username
     *
     */

    public void retrieveData() throws Exception
    {
        // Get acces SQL statement
        Statement query = SQLHandler.openNewStatement();

        // Exectute query
        ResultSet result = SQLHandler.queryGetUserData(query, userName);

        // Extract result
        if(result.next())
        {
            userRights = result.getString("SECURITY_CLASS");
            realName = result.getString("REAL_NAME");
            eMail = result.getString("EMAIL");

            query.close();
        }
        else
        {
            query.close();
        }
    }

    /**
     *
     * Set default password
     *
     * Sets the password string to the username
     *
     */

    public void setDefaultPassword()
    {
        password = userName;
    }

    /**
     *
     * Update data
     *
     * Updates data associatied with current main information
     *
     */

    public void updateData() throws Exception
    {
        // Update user data
        SQLHandler.queryUpdateUser(this, password);
    }
}
