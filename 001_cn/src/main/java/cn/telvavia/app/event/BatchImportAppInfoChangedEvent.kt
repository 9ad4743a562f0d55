/*
 * Wraps several import status changes so they travel as one event.
 */
package cn.telvavia.app.event

data class BatchImportAppInfoChangedEvent(val list: List<ImportAppInfoChangedEvent>)
