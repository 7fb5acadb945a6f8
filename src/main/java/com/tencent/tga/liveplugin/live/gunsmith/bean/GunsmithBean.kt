/*
 * Holds a result code and image string that Gson fills from the response JSON.
 */
package com.tencent.tga.liveplugin.live.gunsmith.bean

data class GunsmithBean(var result: Int, var image: String) {

}
