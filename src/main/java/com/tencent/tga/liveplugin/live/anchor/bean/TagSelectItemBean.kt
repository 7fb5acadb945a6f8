/*
 * Data holder with required id, name and icon strings, compared by value as a data class.
 */
package com.tencent.tga.liveplugin.live.anchor.bean

data class TagSelectItemBean(var id: String, var name: String, var icon: String)
