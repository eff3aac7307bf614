/*
 * Builds and shows a modal dialog for binding a withdrawal payout account, drawn with Compose
 * inside a ComponentDialog. The companion's show fills a WdEditDialogParam for the chosen Type
 * with an icon, one or two input fields and a button label, then constructs and shows the dialog.
 * onCreate hosts WdEditContent in a ComposeView, and each field's typed text is written back into
 * its EditText in that shared param. On click, the handler checks the type and the fields, then
 * sends a PaymentMethodRequestParams through CoinWdViewModel.saveAccount. Only after a successful
 * save does it dismiss the dialog and call the caller's action with the account.
 */
package com.zenletia.fruitmatch.ui.wd

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import androidx.activity.ComponentDialog
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import com.zenletia.fruitmatch.R
import com.zenletia.fruitmatch.model.PaymentMethodRequestParams
import com.zenletia.fruitmatch.stat.logEvent
import com.zenletia.fruitmatch.ui.wd.WdBindEditDialog.WdEditDialogParam.EditText
import com.zenletia.fruitmatch.ui.widgets.BindDialogEditText
import com.zenletia.fruitmatch.ui.widgets.CommonButton
import com.zenletia.fruitmatch.util.dismissLoading
import com.zenletia.fruitmatch.util.showLoading

/**
 * The dialog reads everything it shows from param and writes user input back into param.edits, so
 * one param instance belongs to one dialog.
 */
class WdBindEditDialog(
    val ctx: Context,
    val param: WdEditDialogParam
) :
    ComponentDialog(ctx) {

    /**
     * Resolved lazily, so the cast of ctx to FragmentActivity first runs when a click passes the
     * type and field checks; ctx must be a FragmentActivity by then or the cast throws. The
     * instance comes from the activity's ViewModel store, so it outlives this dialog.
     */
    private val vm: CoinWdViewModel by lazy {
        ViewModelProviders.of(ctx as FragmentActivity).get(CoinWdViewModel::class.java)
    }

    companion object {

        fun show(
            context: Activity,
            type: Type,
            action: (account: String) -> Unit
        ) {
            // The logged type is the enum name lowercased, not the type string, so ZALO logs
            // "zalo" while the request later sends "zalopay".
            logEvent(
                "wd_bind_dialog",
                "action" to "show",
                "type" to type.name.lowercase()
            )
            // Starts from defaults, and each branch overwrites icon, edits and buttonText. Every
            // constant of Type has a branch below, so no dialog opens with the empty default label
            // and icon 0.
            val param = WdEditDialogParam()
            when (type) {

                Type.PAGBANK -> {
                    with(param) {
                        icon = R.drawable.icon_fs6
                        // A field built without a type argument defaults to PAYEEACCOUNT, so
                        // single-field setups like this send their input as the account and an
                        // empty payee name.
                        edits = listOf(
                            EditText(title = "Conta PagBank", hint = "Digite o e-mail")
                        )
                        buttonText = "Vincular agora"
                    }
                }
                Type.OVO -> {
                    with(param) {
                        icon = R.drawable.w_d_edit_ovo
                        // Two-field setups tag one field PAYEENAME and one PAYEEACCOUNT; the click
                        // handler finds fields by these tags, not by their order.
                        edits = listOf(
                            EditText(
                                title = "Nama OVO",
                                hint = "Nama Penerima",
                                type = EditText.Type.PAYEENAME
                            ),
                            EditText(
                                title = "akun OVO",
                                hint = "Nomor Akun",
                                type = EditText.Type.PAYEEACCOUNT
                            )
                        )
                        buttonText = "Ikat Sekarang"
                    }
                }
                Type.DANA -> {
                    with(param) {
                        icon = R.drawable.w_d_edit_dana
                        edits = listOf(
                            EditText(title = "akun DANA", hint = "Masukan nomor telepon")
                        )
                        buttonText = "Ikat Sekarang"
                    }
                }
                Type.PIX -> {
                    with(param) {
                        icon = R.drawable.icon_fs8
                        edits = listOf(
                            EditText(title = "Conta Pix", hint = "Nome do Beneficiário")
                        )
                        buttonText = "Vincular agora"
                    }
                }

                Type.ZALO -> {
                    with(param) {
                        icon = R.drawable.icon_fs10
                        edits = listOf(
                            EditText(title = "Tài Khoản ZaloPay", hint = "Nhập số tài khoản")
                        )
                        buttonText = "Ràng buộc ngay bây giờ"
                    }
                }

                Type.GCASH -> {
                    with(param) {
                        icon = R.drawable.icon_fs2
                        edits = listOf(
                            EditText(
                                title = "Pangalan",
                                hint = "Ilagay ang pangalan ng nagbabayad",
                                type = EditText.Type.PAYEENAME
                            ),
                            EditText(
                                title = "GCASH account",
                                hint = "Ilagay ang account number",
                                type = EditText.Type.PAYEEACCOUNT
                            )
                        )
                        buttonText = "Magbigkis Ngayon"
                    }
                }
                Type.GRAB -> {
                    with(param) {
                        icon = R.drawable.icon_fs3
                        edits = listOf(
                            EditText(
                                title = "Pangalan",
                                hint = "Ilagay ang pangalan ng nagbabayad",
                                type = EditText.Type.PAYEENAME
                            ),
                            EditText(
                                title = "Grabpay account",
                                hint = "Ilagay ang account number",
                                type = EditText.Type.PAYEEACCOUNT
                            )
                        )
                        buttonText = "Magbigkis Ngayon"
                    }
                }
                Type.TNG -> {
                    with(param) {
                        icon = R.drawable.icon_fs9
                        edits = listOf(
                            EditText(title = "Akaun TNG", hint = "Masukkan nombor Akaun")
                        )
                        buttonText = "Ikat Sekarang"
                    }
                }
                Type.PAPARA -> {
                    with(param) {
                        icon = R.drawable.icon_fs7
                        edits = listOf(
                            EditText(title = "Hesap Papara", hint = "Hesabı girin")
                        )
                        buttonText = "Şimdi Bağla"
                    }
                }
            }

            // Set after the when so that every branch shares them; type also decides at render
            // time whether the button is enabled.
            param.buttonAction = action
            param.type = type
            val dlg = WdBindEditDialog(context, param)
            dlg.show()
        }
    }

    /**
     * Mutable holder passed from show to the dialog. icon is loaded directly by painterResource,
     * so it must be a real drawable id by the time the dialog renders.
     */
    class WdEditDialogParam(
        var type: Type = Type.PAGBANK,
        var icon: Int = 0,
        var title: String = "",
        var buttonText: String = "",
        var edits: List<EditText> = listOf(),
        var buttonAction: ((account: String) -> Unit) = {}
    ) {

        // One input row. text starts empty and is filled by onTextChange, and the type tag tells
        // the click handler which request field the text goes into.
        class EditText(

            val title: String = "",
            val hint: String = "",
            var text: String = "",
            var type: Type = Type.PAYEEACCOUNT
        ) {

            enum class Type {
                PAYEEACCOUNT,
                PAYEENAME
            }
        }
    }

    /**
     * type is the string sent as the payment type in the save request; it differs from the
     * lowercased constant name only for ZALO.
     */
    enum class Type(val type: String) {
        GCASH("gcash"),
        GRAB("grab"),
        OVO("ovo"),
        DANA("dana"),
        PAGBANK("pagbank"),
        PIX("pix"),
        ZALO("zalopay"),
        PAPARA("papara"),
        TNG("tng");
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A transparent window background lets the rounded white card and header image show
        // without a rectangular frame, while the 0.7 dim darkens the screen behind.
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        window?.setDimAmount(0.7f)
        val layout = ComposeView(ctx)
        layout.setContent {
            WdEditContent()
        }
        // WRAP_CONTENT lets the window size itself to the 291dp-wide content instead of the
        // dialog's default width.
        setContentView(
            layout,
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        )
    }

    @Composable
    private fun WdEditContent() {

        with(param) {
            // Children of the Box stack in order, so the card drawn second overlaps the header
            // image.
            Box(
                modifier = Modifier
                    .width(291.dp)
            ) {
                Image(
                    painterResource(id = R.drawable.image_w_d_edit_top),
                    contentDescription = "",
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(185.dp),
                    contentScale = ContentScale.FillBounds
                )
                // A top padding of 150dp against the 185dp header makes the card cover the
                // header's bottom 35dp. Clip and background come after that padding, so only the
                // card area is white and rounded.
                Column(
                    modifier = Modifier
                        .padding(top = 150.dp)
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(20.dp))
                        .background(Color.White)
                        .padding(10.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // graphicsLayer scaling doubles the drawn icon without changing its measured
                    // size, so it can spill over the 20dp padding around it.
                    Image(
                        painter = painterResource(id = icon),
                        contentDescription = "",
                        modifier = Modifier
                            .padding(20.dp)
                            .graphicsLayer {
                                scaleX = 2f
                                scaleY = 2f
                            }
                    )

                    // Each row writes its text straight into the matching EditText object, and the
                    // click handler reads those same objects when the button is pressed.
                    edits.forEach {
                        BindDialogEditText(
                            title = it.title,
                            hint = it.hint,
                            onTextChange = { account ->
                                it.text = account
                            }
                        )
                    }

                    if (buttonText.isNotEmpty()) {
                        // Only the six listed types get an enabled button; for the other three
                        // constants the button is drawn disabled.
                        val buttonEnabled = param.type in arrayOf(
                            Type.PAGBANK,
                            Type.OVO,
                            Type.DANA,
                            Type.ZALO,
                            Type.PAPARA,
                            Type.TNG
                        )
                        CommonButton(
                            modifier = Modifier
                                .padding(horizontal = 37.dp)
                                .padding(vertical = 20.dp),
                            text = buttonText,
                            enable = buttonEnabled,
                            onClick = {

                                // the type is checked again at click time
                                if (param.type !in arrayOf(
                                        Type.PAGBANK,
                                        Type.OVO,
                                        Type.DANA,
                                        Type.ZALO,
                                        Type.PAPARA,
                                        Type.TNG
                                    )
                                ) {
                                    return@CommonButton
                                }
                                if (edits.isNotEmpty()) {

                                    // Any empty field stops the click silently; for example, a
                                    // two-field type with only the account typed sends nothing.
                                    if (edits.find { it.text.isEmpty() } != null) {
                                        return@CommonButton
                                    }

                                    val paymentType = param.type.type
                                    // Falls back to an empty string when no field has the tag, so
                                    // single-field types send "" as the payee name.
                                    val payeeName = edits
                                        .find { it.type == EditText.Type.PAYEENAME }?.text ?: ""
                                    val payeeAccount = edits
                                        .find { it.type == EditText.Type.PAYEEACCOUNT }?.text ?: ""

                                    val paramsRequest = PaymentMethodRequestParams(
                                        paymentType,
                                        payeeAccount,
                                        payeeName
                                    )

                                    // A save already in flight drops the click, so a second
                                    // request and a second loading overlay are not started.
                                    if (vm.saveAccountRequesting) {
                                        return@CommonButton
                                    }
                                    ctx.showLoading()
                                    // The callback's boolean is the save result. Loading is
                                    // dismissed in both cases, but only success closes the dialog
                                    // and passes the account to the caller; on failure the dialog
                                    // stays open with the typed values.
                                    vm.saveAccount(paramsRequest) {
                                        ctx.dismissLoading()
                                        if (it) {
                                            dismiss()
                                            buttonAction(paramsRequest.payeeAccount)
                                        }
                                    }
                                }

                            }
                        )
                    }
                }
            }
        }
    }
}
