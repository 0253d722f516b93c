/*
 * Shows an order's supplement program as one tab, and answers DataPullingInterface's getOrderId
 * with the same intent order id that getText returns.
 */
package sfit.ir.bodybuilding_coach.activities.program.student_programs;

import app.adapter.TabFragmentAdapter;
import app.supplement.ui.SupplementFragment;
import callback.DataPullingInterface;

import sfit.ir.bodybuilding_coach.R;

/**
 * An order's supplement program, read-only.
 */
public class SupplementActivity extends StudentProgramActivity implements DataPullingInterface {

    @Override
    void addPages(TabFragmentAdapter adapter) {
        adapter.addFragment(SupplementFragment.newInstance(), getString(R.string.supplement_program));
    }

    @Override
    public String getOrderId() {
        return getText();
    }
}
