package com.jalvolio.security;

import com.jalvolio.metadata.Attribute;

import java.io.Serializable;

/**
 * Keeps the objects of a definition within the dataset (application account) the user works in.
 */
public interface DatasetSecurityManager extends Serializable
{
	/**
	 * @return the attribute that ties an object to its dataset
	 */
	Attribute getDatasetAttribute();
}
