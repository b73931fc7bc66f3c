/*
 * Holds the string keys used for fields of report events, such as session, event type, action
 * sequence, page step, spm, scm and error, plus three integer codes.
 */
package com.netease.cloudmusic.datareport.report.refer

object ReportKeys {
    const val SESSION_ID = "sessid"

    // 事件类型
    const val TYPE = "type"

    const val ACTION_SEQ = "actseq"
    // 所在页面位置
    const val PAGE_STEP = "pgstep"

    const val SPM = "spm"

    const val SCM = "scm"

    // 错误信息
    const val ERROR = "er"

    // 当前页面无法获取唯一Path
    const val UNDEFINED_PATH = "undefined-path"

    const val H5 = "h5"

    const val CODE_TEN = 10
    const val CODE_ELEVEN = 11
    const val CODE_TWELVE = 12
}
