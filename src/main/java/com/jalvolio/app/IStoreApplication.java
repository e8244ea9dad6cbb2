package com.jalvolio.app;

/**
 * Marks the Application of a "store" deployment, whose users do not pick business objects for
 * workflows from the full list.
 */
public interface IStoreApplication
{
}
