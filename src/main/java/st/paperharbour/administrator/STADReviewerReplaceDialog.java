/*
 * Modal dialog that asks the administrator to pick a user to replace a given user as reviewer. The
 * combo lists all users from STGlobal except the user being replaced. Select loads the chosen
 * user's record and accepts it only if its rights are ALL or contain every right code of the
 * replaced user; it then stores the name for getReplacementUser and closes. Cancel stores an empty
 * string and closes. A rejected choice shows an error and the dialog stays open.
 */
package st.paperharbour.administrator;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import st.paperharbour.data.STUserData;
import st.paperharbour.errorhandling.STException;
import st.paperharbour.global.STGlobal;

public class STADReviewerReplaceDialog extends JDialog
{
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	JButton bCancel;
	JButton bSelect;
	JComboBox cbUsers;
	JLabel lbTextLine1 = new JLabel();
	JLabel lbTextLine2 = new JLabel();
	JPanel passwordPanel = new JPanel();
	/**
	 * Null until a button completes: the chosen user name after Select, or an empty string after
	 * Cancel.
	 */
	String replacementUser;
	STUserData oldUser;

	public STADReviewerReplaceDialog(STUserData user)
	{
		bSelect = new JButton();
		bCancel = new JButton();
		cbUsers = new JComboBox();

		// Any setup failure, including the SQLException from loading the users, is only printed,
		// which leaves the dialog partly initialized.
		try
		{
			this.jbInit();
			this.initActionListeners();

			this.setSize(300, 200);
			this.setTitle(STGlobal.strLabel("PHAL_REVIEWER_REPLACE_TITLE"));
			this.setResizable(false);
			this.setModal(true);
			this.setLanguage();
			// Runs after setSize so the centering uses the final 300x200 bounds.
			this.centerScreen();
			// Must be set before updateUsersCombo, which removes this user's name from the list.
			this.oldUser = user;
			this.updateUsersCombo();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void centerScreen()
	{
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		Rectangle frame = this.getBounds();

		// For example, on a 1920x1080 screen a 300x200 dialog is placed at (810, 440).
		this.setLocation((screen.width - frame.width) / 2, (screen.height - frame.height) / 2);

	}

	private void changeReviewer() throws STException, Exception
	{
		STUserData newUser = new STUserData((String) this.cbUsers.getSelectedItem());
		newUser.retrieveData();

		if (!this.checkSecurity(newUser))
		{
			throw new STException(STGlobal.strError("USR_REVIEWER_REPLACE_INSUFFICIENT_RIGHTS"));
		}
		this.replacementUser = newUser.getUserName();

	}

	/**
	 * Returns true when the candidate's rights are exactly ALL. Otherwise each space-separated
	 * code in the old user's rights must occur somewhere in the candidate's rights as a substring.
	 * For example, old "A B" against new "AB C" passes because both "A" and "B" appear inside
	 * "AB". An old user with empty rights lets any candidate pass.
	 */
	private boolean checkSecurity(STUserData newUser)
	{
		StringTokenizer token;
		String code;
		if (newUser.getUserRights().compareTo("ALL") == 0)
		{
			return true;
		}
		token = new StringTokenizer(this.oldUser.getUserRights(), " ");
		while (token.hasMoreElements())
		{
			code = (String) token.nextElement();
			if (newUser.getUserRights().lastIndexOf(code) == -1)
			{
				return false;
			}
		}
		return true;
	}

	public String getReplacementUser()
	{
		return this.replacementUser;
	}

	private void initActionListeners()
	{
		this.bCancel.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					replacementUser = "";
					dispose();
				}
			});
		this.bSelect.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent event)
				{
					// dispose runs only if changeReviewer did not throw, so a choice with
					// insufficient rights keeps the dialog open.
					try
					{
						changeReviewer();
						dispose();
					}
					catch (STException e)
					{
						e.showError();
					}
					catch (Exception e)
					{
						STGlobal.showException(e);
					}
				}
			});
	}

	/**
	 * Grid rows 0 and 1 hold the two message lines, row 3 the user combo and row 4 the two
	 * buttons. setLanguage later replaces the English texts set here.
	 */
	private void jbInit() throws Exception
	{
		this.passwordPanel.setLayout(this.gridBagLayout1);
		this.lbTextLine1.setFont(new Font("SansSerif", Font.BOLD, 12));
		this.lbTextLine1.setText("Please select a user to replace the");
		this.lbTextLine2.setFont(new Font("SansSerif", Font.BOLD, 12));
		this.lbTextLine2.setText("deleted user as reviewer.");
		this.bSelect.setText("Change");
		this.bCancel.setText("Cancel");
		this.cbUsers.setMinimumSize(new Dimension(150, 24));
		this.cbUsers.setPreferredSize(new Dimension(150, 24));
		this.getContentPane().add(this.passwordPanel, BorderLayout.CENTER);
		this.passwordPanel.add(this.lbTextLine1, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		this.passwordPanel.add(this.lbTextLine2, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		this.passwordPanel.add(this.bSelect, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(20, 0, 0, 0), 0, 0));
		this.passwordPanel.add(this.bCancel, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(20, 0, 0, 0), 0, 0));
		this.passwordPanel.add(this.cbUsers, new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
	}

	private void setLanguage()
	{
		this.lbTextLine1.setText(STGlobal.strLabel("PHAL_HELP_TEXT_LINE1"));
		this.lbTextLine2.setText(STGlobal.strLabel("PHAL_HELP_TEXT_LINE2"));
		this.bCancel.setText(STGlobal.strButton("PHAB_CANCEL"));
		this.bSelect.setText(STGlobal.strButton("PHAB_SELECT"));
	}

	private void updateUsersCombo() throws SQLException
	{
		// Removes the name of the user being replaced, so that user cannot be chosen as their own
		// replacement.
		this.cbUsers.setModel(STGlobal.getUsersComboModel());
		this.cbUsers.removeItem(this.oldUser.getUserName());

	}
}
