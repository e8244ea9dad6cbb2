package com.jalvolio.report.cache;

import com.jalvolio.or.expression.Expression;
import com.jalvolio.report.ReportDefinition;

import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the results of reports with caching enabled, by report and filter (row-level security
 * included), for the report's cache minutes.
 */
public class ReportCacheManager
{
	private static final ReportCacheManager s_instance = new ReportCacheManager();

	private final Map<String, ReportCache> _caches = new ConcurrentHashMap<String, ReportCache>();

	public static ReportCacheManager getInstance()
	{
		return s_instance;
	}

	/**
	 * @return the results stored for the report and filter within its cache minutes, or null
	 */
	public ReportCache getCache(ReportDefinition report, Expression whereWithRLS)
	{
		String key = key(report, whereWithRLS);
		ReportCache cache = _caches.get(key);
		if ( cache != null && System.currentTimeMillis() - cache.getDate().getTime() > report.getCacheMinutes() * 60000L )
		{
			_caches.remove(key);
			return null;
		}
		return cache;
	}

	/**
	 * Stores the serialized results of the report for the filter.
	 */
	public void putCache(ReportDefinition report, Expression whereWithRLS, InputStream data)
	{
		_caches.put(key(report, whereWithRLS), new ReportCache(data));
	}

	private static String key(ReportDefinition report, Expression where)
	{
		return report.getRef() + "|" + (where == null ? "" : where.toXML());
	}
}
