/*
 * Routes a navigation id to methods of a subclass that carry a RouteTag whose label equals the id.
 * The constructor collects these methods once. navigate tries them in the order reflection lists
 * them until one returns without throwing; the method's return value is ignored. The outcome for
 * each id is cached, so later calls skip the search. A subclass switches itself off by overriding
 * isEnabled.
 */
package account.login;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnnotatedNavigator implements Navigator {
    /**
     * Maps each label to every tagged method that shares it; filled only by the constructor.
     */
    private final Map<String, List<Method>> methodsByKey = new HashMap<>();
    /**
     * Maps an id to the method that first succeeded for it, or to missingMethod once every
     * candidate failed. An entry is never replaced, so a cached method that later throws just
     * yields false.
     */
    private final Map<String, Method> cachedMethods = new HashMap<>();

    // Marker cached for ids that no annotated method can handle
    private static final Method missingMethod;
    static {
            try {
            // Any real Method can serve as the marker; it is only compared by identity and never
            // invoked.
            missingMethod = Object.class.getDeclaredMethod("clone");
        } catch (NoSuchMethodException e) {
            AssertionError assertionError = new AssertionError(e);
            throw assertionError;
        }
    }

    private static <T, R> List<R> getOrCreateList(Map<T, List<R>> methodsMap, T key) {
        List<R> l = methodsMap.get(key);
        if(l != null) return l;
        l = new ArrayList<>();
        methodsMap.put(key, l);
        return l;
    }

    protected AnnotatedNavigator() {
        registerAnnotatedMethods();
    }

    private void registerAnnotatedMethods(){
        // getDeclaredMethods sees only the methods declared on the runtime class itself, not
        // inherited ones.
        Method[] methods = getClass().getDeclaredMethods();

        for(Method method: methods) {
            RouteTag tag = method.getAnnotation(RouteTag.class);
            if (tag != null) {
                getOrCreateList(methodsByKey, tag.label()).add(method);
            }
        }
    }

    @Override
    public boolean navigate(Context context, String id, Mapper<Intent, Intent> mapper) {
        if(!isEnabled()) {
            Log.i("Perm.ANNNavigator", "skip " + getClass().getSimpleName());
            return false;
        }
        Log.i("Perm.ANNNavigator", "try process " + id + " by " + getClass().getSimpleName());
        Method m = cachedMethods.get(id);
        if(m == missingMethod) {
            return false;
        }

        if(m != null) {
            return invokeMethod(m, context, mapper);
        }

        // getOrCreateList inserts an empty list for an unknown id, so an id with no tagged method
        // falls through to the marker.
        for(Method method: getOrCreateList(methodsByKey, id)) {
            if(invokeMethod(method, context, mapper)) {
                cachedMethods.put(id, method);
                return true;
            }
        }
        cachedMethods.put(id, missingMethod);
        return false;
    }

    private boolean invokeMethod(Method method, Context context, Mapper<Intent, Intent> mapper) {
        try {
            // Tagged methods must take (Context, Mapper). A method that throws counts as a
            // failure, and the next candidate is tried.
            method.invoke(this, context, mapper);
            Log.i("Perm.ANNNavigator", "start success by " + method.getClass().getSimpleName() + '.' + method.getName());
            return true;
        } catch (IllegalAccessException e) {
            AssertionError assertionError = new AssertionError(e);
            throw assertionError;
        } catch (InvocationTargetException ignored) {
            Log.i("Perm.ANNNavigator", "start failed by " + method.getClass().getSimpleName() + '.' + method.getName());
            ignored.printStackTrace();
            return false;
        }
    }

    protected boolean isEnabled() {
        return true;
    }
}
