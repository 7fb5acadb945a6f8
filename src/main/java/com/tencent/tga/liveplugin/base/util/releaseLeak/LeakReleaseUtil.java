/*
 * Clears object graphs by reflection to release memory, but only when the "android_memory_switch"
 * config is true. releaseLeak checks the switch, walks the target's declared fields through
 * doReleaseLeak, then empties hashSet. For each non-null field, doReleaseLeak first recurses into
 * values whose class carries AnnotationReleaseLeak. It then empties ViewGroups that are not
 * AdapterViews, detaches PullToRefreshListView adapters, drops pending Handler work and nulls the
 * field if it is not primitive.
 */
package com.tencent.tga.liveplugin.base.util.releaseLeak;

import android.os.Handler;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tencent.common.log.tga.TGALogToFile;
import com.tencent.tga.liveplugin.live.common.bean.ConfigInfo;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.HashSet;

/**
 * 内存泄漏清理主类
 */
public class LeakReleaseUtil {

    /**
     * Names of fields already recursed into during one releaseLeak run; keyed by field name alone,
     * so a later field of the same name anywhere in the walk is not recursed into.
     */
    public static HashSet<String> hashSet = new HashSet<String>();

    /**
     * 内存泄漏清理
     * @param targetObject
     * 该类型的目标
     */
    public static void releaseLeak(Object targetObject)
    {

        try {
            // With the switch off, nothing is walked or cleared.
            boolean isSwith = ConfigInfo.getmInstance().getConfig("android_memory_switch");
            if(!isSwith){
                TGALogToFile.e("LeakReleaseUtil", "内存优化开关关闭");
                return;
            }
            TGALogToFile.e("LeakReleaseUtil", "releaseLeak");

            System.out.println("LeakReleaseUtil begin");
            doReleaseLeak(targetObject);
            // Emptying the set lets the next run recurse into the same field names again.
            hashSet.clear();
            System.out.println("LeakReleaseUtil end");
        }catch (Throwable e){
            // Any Throwable, including one from the config lookup, is printed and swallowed.
            e.printStackTrace();
        }
    }

    /**
     * Only fields declared on the runtime class are visited, not inherited ones; called directly,
     * it skips the config switch and leaves hashSet uncleared.
     */
    public static void doReleaseLeak(Object targetObject)
    {
        // 利用反射获取某个类型中定义的所有字段
        Field[] fields = targetObject.getClass().getDeclaredFields();

        // 遍历所有属性清理内存
        for(Field itemField: fields)
        {
            String fieldName = itemField.getName();
            boolean isReflectionAccessible = false;
            try {

                //如果该成员都不可访问的话则设置成可访问
                isReflectionAccessible = itemField.isAccessible();
                // Access is widened only for this field and, on the normal path, restored at the
                // end of the iteration.
                if(!isReflectionAccessible)
                {
                    itemField.setAccessible(true);
                }

                // 获取成员变量实例
                Object itemFieldObject = itemField.get(targetObject);

                System.out.println("变量： "+ fieldName + " = " + itemFieldObject + "   type = " + itemField.getType());
                if(itemFieldObject == null)
                {
                    // A null field has nothing to release and is not reset.
                    continue;
                }

                // 如果拥有内存释放标识，且未访问过该实例，则释放
                if(isReleaseAnnotation(itemFieldObject) && !hashSet.contains(fieldName))
                {
                    // The name is recorded before recursing, so a cycle back through the same
                    // field name stops instead of recursing forever.
                    hashSet.add(fieldName);
                    doReleaseLeak(itemFieldObject);
                }

                // 子视图内容清空
                if(itemFieldObject instanceof ViewGroup && !(itemFieldObject instanceof AdapterView<?>) )
                {
                    ((ViewGroup) itemFieldObject).removeAllViews();
                }

                // 留作特殊特殊类型的内存回收
                if(itemFieldObject instanceof PullToRefreshListView )
                {
                    ((PullToRefreshListView) itemFieldObject).setAdapter(null);
                }

                // A null token removes every queued callback and message of this Handler.
                if(itemFieldObject instanceof Handler)
                {
                    ((Handler) itemFieldObject).removeCallbacksAndMessages(null);
                }

                // 目前仅对引用类型进行内存清理，基本数据类型不对其进行处理
                if( ! isBasicClassType(itemField) )
                {
                    // This runs after the cleanup above, so a view or handler is emptied before
                    // its reference is dropped; primitive fields keep their values.
                    itemField.set(targetObject, null);
                }

                // 恢复成员变量的访问标示
                if(!isReflectionAccessible)
                {
                    // Reached only when no exception was thrown earlier in this iteration.
                    itemField.setAccessible(false);
                }
            } catch (Exception e) {
                // A failure on one field is printed and the loop moves on to the next.
                e.printStackTrace();
            }
        }
    }

    // 判断成员变量是基本数据类型
    public static boolean isBasicClassType(Field itemField){
        return itemField.getType().isPrimitive();
    }

    public static boolean isTargetClassType(Field itemField, Class<?> TargetClassType){
        // Exact type match on the declared type, so a subclass type gives false.
        return itemField.getType() == TargetClassType;
    }

    /**
     * 是否应该用内存释标识进行标注
     * @param itemFieldObject
     * 变量成员实例
     * @return
     * 返回该实例是否拥有内存释标识
     */
    public static boolean isReleaseAnnotation(Object itemFieldObject)
    {
        // Checks the annotations on the value's runtime class, not those on the field that holds
        // it.
        Annotation [] annotations =itemFieldObject.getClass().getAnnotations();
        for(Annotation item: annotations)
        {
            if(item.annotationType() == AnnotationReleaseLeak.class)
            {
                return true;
            }
        }

        return false;
    }
}
