package com.obvezo.framework.common.data;

/**
 * Stand-in for the host program's API: how a field's values are stored. toString() gives the
 * name, which StorageTableModel reads back.
 */
public enum StorageType {
    unknown, string, integer, real, time, date, timestamp
}
