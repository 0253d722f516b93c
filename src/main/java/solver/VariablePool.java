package solver;

/**
 * The variables of the system, indexed by id.
 */
public class VariablePool {
    SolverVariable[] variables = new SolverVariable[32];
}
