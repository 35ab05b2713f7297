package com.obvezo.framework.common.core;

/**
 * Stand-in for the host program's API: the parameters a control is declared with.
 */
public class Properties {
}
