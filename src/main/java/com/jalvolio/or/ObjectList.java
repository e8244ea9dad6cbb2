package com.jalvolio.or;

import java.util.List;

/**
 * The business objects a query selects.
 */
public interface ObjectList<T> extends List<T>
{
}
