/*
 * Joins the strings of a JSON array into one text, with descriptions one per line and nicknames
 * separated by spaces, and no separator after the last item.
 */
package com.tencent.tga.liveplugin.live.activitypanel;

import com.tencent.common.log.tga.TGALog;

import org.json.JSONArray;

public class ActivityTaskUtil {
    /**
     * A null array gives "". For example, ["a","b","c"] gives "a\nb\nc". If reading an item
     * throws, the error is logged and the text joined so far is returned.
     */
    public static String desJsonArrayCover2String(JSONArray desList){
        String content ="";
        if(desList!=null){
            try {
                for(int i=0;i<desList.length();i++){
                    if(i==desList.length()-1){
                        content = content+desList.getString(i);
                    }else{
                        content = content+desList.getString(i)+"\n";
                    }
                }
            }catch (Exception e){
                TGALog.e("ActivityTaskUtil","json数组解析出错："+e.getMessage());
            }
        }
        return content;
    }
    /**
     * Same join with a single space, so ["x","y"] gives "x y".
     */
    public static String nickNameJsonArrayCover2String(JSONArray nickNameList){
        String content ="";
        if(nickNameList!=null){
            try {
                for(int i=0;i<nickNameList.length();i++){
                    if(i==nickNameList.length()-1){
                        content = content+nickNameList.getString(i);
                    }else{
                        content = content+nickNameList.getString(i)+" ";
                    }
                }
            }catch (Exception e){
                TGALog.e("ActivityTaskUtil..","json数组解析出错："+e.getMessage());
            }
        }
        return content;
    }
}
