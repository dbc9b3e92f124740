/*
 * Wraps a Treeable with links to a parent and to children.
 */
package com.rentanex.core.service;

import com.rentanex.core.entity.Treeable;

import java.util.ArrayList;
import java.util.List;

/**
 * One node of the tree TreeManager.saveReorderTree builds in memory; a null Treeable is the
 * virtual root.
 */
public class TreeNode {

	private Treeable innerObject;

	private TreeNode parent;

	private List<TreeNode> children = new ArrayList<TreeNode>();

	public TreeNode(Treeable innerObject) {
		this.innerObject = innerObject;
	}

	/**
	 * Null for the virtual root, which has no Treeable.
	 */
	public Long getId() {
		return innerObject == null ? null : innerObject.getId();
	}

	public Treeable getInnerObject() {
		return innerObject;
	}

	public List<TreeNode> getChildren() {
		return children;
	}

	public TreeNode getParent() {
		return parent;
	}

	/**
	 * Sets only this side of the link. Adding the node to the parent's children list is a separate
	 * step, and both are needed for the two directions to agree.
	 */
	public void setParent(TreeNode parent) {
		this.parent = parent;
	}
}
