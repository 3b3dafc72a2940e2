package model2;

/**
 * Inherits pages and parsePages from NameVisitor and adds no state of its own.
 */
public class SyncVisitor extends NameVisitor {

    public SyncVisitor() {
    }
}
