/*
 * Carries a new status code for the import of one package.
 */
package cn.telvavia.app.event

data class ImportAppInfoChangedEvent(val packageName: String, val status: Int)
