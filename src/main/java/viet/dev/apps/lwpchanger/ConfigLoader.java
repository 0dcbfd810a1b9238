package viet.dev.apps.lwpchanger;

/**
 * The type of MainActivity's configLoader field. Nothing in the app sets or reads that field, so
 * the class has no members.
 */
public class ConfigLoader {
}
