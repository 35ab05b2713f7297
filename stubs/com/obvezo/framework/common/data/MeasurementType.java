package com.obvezo.framework.common.data;

/**
 * Stand-in for the host program's API: how a field's values are measured.
 */
public enum MeasurementType {
    typeless, discrete, continuous
}
