package com.zenletia.fruitmatch.ui.record

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.Scaffold
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.lifecycle.viewmodel.compose.viewModel

class WdRecordActivity : AppCompatActivity(){

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Content draws behind the system bars; passing contentPadding on keeps the screen clear
        // of them.
        enableEdgeToEdge()

        setContent {
            // Scoped to the activity, so the same view model survives configuration changes.
            val vm: WdRecordVM = viewModel()
            Scaffold(
                modifier = Modifier.fillMaxSize(),
                backgroundColor = Color(0xFFF3F4F8)
            ) {contentPadding->
                WdRecordScreen(this@WdRecordActivity,vm,contentPadding)
            }
        }

    }


}
