/*
 * Holds one row of a linear system as a singly linked list of terms kept in three parallel arrays,
 * where each slot stores a variable id, its coefficient and the slot of the next term. Terms stay
 * ordered by ascending id, because each insert links after the last term with a smaller id.
 * Inserting or removing a term also updates the variable's usageCount and attaches or detaches the
 * owner row. Freed slots are reused before the arrays double, and addRow builds on these
 * operations to substitute another row into this one.
 */
package solver;

import java.util.Arrays;

/**
 * Creates a linked list of SolverVariables.
 */
public class ArrayRow implements LinearRowSolver.Row {
    /**
     * Values strictly between -0.001 and 0.001, whether an incoming value or a sum, count as zero
     * in addVariable. putVariable treats only an exact 0 as removal.
     */
    private static float EPSILON = 0.001f;
    private final LinearRowSolver owner;

    /**
     * Number of variables in the row.
     */
    int size = 0;
    /**
     * Length of the three arrays; it starts at 8 and doubles whenever no free slot is found.
     */
    private int capacity = 8;
    /**
     * Cleared when this variable is removed from the row.
     */
    private SolverVariable pivot = null;

    /**
     * Keeps track of the variables.
     */
    private int[] variableIds = new int[capacity];
    private int[] nextIndices = new int[capacity];
    private float[] values = new float[capacity];
    /**
     * head is the slot of the smallest id, or -1 when the row is empty. tail is the last slot
     * handed out while slots fill in order. Once isFull is set, tail instead points at a slot that
     * removal may have freed.
     */
    private int head = -1;
    private int tail = -1;
    private boolean isFull = false;
    protected final VariablePool variablePool;

    ArrayRow(LinearRowSolver owner, VariablePool pool) {
        this.owner = owner;
        this.variablePool = pool;
    }

    /**
     * index counts terms in list order, that is by ascending id, not array slots. An index out of
     * range yields 0.
     */
    @Override
    public float getValueAt(int index) {
        int current = head;
        int i = 0;
        while (current != -1 && i < size) {
            if (i == index) {
                return values[current];
            }
            current = nextIndices[current];
            i++;
        }
        return 0;
    }

    @Override
    public void addVariable(SolverVariable variable, float value, boolean removeFromDefinition) {
        if (value > -EPSILON && value < EPSILON) {
            return;
        }

        // An empty row always puts its first term in slot 0.
        int current = head;
        if (current == -1) {
            head = 0;
            values[head] = value;
            variableIds[head] = variable.id;
            nextIndices[head] = -1;
            variable.usageCount ++;
            variable.addToRow(owner);
            size ++;
            if (!isFull) {
                tail ++;
                if (tail >= variableIds.length) {
                    isFull = true;
                    tail = variableIds.length - 1;
                }
            }
            return;
        }

        int last = -1;
        int i = 0;
        while (current != -1 && i < size) {
            // An existing term is summed. If the sum falls within EPSILON, for example 0.5 plus
            // -0.4995, it is unlinked, and the variable is detached from the row only when
            // removeFromDefinition is set.
            if (variableIds[current] == variable.id) {
                float amount = values[current] + value;
                if (amount > -EPSILON && amount < EPSILON) {
                    amount = 0;
                }
                values[current] = amount;
                if (amount == 0) {
                    if (current == head) {
                        head = nextIndices[current];
                    } else {
                        nextIndices[last] = nextIndices[current];
                    }
                    if (removeFromDefinition) {
                        variable.removeFromRow(owner);
                    }
                    if (isFull) {
                        tail = current;
                    }
                    variable.usageCount --;
                    size --;
                }

                return;
            }

            // Since the list is sorted, the last node with a smaller id is the predecessor used to
            // insert or unlink. The walk only stops early when the id is found.
            if (variableIds[current] < variable.id) {
                last = current;
            }

            current = nextIndices[current];
            i ++;
        }

        // Chooses the slot. While filling in order it takes the one after tail. When the row is
        // full it takes tail if removal marked it -1, and otherwise scans for any -1 slot provided
        // size is below the length. Example: with 8 slots full and slot 3 removed, the next insert
        // takes slot 3, and the one after it grows the arrays.
        int index = tail + 1;
        if (isFull) {
            if (variableIds[tail] != -1) {
                index = variableIds.length;
            } else {
                index = tail;
            }
        }

        if (index >= variableIds.length) {
            if (size < variableIds.length) {
                for (int j = 0; j < variableIds.length; j++) {
                    if (variableIds[j] == -1) {
                        index = j;
                        break;
                    }
                }
            }
        }

        // Growth example: with 8 slots, capacity becomes 16 and the term goes to slot 8. tail is
        // set to 7 so the increment below lands it on 8. Copying keeps every existing link.
        if (index >= variableIds.length) {
            index = variableIds.length;
            capacity *= 2;
            isFull = false;
            tail = index - 1;

            values = Arrays.copyOf(values, capacity);
            variableIds = Arrays.copyOf(variableIds, capacity);
            nextIndices = Arrays.copyOf(nextIndices, capacity);
        }

        variableIds[index] = variable.id;
        values[index] = value;

        // With no smaller id in the row, the new term becomes head.
        if (last != -1) {
            nextIndices[index] = nextIndices[last];
            nextIndices[last] = index;
        } else {
            nextIndices[index] = head;
            head = index;
        }

        variable.usageCount ++;
        variable.addToRow(owner);

        size ++;
        if (!isFull) {
            tail ++;
        }
        // When tail passes the last slot, the row counts as full and tail is pinned there.
        if (tail >= variableIds.length) {
            isFull = true;
            tail = variableIds.length - 1;
        }
    }

    @Override
    public final void putVariable(SolverVariable variable, float value) {
        // Sets the coefficient of the variable, adding it if absent.
        if (value == 0) {
            removeVariable(variable, true); // get rid of variable
            return;
        }

        // Unlike addVariable, an existing coefficient is overwritten rather than summed, and small
        // nonzero values are kept. Slot choice is the same.
        int current = head;
        if (current == -1) {
            head = 0;
            values[head] = value;
            variableIds[head] = variable.id;
            nextIndices[head] = -1;
            variable.usageCount ++;
            variable.addToRow(owner);

            size ++;
            if (!isFull) {
                tail ++;
                if (tail >= variableIds.length) {
                    isFull = true;
                    tail = variableIds.length - 1;
                }
            }
            return;
        }

        int last = -1;
        int i = 0;
        while (current != -1 && i < size) {
            if (variableIds[current] == variable.id) {
                values[current] = value;
                return;
            }

            if (variableIds[current] < variable.id) {
                last = current;
            }

            current = nextIndices[current];
            i ++;
        }

        int index = tail + 1;
        if (isFull) {
            if (variableIds[tail] != -1) {
                index = variableIds.length;
            } else {
                index = tail;
            }
        }

        if (index >= variableIds.length) {
            if (size < variableIds.length) {
                for (int j = 0; j < variableIds.length; j++) {
                    if (variableIds[j] == -1) {
                        index = j;
                        break;
                    }
                }
            }
        }

        if (index >= variableIds.length) {
            index = variableIds.length;
            capacity *= 2;
            isFull = false;
            tail = index - 1;

            values = Arrays.copyOf(values, capacity);
            variableIds = Arrays.copyOf(variableIds, capacity);
            nextIndices = Arrays.copyOf(nextIndices, capacity);
        }

        variableIds[index] = variable.id;
        values[index] = value;

        if (last != -1) {
            nextIndices[index] = nextIndices[last];
            nextIndices[last] = index;
        } else {
            nextIndices[index] = head;
            head = index;
        }

        variable.usageCount ++;
        variable.addToRow(owner);

        size ++;
        if (!isFull) {
            tail ++;
        }
        if (size >= variableIds.length) {
            isFull = true;
        }
        if (tail >= variableIds.length) {
            isFull = true;
            tail = variableIds.length - 1;
        }
    }

    @Override
    public final void clear() {
        int current = head;
        int i = 0;
        while (current != -1 && i < size) {
            SolverVariable variable = variablePool.variables[variableIds[current]];
            if (variable != null) {
                variable.removeFromRow(owner);
            }
            current = nextIndices[current];
            i ++;
        }
        head = -1;
        tail = -1;
        isFull = false;
        size = 0;
    }

    @Override
    public int getSize() {
        return size;
    }

    @Override
    public boolean hasVariable(SolverVariable variable) {
        int current = head;
        if (current == -1) {
            return false;
        }
        int i = 0;
        while (current != -1 && i < size) {
            if (variableIds[current] == variable.id) {
                return true;
            }
            current = nextIndices[current];
            i ++;
        }
        return false;
    }

    @Override
    public float addRow(LinearRowSolver row, boolean removeVar) {
        float value = getVariableValue(row.variable);
        removeVariable(row.variable, removeVar);

        LinearRowSolver.Row linearRow = row.rowData;

        int size = linearRow.getSize();
        for (int i = 0; i < size; i++) {
            SolverVariable variable = linearRow.getVariable(i);
            float amount = linearRow.getVariableValue(variable);
            addVariable(variable, amount * value, removeVar);
        }
        return value;
    }

    @Override
    public final float getVariableValue(SolverVariable variable) {
        int current = head;
        int i = 0;
        while (current != -1 && i < size) {
            if (variableIds[current] == variable.id) {
                return values[current];
            }
            current = nextIndices[current];
            i ++;
        }
        return 0;
    }

    @Override
    public SolverVariable getVariable(int index) {
        int current = head;
        int i = 0;
        while (current != -1 && i < size) {
            if (i == index) {
                // Variable ids serve as indexes into the pool's array.
                return variablePool.variables[variableIds[current]];
            }
            current = nextIndices[current];
            i ++;
        }
        return null;
    }

    @Override
    public void divideAll(float value) {
        int current = head;
        int i = 0;
        while (current != -1 && i < size) {
            values[current] /= value;
            current = nextIndices[current];
            i ++;
        }
    }

    /**
     * Remove a variable from the row.
     */
    @Override
    public final float removeVariable(SolverVariable variable, boolean removeFromDefinition) {
        if (pivot == variable) {
            pivot = null;
        }
        // Returns the removed coefficient, or 0 when the variable is absent. The freed slot is
        // marked -1 for reuse, and when the row is full, tail moves to that slot so the next
        // insert takes it first.
        int current = head;
        int last = -1;
        if (current == -1) {
            return 0;
        }
        int i = 0;
        while (current != -1 && i < size) {
            if (variableIds[current] == variable.id) {
                if (current == head) {
                    head = nextIndices[current];
                } else {
                    nextIndices[last] = nextIndices[current];
                }
                if (removeFromDefinition) {
                    variable.removeFromRow(owner);
                }
                variable.usageCount --;
                size --;
                variableIds[current] = -1;
                if (isFull) {
                    tail = current;
                }

                return values[current];
            }
            last = current;
            current = nextIndices[current];
            i ++;
        }
        return 0;
    }

    @Override
    public void negateAll() {
        int current = head;
        int i = 0;
        while (current != -1 && i < size) {
            values[current] = values[current] * -1;
            current = nextIndices[current];
            i ++;
        }
    }

    @Override
    public String toString() {
        String str = "";
        int current = head;
        int i = 0;
        while (current != -1 && i < size) {
            str += " -> ";
            str += values[current] + " : ";
            str += variablePool.variables[variableIds[current]];
            current = nextIndices[current];
            i ++;
        }
        return str;
    }
}
