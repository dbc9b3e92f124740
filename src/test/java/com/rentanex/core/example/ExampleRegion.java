/*
 * Minimal tree entity with only an id, a parent link, a tree id and a leaf flag, and no name or
 * audit fields.
 */
package com.rentanex.core.example;

import com.rentanex.core.entity.Treeable;

/**
 * A second tree entity, mapped in ExampleNode.hbm.xml: LongIdGenerator numbers its ids apart from
 * ExampleNode's, so the two classes can hold the same id.
 */
public class ExampleRegion implements Treeable {

	private Long id;

	private ExampleRegion parent;

	private String treeId;

	private Boolean isLeaf;

	/**
	 * No-argument constructor for Hibernate.
	 */
	public ExampleRegion() {
	}

	/**
	 * Creates a region with its id already set.
	 */
	public ExampleRegion(Long id) {
		this.id = id;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public ExampleRegion getParent() {
		return parent;
	}

	public void setParent(ExampleRegion parent) {
		this.parent = parent;
	}

	public String getTreeId() {
		return treeId;
	}

	public void setTreeId(String treeId) {
		this.treeId = treeId;
	}

	public Boolean getIsLeaf() {
		return isLeaf;
	}

	public void setIsLeaf(Boolean isLeaf) {
		this.isLeaf = isLeaf;
	}
}
