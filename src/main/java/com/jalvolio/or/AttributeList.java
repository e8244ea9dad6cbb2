package com.jalvolio.or;

import java.util.List;

/**
 * The values an attribute query selects.
 */
public interface AttributeList<T> extends List<T>
{
}
