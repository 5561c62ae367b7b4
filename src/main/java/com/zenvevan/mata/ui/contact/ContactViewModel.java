/*
 * View model with no state, obtained by ContactFragment.
 */
package com.zenvevan.mata.ui.contact;

import androidx.lifecycle.ViewModel;

public class ContactViewModel extends ViewModel {

}
