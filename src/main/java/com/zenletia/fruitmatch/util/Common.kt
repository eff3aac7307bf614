/*
 * Hands email and web links to other apps through implicit intents. feedback tries a mailto intent
 * and, if that throws, shows tips or, when tips is null or empty, opens the web mail page through
 * openUri. openUri swallows any exception, so a link no app can handle does nothing.
 */
package com.zenletia.fruitmatch.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast

/**
 * 打开email
 * @param email 邮箱地址
 * @param subject 主题
 * @param tips 提示语
 */
fun Context.feedback(
    email: String,
    subject: String? = null,
    tips: String? = null,
) {
    val uri = Uri.parse("mailto:$email")
    val it = Intent(Intent.ACTION_SENDTO, uri)
    it.putExtra(Intent.EXTRA_SUBJECT, subject)
    try {
        startActivity(it)
    } catch (e: Exception) {
        if (tips.isNullOrEmpty()) {
            // 跳转网页，网页版打开gmail
            openUri("https://mail.google.com/")
        } else {
            Toast.makeText(this, tips, Toast.LENGTH_SHORT).show()
        }
    }
}

/**
 * 打开浏览器
 * @param uriString 链接url
 */
fun Context.openUri(uriString: String) {
    try {
        val uri = Uri.parse(uriString)
        val intentWeb = Intent(Intent.ACTION_VIEW, uri)
        startActivity(intentWeb)
    } catch (e: Exception) {
    }
}
