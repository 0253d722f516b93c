/*
 * Tests drive the row held in LinearRowSolver.rowData through adding, putting, removing and
 * substituting terms, through scaling, and through growing its storage. The checks read the row
 * back by toString, by index with getVariable and getValueAt, and by getSize. They also read each
 * variable's rows list and usageCount, which the row keeps in step with its terms.
 */
package solver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** A row of the linear system kept as a sorted linked list in parallel arrays. */
public class ArrayRowTest {

    private final VariablePool pool = new VariablePool();

    /**
     * Stores the new variable in the shared pool at its own id, so the slot and the id agree;
     * calling it again with an id replaces the pool's earlier variable.
     */
    private SolverVariable v(int id) {
        return pool.variables[id] = new SolverVariable(id);
    }

    @Test
    public void addsPutsSubstitutesDividesNegatesAndRemovesTerms() {
        SolverVariable x = v(1), y = v(2), z = v(3);
        LinearRowSolver r = new LinearRowSolver(pool);
        LinearRowSolver.Row row = r.rowData;
        // z is added before x, yet the string and getVariable(1) put v1 first and v3 second, so
        // terms are expected in id order rather than insertion order.
        row.addVariable(z, 4, false);
        row.addVariable(x, 2, false);
        assertEquals(" -> 2.0 : v1 -> 4.0 : v3", row.toString());
        assertSame(z, row.getVariable(1));
        assertTrue(x.rows.contains(r));

        // 2x with x's row 3y - z adds 6y and -2z, and returns 2.
        LinearRowSolver xRow = new LinearRowSolver(pool);
        xRow.variable = x;
        xRow.rowData.addVariable(y, 3, false);
        xRow.rowData.addVariable(z, -1, false);
        assertEquals(2, row.addRow(xRow, true), 0);
        // z ends at 4 - 2 = 2 and x's term is gone. y counts 2 uses, one from xRow and one from
        // this row, while x drops to 0.
        assertEquals(" -> 6.0 : v2 -> 2.0 : v3", row.toString());
        assertFalse(row.hasVariable(x));
        assertFalse(x.rows.contains(r));
        assertEquals(0, x.usageCount);
        assertEquals(2, y.usageCount);

        // putVariable sets the coefficient, so y becomes 5 rather than 6 + 5. Dividing by 2 then
        // gives y 2.5 at index 0 and z 1, and negating makes z -1, which removeVariable returns.
        row.putVariable(y, 5);
        row.divideAll(2);
        assertEquals(2.5f, row.getValueAt(0), 0);
        row.negateAll();
        assertEquals(-1, row.getVariableValue(z), 0);
        assertEquals(-1, row.removeVariable(z, true), 0);
        assertEquals(1, row.getSize());
        assertFalse(z.rows.contains(r));
        // Putting 0 drops the term and takes the row off y's list.
        row.putVariable(y, 0);
        assertEquals(0, row.getSize());
        assertFalse(y.rows.contains(r));
    }

    @Test
    public void nearZeroTermsAreDroppedAndASumNearZeroIsUnlinked() {
        SolverVariable x = v(1);
        LinearRowSolver r = new LinearRowSolver(pool);
        ArrayRow row = (ArrayRow) r.rowData;
        // A coefficient of 0.0005 counts as zero, so nothing is stored.
        row.addVariable(x, 0.0005f, true);
        assertEquals(0, row.getSize());
        row.addVariable(x, 0.5f, true);
        row.addVariable(x, -0.4995f, false); // the row stays on x's list without removeFromDefinition
        assertEquals(0, row.getSize());
        assertEquals(0, x.usageCount);
        assertTrue(x.rows.contains(r));
        // With the last argument true, 0.5 - 0.5 cancels the term and also takes the row off x's
        // list.
        row.addVariable(x, 0.5f, true);
        row.addVariable(x, -0.5f, true);
        assertFalse(x.rows.contains(r));

        // Absent: 0 values, a null variable, and a substitution that adds nothing.
        SolverVariable y = v(2);
        // Reading an index past the size gives 0 and an empty slot gives null. Removing an absent
        // y gives 0. Substituting y's row when y is absent returns 0 and adds none of its terms.
        assertEquals(0, row.getValueAt(3), 0);
        assertNull(row.getVariable(0));
        assertEquals(0, row.removeVariable(y, true), 0);
        LinearRowSolver yRow = new LinearRowSolver(pool);
        yRow.variable = y;
        yRow.rowData.addVariable(x, 3, false);
        assertEquals(0, row.addRow(yRow, true), 0);
        assertEquals(0, row.getSize());
        row.putVariable(x, 2);
        // Float division by zero gives 2 / 0 = +infinity and does not throw.
        row.divideAll(0);
        assertEquals(Float.POSITIVE_INFINITY, row.getValueAt(0), 0);
    }

    @Test
    public void growsPastEightSlotsReusesFreedOnesAndKeepsIdOrder() {
        LinearRowSolver r = new LinearRowSolver(pool);
        ArrayRow row = (ArrayRow) r.rowData;
        // Ids 1 to 8 fill all eight starting slots.
        for (int id = 1; id <= 8; id++) {
            row.addVariable(v(id), id, false);
        }
        row.removeVariable(pool.variables[2], true);
        row.removeVariable(pool.variables[3], true);
        row.addVariable(v(9), 9, false); // into the slot freed last
        row.putVariable(v(10), 10); // into the other freed slot, found by a scan
        row.addVariable(v(11), 11, false); // all eight taken: grows
        // Id 0 is added last but must come first in the id order checked below.
        row.putVariable(v(0), 0.5f);
        int[] ids = {0, 1, 4, 5, 6, 7, 8, 9, 10, 11};
        assertEquals(ids.length, row.getSize());
        for (int i = 0; i < ids.length; i++) {
            assertEquals(ids[i], row.getVariable(i).id);
            assertEquals(ids[i] == 0 ? 0.5f : ids[i], row.getValueAt(i), 0);
        }
        row.clear();
        assertEquals(0, row.getSize());
        assertTrue(pool.variables[5].rows.isEmpty());
        assertEquals(1, pool.variables[5].usageCount); // clear leaves the count
        // The cleared row takes terms again as before.
        row.addVariable(pool.variables[5], 5, false);
        assertEquals(" -> 5.0 : v5", row.toString());
    }
}
