/*
 * A subclass of the support FileProvider that adds no behavior.
 */
package com.mivorio.dev623845.app687896;

import android.support.v4.content.FileProvider;

public class FileProviderWrapper extends FileProvider {
}
