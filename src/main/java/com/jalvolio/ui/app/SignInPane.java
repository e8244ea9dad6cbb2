/*
 * Builds the sign-in screen as one column: a title, a two-column grid of labels and fields, a
 * sign-in button, a row of two link-style buttons that open the forgotten-password and
 * forgotten-user-name dialogs, and a hidden red error label. The button and the password field's
 * action both call doSignIn. doSignIn asks Application to sign in and, if it is refused, clears
 * the password and shows the error label. getError reads the label's visibility, not its text.
 */
package com.jalvolio.ui.app;

import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.ui.dialog.ForgotPasswordDialog;
import com.jalvolio.ui.dialog.ForgotUsernameDialog;

import nextapp.echo2.app.Border;
import nextapp.echo2.app.Button;
import nextapp.echo2.app.Color;
import nextapp.echo2.app.Column;
import nextapp.echo2.app.ContentPane;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Grid;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.Label;
import nextapp.echo2.app.PasswordField;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.TextField;

/**
 * The sign-in screen: user name and password, and help for a forgotten password or user name. A
 * refused sign-in shows a message and stays.
 */
public class SignInPane extends ContentPane {

	private static final long serialVersionUID = 1L;

	/**
	 * These texts are translated when the constructor runs, so the labels keep the language that
	 * was current when the pane was built.
	 */
	private static final Message SIGN_IN = new Message("Sign In");
	private static final Message USER_NAME = new Message("User Name");
	private static final Message INVALID_USER_NAME_OR_PASSWORD = new Message("Invalid user name or password.");

	private final TextField _username = new TextField();
	private final PasswordField _password = new PasswordField();
	private final Label _error = new Label();

	public SignInPane() {
		Column column = new Column();
		column.setInsets(new Insets(40));
		column.setCellSpacing(new Extent(10));

		Label title = new Label(SIGN_IN.getTranslatedText());
		column.add(title);

		// The four adds fill the two-column grid row by row, label then field, which gives a
		// user-name row and a password row.
		Grid grid = new Grid(2);
		grid.setInsets(new Insets(4));
		grid.add(new Label(USER_NAME.getTranslatedText()));
		grid.add(_username);
		grid.add(new Label(Message.PASSWORD.getTranslatedText()));
		grid.add(_password);
		column.add(grid);

		Button button = new Button(SIGN_IN.getTranslatedText());
		button.setBorder(new Border(1, Color.DARKGRAY, Border.STYLE_OUTSET));
		button.setInsets(new Insets(6, 2));
		button.addActionListener(e -> doSignIn());
		// The password field's own action signs in just as the button does, so the user need not
		// click the button.
		_password.addActionListener(e -> doSignIn());
		column.add(button);

		Row forgot = new Row();
		forgot.setCellSpacing(new Extent(10));
		Button forgotPassword = link(MessageAdministration.FORGOT_PASSWORD);
		forgotPassword.addActionListener(e -> new ForgotPasswordDialog().setVisible(true));
		forgot.add(forgotPassword);
		Button forgotUsername = link(MessageAdministration.FORGOT_USERNAME);
		forgotUsername.addActionListener(e -> new ForgotUsernameDialog().setVisible(true));
		forgot.add(forgotUsername);
		column.add(forgot);

		_error.setForeground(Color.RED);
		// The label stays hidden until a sign-in is refused. No code here hides it again.
		_error.setVisible(false);
		column.add(_error);

		add(column);
	}

	/**
	 * link
	 *
	 * @return a button that looks like a link
	 */
	private static Button link(Message text) {
		Button button = new Button(text.getTranslatedText());
		button.setForeground(Color.BLUE);
		button.setInsets(new Insets(6, 2));
		return button;
	}

	public TextField getUsernameField() {
		return _username;
	}

	public PasswordField getPasswordField() {
		return _password;
	}

	/**
	 * getError
	 *
	 * @return the message of a refused sign-in, or null
	 */
	public String getError() {
		// Visibility decides the result: a label that has text but is hidden counts as no error.
		return _error.isVisible() ? _error.getText() : null;
	}

	/**
	 * doSignIn: signs in with the entered user name and password, or shows why not
	 */
	public void doSignIn() {
		// Only a refusal is handled here. Only the password is cleared, so the user name stays for
		// the next try.
		if (!Application.getInstance().signIn(_username.getText(), _password.getText())) {
			_password.setText("");
			_error.setText(INVALID_USER_NAME_OR_PASSWORD.getTranslatedText());
			_error.setVisible(true);
		}
	}
}
