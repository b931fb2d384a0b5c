/*
 * Gathers a system's error variables into a working list and resets each variable's six l slots.
 * For each listed variable whose h is not -1, its l values are scaled by every coefficient in its
 * row and added into that row's other variables, which then join the list. findPivotVariable scans
 * that list afterwards, so solve must run first.
 */
package unnamed;

import android.support.constraint.solver.SolverVariable;

import java.util.ArrayList;

public class SolverGoal {
  ArrayList<SolverVariable> variables = new ArrayList<>();

  /**
   * Scans slots 5 down to 0 for each variable. A negative value selects the variable only if
   * nothing is selected yet and its slot is at least bestIndex. A positive value at a slot above
   * bestIndex clears the selection and raises bestIndex. Example: A with -1 at slot 2 is selected
   * with bestIndex 2, then B with 0.5 at slot 3 clears it, so null is returned.
   */
  SolverVariable findPivotVariable() {
    SolverVariable pivotVariable = null;
    int bestIndex = 0;
    int size = variables.size();
    for (int j = 0; j < size; j++) {
      SolverVariable variable = variables.get(j);
      for (int i = 5; i >= 0; i--) {
        float value = variable.l[i];
        if ((pivotVariable == null) && (value < 0) && i >= bestIndex) {
          pivotVariable = variable;
          bestIndex = i;
        }
        if ((value > 0) && i > bestIndex) {
          pivotVariable = null;
          bestIndex = i;
        }
      }
    }
    return pivotVariable;
  }

  private void collectErrorVariables(LinearSystem system) {
    variables.clear();
    // Starts at index 1, leaving entry 0 untouched. Every variable gets zeroed slots with a 1 at
    // slot i, including those not kept in the list.
    for (int i = 1; i < system.columnCount; i++) {
      SolverVariable variable = system.cache.indexedVariables[i];
      for (int j=0; j<6; j++) {
        variable.l[j] = 0;
      }
      variable.l[variable.i] = 1;
      if (variable.m == SolverVariable.Type.ERROR) {
        variables.add(variable);
      }
    }
  }

  void solve(LinearSystem system) {
    collectErrorVariables(system);
    // size is fixed before the loop, so variables appended below receive increments but are not
    // themselves expanded in this pass.
    int size = variables.size();
    for (int i = 0; i < size; i++) {
      SolverVariable variable = variables.get(i);
      if (variable.h == -1) {
        continue;
      }
      // Get the row in which the variable appears
      LinearRow row = system.getRow(variable.h).terms;
      int rowSize = row.count;
      for (int j = 0; j < rowSize; j++) {
        SolverVariable variable2 = row.getVariable(j);
        if (variable2 == null) {
          continue;
        }
        float value = row.getValue(j);
        // put the value of all that the variable has in the row
        // into our increments
        for (int k=0; k< 6; k++) {
          variable2.l[k] += variable.l[k] * value;
        }
        // contains is a linear search, which keeps the list free of duplicates at quadratic cost.
        if(!variables.contains(variable2)) {
          variables.add(variable2);
        }
      }
      variable.a();
    }
  }

  @Override
  public String toString() {
    // Built by repeated string concatenation, so its cost grows quadratically with the list
    // length.
    String result = "Goal: ";
    int size = variables.size();
    for (int i = 0; i < size; i++) {
      SolverVariable variable = variables.get(i);
      result += variable.b();
    }
    return result;
  }
}
