/*
 * Takes an e-mail address, finds every user whose contact has it (case ignored, ordered by user
 * name) and sends one mail to that address with a paragraph for each user. doOK drives the whole
 * flow. An unknown address or a failed send shows a message and leaves the dialog open. Only a
 * sent mail closes it through super.doOK, and the confirmation shows after that.
 */
package com.jalvolio.ui.dialog;

import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.or.expression.Operator;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.misc.BaseGrid;
import com.jalvolio.ui.misc.BaseLabel;
import com.jalvolio.ui.misc.BaseTextField;
import com.jalvolio.util.MailUtil;
import com.jalvolio.util.StringUtil;

import java.util.List;

import nextapp.echo2.app.Grid;

/**
 * Forgot Username? on the sign-in: takes an e-mail address and mails it the user name and
 * organization of each user whose contact has that address, with the Forgot Username subject and
 * body of the application settings.
 */
public class ForgotUsernameDialog extends BaseDialog
{
	private static final long serialVersionUID = 1L;

	private static final Message EMAIL_ADDRESS = new Message("Email Address");
	/**
	 * Besides the organization being passed to translate as an argument, this token is replaced in
	 * the translated text, so the organization appears by either route.
	 */
	private static final String ORGANIZATION_TOKEN = "[organization]";

	private final BaseTextField _email = new BaseTextField();

	public ForgotUsernameDialog()
	{
		super(MessageAdministration.FORGOT_USERNAME, 480, 160, true, Buttons.OK_CANCEL);
		Grid grid = new BaseGrid(2);
		grid.add(new BaseLabel(EMAIL_ADDRESS));
		grid.add(_email);
		setContent(grid);
	}

	/**
	 * Mails the user names of the address, or shows that no user has it.
	 */
	@Override
	public void doOK()
	{
		String email = _email.getText() == null ? "" : _email.getText().trim();
		// A blank address skips the query and yields an empty list, which takes the not-found
		// branch below.
		List<ApplicationUser> users = StringUtil.isEmptyString(email) ? List.of() : ApplicationUser.select()
				.where(new Expression(ApplicationUser.contact().email(), Operator.EQUAL_TO_IGNORE_CASE, email)).orderBy(ApplicationUser.USERNAME).execute();
		if (users.isEmpty())
		{
			new MessageDialog(MessageAdministration.FORGOT_USERNAME, MessageAdministration.EMAIL_ADDRESS_NOT_FOUND_IN_RECORDS, Buttons.OK).setVisible(true);
			return;
		}
		StringBuilder body = new StringBuilder();
		for (ApplicationUser user : users)
		{
			ApplicationAccount account = user.getDefaultApplicationAccount();
			String organization = account == null || account.getCompanyName() == null ? "" : account.getCompanyName();
			String text = ForgotPasswordDialog.translate(MessageAdministration.FORGOT_USERNAME_BODY_TEXT, user, user.getUsername(), organization);
			// Paragraphs are joined by a blank line, and the first gets no separator while the
			// builder is still empty: two users give "A\n\nB". fillTokens then fills the user's
			// own tokens in each paragraph.
			body.append(body.length() == 0 ? "" : "\n\n").append(MailUtil.fillTokens(text.replace(ORGANIZATION_TOKEN, organization), user));
		}
		try
		{
			// The list is non-empty here, so the first user by user name supplies the account
			// whose subject text is used.
			MailUtil.send(email, ForgotPasswordDialog.translate(MessageAdministration.FORGOT_USERNAME, users.get(0)), body.toString());
		}
		catch (RMException e)
		{
			new MessageDialog(MessageAdministration.FORGOT_USERNAME, e.getReason(), Buttons.OK).setVisible(true);
			return;
		}
		// The dialog closes only after the mail went out, so a failed send keeps the address in
		// the field for another try.
		super.doOK();
		new MessageDialog(MessageAdministration.FORGOT_USERNAME, MessageAdministration.YOUR_USER_NAME_HAS_BEEN_SENT_IF_NO_EMAIL_CHECK_OR_CALL,
				Buttons.OK).setVisible(true);
	}
}
