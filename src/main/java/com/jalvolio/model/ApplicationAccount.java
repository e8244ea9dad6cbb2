package com.jalvolio.model;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.or.expression.Operator;

import java.util.List;

/**
 * A customer company using the application; its id has the form AA-YYYYMMDD-n.
 */
public class ApplicationAccount extends Persistent
{
	public static final BusinessObjectDefinition<ApplicationAccount> DEFINITION = (BusinessObjectDefinition)
			MetadataManager.getInstance().getType(ApplicationAccount.class.getName());

	public static final Attribute ID = DEFINITION.getAttribute("id");
	public static final Attribute COMPANY_NAME = DEFINITION.getAttribute("companyName");
	public static final Attribute DOMAIN_NAME = DEFINITION.getAttribute("domainName");
	public static final Attribute RECORD_STATE = DEFINITION.getAttribute("recordState");

	protected ApplicationAccount()
	{
	}

	public String getId()
	{
		return (String)getValue(ID, false);
	}

	public String getCompanyName()
	{
		return (String)getValue(COMPANY_NAME, false);
	}

	public void setCompanyName(String companyName)
	{
		setValue(COMPANY_NAME, companyName, false);
	}

	public String getDomainName()
	{
		return (String)getValue(DOMAIN_NAME, false);
	}

	public void setDomainName(String domainName)
	{
		setValue(DOMAIN_NAME, domainName, false);
	}

	public Double getRecordState()
	{
		return (Double)getValue(RECORD_STATE, false);
	}

	public void setRecordState(Double recordState)
	{
		setValue(RECORD_STATE, recordState, false);
	}

	public static ObjectQuery<ApplicationAccount> select()
	{
		return new ObjectQuery<ApplicationAccount>(DEFINITION);
	}

	public static AttributeQuery select(Attribute attribute)
	{
		return new AttributeQuery(DEFINITION, attribute);
	}

	/**
	 * @return the object with the key, also when logically deleted
	 */
	public static ApplicationAccount findByKey(String key) throws NoSuchObjectException
	{
		return (ApplicationAccount)DEFINITION.findByKey(key);
	}

	/**
	 * @return the account of the company, or null
	 */
	public static ApplicationAccount findByCompanyName(String companyName)
	{
		List<ApplicationAccount> accounts = select().where(COMPANY_NAME.isEqualTo(companyName)).execute();
		return accounts.isEmpty() ? null : accounts.get(0);
	}

	/**
	 * @return the id of the account whose domain name is the server name (in any case), or null
	 * 		when the host is not a customer domain
	 */
	public static String getApplicationAccountId(String serverName)
	{
		List<ApplicationAccount> accounts = select().where(new Expression(DOMAIN_NAME, Operator.EQUAL_TO_IGNORE_CASE, serverName)).execute();
		return accounts.isEmpty() ? null : accounts.get(0).getId();
	}

	@Override
	public String toDisplay()
	{
		return getCompanyName();
	}
}
