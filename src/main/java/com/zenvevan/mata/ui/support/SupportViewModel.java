/*
 * View model with no state, obtained by SupportFragment.
 */
package com.zenvevan.mata.ui.support;

import androidx.lifecycle.ViewModel;

public class SupportViewModel extends ViewModel {

}
