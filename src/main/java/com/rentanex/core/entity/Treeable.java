/*
 * Tree node contract: id, parent link, leaf flag and tree id.
 */
package com.rentanex.core.entity;

public interface Treeable {

	Long getId();

	Treeable getParent();

	Boolean getIsLeaf();

	void setIsLeaf(Boolean isLeaf);

	String getTreeId();

	void setTreeId(String treeId);

}
