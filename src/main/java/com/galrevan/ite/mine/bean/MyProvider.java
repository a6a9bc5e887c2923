package com.galrevan.ite.mine.bean;

import androidx.core.content.FileProvider;

/**
 * Subclass of FileProvider with no added behaviour.
 */
public class MyProvider extends FileProvider {}
