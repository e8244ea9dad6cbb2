package com.jalvolio.config.component;

/**
 * Told when an ImplementationControl has compiled a new implementation.
 */
public interface ImplementationListener
{
	void implementationChanged();
}
