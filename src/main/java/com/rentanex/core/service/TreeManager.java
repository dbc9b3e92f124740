/*
 * Keeps hierarchical entities ordered by a dotted string treeId made of fixed-width numeric
 * segments, so a node's subtree is every row whose treeId starts with the node's own. Moving a
 * node up or down reloads it and finds the sibling with the next smaller or larger treeId. It then
 * rewrites the treeId prefix of both subtrees, or, when sibling numbers leave gaps, moves only the
 * smaller one. saveReorderTree rebuilds the hierarchy in memory, sorts siblings and renumbers them
 * breadth-first under a parent. A second set of methods swaps an order field between neighbouring
 * rows of a flat list; tree rows are saved through TreeService and flat rows through
 * HibernateService.
 */
package com.rentanex.core.service;

import com.rentanex.core.entity.Treeable;
import com.rentanex.core.utils.StringHelper;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang.ObjectUtils;
import org.hibernate.Criteria;
import org.hibernate.Hibernate;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * <b>function:</b> generic manager to manage the tree entity data<br>
 * save,update,delete,find,moveup and movedown of the tree node
 */
@Service
public class TreeManager {

    protected static Logger log = LoggerFactory.getLogger(TreeManager.class);

    @Autowired
    protected TreeService treeService;

    @Autowired
    protected HibernateService hibernateService;

    /**
     * Step between consecutive sibling segment numbers. With 1 the numbers are dense (1, 2, 3);
     * with 10 they are 10, 20, 30, which leaves gaps that exchangeNode can use to move one node
     * without renumbering the other.
     */
    private int treeidIncrease = 1;

    public int getTreeIdIncrease() {
        return treeidIncrease;
    }


    /**
     * Runs the detached criteria through TreeService, so the results come back as Treeable rows.
     */
    public List<Treeable> findByDetachedCriteria(DetachedCriteria criteria) {
        return treeService.findByCriteria(criteria);
    }

    public void save(Object entity) {
        // The cast throws ClassCastException when entity does not implement Treeable.
        treeService.save((Treeable) entity);
    }

    public void flush() {
        treeService.flush();
    }

    /**
     * set the increase of treeid,if equals 1,that means the treeid is truely continuous
     *
     * @param treeidIncrease
     */

    public void setTreeIdIncrease(int treeidIncrease) {
        this.treeidIncrease = treeidIncrease;
    }

    public void moveUpNode(Class<Treeable> clazz, Long id) {
        this.moveUpNode(clazz, id, "");

    }

    public void moveDownNode(Class<Treeable> clazz, Long id) {
        this.moveDownNode(clazz, id, "");
    }

    public void moveUpNode(Treeable entity) {
        this.moveUpNode(entity, "");
    }

    public void moveDownNode(Treeable entity) {
        this.moveDownNode(entity, "");
    }

    /**
     * move up the tree node
     *
     * @param clazz
     * @param id
     */
    public void moveUpNode(Class<Treeable> clazz, Long id, String condition) {
        // Session.get returns null when no row has this id.
        Treeable entity = (Treeable) treeService.getSession().get(clazz, id);
        this.moveUpNode(entity, condition);
    }


    /**
     * move down the tree node(clazz=x,id=x) with the condition sql string
     *
     * @param clazz
     * @param id
     * @param condition
     */
    public void moveDownNode(Class<Treeable> clazz, Long id, String condition) {
        Treeable entity = (Treeable) treeService.getSession().get(clazz, id);
        this.moveDownNode(entity, condition);
    }

    /**
     * move up the current tree node with the condition sql string
     *
     * @param entity
     * @param condition :the condition of the sql Expr,can be null
     */
    public void moveUpNode(Treeable entity, String condition) {
        // Re-reads the entity through the session by its real class (Hibernate.getClass unwraps a
        // proxy), so the treeId and parent used below come from persistent state and not from a
        // passed-in copy.
        entity = (Treeable) treeService.getSession().get(Hibernate.getClass(entity), entity.getId());
        // prevNode is the sibling under the same parent with the largest treeId below this one;
        // null means the node is already first, and nothing changes.
        Treeable prevNode = findPrevNode(entity, condition);
        if (prevNode != null) {
            this.exchangeNode(prevNode, entity, condition);
        }
    }

    /**
     * move down the current tree node with the condition sql string
     *
     * @param entity
     * @param condition the condition of the sql Expr,can be null
     */
    public void moveDownNode(Treeable entity, String condition) {
        entity = (Treeable) treeService.getSession().get(Hibernate.getClass(entity), entity.getId());
        // nextNode is the sibling with the smallest treeId above this one; null means the node is
        // already last.
        Treeable nextNode = findNextNode(entity, condition);
        if (nextNode != null) {
            this.exchangeNode(nextNode, entity, condition);
        }
    }

    /**
     * exchange the treeid of the two nodes together with their children;
     * if treeidIncrease is greater than 1 and there is room, only the smaller node is moved behind the bigger one
     *
     * @param entity
     * @param exchangedEntity
     * @param condition         the condition of the sql Expr used to find the next node
     */
    public void exchangeNode(Treeable entity, Treeable exchangedEntity, String condition) {
        // When siblings are spaced more than one step apart, this first tries to move only the
        // smaller node into the gap after the bigger one, instead of swapping both subtrees.
        if (treeidIncrease > 1) {
            Treeable bEntity = entity;
            Treeable sEntity = exchangedEntity;
            // Segments are zero-padded digits, so string comparison orders them like the numbers
            // they hold. After this check sEntity holds the smaller treeId and bEntity the bigger.
            if (entity.getTreeId().compareToIgnoreCase(exchangedEntity.getTreeId()) < 0) {
                sEntity = entity;
                bEntity = exchangedEntity;
            }
            // The sibling after the bigger node is the upper bound of the gap that the smaller
            // node may move into.
            Treeable nextEntity = findNextNode(bEntity, condition);

            int streeid = 0;
            // Parses the last segment of the bigger node as an int; for example, 00003.00020 gives
            // 20.
            int btreeid = Integer.valueOf(bEntity.getTreeId().substring(bEntity.getTreeId().lastIndexOf(".") + 1));

            // With no following sibling, the new slot is one full step past the bigger node; for
            // example, 20 + 10 = 30.
            streeid = btreeid + 1 * treeidIncrease;
            if (nextEntity != null) {
                int ntreeid = Integer.valueOf(nextEntity.getTreeId().substring(nextEntity.getTreeId().lastIndexOf(".") + 1));
                // Otherwise the new slot is the midpoint. Bigger 20 with next 30 gives 25, while
                // bigger 20 with next 21 gives 20 + 0 = 20.
                streeid = btreeid + (ntreeid - btreeid) / 2;
            }
            // A slot equal to btreeid means there is no free number in the gap, so control falls
            // through to the full swap below.
            if (streeid > btreeid) {
                // Formats the slot with fixed width, so 25 becomes 00025.
                String exchangetreeid_str = String.format(FORMAT_TYPE, streeid);
                // A top-level treeId has no dot, so lastIndexOf returns -1 and the segment stands
                // alone. Otherwise the bigger node's parent prefix, dot included, is kept, giving
                // for example 00003.00025.
                if (bEntity.getTreeId().lastIndexOf(".") > 0) {
                    exchangetreeid_str = bEntity.getTreeId().substring(0, bEntity.getTreeId().lastIndexOf(".") + 1) + exchangetreeid_str;
                }
                // The smaller node's whole subtree is renamed, so its descendants keep following
                // it.
                List<Treeable> slist = this.findWithChildren(sEntity);
                //change the treeid of the smaller node and it's children with the new treeidprefix
                this.changeTreeId(slist, sEntity.getTreeId(), exchangetreeid_str);
                return;
            }
        }
        // Full swap. Both subtrees are loaded before any id changes, because findWithChildren
        // selects by the current prefix and would find the wrong rows once the first subtree was
        // renamed.
        List<Treeable> list = this.findWithChildren(entity);
        List<Treeable> exchangedList = this.findWithChildren(exchangedEntity);
        // The original ids are kept in locals because the first changeTreeId call sets entity's
        // own treeId, so entity.getTreeId() would give the new value afterwards.
        String treeid = entity.getTreeId();
        String exchangedtreeid = exchangedEntity.getTreeId();
        this.changeTreeId(list, entity.getTreeId(), exchangedtreeid);
        this.changeTreeId(exchangedList, exchangedEntity.getTreeId(), treeid);

    }

    /**
     * exchange the treeid of these treenode and it's children with the new treeidprefix
     * this method also modify the children's treeid
     *
     * @param list
     * @param prefix
     * @param changedPrefix
     */

    public void changeTreeId(List<Treeable> list, String prefix, String changedPrefix) {
        // Replaces the leading prefix of each treeId and saves every entity. With prefix 00002 and
        // changedPrefix 00005, the id 00002.00001 becomes 00005.00001 and 00002 itself becomes
        // 00005; ids without the prefix are saved unchanged.
        for (Treeable entity : list) {
            String s = entity.getTreeId();
            if (s.startsWith(prefix)) {
                s = changedPrefix;
                if (entity.getTreeId().length() > prefix.length()) {
                    s = s + entity.getTreeId().substring(prefix.length());
                }
            }
            entity.setTreeId(s);
            treeService.save(entity);
        }
    }


    /**
     * find the parent node(clazz=x,id=x) with it's children
     *
     * @param clazz
     * @param parentid
     * @return
     */
    public List<Treeable> findWithChildren(Class<Treeable> clazz, Long parentid) {
        // Session.get returns null if parentid does not exist.
        Treeable parent = (Treeable) treeService.getSession().get(clazz, parentid);
        return findWithChildren(parent);
    }

    @SuppressWarnings("unchecked")
    public List<Treeable> findWithChildren(Treeable parent) {
        // A LIKE 'prefix%' match on treeId returns the node and all its descendants. Ordering by
        // treeId puts each parent before its children.
        Criteria criteria = treeService.getSession().createCriteria(Hibernate.getClass(parent));
        criteria.add(Restrictions.like("treeId", parent.getTreeId(), MatchMode.START));
        criteria.addOrder(Order.asc("treeId"));
        return criteria.list();
    }

    /**
     * recalculate the tree and reorder the sequence of the children with the specified field and sort order of the nodes,and save all the tree nodes
     *
     * @param list      all the children of the specified tree node
     * @param parent    specified tree node
     * @param column    the sort field of the children, null to sort by treeId
     * @param formatType the format of each treeId segment, e.g. %05d
     */
    public void saveReorderTree(List<Treeable> list, Treeable parent, String column, String formatType) {
        //treenode
        List<TreeNode> treeNodeList = new ArrayList<TreeNode>();
        // Wraps the parent and every listed entity in TreeNode objects, indexed by id so that each
        // child can find its parent's wrapper.
        Map<Long, TreeNode> treeNodeMap = new HashMap<Long, TreeNode>();
        TreeNode root = new TreeNode(parent);
        treeNodeList.add(root);
        treeNodeMap.put(root.getId(), root);
        for (Treeable treeable : list) {
            TreeNode treeNode = new TreeNode(treeable);
            treeNodeList.add(treeNode);
            treeNodeMap.put(treeNode.getId(), treeNode);
        }
        //build the relationship of the treenode
        for (int i = 1; i < treeNodeList.size(); i++) {
            TreeNode treeNode = treeNodeList.get(i);
            Treeable treeable = treeNode.getInnerObject();
            Treeable parentNode = treeable.getParent();
            Long parentId = null;
            if (null != parentNode) {
                parentId = parentNode.getId();
            }
            TreeNode node = treeNodeMap.get(parentId);
            // An entity whose parent is not in the map is logged and skipped. Nothing reachable
            // from the root points to it, so it and its descendants keep their old treeIds.
            if (null == node) {
                log.info("node has no parent:" + treeNode.getId());
                continue;
            }
            node.getChildren().add(treeNode);
            treeNode.setParent(node);
        }

        List<TreeNode> queue = new LinkedList<TreeNode>();
        Comparator comparator = null;
        // A null column sorts siblings by their current treeId, which keeps the existing order and
        // only closes gaps. Passing true to ObjectUtils.compare sorts null values last.
        if (column == null) {
            comparator = new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    Treeable node1 = ((TreeNode) o1).getInnerObject();
                    Treeable node2 = ((TreeNode) o2).getInnerObject();

                    return ObjectUtils.compare(node1.getTreeId(), node2.getTreeId(), true);
                }
            };
        } else {
            comparator = new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    Treeable node1 = ((TreeNode) o1).getInnerObject();
                    Treeable node2 = ((TreeNode) o2).getInnerObject();
                    try {
                        // Reads the named bean property by reflection; a value that is not
                        // Comparable makes the cast throw.
                        Comparable v1 = (Comparable) PropertyUtils.getProperty(node1, column);
                        Comparable v2 = (Comparable) PropertyUtils.getProperty(node2, column);

                        return ObjectUtils.compare(v1, v2, true);
                    } catch (Exception err) {
                        err.printStackTrace();
                        throw new RuntimeException(err.getMessage());
                    }
                }
            };
        }
        //order the sibling nodes of all the tree node with the column and reset the treeid field
        queue.add(root);
        // Breadth-first walk. Each parent's children are sorted and numbered before any child is
        // visited, so a child's new treeId is always built from its parent's already updated one.
        while (queue.size() > 0) {
            TreeNode parentNode = queue.remove(0);
            List<TreeNode> children = parentNode.getChildren();

            Collections.sort(children, comparator);
            // Numbering restarts at one step for every parent; with step 10 the children get
            // 00010, 00020 and 00030.
            int nextTreeid = treeidIncrease;
            for (TreeNode currentNode : children) {
                Treeable parentTreeable = parentNode.getInnerObject();
                Treeable currentTreeable = currentNode.getInnerObject();
                //the old treeId may be null
                String oldTreeId = currentTreeable.getTreeId() == null ? "" : currentTreeable.getTreeId();
                // A null parent entity means its children become top-level ids without a prefix.
                // Otherwise the parent's id and a dot are prepended, as in 00001.00002.
                if (null == parentTreeable) {
                    currentTreeable.setTreeId(String.format(formatType, nextTreeid));
                } else {
                    currentTreeable.setTreeId(parentTreeable.getTreeId() + "." + String.format(formatType, nextTreeid));
                }
                nextTreeid += treeidIncrease;
                // Only rows whose treeId changed are saved, so a tree that is already numbered
                // writes nothing.
                if (!oldTreeId.equals(currentTreeable.getTreeId()))
                    treeService.save(currentTreeable);
                // Nodes flagged as leaves are not queued, so any children they have are not
                // renumbered.
                if (!currentTreeable.getIsLeaf())
                    queue.add(currentNode);
            }
        }

    }

    /**
     * recalculate the tree and reorder the sequence of the children with the specified field and sort order of the nodes, apply the default formatType(%05d)
     * @param list  all the children of the specified tree node
     * @param parent  specified tree node
     * @param column sequence field
     */
    public void saveReorderTree(List<Treeable> list, Treeable parent, String column) {
        // Uses the five-digit zero-padded segment format, so 7 becomes 00007.
        saveReorderTree(list, parent, column, FORMAT_TYPE);
    }


    /**
     * save the reordered tree of the entity
     *
     * @param clazz,parentId
     */
    public void saveReorderTree(Class clazz, Long parentId, String column) {
        Treeable parent = (Treeable) treeService.getSession().get(clazz, parentId);
        List list = new ArrayList();

        // Collects descendants one level per pass. Pass j joins j copies of the class: t1 is the
        // parent and each tk is a child of t(k-1). For j = 2 and parentId 5 the query is "select
        // t2 from C t2,C t1 where t2.parent.id=t1.id and t1.id = 5", which returns the direct
        // children; j = 3 returns the grandchildren.
        int j = 1;
        List<Treeable> treeables;
        do {
            j++;
            int tNum = j;
            String hql = "select t" + tNum + "";
            String fromCause = "";
            String whereCaust = "";
            while (tNum > 0) {
                if (tNum > 1) {
                    fromCause = fromCause + clazz.getName() + " t" + tNum + ",";
                    whereCaust = whereCaust + "t" + tNum + ".parent.id=t" + (tNum - 1) + ".id and ";
                } else {
                    fromCause = fromCause + clazz.getName() + " t" + tNum + "";
                    whereCaust = whereCaust + "t1.id = " + parentId ;
                }
                tNum--;
            }
            hql = hql + " from " + fromCause + " where " + whereCaust;
            treeables = null;
            treeables = treeService.findByQuery(hql);
            for (Treeable treeable : treeables) {
                list.add(treeable);
            }

        } while (treeables.size() != 0);
        // The collected descendants are renumbered under the loaded parent's treeId.
        saveReorderTree(list, parent, column);

    }

    @SuppressWarnings("rawtypes")
    public void saveReorderTree(Class clazz, String column) {
        // Loads every row of the class and reorders them with no parent entity, so the first-level
        // ids get no prefix.
        Criteria criteria = treeService.getSession().createCriteria(clazz);
        List<Treeable> list = criteria.list();
        saveReorderTree(list, null, column);
    }

    @SuppressWarnings("rawtypes")
    public void saveReorderTree(Class clazz) {
        // A null column keeps the current treeId order and only renumbers.
        saveReorderTree(clazz, null);
    }

    /**
     * find the prev node of the current node(entity)
     *
     * @param entity   the current node
     * @param condition :the condition of the sql Expr
     * @return
     */
    @SuppressWarnings("unchecked")
    public Treeable findPrevNode(Treeable entity, String condition) {
        // Uses two queries. The first finds the largest treeId below the entity's among siblings
        // with the same parent, or among top-level rows when the parent is null. The second loads
        // the row with that treeId.
        Criteria criteria = treeService.getSession().createCriteria(Hibernate.getClass(entity));

        Treeable parent = entity.getParent();

        if (parent == null) {
            criteria.add(Restrictions.isNull("parent"));
        } else {
            criteria.add(Restrictions.eq("parent", parent));
        }

        criteria.add(Restrictions.lt("treeId", entity.getTreeId()));
        criteria.setProjection(Projections.max("treeId"));

        // The optional condition is added as raw SQL to the first query only.
        if (!StringHelper.isEmpty(condition)) {
            criteria.add(Restrictions.sqlRestriction(condition));
        }

        List list = criteria.list();
        if (list != null && list.size() > 0) {
            // MAX over no matching rows yields a single null value, hence the null check before
            // the lookup.
            String s = (String) list.iterator().next();
            if (s != null) {
                Criteria nodeCriteria = treeService.getSession().createCriteria(Hibernate.getClass(entity));
                // The lookup uses treeId alone, so it expects treeIds to be unique across the
                // table.
                nodeCriteria.add(Restrictions.eq("treeId", s));
                list = nodeCriteria.list();
                return (Treeable) list.iterator().next();
            }
        }
        return null;
    }

    /**
     * find the next node of the current node(entity)
     *
     * @param entity the current node
     * @param condition : the condition of the sql Expr
     * @return
     */
    @SuppressWarnings("unchecked")
    public Treeable findNextNode(Treeable entity, String condition) {
        // Mirrors findPrevNode but takes the smallest sibling treeId greater than the entity's.
        Criteria criteria = treeService.getSession().createCriteria(Hibernate.getClass(entity));

        Treeable parent = entity.getParent();

        if (parent == null) {
            criteria.add(Restrictions.isNull("parent"));
        } else {
            criteria.add(Restrictions.eq("parent", parent));
        }

        criteria.add(Restrictions.gt("treeId", entity.getTreeId()));
        criteria.setProjection(Projections.min("treeId"));

        if (!StringHelper.isEmpty(condition)) {
            criteria.add(Restrictions.sqlRestriction(condition));
        }

        // MIN over no matching rows yields a single null value, which means there is no next
        // sibling.
        List list = criteria.list();
        if (list != null && list.size() > 0) {
            String s = (String) list.iterator().next();
            if (s != null) {
                Criteria nodeCriteria = treeService.getSession().createCriteria(Hibernate.getClass(entity));
                nodeCriteria.add(Restrictions.eq("treeId", s));
                list = nodeCriteria.list();
                return (Treeable) list.iterator().next();
            }
        }
        return null;
    }

    /**
     * move up the simple tree(just a data collection with order field) data(clazz,orderFieldName,condition)
     *
     * @param clazz,orderFieldName,id
     */
    public void simpleMoveUp(Class clazz, String orderFieldName, String condition, Long id) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        // Loads the flat list sorted by the order field, finds the row whose id property equals
        // id, and swaps order values with the row before it. The first row, or an id not in the
        // list, changes nothing.
        List<Serializable> datas = this.getDataBycondition(clazz, condition, orderFieldName);

        for (int i = 0; i < datas.size(); i++) {
            Serializable data = datas.get(i);
            // BeanUtils returns the property as a String, so it is parsed back to Long before the
            // comparison.
            Long currentId = Long.valueOf(BeanUtils.getProperty(data, "id"));
            if (currentId.equals(id)) {
                if (i > 0) {
                    Serializable previousData = datas.get(i - 1);
                    this.exchangeNode(orderFieldName, data, previousData);
                }
                break;
            }
        }
    }

    /**
     * move down the simple tree(just a data collection with order field) data(clazz,orderFieldName,condition)
     *
     * @param clazz,orderFieldName,id
     */


    public void simpleMoveDown(Class clazz, String orderFieldName, String condition, Long id) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        // Same lookup as simpleMoveUp, but the swap is with the following row, and the last row
        // stays where it is.
        List<Serializable> datas = this.getDataBycondition(clazz, condition, orderFieldName);
        for (int i = 0; i < datas.size(); i++) {
            Serializable data = datas.get(i);
            Long currentId = Long.valueOf(BeanUtils.getProperty(data, "id"));
            if (currentId.equals(id)) {
                if (i < datas.size() - 1) {
                    Serializable nextData = datas.get(i + 1);
                    this.exchangeNode(orderFieldName, data, nextData);
                }
                break;
            }
        }
    }

    /**
     * get data from db by condition
     *
     * @param clazz,condition
     */
    private List<Serializable> getDataBycondition(Class clazz, String condition, String orderFieldName) {
        // The condition is appended after "where 1=1", so it must be empty or start with a
        // connective and may use alias t. For example, " and t.type=1" gives "from C t where 1=1
        // and t.type=1 order by t.sort".
        String hql = "from " + clazz.getName() + " t where 1=1 ";
        hql = hql + condition;
        hql = hql + " order by t." + orderFieldName;
        log.debug("hql is:" + hql);
        return hibernateService.findByQuery(hql);
    }

    /**
     * exchange the data(data1,data2)
     *
     * @param orderFieldName,data1,data2
     */
    public void exchangeNode(String orderFieldName, Serializable data1, Serializable data2) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
        // Reads both order values as strings and writes them back crosswise; BeanUtils converts
        // them to the property's type. Equal values leave the order unchanged.
        String dataOrder = BeanUtils.getProperty(data1, orderFieldName);
        String previousDataOrder = BeanUtils.getProperty(data2, orderFieldName);
        String temp = dataOrder;
        BeanUtils.setProperty(data1, orderFieldName, previousDataOrder);
        BeanUtils.setProperty(data2, orderFieldName, temp);
        hibernateService.save(data1);
        hibernateService.save(data2);
    }

    /**
     * Five-digit zero padding keeps string order equal to numeric order for values up to 99999.
     * The treeId comparisons and LIKE prefix queries depend on that.
     */
    private static final String FORMAT_TYPE = "%05d";





}
