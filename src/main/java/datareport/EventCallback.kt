/*
 * Declares a callback that receives a string key and an e_2 argument.
 */
package datareport

import com.netease.cloudmusic.datareport.e_2

interface EventCallback {

    fun onEventReport(key: String, evName: e_2)

}
