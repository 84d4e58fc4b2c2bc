/*
 * Declares a provider class in this package whose behavior comes entirely from BaseFileProvider.
 */
package com.fendatix.common.fileprovider;

import app.provider.BaseFileProvider;

public class FileProvider extends BaseFileProvider {
}
