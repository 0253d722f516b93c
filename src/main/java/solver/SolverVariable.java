package solver;

import java.util.ArrayList;
import java.util.List;

/**
 * A variable of the system, with the rows that use it.
 */
public class SolverVariable {
    int id;
    int usageCount;
    final List<LinearRowSolver> rows = new ArrayList<LinearRowSolver>();

    SolverVariable(int id) {
        this.id = id;
    }

    void addToRow(LinearRowSolver row) {
        if (!rows.contains(row)) {
            rows.add(row);
        }
    }

    void removeFromRow(LinearRowSolver row) {
        rows.remove(row);
    }

    @Override
    public String toString() {
        return "v" + id;
    }
}
