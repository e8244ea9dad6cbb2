/*
 * Exercises PersistenceService on the real database through City, State, Contact, Language and
 * LanguagePhrase. It covers saving, loading by key, path queries, ordering, logical deletes,
 * counting, grouping and thresholds. Each test tags its rows with _marker, so its queries see only
 * its own rows. The AddedRows rule deletes the rows a test added, and close() drops the service
 * instance afterwards. Tests also call closeInstance between steps, so each later load runs on a
 * fresh instance and shows what was stored.
 */
package com.jalvolio.or;

import com.jalvolio.i18n.Language;
import com.jalvolio.i18n.LanguagePhrase;
import com.jalvolio.model.City;
import com.jalvolio.model.Contact;
import com.jalvolio.model.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;

/**
 * Stores and queries business objects on the real database.
 */
public class PersistenceServiceTest
{
	/**
	 * The tables are listed in the order AddedRows needs: LANGUAGE_PHRASE before LANGUAGE and CITY
	 * before STATE, so each row is deleted before the row it refers to.
	 */
	@Rule
	public final AddedRows _addedRows = new AddedRows("CONTACT", "LANGUAGE_PHRASE", "LANGUAGE", "CITY", "STATE");

	/**
	 * The nanoTime suffix keeps names and types unique to this test run.
	 */
	private final String _marker = "T" + System.nanoTime();

	@After
	public void close()
	{
		PersistenceService.closeInstance();
	}

	@Test
	public void storesLoadsUpdatesAndDeletesThroughPaths() throws Exception
	{
		State state = State.DEFINITION.newInstance();
		state.setName("Ohio " + _marker);
		City city = City.DEFINITION.newInstance();
		city.setName("Akron");
		city.setState(state);
		// Committing the city also saves the new state it refers to, which is why both the id and
		// state.isSaved() are checked.
		city.commit();
		Long id = city.getId();
		assertTrue(id != null && state.isSaved());

		PersistenceService.closeInstance();
		City loaded = City.findByKey(id);
		// The state's name is read through the path City.state().name() on the loaded city.
		assertEquals("Ohio " + _marker, loaded.getValue(City.state().name()));
		// The query filters on a path into the referenced state, and it must return the same city
		// that was loaded by key.
		List<City> byPath = City.select().where(City.state().name().isEqualTo("Ohio " + _marker)).execute();
		assertEquals(Arrays.asList(loaded), byPath);

		loaded.setName("Dayton");
		loaded.commit();
		PersistenceService.closeInstance();
		assertEquals("Dayton", City.findByKey(id).getName());

		// delete(true) followed by commit removes the row completely, so findByKey must throw
		// NoSuchObjectException. The delete(false) case below leaves the row in place.
		City.findByKey(id).delete(true);
		PersistenceService.getInstance().commit();
		PersistenceService.closeInstance();
		try
		{
			City.findByKey(id);
			fail("deleted city found");
		}
		catch (NoSuchObjectException e)
		{
			// expected
		}
	}

	@Test
	public void selectsContactsWithRemoteTableInOrderWithoutLogicalDeletes() throws Exception
	{
		Contact bAnn = contact("Ann", "Brown", "CRM");
		Contact aZoe = contact("Zoe", "Adams", "CRM");
		Contact aBob = contact("Bob", "Adams", "ERP");
		// Cy has no remote table, so the isNotNull condition leaves him out.
		contact("Cy", "Adams", null);
		Contact deleted = contact("Al", "Adams", "CRM");
		// delete(false) only marks the contact as logically deleted; it can still be found by key.
		deleted.delete(false);
		PersistenceService.getInstance().commit();
		PersistenceService.closeInstance();

		List<OrderBy> order = new ArrayList<OrderBy>();
		order.add(new OrderBy(Contact.LAST_NAME));
		order.add(new OrderBy(Contact.FIRST_NAME));
		// The query is reused: and() adds the marker condition both for the list and for the
		// count.
		ObjectQuery<Contact> query = Contact.select().where(Contact.REMOTE_TABLE.isNotNull()).orderBy(order);
		List<Contact> contacts = query.and(Contact.TYPE.isEqualTo(_marker)).execute();
		// The rows are ordered by last name, then first name: Adams Bob, Adams Zoe, Brown Ann. Cy
		// has no remote table and Al is logically deleted.
		assertEquals(Arrays.asList(aBob, aZoe, bAnn), contacts);
		assertTrue(Contact.findByKey(deleted.getId()).isLogicallyDeleted());

		// Once logical deletes are shown, Al joins Bob, Zoe and Ann, which makes 4 rows.
		query.setShowLogicalDeletes(true);
		assertEquals(4, query.and(Contact.TYPE.isEqualTo(_marker)).execute().size());
		AttributeQuery count = query.and(Contact.TYPE.isEqualTo(_marker)).createCountQuery();
		assertEquals(4, count.execute().get(0));
		// The count query's SQL text must carry its values in the text, with no "?" placeholders.
		assertFalse(PersistenceService.getInstance().getSQL(count).contains("?"));
	}

	@Test
	public void languagePhraseIsFoundByKeyAndThroughItsLanguage() throws Exception
	{
		// "x" plus the last six digits of the marker gives a short language code that is unique to
		// this run.
		String code = "x" + _marker.substring(_marker.length() - 6);
		Language french = Language.DEFINITION.newInstance();
		french.setName("French");
		french.setLanguageCode(code);
		LanguagePhrase phrase = LanguagePhrase.DEFINITION.newInstance();
		phrase.setLanguage(french);
		phrase.setFromPhrase("Cancel");
		phrase.setToPhrase("Annuler");
		// Committing the phrase also saves the new language it refers to.
		phrase.commit();
		PersistenceService.closeInstance();

		LanguagePhrase loaded = LanguagePhrase.findByKey(phrase.getLanguagePhraseId());
		// toDisplay joins the from-phrase and the to-phrase with "=".
		assertEquals("Cancel=Annuler", loaded.toDisplay());
		// The stored language code becomes the language of the loaded Language's locale.
		assertEquals(code, loaded.getLanguage().getLocale().getLanguage());
		assertTrue(loaded.getCreationDate() != null && loaded.getRecordState() == Persistent.RECORD_STATE_ACTIVE);
		List<LanguagePhrase> phrases = LanguagePhrase.select().where(LanguagePhrase.language().languageCode().isEqualTo(code)).execute();
		assertEquals(Arrays.asList(loaded), phrases);
	}

	@Test
	public void groupsRowsAndStopsAtTheThreshold() throws Exception
	{
		contact("Ann", "Brown", null);
		contact("Bob", "Adams", null);
		contact("Cy", "Adams", null);
		PersistenceService.getInstance().commit();
		// The query groups this test's contacts by last name and takes the lowest ID in each
		// group. That gives Adams (Bob and Cy) and Brown (Ann): 2 groups, with 2 rows in the Adams
		// group.
		GroupByQuery query = new GroupByQuery(Contact.DEFINITION, Arrays.asList(Contact.LAST_NAME),
				Arrays.asList(new GroupByAggregate(Contact.ID, AttributeOperator.MIN)));
		query.setWhere(Contact.TYPE.isEqualTo(_marker));
		GroupByList groups = query.executeMaybe();
		assertEquals(2, groups.size());
		// The order of the groups isn't fixed, so the Adams group is picked by its value.
		GroupByResult adams = groups.get(0).getValue(Contact.LAST_NAME).equals("Adams") ? groups.get(0) : groups.get(1);
		assertEquals(2, adams.getCount());
		// A threshold of 1 is below the 2 groups, so executeMaybe must throw
		// PersistenceThresholdException carrying the count 2.
		query.setThreshold(1);
		try
		{
			query.executeMaybe();
			fail("threshold ignored");
		}
		catch (PersistenceThresholdException e)
		{
			assertEquals(2, e.getCount());
		}
	}

	/**
	 * The helper tags the contact with the marker and only calls saveOrUpdate; the callers commit.
	 */
	private Contact contact(String firstName, String lastName, String remoteTable) throws PersistenceException
	{
		Contact contact = Contact.DEFINITION.newInstance();
		contact.setFirstName(firstName);
		contact.setLastName(lastName);
		contact.setRemoteTable(remoteTable);
		contact.setType(_marker);
		PersistenceService.getInstance().saveOrUpdate(contact);
		return contact;
	}
}
