package com.zenletia.fruitmatch.ui.feedback

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.zenletia.fruitmatch.R

// Label of the feedback submit button.
internal val submitButtonLabel: @Composable RowScope.() -> Unit = {
    Text(
        text = stringResource(R.string.submit)
    )
}
