package com.obvezo.framework.common.data;

/**
 * Stand-in for the host program's API: the data model that the host hands to dataModelUpdated.
 */
public interface DataModel {
}
