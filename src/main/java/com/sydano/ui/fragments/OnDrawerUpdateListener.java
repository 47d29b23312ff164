/*
 * Marker interface with no methods; SlidingDrawerFragment stores one through setListener.
 */
package com.sydano.ui.fragments;

public interface OnDrawerUpdateListener
{

}
