/*
 * Base class of request callbacks that finds the response type T when constructed, by walking the
 * subclass chain and recording which argument each type parameter receives. getType returns that
 * type. onBefore and onAfter are empty hooks, and subclasses must supply onError and onResponse.
 */
package com.pelmevex.app174478.entity;

import com.squareup.okhttp.Request;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.HashMap;
import java.util.Map;

/**
 * 网络请求回调。T 为响应解析成的实体类型，由子类声明的泛型参数得到
 * （例如 new DefaultResultCallback&lt;UsersEntity&gt;() {...}）；没有声明时为 Object。
 * 所有方法都在主线程调用，顺序为 onBefore、onResponse 或 onError、onAfter。
 */
public abstract class ResultCallback<T> {

    /**
     * 响应实体类型
     */
    private final Type mType;

    public ResultCallback() {
        // getClass() is the concrete subclass, so a subclass that gives no type argument yields
        // Object.
        mType = resolveType(getClass());
    }

    public Type getType() {
        return mType;
    }

    /**
     * 请求发出之前
     */
    public void onBefore(Request request) {
    }

    /**
     * 请求结束之后（成功或失败都会调用）
     */
    public void onAfter() {
    }

    public abstract void onError(Request request, Exception e);

    public abstract void onResponse(T response);

    /**
     * 沿着继承链把 ResultCallback 的类型参数解析成实际类型
     */
    private static Type resolveType(Class<?> clazz) {
        // Maps each superclass type parameter to the argument bound to it further down the chain.
        Map<TypeVariable<?>, Type> bindings = new HashMap<TypeVariable<?>, Type>();
        Class<?> current = clazz;
        while (current != null && current != ResultCallback.class) {
            Type superType = current.getGenericSuperclass();
            Class<?> superClass = current.getSuperclass();
            if (superType instanceof ParameterizedType && superClass != null) {
                Type[] args = ((ParameterizedType) superType).getActualTypeArguments();
                TypeVariable<?>[] params = superClass.getTypeParameters();
                for (int i = 0; i < args.length && i < params.length; i++) {
                    Type arg = args[i];
                    // Example: class A<X> extends ResultCallback<X>, new A<UsersEntity>(){}. The
                    // first pass binds X to UsersEntity; the next sees T bound to X and replaces
                    // it here. A variable nested inside List<X> is not replaced.
                    while (arg instanceof TypeVariable && bindings.containsKey(arg)) {
                        arg = bindings.get(arg);
                    }
                    bindings.put(params[i], arg);
                }
            }
            current = superClass;
        }
        Type t = bindings.get(ResultCallback.class.getTypeParameters()[0]);
        // T was never bound or stayed a bare variable.
        if (t == null || t instanceof TypeVariable) {
            return Object.class;
        }
        return t;
    }
}
