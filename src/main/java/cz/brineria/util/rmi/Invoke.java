/*
 * Serializable description of one interface method call: the interface, the method and its
 * arguments. The method is kept as its declaring class plus its generic signature string, so it
 * can be sent over the wire and found again by getMethod.
 */
package cz.brineria.util.rmi;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Objects;

public class Invoke<I> implements Serializable {

    private final Class<I> iface;
    private final Class<?> declaringClass;
    private final String generic;
    private final Object[] args;

    public Invoke(Class<I> iface, Method method, Object[] args) {
        this.iface = Objects.requireNonNull(iface);
        this.args = args;
        this.declaringClass = method.getDeclaringClass();
        this.generic = method.toGenericString();
    }

    public Class<I> getIface() {
        return iface;
    }

    public Method getMethod() throws NoSuchMethodException {
        // Linear search matching the full generic signature, which includes parameter types, so
        // overloads with one name are told apart.
        for (Method m : declaringClass.getDeclaredMethods()) {
            if (generic.equals(m.toGenericString())) {
                return m;
            }
        }
        throw new NoSuchMethodException(iface.getName() + "." + generic + " (declared in " + declaringClass.getName() + ")");
    }

    public Object[] getArgs() {
        return args;
    }

    @Override
    public String toString() {
        return "Call[iface=" + iface.getSimpleName() + ",method=" + generic + ",args=" + Arrays.toString(args) + "]";
    }
}
