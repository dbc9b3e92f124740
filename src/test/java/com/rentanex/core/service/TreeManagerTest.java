/*
 * Checks how treeManager keeps the tree ids of ExampleNode rows: dot-separated, zero-padded path
 * segments, one per level. Every test starts from the tree built in fixture(): r with children a,
 * b, c, and b1 under b. Each test changes the tree inside tx.execute, then compares tree() against
 * a string of name=treeId pairs listed in tree id order. Moves, reorders and exchanges are checked
 * with step 1 and with step 10 for new ids, and reset() puts the step back to 1 after each test.
 */
package com.rentanex.core.service;

import static org.junit.Assert.*;

import com.rentanex.core.entity.Treeable;
import com.rentanex.core.example.ExampleFixture;
import com.rentanex.core.example.ExampleNode;
import com.rentanex.core.example.ExampleRegion;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

@SuppressWarnings({ "unchecked", "rawtypes" })
public class TreeManagerTest extends ExampleFixture {

	// Raw class for the overloads that take a class and an id; the raw use is why the unchecked
	// and rawtypes warnings are suppressed.
	static final Class C = ExampleNode.class;
	// Siblings are numbered 1, 2, 3 under their parent's id in save order, so b1, b's only child,
	// is 00001.00002.00001.
	static final String T0 = "r=00001 a=00001.00001 b=00001.00002 b1=00001.00002.00001 c=00001.00003";
	ExampleNode r, a, b, b1, c;

	@Before
	public void fixture() {
		r = new ExampleNode("r", null);
		a = new ExampleNode("a", r);
		b = new ExampleNode("b", r);
		b1 = new ExampleNode("b1", b);
		c = new ExampleNode("c", r);
		// Saving parents before children lets each child get its parent's id as a prefix, which
		// the assertion confirms.
		save(r, a, b, b1, c);
		assertEquals(T0, tree());
	}

	@After
	public void reset() {
		// increase() and secondTreeClass set the step to 10; without this reset, later tests would
		// get ids in steps of 10 and fail their expected strings.
		treeManager.setTreeIdIncrease(1);
	}

	@Test
	public void moves() {
		tx.execute(new Tx() {
			protected void run() {
				// b trades places with its previous sibling a, and b1 moves with it, taking b's
				// new prefix.
				treeManager.moveUpNode(b);
			}
		});
		String t1 = "r=00001 b=00001.00001 b1=00001.00001.00001 a=00001.00002 c=00001.00003";
		assertEquals(t1, tree());
		tx.execute(new Tx() {
			protected void run() {
				// b is already first and c already last, so both calls leave t1 unchanged.
				treeManager.moveUpNode(C, b.getId());
				treeManager.moveDownNode(c);
			}
		});
		assertEquals(t1, tree());
		tx.execute(new Tx() {
			protected void run() {
				treeManager.moveDownNode(C, b.getId());
			}
		});
		assertEquals(T0, tree());
		tx.execute(new Tx() {
			protected void run() {
				// The condition limits which sibling a may trade with: b has a child and is
				// skipped, so a trades with c and b keeps 00001.00002.
				treeManager.moveDownNode(a, "IS_LEAF = TRUE");
			}
		});
		String t2 = "r=00001 c=00001.00001 b=00001.00002 b1=00001.00002.00001 a=00001.00003";
		assertEquals(t2, tree());
		tx.execute(new Tx() {
			protected void run() {
				// From t2 (c, b, a): b trades with the leaf c, which gives b, c, a; a is last, so
				// its move down does nothing; a then moves up past the leaf c, which gives t1.
				treeManager.moveUpNode(C, b.getId(), "IS_LEAF = TRUE");
				treeManager.moveDownNode(C, a.getId(), "IS_LEAF = TRUE");
				treeManager.moveUpNode(C, a.getId(), "IS_LEAF = TRUE");
			}
		});
		assertEquals(t1, tree());
	}

	@Test
	public void increase() {
		treeManager.setTreeIdIncrease(10);
		tx.execute(new Tx() {
			protected void run() {
				// Renumbers only r's subtree, by name, with step 10: a=10, b=20, c=30, b1=10 under
				// b; r keeps 00001.
				treeManager.saveReorderTree(C, r.getId(), "name");
			}
		});
		assertEquals("r=00001 a=00001.00010 b=00001.00020 b1=00001.00020.00010 c=00001.00030", tree());
		tx.execute(new Tx() {
			protected void run() {
				treeManager.moveUpNode(b);
			}
		});
		// With step 10 the two ids are not swapped: b keeps 20 and a gets 25, halfway between b's
		// 20 and c's 30.
		assertEquals("r=00001 b=00001.00020 b1=00001.00020.00010 a=00001.00025 c=00001.00030", tree());
		tx.execute(new Tx() {
			protected void run() {
				// b is placed after c with c's 30 + 10 = 40 and takes b1 along; a and c keep their
				// ids.
				treeManager.exchangeNode(treeService.get(c.getId()), treeService.get(b.getId()), "");
			}
		});
		assertEquals("r=00001 a=00001.00025 c=00001.00030 b=00001.00040 b1=00001.00040.00010", tree());
		treeManager.setTreeIdIncrease(1);
		tx.execute(new Tx() {
			protected void run() {
				// Back to step 1, and no column is given, so the whole tree is renumbered in its
				// current order: a, c, b.
				treeManager.saveReorderTree(C);
			}
		});
		assertEquals("r=00001 a=00001.00001 c=00001.00002 b=00001.00003 b1=00001.00003.00001", tree());
	}

	@Test
	public void findWithChildren() {
		tx.execute(new Tx() {
			protected void run() {
				// The result includes the node itself, so r's subtree has 5 entries.
				assertEquals(5, treeManager.findWithChildren(C, r.getId()).size());
				List<Treeable> l = treeManager.findWithChildren(b);
				assertEquals(2, l.size());
				assertEquals(b.getId(), l.get(0).getId());
				assertEquals(b1.getId(), l.get(1).getId());
				// The entity form and the class-and-id form must return equal lists.
				assertEquals(l, treeManager.findWithChildren(C, b.getId()));
			}
		});
	}

	@Test
	public void reorder() {
		final ExampleNode q = new ExampleNode("q", null), a0 = new ExampleNode("a0", b);
		save(q, a0);
		tx.execute(new Tx() {
			protected void run() {
				// Renumbers every level by name, so the new root q comes before r and the new
				// child a0 before b1.
				treeManager.saveReorderTree(C, "name");
			}
		});
		assertEquals("q=00001 r=00002 a=00002.00001 b=00002.00002 a0=00002.00002.00001 b1=00002.00002.00002 c=00002.00003", tree());
		tx.execute(new Tx() {
			protected void run() {
				List<Treeable> l = treeManager.findWithChildren(treeService.get(r.getId()));
				((ExampleNode) l.get(1)).setName("z");
				// l is r first, then its subtree in tree id order, so l.get(1) is a, now named z.
				// Only r's descendants are renumbered, by name and with "%03d" segments, under r's
				// unchanged 00002 prefix.
				treeManager.saveReorderTree(l.subList(1, l.size()), l.get(0), "name", "%03d");
			}
		});
		assertEquals("q=00001 r=00002 b=00002.001 a0=00002.001.001 b1=00002.001.002 c=00002.002 z=00002.003", tree());
	}

	@Test
	public void reorderUnnumbered() {
		for (final String col : new String[] { null, "treeId" }) {
			tx.execute(new Tx() {
				protected void run() {
					// Run again on each pass because the previous reorder put ids back on a and
					// b1.
					hibernateService.executeBySql("update EXAMPLE_NODE set TREE_ID = null where NAME in ('a', 'b1')");
					treeManager.saveReorderTree(C, col);
				}
			});
			// With or without the "treeId" column, a node with no tree id goes after its numbered
			// siblings: a ends up last, and b1, b's only child, gets .00001.
			assertEquals("r=00001 b=00001.00001 b1=00001.00001.00001 c=00001.00002 a=00001.00003", tree());
		}
	}

	@Test
	public void simpleMoves() {
		// Extra HQL condition that keeps the moves to nodes with a parent.
		final String kids = " and t.parent is not null";
		tx.execute(new Tx() {
			protected void run() throws Exception {
				treeManager.simpleMoveUp(C, "name", kids, a.getId());
				treeManager.simpleMoveDown(C, "name", kids, c.getId());
				treeManager.simpleMoveUp(C, "name", kids, b.getId());
			}
		});
		// Simple moves swap only the two nodes' own ids: b1 keeps the 00001.00002 prefix, which a
		// now holds.
		assertEquals("r=00001 b=00001.00001 a=00001.00002 b1=00001.00002.00001 c=00001.00003", tree());
		tx.execute(new Tx() {
			protected void run() throws Exception {
				treeManager.simpleMoveDown(C, "name", "", b.getId());
			}
		});
		assertEquals(T0, tree());
		tx.execute(new Tx() {
			protected void run() throws Exception {
				treeManager.simpleMoveDown(C, "name", "", c.getId());
			}
		});
		// With an empty condition the root can be the partner: c and r trade ids, and the children
		// stay where they are.
		assertEquals("c=00001 a=00001.00001 b=00001.00002 b1=00001.00002.00001 r=00001.00003", tree());
	}

	@Test
	public void proxies() {
		tx.execute(new Tx() {
			protected void run() {
				// b is reached through b1's parent reference rather than loaded by id, and is
				// moved in that form.
				ExampleNode proxy = ((ExampleNode) treeService.get(b1.getId())).getParent();
				assertEquals(2, treeManager.findWithChildren(C, b.getId()).size());
				treeManager.moveDownNode(proxy);
			}
		});
		// b went below c and took b1 with it, so the move worked through the parent reference.
		assertEquals("r=00001 a=00001.00001 c=00001.00002 b=00001.00003 b1=00001.00003.00001", tree());
		tx.execute(new Tx() {
			protected void run() {
				treeService.get(b1.getId()).getParent();
				treeManager.moveUpNode(C, b.getId());
			}
		});
		assertEquals(T0, tree());
	}

	@Test
	public void secondTreeClass() {
		tx.execute(new Tx() {
			protected void run() {
				// Stores an ExampleRegion row under r's id in the same session as the nodes.
				treeService.getSession().save(new ExampleRegion(r.getId()));
				treeManager.flush();
				// Still 5: the region row does not join ExampleNode's subtree, and the step-10
				// reorder that follows touches only nodes.
				assertEquals(5, treeManager.findWithChildren(C, r.getId()).size());
				treeManager.setTreeIdIncrease(10);
				treeManager.saveReorderTree(C, r.getId(), "name");
			}
		});
		assertEquals("r=00001 a=00001.00010 b=00001.00020 b1=00001.00020.00010 c=00001.00030", tree());
	}
}
