/*
 * Closes BaseResponse over the type argument Any as a concrete, non-generic subclass.
 */
package cn.telvavia.app.http.response

class AnyResponse : BaseResponse<Any>()
