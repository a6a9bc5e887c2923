/*
 * Empty public class with no fields, methods or behavior of its own.
 */
package com.bumptech.glide.annotation.compiler;

public class GlideIndexer_GlideModule_com_example_mylibrary_base_base_http_glide_GlideConfig {
}
