/*
 * Lets page scripts call static Java methods by building a scope for each injected name and
 * routing prompt() messages to the matching scope. Each Scope walks its class hierarchy once at
 * construction, indexes the eligible static methods by argument signature and by name, and builds
 * a javascript: URL that defines the page-side object. onProgressChanged loads those URLs once per
 * page load. onJsPrompt picks the Scope whose name matches the message's obj; that Scope resolves
 * the method, converts the arguments, invokes it and answers the prompt with a JSON string. Prompt
 * messages that are not bridge calls go to the default prompt handling.
 */
package com.pelmevex.app174478.js;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Chrome client that lets page scripts call static Java methods.
 * <p>
 * Each injected class is published to the page as window.NAME: every public static method whose
 * first parameter is the WebView becomes NAME.method(args...). A call travels through prompt() as
 * JSON ({obj, method, types, args}) and returns {code, result}; code 200 means done. A function
 * argument is kept in the page and reaches Java as a JsCallback (or JsWapCallback, by the
 * parameter type) that calls it back through NAME.callback. The objects are injected again on
 * every page once its progress passes 25.
 */
public class InjectedWapChromeClient extends WebChromeClient {

    private static final String TAG = "InjectedChromeClient";

    /**
     * Searched in insertion order by onJsPrompt, so if two scopes share a name, only the first one
     * is ever called.
     */
    private final List<Scope> scopes = new ArrayList<Scope>();
    /**
     * One flag covers every scope, so the scripts are loaded together. It is cleared whenever
     * progress is 25 or below.
     */
    private boolean isInjected;

    /**
     * The thread page's pair: wapName/wapCls and h5Name/h5Cls (e.g. "QFWap" and "QFH5").
     */
    public InjectedWapChromeClient(String wapName, Class wapCls, String h5Name, Class h5Cls) {
        scopes.add(new Scope(wapName, wapCls));
        scopes.add(new Scope(h5Name, h5Cls));
    }

    /**
     * A single injected class, e.g. ("QFH5", QfH5JsScope.class) for other web pages.
     */
    public InjectedWapChromeClient(String injectedName, Class injectedCls) {
        scopes.add(new Scope(injectedName, injectedCls));
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // Example: progress reports 10, 40 and 100 clear the flag at 10, inject at 40 and do
        // nothing at 100. A page whose reports never come back to 25 or below keeps the flag set
        // and is not injected again.
        if (newProgress <= 25) {
            isInjected = false;
        } else if (!isInjected) {
            for (Scope scope : scopes) {
                // Loading a javascript: URL runs the script in the current page, which creates or
                // replaces window.NAME there.
                view.loadUrl(scope.preloadJs);
            }
            isInjected = true;
        }
        // Runs on every report, whether or not this report injected the scripts.
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        // Null for any prompt that is not a bridge call, so ordinary prompt() dialogs still reach
        // the default handling below.
        JSONObject call = parseCall(message);
        if (call != null) {
            String obj = call.optString("obj");
            for (Scope scope : scopes) {
                if (scope.name.equals(obj)) {
                    // The confirmed text becomes prompt()'s return value, which the injected
                    // script passes to JSON.parse. Returning true keeps the dialog from showing.
                    result.confirm(scope.call(view, call));
                    return true;
                }
            }
        }
        return super.onJsPrompt(view, url, message, defaultValue, result);
    }

    private static JSONObject parseCall(String message) {
        // Cheap check before parsing. For example, "Enter name" is never parsed as JSON.
        if (message == null || !message.startsWith("{")) {
            return null;
        }
        try {
            JSONObject call = new JSONObject(message);
            // Both keys are required. For example, {"obj":"QFH5"} alone is treated as an ordinary
            // prompt.
            return call.has("obj") && call.has("method") ? call : null;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * One injected class: its methods by signature (name + "_" + one letter per argument after
     * the WebView: S string, N number, B boolean, F function, O anything else).
     */
    private static class Scope {
        final String name;
        final String preloadJs;
        /**
         * Keyed by signOf. This map serves calls whose argument types match a method exactly.
         */
        private final Map<String, Method> methods = new HashMap<String, Method>();
        /**
         * Holds every indexed overload of a name. Its keys also become the page-side method names.
         */
        private final Map<String, List<Method>> methodsByName = new HashMap<String, List<Method>>();

        Scope(String name, Class<?> cls) {
            // An empty name would give the page an unusable window[""] object.
            if (name == null || name.length() == 0) {
                throw new IllegalArgumentException("injected name must not be empty");
            }
            this.name = name;
            // The class's own methods come first, so a method it redeclares hides the one of its
            // superclass with the same signature.
            for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Method method : c.getDeclaredMethods()) {
                    int modifiers = method.getModifiers();
                    Class<?>[] params = method.getParameterTypes();
                    // Only public static methods whose first parameter is exactly WebView qualify.
                    // Instance methods and other first parameters are left out of both maps.
                    if (!Modifier.isPublic(modifiers) || !Modifier.isStatic(modifiers)
                            || params.length < 1 || params[0] != WebView.class) {
                        continue;
                    }
                    String sign = signOf(method);
                    // Overloads that map to the same letters, such as int and long (both N),
                    // collide here. Within one class the first one returned by getDeclaredMethods
                    // wins, and that method returns methods in no fixed order.
                    if (methods.containsKey(sign)) {
                        continue;
                    }
                    methods.put(sign, method);
                    List<Method> named = methodsByName.get(method.getName());
                    if (named == null) {
                        named = new ArrayList<Method>();
                        methodsByName.put(method.getName(), named);
                    }
                    named.add(method);
                }
            }
            // Built once, so methods on the class are fixed for the life of this client.
            this.preloadJs = buildPreloadJs(name, methodsByName.keySet());
        }

        String call(WebView webView, JSONObject call) {
            String methodName = call.optString("method");
            JSONArray types = call.optJSONArray("types");
            JSONArray args = call.optJSONArray("args");
            // Missing types or args count as empty, so a call with no arguments looks up "name_".
            if (types == null) {
                types = new JSONArray();
            }
            if (args == null) {
                args = new JSONArray();
            }
            // Example: QFH5.share("a", 3, fn) arrives with types ["S","N","F"] and looks up
            // "share_SNF".
            StringBuilder sign = new StringBuilder(methodName).append('_');
            for (int i = 0; i < types.length(); i++) {
                sign.append(types.optString(i));
            }
            Method method = methods.get(sign.toString());
            if (method == null) {
                // Fall back to the only method of that name taking as many arguments, converting
                // the values (e.g. a number for a string parameter).
                List<Method> named = methodsByName.get(methodName);
                if (named != null) {
                    for (Method candidate : named) {
                        if (candidate.getParameterTypes().length == args.length() + 1) {
                            // A second candidate with the same count makes the choice ambiguous,
                            // so the fallback gives up and the call ends in the 500 result below.
                            if (method != null) {
                                method = null;
                                break;
                            }
                            method = candidate;
                        }
                    }
                }
            }
            if (method == null) {
                // The page script throws on any code other than 200, so this message reaches the
                // page as an exception.
                return result(500, "not found method(" + sign + ") with valid parameters");
            }
            try {
                Class<?>[] params = method.getParameterTypes();
                Object[] values = new Object[params.length];
                values[0] = webView;
                // Parameters without a matching argument receive null. convert turns that into 0
                // or false for primitives, so invoke does not fail on a missing value.
                for (int i = 1; i < params.length; i++) {
                    values[i] = convert(webView, params[i], i - 1 < args.length() ? args.opt(i - 1) : null);
                }
                // The receiver is null because only static methods are indexed.
                Object ret = method.invoke(null, values);
                return result(200, ret);
            } catch (InvocationTargetException e) {
                // Reports the exception thrown inside the bridge method rather than the reflection
                // wrapper.
                Throwable cause = e.getCause() == null ? e : e.getCause();
                Log.e(TAG, "call " + sign + " failed", cause);
                return result(500, "method execute error: " + cause.getMessage());
            } catch (Exception e) {
                Log.e(TAG, "call " + sign + " failed", e);
                return result(500, "method execute error: " + e.getMessage());
            }
        }

        private Object convert(WebView webView, Class<?> type, Object value) throws JSONException {
            // org.json represents a JSON null as JSONObject.NULL, not Java null, so both count as
            // absent.
            boolean isNull = value == null || value == JSONObject.NULL;
            // The value is the function's index in the page's bridge.queue. A parameter declared
            // exactly as JsWapCallback gets that class; any other type assignable to it gets a
            // JsCallback.
            if (JsWapCallback.class.isAssignableFrom(type)) {
                if (isNull) {
                    return null;
                }
                // A non-numeric string throws NumberFormatException, which call() reports as code
                // 500.
                int index = value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(value.toString());
                return type == JsWapCallback.class ? new JsWapCallback(webView, name, index)
                        : new JsCallback(webView, name, index);
            }
            if (type == String.class) {
                return isNull ? null : value.toString();
            }
            // Strings are parsed as doubles and truncated. For example, "2.9" becomes 2.
            if (type == int.class || type == Integer.class) {
                return isNull ? (type == int.class ? Integer.valueOf(0) : null)
                        : Integer.valueOf(value instanceof Number ? ((Number) value).intValue()
                        : (int) Double.parseDouble(value.toString()));
            }
            if (type == long.class || type == Long.class) {
                return isNull ? (type == long.class ? Long.valueOf(0L) : null)
                        : Long.valueOf(value instanceof Number ? ((Number) value).longValue()
                        : (long) Double.parseDouble(value.toString()));
            }
            if (type == float.class || type == Float.class) {
                return isNull ? (type == float.class ? Float.valueOf(0f) : null)
                        : Float.valueOf(value instanceof Number ? ((Number) value).floatValue()
                        : Float.parseFloat(value.toString()));
            }
            if (type == double.class || type == Double.class) {
                return isNull ? (type == double.class ? Double.valueOf(0d) : null)
                        : Double.valueOf(value instanceof Number ? ((Number) value).doubleValue()
                        : Double.parseDouble(value.toString()));
            }
            // Non-boolean values go through Boolean.parseBoolean, so only text equal to "true"
            // (any case) counts. The number 1 becomes false.
            if (type == boolean.class || type == Boolean.class) {
                return isNull ? (type == boolean.class ? Boolean.FALSE : null)
                        : Boolean.valueOf(value instanceof Boolean ? (Boolean) value
                        : Boolean.parseBoolean(value.toString()));
            }
            if (isNull) {
                return null;
            }
            // Passes through values that already fit, such as an org.json JSONObject for a
            // JSONObject parameter.
            if (type.isInstance(value)) {
                return value;
            }
            if (type == JSONObject.class) {
                return new JSONObject(value.toString());
            }
            if (type == JSONArray.class) {
                return new JSONArray(value.toString());
            }
            if (type == com.alibaba.fastjson.JSONObject.class) {
                return JSON.parseObject(value.toString());
            }
            if (type == com.alibaba.fastjson.JSONArray.class) {
                return JSON.parseArray(value.toString());
            }
            // Any other type is built by fastjson from the value's JSON text. This fails for
            // values that are not JSON objects, which is then reported as code 500.
            return JSON.parseObject(value.toString(), type);
        }

        private static String result(int code, Object result) {
            JSONObject json = new JSONObject();
            try {
                json.put("code", code);
                // Stores JSONObject.NULL so the "result" key is still written and the page
                // receives null.
                if (result == null) {
                    json.put("result", JSONObject.NULL);
                } else if (result instanceof String || result instanceof Number || result instanceof Boolean
                        || result instanceof JSONObject || result instanceof JSONArray) {
                    json.put("result", result);
                } else {
                    // Other objects are serialized by fastjson and re-read into org.json values,
                    // so they arrive as JSON structures rather than as a quoted string.
                    json.put("result", new JSONTokener(JSON.toJSONString(result)).nextValue());
                }
            } catch (JSONException e) {
                // A constant fallback keeps the prompt answer valid JSON.
                return "{\"code\":500,\"result\":\"json error\"}";
            }
            return json.toString();
        }

        /**
         * Skips parameter 0, the WebView, so the letters match what the page sends. For example,
         * m(WebView, String, int) becomes "m_SN".
         */
        private static String signOf(Method method) {
            Class<?>[] params = method.getParameterTypes();
            StringBuilder sign = new StringBuilder(method.getName()).append('_');
            for (int i = 1; i < params.length; i++) {
                sign.append(typeLetter(params[i]));
            }
            return sign.toString();
        }

        /**
         * The letters must agree with the typeof mapping in buildPreloadJs. The primitives byte
         * and char get 'O', which no page number or string produces, so such methods are reachable
         * only through the by-name fallback.
         */
        private static char typeLetter(Class<?> type) {
            if (type == String.class) {
                return 'S';
            }
            if (type == int.class || type == long.class || type == float.class || type == double.class
                    || type == short.class || Number.class.isAssignableFrom(type)) {
                return 'N';
            }
            if (type == boolean.class || type == Boolean.class) {
                return 'B';
            }
            if (JsWapCallback.class.isAssignableFrom(type)) {
                return 'F';
            }
            return 'O';
        }

        private static String buildPreloadJs(String name, Set<String> methodNames) {
            Set<String> names = new LinkedHashSet<String>(methodNames);
            StringBuilder list = new StringBuilder();
            for (String method : names) {
                if (list.length() > 0) {
                    list.append(',');
                }
                // quote turns each name into a JavaScript string literal, so names are embedded
                // with escaping.
                list.append(org.json.JSONObject.quote(method));
            }
            String quotedName = org.json.JSONObject.quote(name);
            // The script keeps page functions in bridge.queue and replaces each one with its index
            // before the call. bridge.callback(index, keep, args...) is the entry used by
            // JsWapCallback.execute; it runs the queued function and deletes it unless keep is
            // nonzero. prompt() blocks the page until onJsPrompt confirms, so each wrapper returns
            // the Java result synchronously.
            return "javascript:(function(win){"
                    + "var bridge={queue:[],"
                    + "callback:function(){var a=Array.prototype.slice.call(arguments,0);"
                    + "var i=a.shift();var keep=a.shift();var f=bridge.queue[i];"
                    + "if(typeof f==='function'){f.apply(win,a);}"
                    + "if(!keep){delete bridge.queue[i];}}};"
                    + "[" + list + "].forEach(function(m){"
                    + "bridge[m]=function(){var args=Array.prototype.slice.call(arguments,0);var types=[];"
                    + "for(var i=0;i<args.length;i++){var t=typeof args[i];"
                    + "if(t==='function'){var idx=bridge.queue.length;bridge.queue[idx]=args[i];args[i]=idx;types.push('F');}"
                    + "else if(t==='string'){types.push('S');}"
                    + "else if(t==='number'){types.push('N');}"
                    + "else if(t==='boolean'){types.push('B');}"
                    + "else{types.push('O');}}"
                    + "var ret=JSON.parse(prompt(JSON.stringify({obj:" + quotedName + ",method:m,types:types,args:args})));"
                    + "if(ret.code!=200){throw " + quotedName + "+' call error, code:'+ret.code+', message:'+ret.result;}"
                    + "return ret.result;};});"
                    + "win[" + quotedName + "]=bridge;"
                    + "})(window);";
        }
    }
}
