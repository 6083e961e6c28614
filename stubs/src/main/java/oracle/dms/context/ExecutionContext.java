package oracle.dms.context;

import java.util.UUID;

/**
 * Stand-in for the outside execution context (oracle.dms.context.ExecutionContext) that
 * log.CSSLog, common.CSSLogger, facade.impl.CSSTokenHelper and spi.impl.UserImpl call: a
 * per-thread context with its own execution id (ECID). wrapContext gives the current context as
 * a string, and unwrap makes such a string the current thread's context.
 */
public class ExecutionContext {

    private static final ThreadLocal<ExecutionContext> CURRENT =
            ThreadLocal.withInitial(() -> new ExecutionContext(UUID.randomUUID().toString()));

    private final String ecid;

    private ExecutionContext(String ecid) {
        this.ecid = ecid;
    }

    /** The current thread's context; a thread without one gets a new id. */
    public static ExecutionContext get() {
        return CURRENT.get();
    }

    public String getECID() {
        return ecid;
    }

    /** The current thread's context in the form unwrap takes. */
    public static String wrapContext() {
        return get().getECID();
    }

    /** Makes a wrapped context the current thread's; an empty or malformed one is refused. */
    public static void unwrap(String wrapped) {
        if (wrapped == null || wrapped.isEmpty() || wrapped.chars().anyMatch(Character::isWhitespace)) {
            throw new IllegalArgumentException("Not a wrapped execution context: " + wrapped);
        }
        CURRENT.set(new ExecutionContext(wrapped));
    }
}
