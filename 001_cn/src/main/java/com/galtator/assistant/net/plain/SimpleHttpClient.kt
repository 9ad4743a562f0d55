/*
 * Wraps suspend calls to the app's service so the assistant's pages get a plain result. Any
 * exception becomes code -1 with its message.
 */
package com.galtator.assistant.net.plain

import cn.telvavia.app.http.response.BaseResponse
import com.galtator.assistant.bean.ActivationFailFeedbackParams
import com.google.gson.Gson
import cn.telvavia.app.http.toRequestBody

/** The assistant's requests, made through the app's API client. */
object SimpleHttpClient {

    /** Runs the request; its answer, or a failure to reach the server, as an HttpApiResult. */
    suspend fun transformResp(request: suspend SimpleHttpClient.() -> BaseResponse<*>): HttpApiResult = try {
        // The lambda runs with this object as its receiver, so it can call feedbackRequest
        // directly.
        val resp = request()
        HttpApiResult(resp.code, resp.msg)
    } catch (e: Exception) {
        HttpApiResult(-1, e.message)
    }

    /** A failed activation, reported as the app's feedback: the params as its content, the email as the contact. */
    suspend fun feedbackRequest(params: ActivationFailFeedbackParams): BaseResponse<*> {
        // The whole params object becomes the JSON content part, and a missing email is sent as
        // empty.
        return cn.telvavia.app.http.SimpleHttpClient.service().submitFeedbackForm(
            "activation_fail".toRequestBody(),
            Gson().toJson(params).toRequestBody(),
            (params.user_email ?: "").toRequestBody()
        )
    }
}
