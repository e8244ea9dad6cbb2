package com.jalvolio.or;

import java.util.ArrayList;

/**
 * The groups a GroupByQuery selects.
 */
public class GroupByList extends ArrayList<GroupByResult>
{
}
