/*
 * Empty interface with no members, usable only as a type tag.
 */
package com.rentanex.core.entity;

public interface Auditable {
 }
