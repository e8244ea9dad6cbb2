package com.jalvolio.ui.dialog;

import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.i18n.TextManager;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.personalization.UserPreferences;
import com.jalvolio.security.SecurityPolicyHelper;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.misc.BaseGrid;
import com.jalvolio.ui.misc.BaseLabel;
import com.jalvolio.ui.misc.BaseTextField;
import com.jalvolio.util.MailUtil;
import com.jalvolio.util.StringUtil;

import java.util.Date;

import nextapp.echo2.app.Grid;
import nextapp.echo2.app.Label;

/**
 * Forgot Password? on the sign-in: takes a user name, asks that user's security question, and on
 * the right answer gives him a new password (to be changed at the next sign-in), mailed with the
 * Forgot Password subject and body of the application settings.
 */
public class ForgotPasswordDialog extends BaseDialog
{
	private static final long serialVersionUID = 1L;

	private static final Message USER_NAME = new Message("User Name");

	private final BaseTextField _username = new BaseTextField();
	private final Label _question = new Label();
	private final BaseTextField _answer = new BaseTextField();
	private final Grid _grid = new BaseGrid(2);
	private ApplicationUser _user;

	public ForgotPasswordDialog()
	{
		super(MessageAdministration.FORGOT_PASSWORD, 480, 200, true, Buttons.OK_CANCEL);
		_grid.add(new BaseLabel(USER_NAME));
		_grid.add(_username);
		setContent(_grid);
	}

	/**
	 * First finds the user and shows his question; then checks the answer and resets the
	 * password. A refusal shows why and leaves the dialog open.
	 */
	@Override
	public void doOK()
	{
		if (_user == null)
		{
			ApplicationUser user = StringUtil.isEmptyString(_username.getText()) ? null
					: ApplicationUser.findByUsername(_username.getText().trim(), false, true);
			if (user == null)
			{
				refuse(MessageAdministration.THERE_IS_NO_USER_IN_THE_SYSTEM_THAT_MATCHES_THE_INFORMATION_PROVIDED);
				return;
			}
			String question = UserPreferences.getInstance(user).getString(ApplicationUser.SECURITY_QUESTION);
			if (StringUtil.isEmptyString(question) || StringUtil.isEmptyString(getAnswer(user)))
			{
				refuse(MessageAdministration.NO_SECURITY_QUESTION_OR_ANSWER_HAS_BEEN_PROVIDED);
				return;
			}
			_user = user;
			_username.setEnabled(false);
			_question.setText(new Message(question).getTranslatedText());
			_grid.add(new BaseLabel(MessageAdministration.SECURITY_QUESTION));
			_grid.add(_question);
			_grid.add(new BaseLabel(MessageAdministration.PLEASE_SELECT_A_SECURITY_ANSWER));
			_grid.add(_answer);
			Application.getInstance().setFocusedComponent(_answer);
			return;
		}
		if (_answer.getText() == null || !_answer.getText().trim().equalsIgnoreCase(getAnswer(_user).trim()))
		{
			refuse(MessageAdministration.USERNAME_OR_SECURITY_ANSWER_INCORRECT);
			return;
		}
		try
		{
			String password = new SecurityPolicyHelper().generatePassword(_user.getUsername());
			MailUtil.send(_user.getContact() == null ? null : _user.getContact().getEmail(),
					translate(MessageAdministration.FORGOT_PASSWORD, _user),
					MailUtil.fillTokens(translate(MessageAdministration.FORGOT_PASSWORD_BODY, _user, password), _user));
			_user.setPassword(SecurityPolicyHelper.hashPassword(_user.getUsername(), password));
			_user.setExpirationDate(new Date());
			_user.commit();
		}
		catch (RMException e)
		{
			new MessageDialog(MessageAdministration.FORGOT_PASSWORD, e.getReason(), Buttons.OK).setVisible(true);
			return;
		}
		super.doOK();
		new MessageDialog(MessageAdministration.FORGOT_PASSWORD, MessageAdministration.YOUR_PASSWORD_HAS_BEEN_RESET_IF_NO_EMAIL_CALL,
				Buttons.OK).setVisible(true);
	}

	private static String getAnswer(ApplicationUser user)
	{
		return UserPreferences.getInstance(user).getString(ApplicationUser.SECURITY_ANSWER);
	}

	private void refuse(Message reason)
	{
		new MessageDialog(MessageAdministration.FORGOT_PASSWORD, reason, Buttons.OK).setVisible(true);
	}

	/**
	 * @return the message as the account the user works in has it (its text as changed in the
	 * 		application settings), in the language of this session, with its slots filled by args
	 */
	static String translate(Message message, ApplicationUser user, Object... args)
	{
		ApplicationAccount account = user.getDefaultApplicationAccount();
		String pattern = TextManager.getInstance(Application.getInstance().getLocale(), account).getText(message.getUnTranslatedPattern());
		return new Message(pattern).args(args).getUnTranslatedText();
	}
}
