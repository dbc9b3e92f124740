/*
 * Base class for Spring-run tests against the example context. Before each test it empties the
 * example tables, clears the recorded table logs and logs in "admin"; after each test it clears
 * the security context. Subclasses run work inside tx, through Tx when the work throws checked
 * exceptions, and use save, get and tree as short transactional helpers.
 */
package com.rentanex.core.example;

import com.rentanex.core.orm.hibernate.HibernateInterceptor;
import com.rentanex.core.security.user.BaseUser;
import com.rentanex.core.service.HibernateService;
import com.rentanex.core.service.TreeManager;
import com.rentanex.core.service.TreeService;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallback;
import org.springframework.transaction.support.TransactionCallbackWithoutResult;
import org.springframework.transaction.support.TransactionTemplate;

/** The example context shared by the tests, an emptied EXAMPLE_NODE table and "admin" logged in. */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration(locations = "/" + Example.CONTEXT)
public abstract class ExampleFixture {

	@Autowired protected TreeService treeService;
	@Autowired protected TreeManager treeManager;
	@Autowired protected HibernateService hibernateService;
	@Autowired protected HibernateInterceptor interceptor;
	@Autowired protected ExampleTableLogger logger;
	protected TransactionTemplate tx;

	/**
	 * tx is built here from the injected transaction manager, so it stays null until Spring has
	 * wired the instance.
	 */
	@Autowired
	public void setTm(PlatformTransactionManager tm) {
		tx = new TransactionTemplate(tm);
	}

	/**
	 * Lets test code throw checked exceptions. They come back as IllegalStateException, which
	 * makes TransactionTemplate roll back and fails the test.
	 */
	protected abstract static class Tx extends TransactionCallbackWithoutResult {
		protected void doInTransactionWithoutResult(TransactionStatus s) {
			try {
				run();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}

		protected abstract void run() throws Exception;
	}

	@Before
	public void clean() {
		tx.execute(new Tx() {
			protected void run() {
				// Parent links are cleared first so that no row still refers to another row when
				// the delete runs.
				hibernateService.executeBySql("update EXAMPLE_NODE set PARENT_ID = null");
				hibernateService.executeBySql("delete from EXAMPLE_NODE");
				hibernateService.executeBySql("delete from EXAMPLE_REGION");
			}
		});
		// The logger bean is shared across tests, so its list is emptied to hold only this test's
		// logs.
		logger.logs.clear();
		login("admin");
	}

	@After
	public void logout() {
		SecurityContextHolder.clearContext();
	}

	/**
	 * A String becomes a BaseUser carrying that login name, and any other object is used as the
	 * principal unchanged. The token carries no authorities.
	 */
	protected static void login(Object name) {
		Object p = name;
		if (name instanceof String) {
			BaseUser u = new BaseUser();
			u.setLoginName((String) name);
			p = u;
		}
		SecurityContextHolder.getContext().setAuthentication(new UsernamePasswordAuthenticationToken(p, null));
	}

	/** Saves the nodes in one transaction, flushing after each as the interceptor's tree ids need. */
	protected void save(final ExampleNode... nodes) {
		tx.execute(new Tx() {
			protected void run() {
				for (ExampleNode n : nodes) {
					treeService.save(n);
					treeManager.flush();
				}
			}
		});
	}

	protected ExampleNode get(final Long id) {
		// The node is loaded in its own transaction and is returned after that transaction has
		// ended.
		return (ExampleNode) tx.execute(new TransactionCallback<Object>() {
			public Object doInTransaction(TransactionStatus s) {
				return treeService.get(id);
			}
		});
	}

	/** Every node as name=treeId, in treeId order. */
	protected String tree() {
		return (String) tx.execute(new TransactionCallback<Object>() {
			public Object doInTransaction(TransactionStatus s) {
				StringBuilder b = new StringBuilder();
				for (Object o : hibernateService.findByQuery("from ExampleNode order by treeId")) {
					b.append(' ').append(((ExampleNode) o).getName()).append('=').append(((ExampleNode) o).getTreeId());
				}
				// Drops the leading space before the first name. An empty table makes substring(1)
				// throw on the empty builder, so callers need at least one node.
				return b.substring(1);
			}
		});
	}
}
