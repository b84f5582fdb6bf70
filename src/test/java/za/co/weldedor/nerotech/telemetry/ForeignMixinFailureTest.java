/*
 * Checks ForeignMixinFailure.matches on hand-built Sentry events. The expected verdict is true
 * when an exception comes from the Mixin packages, by module or by type, and names another mod or
 * another mixin config. It is false as soon as any exception names nerotech or NeroCore, in either
 * order. The second test feeds a throwable whose cause chain loops, under a timeout.
 */
package za.co.weldedor.nerotech.telemetry;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BiFunction;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import io.sentry.SentryEvent;
import io.sentry.protocol.SentryException;

class ForeignMixinFailureTest {

    /**
     * Used both as an exception's module and as the prefix of its type.
     */
    private static final String MIXIN = "org.spongepowered.asm.mixin.transformer";

    @Test
    void verdictFromMixinExceptionMessages() {
        // event(module, "value|value|...") with one SentryException per value.
        BiFunction<String, String, SentryEvent> event = (module, values) -> {
            List<SentryException> list = new ArrayList<>();
            // The pipe is escaped because split takes a regular expression.
            for (String v : values.split("\\|")) {
                SentryException ex = new SentryException();
                ex.setModule(module);
                ex.setValue(v);
                list.add(ex);
            }
            SentryEvent e = new SentryEvent();
            e.setExceptions(list);
            return e;
        };
        assertTrue(ForeignMixinFailure.matches(event.apply(MIXIN, "Mixin [a] from mod create->@Inject failed")));
        // A mixin config name counts as naming another mod, not only a "from mod" phrase.
        assertTrue(ForeignMixinFailure.matches(event.apply(MIXIN, "Error in sodium.mixins.json:Foo")));
        // The parent mixin package also matches as a module, but the look-alike mixinx package
        // does not.
        assertTrue(ForeignMixinFailure.matches(event.apply("org.spongepowered.asm.mixin", "from mod create")));
        assertFalse(ForeignMixinFailure.matches(event.apply(MIXIN, "from mod nerotech->@Inject")));
        // The expected verdict is also false when NeroCore is followed by a bracket, or when
        // another mod's failure sits in a nerotech mixin config.
        assertFalse(ForeignMixinFailure.matches(event.apply(MIXIN, "from mod NeroCore]")));
        assertFalse(ForeignMixinFailure.matches(event.apply(MIXIN, "from mod create in nerotech.mixin.json")));
        assertFalse(ForeignMixinFailure.matches(event.apply(MIXIN, "something went wrong")));
        assertFalse(ForeignMixinFailure.matches(event.apply("org.spongepowered.asm.mixinx", "from mod create")));
        assertFalse(ForeignMixinFailure.matches(event.apply("net.example", "from mod create")));
        // One exception naming our mod vetoes the event in either order; one naming nothing doesn't count.
        assertFalse(ForeignMixinFailure.matches(event.apply(MIXIN, "from mod create|from mod nerotech")));
        assertFalse(ForeignMixinFailure.matches(event.apply(MIXIN, "from mod nerotech|from mod create")));
        assertTrue(ForeignMixinFailure.matches(event.apply(MIXIN, "nothing|from mod create")));

        // No module is set here, so the type alone, under the mixin package, has to carry the
        // match.
        SentryException byType = new SentryException();
        byType.setType(MIXIN + ".throwables.MixinApplyError");
        byType.setValue("from mod create");
        SentryEvent typed = new SentryEvent();
        typed.setExceptions(List.of(byType));
        assertTrue(ForeignMixinFailure.matches(typed));
    }

    /**
     * SEPARATE_THREAD lets JUnit give up after five seconds even if the code under test never
     * returns, so an endless walk of the cause cycle fails the test instead of hanging the run.
     */
    @Test
    @Timeout(value = 5, unit = TimeUnit.SECONDS, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void causeCycleOfTwoEndsWithTheRightVerdict() {
        RuntimeException a = new RuntimeException("from mod create");
        RuntimeException b = new RuntimeException("from mod create");
        // Each exception becomes the other's cause; initCause accepts this because neither cause
        // was set before and neither is its own.
        a.initCause(b);
        b.initCause(a);
        SentryEvent plain = new SentryEvent(a);
        assertFalse(ForeignMixinFailure.matches(plain)); // no mixin failure anywhere

        SentryException foreign = new SentryException();
        foreign.setModule(MIXIN);
        foreign.setValue("from mod create->handler");
        SentryEvent withMixin = new SentryEvent(a);
        // setExceptions replaces the exception list, while the event still holds the looping
        // throwable.
        withMixin.setExceptions(List.of(foreign));
        assertTrue(ForeignMixinFailure.matches(withMixin));

        SentryException ours = new SentryException();
        ours.setModule(MIXIN);
        ours.setValue("from mod nerotech->handler");
        withMixin.setExceptions(List.of(foreign, ours));
        assertFalse(ForeignMixinFailure.matches(withMixin));
    }
}
