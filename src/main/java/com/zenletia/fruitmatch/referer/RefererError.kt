/*
 * Defines the error codes for referer lookups, each carrying a lowercase string form of its name.
 */
package com.zenletia.fruitmatch.referer

enum class RefererError(var error: String) {
    TIME_OUT("referer_error_timeout"),
    RES_NULL("referer_error_res_null"),
    RES_CODE_NOT_OK("referer_error_res_code_not_ok"),
    TRY_ERROR("referer_error_try_error"),
    RESULT_EMPTY("referer_error_result_empty")
}
