package com.tencent.tga.liveplugin.live.addction.bean

/**
 * Holds one instruction's numeric type, title, message text and rule name as mutable fields.
 */
data class Instruction(
    var type: Int,
    var title:String,
    var msg:String,
    var rule_name:String
)
