package com.jalvolio.search;

import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.Persistent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * What to search for, in which types, and which page of the results to return.
 */
public class SearchCriteria implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String _queryString;
	private SearchField _field = SearchField.CONTENTS;
	private BusinessObjectDefinition<? extends Persistent> _showType;
	private List<BusinessObjectDefinition<? extends Persistent>> _types = new ArrayList<BusinessObjectDefinition<? extends Persistent>>();
	private boolean _fuzzy;
	private int _startWith;
	private int _noOfResultsShow = 20;
	private boolean _enterpriseSearch;

	public String getQueryString()
	{
		return _queryString;
	}

	public void setQueryString(String queryString)
	{
		_queryString = queryString;
	}

	public SearchField getField()
	{
		return _field;
	}

	public void setField(SearchField field)
	{
		_field = field;
	}

	/**
	 * @return the type whose results are returned; null for all types
	 */
	public BusinessObjectDefinition<? extends Persistent> getShowType()
	{
		return _showType;
	}

	public void setShowType(BusinessObjectDefinition<? extends Persistent> showType)
	{
		_showType = showType;
	}

	/**
	 * @return the types counted, in the order their results come
	 */
	public List<BusinessObjectDefinition<? extends Persistent>> getTypes()
	{
		return _types;
	}

	public void setTypes(List<BusinessObjectDefinition<? extends Persistent>> types)
	{
		_types = new ArrayList<BusinessObjectDefinition<? extends Persistent>>(types);
	}

	/**
	 * @return true when each word may match anywhere, false when the text must match as typed
	 */
	public boolean isFuzzy()
	{
		return _fuzzy;
	}

	public void setFuzzy(boolean fuzzy)
	{
		_fuzzy = fuzzy;
	}

	/**
	 * @return the index of the first result returned, from 0
	 */
	public int getStartWith()
	{
		return _startWith;
	}

	public void setStartWith(int startWith)
	{
		_startWith = startWith;
	}

	public int getNoOfResultsShow()
	{
		return _noOfResultsShow;
	}

	public void setNoOfResultsShow(int noOfResultsShow)
	{
		_noOfResultsShow = noOfResultsShow;
	}

	/**
	 * @return true to count the matches in every type; false to search only the type shown
	 * 		(when one is chosen)
	 */
	public boolean isEnterpriseSearch()
	{
		return _enterpriseSearch;
	}

	public void setEnterpriseSearch(boolean enterpriseSearch)
	{
		_enterpriseSearch = enterpriseSearch;
	}
}
