/*
 * Fills audit, tree and guid columns in the state arrays Hibernate passes on insert and flush. It
 * also keeps the parent's isLeaf flag in step when tree nodes are added or deleted, and hands
 * insert, update and delete records to tableLogger for the classes it says to log. onSave and
 * onFlushDirty return true only when they changed the array, which tells Hibernate to write the
 * new values. TableLog and TableLogConfig entities are passed over entirely. treeManager runs the
 * sibling queries, and treeIdIncrease sets the step between sibling tree ids.
 */
package com.rentanex.core.orm.hibernate;

import com.rentanex.core.entity.Auditable;
import com.rentanex.core.entity.Guidable;
import com.rentanex.core.entity.Treeable;
import com.rentanex.core.orm.log.ITableLogger;
import com.rentanex.core.orm.log.TableLog;
import com.rentanex.core.orm.log.TableLogConfig;
import com.rentanex.core.orm.log.TableLogUtils;
import com.rentanex.core.security.user.BaseUser;
import com.rentanex.core.security.util.SpringSecurityUtils;
import com.rentanex.core.service.TreeManager;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.List;
import java.util.UUID;

import org.hibernate.EmptyInterceptor;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.type.StringType;
import org.hibernate.type.Type;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * <p>
 * Hibernate拦截器。
 * </p>
 * <p>
 * 保存和更新时自动设置创建人、更新人和时间，增加、修改和删除时记录表更新日志。
 * 
 */

public class HibernateInterceptor extends EmptyInterceptor{
	
	private static Logger log = LoggerFactory.getLogger(HibernateInterceptor.class);

	private static final long serialVersionUID = 2035638623274620331L;
		
		/**
		 * Step between sibling tree id numbers, and also the number of a first child: with 1, the
		 * first child of a node ends in 00001.
		 */
		private int treeIdIncrease = 1;
		
		public int getTreeIdIncrease() {
			return treeIdIncrease;
		}

		public void setTreeIdIncrease(int treeIdIncrease) {
			this.treeIdIncrease = treeIdIncrease;
		}

		
		public ITableLogger getTableLogger() {
			return tableLogger;
		}

		public void setTableLogger(ITableLogger tableLogger) {
			this.tableLogger = tableLogger;
		}

		/**
		 * treeManager is filled only by Spring injection, while tableLogger can also be set
		 * through its setter.
		 */
		@Autowired
		private TreeManager treeManager;		
		
		@Autowired
		private ITableLogger tableLogger;
		
	    @Override
	    public void onDelete(Object entity, Serializable id, Object[] state, String[] propertyNames, Type[] types) {
	        if (entity instanceof TableLog || entity instanceof TableLogConfig) return ;
	        // Deleting a tree node: the siblings are all rows with the same parent. The parent
	        // becomes a leaf when no rows are found, or when the only one is this entity. Example:
	        // with children A and B, deleting A brings back two rows, so the parent stays a
	        // non-leaf.
	        if (entity instanceof Treeable){
	        	Treeable treeable=(Treeable)entity;
	        	Treeable parent=treeable.getParent();
	        	if (parent!=null){
	        		DetachedCriteria criteria = DetachedCriteria.forClass(entity.getClass());
	        		criteria.add(Restrictions.eq("parent", parent));
	        		List list=treeManager.findByDetachedCriteria(criteria);
	        		boolean isleaf=list.size()==0;
	        		log.debug("has "+list.size()+" children");
	        		if (list.size()==1 && list.iterator().next().equals(entity)){
	        			isleaf=true;
	        		}
	        		if (isleaf){
	        			parent.setIsLeaf(true);
	        		}
	        	}
	        }
	        if (tableLogger.isLog(entity.getClass().getName())){
				tableLogger.log(TableLogUtils.makeDeleteTableLog(entity, id, state, propertyNames, types));
			}
	        super.onDelete(entity, id, state, propertyNames, types);
	    }
	 
	    public boolean onFlushDirty(Object entity, Serializable id, Object[] currentState, Object[] previousState, String[] propertyNames, Type[] types) {
	        boolean ret=false;
	        if (entity instanceof TableLog || entity instanceof TableLogConfig) return ret;
	        if (entity instanceof Auditable){
		        for (int i = 0; i < propertyNames.length; i++) {
		            // updateTime and updateUser are refreshed when they are null, unchanged from
		            // the loaded value, or when no previous state is known, so a value the caller
		            // changed is kept. Example: previous T1 and current T1 gives now, while
		            // current T2 stays T2.
		            if ("updateTime".equalsIgnoreCase(propertyNames[i])) {
		                if (currentState[i]==null || previousState==null || currentState[i].equals(previousState[i])){
		                	currentState[i] = new java.sql.Timestamp(System.currentTimeMillis());
		                	ret=true;
		                }
		                
		            } else if ("updateUser".equalsIgnoreCase(propertyNames[i])) {
		            	if (currentState[i]==null || previousState==null || currentState[i].equals(previousState[i])){
			                BaseUser loginUser = SpringSecurityUtils.getCurrentUser();
			                // With no logged-in user the column is left as is and not counted as a
			                // change.
			                if (loginUser != null) {
			                	// A string column gets the login name, and any other type gets the
			                	// BaseUser object itself.
			                	if (types[i] instanceof StringType) {
									currentState[i] = loginUser.getLoginName();
								} else {
									currentState[i] = loginUser;
								}
			                	ret=true;
			                }
		            	}
			        }
		        }
	        }
	        
	        // guid
	        if (entity instanceof Guidable){
	        	for (int i=0;i<propertyNames.length;i++){
	        		if("guid".equalsIgnoreCase(propertyNames[i])){
	        			// A missing or empty guid is filled on update as well as on insert.
	        			if( (null == currentState[i]) || ("".equals(currentState[i]))){
	        				currentState[i] = UUID.randomUUID().toString();
	        				ret=true;
	        			}
	        		}
	        	}
	        }
	        // Needs the previous state for the old values. The record is built after the changes
	        // above, so it shows the new timestamp and user.
	        if (previousState!=null && tableLogger.isLog(entity.getClass().getName())){
				tableLogger.log(TableLogUtils.makeUpdateTableLog(entity, id, currentState, previousState, propertyNames, types));
			}
	        return ret;
	    }
	 
	    public boolean onSave(Object entity, Serializable id, Object[] state, String[] propertyNames, Type[] types) {
	        boolean ret=false;
	        if (entity instanceof TableLog || entity instanceof TableLogConfig) return ret;
	        if (entity instanceof Auditable){
	        	for (int i=0;i<propertyNames.length;i++){
	        		// Create and update time and user are filled only when null or empty, so
	        		// values set by the caller stay.
	        		if ("createTime".equalsIgnoreCase(propertyNames[i]) || "updateTime".equalsIgnoreCase(propertyNames[i])) {
	        			if ((null == state[i]) || ("".equals(state[i]))){
	        				state[i] = new java.sql.Timestamp(System.currentTimeMillis());
	        				ret=true;
	        			}
	        		}else if ("createUser".equalsIgnoreCase(propertyNames[i]) || "updateUser".equalsIgnoreCase(propertyNames[i])) {
	        			if ((null == state[i]) || ("".equals(state[i]))){
	        				BaseUser loginUser = SpringSecurityUtils.getCurrentUser();
	        				if (loginUser != null){
	        					if (types[i] instanceof StringType) {
									state[i] = loginUser.getLoginName();
								} else {
									state[i] = loginUser;
								}
	        					ret=true;
	        				}
	        			}
	        		}
	        	}
	        }
	        
	        // 树形设置
	        if (entity instanceof Treeable){
	        	Treeable treeable = (Treeable) entity;
	        	for (int i=0;i<propertyNames.length;i++){
	        		if("treeId".equalsIgnoreCase(propertyNames[i])){
	        			if( (null == state[i]) || ("".equals(state[i]))){
		        			// treeId is the parent's treeId, a dot, and the next five-digit
		        			// sibling number. Example: a parent 00001.00003 whose highest child is
		        			// 00001.00003.00002, with step 1, gives 00001.00003.00003. A root with
		        			// no siblings gives 00001.
		        			String treeId=getParentTreeId(treeable)+getIdPattern(treeable);
		        			state[i]=treeId;
		        			ret=true;
	        			}
	        		}else if ("isLeaf".equalsIgnoreCase(propertyNames[i])) {
	        			if( (null == state[i]) || ("".equals(state[i]))){
	        				// A new node has no children yet.
	        				state[i]= true;
	    				    ret=true;
	        			}
	        		}
	        	}
	        	Treeable parent=treeable.getParent();
	        	// A parent that gains a child stops being a leaf.
	        	if (parent!=null && parent.getIsLeaf()){
	        		parent.setIsLeaf(false);
	        	}
	        	}
	        
	        // guid
	        if (entity instanceof Guidable){
	        	for (int i=0;i<propertyNames.length;i++){
	        		if("guid".equalsIgnoreCase(propertyNames[i])){
	        			if( (null == state[i]) || ("".equals(state[i]))){
	        				state[i] = UUID.randomUUID().toString();
	        				ret=true;
	        			}
	        		}
	        	}
	        }
	        
			// The insert record is built from the state after the fills above.
			if (tableLogger.isLog(entity.getClass().getName())){
				tableLogger.log(TableLogUtils.makeInsertTableLog(entity, id, state, propertyNames, types));
			}
	        return ret;
	    }
	
	public HibernateInterceptor(){}
	
	
	    /**
	     * Asks for the highest treeId among siblings, or among roots when there is no parent. It
	     * takes the part after the last dot, adds treeIdIncrease and pads the result to five
	     * digits; with no siblings it starts at treeIdIncrease. Numbers above 99999 print with
	     * more digits. Any failure, such as a segment that is not a number, is printed and gives
	     * an empty string.
	     */
	    private String getIdPattern(Treeable entity){
	    	DetachedCriteria criteria = DetachedCriteria.forClass(entity.getClass());
	    	criteria.setProjection( Projections.max("treeId"));	    	
	    	String pattern="";
	    	try{
	    		Treeable parent=entity.getParent();
		    	if (parent==null){
		    		criteria.add(Restrictions.isNull("parent"));
		    	}else{
		    		criteria.add(Restrictions.eq("parent", parent));
		    	}
		    	List list=treeManager.findByDetachedCriteria(criteria);
		    	int nextid=treeIdIncrease;
		    	if (list!=null && list.size()==1){
		    		String s=(String)list.iterator().next();
		    		if (s!=null){
		    			s=s.substring(s.lastIndexOf(".")+1);
		    			nextid=Integer.valueOf(s)+treeIdIncrease;
		    		}
		    	}
		    	pattern=String.format("%05d",nextid);
	    	}catch (Exception e){
	    		e.printStackTrace();
	    	}
	    	return pattern;
	    }
	    
	    /**
	     * Gives the parent's treeId followed by a dot, or an empty string for a root. A parent
	     * with no treeId yet gets one worked out the same way up its own chain, without storing
	     * it.
	     */
	    private String getParentTreeId(Treeable entity){
	    	String treeId="";
	    	Treeable parent=entity.getParent();
	    	if (parent!=null){
	    		String tree=parent.getTreeId();
	    		if (tree!=null){
	    			treeId=tree+".";
	    		}else{
	    			treeId=getParentTreeId(parent)+getIdPattern(parent)+".";
	    		}
	    	}
	    	return treeId;
	    }
	   
}
