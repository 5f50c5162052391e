package app.async;

import androidx.compose.ui.Modifier;

/**
 * Abstract base that adds no members. Everything it has comes from Modifier.Node.
 */
public abstract class ModifierBaseVariant extends Modifier.Node {
}
