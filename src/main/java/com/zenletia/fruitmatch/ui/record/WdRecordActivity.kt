/*
 * Shows a screen of history records as cards, each with a coin amount, a status pill and, for
 * failed or pending records, a detail line. The activity gets a WdRecordVM and hands it to
 * WdRecordScreen. That screen collects the view model's uiState and either shows one centred tip
 * or builds a LazyColumn through WdRecordHistoryListContent. Each list row is a RecordItem, which
 * draws RecordMsg as its header. The top bar's two buttons are WdRecordFinishAction and
 * WdRecordFeedbackAction objects that hold the activity.
 */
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
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zenletia.fruitmatch.R
import com.zenletia.fruitmatch.model.WdHistoryData
import com.zenletia.fruitmatch.ui.widgets.CFFE7E7E7
import com.zenletia.fruitmatch.util.GameHelper
import com.zenletia.fruitmatch.util.formatCal
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.res.stringResource
import com.zenletia.fruitmatch.ui.widgets.CFF999999
import com.zenletia.fruitmatch.ui.widgets.CommonTopBar

/**
 * Hosts the Compose content and keeps no state of its own, because the view model carries the
 * history.
 */
class WdRecordActivity : AppCompatActivity(){

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()

        setContent {
            // viewModel() scopes WdRecordVM to this activity, so recompositions and configuration
            // changes get back the same instance and its loaded state.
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

/**
 * Builds one card per record: it always draws the header row, and adds a divider and detail row
 * only under the condition below. The padding comes before clip and background, so each card has a
 * 20dp margin on each side and 10dp above it, outside the white rounded area.
 */
@Composable
fun RecordItem(data: WdHistoryData) {
    Column(
        modifier = Modifier
            .padding(horizontal = 20.dp, 0.dp)
            .padding(top = 10.dp)
            .fillMaxWidth()
            .clip(RoundedCornerShape(5.dp))
            .background(Color.White),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        RecordMsg(data)
        val detail = data.detail
        // Detail row is only shown for failed or pending records that carry a message
        if (detail != null && detail.isNotEmpty() && (data.status.lowercase() == "failed" || data.status.lowercase() == "pending")) {
        // Because padding comes before background, the 0.5dp divider is inset by 14dp at each end
        // instead of spanning the whole card.
        Spacer(
            modifier = Modifier
                .fillMaxWidth()
                .height(0.5.dp)
                .padding(horizontal = 14.dp)
                .background(
                    CFFE7E7E7
                )
        )
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 10.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            Image(
                painter = painterResource(id = R.drawable.icon_exclamation),
                contentDescription = "",
                modifier = Modifier
                    .padding(start = 4.dp)
                    .padding(horizontal = 6.dp)
                    .size(13.dp)
            )
            Text(
                text = detail,
                textAlign = TextAlign.Start,
                color = Color.Black,
                fontSize = 12.sp,
                modifier = Modifier.padding(end = 10.dp)
            )
        }
    }
    }
}

/**
 * Draws a fixed 57dp header row: the icon, then the amount, then the status pill pushed to the
 * right end.
 */
@Composable
fun RecordMsg(data: WdHistoryData) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(57.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Image(
            painter = painterResource(id = R.drawable.icon_can_change_mcoin_label),
            contentDescription = "",
            modifier = Modifier
                .padding(start = 4.dp)
                .padding(horizontal = 6.dp)
                .size(38.dp)
        )
        // Gets the amount from formatCal, using the record's coin value and the rate held on
        // GameHelper, which is read again at each composition.
        val text = formatCal(data.coin, GameHelper.coinChangeRate)
        Text(
            text = text,
            color = Color.Black,
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center
        )
        // This weighted spacer takes all the space that is left, so the pill sits at the far end
        // whatever the width of the amount.
        Spacer(
            modifier = Modifier
                .weight(1f, true)
        )
        // The pill shows the status exactly as received, but its colour is picked from the
        // lowercased form, so "PENDING" and "pending" get the same colour. Any value other than
        // pending or success, failed included, gets the third colour. The padding order gives a
        // 10dp end margin outside the pill, then 10dp plus 5dp inside it, so the inside is 10dp
        // vertically and 15dp horizontally.
        val status = data.status
        val statusState = data.status.lowercase()
        Text(
            text = status,
            color = Color.White,
            fontSize = 10.sp,
            modifier = Modifier
                .padding(end = 10.dp)
                .clip(CircleShape)
                .background(
                    when (statusState) {
                        "pending" -> Color(0xFFFFB347)
                        "success" -> Color(0xFF6EBD19)
                        else -> Color(0xFFFF6847)
                    }
                )
                .padding(10.dp)
                .padding(horizontal = 5.dp)
        )
    }
}

/**
 * Top bar over the history; Loading, Error and Empty show one centred line, Success the list.
 */
@Composable
fun WdRecordScreen(activity: WdRecordActivity, vm: WdRecordVM, contentPadding: PaddingValues) {
    // Collecting as State makes this composable recompose on every uiState emission. The list
    // content receives the State object itself, not its current value.
    val uiState = vm.uiState.collectAsState()
    Column(modifier = Modifier.fillMaxSize().padding(contentPadding)) {
        CommonTopBar(
            title = stringResource(R.string.wd_record_title),
            onLeftClick = WdRecordFinishAction(activity),
            onRightClick = WdRecordFeedbackAction(activity)
        )
        val state = uiState.value
        if (state is WdRecordUiState.Success) {
            LazyColumn(modifier = Modifier.fillMaxSize(), content = WdRecordHistoryListContent(uiState))
        } else {
            // Any state that is not Success, Loading or Error falls through to the no-records tip.
            val tip = when (state) {
                WdRecordUiState.Loading -> R.string.loading
                WdRecordUiState.Error -> R.string.load_failed
                else -> R.string.no_records
            }
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Text(text = stringResource(tip), color = CFF999999, fontSize = 14.sp)
            }
        }
    }
}
