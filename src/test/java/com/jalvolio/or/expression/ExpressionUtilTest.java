/*
 * Tests Expression parsed from stored XML, Operator lookups, and the includes and excludes
 * expressions of ExpressionUtil, running the expressions as State and Contact queries on the real
 * database. Rows carry _marker, so each query is limited to the test's own rows. AddedRows removes
 * the CONTACT, CITY and STATE rows a test added, and close() drops the PersistenceService
 * instance. The state() and contact() helpers only save, and the tests commit before they query.
 */
package com.jalvolio.or.expression;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.City;
import com.jalvolio.model.Contact;
import com.jalvolio.model.State;
import com.jalvolio.or.AddedRows;
import com.jalvolio.or.AttributeOperator;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.util.ObjectUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;

/**
 * Expressions parsed from stored XML and built for lists of objects, run on the real database.
 */
public class ExpressionUtilTest
{
	@Rule
	public final AddedRows _addedRows = new AddedRows("CONTACT", "CITY", "STATE");

	private final String _marker = "T" + System.nanoTime();

	@After
	public void close()
	{
		PersistenceService.closeInstance();
	}

	@Test
	public void storedXmlSelectsTheRightRowsThroughACollection() throws Exception
	{
		State ohio = state("Ohio", "Akron", "Toledo");
		State texas = state("Texas", "Dallas");
		PersistenceService.getInstance().commit();

		// In the XML, <x> holds a left side <l>, an operator <o> given by its description, and a
		// right side <r>; either side may be a nested <x>. This one reads: (cities.name is equal
		// to Akron) AND (name ends with the marker).
		String xml = "<x><l><x><l>cities.name</l><o>is equal to</o><r>Akron</r></x></l><o>AND</o>"
				+ "<r><x><l>name</l><o>ends with</o><r>" + _marker + "</r></x></r></x>";
		Expression any = Expression.fromXML(State.DEFINITION, xml);
		// Because cities is a collection, "is equal to" on cities.name is parsed as ANY_EQUAL_TO,
		// which matches Ohio through Akron.
		assertSame(Operator.ANY_EQUAL_TO, ((Expression)any.getLeft()).getOperator());
		assertEquals(Arrays.asList(ohio), State.select().where(any).execute());
		// Writing the expression to XML and parsing it back must give an equal expression.
		assertEquals(any, Expression.fromXML(State.DEFINITION, any.toXML()));
		Expression copy = (Expression)ObjectUtil.deepCloneUsingSerialization(any);
		// The copy made by serialization must still point at the same State.CITIES instance.
		assertSame(State.CITIES, ((AttributePath)((Expression)copy.getLeft()).getLeft()).getSteps().get(0));

		// "None are equal to Akron" leaves only Texas, whose one city is Dallas.
		Expression none = Expression.fromXML(State.DEFINITION, xml.replace("is equal to", "none are equal to"));
		assertEquals(Arrays.asList(texas), State.select().where(none).execute());
		// "None does not contain o" keeps the states where every city contains an "o". Ohio
		// qualifies with Akron and Toledo, while Texas is left out because Dallas has no "o".
		Expression noneNot = Expression.fromXML(State.DEFINITION, xml.replace("is equal to</o><r>Akron", "none does not contain the text</o><r>o"));
		assertEquals(Arrays.asList(ohio), State.select().where(noneNot).execute());
		// This path counts a state's cities. More than 1 matches Ohio (2 cities) but not Texas (1
		// city), and the name condition keeps the query to this test's Ohio.
		AttributePath cityCount = new AttributePath(new AttributePath(null, State.CITIES), AttributeOperator.COUNT);
		Expression count = new Expression(cityCount, Operator.GREATER_THAN, 1);
		assertEquals(Arrays.asList(ohio), State.select().where(count.and(State.NAME.startsWith("Ohio " + _marker))).execute());
	}

	@Test
	public void badXmlIsRefused()
	{
		// The cases are a missing right side, an unknown attribute, an unknown operator, text for
		// the numeric id, and unfinished XML; each one must throw InvalidExpressionException.
		for ( String xml : new String[] { "<x><l>name</l><o>is equal to</o></x>", "<x><l>nosuch</l><o>is equal to</o><r>a</r></x>",
				"<x><l>name</l><o>is sort of</o><r>a</r></x>", "<x><l>id</l><o>is equal to</o><r>abc</r></x>", "<x><l>name</l>" } )
		{
			try
			{
				Expression.fromXML(City.DEFINITION, xml);
				fail("accepted " + xml);
			}
			catch (InvalidExpressionException e)
			{
				// expected
			}
		}
	}

	@Test
	public void includesAndExcludesSelectExactlyTheObjectsAndTheOthers() throws Exception
	{
		Contact a = contact("a");
		Contact b = contact("b");
		Contact c = contact("c");
		PersistenceService.getInstance().commit();
		Expression mine = Contact.TYPE.isEqualTo(_marker);

		Expression includes = ExpressionUtil.createIncludesExpression(Arrays.asList(a, c));
		// The results are compared as sets because the query gives no order.
		assertEquals(new HashSet<Contact>(Arrays.asList(a, c)), new HashSet<Contact>(Contact.select().where(mine.and(includes)).execute()));
		// After an XML round trip, the includes expression must still select the same 2 contacts.
		Expression stored = Expression.fromXML(Contact.DEFINITION, includes.toXML());
		assertEquals(2, Contact.select().where(mine.and(stored)).execute().size());
		// The excludes expression selects the marker's other contacts, leaving only b.
		List<Contact> others = Contact.select().where(mine.and(ExpressionUtil.createExcludesExpression(Arrays.asList(a, c)))).execute();
		assertEquals(Arrays.asList(b), others);
		// An empty list gives null instead of an expression.
		assertEquals(null, ExpressionUtil.createIncludesExpression(Arrays.asList()));
	}

	@Test
	public void operatorsAreFoundByDescriptionAndMappedForCollections() throws Exception
	{
		// decode finds an operator by its description text, and the case must match exactly, as
		// the next check shows.
		assertSame(Operator.NOT_IN, Operator.decode("is not in the set"));
		assertSame(Operator.ANY_STARTS_WITH, Operator.STARTS_WITH.getEquivalentCollectionOperator());
		assertSame(Operator.NOT_EQUAL_TO, Operator.NONE_EQUAL_TO.getEquivalentNonCollectionOperator());
		// A deserialized Operator must be the same constant instance.
		assertSame(Operator.IN, ObjectUtil.deepCloneUsingSerialization(Operator.IN));
		try
		{
			Operator.decode("IS EQUAL TO");
			fail("decode ignored the case");
		}
		catch (RMRuntimeException e)
		{
			// expected
		}
		try
		{
			// NOT_IN has no collection form, so asking for one throws IllegalArgumentException.
			Operator.NOT_IN.getEquivalentCollectionOperator();
			fail("NOT_IN has no collection form");
		}
		catch (IllegalArgumentException e)
		{
			// expected
		}
	}

	/**
	 * Each city is saved before its state, and both are saved with saveOrUpdate only; the caller
	 * commits.
	 */
	private State state(String name, String... cities) throws Exception
	{
		State state = State.DEFINITION.newInstance();
		state.setName(name + " " + _marker);
		for ( String cityName : cities )
		{
			City city = City.DEFINITION.newInstance();
			city.setName(cityName);
			city.setState(state);
			PersistenceService.getInstance().saveOrUpdate(city);
		}
		PersistenceService.getInstance().saveOrUpdate(state);
		return state;
	}

	private Contact contact(String name) throws Exception
	{
		Contact contact = Contact.DEFINITION.newInstance();
		contact.setFirstName(name);
		contact.setType(_marker);
		PersistenceService.getInstance().saveOrUpdate(contact);
		return contact;
	}
}
