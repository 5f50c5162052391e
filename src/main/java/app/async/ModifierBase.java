package app.async;

/**
 * Abstract base that adds no members. Everything it has comes from BaseNode.
 */
public abstract class ModifierBase extends BaseNode {
}
