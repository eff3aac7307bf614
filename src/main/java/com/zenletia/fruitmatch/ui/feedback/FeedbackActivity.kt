/*
 * Builds a feedback form in Jetpack Compose with a message field, a screenshot picker, a contact
 * email field, a submit button and a footer line. The activity hosts FeedbackScreen, which gets
 * one FeedbackVM and passes that same instance to every section. Each section wraps a state object
 * taken from the view model in remember, so typing or picking an image writes into the view
 * model's state rather than into a local copy. The submit button only calls viewModel.submit(),
 * which works on whatever those state objects hold at that moment.
 */
package com.zenletia.fruitmatch.ui.feedback

import android.os.Bundle
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.zenletia.fruitmatch.R
import com.zenletia.fruitmatch.ui.widgets.CFF3F77FA
import com.zenletia.fruitmatch.ui.widgets.CFF666666
import com.zenletia.fruitmatch.ui.widgets.CFF999999

class FeedbackActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Edge-to-edge lets the app draw behind the system bars, so the content starts at the top
        // of the window.
        enableEdgeToEdge()

        setContent {
            Scaffold(
                modifier = Modifier.fillMaxSize()
            ) {
                // The Scaffold's content padding is not passed on; FeedbackScreen lays itself out
                // from the full size.
                FeedbackScreen()

            }
        }
    }

    @Composable
    fun FeedbackScreen() {
        // viewModel() returns the instance scoped to this activity, so the form's state survives
        // recomposition and configuration changes such as rotation.
        val viewModel: FeedbackVM = viewModel()
        // verticalScroll lets the whole form scroll when the fields, the 150dp spacer and the
        // footer are taller than the screen.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(Color(0xFFF3F4F8))
                .verticalScroll(state = rememberScrollState())

        ) {
            // The sections appear in call order from top to bottom: message, screenshots, email,
            // then the button.
            FeedbackContent(viewModel)
            UploadScreenshot(viewModel)
            FeedbackContactEmail(viewModel)
            // commonPadding comes before clip, so the CircleShape clips only the 40dp-high area
            // inside the 13dp side and 20dp top margins. The result is a pill shape with a 60dp
            // vertical footprint.
            Button(
                onClick = { viewModel.submit() },
                modifier = Modifier
                    .commonPadding()
                    .clip(CircleShape)
                    .fillMaxWidth()
                    .height(40.dp),
                colors = ButtonDefaults.buttonColors(
                    backgroundColor = CFF3F77FA, contentColor = Color.White
                )
            ) {
                Text(text = stringResource(R.string.submit))
            }
            // A fixed 150dp gap that separates the submit button from the footer text.
            Spacer(
                modifier = Modifier
                    .height(150.dp)
            )
            // Shows the localized contact label joined to a fixed address with ": ", so the
            // address itself is not translated.
            Text(
                modifier = Modifier
                    .commonPadding()
                    .fillMaxWidth(),
                text = "${stringResource(R.string.contact_email)}: support@feedback.example",
                color = CFF999999,
                fontSize = 12.sp,
                textAlign = TextAlign.Center,
            )
        }
    }

    @Composable
    private fun FeedbackContent(vm: FeedbackVM) {
        val modifier = Modifier
            .commonPadding()
        Column(
            modifier = modifier
        ) {
            // The label is built as two spans: the localized text in black, then a red asterisk.
            // The same pattern marks the email label.
            Text(
                text = buildAnnotatedString {
                    withStyle(
                        style = SpanStyle(
                            color = Color.Black,
                            fontSize = 12.sp
                        )
                    ) {
                        append(stringResource(R.string.feedback_content))
                    }
                    withStyle(
                        style = SpanStyle(color = Color.Red, fontSize = 12.sp)
                    ) {
                        append("*")
                    }
                },
            )

            // The 140dp white box holds both the text field and the character counter, which
            // overlap inside it.
            Box(
                modifier = Modifier
                    .padding(top = 6.dp)
                    .fillMaxWidth()
                    .height(140.dp)
                    .clip(RoundedCornerShape(3.dp))
                    .background(color = Color.White)
            ) {
                // The remember block runs only once and returns vm.content itself, so writes
                // through this delegate land in the view model's state.
                var content by remember { vm.content }
                // The padding is applied before fillMaxHeight. For example, 140dp minus 4dp top
                // and bottom leaves 132dp, and 0.8 of that is about 105.6dp, which leaves room at
                // the bottom for the counter.
                BasicTextField(
                    modifier = Modifier
                        .padding(4.dp)
                        .fillMaxWidth()
                        .fillMaxHeight(0.8f)
                        .padding(horizontal = 5.dp),
                    value = content,
                    onValueChange = { newValue ->
                        content = newValue
                    },
                    decorationBox = { innerTextField ->
                        innerTextField()
                    }
                )
                // Counts the characters in the current text against 300. For example, a
                // 42-character message shows "42/300".
                Text(
                    modifier = Modifier
                        .padding(5.dp)
                        .align(Alignment.BottomEnd),
                    text = "${content.length}/300"
                )
            }
        }
    }

    @Composable
    private fun FeedbackContactEmail(vm: FeedbackVM) {
        val modifier = Modifier
            .commonPadding()
        Column(
            modifier = modifier
        ) {
            Text(
                text = buildAnnotatedString {
                    withStyle(
                        style = SpanStyle(
                            color = Color.Black,
                            fontSize = 12.sp
                        )
                    ) {
                        append(stringResource(R.string.contact_email))
                    }
                    withStyle(
                        style = SpanStyle(color = Color.Red, fontSize = 12.sp)
                    ) {
                        append("*")
                    }
                },
            )
            // As with the message field, this delegate writes into the view model's email state
            // object.
            var content by remember { vm.email }
            // The outer 4dp padding sits outside the white 35dp box, and the 5dp horizontal
            // padding after background insets the text inside it.
            BasicTextField(
                modifier = Modifier
                    .padding(4.dp)
                    .fillMaxWidth()
                    .height(35.dp)
                    .clip(RoundedCornerShape(3.dp))
                    .background(color = Color.White)
                    .padding(horizontal = 5.dp),
                value = content,
                onValueChange = { newValue ->
                    content = newValue
                },
                decorationBox = { innerTextField ->
                    innerTextField()
                }
            )
        }
    }

    @Composable
    private fun UploadScreenshot(vm: FeedbackVM) {
        // The remember block returns the view model's screenshots state, whose value is a set of
        // picked image Uris.
        val state = remember { vm.screenshots }

        val modifier = Modifier
            .commonPadding()

        Column(
            modifier = modifier
        ) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
            ) {
                Text(
                    text = stringResource(R.string.upload_screenshot), color = Color.Black,
                    fontSize = 12.sp
                )
                // Shows how many distinct images are in the set, against 4.
                Text(
                    text = "${state.value.size}/4",
                    color = CFF666666,
                    fontSize = 12.sp,
                    modifier = Modifier.align(Alignment.CenterEnd)
                )
            }

            // PickVisualMedia returns one Uri, or null when the user cancels. A null result leaves
            // the set unchanged. A non-null Uri is added to the current set to make a new set, and
            // assigning it to state.value triggers recomposition. Picking the same image twice
            // keeps a single entry.
            val pickImagesLauncher = rememberLauncherForActivityResult(
                ActivityResultContracts.PickVisualMedia()
            ) { uris ->
                uris?.let { state.value = (state.value + it).toMutableSet() }
            }

            LazyRow(
                modifier = Modifier
                    .padding(10.dp),
            ) {
                // The row holds only this grey 45dp tile, and tapping it opens the system picker
                // limited to images.
                item {
                    Box(
                        modifier = Modifier
                            .size(45.dp)
                            .background(Color.LightGray)
                            .clickable {
                                pickImagesLauncher.launch(
                                    PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)
                                )
                            }
                    )
                }
            }

        }
    }

    /**
     * The two paddings add up to 13dp on each side and 20dp above, giving every section the same
     * spacing from the screen edges and from the section above.
     */
    private fun Modifier.commonPadding(): Modifier {
        return this
            .padding(horizontal = 13.dp)
            .padding(top = 20.dp)
    }

}
