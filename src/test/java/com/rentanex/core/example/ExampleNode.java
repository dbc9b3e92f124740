/*
 * Plain mapped entity for a named tree node. The constructors set only name and parent, and every
 * other field starts null until its setter is called.
 */
package com.rentanex.core.example;

import com.rentanex.core.entity.Auditable;
import com.rentanex.core.entity.Guidable;
import com.rentanex.core.entity.Treeable;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * The example's entity: a tree node with audit fields and a guid, mapped in ExampleNode.hbm.xml.
 */
public class ExampleNode implements Treeable, Auditable, Guidable, Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Null until the node is saved; the example and the tests read it after saving to reload the
	 * node.
	 */
	private Long id;

	/**
	 * Null for a root node.
	 */
	private ExampleNode parent;

	/**
	 * Queries in the example and the tests sort nodes by this value.
	 */
	private String treeId;

	/**
	 * A Boolean, so null means not yet set rather than false.
	 */
	private Boolean isLeaf;

	private String guid;

	private Timestamp createTime;

	private String createUser;

	private Timestamp updateTime;

	private String updateUser;

	private String name;

	/**
	 * No-argument constructor that Hibernate uses to instantiate loaded rows.
	 */
	public ExampleNode() {
	}

	/**
	 * Only name and parent are set; the id, tree and audit fields are left null.
	 */
	public ExampleNode(String name, ExampleNode parent) {
		this.name = name;
		this.parent = parent;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public ExampleNode getParent() {
		return parent;
	}

	public void setParent(ExampleNode parent) {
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

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public Timestamp getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Timestamp createTime) {
		this.createTime = createTime;
	}

	public String getCreateUser() {
		return createUser;
	}

	public void setCreateUser(String createUser) {
		this.createUser = createUser;
	}

	public Timestamp getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Timestamp updateTime) {
		this.updateTime = updateTime;
	}

	public String getUpdateUser() {
		return updateUser;
	}

	public void setUpdateUser(String updateUser) {
		this.updateUser = updateUser;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
