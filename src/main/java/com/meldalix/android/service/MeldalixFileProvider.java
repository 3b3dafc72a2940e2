/*
 * Empty subclass of AndroidX FileProvider; all of its behaviour comes from the base class.
 */
package com.meldalix.android.service;

import androidx.core.content.FileProvider;

public class MeldalixFileProvider extends FileProvider {
}
