package com.jalvolio.search;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.jdbc.ResultSet;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MappingType;
import com.jalvolio.metadata.SimpleType;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.util.JDBCUtil;
import com.jalvolio.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Searches the text attributes of the objects of the searched types, ignoring case, within the
 * row-level security that the user's SearchSecurity records hold: a type the user has no record
 * for yields nothing.
 */
public class SearchManager
{
	private static final Message SCORE = new Message("Score: {0}");

	private SearchManager()
	{
	}

	/**
	 * @return the count per type and the page of results the criteria ask for; the results of
	 * 		several types follow each other in the order of the types, each type's by key
	 */
	public static ISearchResults search(SearchCriteria criteria) throws SearchException
	{
		String text = criteria.getQueryString() == null ? "" : criteria.getQueryString().trim();
		if ( text.length() == 0 )
			throw new SearchException(Message.PLEASE_PROVIDE_OBJECT.args("a search criteria."));
		List<String> words = criteria.isFuzzy() ? StringUtil.toList(text.toLowerCase(), " \t") : Collections.singletonList(text.toLowerCase());
		BusinessObjectDefinition<? extends Persistent> showType = criteria.getShowType();
		List<BusinessObjectDefinition<? extends Persistent>> types = criteria.isEnterpriseSearch() || showType == null
			? criteria.getTypes() : Collections.<BusinessObjectDefinition<? extends Persistent>> singletonList(showType);
		Results results = new Results();
		int before = 0;
		try
		{
			for ( BusinessObjectDefinition<? extends Persistent> type : types )
			{
				List<Attribute> fields = getTextAttributes(type);
				ObjectQuery<? extends Persistent> query = createQuery(type, fields, words);
				int count = query == null ? 0 : ((Number)query.createCountQuery().execute().get(0)).intValue();
				results._counts.add(new SearchCount(type, count));
				if ( showType != null && showType != type )
					continue;
				results._total += count;
				int from = Math.max(0, criteria.getStartWith() - before);
				int to = Math.min(count, criteria.getStartWith() + criteria.getNoOfResultsShow() - before);
				before += count;
				if ( from >= to )
					continue;
				query.setPageSize(to);
				ObjectList<? extends Persistent> objects = query.execute();
				for ( Persistent object : objects.subList(Math.min(from, objects.size()), Math.min(to, objects.size())) )
					results._results.add(createResult(object, fields, words));
			}
		}
		catch (RMRuntimeException e)
		{
			throw new SearchException(e);
		}
		return results;
	}

	/**
	 * @return the stored text attributes the user may read: not keys, not hidden ones (passwords)
	 */
	private static List<Attribute> getTextAttributes(BusinessObjectDefinition<? extends Persistent> type)
	{
		List<Attribute> fields = new ArrayList<Attribute>();
		for ( Attribute attribute : type.getAttributes() )
		{
			if ( attribute.getType() == SimpleType.STRING && attribute.getMappingType() == MappingType.COLUMN
				&& !attribute.isPartOfKey() && attribute.getEditAllSetting() != 2 )
				fields.add(attribute);
		}
		return fields;
	}

	/**
	 * @return the objects in which every word is part of some field, within the user's row-level
	 * 		security; null when none can match
	 */
	private static ObjectQuery<? extends Persistent> createQuery(BusinessObjectDefinition<? extends Persistent> type,
		List<Attribute> fields, List<String> words)
	{
		List<SearchSecurity> security = SearchSecurity.select().where(SearchSecurity.USER.isEqualTo(PersistenceService.getInstance().getUser())
			.and(SearchSecurity.ENTITY_TYPE.isEqualTo(type.getClassName()))).execute();
		if ( fields.isEmpty() || security.isEmpty() )
			return null;
		Expression match = null;
		for ( String word : words )
		{
			Expression any = null;
			for ( Attribute field : fields )
				any = any == null ? field.containsIgnoreCase(word) : any.or(field.containsIgnoreCase(word));
			match = match == null ? any : match.and(any);
		}
		String rls = security.get(0).getRls();
		if ( rls != null )
		{
			List<Object> keys = new ArrayList<Object>();
			ResultSet rows = JDBCUtil.executeQuery(rls);
			for ( int i = 0; i < rows.getRowCount(); i++ )
				keys.add(rows.getRow(i).getObject(0));
			match = match.and(type.getKeyAttribute().isContainedIn(keys));
		}
		return type.select().where(match).orderBy(type.getKeyAttribute());
	}

	/**
	 * @return the result of the object: its display text as title, its matching fields and how
	 * 		often the words occur in them as description
	 */
	private static SearchResult createResult(Persistent object, List<Attribute> fields, List<String> words)
	{
		StringBuilder description = new StringBuilder();
		int score = 0;
		for ( Attribute field : fields )
		{
			Object value = object.getValue(field);
			if ( value == null || value.toString().length() == 0 )
				continue;
			String lower = value.toString().toLowerCase();
			for ( String word : words )
				for ( int i = lower.indexOf(word); i >= 0; i = lower.indexOf(word, i + 1) )
					score++;
			description.append(description.length() == 0 ? "" : ", ").append(field.getColumnLabel().getTranslatedText()).append(": ").append(value);
		}
		description.append('\n').append(SCORE.args(score).getTranslatedText());
		BusinessObjectDefinition<? extends Persistent> bod = object.getDefinition();
		return new SearchResult(bod, bod.getName().getTranslatedText() + ": " + object.getIdentifier(), object.toDisplay(), description.toString());
	}

	private static final class Results implements ISearchResults
	{
		private int _total;
		private final List<SearchResult> _results = new ArrayList<SearchResult>();
		private final List<SearchCount> _counts = new ArrayList<SearchCount>();

		@Override
		public int getTotalCount()
		{
			return _total;
		}

		@Override
		public Iterable<SearchResult> getSearchResults()
		{
			return _results;
		}

		@Override
		public Iterable<SearchCount> getSearchCounts()
		{
			return _counts;
		}
	}
}
