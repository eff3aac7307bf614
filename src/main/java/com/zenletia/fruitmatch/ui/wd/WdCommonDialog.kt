/*
 * Shows a modal dialog whose layout is drawn with Compose: a header image, and over its lower edge
 * a white rounded card holding an optional picture, title, message and button. The companion
 * show() logs a show event, then fills a WdCommonDialogParams from the chosen Type using the
 * Activity's string resources. It then builds the dialog and shows it. Content is built in
 * onCreate from those params. A button click dismisses the dialog first and then runs the action
 * stored in the params. For two of the types, that action logs a click and starts another
 * activity.
 */
package com.zenletia.fruitmatch.ui.wd

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import androidx.activity.ComponentDialog
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.os.bundleOf
import com.zenletia.fruitmatch.R
import com.zenletia.fruitmatch.UnityPlayerActivity
import com.zenletia.fruitmatch.stat.logEvent
import com.zenletia.fruitmatch.ui.widgets.CFF333333
import com.zenletia.fruitmatch.ui.widgets.CommonButton
import com.zenletia.fruitmatch.util.LogUtil

/**
 * The params are read only while the content is composed; they are plain vars, not Compose state,
 * so changing them after the dialog is shown does not redraw it.
 */
class WdCommonDialog(context: Context, val params: WdCommonDialogParams): ComponentDialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A transparent window background leaves only the header image and the rounded card
        // visible, over a 70 percent dim of the screen behind.
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        window?.setDimAmount(0.7f)
        val composeView = ComposeView(context)
        composeView.setContent {
            WdContent()
        }
        // WRAP_CONTENT lets the window take the size of the composed content, which the Box below
        // keeps at no less than 291 by 381 dp.
        setContentView(composeView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    @Composable
    private fun WdContent() {
        // Children of the Box are stacked in order, so the card is drawn over the image. The image
        // is 150 dp tall and the card starts 120 dp down, so the card covers the image's bottom 30
        // dp.
        Box(
            modifier = Modifier
                .defaultMinSize(minWidth = 291.dp, minHeight = 381.dp),
            contentAlignment = Alignment.TopStart
        ) {
            Image(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(150.dp),
                painter = painterResource(id = params.icon),
                contentDescription = "",
                contentScale = ContentScale.FillBounds
            )
            // The padding comes before clip and background, so the white rounded area begins at
            // 120 dp and the space above it stays clear.
            Column (
                modifier = Modifier
                    .padding(top = 120.dp)
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(20.dp))
                    .background(Color.White),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // A resource id of 0 means no picture. Of the four types, only RULES sets bg.
                if (params.bg != 0) {
                    Image(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(10.dp),
                        painter = painterResource(id = params.bg),
                        contentDescription = "",
                        contentScale = ContentScale.FillWidth
                    )
                }
                // Each text part and the button appear only when their string is non-empty. For
                // example, RULES sets no strings, so its card shows just the bg picture and no
                // button.
                if (params.title.isNotEmpty()) {
                    Text(
                        modifier = Modifier.padding(20.dp),
                        text = params.title,
                        color = Color(0xFFFA6B3B),
                        fontSize = 17.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
                if (params.content.isNotEmpty()) {
                    Text(
                        modifier = Modifier
                            .padding(bottom = 20.dp)
                            .padding(horizontal = 10.dp),
                        text = params.content,
                        color = CFF333333,
                        fontSize = 12.sp,
                        textAlign = TextAlign.Center
                    )
                }
                if (params.buttonText.isNotEmpty()) {
                    // dismiss() runs before the action, so the dialog is already closing when the
                    // action starts another activity.
                    CommonButton(
                        modifier = Modifier
                            .padding(horizontal = 37.dp)
                            .padding(bottom = 30.dp),
                        text = params.buttonText,
                        onClick = {
                            dismiss()
                            params.buttonAction.invoke()
                        }
                    )
                }
            }
        }
    }

    /**
     * The defaults stand for no picture, no text and an action that does nothing; show() fills in
     * only the fields a type needs.
     */
    data class WdCommonDialogParams(
        var icon: Int = 0,
        var bg: Int = 0,
        var title: String = "",
        var content: String = "",
        var buttonText: String = "",
        var buttonAction: () -> Unit = {}
    )

    enum class Type {
        RULES,
        SUCCESS,
        WD_REMIND,
        NOT_ENOUGH_BALANCE,
    }

    companion object {

        /**
         * The same logEvent name is used for show and click events; the action field tells them
         * apart, and the type field holds the lowercased enum name, for example
         * "not_enough_balance".
         */
        fun show(context: Activity, type: Type): WdCommonDialog {
            logEvent("wd_common_dialog", "action" to "show", "type" to type.name.lowercase())
            val params = WdCommonDialogParams()
            when (type) {
                Type.RULES -> {
                    params.icon = R.drawable.img_wd_bg_rule
                    params.bg = R.drawable.img_wd_dialog_rules
                }
                Type.SUCCESS -> {
                    params.icon = R.drawable.img_wd_bg_suc
                    params.title = context.getString(R.string.congratulations)
                    params.content = context.getString(R.string.wd_has_been_successful)
                    params.buttonText = context.getString(R.string.ok)
                }
                Type.WD_REMIND -> {
                    params.icon = R.drawable.img_wd_bg_remind
                    params.title = context.getString(R.string.wd_remind)
                    params.content = context.getString(R.string.gold_coins_can_be_wd_get_mcoin_now)
                    params.buttonText = context.getString(R.string.wd)
                    // The action lambda captures the Activity and the type, so the click event is
                    // logged with the same type value as the show event.
                    params.buttonAction = {
                        logEvent("wd_common_dialog", "action" to "click", "type" to type.name.lowercase())
                        val launchContext: Context = context
                        runCatching {
                            val intent = Intent(launchContext, WdTaskActivity::class.java)
                            // Starting an activity from a non-Activity context requires
                            // FLAG_ACTIVITY_NEW_TASK; an Activity context can start it in its own
                            // task without the flag.
                            if (launchContext !is Activity) {
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            }
                            intent.putExtras(bundleOf())
                            launchContext.startActivity(intent)
                        }.onFailure {
                            LogUtil.e("openActivity", "open activity error message = ${it.message}")
                        }
                    }
                }
                // This type sets no content, so the card shows only the title and a button that
                // starts UnityPlayerActivity.
                Type.NOT_ENOUGH_BALANCE -> {
                    params.icon = R.drawable.img_wd_bg_remind
                    params.title = context.getString(R.string.not_enough_balance)
                    params.buttonText = context.getString(R.string.to_make_mcoin)
                    params.buttonAction = {
                        logEvent("wd_common_dialog", "action" to "click", "type" to type.name.lowercase())
                        val launchContext: Context = context
                        runCatching {
                            val intent = Intent(launchContext, UnityPlayerActivity::class.java)
                            if (launchContext !is Activity) {
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            }
                            intent.putExtras(bundleOf())
                            launchContext.startActivity(intent)
                        }.onFailure {
                            LogUtil.e("openActivity", "open activity error message = ${it.message}")
                        }
                    }
                }
            }

            // The dialog is returned so the caller can keep a reference and dismiss it later.
            val dialog = WdCommonDialog(context, params)
            dialog.show()
            return dialog
        }

    }

}
