package solver;

/**
 * A row of the system: the variable it defines and its terms.
 */
public class LinearRowSolver {
    SolverVariable variable;
    Row rowData;

    LinearRowSolver(VariablePool pool) {
        rowData = new ArrayRow(this, pool);
    }

    /**
     * The terms of a row: coefficients keyed by variable.
     */
    public interface Row {
        float getValueAt(int index);

        void addVariable(SolverVariable variable, float value, boolean removeFromDefinition);

        void putVariable(SolverVariable variable, float value);

        void clear();

        int getSize();

        boolean hasVariable(SolverVariable variable);

        float addRow(LinearRowSolver row, boolean removeVar);

        float getVariableValue(SolverVariable variable);

        SolverVariable getVariable(int index);

        void divideAll(float value);

        float removeVariable(SolverVariable variable, boolean removeFromDefinition);

        void negateAll();
    }
}
