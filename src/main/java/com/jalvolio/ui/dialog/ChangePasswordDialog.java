/*
 * Shows a dialog where a user changes their password and, if their security question or answer
 * preference is blank, also picks a question and gives an answer. The constructor builds a column
 * with an optional expiry notice, the password rules taken from ApplicationProperties, a
 * two-column grid of labelled inputs, and a button row. Pressing Enter in a password field or
 * clicking the change button runs doOK. doOK validates the input, passes this dialog to
 * Application.changePassword, records and commits a FieldTracking entry, then stores the question
 * and answer. The _needSecurityQA flag is set once in the constructor and read again in doOK, so
 * both agree on whether the question controls exist.
 */
package com.jalvolio.ui.dialog;

import com.jalvolio.config.ApplicationProperties;
import com.jalvolio.exception.SecurityPolicyException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.log.Logger;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.FieldTracking;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.personalization.UserPreferences;
import com.jalvolio.security.PersonalGroup;
import com.jalvolio.security.SecurityPolicyHelper;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.button.BaseButton;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.misc.BaseFont;
import com.jalvolio.ui.misc.BaseGrid;
import com.jalvolio.ui.misc.BaseLabel;
import com.jalvolio.ui.misc.BasePasswordField;
import com.jalvolio.ui.misc.BaseTextField;
import com.jalvolio.ui.servlet.RequestContext;
import com.jalvolio.util.ResourcePath;
import com.jalvolio.util.StringUtil;

import nextapp.echo2.app.Column;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Font;
import nextapp.echo2.app.Grid;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.PasswordField;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.layout.ColumnLayoutData;
import nextapp.echo2.app.layout.GridLayoutData;
import nextapp.echo2.app.layout.RowLayoutData;

public class ChangePasswordDialog extends BaseDialog implements BaseActionListener {

	private static final Logger s_log = Logger.getLogger(ChangePasswordDialog.class.getName());
	private PasswordField _currentPassword;
	private PasswordField _newPassword;
	private PasswordField _confirmPassword;

	private SelectControl _securityQuestion;
	private BaseTextField _securityAnswer;
	
	private ApplicationUser _user = null;
	
	/**
	 * When true, the constructor shows the expiry notice and leaves out the cancel button, so the
	 * change button is the only way out of the dialog.
	 */
	private boolean _passwordExpired = false;
	
	/**
	 * Set only in the constructor. While false, _securityQuestion and _securityAnswer stay null,
	 * so any code that reads them must check this flag first.
	 */
	private boolean _needSecurityQA = false;
	
	public ChangePasswordDialog(ApplicationUser user, Message title, boolean passwordExpired) {
		// Buttons.NONE is passed because the constructor builds its own change and cancel buttons
		// further down.
		super(title, 500, 300, true, Buttons.NONE);
		_user = user;
		_passwordExpired = passwordExpired;

		// Closing from the title bar is turned off, so the dialog ends only through its own
		// buttons.
		setClosable(false);
		setMaximizable(false);
		setMinimizable(false);
		setOkButtonLabel(Message.CHANGE_PASSWORD);
		
		setPositionX(null);
		setPositionY(null);

		// The grid has two columns, so each renderLabel call followed by one input fills a row.
		// Labels and inputs must be added in that alternating order or the rows shift.
		Grid grid = new BaseGrid(2);
		Column col = new Column();
		ColumnLayoutData cld=null;
		
		Font passwordMsgFont = new nextapp.echo2.app.Font(BaseFont.TYPEFACE_DEFAULT, nextapp.echo2.app.Font.PLAIN, new Extent(9));

		if(_passwordExpired) {
			BaseLabel passwordExpiredMsg = new BaseLabel(Message.YOUR_PASSWORD_HAS_EXPIRED_AND_NEEDS_TO_BE_CHANGED);
	        passwordExpiredMsg.setFont(passwordMsgFont);
	        cld = new ColumnLayoutData();
			cld.setInsets(new Insets(0, 15, 0, 0));
			cld.setAlignment(BaseAlignment.WEST);
	        passwordExpiredMsg.setLayoutData(cld);
	        col.add(passwordExpiredMsg);
		}

		
		// The rule text always starts with the minimum length, and each nonzero minimum adds one
		// more line. For example, a minimum of 2 special characters with the other minimums at 0
		// gives two lines: the length rule and the special-character rule.
		Message message = Message.PASSWORD_MUST_BE_AT_LEAST_OBJECTS.args(ApplicationProperties.getPasswordMinimumLength());
		if(ApplicationProperties.getMinimumNumberOfSpecialCharsInPassword() != 0)
			message = message.append("\n" + MessageAdministration.PASSWORD_MUST_CONTAIN_MINIMUM_SPECIAL_CHARACTERS_OBJECTS.args(ApplicationProperties.getMinimumNumberOfSpecialCharsInPassword()));
		if(ApplicationProperties.getMinimumNumberOfNumericCharsInPassword() != 0)
			message = message.append("\n" + MessageAdministration.PASSWORD_MUST_CONTAIN_MINIMUM_NUMERIC_CHARACTER_OBJECTS.args(ApplicationProperties.getMinimumNumberOfNumericCharsInPassword()));
		if(ApplicationProperties.getMinimumNumberOfUpperCaseCharsInPassword() != 0)
			message = message.append("\n" + MessageAdministration.PASSWORD_MUST_CONTAIN_MINIMUM_UPPER_CASE_OBJECTS.args(ApplicationProperties.getMinimumNumberOfUpperCaseCharsInPassword()));
		if(ApplicationProperties.getMinimumNumberOfLowerCaseCharsInPassword() != 0)
			message = message.append("\n" + MessageAdministration.PASSWORD_MUST_CONTAIN_MINIMUM_LOWER_CASE_OBJECTS.args(ApplicationProperties.getMinimumNumberOfLowerCaseCharsInPassword()));
				
		// Line wrap is on because the rule text can span several lines.
		BaseLabel passwordExpiredMsg = new BaseLabel(message);
        passwordExpiredMsg.setFont(passwordMsgFont);
        passwordExpiredMsg.setLineWrap(true);
        cld = new ColumnLayoutData();
		cld.setInsets(new Insets(0, 15, 0, 0));
		cld.setAlignment(BaseAlignment.WEST);
        passwordExpiredMsg.setLayoutData(cld);
        col.add(passwordExpiredMsg);

		renderLabel(grid, Message.CURRENT_PASSWORD);
		_currentPassword = renderPasswordField( grid);

		renderLabel(grid, Message.NEW_PASSWORD);
		_newPassword = renderPasswordField( grid);

		renderLabel(grid, Message.CONFIRM_PASSWORD);
		_confirmPassword = renderPasswordField( grid);

        
        //do we need to somehow get password question?
        if(_user.isSecurityQuestionAndAnswerApplicable()) {
        	//see if password question and answer are missing
        	UserPreferences userPref = UserPreferences.getInstance(_user);
        	 String securityQuestion = userPref.getString(ApplicationUser.SECURITY_QUESTION);
        	 String securityAnswer = userPref.getString(ApplicationUser.SECURITY_ANSWER);
        	 // A blank question or a blank answer is enough to ask for both, and doOK later writes
        	 // both values together.
        	 if(StringUtil.isEmptyString(securityQuestion) || StringUtil.isEmptyString(securityAnswer)) {
        		 _needSecurityQA = true;
        	 } 
           
        }
        if(_needSecurityQA){
        	renderLabel(grid, MessageAdministration.PLEASE_SELECT_A_SECURITY_QUESTION.append(":"));

            _securityQuestion = new SelectControl();
            GridLayoutData gld =new GridLayoutData();
        	gld.setAlignment(BaseAlignment.WEST);
        	gld.setInsets(new Insets(10, 5, 0, 0));
        	_securityQuestion.setLayoutData(gld);

            // Each option pairs the untranslated text of a question message with the message
            // itself.
            _securityQuestion.addOption(MessageAdministration.SECURITY_QUESTION_OPTION_1.getUnTranslatedText(), MessageAdministration.SECURITY_QUESTION_OPTION_1);
            _securityQuestion.addOption(MessageAdministration.SECURITY_QUESTION_OPTION_2.getUnTranslatedText(), MessageAdministration.SECURITY_QUESTION_OPTION_2);
            _securityQuestion.addOption(MessageAdministration.SECURITY_QUESTION_OPTION_3.getUnTranslatedText(), MessageAdministration.SECURITY_QUESTION_OPTION_3);
            _securityQuestion.addOption(MessageAdministration.SECURITY_QUESTION_OPTION_4.getUnTranslatedText(), MessageAdministration.SECURITY_QUESTION_OPTION_4);
            _securityQuestion.addOption(MessageAdministration.SECURITY_QUESTION_OPTION_5.getUnTranslatedText(), MessageAdministration.SECURITY_QUESTION_OPTION_5);
            
      
            _securityQuestion.setRenderId("password");
            _securityQuestion.setRequired(true);
            // No empty entry is offered in the list, so the user can only choose one of the five
            // questions.
            _securityQuestion.setDisplayNullOption(false);
            _securityQuestion.setMode(FormMode.EDIT);
            grid.add( _securityQuestion);
            
            
            renderLabel(grid, MessageAdministration.PLEASE_SELECT_A_SECURITY_ANSWER.append(":"));
            _securityAnswer = new BaseTextField();
            _securityAnswer.setRenderId("username");
            _securityAnswer.setWidth(new Extent(100, Extent.PERCENT));
            gld = new GridLayoutData();
            gld.setAlignment(BaseAlignment.WEST);
            gld.setInsets(new Insets(10, 5, 5, 0));
            _securityAnswer.setLayoutData(gld);

            grid.add(_securityAnswer);
            
        			
        }
        
		cld = new ColumnLayoutData();
		cld.setAlignment(BaseAlignment.NORTH);
		
		RequestContext context = RequestContext.getInstance();
		// Internet Explorer gets a top inset and an explicit full width for the grid, while other
		// browsers get only the left inset.
		if(context != null && context.isInternetExplorer()) {
			cld.setInsets(new Insets(5, 10, 0, 0));
			grid.setWidth(new Extent(100, Extent.PERCENT));
		} else
			cld.setInsets(new Insets(0, 10, 0, 0));
		
		grid.setLayoutData(cld);
		
		// The first column, which holds the labels, gets 20 percent of the grid width.
		grid.setColumnWidth(0, new Extent(20, Extent.PERCENT));
    	col.add(grid);

		BaseButton login = new BaseButton(Message.CHANGE_PASSWORD);
		// Clicking this button runs the same doOK path as pressing Enter in a password field.
		login.addActionListener(new BaseActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				doOK();
			}
		});
		
		login.setIcon(BaseImage.getImage(ResourcePath.IMAGE_ICON, "ok"));

		RowLayoutData rld = new RowLayoutData();
		rld.setInsets(new Insets(5, 0, 0, 0));
		login.setLayoutData(rld);

		BaseButton cancel = new BaseButton(Message.CANCEL);

		// Cancel closes the dialog without validating or saving anything.
		cancel.addActionListener(new BaseActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				close();
			}
		});

		cancel.setIcon(BaseImage.getImage(ResourcePath.IMAGE_ICON, "cancel"));
		cancel.setLayoutData(rld);

		Row row = new Row();
		row.add(login);
		// An expired password can't be skipped, so the cancel button is added only when the
		// password has not expired.
		if (!_passwordExpired)
			row.add(cancel);
		cld = new ColumnLayoutData();
		cld.setInsets(new Insets(0, 15, 10, 0));
		cld.setAlignment(BaseAlignment.SOUTHEAST);
		row.setLayoutData(cld);
        col.add(row);
        setContent(col);
        setClosable(false);
        setResizable(false);
	}

	/**
	 * Adds one bold, non-wrapping label cell to the grid. It must come just before the input it
	 * labels.
	 */
	private void renderLabel(Grid grid, com.jalvolio.i18n.Message label) {
		
		BaseLabel currentPasswordLabel = new BaseLabel(label);
		currentPasswordLabel.setLineWrap(false);
        currentPasswordLabel.setFont(BaseFont.LABEL_BOLD);
        GridLayoutData gld =new GridLayoutData();
    	gld.setAlignment(BaseAlignment.WEST);
    	gld.setInsets(new Insets(0, 5, 0, 0));
    	currentPasswordLabel.setLayoutData(gld);
    	grid.add(currentPasswordLabel);		
	}

	/**
	 * Adds a full-width password input to the grid and registers this dialog as its action
	 * listener, so pressing Enter reaches actionPerformed. The field is returned so the
	 * constructor can keep it for doOK and the getters.
	 */
	private PasswordField renderPasswordField(Grid grid) {
		GridLayoutData gld;
		PasswordField passwordField = new BasePasswordField();
		passwordField.setRenderId("password");
		passwordField.addActionListener(this);
		passwordField.setWidth(new Extent(100, Extent.PERCENT));
		gld = new GridLayoutData();
		gld.setAlignment(BaseAlignment.WEST);
		gld.setInsets(new Insets(10, 5, 5, 0));
		passwordField.setLayoutData(gld);
		grid.add(passwordField);
		return passwordField;
	}

    /**
     * Fired by Enter in any of the three password fields, and forwarded to the same handler as the
     * change button.
     */
    public void actionPerformed(ActionEvent arg0) {
        doOK();
    }
	
	/**
	 * Runs in three stages. Each failure shows a dialog and stops: first policy validation, then
	 * the security question and answer check, then the password change. Nothing is saved unless
	 * validation and the question check both pass.
	 */
	@Override
	public void doOK() {
		
		
		SecurityPolicyHelper securityPolicyHelper = new SecurityPolicyHelper();
		try {
			// SecurityPolicyHelper checks the current, new and confirm texts against the user and
			// the policy. When they fail, the exception's reason is shown and nothing is changed.
			securityPolicyHelper.validateChangePassword(_user,
					_currentPassword.getText(), 
					_newPassword.getText(),
					_confirmPassword.getText());
		}catch(SecurityPolicyException e) {
			new MessageDialog(Message.ERROR, e.getReason(), Buttons.OK).setVisible(true);
        	return;
		}
		
		if(_needSecurityQA) {
		
			MessageDialog messageDialog = null;
			// The question is checked before the answer, so when both are missing only the
			// question error appears. An answer made only of spaces counts as missing.
			if(_securityQuestion.getValue() == null || _securityQuestion.getValue().equals(Message.NONE)) {
				messageDialog = new MessageDialog(Message.ERROR, MessageAdministration.PLEASE_SELECT_A_SECURITY_QUESTION, Buttons.OK);
			} else if(_securityAnswer.getText() == null || _securityAnswer.getText().trim().length() == 0) {
				messageDialog = new MessageDialog(Message.ERROR, MessageAdministration.PLEASE_PROVIDE_A_SECURITY_ANSWER, Buttons.OK);
			}
			if(messageDialog != null) {
				messageDialog.setVisible(true);
	        	return;
			}
		}
		try {
			// The dialog itself is handed over, and its public getters expose the entered
			// passwords and the user.
			Application.getInstance().changePassword(this);
			// An update tracking entry is recorded against ApplicationUser.PASSWORD and committed
			// right after the change.
			FieldTracking tracking = FieldTracking.createTrackingForUpdate(_user, ApplicationUser.PASSWORD, null, null, MessageAdministration.USER_HAS_CHANGED_THE_PASSWORD);
			PersistenceService ps = PersistenceService.getInstance();
			ps.saveOrUpdate(tracking);
			ps.commit();
		} catch (Throwable e) {
			s_log.error(e);
			new ErrorDialog(e).setVisible(true);
			return;
		}
		
		// This block runs only when the password change above succeeded.
		if(_needSecurityQA) {
			// This block has its own try. A failure here is logged and shown but does not undo the
			// password change, which has already been committed.
			try {
				UserPreferences up = UserPreferences.getInstance(_user);
				PersonalGroup pg = PersonalGroup.getInstance(_user, true);
				pg.setValue(up, ApplicationUser.SECURITY_QUESTION, _securityQuestion.getValue());
				pg.setValue(up, ApplicationUser.SECURITY_ANSWER, _securityAnswer.getText());
				pg.commit();
			} catch (Throwable e) {
				s_log.error(e);
				new ErrorDialog(e).setVisible(true);
			}
		}
	}

	
	/**
	 * Returns the field's current text each time it is called, not a copy taken when the dialog
	 * was submitted.
	 */
	public String getNewPassword() {
		return _newPassword.getText();
	}

	public String getCurrentPassword() {
		return _currentPassword.getText();
	}

	public boolean isPasswordExpired() {
		return _passwordExpired;
	}

	public ApplicationUser getUser() {
		return _user;
	}
}
