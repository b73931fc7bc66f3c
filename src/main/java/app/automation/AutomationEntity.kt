/*
 * Mutable holder for an optional oid, pos and spm value.
 */
package app.automation

data class AutomationEntity(
    var oid: String? = null,
    var pos: Int? = null,
    var spm: String? = null,
)
