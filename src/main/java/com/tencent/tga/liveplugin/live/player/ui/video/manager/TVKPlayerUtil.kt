/*
 * Helpers that turn a vid into playback addresses and map definition data into DefineBean for the
 * player. A vid is resolved by an HTTP request whose parsed address list is handed to VidTypeImp;
 * a definition string then picks one VidAddrInfo from such a list. TVK definition info and cloud
 * VidAddrInfo entries both become DefineBean, tagged vid_type 1 or 2 so callers can tell the
 * sources apart. Every member sits in the companion object and no state is kept between calls.
 */
package com.tencent.tga.liveplugin.live.player.ui.video.manager

import android.content.Context
import android.text.TextUtils

import com.loopj.android.tgahttp.httputil.HttpBaseUrlProxy
import com.tencent.common.log.tga.TGALogToFile
import com.tencent.superplayer.api.TVideoNetInfo
import com.google.gson.Gson
import com.tencent.tga.liveplugin.live.common.util.HttpAuthUtil
import com.tencent.tga.liveplugin.live.player.proxy.GetCodmUserPlayAddrHttpProxy
import com.tencent.tga.liveplugin.live.player.ui.video.bean.DefineBean
import com.tencent.tga.liveplugin.live.player.ui.video.bean.GetCodmUserPlayAddrRsp
import com.tencent.tga.liveplugin.live.player.ui.video.bean.VidAddrInfo

class TVKPlayerUtil {

    companion object {
        val TAG: String = "TVKPlayerUtil"

        /**
         * The definition must equal define exactly (case-sensitive), and the first match wins;
         * e.g. definitions [sd, hd] with define "hd" return the second entry, while a null or
         * empty define skips matching. A null or empty list returns null.
         */
        fun getVidAddrInfoByDefine(list: List<VidAddrInfo>?, define: String?): VidAddrInfo? {

            try {
                var result: VidAddrInfo? = null
                if (list == null || list.size == 0) {
                    return null
                }

                if (!TextUtils.isEmpty(define)) {
                    for (index in 0 until list.size) {
                        if (list[index].definition.equals(define)){
                            result = list[index]
                            break
                        }
                    }
                }
                // 未匹配到清晰度时取最后一项
                if (result == null) {
                    result = list[list.size - 1]
                }

                return result
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return null

        }

        /**
         * 201: hls
         * 202: flv
         * 203: 其他
         **/
        fun getUrlLiveType(
            type: String?
        ): Int {

            var urlType: Int = 0
            // Matching is exact and case-sensitive, so null, "HLS" or any other text falls to the
            // else branch and yields 203.
            when (type) {
                "hls" -> urlType = 201
                "flv" -> urlType = 202
                else -> urlType = 203
            }

            return urlType

        }

        /**
         * Nothing is returned; the outcome is delivered only through vidTypeImp, and a null
         * vidTypeImp means results are dropped.
         */
        fun doGetPlayUrlsbyVid(
            context: Context?, vidTypeImp: VidTypeImp?, vid: String, vid_type: Int
        ){
            val supportFmtProxy = GetCodmUserPlayAddrHttpProxy()
            val param = GetCodmUserPlayAddrHttpProxy.Param()
            param.vid = vid
            // Auth parameters come from HttpAuthUtil on every call and are not cached here.
            param.msdk_param = HttpAuthUtil.getHttpMsdkParam()
            param.vid_type = vid_type

            supportFmtProxy.postReq(context, object :
                HttpBaseUrlProxy.Callback{
                override fun onSuc(code: Int) {
                    try {
                        // The body is read from param.response, the same Param object passed to
                        // postReq below.
                        if (!TextUtils.isEmpty(param.response)){
                            TGALogToFile.e(TAG, "doGetPlayUrlsbyVid is : ${param.response}")
                            // On an empty body vidTypeImp is not called at all; a parse failure
                            // reports null, as onFail does.
                            val codmUserPlayAddrRsp = Gson().fromJson<GetCodmUserPlayAddrRsp>(param.response, GetCodmUserPlayAddrRsp::class.java)
                            // addr_list is passed on as parsed, neither filtered nor sorted, so
                            // the last-item fallback in getVidAddrInfoByDefine depends on the
                            // server's order.
                            if (vidTypeImp != null) {
                                vidTypeImp?.onVidToUrlsListener(codmUserPlayAddrRsp.addr_list)
                            }

                        }else{
                            TGALogToFile.e(TAG, "doGetPlayUrlsbyVid is null")

                        }

                    }catch (throwable: Throwable){
                        throwable.printStackTrace()
                        vidTypeImp?.onVidToUrlsListener(null)
                    }
                }

                // The failure code is not passed on; every failure reaches the listener as a null
                // list.
                override fun onFail(code: Int) {
                    if (vidTypeImp != null) {
                        vidTypeImp?.onVidToUrlsListener(null)
                    }

                }

            }
                , param)

        }

        /**
         * TVK definitions carry no URL here: play_url is empty and url_type is fixed to "other",
         * with vid_type 1 marking the TVK source.
         */
        fun convertTVKDefnToBean(info: TVideoNetInfo.DefinitionInfo): DefineBean {
            return DefineBean(info.defnShowName, info.defn, "", "other", 1)
        }

        /**
         * One bean per entry in input order; an empty input yields an empty list.
         */
        fun convertTVKDefnToBeanList(infos: ArrayList<TVideoNetInfo.DefinitionInfo>): ArrayList<DefineBean> {
            val list = ArrayList<DefineBean>()
            infos.forEach {
                list.add(convertTVKDefnToBean(it))
            }
            return list
        }

        /**
         * desc becomes the shown name, definition the key, addr the URL and format the url_type; a
         * null info gives all-null strings but still vid_type 2.
         */
        fun convertCloudDefnToBean(info: VidAddrInfo?): DefineBean {
            return DefineBean(info?.desc, info?.definition, info?.addr, info?.format, 2)
        }

        /**
         * Same order-preserving mapping as the TVK list, applied to cloud addresses.
         */
        fun convertCloudDefnToBeanList(infos: ArrayList<VidAddrInfo>): ArrayList<DefineBean> {
            val list = ArrayList<DefineBean>()
            infos.forEach {
                list.add(convertCloudDefnToBean(it))
            }
            return list
        }
    }
}
