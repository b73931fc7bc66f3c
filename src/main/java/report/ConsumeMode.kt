/*
 * Four-value enum; ordinals run from 0 for CONSUME_NONE to 3 for CONSUME_ALL.
 */
package report

enum class ConsumeMode {
    CONSUME_NONE, CONSUME_SUB_PAGE_REFER, CONSUME_EVENT_REFER, CONSUME_ALL
}
