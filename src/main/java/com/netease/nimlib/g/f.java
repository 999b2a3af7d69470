package com.netease.nimlib.g;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public final class f implements InvocationHandler {
    @Override
    public final Object invoke(Object proxy, Method method, Object[] args) {
        // Whether method returns value
        boolean result = !method.getReturnType().equals(void.class) && !method.getReturnType().equals(Void.class);

        // Whether the value is returned directly instead of through a future
        boolean directReturn = result && !method.getReturnType().isAssignableFrom(l.class);
        j baseRequest = new j();
        j request = baseRequest.a(args);
        request.a_3.a = method;
        request.a_3.b = request.b() + "/" + request.c();
        request.b(result).a(directReturn);
        Object obj = com.netease.nimlib.g.a.a(baseRequest);
        if (directReturn) {
            return obj == null && a.a.containsKey(method.getReturnType()) ?
                    a.a.get(method.getReturnType()) : obj;
        } else {
            return obj;
        }
    }

    // Default values for primitive return types when no result is available
    private static final class a {
        private static final Map<Class, Object> a = new HashMap(7);

        static {
            a.put(Integer.TYPE, 0);
            a.put(Long.TYPE, 0L);
            a.put(Boolean.TYPE, false);
            a.put(Byte.TYPE, (byte) 0);
            a.put(Float.TYPE, 0.0f);
            a.put(Double.TYPE, 0.0d);
            a.put(Character.TYPE, '\u0000');
        }
    }

}
