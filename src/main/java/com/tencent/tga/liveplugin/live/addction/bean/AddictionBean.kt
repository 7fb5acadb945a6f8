/*
 * Holds a result code, two integer timings, a trace id and a list of Instruction entries.
 */
package com.tencent.tga.liveplugin.live.addction.bean

import java.util.ArrayList

data class AddictionBean(
    var result:Int,
    var total_duration:Int,
    var next_timespan:Int,
    var traceid:String,
    var instructions:ArrayList<Instruction>
)
