// Stand-in for a piece of Play Core asset delivery: the default pack state mapper.
package viet.dev.apps.lwpchanger;

public final class DefaultPackStateMapper implements PackStateMapper {
    public static final DefaultPackStateMapper INSTANCE = new DefaultPackStateMapper();
}
