package com.rentanex.core.entity;

/**
 * Marker interface.
 */
public interface Projectable {

}
