/*
 * Declares an empty ViewModel with no fields or methods.
 */
package com.torbevo.androidrandonaut.ui.home;

import androidx.lifecycle.ViewModel;

public class HomeViewModel extends ViewModel {
}
