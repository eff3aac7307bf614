/*
 * Declares an empty ViewModel with no state or operations.
 */
package com.zenletia.fruitmatch.ui.wd

import androidx.lifecycle.ViewModel

class WdTaskVM : ViewModel() {
}
