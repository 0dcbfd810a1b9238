// Stand-in for a piece of the Play services ads SDK: a function from one result to the next.
package viet.dev.apps.lwpchanger;

public interface ResultMapper {
    Object apply(Object obj);
}
