/*
 * Wraps a single flag telling whether Google services are enabled.
 */
package cn.telvavia.app.data

data class GoogleEnableBean(
    var googleServiceEnable:Boolean
)
