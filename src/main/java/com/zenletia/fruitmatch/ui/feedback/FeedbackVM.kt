/*
 * Holds the feedback form's text, email and chosen screenshots as Compose state, and submit sends
 * them. It uploads each screenshot to Firebase Storage one after another, waits for its download
 * URL, then passes the text, email and URL list to Repository.feedback and logs each result. If
 * any upload or URL lookup fails, the error is logged and no feedback is sent.
 */
package com.zenletia.fruitmatch.ui.feedback

import android.net.Uri
import android.util.Log
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.firebase.storage.FirebaseStorage
import com.google.firebase.storage.StorageReference
import com.zenletia.fruitmatch.net.Repository
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class FeedbackVM  : ViewModel() {

    private val TAG = javaClass.simpleName
    val content = mutableStateOf("")
    val email = mutableStateOf("")
    /**
     * Being a set, the same Uri added twice is uploaded only once.
     */
    val screenshots = mutableStateOf< MutableSet<Uri> >(mutableSetOf())
    val storage: FirebaseStorage = FirebaseStorage.getInstance()
    val storageRef: StorageReference = storage.reference

    fun submit(){
        viewModelScope.launch {
            val imageRemoteUrls = runCatching {
                screenshots.value.map {
                    // The remote path uses only the file name, so two files with the same name
                    // from different folders share one path.
                    val imageRef= storageRef.child("images/${it.lastPathSegment}")
                    val uploadTask = imageRef.putFile(it)
                    // Suspends this coroutine until a listener resumes it with the URL or an
                    // exception, so each upload finishes before the next begins.
                    suspendCancellableCoroutine<String> { continuation ->
                        uploadTask
                            .addOnFailureListener(continuation::resumeWithException)
                            .addOnSuccessListener {
                                // Continue with the task to get the download URL
                                uploadTask.continueWithTask { task ->
                                    if (!task.isSuccessful) {
                                        task.exception?.let(continuation::resumeWithException)
                                    }
                                    imageRef.downloadUrl
                                }.addOnCompleteListener {
                                    if (it.isSuccessful) {
                                        it.result.let { downloadUri ->
                                            Log.d(TAG, "downloadUri = $downloadUri")
                                            // Resumes with the full download URL.
                                            continuation.resume(downloadUri.toString())
                                        }
                                    } else {
                                        it.exception?.let(continuation::resumeWithException)
                                    }
                                }
                            }
                    }

                }
            }.onFailure {
                Log.e(TAG, "submit: $it")
            }
            if(imageRemoteUrls.isSuccess){
                // The builder's receiver has its own content and email, so this@FeedbackVM is
                // needed to read the view model's state.
                Repository.feedback {
                    content = this@FeedbackVM.content.value
                    email = this@FeedbackVM.email.value
                    // getOrThrow cannot throw here because isSuccess was checked above.
                    images = imageRemoteUrls.getOrThrow()
                }.collect{
                    Log.d(TAG, "res = $it")
                }
            }
        }
    }

}
