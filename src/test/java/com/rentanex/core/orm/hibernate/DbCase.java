package com.rentanex.core.orm.hibernate;

import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallbackWithoutResult;
import org.springframework.transaction.support.TransactionTemplate;

/** The example's context, and a transaction around each job that is rolled back after it. */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("/com/rentanex/core/example/example-context.xml")
public abstract class DbCase {
	@Autowired
	PlatformTransactionManager tm;

	public abstract static class Tx extends TransactionCallbackWithoutResult {
		protected void doInTransactionWithoutResult(TransactionStatus s) {
			s.setRollbackOnly();
			try {
				run();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}

		public abstract void run() throws Exception;
	}

	public void tx(Tx t) {
		new TransactionTemplate(tm).execute(t);
	}
}
