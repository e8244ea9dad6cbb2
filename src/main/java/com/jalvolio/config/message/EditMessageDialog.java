/*
 * Builds a text area holding the message's translated text and, when an anchor definition is
 * given, a list of its attribute names with an Insert button. On OK it finds or creates the
 * language of the user's locale, then finds or creates the account's phrase for the message's
 * untranslated pattern in that language. It sets the phrase's translation to the edited text,
 * commits it, and resets TextManager before closing. A persistence failure ends OK with an
 * unchecked exception.
 */
package com.jalvolio.config.message;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Language;
import com.jalvolio.i18n.LanguagePhrase;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.TextManager;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.button.BaseButton;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;

import java.util.Date;
import java.util.Locale;

import nextapp.echo2.app.Column;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.SelectField;
import nextapp.echo2.app.TextArea;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.event.ActionListener;

/**
 * Lets an administrator change the text of a configurable message for his account and language.
 * [attribute] tokens of the anchor definition may be inserted; the sender fills them from the
 * object. The text is kept as a phrase of the language, which translation then uses.
 */
public class EditMessageDialog extends BaseDialog
{
	private static final long serialVersionUID = 1L;

	private static final Message INSERT = new Message("Insert");

	private final Message _msg;
	private final TextArea _text = new TextArea();

	public EditMessageDialog(Message label, Message msg, BusinessObjectDefinition<? extends Persistent> anchor)
	{
		super(label, 600, 400, true, Buttons.OK_CANCEL);
		_msg = msg;
		Column column = new Column();
		_text.setText(msg.getTranslatedText());
		_text.setWidth(new Extent(100, Extent.PERCENT));
		_text.setHeight(new Extent(250));
		column.add(_text);
		if ( anchor != null )
		{
			// Only attributes that are not collections are offered, listed by name.
			final SelectField attributes = new SelectField(anchor.getAttributes().stream()
					.filter(a -> !a.isCollection()).map(Attribute::getName).toArray());
			BaseButton insert = new BaseButton(INSERT);
			insert.addActionListener(new ActionListener()
			{
				private static final long serialVersionUID = 1L;

				public void actionPerformed(ActionEvent e)
				{
					// With nothing selected Insert does nothing; otherwise the token is always
					// appended at the end of the text, not at the cursor.
					if ( attributes.getSelectedItem() != null )
						_text.setText(_text.getText() + "[" + attributes.getSelectedItem() + "]");
				}
			});
			Row row = new Row();
			row.add(attributes);
			row.add(insert);
			column.add(row);
		}
		setContent(column);
	}

	/**
	 * Keeps the text as the phrase of the message in the language of the user's locale, for his
	 * account.
	 */
	@Override
	public void doOK()
	{
		Application app = Application.getInstance();
		Locale locale = app.getLocale();
		Language language = null;
		// The last match wins. A language with no country code matches any country, so for locale
		// fr_CA a French language with country null or CA is taken.
		for ( Language l : Language.select().execute() )
		{
			if ( l.getLanguageCode().equals(locale.getLanguage()) && (l.getCountryCode() == null || l.getCountryCode().equals(locale.getCountry())) )
				language = l;
		}
		try
		{
			if ( language == null )
			{
				// The new language gets only a language code, no country code, so later lookups
				// match it for any country of that language.
				language = Language.DEFINITION.newInstance();
				language.setName(locale.getDisplayLanguage(Locale.ENGLISH));
				language.setLanguageCode(locale.getLanguage());
				language.commit();
			}
			LanguagePhrase phrase = null;
			for ( LanguagePhrase p : LanguagePhrase.select().where(LanguagePhrase.FROM_PHRASE.isEqualTo(_msg.getUnTranslatedPattern())
					.and(LanguagePhrase.LANGUAGE.isEqualTo(language))).execute() )
			{
				// Only a phrase owned by the current account is reused; one of another account or
				// with no owner is left as it is, and a new account-owned phrase is made instead.
				if ( p.getOwnerAccount() != null && p.getOwnerAccount().equals(app.getApplicationAccount()) )
					phrase = p;
			}
			if ( phrase == null )
			{
				phrase = LanguagePhrase.DEFINITION.newInstance();
				phrase.setFromPhrase(_msg.getUnTranslatedPattern());
				phrase.setLanguage(language);
				phrase.setOwnerAccount(app.getApplicationAccount());
				phrase.setCreatedBy(app.getApplicationUser());
				phrase.setCreationDate(new Date());
			}
			phrase.setToPhrase(_text.getText());
			phrase.setModificationDate(new Date());
			phrase.commit();
		}
		catch (PersistenceException e)
		{
			// The unchecked exception skips the TextManager reset and super.doOK below, so the
			// dialog does not close.
			throw new RMRuntimeException(e);
		}
		// Runs only after the commit has succeeded.
		TextManager.reset();
		super.doOK();
	}
}
