/*
 * A FileProvider subclass that adds nothing, so it behaves exactly as androidx FileProvider.
 */
package app.provider;

import androidx.core.content.FileProvider;

public class BaseFileProvider extends FileProvider {
}
