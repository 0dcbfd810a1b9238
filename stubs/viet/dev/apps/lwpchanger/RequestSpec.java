// Stand-in for a piece of androidx WorkManager: the work spec and whether its constraint is required.
package viet.dev.apps.lwpchanger;

public final class RequestSpec {
    public final Requirements requirements;

    public RequestSpec(Requirements requirements) {
        this.requirements = requirements;
    }

    public static final class Requirements {
        public final boolean required;

        public Requirements(boolean required) {
            this.required = required;
        }

        public boolean isRequired() {
            return required;
        }
    }
}
