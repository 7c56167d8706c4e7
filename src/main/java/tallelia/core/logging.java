/*
 * Routes the standard Object methods and the program entry point of class logging to functions
 * held in Clojure vars of namespace tallelia.core.logging, and loads that namespace when the class
 * is initialized. Each method looks its var up at call time. If the var is unbound or holds nil,
 * the method falls back to Object's behaviour, except main, which throws. Checked exceptions from
 * loading or cloning pass out unwrapped through rethrow.
 */
package tallelia.core;

import clojure.lang.IFn;
import clojure.lang.RT;
import clojure.lang.Util;
import clojure.lang.Var;

public class logging {
    /**
     * Static initializers run in textual order, so these vars are interned before the namespace
     * loads; a var the namespace never defines stays unbound rather than missing.
     */
    private static final Var mainVar = Var.internPrivate("tallelia.core.logging", "-main");
    private static final Var equalsVar = Var.internPrivate("tallelia.core.logging", "-equals");
    private static final Var toStringVar = Var.internPrivate("tallelia.core.logging", "-toString");
    private static final Var hashCodeVar = Var.internPrivate("tallelia.core.logging", "-hashCode");
    private static final Var cloneVar = Var.internPrivate("tallelia.core.logging", "-clone");
    // Loads the backing Clojure namespace that defines the prefixed implementations
    static {
        try {
            // Any failure here, checked or not, escapes the static block and makes class
            // initialization fail.
            Util.loadWithClass("/tallelia/core/logging", logging.class);
        } catch (Throwable e) {
            throw rethrow(e);
        }

    }
    @Override
	public boolean equals(Object other) {
    	Object equalsVarFn = equalsVar.isBound() ? equalsVar.get() : null;
        // The result is cast to Boolean and unboxed, so the function must return a Boolean, since
        // nil would throw a NullPointerException.
        return (equalsVarFn != null) ? (Boolean) ((IFn) equalsVarFn).invoke(this, other) : super.equals(other);
    }
    @Override
    public String toString() {
    	Object toStringVarFn = toStringVar.isBound() ? toStringVar.get() : null;
        return (toStringVarFn != null) ? (String) ((IFn) toStringVarFn).invoke(this) : super.toString();
    }
    @Override
    public int hashCode() {
    	Object hashCodeVarFn = hashCodeVar.isBound() ? hashCodeVar.get() : null;
        // Any Number is accepted and truncated by intValue; a long result of 4294967301 becomes 5.
        return (hashCodeVarFn != null) ? ((Number) ((IFn) hashCodeVarFn).invoke(this)).intValue() : super.hashCode();
    }
    @Override
    public Object clone() {
        try {
            Object cloneVarFn = cloneVar.isBound() ? cloneVar.get() : null;
            // With no function bound, super.clone throws CloneNotSupportedException unless the
            // class implements Cloneable, and rethrow passes it on unchecked.
            return (cloneVarFn != null) ? ((IFn) cloneVarFn).invoke(this) : super.clone();
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }
    public static void main(String[] args) {
        Object mainVarFn = mainVar.isBound() ? mainVar.get() : null;
        // RT.seq of an empty array is null, so applyTo then calls the function with no arguments.
        if (mainVarFn != null) {
            ((IFn)mainVarFn).applyTo(RT.seq(args));
        } else {
            throw new UnsupportedOperationException("tallelia.core.logging/-main not defined");
        }
    }
    // Rethrows any throwable unchecked, bypassing the compiler's checked-exception rules
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        // The cast to T is erased at runtime, so the throwable is thrown unchanged; the declared
        // return type lets callers write throw rethrow(e).
        throw (T) throwable;
    }

}
