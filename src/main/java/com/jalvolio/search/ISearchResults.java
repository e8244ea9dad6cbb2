package com.jalvolio.search;

/**
 * One page of the results of a search, with the number of matches per type.
 */
public interface ISearchResults
{
	/**
	 * @return the matches of the type shown, or of all types when none is chosen
	 */
	int getTotalCount();

	Iterable<SearchResult> getSearchResults();

	/**
	 * @return a count per type searched, zeros included
	 */
	Iterable<SearchCount> getSearchCounts();
}
