// Stand-in for xUtils 2 ViewUtils (com.lidroid.xutils, not served): injects @ViewInject fields and binds
// @OnClick methods declared on the target's own class.
package com.lidroid.xutils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class ViewUtils {

    public static void inject(Activity activity) {
        inject(activity, activity.getWindow().getDecorView());
    }

    public static void inject(final Object target, View root) {
        try {
            for (Field field : target.getClass().getDeclaredFields()) {
                ViewInject viewInject = field.getAnnotation(ViewInject.class);
                if (viewInject != null) {
                    field.setAccessible(true);
                    field.set(target, root.findViewById(viewInject.value()));
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        for (final Method method : target.getClass().getDeclaredMethods()) {
            OnClick onClick = method.getAnnotation(OnClick.class);
            if (onClick == null) {
                continue;
            }
            method.setAccessible(true);
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        method.invoke(target, v);
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }
            };
            for (int id : onClick.value()) {
                View view = root.findViewById(id);
                if (view != null) {
                    view.setOnClickListener(listener);
                }
            }
        }
    }
}
