package com.nordetro.client.utils;

import android.content.Context;

/**
 * 业务接口实现类工厂
 * <p>
 * An interface com.x.Foo is served by com.x.impl.FooImpl (as engine.GoodsDetailEngine by
 * engine.impl.GoodsDetailEngineImpl), created through its public no-argument constructor.
 */
public class BeanFactory {

    /**
     * 获取接口的实现类实例，找不到时返回null
     */
    public static <T> T getImpl(Context context, Class<T> clazz) {
        String implName = clazz.getPackage().getName() + ".impl." + clazz.getSimpleName() + "Impl";
        try {
            // A missing class, no public no-argument constructor, or a class not implementing
            // clazz all end here and return null, so callers must check for null.
            return clazz.cast(Class.forName(implName).newInstance());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
