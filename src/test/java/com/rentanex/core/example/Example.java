/*
 * Runs the library end to end in a standalone Spring context. It logs in a user, saves a four-node
 * tree in one transaction, then in separate transactions moves a node up, renames one, deletes a
 * leaf and exports the table. Each step runs in its own TransactionTemplate call, and later steps
 * reload nodes by id rather than reuse the instances from earlier ones. The printed lines show the
 * fields filled in during saving and the tree ids after each change.
 */
package com.rentanex.core.example;

import com.rentanex.core.export.excel.ExcelExporter;
import com.rentanex.core.export.pdf.PdfExporter;
import com.rentanex.core.security.user.BaseUser;
import com.rentanex.core.service.HibernateService;
import com.rentanex.core.service.TreeManager;
import com.rentanex.core.service.TreeService;

import java.io.File;

import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.orm.hibernate3.HibernateTransactionManager;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallbackWithoutResult;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * How an application uses the library: a tree saved through the interceptor, moved, renamed and
 * pruned with its table logs, then exported to Excel and PDF.
 */
public class Example {

	static final String CONTEXT = "com/rentanex/core/example/example-context.xml";

	/**
	 * Each entry maps a column position to its header, the property path to read and a width;
	 * parent.name follows the parent link.
	 */
	static final String COL_MODEL = "{0:{columnName:\"Tree id\",index:\"treeId\",width:120},"
			+ "1:{columnName:\"Name\",index:\"name\",width:150},"
			+ "2:{columnName:\"Parent\",index:\"parent.name\",width:150}}";

	public static void main(String[] args) throws Exception {
		ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext(CONTEXT);
		final TreeService treeService = context.getBean(TreeService.class);
		final TreeManager treeManager = context.getBean(TreeManager.class);
		final HibernateService hibernateService = context.getBean(HibernateService.class);
		TransactionTemplate tx = new TransactionTemplate(context.getBean(HibernateTransactionManager.class));

		BaseUser user = new BaseUser();
		user.setId(1L);
		user.setLoginName("admin");
		// Puts a principal in the security context before any save, carrying the user's own
		// authorities.
		SecurityContextHolder.getContext().setAuthentication(
				new UsernamePasswordAuthenticationToken(user, null, user.getAuthorities()));

		final ExampleNode root = new ExampleNode("root", null);
		final ExampleNode first = new ExampleNode("first", root);
		final ExampleNode second = new ExampleNode("second", root);
		final ExampleNode grandchild = new ExampleNode("grandchild", second);
		tx.execute(new TransactionCallbackWithoutResult() {
			protected void doInTransactionWithoutResult(TransactionStatus status) {
				// Parents come before children in this array, so every parent already exists when
				// its child is saved.
				for (ExampleNode node : new ExampleNode[] { root, first, second, grandchild }) {
					treeService.save(node);
					treeManager.flush();
				}
			}
		});
		// Runs after the commit and reads the same instances that were passed to save.
		for (ExampleNode node : new ExampleNode[] { root, first, second, grandchild }) {
			System.out.println(node.getName() + ": treeId=" + node.getTreeId() + " isLeaf=" + node.getIsLeaf()
					+ " guid=" + node.getGuid() + " createTime=" + node.getCreateTime() + " createUser="
					+ node.getCreateUser());
		}

		tx.execute(new TransactionCallbackWithoutResult() {
			protected void doInTransactionWithoutResult(TransactionStatus status) {
				treeManager.moveUpNode(second);
				treeManager.flush();
				for (ExampleNode node : new ExampleNode[] { root, first, second, grandchild }) {
					// Reloads each node so that the printout shows the tree ids as changed by
					// moveUpNode.
					ExampleNode moved = (ExampleNode) treeService.get(node.getId());
					System.out.println("after move up: " + moved.getName() + " treeId=" + moved.getTreeId());
				}
				ExampleNode renamed = (ExampleNode) treeService.get(first.getId());
				// The name is changed on the instance loaded in this transaction, and no save call
				// follows.
				renamed.setName("first renamed");
			}
		});

		tx.execute(new TransactionCallbackWithoutResult() {
			protected void doInTransactionWithoutResult(TransactionStatus status) {
				// Deletes the instance loaded in this transaction, then flushes before reading the
				// parent's isLeaf.
				hibernateService.delete((ExampleNode) treeService.get(grandchild.getId()));
				treeManager.flush();
				System.out.println("after delete: second isLeaf=" + treeService.get(second.getId()).getIsLeaf());
			}
		});

		final File target = new File("target");
		target.mkdirs();
		tx.execute(new TransactionCallbackWithoutResult() {
			protected void doInTransactionWithoutResult(TransactionStatus status) {
				try {
					// Ordering by treeId lists the rows in tree-id order in both exports.
					String hql = "from ExampleNode order by treeId";
					System.out.println("excel: " + ExcelExporter.export(COL_MODEL, treeService, target.getPath(), "nodes.xls", hql));
					System.out.println("pdf: " + PdfExporter.export(COL_MODEL, treeService, target.getPath(), "nodes.pdf", hql));
				} catch (Exception e) {
					// Checked export exceptions are wrapped because the callback cannot throw
					// them, and the runtime exception makes the template roll the transaction
					// back.
					throw new IllegalStateException(e);
				}
			}
		});
		context.close();
	}
}
