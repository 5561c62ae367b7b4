/*
 * View model with no state, obtained by BranchFragment.
 */
package com.zenvevan.mata.ui.branch;

import androidx.lifecycle.ViewModel;

public class BranchViewModel extends ViewModel {



}
